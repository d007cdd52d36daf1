/*
 * Generic single-choice list: subclasses name each row, may add a trailing icon, and decide what a
 * tap does. A tap either returns a choice through pick or opens a further picker for a result. Any
 * non-null result from that next screen is passed straight back as this screen's result, so a
 * chain of pickers collapses to the first caller in one step.
 */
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
 * 选择页的公共部分：列出 dataList，点一行交给 onPick；下一步返回的结果原样交回调用方
 */
public abstract class RegisterPickerActivity<T> extends BaseActivity {
    /**
     * Filled from the "dataList" serializable extra; the caller must supply it, since both the
     * adapter and the tap handler read it.
     */
    protected List<T> data;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_select_one;
    }

    protected abstract String titleOf(T item);

    protected abstract void onPick(T item, int position);

    /** 行尾的图标：0 不显示 */
    protected int iconOf(T item) {
        // The default of 0 means no icon; subclasses return a drawable id to show one.
        return 0;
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
        data = (List<T>) getIntent().getSerializableExtra("dataList");
        ListView listView = findViewById(R.id.mRegister_comList);
        listView.setAdapter(new CommAdapter<T>(data, mContext, R.layout.layout_register_item) {
            @Override
            protected void convert(ViewHolder viewHolder, T item, int position) {
                viewHolder.setText(R.id.tv_register_select, titleOf(item));
                ImageView icon = viewHolder.getView(R.id.imhgj);
                // Rows are recycled, so visibility is set on every bind; without this, a row that
                // once had an icon would keep it.
                icon.setVisibility(iconOf(item) == 0 ? View.GONE : View.VISIBLE);
                if (iconOf(item) != 0) {
                    icon.setImageResource(iconOf(item));
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly because the list has no header rows.
                onPick(data.get(position), position);
            }
        });
    }

    @Override
    public void initData() {
    }

    /** 返回选择：title、area_id 和 position */
    protected void pick(String title, String areaId, int position) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("area_id", areaId);
        intent.putExtra("position", position);
        // area_id may be an empty string here, since the string picker passes "".
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A null result, as when the next screen is closed with back, keeps this screen open so
        // the user can pick again; requestCode is not checked.
        if (result != null) {
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
