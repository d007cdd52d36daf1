package com.mivebex.nurse.activity.RegisterCommon;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;

import java.util.List;

/**
 * 单选文字列表（考研时间、性别、身份、学历）：dataList 逐行显示，性别/身份/学历（sextrue、occupation、
 * education）时勾出当前值 name；点一行返回 title 和 position
 */
public class RegisterSelectTimeActivity extends BaseActivity {
    private List<String> data;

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
        data = (List<String>) getIntent().getSerializableExtra("dataList");
        final boolean checkable = getIntent().getBooleanExtra("sextrue", false) || getIntent().getBooleanExtra("occupation", false)
                || getIntent().getBooleanExtra("education", false);
        final String current = getIntent().getStringExtra("name");
        ListView listView = findViewById(R.id.mRegister_comList);
        listView.setAdapter(new CommAdapter<String>(data, mContext, R.layout.layout_register_item) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                viewHolder.setText(R.id.tv_register_select, item);
                ImageView check = viewHolder.getView(R.id.imhgj);
                if (checkable && item.equals(current)) {
                    check.setImageResource(R.drawable.checked);
                    check.setVisibility(View.VISIBLE);
                } else {
                    check.setVisibility(View.GONE);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("title", data.get(position));
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
