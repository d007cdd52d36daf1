/*
 * Lets the user pick a work-time entry from a list of WorkTimeBean entries passed in as
 * "dataList", reusing the same screen layout and row view as the other registration pickers. A tap
 * returns RESULT_OK with the entry's title and id as "title" and "work_id", then closes; the back
 * icon closes without a result.
 */
package com.mivebex.nurse.activity.RegisterCommon;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.RegisterUserInfoActivity;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.RegisterBean.WorkTimeBean;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkTimeActivity extends BaseActivity {
    private List<WorkTimeBean.DataBean> mWorkTimes=new ArrayList<>();
    private ListView listwork;
    private ImageView backview;
    private CommAdapter<WorkTimeBean.DataBean> mCommAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_select_one;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        }
    }

    @Override
    public void initView() {
        // The caller must supply a serializable list of WorkTimeBean.DataBean. The same list backs
        // both the adapter and the click lookup, so row positions index it directly.
        mWorkTimes = (List<WorkTimeBean.DataBean>) getIntent().getSerializableExtra("dataList");
        listwork= (ListView) findViewById(R.id.mRegister_comList);
        backview = (ImageView) findViewById(R.id.backview);

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCommAdapter = new CommAdapter<WorkTimeBean.DataBean>(mWorkTimes, mContext, R.layout.layout_register_item) {
            @Override
            protected void convert(ViewHolder viewHolder, WorkTimeBean.DataBean dataBean, int position) {
                viewHolder.setText(R.id.tv_register_select, dataBean.getTitle());
                ImageView im=  viewHolder.getView(R.id.imhgj);
                // The imhgj icon is hidden only when the caller passes istrue. Without that extra
                // the flag defaults to false, and the icon stays as the row layout defines it.
                boolean istrue=getIntent().getBooleanExtra("istrue",false);
                if (istrue){//不展示直接点击竖向按钮
                    im.setVisibility(View.GONE);
                }
            }
        };
        listwork.setAdapter(mCommAdapter);
        listwork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // RegisterUserInfoActivity is only named in the Intent and nothing is launched.
                // setResult delivers this Intent to whichever activity started this one for a
                // result.
                Intent mInten2t= new Intent(WorkTimeActivity.this, RegisterUserInfoActivity.class);
                mInten2t.putExtra("title", mWorkTimes.get(position).getTitle());
                mInten2t.putExtra("work_id", mWorkTimes.get(position).getId());//id
                WorkTimeActivity.this.setResult(RESULT_OK, mInten2t);
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventBusCenter) {
    }



}
