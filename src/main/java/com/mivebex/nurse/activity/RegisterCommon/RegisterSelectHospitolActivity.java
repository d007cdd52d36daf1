package com.mivebex.nurse.activity.RegisterCommon;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.RegisterBean.RegisterDataBean;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * 医院选择第一步（省份，dataList）：点一省进入它的城市（RegisterSelectHospitolTwoActivity），
 * 医院选好后的结果（title、area_id）原样交回调用方
 */
public class RegisterSelectHospitolActivity extends BaseActivity {
    private List<RegisterDataBean.DataBean> data;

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
        data = (List<RegisterDataBean.DataBean>) getIntent().getSerializableExtra("dataList");
        ListView listView = findViewById(R.id.mRegister_comList);
        listView.setAdapter(new CommAdapter<RegisterDataBean.DataBean>(data, mContext, R.layout.layout_register_item) {
            @Override
            protected void convert(ViewHolder viewHolder, RegisterDataBean.DataBean item, int position) {
                viewHolder.setText(R.id.tv_register_select, item.getTitle());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RegisterSelectHospitolActivity.this, RegisterSelectHospitolTwoActivity.class);
                intent.putExtra("dataList", (Serializable) data.get(position).getSub());
                intent.putExtra("province_id", data.get(position).getArea_id());
                intent.putExtra("title", getIntent().getStringExtra("title"));
                startActivityForResult(intent, 7);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == 7 && result != null) {
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
