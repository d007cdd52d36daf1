/*
 * Shows a three-page intro pager whose start button appears only on the final page. Tapping the
 * button stores FIRSTSTART as true, opens MainActivity with this screen's "onClick" extra passed
 * along, and finishes this screen so back does not return to it.
 */
package com.mivebex.nurse.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.utils.SPUtils;

/**
 * 首次启动引导页：最后一页进入首页，并记下 FIRSTSTART
 */
public class AndyViewPagerActivity extends BaseActivity {
    /**
     * Page texts in display order. The array length sets both the page count and which index
     * counts as last, so adding an entry moves the start button to the new final page.
     */
    private static final String[] PAGES = {"题库练习", "模拟考试", "论坛交流"};
    private ViewPager viewPager;
    private TextView tvStart;

    @Override
    public int getLayoutId() {
        return R.layout.activity_andy_view_pager;
    }

    @Override
    public void initView() {
        setSwipeBackEnable(false);
        viewPager = findViewById(R.id.guide_viewpager);
        tvStart = findViewById(R.id.tv_start);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a fresh TextView inflated without attaching (false) because addView
                // below attaches it. The view itself is returned as the page key, which
                // isViewFromObject compares by identity.
                TextView page = (TextView) getLayoutInflater().inflate(R.layout.layout_guide_page, container, false);
                page.setText(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onPageSelected fires only when the page changes, so the button's state before
                // the first swipe comes from the layout. With three pages the button shows at
                // position 2 and hides at positions 0 and 1.
                tvStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(mContext, "FIRSTSTART", true);
                Intent mainIntent = new Intent(AndyViewPagerActivity.this, MainActivity.class);
                mainIntent.putExtra("onClick", getIntent().getBooleanExtra("onClick", false));
                startActivity(mainIntent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
