/*
 * Shows a question set's header title, times, description and cover, all read from intent extras
 * with nothing fetched. The cover shows a placeholder image until Glide finishes loading it, and
 * the back view finishes the screen.
 */
package com.mivebex.nurse.activity.questionsheet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;

/**
 * 题单的完整简介：标题、封面、次数和描述
 */
public class RecdationDetailActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_recdation_detail;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_set_times)).setText(getIntent().getStringExtra("times"));
        ((TextView) findViewById(R.id.tv_set_description)).setText(getIntent().getStringExtra("description"));
        Glide.with(mContext).load(getIntent().getStringExtra("cover_img")).placeholder(R.drawable.image_placeholder)
                .into((ImageView) findViewById(R.id.img_set_cover));
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Empty because every field is filled from the launching intent in initView.
     */
    @Override
    public void initData() {
    }
}
