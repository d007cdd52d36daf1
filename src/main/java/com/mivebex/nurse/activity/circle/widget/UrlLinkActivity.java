/*
 * A Dialog, not an Activity, whose two fields start with the title and url given to the
 * constructor. Cancel only dismisses. Confirm dismisses and then passes the current text of both
 * fields, title first, to the listener, even when a field is empty.
 */
package com.mivebex.nurse.activity.circle.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivebex.nurse.R;

/**
 * 插入或修改链接的对话框：链接文字和地址，确定后交给监听
 */
public class UrlLinkActivity extends Dialog {
    private final OnDialogClickListener listener;
    private final String title, url;

    public interface OnDialogClickListener {
        void onConfirmButtonClick(String title, String url);
    }

    public UrlLinkActivity(Context context, OnDialogClickListener listener, String title, String url) {
        super(context);
        this.listener = listener;
        this.title = title;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_url_link);
        final EditText etTitle = findViewById(R.id.et_link_title);
        final EditText etUrl = findViewById(R.id.et_link_url);
        etTitle.setText(title);
        etUrl.setText(url);
        findViewById(R.id.tv_link_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_link_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is called without a null check, so one must be supplied to the
                // constructor.
                listener.onConfirmButtonClick(etTitle.getText().toString(), etUrl.getText().toString());
            }
        });
    }
}
