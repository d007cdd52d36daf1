/*
 * Shows the second level of the registration picker: a list of RegisterSchoolBean entries received
 * as "dataList", each displayed by its title. Tapping an entry returns RESULT_OK with that entry's
 * title as "title" and its school id as "area_id", then closes. The back icon closes with no
 * result, which the caller treats as no choice. The "istrue" extra decides whether each row's
 * imhgj icon is hidden.
 */
package com.mivebex.nurse.activity.RegisterCommon;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.RegisterBean.RegisterSchoolBean;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterSelectTwoActivity extends BaseActivity {


    public ListView mRegister_comList;
    public CommAdapter<RegisterSchoolBean.DataBean> mCommAdapter;

    public EditText edit_seach;
    public RelativeLayout rel_seach;

    public ImageView backview;

    private List<RegisterSchoolBean.DataBean> data = new ArrayList<>();

    private String type;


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
        mRegister_comList = (ListView) findViewById(R.id.mRegister_comList);
        backview = (ImageView) findViewById(R.id.backview);

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list must arrive under "dataList". When RegisterSelectOneActivity opens this screen,
        // the list comes from its server response and can be empty after a search.
        data = (List<RegisterSchoolBean.DataBean>) getIntent().getSerializableExtra("dataList");
        type = getIntent().getExtras().getString("type");
        edit_seach = (EditText) findViewById(R.id.edit_seach);
        rel_seach = (RelativeLayout) findViewById(R.id.rel_seach);

        mCommAdapter = new CommAdapter<RegisterSchoolBean.DataBean>(data, mContext, R.layout.layout_register_item) {
            @Override
            protected void convert(ViewHolder viewHolder, RegisterSchoolBean.DataBean dataBean, int position) {
                viewHolder.setText(R.id.tv_register_select, dataBean.getTitle());
                ImageView im=  viewHolder.getView(R.id.imhgj);
                // The flag is the same for every row, so a recycled row never needs its icon made
                // visible again. Both launches shown in RegisterSelectOneActivity pass true.
                boolean istrue=getIntent().getBooleanExtra("istrue",false);
                if (istrue){//不展示直接点击竖向按钮
                    im.setVisibility(View.GONE);
                }
            }
        };
        mRegister_comList.setAdapter(mCommAdapter);
        mRegister_comList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The target class does not route this Intent. setResult hands it back to the
                // caller's onActivityResult, which adds seleteEd and forwards it onward.
                Intent mInten2t= new Intent(RegisterSelectTwoActivity.this, RegisterSelectOneActivity.class);
                mInten2t.putExtra("title", data.get(position).getTitle());//区域名字
                // The school id is returned under the key area_id, so the final reader looks up
                // area_id for both schools and rotation choices.
                mInten2t.putExtra("area_id", data.get(position).getSchool_id());//id
                RegisterSelectTwoActivity.this.setResult(RESULT_OK, mInten2t);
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
