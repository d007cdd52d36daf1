/*
 * Shows one analysis question and its numbered sub-questions, taken from a serialized question
 * bean in the fragment arguments. initViews binds the views, fills the header and title image,
 * then calls putDataView. putDataView requests the question's labels, draws answer statistics and
 * difficulty stars, switches between the self-grade row and the answered panels, and builds one
 * SplitViewFragment page per sub-question behind a tab indicator. Self-grading posts to the server
 * and, on a 200 code, updates the shared bean and redraws. The fragment is on the activity-scoped
 * event bus from initViews until onDestroy, and score events for this question rebuild the pages.
 */
package com.mivebex.nurse.activity.questionsheet.estimater.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.PublicCommentActivity;
import com.mivebex.nurse.activity.Subjective.fragment.SplitViewFragment;
import com.mivebex.nurse.activity.questionsheet.estimater.esbean.SubmitEvaluateBean;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.base.ViewHolder;
import com.mivebex.nurse.bean.BiaoqianBeab;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.event.EventThing;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.LabelPopWindow;
import com.mivebex.nurse.utils.ColorPhrase;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.interfaceIml.BiaoqianInterface;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.widget.MyScrollView;
import com.mivebex.nurse.widget.NestedListView;
import com.mivebex.nurse.widget.WrapContentHeightViewPager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Nearly every method reads and writes mUpdateBean without a null check, so initViews must have
 * loaded it from the arguments before any other method runs. Touches on the drag handle come back
 * to this class through onTouch.
 */
public class SubjectiveFragment extends BaseFragment implements View.OnTouchListener {

    private LinearLayout ll_more_columns;
    private LinearLayout mRadioGroup_content;
    private HorizontalScrollView mColumnHorizontalScrollView;
    private RelativeLayout rl_column;
    private ImageView abbr;
    /**
     * Raw screen Y at touch-down plus the spacer height at that moment, so each later move can
     * find the new height by subtracting the current raw Y.
     */
    private float mPointerOffset;
    /**
     * Index of the last page selected in the pager; onPageSelected stores it, and it is restored
     * after a self-grade post succeeds.
     */
    public int positio;
    public ImageView floatButton;
    private RelativeLayout bottom_sheet1;
    /**
     * The question shown here, shared by every method; self-grading and score events change its
     * fields in place.
     */
    private QuestionBean.DataBean mUpdateBean;
    public CommonNavigator mCommonNavigator;
    public MagicIndicator magicIndicator;
    private ImageView titleimg;

    public BaseViewPagerAdapter mBaseView;
    public List<BaseViewPagerAdapter.PagerInfo> listviewpage;
    public WrapContentHeightViewPager mQuestionViewpager;


    /**
     * Starts empty so the navigator's getCount returns 0 until getSplitData fills it with one
     * title per sub-question.
     */
    public String[] mTitleList = new String[0];
    /**
     * Holds the same color that initColor last gave the indicator; initViews sets it to the
     * default selection color first.
     */
    public int defcolor;
    public MyScrollView myscorllview;
    public NestedListView listview;
    public LinearLayout line_viewok;
    private LinearLayout linansData;
    public TextView zuoduil, zuocuol;
    private TextView biaotxt;
    private TextView questiontype, currenttxt;
    /**
     * Set inside getIndicator, so it stays null until the navigator first asks for an indicator;
     * onPageSelected passes it to initColor.
     */
    public LinePagerIndicator mIPagerIndicator;
    private String exam_id;
    private TextView questiondetails_tv_statistics;
    private LinearLayout questiondetails_layout_diff;
    private LinearLayout lineview;
    private TextView questiondetails_tv_title_gufen;
    private TextView questiondetails_tv_childTitle;
    private LinearLayout questiondetails_bottom_layout;
    private RelativeLayout relgufentj;
    private RelativeLayout relgufenpm;
    private TextView btn_comment;
    private RelativeLayout relgufenlb;
    /**
     * Total question count as a string, shown after the slash in the header counter.
     */
    private String total;
    private LinearLayout linbiaoqian;
    private Button questiondetails_btn_commentNum;
    /**
     * True when opened from the test entrance; it hides two of the bottom buttons.
     */
    boolean isTestEntrance;

    public View view3;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so events stop reaching this fragment once it
        // is destroyed.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }

    @Override
    protected void initViews(ViewHolder viewholder, View views) {
        // Registered first so score events posted for this question are received while the views
        // are being filled.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        mUpdateBean = (QuestionBean.DataBean) getArguments().getSerializable("questionBean");
        exam_id = getArguments().getString("exam_id");
        total = getArguments().getString("total");
        // Defaults to false when the argument is absent, which keeps both buttons visible.
        isTestEntrance = getArguments().getBoolean("isTestEntrance",false);
        lineview = (LinearLayout) viewholder.get(R.id.lineview);
        btn_comment = (TextView) viewholder.get(R.id.btn_comment);
        relgufentj = (RelativeLayout) viewholder.get(R.id.relgufentj);
        relgufenpm = (RelativeLayout) viewholder.get(R.id.relgufenpm);
        relgufenlb = (RelativeLayout) viewholder.get(R.id.relgufenlb);
        titleimg = (ImageView) viewholder.get(R.id.titleimg);
        if(isTestEntrance){
            relgufentj.setVisibility(View.GONE);
            relgufenpm.setVisibility(View.GONE);
        }else {
            relgufentj.setVisibility(View.VISIBLE);
            relgufenpm.setVisibility(View.VISIBLE);
        }
        questiondetails_bottom_layout = (LinearLayout) viewholder.get(R.id.questiondetails_bottom_layout);
        questiondetails_tv_title_gufen = (TextView) viewholder.get(R.id.questiondetails_tv_title_gufen);
        myscorllview = (MyScrollView) viewholder.get(R.id.myscorllview);
        linansData = (LinearLayout) viewholder.get(R.id.linansData);
        view3 = viewholder.get(R.id.view3);
        bottom_sheet1 = (RelativeLayout) viewholder.get(R.id.bottom_sheet1);
        floatButton = (ImageView) viewholder.get(R.id.floatButton);
        // The float button is hidden unconditionally here, and nothing in this class shows it
        // again.
        floatButton.setVisibility(View.GONE);
        questiondetails_btn_commentNum = (Button) viewholder.get(R.id.questiondetails_btn_commentNum);
        questiondetails_layout_diff = (LinearLayout) viewholder.get(R.id.questiondetails_layout_diff);
        questiondetails_tv_statistics = (TextView) viewholder.get(R.id.questiondetails_tv_statistics);
        linbiaoqian = (LinearLayout) viewholder.get(R.id.linbiaoqian);
        biaotxt = (TextView) viewholder.get(R.id.biaotxt);
        rl_column = (RelativeLayout) viewholder.get(R.id.rl_column);
        line_viewok = (LinearLayout) viewholder.get(R.id.line_viewok);
        zuoduil = (TextView) viewholder.get(R.id.zuoduil);
        zuocuol = (TextView) viewholder.get(R.id.zuocuol);
        mColumnHorizontalScrollView = (HorizontalScrollView) viewholder.get(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) viewholder.get(R.id.mRadioGroup_content);
        ll_more_columns = (LinearLayout) viewholder.get(R.id.ll_more_columns);
        magicIndicator = (MagicIndicator) viewholder.get(R.id.magic_indicator);
        mQuestionViewpager = (WrapContentHeightViewPager) viewholder.get(R.id.viewpager);
        listview = (NestedListView) viewholder.get(R.id.listview);
        questiontype = (TextView) viewholder.get(R.id.questiontype);
        currenttxt = (TextView) viewholder.get(R.id.currenttxt);
        questiondetails_tv_childTitle = (TextView) viewholder.get(R.id.questiondetails_tv_childTitle);
        abbr = (ImageView) viewholder.get(R.id.abbr);
        // The handle image sends its touches to onTouch, which resizes the bottom sheet as it is
        // dragged.
        abbr.setOnTouchListener(this);
        questiontype.setText("分析题");
        try {
            // Builds "number/total" with two spans: the number is enlarged to 20dp and the text
            // after the slash is gray. For number "12" and total "40" the text is "12/40"; the
            // first span covers 0 to 2 and the gray span 3 to 5. If building fails, for example
            // getNumber returning null, the catch leaves currenttxt unset.
            SpannableStringBuilder sp = new SpannableStringBuilder(mUpdateBean.getNumber() + "/" + total);
            sp.setSpan(new TextAppearanceSpan(null, 0, CommonUtil.dip2px(getActivity(), 20), null, null), 0, mUpdateBean.getNumber().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//大
            sp.setSpan(new TextAppearanceSpan(null, 0, 0, getActivity().getResources().getColorStateList(R.color.font_gray), null), (mUpdateBean.getNumber() + "/").length(), (mUpdateBean.getNumber() + "/" + total).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            currenttxt.setText(sp);
        } catch (Exception e) {
        }
        questiondetails_tv_childTitle.setText(mUpdateBean.getNumber() + "." + mUpdateBean.getTitle());
        questiondetails_tv_title_gufen.setText(mUpdateBean.getQuestion_type());
        defcolor = mContext.getResources().getColor(R.color.indicatorselectcolor);
        // Runs the four data steps before the title image is handled; its last step creates
        // mCommonNavigator, which dopostAnswerRight uses later.
        putDataView();
        if (mUpdateBean == null || mUpdateBean.getTitle_img() == null || mUpdateBean.getTitle_img().equals("")) {
            titleimg.setVisibility(View.GONE);
        } else {
            titleimg.setVisibility(View.VISIBLE);
            // The image is first decoded as a bitmap only to read its size, then loaded again with
            // an override so it fills the screen width at the original aspect ratio.
            Glide.with(getActivity()).asBitmap().load(mUpdateBean.getTitle_img()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int MaxWidth = CommonUtil.getScreenWidth(getActivity()) - titleimg.getPaddingLeft() - titleimg.getPaddingRight();
                    // Height scales with width: an 800 by 1200 bitmap and a MaxWidth of 1000 give
                    // 1200 * 1000 / 800 = 1500. Any result above 4096 is replaced with 4090.
                    int nowheight = resource.getHeight() * MaxWidth / resource.getWidth();
                    if (nowheight > 4096) {
                        nowheight = 4090;
                    }
                    // GIF links are loaded again from the URL as animated GIFs, since the decoded
                    // bitmap holds a single frame; other formats reuse the decoded bitmap and are
                    // center cropped.
                    if (mUpdateBean.getTitle_img().toUpperCase().endsWith(".GIF")) {
                        Glide.with((Context) mContext).asGif().load(mUpdateBean.getTitle_img()).override(MaxWidth, nowheight)
                                .into(titleimg);
                    } else {
                        Glide.with((Context) mContext).load(resource).override(MaxWidth, nowheight).optionalCenterCrop()
                                .into(titleimg);
                    }
                }
            });

            titleimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the view and the image link to CommonUtil.showImag when the title
                    // image is tapped.
                    CommonUtil.showImag(getActivity(), titleimg, mUpdateBean.getTitle_img());
                }
            });
        }
        zuoduil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "1" marks the sub-answer as right; it becomes the is_right value and, after
                // success, the bean's isRight.
                dopostAnswerRight("1");
            }
        });
        // "0" marks it as wrong, which initColor shows as the red indicator.
        zuocuol.setOnClickListener(v -> dopostAnswerRight("0"));
        // These three buttons only post a plain string on the activity-scoped bus; the handler
        // that reacts to them is not in this class.
        relgufentj.setOnClickListener(v -> EventBusActivityScope.getDefault(getActivity()).post("relgufentj"));
        relgufenpm.setOnClickListener(v -> EventBusActivityScope.getDefault(getActivity()).post("relgufenpm"));
        relgufenlb.setOnClickListener(v -> EventBusActivityScope.getDefault(getActivity()).post("relgufenlb"));
        btn_comment.setOnClickListener(view -> {
            Intent intent1 = new Intent(getActivity(), PublicCommentActivity.class);
            intent1.putExtra("obj_id", "" + mUpdateBean.getQuestion_id());
            // Type "10" maps to module type "20" and every other type to "5"; the comment list
            // button below uses the same mapping.
            intent1.putExtra("module_type", mUpdateBean.getType().equals("10") ? "20" : "5");
            intent1.putExtra("nickName", "写评论");
            startActivity(intent1);
        });
        questiondetails_btn_commentNum.setOnClickListener(view -> {
            Intent intent12 = new Intent(getActivity(), CommentListActivity.class);
            intent12.putExtra("obj_id", "" + mUpdateBean.getQuestion_id());
            intent12.putExtra("module_type", mUpdateBean.getType().equals("10") ? "20" : "5");
            intent12.putExtra("flag", 11);
            // Adds the new-task flag to the comment list intent only; the write-comment intent
            // above has none.
            intent12.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent12);
        });
    }

    /**
     * getBiaoData only starts a request and returns, so its chips appear later; the other three
     * steps draw right away. getSplitData has to run before self-grading or score events, because
     * both use the navigator and adapter it creates.
     */
    public void putDataView(){
        getBiaoData();
        initStaticData();
        initDoAndNoDo();
        getSplitData();
    }
    public void scrollToView() {
        // Scrolls by the sub-question list's measured height, which moves the view past the list
        // to the pager area.
        myscorllview.scrollTo(0, listview.getMeasuredHeight());
    }

    /**
     * Sends the question, exam and right or wrong flag. Only a reply with code "200" changes local
     * state; an error, another code or a body that is not JSON leaves the screen as it was.
     */
    public void dopostAnswerRight(String s) {
        HttpParams params = new HttpParams();
        params.put("question_id", mUpdateBean.getQuestion_id());
        params.put("is_right", "" + s);
        params.put("exam_id", "" + exam_id);
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.postexamAnswerRightApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {


                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull String resultBean) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultBean);
                            if (jsonObject.optString("code").equals("200")) {
                                // Storing the answer makes initDoAndNoDo and initColor treat the
                                // question as graded; parseInt turns "1" or "0" into isRight.
                                mUpdateBean.setOwnerAnswer(s);
                                mUpdateBean.setIsRight(Integer.parseInt(s));
                                initDoAndNoDo();
                                // Re-selects the page that was showing and refreshes the navigator
                                // so the tabs redraw after grading.
                                mQuestionViewpager.setCurrentItem(positio);
                                mCommonNavigator.notifyDataSetChanged();
                            }
                        } catch (Exception r) {
                            r.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getSplitData() {
        // With no sub-questions, no list adapter is set, listviewpage stays null and mTitleList
        // keeps its earlier value, so the navigator shows no tabs at first.
        if (mUpdateBean.getMinor_topic() != null && mUpdateBean.getMinor_topic().size() > 0) {
            // Each row shows a sub-question title and, when it has one, its image; rows with an
            // empty image link hide the image view.
            CommAdapter<QuestionBean.DataBean.MinorTopic> commonAdapter = new CommAdapter<QuestionBean.DataBean.MinorTopic>(mUpdateBean.getMinor_topic(), mContext, R.layout.item_ans) {
                @Override
                protected void convert(com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder viewHolder, QuestionBean.DataBean.MinorTopic item, int index) {
                    EditText linans = (EditText) viewHolder.getView(R.id.ansid);
                    ImageView img = (ImageView) viewHolder.getView(R.id.img);
                    linans.setText(item.getTitle());
                    if (item != null && item.getTitle_img() != null && !item.getTitle_img().equals("")) {
                        img.setVisibility(View.VISIBLE);
                        Glide.with((Context) mContext).load(item.getTitle_img()).into(img);
                    } else {
                        img.setVisibility(View.GONE);
                    }
                }
            };
            listview.setAdapter(commonAdapter);

            listviewpage = new ArrayList<BaseViewPagerAdapter.PagerInfo>();
            mTitleList = new String[mUpdateBean.getMinor_topic().size()];
            for (int i = 0; i < mUpdateBean.getMinor_topic().size(); i++) {
                // Titles are numbered from 1, so index 0 gets number 1 and index 2 gets number 3.
                mTitleList[i] = "第" + (i + 1) + "问";
                Bundle args = new Bundle();
                // Each page receives its own sub-question as JSON, the full sub-question list as
                // JSON, and the shared question ids. onEventMainThread builds the same bundle, so
                // the keys must match in both places.
                args.putString("model", new Gson().toJson(mUpdateBean.getMinor_topic().get(i)).toString());
                args.putString("models", new Gson().toJson(mUpdateBean.getMinor_topic()).toString());
                args.putString("question_id", mUpdateBean.getQuestion_id());
                args.putString("exam_id", "" + exam_id);
                args.putString("titleimg", "" + mUpdateBean.getTitle_img());
                args.putString("tihao", "" + mUpdateBean.getNumber());
                args.putInt("submitans", mUpdateBean.getSubmitAns());
                listviewpage.add(new BaseViewPagerAdapter.PagerInfo(mTitleList[i], SplitViewFragment.class, args));
            }
        }
        mCommonNavigator = new CommonNavigator(mContext);
        // Sets the navigator's scroll pivot to 0.65.
        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleList == null ? 0 : mTitleList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each tab gets 10dp on the left and 20dp on the right.
                layoutParams.leftMargin = CommonUtil.dip2px(mContext, 10);
                layoutParams.rightMargin = CommonUtil.dip2px(mContext, 20);

                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitleList[index]);
                simplePagerTitleView.setLayoutParams(layoutParams);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_normal_size));
                simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.indicatornormalcolor));
                // Normal and selected colors are the same resource, so only the indicator line
                // changes color between tabs.
                simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.indicatornormalcolor));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager to that index.
                        mQuestionViewpager.setCurrentItem(index);

                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Kept in a field so page changes can recolor this indicator later.
                mIPagerIndicator = indicator;
                initColor(indicator);
                return indicator;
            }
        });

        magicIndicator.setNavigator(mCommonNavigator);
        // Built from listviewpage, which is still null when the question has no sub-questions.
        mBaseView = new BaseViewPagerAdapter(mContext, getChildFragmentManager(), listviewpage);
        mQuestionViewpager.setAdapter(mBaseView);
        // Keeps one page on each side of the current page alive.
        mQuestionViewpager.setOffscreenPageLimit(1);
        mQuestionViewpager.setCurrentItem(0);
        mQuestionViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int positio) {
                // Saves the new index, recolors the indicator, refreshes the answer panels and
                // scrolls down to the pager.
                SubjectiveFragment.this.positio = positio;
                initColor(mIPagerIndicator);
                initDoAndNoDo();
                scrollToView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Ties indicator and pager scrolling together, so swipes move the line and tab taps move
        // the pager.
        ViewPagerHelper.bind(magicIndicator, mQuestionViewpager);
    }

    public void initColor(LinePagerIndicator indicator) {
        // An owner answer of "" or "2" counts as not graded and uses the selection color. Once
        // graded, isRight 1 gives green and 0 gives red; any other isRight leaves both the
        // indicator and defcolor unchanged.
        if (mUpdateBean.getOwnerAnswer().equals("") || mUpdateBean.getOwnerAnswer().equals("2")) {
            indicator.setColors(mContext.getResources().getColor(R.color.indicatorselectcolor));
            defcolor = mContext.getResources().getColor(R.color.indicatorselectcolor);
        } else {
            if (mUpdateBean.getIsRight() == 1) {
                indicator.setColors(mContext.getResources().getColor(R.color.question_green_color));
                defcolor = mContext.getResources().getColor(R.color.question_green_color);
            } else if (mUpdateBean.getIsRight() == 0) {
                indicator.setColors(mContext.getResources().getColor(R.color.question_red_color));
                defcolor = mContext.getResources().getColor(R.color.question_red_color);
            }
        }
    }

    public void initStaticData() {
        // Accuracy stays 0.0 when there are no attempts, which falls through to the five-star
        // grade below.
        Double accuracy = 0.0;
        String accu = "0";
        if (mUpdateBean.getRight_count() + mUpdateBean.getWrong_count() > 0) {
            // The times-100 product is computed in the count type before the cast. With 3 right
            // and 1 wrong it gives 300 / 4 = 75.0.
            accuracy = (double) (mUpdateBean.getRight_count() * 100) / (mUpdateBean.getRight_count() + mUpdateBean.getWrong_count());
            accu = CommonUtil.getNumber(accuracy);
        }
        questiondetails_btn_commentNum.setText(mUpdateBean.getComment_count() + "评论");
        // The statistics line shows total attempts, the right count and the formatted accuracy
        // followed by a percent sign.
        CharSequence formatStatistics = ColorPhrase.from("统计：全部考生作答" + (mUpdateBean.getRight_count() + mUpdateBean.getWrong_count()) + "次，对" + mUpdateBean.getRight_count() + "次，正确率" + accu + "%")
                .withSeparator("{}")
                .innerColor(0xffef4d3f)
                .outerColor(0xff000000)
                .format();

        questiondetails_tv_statistics.setText(formatStatistics);
        // Clearing first keeps repeated calls from stacking a second label and second set of
        // stars.
        questiondetails_layout_diff.removeAllViews();
        TextView textView = new TextView(mContext);
        textView.setTextSize(12);
        textView.setTextColor(mContext.getResources().getColor(R.color.black));
        textView.setText("难度：");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin is 10 raw pixels, not dp.
        layoutParams.rightMargin = 10;
        textView.setLayoutParams(layoutParams);
        questiondetails_layout_diff.addView(textView);
        // Higher accuracy means an easier question, so it gets fewer stars: above 95 gives 1,
        // above 80 gives 2, above 60 gives 3, above 30 gives 4, anything else 5. An accuracy of
        // 75.0 gives 3.
        int grade = 4;
        if (accuracy > 95.0)
            grade = 1;
        else if (accuracy > 80.0)
            grade = 2;
        else if (accuracy > 60.0)
            grade = 3;
        else if (accuracy > 30.0)
            grade = 4;
        else
            grade = 5;

        // Always five stars: the first grade of them are yellow and the rest gray, so grade 3
        // gives three yellow and two gray.
        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(mContext);
            if (i < grade)
                star.setImageResource(R.drawable.icon_star_yellow);
            else
                star.setImageResource(R.drawable.icon_star_gary);
            questiondetails_layout_diff.addView(star);
        }
    }


    /**
     * Requests the label list for this question. On code "200" it draws the chips and connects the
     * more button to the label popup with that list; another code or any error clears the chips
     * and shows the unknown-label text.
     */
    public void getBiaoData() {
        HttpParams params = new HttpParams();
        params.put("question_id", mUpdateBean.getQuestion_id());
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.quizapp.example//question/main/label", BiaoqianBeab.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BiaoqianBeab>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull BiaoqianBeab biaoqianBeab) {
                        if (biaoqianBeab.getCode().equals("200")) {
                            List<BiaoqianBeab.DataBean> mList = biaoqianBeab.getData();
                            initBiaoQianData(mList);
                            ll_more_columns.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The popup gets the list from this reply, so later edits go
                                    // through the popup callback rather than a new request.
                                    showlog(mList, v);
                                }
                            });
                        } else {
                            biaotxt.setText("标签：？");
                            mRadioGroup_content.removeAllViews();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        biaotxt.setText("标签：？");
                        mRadioGroup_content.removeAllViews();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The answer area is always shown. An ungraded answer ("" or "2") shows the self-grade row and
     * hides the answer panel and bottom bar, while a graded answer does the opposite.
     */
    public void initDoAndNoDo() {
        linansData.setVisibility(View.VISIBLE);
        if (mUpdateBean.getOwnerAnswer().equals("") ||
                mUpdateBean.getOwnerAnswer().equals("2")) {
            lineview.setVisibility(View.GONE);
            line_viewok.setVisibility(View.VISIBLE);
            questiondetails_bottom_layout.setVisibility(View.GONE);
        } else {
            line_viewok.setVisibility(View.GONE);
            lineview.setVisibility(View.VISIBLE);
            questiondetails_bottom_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first entry's count decides the layout. Below 3, a single prompt chip is shown.
     * Otherwise up to the first three entries are checked, and only those with a count of 3 or
     * more become chips. In that branch each color must be a string Color.parseColor accepts.
     */
    public void initBiaoQianData(List<BiaoqianBeab.DataBean> dataBiao) {
        if (dataBiao != null && dataBiao.size() > 0) {
            biaotxt.setText("标签：");
            mRadioGroup_content.removeAllViews();
            if (dataBiao.get(0).getCount() < 3) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.layout_biaoqian_item, null);
                TextView bqview = (TextView) v.findViewById(R.id.bqview);
                bqview.setBackgroundResource(R.drawable.gray_deek_round_bg);
                bqview.setTextColor(mContext.getResources().getColor(R.color.font_back));
                bqview.setText("点击为本题添加标签");
                bqview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showlog(dataBiao, v);
                    }
                });
                mRadioGroup_content.addView(bqview);
            } else {
                // Math.min keeps short lists in range. With counts 5, 2 and 4, entries 0 and 2
                // become chips and entry 1 is skipped.
                for (int i = 0; i < Math.min(3, dataBiao.size()); i++) {
                    if (dataBiao.get(i).getCount() >= 3) {
                        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_biaoqian_item, null);
                        TextView bqview = (TextView) v.findViewById(R.id.bqview);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The chip margin is 20 raw pixels.
                        layoutParams.rightMargin = 20;
                        // A chip reads as its label, a space, then its count, for example "name
                        // 5".
                        bqview.setText(dataBiao.get(i).getLabel() + " " + dataBiao.get(i).getCount());
                        bqview.setTextColor(Color.parseColor(dataBiao.get(i).getColor()));
                        bqview.setLayoutParams(layoutParams);
                        bqview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showlog(dataBiao, v);
                            }
                        });
                        mRadioGroup_content.addView(bqview);
                    }
                }
            }
        } else {
            mRadioGroup_content.removeAllViews();
            biaotxt.setText("标签：？");
        }
    }

    /**
     * Opens the label popup through XPopup. When the popup reports a result, the chips are redrawn
     * from the returned list, and the ids of entries whose user_label is "1" are joined with
     * commas and posted. Ids "4" and "9" give "4,9". If none are selected, an empty string is
     * still posted; a null or empty list posts nothing.
     */
    public void showlog(List<BiaoqianBeab.DataBean> list, View v) {
        LabelPopWindow chonggou = new LabelPopWindow(mContext, list, new BiaoqianInterface() {
            @Override
            public void mBiaoianLinster(List<BiaoqianBeab.DataBean> data, boolean isHui) {
                initBiaoQianData(data);
                StringBuilder stringBuilder = new StringBuilder();
                List<String> mList = new ArrayList<>();
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        // getUser_label is compared by calling equals on it, so every returned
                        // entry needs a non-null user_label.
                        if (data.get(i).getUser_label().equals("1")) {
                            mList.add(data.get(i).getId());
                        }
                    }
                    if (mList != null && mList.size() > 0) {
                        for (int j = 0; j < mList.size(); j++) {
                            stringBuilder.append(mList.get(j));
                            if (j < mList.size() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                    }
                    postBiaoqianData("" + mUpdateBean.getQuestion_id(), stringBuilder.toString(), data);
                }
            }
        });
        new XPopup.Builder(mContext)
                .asCustom(chonggou)
                .show();
    }


    /**
     * Posts the chosen label ids. Every result callback is empty, so neither success nor failure
     * changes the screen.
     */
    public void postBiaoqianData(String question_id, String lable, List<BiaoqianBeab.DataBean> data) {
        HttpParams params = new HttpParams();
        params.put("question_id", question_id);
        params.put("label_id", lable);
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.quizapp.example//question/main/userLabel", String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull String string) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_subject_item;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventThing<SubmitEvaluateBean> message) {
        // Reacts only to events tagged "evaluething" followed by this question's id, so events for
        // other questions on the same activity bus are ignored.
        if (message.getOnEventStr().equals("evaluething" + mUpdateBean.getQuestion_id())) {
            if (message.getOnEventMessage() != null && message.getOnEventMessage().size() > 0) {
                for (int t = 0; t < message.getOnEventMessage().size(); t++) {
                    for (int l = 0; l < mUpdateBean.getMinor_topic().size(); l++) {
                        // Sub-questions are matched to submitted topics by id; each match is
                        // marked as scored and given the sum of its score strings. Scores "2" and
                        // "3" give 5, and a null score list gives 0. A score string that is not an
                        // integer makes parseInt throw.
                        if (message.getOnEventMessage().get(t).getTopic_id().equals(mUpdateBean.getMinor_topic().get(l).getId())) {
                            mUpdateBean.getMinor_topic().get(l).setIs_score(1);
                            int zong = 0;
                            if (message.getOnEventMessage().get(t).getScore() != null) {
                                for (int k = 0; k < message.getOnEventMessage().get(t).getScore().size(); k++) {
                                    zong = zong + Integer.parseInt(message.getOnEventMessage().get(t).getScore().get(k).getScore());
                                }
                            }
                            mUpdateBean.getMinor_topic().get(l).setScore(zong);
                        }
                    }
                }
                // Page bundles are rebuilt so each SplitViewFragment argument carries the new
                // scores. The keys match those in getSplitData.
                List<BaseViewPagerAdapter.PagerInfo> listviewpages = new ArrayList<>();
                mTitleList = new String[mUpdateBean.getMinor_topic().size()];
                for (int i = 0; i < mUpdateBean.getMinor_topic().size(); i++) {
                    mTitleList[i] = "第" + (i + 1) + "问";
                    Bundle args = new Bundle();
                    args.putString("model", new Gson().toJson(mUpdateBean.getMinor_topic().get(i)).toString());
                    args.putString("models", new Gson().toJson(mUpdateBean.getMinor_topic()).toString());
                    args.putString("question_id", mUpdateBean.getQuestion_id());
                    args.putString("exam_id", "" + exam_id);
                    args.putString("titleimg", "" + mUpdateBean.getTitle_img());
                    args.putString("tihao", "" + mUpdateBean.getNumber());
                    args.putInt("submitans", mUpdateBean.getSubmitAns());
                    listviewpages.add(new BaseViewPagerAdapter.PagerInfo(mTitleList[i], SplitViewFragment.class, args));
                }
                // Refreshes the tabs, then swaps the adapter's page list and notifies it so the
                // pager rebuilds its pages.
                mCommonNavigator.notifyDataSetChanged();
                mBaseView.setPageInfo(listviewpages);
                mBaseView.notifyDataSetChanged();
            }
        }

    }

    // Dragging the handle resizes the bottom sheet and the spacer view together
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view3.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bottom_sheet1.getLayoutParams();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Adding the current spacer height means a drag starts from the size the sheet
                // already has.
                mPointerOffset = event.getRawY() + params.height;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging upward lowers raw Y and raises the height: a press at 1500 with a 300
                // spacer gives offset 1800, and moving to 1400 gives 400.
                int newHeight = (int) (mPointerOffset - event.getRawY());
                int min = Math.max(0, newHeight);
                // The sheet never gets shorter than the handle's measured height plus 100dp, so it
                // cannot be dragged closed.
                params2.height = Math.max(min, abbr.getMeasuredHeight() + CommonUtil.dip2px(getActivity(), 100));
                bottom_sheet1.setLayoutParams(params2);
                // The spacer copies the sheet height so the content above it moves with the sheet.
                params.height = params2.height;
                view3.setLayoutParams(params);
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // Returns true for every action; a view that did not consume the down event would not get
        // the move events that do the resizing.
        return true;
    }
}
