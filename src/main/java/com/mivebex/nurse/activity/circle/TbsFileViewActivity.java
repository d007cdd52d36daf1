/*
 * Shows one attachment's name, type and size from intent extras and hands its URL to the system to
 * open. Nothing is loaded over the network here: every value shown comes from the extras title,
 * name, type_name, type_size and fileurl.
 */
package com.mivebex.nurse.activity.circle;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.utils.ToastUtil;

/**
 * 帖子附件：显示文件名、类型和大小，打开时交给系统查看 fileurl
 */
public class TbsFileViewActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_tbs_file_view;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_file_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_file_size)).setText(getIntent().getStringExtra("type_name") + "  " + getIntent().getStringExtra("type_size"));
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_file_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_VIEW lets any installed app that accepts this URI open it; the
                    // activity does not download or parse the file itself.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("fileurl"))));
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app accepts the URI; the user gets a toast and
                    // stays on this screen.
                    ToastUtil.toastShortMessage("没有可以打开该文件的应用");
                }
            }
        });
    }

    /**
     * Left empty because initView already reads all the data this screen shows.
     */
    @Override
    public void initData() {
    }
}
