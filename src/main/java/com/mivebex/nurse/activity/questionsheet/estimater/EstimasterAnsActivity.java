/*
 * Supplies the answer-viewing screen's layout and binds its ViewPagerCompat pager to viewPager for
 * later use.
 */
package com.mivebex.nurse.activity.questionsheet.estimater;

import android.os.Bundle;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.widget.ViewPagerCompat;

/**
 * 查看答案页面
 */
public class EstimasterAnsActivity extends BaseActivity {

    private ViewPagerCompat viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void initView() {
        // The cast assumes the questiondetails_viewPager view in this layout is a ViewPagerCompat.
        viewPager = (ViewPagerCompat) findViewById(R.id.questiondetails_viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_estimaster_ans;
    }

    @Override
    public void initData() {

    }

}
