/*
 * Hosts a SplitView and three buttons that each change it: one calls maximizePrimaryContent, one
 * calls maximizeSecondaryContent and one calls setPrimaryContentSize with 200.
 */
package com.mivebex.nurse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.widget.SplitView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分屏
 */
public class SplitActivity extends BaseActivity {



    /**
     * These button references serve only to attach listeners in initView.
     */
    private Button mMaximizePrimaryContent;
    private Button mMaximizeSecondaryContent;
    private Button mHalves;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        mMaximizePrimaryContent = (Button) findViewById(R.id.maximize_primary);
        mMaximizePrimaryContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The SplitView is looked up on every click instead of being kept in a field, so
              // each handler acts on whatever view R.id.split_view holds at that moment.
              SplitView splitView= (SplitView) findViewById(R.id.split_view);
              splitView.maximizePrimaryContent();
            }
        });
        mMaximizeSecondaryContent = (Button) findViewById(R.id.maximize_secondary);
        mMaximizeSecondaryContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplitView splitView= (SplitView) findViewById(R.id.split_view);
                splitView.maximizeSecondaryContent();
            }
        });

        mHalves = (Button) findViewById(R.id.halves);
        mHalves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplitView splitView= (SplitView) findViewById(R.id.split_view);
                // 200 is passed unchanged to setPrimaryContentSize; how it is applied is up to
                // SplitView.
                splitView.setPrimaryContentSize(200);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_split;
    }

    @Override
    public void initData() {

    }

    /**
     * Empty String subscriber that accepts and ignores any events delivered to this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
    }


}
