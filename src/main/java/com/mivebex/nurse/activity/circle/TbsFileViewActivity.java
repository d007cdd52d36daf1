package com.mivebex.nurse.activity.circle;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mivebex.nurse.activity.TextPageActivity;
import com.mivebex.nurse.utils.ToastUtil;

/**
 * 帖子附件：显示文件名、类型和大小，打开时交给系统查看 fileurl
 */
public class TbsFileViewActivity extends TextPageActivity {
    @Override
    public void initView() {
        super.initView();
        tvTitle.setText(getIntent().getStringExtra("title"));
        tvHead.setText(getIntent().getStringExtra("name"));
        tvText.setText(getIntent().getStringExtra("type_name") + "  " + getIntent().getStringExtra("type_size"));
        tvAction.setText("打开文件");
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("fileurl"))));
                } catch (ActivityNotFoundException e) {
                    ToastUtil.toastShortMessage("没有可以打开该文件的应用");
                }
            }
        });
    }
}
