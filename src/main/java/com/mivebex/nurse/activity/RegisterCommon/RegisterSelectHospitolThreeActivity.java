package com.mivebex.nurse.activity.RegisterCommon;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.RegisterBean.HospitolDataBean;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;

import java.util.List;

/**
 * 医院选择第三步：该市的医院（dataList），点一行返回医院名 title 和医院 id（area_id）
 */
public class RegisterSelectHospitolThreeActivity extends BaseActivity {
    private List<HospitolDataBean.DataBean> data;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_select_one;
    }

    @Override
    public void initView() {
        findViewById(R.id.rel_seach).setVisibility(View.GONE);
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        data = (List<HospitolDataBean.DataBean>) getIntent().getSerializableExtra("dataList");
        ListView listView = findViewById(R.id.mRegister_comList);
        listView.setAdapter(new CommAdapter<HospitolDataBean.DataBean>(data, mContext, R.layout.layout_register_item) {
            @Override
            protected void convert(ViewHolder viewHolder, HospitolDataBean.DataBean item, int position) {
                viewHolder.setText(R.id.tv_register_select, item.getTitle());
                viewHolder.getView(R.id.imhgj).setVisibility(View.GONE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("title", data.get(position).getTitle());
                intent.putExtra("area_id", data.get(position).getHospital_id());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
