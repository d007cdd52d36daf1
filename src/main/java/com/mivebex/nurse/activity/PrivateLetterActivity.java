/*
 * Hosts a two-tab pager: the first tab is ConversationListFragment and the second is
 * ConcernFragment. initView fills the title array and the page list in the same order, then
 * initMagicIndicator builds the tab strip and the pager adapter from them. The strip takes its tab
 * count from mTitleList and the pager takes its pages from listviewpage, so the two must keep the
 * same length and order. ViewPagerHelper.bind keeps the indicator in step with swipes, and tapping
 * a title moves the pager.
 */
package com.mivebex.nurse.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import cn.webdemo.com.jimlib.fragments.ConversationListFragment;
import cn.webdemo.com.supporfragment.tablayout.MagicIndicator;
import cn.webdemo.com.supporfragment.tablayout.ViewPagerHelper;
import cn.webdemo.com.supporfragment.tablayout.buildins.UIUtil;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.CommonNavigator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.indicators.LinePagerIndicator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.ClipPagerTitleView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.fragment.ConcernFragment;
import com.mivebex.nurse.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 私信tab：消息 关注
 */

public class PrivateLetterActivity extends BaseActivity {
    public ImageView back_view;
    public MagicIndicator magicIndicator;
    public ViewPager mQuestionViewpager;
    public BaseViewPagerAdapter mBaseView;
    public CommonNavigator mCommonNavigator;
    /**
     * Entry i is the page for tab i and must line up with mTitleList[i].
     */
    public List<BaseViewPagerAdapter.PagerInfo> listviewpage = new ArrayList<>();
    /**
     * Fixed at two slots, which is the tab count reported to the navigator. The slots hold null
     * until initView fills them, so initMagicIndicator has to run after that loop.
     */
    public String[] mTitleList=new String[2];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=19) {//设置沉侵状态栏
            StatusBarUtil.setColorForSwipeBack(this,mContext.getResources().getColor(R.color.toolbar_start_color),0);
        }
    }
    @Override
    public void initView() {
        magicIndicator = (MagicIndicator)findViewById(R.id.magic_indicator);
        mQuestionViewpager = (ViewPager)findViewById(R.id.viewpager);
        back_view = (ImageView)findViewById(R.id.back_view);
        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs exactly twice: index 0 adds the messages tab and index 1 adds the follow tab. Each
        // page gets an empty Bundle as its arguments.
        for (int i=0;i<2;i++){
            if(i==0){
                mTitleList[0]="消息";
                listviewpage.add(new BaseViewPagerAdapter.PagerInfo(mTitleList[0],ConversationListFragment.class,new Bundle()));
            }else{
                mTitleList[1] ="关注";
                listviewpage.add(new BaseViewPagerAdapter.PagerInfo(mTitleList[1], ConcernFragment.class, new Bundle()));
            }
        }

        initMagicIndicator();
    }


    /**
     * 初始化magicIndicator  Tab标题栏
     */
    private void initMagicIndicator() {
        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The array is created at declaration, so this returns 2 in practice.
                return mTitleList == null ? 0 : mTitleList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index ) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(mTitleList[index]);
                clipPagerTitleView.setTextColor(mContext.getResources().getColor(R.color.font_write));
                clipPagerTitleView.setClipColor(mContext.getResources().getColor(R.color.font_write));
                // Each title is one sixth of the screen width. For example, on a 1080 px wide
                // screen each title is 180 px wide.
                clipPagerTitleView.setmItemWidth(UIUtil.getScreenWidth(mContext)/6);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the pager is moved here; the indicator follows through the
                        // ViewPagerHelper binding.
                        mQuestionViewpager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // Line height, width and corner radius are given in dp and converted to pixels for
                // the current context.
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The indicator's motion during a swipe uses an accelerating start and a
                // decelerating end with factor 2.0.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(mContext.getResources().getColor(R.color.font_write));
                return indicator;
            }
        });
        magicIndicator.setNavigator(mCommonNavigator);

        // Built with the support fragment manager, so both tab fragments are child pages managed
        // by this activity.
        mBaseView =  new BaseViewPagerAdapter(mContext,getSupportFragmentManager(),listviewpage);
        mQuestionViewpager.setAdapter(mBaseView);
        // A limit of 5 is more than the one neighbouring page that exists, so once both fragments
        // are created the pager keeps both of them alive.
        mQuestionViewpager.setOffscreenPageLimit(5);
        // Opens on the messages tab.
        mQuestionViewpager.setCurrentItem(0);

        mQuestionViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must come after both the navigator and the adapter are set, because it forwards the
        // pager's scroll and selection callbacks to the indicator.
        ViewPagerHelper.bind(magicIndicator, mQuestionViewpager);
    }
    @Override
    public void initData() {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {

    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_message;
    }
}
