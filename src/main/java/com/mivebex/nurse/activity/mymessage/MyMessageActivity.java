/*
 * Hosts two swipeable tabs, comment messages and system messages, under a top bar with a back
 * button and a tab strip. initView finds the views and builds the two PagerInfo entries in the
 * same order as mTitleList, then calls initMagicIndicator. initMagicIndicator builds the strip's
 * titles and underline, attaches a BaseViewPagerAdapter to the ViewPager and opens the tab chosen
 * by the "p" string extra. ViewPagerHelper.bind links the strip to the pager so that swipes move
 * the indicator, and each title's click sets the pager's current item. For this to work, an index
 * into mTitleList must equal the page index in listviewpage.
 */
package com.mivebex.nurse.activity.mymessage;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import cn.webdemo.com.supporfragment.tablayout.MagicIndicator;
import cn.webdemo.com.supporfragment.tablayout.ViewPagerHelper;
import cn.webdemo.com.supporfragment.tablayout.buildins.UIUtil;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.CommonNavigator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.indicators.LinePagerIndicator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.ClipPagerTitleView;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.badge.BadgeAnchor;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.badge.BadgeRule;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：我的消息页面
 */
public class MyMessageActivity extends BaseActivity {
    public MagicIndicator magicIndicator;
    public CommonNavigator mCommonNavigator;
    public ViewPager mQuestionViewpager;
    /**
     * Page descriptions for the pager adapter. Entry i must describe the same tab as
     * mTitleList[i], so that clicking a title opens the matching fragment.
     */
    public List<BaseViewPagerAdapter.PagerInfo> listviewpage = new ArrayList<>();
    public BaseViewPagerAdapter mBaseView;
    /**
     * Tab titles; the array's fixed length of 2 is the tab count that getCount reports to the
     * navigator.
     */
    public String[] mTitleList = new String[2];
    public ImageView back_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is colored only on API 19 and above; older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    public void initView() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mQuestionViewpager = (ViewPager) findViewById(R.id.viewpager);
        back_view = (ImageView) findViewById(R.id.back_view);

        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMessageActivity.this.finish();
            }
        });

        // Index 0 becomes the comments tab and index 1 the system messages tab, and each PagerInfo
        // gets an empty Bundle.
        for (int i=0;i<2;i++){
            if (i==0){
                mTitleList[0] = "评论消息";
                listviewpage.add(new BaseViewPagerAdapter.PagerInfo(mTitleList[0], CommentMeFragment.class, new Bundle()));
            }else{
                mTitleList[1] = "系统消息";
                listviewpage.add(new BaseViewPagerAdapter.PagerInfo(mTitleList[1], NotifityFragment.class, new Bundle()));
            }
        }
        // Must run after both lists are filled, because the navigator adapter reads mTitleList and
        // the pager adapter reads listviewpage.
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 2 for the fixed-size array; the null check returns 0 tabs instead of
                // throwing.
                return mTitleList == null ? 0 : mTitleList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                // Each title reads its text by position. index is final so that the click listener
                // below can capture it and jump the pager to the same position.
                clipPagerTitleView.setText(mTitleList[index]);
                clipPagerTitleView.setTextColor(mContext.getResources().getColor(R.color.font_write));
                clipPagerTitleView.setClipColor(mContext.getResources().getColor(R.color.font_write));
                // Each title is one sixth of the screen width, for example 180 px on a screen 1080
                // px wide.
                clipPagerTitleView.setmItemWidth(UIUtil.getScreenWidth(mContext)/6);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mQuestionViewpager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(clipPagerTitleView);
                // Anchors the badge to the right edge of the title text, moved 6 dp to the left,
                // and aligns it with the top of the text.
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 6)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // The title text, the clip color and the underline all use the same font_write
                // color.
                indicator.setColors(mContext.getResources().getColor(R.color.font_write));
                return indicator;
            }
        });
        magicIndicator.setNavigator(mCommonNavigator);

        // The adapter takes listviewpage as filled in initView, so the pages appear in the same
        // order as the titles.
        mBaseView = new BaseViewPagerAdapter(mContext, getSupportFragmentManager(), listviewpage);
        mQuestionViewpager.setAdapter(mBaseView);
        // With only two pages, a limit of 5 keeps both fragments alive while the other tab is
        // shown, so switching tabs does not rebuild either list.
        mQuestionViewpager.setOffscreenPageLimit(5);
        // The caller must pass the extra "p" as a decimal string: "0" opens comments and "1" opens
        // system messages. Missing extras throw a NullPointerException, and non-numeric text
        // throws a NumberFormatException.
        mQuestionViewpager.setCurrentItem(Integer.parseInt(getIntent().getExtras().getString("p")));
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
        // Links the pager's scroll and selection events to the tab strip, so swiping moves the
        // underline and the highlighted title along with the page.
        ViewPagerHelper.bind(magicIndicator, mQuestionViewpager);
    }

    @Override
    public void initData() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String string) {

    }


}
