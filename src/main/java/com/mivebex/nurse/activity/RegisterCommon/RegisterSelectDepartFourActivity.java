/*
 * Lists the departments passed in through the "dataList" intent extra, one row per department
 * showing its title, and hands the tapped department back to the activity that opened it. initView
 * builds the list and wires the clicks; a row tap sets a RESULT_OK result carrying the row's title
 * and department id, then closes. The back arrow closes without setting a result. onCreate tints
 * the status bar on API 19 and above.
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
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.RegisterBean.RegisterDepartmentBean;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterSelectDepartFourActivity extends BaseActivity {



    private ImageView backview;

    public ListView mRegister_comList;

    public CommAdapter<RegisterDepartmentBean.DataBean> mCommAdapter;

    /**
     * Starts as an empty list but initView replaces it with the list from the intent, so the
     * adapter and click handler read the same list object.
     */
    private List<RegisterDepartmentBean.DataBean>  dataDepartmentList = new ArrayList<RegisterDepartmentBean.DataBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT >= 19){
            //透明化系统栏-----  渐变撞色
            StatusBarUtil.setColorForSwipeBack(RegisterSelectDepartFourActivity.this,
                    mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        }


    }

    @Override
    public void initView() {

        backview = (ImageView)findViewById(R.id.backview);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        mRegister_comList = (ListView) findViewById(R.id.mRegister_comList);


        // Unchecked cast of the serialized extra; row positions index into this list, so its order
        // is the order shown.
        dataDepartmentList = (List<RegisterDepartmentBean.DataBean> ) getIntent().getSerializableExtra("dataList");

        // convert fills each layout_register_item row with only the department title.
        mCommAdapter = new CommAdapter<RegisterDepartmentBean.DataBean>(dataDepartmentList, mContext, R.layout.layout_register_item) {
            @Override
            protected void convert(ViewHolder holder, RegisterDepartmentBean.DataBean dataDepartmentBean , int position) {
                holder.setText(R.id.tv_register_select, dataDepartmentBean.getTitle());
            }
        };
        mRegister_comList.setAdapter(mCommAdapter);

        mRegister_comList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The target class is never started; the intent only carries extras back to the
                // caller through setResult.
                Intent intent = new Intent(RegisterSelectDepartFourActivity.this, RegisterSelectDepartThreeActivity.class);
                intent.putExtra("title", dataDepartmentList.get(position).getTitle());
                // The department id is returned under the key "area_id", which the caller must
                // read by that name.
                intent.putExtra("area_id", dataDepartmentList.get(position).getDepartment_id());
                setResult(RESULT_OK,intent);
                finish();

            }
        });

    }


    @Override
    public int getLayoutId() {
        // Uses the shared activity_register_select_one layout, which must contain the backview and
        // mRegister_comList views looked up in initView.
        return R.layout.activity_register_select_one;
    }

    /**
     * Empty handler, so String events reaching this activity are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {



    }

    @Override
    public void initData() {

    }

}
