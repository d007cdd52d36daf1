/*
 * Shows one notification from the "title" and "content" extras under a fixed header, and the back
 * view finishes the screen. Nothing is fetched, so initData does no work; a missing extra leaves
 * its TextView empty.
 */
package com.mivebex.nurse.activity.mymessage;

import android.view.View;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;

/**
 * 系统通知详情：title、content
 */
public class MessDetailActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_mess_detail;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title)).setText("消息详情");
        ((TextView) findViewById(R.id.tv_mess_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_page_text)).setText(getIntent().getStringExtra("content"));
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Empty because every shown value comes from the launching intent.
     */
    @Override
    public void initData() {
    }
}
