package com.mivebex.nurse.activity;

import android.view.View;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;

/**
 * 标题栏加一段文字的页面（消息详情、预览、附件、客服）的公共部分
 */
public abstract class TextPageActivity extends BaseActivity {
    protected TextView tvTitle, tvHead, tvText, tvAction;

    @Override
    public int getLayoutId() {
        return R.layout.activity_text_page;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.title);
        tvHead = findViewById(R.id.tv_page_head);
        tvText = findViewById(R.id.tv_page_text);
        tvAction = findViewById(R.id.tv_page_action);
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
