package com.mivebex.nurse.activity.mymessage;

import com.mivebex.nurse.activity.TextPageActivity;

/**
 * 系统通知详情：title、content
 */
public class MessDetailActivity extends TextPageActivity {
    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("消息详情");
        tvHead.setText(getIntent().getStringExtra("title"));
        tvText.setText(getIntent().getStringExtra("content"));
    }
}
