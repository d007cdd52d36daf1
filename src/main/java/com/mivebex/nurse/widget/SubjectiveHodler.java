/*
 * Renders one analysis-type question from a QuestionBean.DataBean as a RelativeLayout: header
 * texts, a list of its minor topics, and a ViewPager of SplitViewFragment pages driven by a
 * MagicIndicator tab strip. The constructor stores its arguments and inflates the layout, then
 * initViews fills the headers and calls putDataView, which runs initDoAndNoDo (answer panel and
 * float button visibility) and then getSplitData (list adapter, page infos, navigator, pager).
 * Selecting a page stores its index in positio, which initColor reads to color the indicator line.
 * Dragging the abbr handle resizes bottom_sheet1 and view3 together.
 */
package com.mivebex.nurse.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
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
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.Subjective.ComposeAnsActivity;
import com.mivebex.nurse.activity.Subjective.fragment.SplitViewFragment;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The hosting screen must pass a FragmentManager because the pager hosts SplitViewFragment pages,
 * and the caller attaches this view itself.
 */
public class SubjectiveHodler extends RelativeLayout implements View.OnTouchListener {

    private TextView questiondetails_tv_title_gufen;
    private TextView questiontype;
    private TextView currenttxt;
    private ImageView floatButton;
    public NestedListView listview;
    public MyScrollView myscorllview;
    public WrapContentHeightViewPager mQuestionViewpager;
    public CommonNavigator mCommonNavigator;
    public MagicIndicator magicIndicator;
    /**
     * Starts as an empty array, so the navigator reports zero tabs when the question has no minor
     * topics.
     */
    public String[] mTitleList = {};
    /**
     * Stays null when the question has no minor topics, because getSplitData only builds it inside
     * its guard.
     */
    public List<BaseViewPagerAdapter.PagerInfo> listviewpage;
    private TextView questiondetails_tv_childTitle;
    public BaseViewPagerAdapter mBaseView;
    public Context mContext;
    private QuestionBean.DataBean mUpdateBean;
    private String total;
    private String examid;
    public FragmentManager mFragmentManager;
    public LinePagerIndicator mIPagerIndicator;
    /**
     * Starts at 0 to match setCurrentItem(0), and is the index initColor uses into the minor topic
     * list.
     */
    public int positio;//当前子问的索引
    private RelativeLayout bottom_sheet1;
    private ImageView abbr;
    private LinearLayout linansData,lineview;
    /**
     * Mirrors the last color initColor gave the indicator line.
     */
    public int defcolor;

    /**
     * Fields are assigned before inflating because initViews reads mUpdateBean, total and examid
     * straight away.
     */
    public SubjectiveHodler(Context context, QuestionBean.DataBean updateBean, String total, String examid, FragmentManager supportFragmentManager) {
        super(context);
        this.mContext = context;
        this.mUpdateBean = updateBean;
        this.total = total;
        this.examid = examid;
        this.mFragmentManager = supportFragmentManager;
        // Inflating with this as the root attaches the layout's children to this RelativeLayout,
        // so the returned view is this one.
        View view2 = LayoutInflater.from(context).inflate(R.layout.layout_subject_item, this);
        initViews(view2);
    }

    protected void initViews(View view) {
        lineview=view.findViewById(R.id.lineview);
        floatButton = view.findViewById(R.id.floatButton);
        floatButton.setVisibility(VISIBLE);
        myscorllview = view.findViewById(R.id.myscorllview);
        linansData = view.findViewById(R.id.linansData);
        bottom_sheet1 = view.findViewById(R.id.bottom_sheet1);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        mQuestionViewpager = view.findViewById(R.id.viewpager);
        questiondetails_tv_title_gufen = view.findViewById(R.id.questiondetails_tv_title_gufen);
        listview = view.findViewById(R.id.listview);
        questiontype = view.findViewById(R.id.questiontype);
        currenttxt = view.findViewById(R.id.currenttxt);
        // view3 is declared at the end of the class, and onTouch resizes it along with
        // bottom_sheet1.
        view3 = view.findViewById(R.id.view3);
        questiondetails_tv_childTitle = view.findViewById(R.id.questiondetails_tv_childTitle);
        abbr = view.findViewById(R.id.abbr);
        // abbr is the drag handle for the bottom sheet; see onTouch.
        abbr.setOnTouchListener(this);

        questiontype.setText("分析题");
        // Shows the position among all questions, e.g. sort_num 3 and total "20" give "3/20".
        currenttxt.setText(mUpdateBean.getSort_num() + "/" + total);
        questiondetails_tv_childTitle.setText(mUpdateBean.getNumber() + "." + mUpdateBean.getTitle());
        questiondetails_tv_title_gufen.setText(mUpdateBean.getQuestion_type());
        defcolor = getContext().getResources().getColor(R.color.indicatorselectcolor);
        // Must run after every findViewById above, since putDataView touches lineview, linansData,
        // listview and the pager.
        putDataView();
        floatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the answer composer with this question's data; the "sort/total" text shown
                // on screen is reused as "counts".
                Intent intent = new Intent(getContext(), ComposeAnsActivity.class);
                intent.putExtra("title", "" + mUpdateBean.getTitle());
                // The minor topic list is sent as a Serializable extra, so its runtime list class
                // must implement Serializable or this cast throws.
                intent.putExtra("ans", (Serializable) mUpdateBean.getMinor_topic());
                intent.putExtra("counts", "" + currenttxt.getText().toString());
                intent.putExtra("question_id", "" + mUpdateBean.getQuestion_id());
                intent.putExtra("examid", "" + examid);
                intent.putExtra("titleimg", "" + mUpdateBean.getTitle_img());
                intent.putExtra("tihao", "" + mUpdateBean.getNumber());
                intent.putExtra("flag", 1);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when getContext() is not an
                // Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }


    /**
     * Visibility is set first, then the list and pager are built; both read only mUpdateBean,
     * examid and the views.
     */
    public void putDataView() {
        initDoAndNoDo();
        getSplitData();
    }


    /**
     * lineview ends up hidden on every call. An empty owner answer hides the answer panel and
     * leaves the float button as initViews set it. Otherwise the panel is shown and the button is
     * hidden once the answer is submitted (1). It is also re-run on each page change, but it
     * depends only on whole-question fields.
     */
    public void initDoAndNoDo() {
        lineview.setVisibility(GONE);
        // getOwnerAnswer must be non-null here, since equals is called on it.
        if (mUpdateBean.getOwnerAnswer().equals("")) {
            lineview.setVisibility(GONE);
            linansData.setVisibility(GONE);
        } else {
            linansData.setVisibility(VISIBLE);
            if (mUpdateBean.getSubmitAns() == 1) {//已提交
                floatButton.setVisibility(GONE);
            } else {
                floatButton.setVisibility(VISIBLE);
            }
        }
    }

    public void getSplitData() {
        // When minor topics are null or empty, mTitleList stays empty and listviewpage stays null,
        // but the navigator and pager below are still built.
        if (mUpdateBean.getMinor_topic() != null && mUpdateBean.getMinor_topic().size() > 0) {
            listviewpage = new ArrayList<>();
            mTitleList = new String[mUpdateBean.getMinor_topic().size()];
            // Each item_ans row shows a minor topic's title in an EditText and its image only when
            // title_img is non-empty.
            CommAdapter<QuestionBean.DataBean.MinorTopic> adapter = new CommAdapter<QuestionBean.DataBean.MinorTopic>(mUpdateBean.getMinor_topic(), getContext(), R.layout.item_ans) {
                @Override
                protected void convert(ViewHolder holder, QuestionBean.DataBean.MinorTopic minorTopic, int position) {
                    EditText ansid = holder.getView(R.id.ansid);
                    ImageView img = holder.getView(R.id.img);
                    ansid.setText(minorTopic.getTitle());

                    // The explicit GONE branch resets visibility on reused rows that previously
                    // showed an image.
                    if (minorTopic != null && minorTopic.getTitle_img() != null && !minorTopic.getTitle_img().equals("")) {
                        img.setVisibility(VISIBLE);
                        Glide.with(getContext())
                                .load(minorTopic.getTitle_img())
                                .into(img);
                    } else {
                        img.setVisibility(GONE);
                    }
                }
            };
            listview.setAdapter(adapter);
            // Builds one tab title and one SplitViewFragment page per sub-question. Each page gets
            // its own topic as JSON plus the whole topic list as JSON.
            for (int i = 0; i < mUpdateBean.getMinor_topic().size(); i++) {
                // Titles are 1-based, e.g. i = 0 gives "第1问".
                mTitleList[i] = "第" + (i + 1) + "问";
                Bundle bundle1 = new Bundle();
                bundle1.putString("model", new Gson().toJson(mUpdateBean.getMinor_topic().get(i)).toString());
                bundle1.putString("models", new Gson().toJson(mUpdateBean.getMinor_topic()).toString());
                bundle1.putString("question_id", mUpdateBean.getQuestion_id());
                bundle1.putString("exam_id", examid);
                bundle1.putString("titleimg", "" + mUpdateBean.getTitle_img());
                bundle1.putString("tihao", "" + mUpdateBean.getNumber());
                bundle1.putInt("submitans", mUpdateBean.getSubmitAns());//0,未提交，1已提交
                listviewpage.add(new BaseViewPagerAdapter.PagerInfo(mTitleList[i], SplitViewFragment.class, bundle1));
            }
        }
        mCommonNavigator = new CommonNavigator(getContext());
        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows mTitleList, so it matches the number of pages built above.
                return mTitleList == null ? 0 : mTitleList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = CommonUtil.dip2px(getContext(), 10f);
                layoutParams.rightMargin = CommonUtil.dip2px(getContext(), 20f);
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTransitionPagerTitleView.setText(mTitleList[index]);
                scaleTransitionPagerTitleView.setLayoutParams(layoutParams);
                scaleTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                        R.dimen.text_normal_size));
                scaleTransitionPagerTitleView.setNormalColor(getContext().getResources().getColor(R.color.indicatornormalcolor));
                // Normal and selected colors are the same resource, so titles keep one color and
                // only the indicator line shows the answer state.
                scaleTransitionPagerTitleView.setSelectedColor(getContext().getResources().getColor(R.color.indicatornormalcolor));
                scaleTransitionPagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the pager, which in turn fires onPageSelected.
                        mQuestionViewpager.setCurrentItem(index);
                    }
                });
                return scaleTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY with a 20dp line width draws a fixed-width line under the selected
                // tab rather than spanning the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Kept so onPageSelected can recolor it later; it is first colored with positio
                // still 0.
                mIPagerIndicator = indicator;
                initColor(indicator);
                return indicator;
            }
        });
        magicIndicator.setNavigator(mCommonNavigator);
        mBaseView = new BaseViewPagerAdapter(getContext(), mFragmentManager, listviewpage);
        mQuestionViewpager.setAdapter(mBaseView);
        // Keeps one page on each side of the current one alive.
        mQuestionViewpager.setOffscreenPageLimit(1);
        mQuestionViewpager.setCurrentItem(0);
        mQuestionViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // positio must be updated before initColor, which indexes the minor topics by it.
                positio = i;
                initColor(mIPagerIndicator);
                initDoAndNoDo();

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Links the tab strip to pager scrolling so the indicator follows swipes.
        ViewPagerHelper.bind(magicIndicator, mQuestionViewpager);
    }


    /**
     * Colors by the current sub-question: unanswered (is_answer 0) gets indicatorselectcolor, an
     * answer with isRight 1 gets green, and isRight 0 gets red. Any other isRight value leaves
     * both the indicator and defcolor unchanged. Requires a non-null minor topic list with an
     * entry at positio.
     */
    public void initColor(LinePagerIndicator indicator) {
        if (mUpdateBean.getMinor_topic().get(positio).getIs_answer() == 0) {//未答题
            indicator.setColors(getContext().getResources().getColor(R.color.indicatorselectcolor));
            defcolor = getContext().getResources().getColor(R.color.indicatorselectcolor);
        } else if (mUpdateBean.getMinor_topic().get(positio).getIsRight() == 1) {
            indicator.setColors(getContext().getResources().getColor(R.color.question_green_color));
            defcolor = getContext().getResources().getColor(R.color.question_green_color);
        } else if (mUpdateBean.getMinor_topic().get(positio).getIsRight() == 0) {
            indicator.setColors(getContext().getResources().getColor(R.color.question_red_color));
            defcolor = getContext().getResources().getColor(R.color.question_red_color);
        }

    }


    /**
     * Raw Y at touch-down plus view3's height at that moment, so each move gives startHeight +
     * (startY − currentY). E.g. height 200, down at 800, move to 700 gives 300: dragging up grows
     * the sheet.
     */
    private float mPointerOffset;

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        final float y = ev.getRawY();
        // The casts assume view3 sits in a LinearLayout and bottom_sheet1 in a RelativeLayout.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) view3.getLayoutParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom_sheet1.getLayoutParams();

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPointerOffset = y + params2.height;
                break;
            case MotionEvent.ACTION_MOVE: {
                final int height = Math.max(0, (int) (mPointerOffset - y));
                // Height is clamped to at least 0 and to at least the handle's measured height, so
                // the handle never collapses out of reach.
                params.height = Math.max(height, abbr.getMeasuredHeight());
                bottom_sheet1.setLayoutParams(params);
                // view3 is kept the same height as the sheet, so the next drag starts from the
                // sheet's current size.
                params2.height = params.height;
                view3.setLayoutParams(params2);
                break;
            }
        }
        // Returning true consumes ACTION_DOWN, so the following ACTION_MOVE events keep arriving
        // here.
        return true;
    }


    public View view3;

}
