/*
 * Abstract base for a screen with a tab strip over a ViewPager of child fragments. initViews binds
 * the views; on the first lazy init the subclass's initData runs, then the tab navigator and pager
 * adapter are built, then addDataList runs. Tabs are built from mTitleList, and countItem chooses
 * how each title is drawn. The pager adapter is created over the shared listviewpage list, so
 * pages are whatever that list holds when the adapter reads it.
 */
package com.mivebex.nurse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.tablayout.MagicIndicator;
import cn.webdemo.com.supporfragment.tablayout.ViewPagerHelper;
import cn.webdemo.com.supporfragment.tablayout.buildins.UIUtil;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.CommonNavigator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.indicators.LinePagerIndicator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.ClipPagerTitleView;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.SimplePagerTitleView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.base.ViewHolder;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.glideUtil.GlideImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseComFragment extends BaseFragment{
    public MagicIndicator magicIndicator;//顶部的viewpager导航
    public GlideImageView addchannel;//添加按钮
    public TextView iconseach;//搜索框的按钮
    public TextView tvFiltrate;//筛选
    public ViewPager mQuestionViewpager;//viewpager
    public BaseViewPagerAdapter mBaseView;//viewpager适配器
    public ImageView errorimg;//请求为空的图片
    public ImageView emptydataimg;//数据为空的图片
    public RelativeLayout relView;//数据缺省图的userview
    /**
     * Passed by reference to BaseViewPagerAdapter in initMagicIndicator; addDataList runs after
     * that, so it must fill this same list instance rather than assign a new one.
     */
    public List<BaseViewPagerAdapter.PagerInfo> listviewpage = new ArrayList<>();//放置fragement数据的队列
    public CommonNavigator mCommonNavigator;
    public TextView title;
    public ImageView iv_buy_book;
    public RelativeLayout rl_buy_book;
    public TextView tv_delete;
    /**
     * Default tab titles; subclasses may replace them in initData, which runs before the navigator
     * reads them, and getCount returns 0 for a null array.
     */
    public String[] mTitleList ={"章节排序","年份排序"};
    /**
     * A value of 5 selects scaling titles with fixed margins; any other value gives clip titles
     * each one screen width divided by this value wide, so it must not be 0.
     */
    public int countItem=4;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_home_new;
    }

    @Override
    protected void initViews(ViewHolder holder, View rootView) {
        magicIndicator = holder.get(R.id.magic_indicator);
        addchannel =  holder.get(R.id.addchannel);
        iconseach =  holder.get(R.id.iconseach);
        tvFiltrate =  holder.get(R.id.tv_filtrate);
        mQuestionViewpager =  holder.get(R.id.viewpager);
        errorimg =  holder.get(R.id.errorimg);
        emptydataimg =  holder.get(R.id.emptydataimg);
        title =  holder.get(R.id.title);
        relView =  holder.get(R.id.relView);
        rl_buy_book =  holder.get(R.id.rl_buy_book);
        iv_buy_book =  holder.get(R.id.iv_buy_book);
        tv_delete =  holder.get(R.id.tv_delete);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // initData must come first so mTitleList and countItem are final before the navigator is
        // built, and addDataList comes last because it relies on listviewpage already being
        // wrapped by the adapter.
        super.onLazyInitView(savedInstanceState);
        initData();
        initMagicIndicator();
        addDataList();
    }
    /**
     * 初始化链表数据
     */
    public abstract void addDataList();
    /**
     * 初始化数据
     */
    public abstract void initData();
    /**
     * 初始化顶部的indicator
     */
    private void initMagicIndicator() {
        mCommonNavigator = new CommonNavigator(getActivity());
        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleList == null ? 0 : mTitleList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Scaling-title branch: titles take their natural width with 10 dp on the left and
                // 20 dp on the right, so more tabs than fit can scroll.
                if (countItem==5){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = CommonUtil.dip2px(mContext,10);
                    layoutParams.rightMargin = CommonUtil.dip2px(mContext,20);
                    SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                    simplePagerTitleView.setText(mTitleList[index]);
                    simplePagerTitleView.setLayoutParams(layoutParams);
                    // Text size comes from a dimension resource in pixels, so it is applied with
                    // COMPLEX_UNIT_PX rather than scaled again as sp.
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimensionPixelSize(R.dimen.text_normal_size));
                    simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.indicatornormalcolor));
                    simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.processredredcolor));
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Title index equals page index, so a tap jumps straight to the
                            // matching page; the bind call at the end keeps the strip in step when
                            // the user swipes instead.
                            mQuestionViewpager.setCurrentItem(index);
                        }
                    });
                    return simplePagerTitleView;
                }
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(mTitleList[index]);
                clipPagerTitleView.setTextColor(mContext.getResources().getColor(R.color.indicatornormalcolor));
                clipPagerTitleView.setClipColor(mContext.getResources().getColor(R.color.processredredcolor));
                // Equal-width tabs: for a 1080 px wide screen and the default countItem of 4, each
                // title is 270 px wide.
                clipPagerTitleView.setmItemWidth( UIUtil.getScreenWidth(mContext)/countItem);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mQuestionViewpager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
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
                // The line indicator is given a transparent colour, so no underline is visible and
                // selection shows only through the title colours.
                indicator.setColors(mContext.getResources().getColor(R.color.transparent));
                return indicator;
            }
        });
        magicIndicator.setNavigator(mCommonNavigator);
        //生成adapter
        mBaseView = new BaseViewPagerAdapter(mContext, getChildFragmentManager(),listviewpage);
        mQuestionViewpager.setAdapter(mBaseView);
        // Keeps up to 5 pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        mQuestionViewpager.setOffscreenPageLimit(5);
        mQuestionViewpager.setCurrentItem(0);
        mQuestionViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });
        // Links pager scrolling to the indicator; this must run after both the navigator and the
        // adapter are set.
        ViewPagerHelper.bind(magicIndicator, mQuestionViewpager);
    }
}
