/*
 * Base for tabbed screens: initView builds a strip of scaling titles bound to a ViewPager whose
 * BaseViewPagerAdapter starts empty, then initData calls the subclass's addDataList to supply
 * titles and pages. The strip reads mTitleList through its adapter each time it rebuilds. A
 * subclass that replaces mTitleList must therefore call mCommonNavigator.notifyDataSetChanged. It
 * must also give mBaseView matching pages, since tab i selects pager item i.
 */
package com.mivebex.nurse.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.base.BaseViewPagerAdapter;

import java.util.ArrayList;

import cn.webdemo.com.supporfragment.tablayout.MagicIndicator;
import cn.webdemo.com.supporfragment.tablayout.ViewPagerHelper;
import cn.webdemo.com.supporfragment.tablayout.buildins.UIUtil;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.CommonNavigator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.indicators.LinePagerIndicator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tabbed screen: titles in mTitleList over a ViewPager of mBaseView's pages; subclasses fill both in addDataList.
 */
public abstract class BaseComActivity extends BaseActivity {
    public MagicIndicator magicIndicator;
    public ViewPager mViewPager;
    public BaseViewPagerAdapter mBaseView;
    public CommonNavigator mCommonNavigator;
    /**
     * Starts as an empty array so the strip shows no tabs until a subclass fills it; getCount also
     * treats null as zero.
     */
    public String[] mTitleList = {};

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_com;
    }

    @Override
    public void initView() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleList == null ? 0 : mTitleList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(mTitleList[index]);
                titleView.setNormalColor(0xFF666666);
                titleView.setSelectedColor(0xFFEF4D3F);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a tab moves the pager to the same index, so the pager must hold
                        // at least as many pages as there are titles.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 20dp width set below instead of
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setColors(0xFFEF4D3F);
                return indicator;
            }
        });
        magicIndicator.setNavigator(mCommonNavigator);
        // The adapter starts with no pages; subclasses swap in their page list through setPageInfo
        // later.
        mBaseView = new BaseViewPagerAdapter(this, getSupportFragmentManager(), new ArrayList<BaseViewPagerAdapter.PagerInfo>());
        mViewPager.setAdapter(mBaseView);
        // Binding links pager scrolling to the strip, so swipes move the indicator and the
        // selected title.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void initData() {
        addDataList();
    }

    public abstract void addDataList();
}
