/*
 * Builds one analysis-question page as a self-inflating RelativeLayout: the constructor inflates
 * the layout, fills the header, and putDataView fetches labels, draws the statistics and
 * difficulty stars, toggles the answered/unanswered panels and builds a ViewPager of sub-question
 * fragments with a tab indicator. The user's "right"/"wrong" self-assessment and label choices are
 * posted through HttpManagerService, and successful replies update the shared
 * QuestionBean.DataBean, which initColor and initDoAndNoDo read to recolor the indicator and
 * switch panels. Each panel switch also sends the owner's Handler a message carrying the question
 * id. A touch listener on the drag handle resizes the bottom sheet and its spacer view together.
 */
package com.mivebex.nurse.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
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
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.Subjective.fragment.SplitViewFragment;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.bean.BiaoqianBeab;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.LabelPopWindow;
import com.mivebex.nurse.utils.ColorPhrase;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.interfaceIml.BiaoqianInterface;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnTouchListener only for the drag handle abbr, which is registered in initViews;
 * onTouch reads the layout params of view3 and bottom_sheet1, so both must already be inflated.
 */
public class SubjectiveDaHodler extends RelativeLayout implements View.OnTouchListener {
    private TextView souceText;
    public MagicIndicator magicIndicator;
    public WrapContentHeightViewPager mQuestionViewpager;
    public LinePagerIndicator mIPagerIndicator;
    public CommonNavigator mCommonNavigator;
    public BaseViewPagerAdapter mBaseView;
    public TextView zuoduil;
    public TextView zuocuol;
    private TextView questiondetails_tv_childTitle;
    private TextView questiondetails_tv_title_gufen;
    public NestedListView listview;
    public List<BaseViewPagerAdapter.PagerInfo> listviewpage;
    /**
     * Starts as an empty array so the navigator reports zero tabs when the question has no
     * sub-questions and getSplitData leaves it unchanged.
     */
    public String[] mTitleList = new String[0];
    /**
     * Mirrors the colour last applied to the indicator by initColor; it starts as the neutral
     * selected colour.
     */
    public int defcolor;
    public View view3;
    private LinearLayout linansData;
    public Activity mContext;
    /**
     * Index of the currently selected sub-question page, updated in onPageSelected and used to
     * restore the page after an answer is posted.
     */
    public int positio;
    public LinearLayout modeol;
    /**
     * Shared question model; dopostAnswerRight writes the owner's answer and correctness into it,
     * and initColor and initDoAndNoDo read them back.
     */
    private QuestionBean.DataBean mUpdateBean;
    public FragmentManager mFragmentManager;
    public ImageView floatButton;
    private RelativeLayout bottom_sheet1;
    private TextView questiontype;
    public MyScrollView myscorllview;
    /**
     * 分类，统计
     */
    private LinearLayout linbiaoqian;
    private TextView biaotxt;
    private Button questiondetails_btn_commentNum;
    private LinearLayout questiondetails_layout_diff;
    private TextView questiondetails_tv_statistics;
    private LinearLayout lineview;
    private RelativeLayout rl_column;
    private HorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    private LinearLayout ll_more_columns;
    private ImageView abbr;
    /**
     * 显示进度
     */
    private String total;
    /**
     * Shows "number/total" with the question number enlarged.
     */
    private TextView currenttxt;
    /**
     * Owner-supplied handler that receives a message with the question id each time initDoAndNoDo
     * runs.
     */
    private Handler handler;

    /**
     * exam_id and the handler are stored before initViews runs, because initViews calls
     * putDataView, whose getSplitData copies exam_id into every page bundle and whose
     * initDoAndNoDo sends to the handler.
     */
    public SubjectiveDaHodler(Activity mContext, QuestionBean.DataBean mUpdateBean, String total, String exam_id,
                              Handler mhandler, FragmentManager mFragmentManager) {
        super(mContext);
        this.mContext = mContext;
        this.mUpdateBean = mUpdateBean;
        this.total = total;
        this.exam_id = exam_id;
        this.handler = mhandler;
        this.mFragmentManager = mFragmentManager;
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        // Inflating with this as the parent attaches the layout directly to this RelativeLayout,
        // so bottom_sheet1's params are RelativeLayout.LayoutParams, as onTouch expects.
        View itemView = mLayoutInflater.inflate(R.layout.layout_subject_item, this);
        initViews(itemView);
    }

    protected void initViews(View itemView) {

        lineview = itemView.findViewById(R.id.lineview);
        questiondetails_tv_title_gufen = itemView.findViewById(R.id.questiondetails_tv_title_gufen);
        myscorllview = itemView.findViewById(R.id.myscorllview);

        linansData = itemView.findViewById(R.id.linansData);
        bottom_sheet1 = itemView.findViewById(R.id.bottom_sheet1);
        floatButton = itemView.findViewById(R.id.floatButton);
        // The floating button is hidden from the start and nothing here shows it again.
        floatButton.setVisibility(View.GONE);

        questiondetails_btn_commentNum = itemView.findViewById(R.id.questiondetails_btn_commentNum);
        questiondetails_layout_diff = itemView.findViewById(R.id.questiondetails_layout_diff);
        questiondetails_tv_statistics = itemView.findViewById(R.id.questiondetails_tv_statistics);
        linbiaoqian = itemView.findViewById(R.id.linbiaoqian);
        biaotxt = itemView.findViewById(R.id.biaotxt);


        rl_column = itemView.findViewById(R.id.rl_column);
        modeol = itemView.findViewById(R.id.modeol);
        zuoduil = itemView.findViewById(R.id.zuoduil);
        zuocuol = itemView.findViewById(R.id.zuocuol);

        mColumnHorizontalScrollView = itemView.findViewById(R.id
                .mColumnHorizontalScrollView);
        mRadioGroup_content = itemView.findViewById(R.id.mRadioGroup_content);
        ll_more_columns = itemView.findViewById(R.id.ll_more_columns);
        souceText = itemView.findViewById(R.id.souceText);
        magicIndicator = itemView.findViewById(R.id.magic_indicator);
        mQuestionViewpager = itemView.findViewById(R.id.viewpager);

        listview = itemView.findViewById(R.id.listview);
        questiontype = itemView.findViewById(R.id.questiontype);
        currenttxt = itemView.findViewById(R.id.currenttxt);
        view3 = itemView.findViewById(R.id.view3);
        questiondetails_tv_childTitle = itemView.findViewById(R.id.questiondetails_tv_childTitle);
        abbr = itemView.findViewById(R.id.abbr);
        // Only the handle view drives the bottom-sheet resize in onTouch.
        abbr.setOnTouchListener(this);
        questiontype.setText("分析题");
        try {
            // For a question numbered "3" out of "10" the text is "3/10" and the span covers only
            // "3", drawing it at 20dp; any exception here, such as a null number, leaves the
            // counter text unset.
            SpannableStringBuilder stringSpan3 = new SpannableStringBuilder(
                    mUpdateBean.getNumber() + "/" + total);
            //设置数字的字体样式
            TextAppearanceSpan strSpan = new TextAppearanceSpan(null, 0, CommonUtil.dip2px(mContext, 20),
                    null, null);
            // SPAN_EXCLUSIVE_INCLUSIVE keeps the larger size on characters later inserted at the
            // span's end, though the text is not edited after this.
            stringSpan3.setSpan(strSpan, 0, mUpdateBean.getNumber().length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            currenttxt.setText(stringSpan3);
        } catch (Exception e) {
        }

        questiondetails_tv_childTitle.setText(mUpdateBean.getNumber() + "." + mUpdateBean.getTitle());
        questiondetails_tv_title_gufen.setText(mUpdateBean.getQuestion_type());
        // Sets the neutral colour first; initColor replaces it once the indicator is created.
        defcolor = mContext.getResources().getColor(R.color.indicatorselectcolor);
        // Runs after every view lookup above, because putDataView and the methods it calls write
        // to those views.
        putDataView();
        zuoduil.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" marks the user's own answer as right and "0" as wrong; these strings are
                // sent as is_right and parsed back to an int on success.
                dopostAnswerRight("1");
            }
        });

        zuocuol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dopostAnswerRight("0");
            }
        });
    }



    /**
     * Refreshes the whole page from mUpdateBean: the label request is asynchronous, so labels may
     * be drawn after the statistics, panels and pager built by the later calls.
     */
    public void putDataView() {
        souceText.setText("来源：" + mUpdateBean.getSource());
        getBiaoData();
        initStaticData();//静态试图
        initDoAndNoDo();
        getSplitData();
    }


    /**
     * Scrolls the outer scroll view down by the sub-question list's measured height, bringing the
     * content below the list to the top after a page change.
     */
    public void scrollToView() {
        myscorllview.scrollTo(0, listview.getMeasuredHeight());
    }


    /**
     * Set in the constructor before initViews runs, and sent with answer posts and page bundles.
     */
    private String exam_id;

    /**
     * is_right答题正确和错误
     *
     * @param is_right
     */
    public void dopostAnswerRight(final String is_right) {
        // Posts question_id, is_right and exam_id; exam_id is concatenated to a string, so a null
        // id is sent as "null".
        HttpParams params = new HttpParams();
        params.put("question_id", mUpdateBean.getQuestion_id());
        params.put("is_right", "" + is_right);
        params.put("exam_id", "" + exam_id);
        Observable<String> request = HttpManagerService.request(mContext, HttpMethod.POST,
                HttpManageApi.postexamAnswerRightApi, String.class, params);
        request.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject mm = new JSONObject(s);
                            String code = mm.optString("code");
                            if (code.equals("200")) {
                                // The owner answer becomes "1" or "0", neither "" nor "2", so
                                // initDoAndNoDo now hides the answer buttons and shows the
                                // answered panel.
                                mUpdateBean.setOwnerAnswer(is_right);
                                mUpdateBean.setIsRight(Integer.parseInt(is_right));
                                initDoAndNoDo();
                                // Re-selects the page the user was on and redraws the tab titles
                                // so they reflect the new answer state.
                                mQuestionViewpager.setCurrentItem(positio);
                                mCommonNavigator.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds the sub-question list and one fragment page per sub-question; with no sub-questions
     * listviewpage stays null and mTitleList keeps its last value, so the navigator and adapter
     * are still created but normally show nothing.
     */
    public void getSplitData() {
        //listview 加载子问题
        if (mUpdateBean.getMinor_topic() != null && mUpdateBean.getMinor_topic().size() > 0) {
            CommAdapter<QuestionBean.DataBean.MinorTopic> minadapter = new CommAdapter<QuestionBean.DataBean.MinorTopic>(mUpdateBean
                    .getMinor_topic(), mContext, R.layout.item_ans) {
                @Override
                protected void convert(ViewHolder holder, QuestionBean.DataBean.MinorTopic item, int position) {
                    EditText ansid = holder.getView(R.id.ansid);
                    ImageView img = holder.getView(R.id.img);
                    ansid.setText(item.getTitle());
                    // Only a non-empty image URL shows the image view; others hide it, so a
                    // recycled row never keeps a previous row's image.
                    if (item != null && item.getTitle_img() != null && !item.getTitle_img().equals(""))
                    {
                        img.setVisibility(View.VISIBLE);
                        Glide.with(SubjectiveDaHodler.this.mContext).load(item.getTitle_img()).into(img);
                    }else {
                        img.setVisibility(View.GONE);
                    }

                }
            };
            listview.setAdapter(minadapter);
            listviewpage = new ArrayList<BaseViewPagerAdapter.PagerInfo>();
            // Titles are numbered from one, e.g. three sub-questions give "第1问", "第2问", "第3问".
            mTitleList = new String[mUpdateBean.getMinor_topic().size()];
            for (int i = 0; i < mUpdateBean.getMinor_topic().size(); i++) {
                mTitleList[i] = "第" + (i + 1) + "问";
                Bundle mBundle = new Bundle();
                // Each page receives its own sub-question and the full sub-question list as Gson
                // JSON, plus the parent's id, exam id, image, number and submit flag; null image
                // or number values become the text "null".
                mBundle.putString("model", new Gson().toJson(mUpdateBean.getMinor_topic().get(i)).toString());
                mBundle.putString("models", new Gson().toJson(mUpdateBean.getMinor_topic()).toString());
                mBundle.putString("question_id", mUpdateBean.getQuestion_id());
                mBundle.putString("exam_id", exam_id + "");
                mBundle.putString("titleimg", mUpdateBean.getTitle_img() + "");
                mBundle.putString("tihao", mUpdateBean.getNumber() + "");
                mBundle.putInt("submitans", mUpdateBean.getSubmitAns());
                listviewpage.add(new BaseViewPagerAdapter.PagerInfo(mTitleList[i], SplitViewFragment.class,
                        mBundle));
            }
        }

        mCommonNavigator = new CommonNavigator(mContext);
        // Pivot used by the navigator when scrolling the title strip to keep the selected title in
        // view.
        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The null check guards the count although mTitleList is initialised to an empty
                // array.
                return mTitleList == null ? 0 : mTitleList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mParams.leftMargin = CommonUtil.dip2px(mContext, 10);
                mParams.rightMargin = CommonUtil.dip2px(mContext, 20);

                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView
                        (context);
                simplePagerTitleView.setText(mTitleList[index]);
                simplePagerTitleView.setLayoutParams(mParams);
                simplePagerTitleView.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.text_normal_size));
                simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.indicatornormalcolor));
                // Normal and selected colours are the same, so selection is shown only by the
                // indicator line and the title's scale transition.
                simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.indicatornormalcolor));

                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps the pager to that index; onPageSelected then
                        // updates the selection state.
                        mQuestionViewpager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 20dp width below rather than the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Kept so onPageSelected can recolour the same indicator instance later.
                mIPagerIndicator = indicator;
                initColor(indicator);
                return indicator;
            }
        });

        magicIndicator.setNavigator(mCommonNavigator);
        mBaseView = new BaseViewPagerAdapter(mContext, mFragmentManager, listviewpage);
        mQuestionViewpager.setAdapter(mBaseView);
        // Keeps one page on each side of the current one alive.
        mQuestionViewpager.setOffscreenPageLimit(1);
        mQuestionViewpager.setCurrentItem(0);
        mQuestionViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded for dopostAnswerRight, which restores this page after a successful
                // post.
                positio = position;
                initColor(mIPagerIndicator);
                initDoAndNoDo();
                // Each page change recolours the indicator, re-evaluates the panels (sending
                // another handler message) and scrolls past the list.
                scrollToView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Feeds the pager's scroll events to the indicator so the line follows swipes.
        ViewPagerHelper.bind(magicIndicator, mQuestionViewpager);
    }

    /**
     * 设置tablayout 颜色
     *
     * @param indicator
     */
    public void initColor(LinePagerIndicator indicator) {
        // Owner answer "" or "2" counts as unanswered and gets the neutral colour; it must be
        // non-null because equals is called on it. Answered questions use green when isRight is 1
        // and red when 0; any other isRight leaves both the indicator and defcolor unchanged.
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

    /**
     * Correct rate is right*100/(right+wrong) as a double: 3 right and 1 wrong give 75.0, shown
     * through CommonUtil.getNumber. With no attempts the rate stays 0.0 and the text shows "0".
     */
    public void initStaticData() {
        Double coreDouble = 0.0;
        String core = "0";
        if ((mUpdateBean.getRight_count() + mUpdateBean.getWrong_count()) > 0) {
            coreDouble = (double) (mUpdateBean.getRight_count() * 100) / (mUpdateBean.getRight_count() + mUpdateBean.getWrong_count());
            core = CommonUtil.getNumber(coreDouble);
        }

        questiondetails_btn_commentNum.setText(mUpdateBean.getComment_count() + "评论");
        CharSequence son1 = ColorPhrase.from("统计：全部考生作答"
                + (mUpdateBean.getRight_count() + mUpdateBean.getWrong_count()) + "次，对"
                + mUpdateBean.getRight_count() + "次，正确率" + core + "%")
                .withSeparator("{}")
                .innerColor(-1094337)
                .outerColor(-16777216)
                .format();
        questiondetails_tv_statistics.setText(son1);

        /**
         * 设置星星
         */
        questiondetails_layout_diff.removeAllViews();
        TextView textView = new TextView(mContext);
        textView.setTextSize(12);
        textView.setTextColor(mContext.getResources().getColor(R.color.black));
        textView.setText("难度：");
        LinearLayout.LayoutParams mTXTParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margin is in raw pixels, not dp.
        mTXTParams.rightMargin = 10;
        textView.setLayoutParams(mTXTParams);
        questiondetails_layout_diff.addView(textView);
        //0~30 30~60 60~80~ 80~95 95~100
        int diff = 4;
        if (coreDouble > 95) {
            diff = 1;
        } else if (coreDouble > 80) {
            diff = 2;
        } else if (coreDouble > 60) {
            diff = 3;
        } else if (coreDouble > 30) {
            diff = 4;
        } else {
            diff = 5;
        }
        // Always adds five stars, the first diff of them yellow and the rest grey.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(mContext);
            if (i < diff) {
                imageView.setImageResource(R.drawable.icon_star_yellow);
            } else {
                imageView.setImageResource(R.drawable.icon_star_gary);
            }
            questiondetails_layout_diff.addView(imageView);
        }
    }

    /**
     * 获取标签数据
     */
    public void getBiaoData() {
        // Fetches this question's labels; on code "200" the list is drawn and the more button
        // opens the label popup with that same list, while another code or a network error shows
        // "标签：？" and clears the chips.
        HttpParams params = new HttpParams();
        params.put("question_id", mUpdateBean.getQuestion_id());
        Observable<BiaoqianBeab> request = HttpManagerService.request(mContext, HttpMethod.POST,
                "http://app.example//question/main/label", BiaoqianBeab.class, params);
        request.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BiaoqianBeab>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BiaoqianBeab value) {
                if (value.getCode().equals("200")) {
                    //初始化试图
                    final List<BiaoqianBeab.DataBean> mList = value.getData();
                    initBiaoQianData(mList);
                    // The listener captures this response's list, so each reload replaces it with
                    // the newest data.
                    ll_more_columns.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //展示
                            showlog(mList, v);
                        }
                    });
                } else {
                    biaotxt.setText("标签：？");
                    mRadioGroup_content.removeAllViews();
                }
            }

            @Override
            public void onError(Throwable e) {
                biaotxt.setText("标签：？");
                mRadioGroup_content.removeAllViews();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Unanswered questions ("" or "2") show the answer buttons and hide the answered panel and
     * send what 3; any other owner answer reverses both and sends what 4, each with the question
     * id as obj.
     */
    public void initDoAndNoDo() {
        linansData.setVisibility(View.VISIBLE);
        Message mMessage;
        if (mUpdateBean.getOwnerAnswer().equals("") || mUpdateBean.getOwnerAnswer().equals("2")) {
            modeol.setVisibility(View.VISIBLE);
            lineview.setVisibility(View.GONE);
            // Message.obtain reuses a pooled message; once sent it belongs to the handler's queue.
            mMessage = Message.obtain();
            mMessage.obj = mUpdateBean.getQuestion_id();
            mMessage.what = 3;
            handler.sendMessage(mMessage);
        } else {
            modeol.setVisibility(View.GONE);
            lineview.setVisibility(View.VISIBLE);
            mMessage = Message.obtain();
            mMessage.obj = mUpdateBean.getQuestion_id();
            mMessage.what = 4;
            handler.sendMessage(mMessage);
        }
    }


    /**
     * 展示标签列表
     *
     * @param mList
     */
    public void initBiaoQianData(final List<BiaoqianBeab.DataBean> mList) {
        // If the first label's count is below 3, a single prompt chip inviting the user to add a
        // label replaces all chips. Otherwise up to the first three labels are checked and each
        // with count 3 or more gets a chip "label count": counts 5, 4, 2, 7 show only the first
        // two, and the fourth is never checked.
        if (mList != null && mList.size() > 0) {
            biaotxt.setText("标签：");
            mRadioGroup_content.removeAllViews();
            if (mList.get(0).getCount() < 3) {
                LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
                View itemView = mLayoutInflater.inflate(R.layout.layout_biaoqian_item, null);
                TextView bqview = itemView.findViewById(R.id.bqview);
                bqview.setBackgroundResource(R.drawable.gray_deek_round_bg);
                bqview.setTextColor(mContext.getResources().getColor(R.color.font_back));
                bqview.setText("点击为本题添加标签");
                bqview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showlog(mList, v);
                    }
                });
                mRadioGroup_content.addView(bqview);
            } else {
                for (int i = 0; i < Math.min(3, mList.size()); i++) {
                    if (mList.get(i).getCount() >= 3) {
                        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
                        View itemView = mLayoutInflater.inflate(R.layout.layout_biaoqian_item, null);
                        TextView bqview = itemView.findViewById(R.id.bqview);
                        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        mParams.rightMargin = 20;
                        bqview.setText(mList.get(i).getLabel() + " " + mList.get(i).getCount());
                        // Color.parseColor throws IllegalArgumentException for a colour string it
                        // cannot parse.
                        bqview.setTextColor(Color.parseColor(mList.get(i).getColor()));
                        bqview.setLayoutParams(mParams);
                        bqview.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showlog(mList, v);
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
     * Opens the label popup through XPopup. When the popup reports a list, the chips are redrawn
     * from it at once, then the ids of labels whose user_label is "1" are joined with commas (ids
     * 4 and 9 give "4,9") and posted; an empty selection still posts an empty label_id, while a
     * null or empty list posts nothing.
     */
    public void showlog(List<BiaoqianBeab.DataBean> mList, View v) {
        LabelPopWindow mLabelPopWindow = new LabelPopWindow(mContext,
                mList, new BiaoqianInterface() {
            @Override
            public void mBiaoianLinster(List<BiaoqianBeab.DataBean> list, boolean isanother) {
                //重新加载该标签
                initBiaoQianData(list);
                StringBuilder mm = new StringBuilder();
                List<String> datas = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getUser_label().equals("1")) {
                            datas.add(list.get(i).getId());
                        }
                    }
                    if (datas != null && datas.size() > 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            mm.append(datas.get(i));
                            if (i < (datas.size() - 1)) {
                                mm.append(",");
                            }
                        }
                    }
                    postBiaoqianData("" + mUpdateBean.getQuestion_id(), mm.toString(), list);
                }
            }
        });
        new XPopup.Builder(mContext).asCustom(mLabelPopWindow).show();
    }

    /**
     * 绑定标签数据
     *
     * @param question_id
     * @param label_id
     */
    public void postBiaoqianData(String question_id, String label_id, final List<BiaoqianBeab.DataBean> mlist) {
        // The chips were already redrawn from the user's choice; a reply without code "200", an
        // unparseable reply or a network error reloads labels from the server so the chips match
        // its state again.
        HttpParams params = new HttpParams();
        params.put("question_id", question_id);
        params.put("label_id", label_id);
        Observable<String> request = HttpManagerService.request(mContext, HttpMethod.POST,
                "http://app.example//question/main/userLabel", String.class, params);
        request.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {
                try {
                    if (!"200".equals(new JSONObject(value).optString("code"))) {
                        getBiaoData();
                    }
                } catch (Exception e) {
                    getBiaoData();
                }
            }

            @Override
            public void onError(Throwable e) {
                getBiaoData();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The casts require view3 to sit in a LinearLayout and bottom_sheet1 in this
        // RelativeLayout.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view3
                .getLayoutParams();
        LayoutParams mParams = (LayoutParams) bottom_sheet1
                .getLayoutParams();
        // Masking drops the pointer index so multi-touch action codes still match the
        // single-pointer constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                float desY = event.getRawY();
                mPointerOffset = desY + param.height;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mParams.height = Math.max(Math.max(0, (int) (mPointerOffset - event.getRawY
                        ())), abbr.getMeasuredHeight());
                bottom_sheet1.setLayoutParams(mParams);//设置最小高度是回正
                // The spacer is kept the same height as the sheet, so content above is laid out as
                // if the sheet took that space.
                param.height = mParams.height;
                view3.setLayoutParams(param);
                break;
            }
        }
        // Consuming every event, including ACTION_DOWN, keeps later MOVE events coming to the
        // handle.
        return true;
    }

    /**
     * Press-time anchor combining raw Y and the spacer height; only ACTION_MOVE reads it.
     */
    private float mPointerOffset;
}
