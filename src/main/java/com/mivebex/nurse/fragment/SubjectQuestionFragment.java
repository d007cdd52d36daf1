/*
 * Shows one multiple-choice question inside the paging host activity and lets the user pick
 * options, submit an answer, and open comments, notes, labels, favorites and media. Arguments
 * carry a question bean that every method reads and changes in place: the type codes on its
 * options are both the selection state and the result marks the option list draws. On its own,
 * each option-click and submit path runs in one of two modes: immediate feedback, where a submit
 * reveals the analysis and marks the options, or test mode, where clicking an option posts the
 * answer at once and the analysis stays hidden. Every network call runs on the IO scheduler and is
 * handled on the main thread, where the statistics and label responses redraw their parts of the
 * screen. The host activity pushes the current page index through a callback, and note changes
 * arrive as string events on the activity-scoped bus.
 */
package com.mivebex.nurse.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.ErrorCorrectionActivity;
import com.mivebex.nurse.activity.NoteNewActivity;
import com.mivebex.nurse.activity.PublicCommentActivity;
import com.mivebex.nurse.activity.SubQuestionMainActivity;
import com.mivebex.nurse.activity.questionsheet.adapter.QuestionVideoViewpagerAdapter;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.ViewHolder;
import com.mivebex.nurse.bean.BiaoqianBeab;
import com.mivebex.nurse.bean.NoteBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.bean.QuestionDataStaticSetListBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.LabelPopWindow;
import com.mivebex.nurse.popwondow.NotePopWindow;
import com.mivebex.nurse.utils.ColorPhrase;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.ImageLoaderUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.StickerSpan;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.interfaceIml.BiaoqianInterface;
import com.mivebex.nurse.utils.interfaceIml.DomoIml;
import com.mivebex.nurse.utils.interfaceIml.NoteListener;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.widget.CirclePoint;
import com.mivebex.nurse.widget.NestedListView;
import com.mivebex.nurse.widget.TextClick;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Registers itself with the host as its position listener, so the page counter in the header
 * follows the host's paging.
 */
public class SubjectQuestionFragment extends BaseFragment implements View.OnClickListener, SubQuestionMainActivity.CurronPositionLister {

    /**
     * Draws the bean's option list, picking each row's icon from that option's type code; it must
     * be told to redraw after any code that changes those codes.
     */
    private CommAdapter<QuestionBean.DataBean.OptionBean> mAdapter;
    private TextView mSourceView;
    private TextView mQuestionStaticsView;
    private LinearLayout mBiaoMoreView;
    private TextView mBiaoTxtView;
    private LinearLayout mRadioView;
    private LinearLayout mQuestionDiffView;
    private CirclePoint circlepoint;
    private LinearLayout mLineQuestionView;
    private CardView jiexi;
    private ImageView mTitleImg;
    private TextView mQuestionTitle, mQuestionCurrent;
    private TextView mQuestionType;
    private NestedListView mQuestionListView;
    private Button mQuestionCommentBtn;
    private RelativeLayout mRelQuestionVideoView;
    private ViewPager viewpager_question_video;
private CardView mCardVideoView;
    private RelativeLayout relButtomLayoutView;
    private Button submitview;
    private Button btn_comment;
    /**
     * State shared by all methods: option type codes, the user's answer, the right/wrong flag and
     * the loaded statistics are all read and overwritten on this one object.
     */
    private QuestionBean.DataBean mUpdateBean;
    /**
     * Shown after the slash in the page counter; kept as given in the arguments, with "0" used
     * only when no arguments exist.
     */
    private String total;
    /**
     * "0" makes the counter use sort_num and puts the question number in the title; any other
     * value uses year_sort and leaves the number out.
     */
    private String qbType = "0";
    /**
     * The values "search" and "commentme" force immediate-feedback mode in every mode check,
     * whatever the stored test-mode flag says.
     */
    private String type = "";
    /**
     * Number shown before the slash and at the start of the title; the host replaces it through
     * mCurronPositionLister.
     */
    private int mCurrentItem = 0;

    /**
     * Supplies the layout that BaseFragment inflates; every view looked up in initViews must exist
     * in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qdetail;
    }

    /**
     * One Drawable instance shared by every page-reference icon; getRestoreStr resets its bounds
     * on each call, so all spans built from it draw at the most recent size.
     */
    private Drawable drawable;
    private ColorStateList redColors;
    private TextView questiondetails_tv_Answer, questiondetails_tv_outline;
    /**
     * Passed to every bold span in the analysis and restore text, so matched phrases are drawn
     * black as well as bold.
     */
    private ColorStateList blackColors;
    private ColorStateList grayColors;
    private TextView questiondetails_tv_content_ques1;
    private TextView questiondetails_tv_content_ques;
    private TextView questiondetails_tv_contents;
    private TextView tv_correction;

    private ImageView questiondetails_btn_zantong, questiondetails_btn_centerMsg, questiondetails_btn_collect, questiondetails_btn_edit;

    @Override
    protected void initViews(ViewHolder viewHolder, View rootView) {
        // Registration on the activity-scoped bus is undone in onDestroy; the cast on the next
        // line means the host must be SubQuestionMainActivity or a ClassCastException is thrown
        // here.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        ((SubQuestionMainActivity) getActivity()).setmCurronPositionLister(this);
        mQuestionType = (TextView) viewHolder.get(R.id.questiontype);
        mQuestionCurrent = (TextView) viewHolder.get(R.id.currenttxt);
        mQuestionTitle = (TextView) viewHolder.get(R.id.questiondetails_tv_childTitle);
        mTitleImg = (ImageView) viewHolder.get(R.id.imgtitle);
        mQuestionListView = (NestedListView) viewHolder.get(R.id.questiondetails_listView);
        mLineQuestionView = (LinearLayout) viewHolder.get(R.id.lineview);
        mQuestionCommentBtn = (Button) viewHolder.get(R.id.questiondetails_btn_commentNum);
        mQuestionCommentBtn.setOnClickListener(this);
        mQuestionDiffView = (LinearLayout) viewHolder.get(R.id.questiondetails_layout_diff);
        mQuestionStaticsView = (TextView) viewHolder.get(R.id.questiondetails_tv_statistics);
        jiexi = (CardView) viewHolder.get(R.id.jiexi);
        mBiaoTxtView = (TextView) viewHolder.get(R.id.biaotxt);
        mRadioView = (LinearLayout) viewHolder.get(R.id.mRadioGroup_content);
        mBiaoMoreView = (LinearLayout) viewHolder.get(R.id.ll_more_columns);
        mSourceView = (TextView) viewHolder.get(R.id.souceText);
        mCardVideoView= (CardView) viewHolder.get(R.id.cardvideo);
        mRelQuestionVideoView = (RelativeLayout) viewHolder.get(R.id.rl_question_video);
        viewpager_question_video = (ViewPager) viewHolder.get(R.id.viewpager_question_video);
        circlepoint = (CirclePoint) viewHolder.get(R.id.circlepoint);
        tv_correction = (TextView) viewHolder.get(R.id.tv_correction);
        questiondetails_tv_Answer = (TextView) viewHolder.get(R.id.questiondetails_tv_Answer);
        questiondetails_tv_outline = (TextView) viewHolder.get(R.id.questiondetails_tv_outline);

        questiondetails_tv_content_ques1 = (TextView) viewHolder.get(R.id.questiondetails_tv_content_ques1);
        questiondetails_tv_content_ques = (TextView) viewHolder.get(R.id.questiondetails_tv_content_ques);
        questiondetails_tv_contents = (TextView) viewHolder.get(R.id.questiondetails_tv_contents);
        relButtomLayoutView = (RelativeLayout) viewHolder.get(R.id.relview);
        submitview = (Button) viewHolder.get(R.id.submitview);
        submitview.setOnClickListener(this);
        submitview.setBackgroundColor(mContext.getResources().getColor(R.color.sumitcolor));

        questiondetails_btn_zantong = (ImageView) viewHolder.get(R.id.questiondetails_btn_zantong);
        questiondetails_btn_centerMsg = (ImageView) viewHolder.get(R.id.questiondetails_btn_centerMsg);
        questiondetails_btn_collect = (ImageView) viewHolder.get(R.id.questiondetails_btn_collect);
        questiondetails_btn_edit = (ImageView) viewHolder.get(R.id.questiondetails_btn_edit);
        btn_comment = (Button) viewHolder.get(R.id.btn_comment);
        // Without arguments a blank bean is used and the counter falls back to "0" total and item
        // 1.
        Bundle bundle = this.getArguments();
        mUpdateBean = bundle != null ? (QuestionBean.DataBean) bundle.getSerializable("questionBean") : new QuestionBean.DataBean();
        total = bundle != null ? bundle.getString("total") : "0";
        qbType = bundle != null ? bundle.getString("qbType") : "0";
        type = bundle != null ? bundle.getString("type") : "";
        // With arguments present but no "mCurrentItem" key, getInt returns 0 rather than the
        // default of 1 used when there are no arguments.
        mCurrentItem = bundle != null ? bundle.getInt("mCurrentItem") : 1;
        drawable = mContext.getResources().getDrawable(R.drawable.huanyuan);
        redColors = mContext.getResources().getColorStateList(R.color.question_red_color);
        blackColors = mContext.getResources().getColorStateList(R.color.black);
        grayColors = mContext.getResources().getColorStateList(R.color.font_gray);
        btn_comment.setOnClickListener(this);
        tv_correction.setOnClickListener(this);

        questiondetails_btn_centerMsg.setOnClickListener(this);
        questiondetails_btn_zantong.setOnClickListener(this);
        questiondetails_btn_collect.setOnClickListener(this);
        questiondetails_btn_edit.setOnClickListener(this);

        // Type "1" gets the single-choice label; every other value gets the multiple-choice label.
        if (mUpdateBean.getType().equals("1")) {
            mQuestionType.setText("单选题");
        } else {
            mQuestionType.setText("多选题");
        }
        mSourceView.setText("来源：" + mUpdateBean.getSource());
        // Runs before initSelectData so that, for an already-answered question, initSelectedAnsed
        // has rewritten the option type codes before the adapter first draws them.
        initSubViewData();
        putDataTitle();

        // Commas are stripped from the stored answer, so "A,C" is shown as "AC"; the result goes
        // through Html.fromHtml, so markup in the answer is rendered.
        String ansered = "答案: " + mUpdateBean.getAnswer().replaceAll(",", "");
        questiondetails_tv_Answer.setText(Html.fromHtml(ansered));
        // The outline line is shown only when the outline text is non-empty, with a red bracketed
        // prefix added before it.
        if (!mUpdateBean.getOutlines().equals("")) {
            String outline = "<font color='#ef4d3f'>[大纲考点]  </font>" + mUpdateBean.getOutlines();
            questiondetails_tv_outline.setText(Html.fromHtml(outline));
            questiondetails_tv_outline.setVisibility(View.VISIBLE);
        } else {
            questiondetails_tv_outline.setVisibility(View.GONE);
        }
        initRestoreData();
        initAnsData();
        initSelectData();
        initTitleImg();
        // Drawn first with whatever statistics the bean already holds, usually none, which shows
        // placeholders; getStaticsData draws again when the server answers.
        initStaticData();
        getBiaoData();
        getStaticsData();
        initVideoData();
    }

    /**
     * Redraws the "current/total" counter and the title; it is called on creation and again
     * whenever the host reports a new position.
     */
    public void putDataTitle() {
        try {
            // The length of this string decides how many leading characters of the counter get the
            // larger text size.
            String currentFront = "0".equals(qbType) ? mUpdateBean.getSort_num() : mUpdateBean.getYear_sort();
            SpannableStringBuilder builder = new SpannableStringBuilder(mCurrentItem + "/" + total);
            TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.NORMAL, CommonUtil.dip2px(getActivity(), 20), null, null);
            // Example: mCurrentItem 12, total "300" and sort_num "12" gives "12/300" with "12"
            // drawn at 20dp; if currentFront were longer than the counter text, setSpan throws and
            // the catch below skips the counter update.
            builder.setSpan(span, 0, currentFront.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            mQuestionCurrent.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With qbType "0" the title reads position, dot, number, title; otherwise position, dot,
        // title.
        mQuestionTitle.setText("0".equals(qbType) ? mCurrentItem + "." + mUpdateBean.getNumber() + mUpdateBean.getTitle() : mCurrentItem + "." + mUpdateBean.getTitle());
    }

    /**
     * Fetches answer statistics for this question and, on success, stores the matching entry in
     * the bean and redraws the statistics block.
     */
    public void getStaticsData() {
        HttpParams params = new HttpParams();
        params.put("question_id", mUpdateBean.getQuestion_id());
        params.put("module_type", "1");
        HttpManagerService.request(mContext, HttpMethod.POST,
                "http://nurse-api.example//question/main/statQuestion",
                QuestionDataStaticSetListBean.class,
                params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QuestionDataStaticSetListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(QuestionDataStaticSetListBean mQuestionDataStaticSetListBean) {
                        // Only a response code of "200" is used; any other code leaves the
                        // placeholders from initStaticData in place.
                        if (mQuestionDataStaticSetListBean.getCode().equals("200")) {
                            if (mQuestionDataStaticSetListBean != null && mQuestionDataStaticSetListBean.getData() != null && mQuestionDataStaticSetListBean.getData().size() > 0) {
                                for (int i = 0; i < mQuestionDataStaticSetListBean.getData().size(); i++) {
                                    // The response is a list, so each entry is matched by question
                                    // id and only a matching entry is stored; if several match,
                                    // each one is stored and drawn in turn and the last wins.
                                    if (mQuestionDataStaticSetListBean.getData().get(i).getQuestion_id().equals(mUpdateBean.getQuestion_id())) {
                                        mUpdateBean.setmStaticsData(mQuestionDataStaticSetListBean.getData().get(i));
                                        initStaticData();
                                    }
                                }
                            }

                        }

                    }

                    // Failures are ignored, so the screen keeps whatever statistics it already
                    // showed.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Fills the statistics text, the difficulty stars and the four action icons from the bean's
     * statistics, or shows question-mark placeholders when none have loaded.
     */
    public void initStaticData() {//统计 star 显示
        if (mUpdateBean.getmStaticsData() != null) {
            Double rate = 0.0;
            String ratestr = "0";
            // The all-users rate stays 0.0 and its text "0" when nobody has answered, which avoids
            // dividing by zero.
            if (mUpdateBean.getmStaticsData().getRight_count() + mUpdateBean.getmStaticsData().getWrong_count() > 0) {
                // Example: 30 right and 10 wrong gives 30*100/40 = 75.0.
                rate = (double) (mUpdateBean.getmStaticsData().getRight_count() * 100) / (mUpdateBean.getmStaticsData().getRight_count() + mUpdateBean.getmStaticsData().getWrong_count());
                ratestr = CommonUtil.getNumber(rate);
            }
            mQuestionCommentBtn.setText(mUpdateBean.getmStaticsData().getComment_count() + "评论");
            CharSequence charSequence;
            // The personal part is filled only when the user has at least one attempt; otherwise
            // it is printed as question marks.
            if (mUpdateBean.getmStaticsData().getAnswer().getRight_count() + mUpdateBean.getmStaticsData().getAnswer().getWrong_count() > 0) {
                // ColorPhrase uses the braces as separators, so only the personal figures inside
                // them take the inner color and the rest is black.
                String content = "统计：本题" + mUpdateBean.getmStaticsData().getCollection_count() + "人收藏，全部考生作答" + (mUpdateBean.getmStaticsData().getRight_count() + mUpdateBean.getmStaticsData().getWrong_count()) + "次，对" + (mUpdateBean.getmStaticsData().getRight_count()) + "次，正确率" + ratestr + "%，本人作答{" + (mUpdateBean.getmStaticsData().getAnswer().getRight_count() + mUpdateBean.getmStaticsData().getAnswer().getWrong_count()) + "}次，对{" + mUpdateBean.getmStaticsData().getAnswer().getRight_count() + "}次，正确率{" + CommonUtil.getNumber((double) (mUpdateBean.getmStaticsData().getAnswer().getRight_count() * 100) / (mUpdateBean.getmStaticsData().getAnswer().getRight_count() + mUpdateBean.getmStaticsData().getAnswer().getWrong_count())) + "%}";
                // The personal figures turn red when the all-users rate is higher than the user's
                // own rate, and green otherwise; example: all-users 75.0 against personal 1 right
                // in 2 attempts, 50.0, gives red.
                if (rate > (double) (mUpdateBean.getmStaticsData().getAnswer().getRight_count() * 100) / (mUpdateBean.getmStaticsData().getAnswer().getRight_count() + mUpdateBean.getmStaticsData().getAnswer().getWrong_count())) {
                    charSequence = ColorPhrase.from(content).withSeparator(("{}")).innerColor(0xffef4d3f).outerColor(Color.BLACK).format();
                    mQuestionStaticsView.setText(charSequence);
                } else {
                    charSequence = ColorPhrase.from(content).withSeparator(("{}")).innerColor(0xff5eae06).outerColor(Color.BLACK).format();
                    mQuestionStaticsView.setText(charSequence);
                }
            } else {
                // Without personal attempts the placeholders are always drawn in red.
                String content = "统计：本题" + mUpdateBean.getmStaticsData().getCollection_count() + "人收藏，全部考生作答" + (mUpdateBean.getmStaticsData().getRight_count() + mUpdateBean.getmStaticsData().getWrong_count()) + "次，对" + (mUpdateBean.getmStaticsData().getRight_count()) + "次，正确率" + ratestr + "%，本人作答{?}次，对{?}次，正确率{?%}";
                charSequence = ColorPhrase.from(content).withSeparator(("{}")).innerColor(0xffef4d3f).outerColor(Color.BLACK).format();
                mQuestionStaticsView.setText(charSequence);
            }
            // 根据正确率显示难度星级
            mQuestionDiffView.removeAllViews();
            TextView title = new TextView(mContext);
            title.setTextSize(12);
            title.setTextColor(mContext.getResources().getColor(R.color.black));
            title.setText("难度：");
            LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            l1.rightMargin = 10;
            title.setLayoutParams(l1);
            mQuestionDiffView.addView(title);
            // A higher correct rate means fewer yellow stars: example 75.0 is not above 80 but is
            // above 60, giving 3; a rate of 0, including no attempts, gives 5.
            int star = 4;
            if (rate > 95) {
                star = 1;
            } else if (rate > 80) {
                star = 2;
            } else if (rate > 60) {
                star = 3;
            } else if (rate > 30) {
                star = 4;
            } else {
                star = 5;
            }
            // Always five stars: the first star-count are yellow and the rest gray.
            for (int i = 0; i < 5; i++) {
                ImageView view = new ImageView(mContext);
                view.setImageResource(i < star ? R.drawable.icon_star_yellow : R.drawable.icon_star_gary);
                mQuestionDiffView.addView(view);
            }
            // Each flag that equals 0 shows the default icon; any other value shows the pressed
            // icon.
            if (mUpdateBean.getmStaticsData().getIs_note() == 0) {
                noNoteimg();
            } else {
                haveNoteimg();
            }
            if (mUpdateBean.getmStaticsData().getIs_collection() == 0) {
                noCollectimg();
            } else {
                havaCollectimg();
            }
            if (mUpdateBean.getmStaticsData().getIs_comment() == 0) {
                noCommingimg();
            } else {
                havaCommingimg();
            }
            if (mUpdateBean.getmStaticsData().getIs_praise() == 0) {
                noParise();
            } else {
                haveParise();
            }
        } else {//为空的时候
            mQuestionCommentBtn.setText("?评论");
            mQuestionStaticsView.setText("统计：本题?人收藏，全部考生作答?次，对?次，正确率?%，本人作答?次，对?次，正确率?%");
            mQuestionDiffView.removeAllViews();
            TextView title = new TextView(mContext);
            title.setTextSize(12);
            title.setTextColor(mContext.getResources().getColor(R.color.black));
            title.setText("难度：?");
            LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            l1.rightMargin = 10;
            title.setLayoutParams(l1);
            mQuestionDiffView.addView(title);
        }
    }

    /**
     * Shows the media pager only when media_img is non-empty, building one page per
     * comma-separated entry.
     */
    public void initVideoData() {
        if (mUpdateBean.getMedia_img().equals("")) {
            mRelQuestionVideoView.setVisibility(View.GONE);
        } else {
            mRelQuestionVideoView.setVisibility(View.VISIBLE);
            try {
                circlepoint.removeAllViews();
                String media = mUpdateBean.getMedia_img();
                int count = 1;
                if (!TextUtils.equals(media, "")) {
                    // Example: "a,b,c" gives three pages and a three-dot indicator; a single entry
                    // gives one page and no dots.
                    String[] dataList = media.split(",");
                    if (dataList != null && dataList.length > 0) {
                        count = dataList.length;
                        final int finalCount = count;
                        // The dot indicator is set up only for more than one page; its views were
                        // cleared above either way.
                        if (count > 1) {
                            circlepoint.setCount(count);
                            circlepoint.initViewData();
                            circlepoint.invalidate();
                        }
                        // Long.parseLong throws NumberFormatException for a non-numeric question
                        // id, which the catch below prints, leaving the section visible but
                        // without an adapter.
                        QuestionVideoViewpagerAdapter mViewPagerAdapter = new QuestionVideoViewpagerAdapter(mContext, dataList, Long.parseLong(mUpdateBean.getQuestion_id()), 2, "10");
                        viewpager_question_video.setAdapter(mViewPagerAdapter);
                        // Adds a listener rather than replacing one, so each call to this method
                        // adds another; it is called once, from initViews.
                        viewpager_question_video.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                // Scroll progress is forwarded to the dots only when they were set
                                // up.
                                if (finalCount > 1) {
                                    circlepoint.setonPageScrolled(position, positionOffset, positionOffsetPixels);
                                }
                            }

                            @Override
                            public void onPageSelected(int position) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * These eight setters only swap the icon of one action button between its default and pressed
     * image; the statistics flags and the collect and note handlers decide which to call.
     */
    public void noNoteimg() {
        questiondetails_btn_edit.setImageResource(R.drawable.nimgdefault);

    }

    public void haveNoteimg() {
        questiondetails_btn_edit.setImageResource(R.drawable.nimgpress);
    }

    public void havaCommingimg() {
        questiondetails_btn_centerMsg.setImageResource(R.drawable.comimgpress);
    }

    public void noCommingimg() {
        questiondetails_btn_centerMsg.setImageResource(R.drawable.comimgdefault);
    }

    public void noParise() {
        questiondetails_btn_zantong.setImageResource(R.drawable.pimgdefault);
    }

    public void haveParise() {
        questiondetails_btn_zantong.setImageResource(R.drawable.pimgpress);
    }

    public void noCollectimg() {
        questiondetails_btn_collect.setImageResource(R.drawable.cimgdefault);
    }

    public void havaCollectimg() {
        questiondetails_btn_collect.setImageResource(R.drawable.cimgpress);
    }

    /**
     * Loads the labels for this question and draws them, also wiring the "more" area to the same
     * label popup.
     */
    public void getBiaoData() {
        HttpParams params = new HttpParams();
        params.put("question_id", mUpdateBean.getQuestion_id());
        HttpManagerService.request(mContext, HttpMethod.POST,
                "http://nurse-api.example//question/main/label", BiaoqianBeab.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BiaoqianBeab>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(BiaoqianBeab mBiaoqianBeab) {
                        // A "200" code draws the labels; any other code shows the question-mark
                        // placeholder and clears the row.
                        if (mBiaoqianBeab.getCode().equals("200")) {
                            List<BiaoqianBeab.DataBean> dataBiao = mBiaoqianBeab.getData();
                            initBiaoQianData(dataBiao);
                            // The list captured here is the one from this response; later edits
                            // made in the popup come back through the popup's callback, not
                            // through this variable.
                            mBiaoMoreView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showlog(dataBiao, v);

                                }
                            });
                        } else {
                            mBiaoTxtView.setText("标签：？");
                            mRadioView.removeAllViews();
                        }
                    }

                    // A network failure shows the same placeholder as a non-"200" code.
                    @Override
                    public void onError(Throwable e) {
                        mBiaoTxtView.setText("标签：？");
                        mRadioView.removeAllViews();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Rebuilds the label row from scratch; it is called with the server list and again with the
     * list the popup returns.
     */
    public void initBiaoQianData(List<BiaoqianBeab.DataBean> dataBiao) {
        if (dataBiao != null && dataBiao.size() > 0) {
            mBiaoTxtView.setText("标签：");
            mRadioView.removeAllViews();
            // Only the first entry's count decides the branch: below 3 the row shows a single
            // prompt chip, otherwise the qualifying labels are shown.
            if (dataBiao.get(0).getCount() < 3) {
                //点击添加标签
                TextView textView3 = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_biaoqian_item, null).findViewById(R.id.bqview);
                textView3.setBackgroundResource(R.drawable.gray_deek_round_bg);
                textView3.setTextColor(mContext.getResources().getColor(R.color.font_back));
                textView3.setText("点击为本题添加标签");
                textView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showlog(dataBiao, v);
                    }
                });
                mRadioView.addView(textView3);
            } else {
                // At most indexes 0 to 2 are read, fewer when the list is shorter. Labels with a
                // count below 3 are skipped.
                for (int i = 0; i < Math.min(3, dataBiao.size()); i++) {
                    if (dataBiao.get(i).getCount() >= 3) {
                        View item = LayoutInflater.from(mContext).inflate(R.layout.layout_biaoqian_item, null);
                        final TextView textView4 = (TextView) item.findViewById(R.id.bqview);
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        p.rightMargin = 20;
                        textView4.setText(dataBiao.get(i).getLabel() + " " + dataBiao.get(i).getCount());
                        // Color.parseColor throws IllegalArgumentException for a color string it
                        // cannot parse, which is not caught here.
                        textView4.setTextColor(Color.parseColor(dataBiao.get(i).getColor()));
                        textView4.setLayoutParams(p);
                        textView4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showlog(dataBiao, v);
                            }
                        });
                        mRadioView.addView(textView4);
                    }
                }
            }

        } else {
            // An empty or null list shows the question-mark placeholder.
            mRadioView.removeAllViews();
            mBiaoTxtView.setText("标签：？");
        }
    }

    /**
     * Opens the label editing popup for the given list; when the popup reports back, the row is
     * redrawn and the user's chosen labels are sent to the server.
     */
    public void showlog(List<BiaoqianBeab.DataBean> datas, View v) {
        LabelPopWindow mLabelPopWindow = new LabelPopWindow(getActivity(), datas, new BiaoqianInterface() {
            @Override
            public void mBiaoianLinster(List<BiaoqianBeab.DataBean> mdatas, boolean isUpdate) {
                // The row is redrawn before the upload, so the screen changes even if the request
                // later fails.
                initBiaoQianData(mdatas);
                StringBuilder stringBuilder = new StringBuilder();
                List<String> boqianID = new ArrayList<>();
                if (mdatas != null && mdatas.size() > 0) {
                    for (int i = 0; i < mdatas.size(); i++) {
                        // An entry counts as the user's own label when user_label is "1"; those
                        // ids are sent.
                        if (mdatas.get(i).getUser_label().equals("1")) {
                            boqianID.add(mdatas.get(i).getId());
                        }
                    }
                    if (boqianID != null && boqianID.size() > 0) {
                        // Ids are joined with commas and no trailing comma: example ids "3" and
                        // "7" give "3,7".
                        for (int i = 0; i < boqianID.size(); i++) {
                            stringBuilder.append(boqianID.get(i));
                            if (i < boqianID.size() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                    }
                    // Sent whenever the returned list is non-empty, even when no label is chosen,
                    // in which case an empty id string is posted; an empty or null list sends
                    // nothing.
                    postBiaoqianData(mUpdateBean.getQuestion_id() + "", stringBuilder.toString(), mdatas);
                }


            }
        });

        new XPopup.Builder(getActivity()).asCustom(mLabelPopWindow).show();
    }

    /**
     * Posts the user's label ids for the question; the response and any error are ignored, so the
     * screen shows whatever the popup returned.
     */
    public void postBiaoqianData(String question_id, String stringBuilder, List<BiaoqianBeab.DataBean> datas) {
        HttpParams mParams = new HttpParams();
        mParams.put("question_id", question_id);
        mParams.put("label_id", stringBuilder);
        HttpManagerService.request(mContext, HttpMethod.POST, "http://nurse-api.example//question/main/userLabel", String.class, mParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String stringBaseBean) {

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
     * Hides the image view when there is no title image; otherwise loads it, sizes the view to its
     * proportions and opens a full-screen viewer on tap.
     */
    public void initTitleImg() {
        if (TextUtils.isEmpty(mUpdateBean.getTitle_img())) {
            mTitleImg.setVisibility(View.GONE);
        } else {
            mTitleImg.setVisibility(View.VISIBLE);
            // Returning true from onLoadFailed tells Glide the failure is handled, so the target
            // is not notified; returning false from onResourceReady lets the target below also
            // receive the image after the listener has set it on the view.
            Glide.with(getActivity()).load(mUpdateBean.getTitle_img()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    mTitleImg.setImageDrawable(resource);
                    return false;
                }
            }).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    if (drawable != null) {
                        // 拿到图片的宽和高
                        float width = drawable.getIntrinsicWidth();
                        float height = drawable.getIntrinsicHeight();
                        float w = mTitleImg.getWidth();
                        // Before layout the view width is 0, so the screen width is used instead.
                        w = w == 0 ? mTitleImg.getResources().getDisplayMetrics().widthPixels : w;
                        // Example: a 1000x3000 image on a 1080-pixel-wide view gives
                        // 3000/1000*1080 = 3240, below the cap, so the height becomes -1, which is
                        // MATCH_PARENT.
                        int h = (int) (height / width * w);
                        ViewGroup.LayoutParams lp = mTitleImg.getLayoutParams();
                        // At 4096 or more the height is fixed at 4090 and the image is
                        // center-cropped instead of shown in full.
                        if (h >= 4096) {
                            lp.height = 4090;
                            mTitleImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            lp.height = -1;
                        }
                        mTitleImg.setLayoutParams(lp);
                    }
                }
            });
            // The viewer receives the view and the image URL, so it opens from the on-screen
            // image.
            mTitleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new XPopup.Builder(mContext).enableDrag(false)
                            .asImageViewer(mTitleImg, mUpdateBean.getTitle_img(), new ImageLoaderUtils())
                            .show();

                }
            });

        }
    }


    /**
     * Colors the submit button, builds the option adapter and handles option clicks for both
     * answer modes.
     */
    public void initSelectData() {
        //动态设置提交按钮的背景颜色值
        idSelected();
        //显示选项数据
        mAdapter = new CommAdapter<QuestionBean.DataBean.OptionBean>(mUpdateBean.getOption(), mContext, R.layout.layout_option_item) {
            @Override
            protected void convert(com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder holder, QuestionBean.DataBean.OptionBean optionBean, int position) {
                TextView textView = (TextView) holder.getView(R.id.QuestionOptions_item_tv_content);
                ImageView imageView = (ImageView) holder.getView(R.id.QuestionOptions_item_img_select);
                textView.setText(optionBean.getKey() + "." + optionBean.getTitle());
                // Type codes: "1" selected, "2" correct and chosen, "3" chosen but wrong, "4"
                // correct but not chosen, and "0" or any other value unselected; text color is the
                // same for every code.
                String type = optionBean.getType();//2是正确的对号  4是正确答案  3是错误的叉号
                if (type.equals("2")) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.font_back));
                    imageView.setImageResource(R.drawable.select_green);
                } else if (type.equals("3")) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.font_back));
                    imageView.setImageResource(R.drawable.select_red);
                } else if (type.equals("4")) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.font_back));
                    imageView.setImageResource(R.drawable.no_select_red);
                } else if (type.equals("1")) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.font_back));
                    imageView.setImageResource(R.drawable.select_black);
                } else {
                    textView.setTextColor(mContext.getResources().getColor(R.color.font_back));
                    imageView.setImageResource(R.drawable.no_select);
                }
            }
        };
        mQuestionListView.setAdapter(mAdapter);
        // Every click changes option type codes on the shared bean, which is why the adapter is
        // told to redraw after each change.
        mQuestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Immediate-feedback mode: options can be changed only while the user has no
                // stored answer, so after a submit the result marks stay fixed.
                if (mUpdateBean.getmDoNormal() == 1 || (!(boolean) SPUtils.get(mContext, ConfigUtils.isTestMode, false) || type.equals("search") || type.equals("commentme"))) {
                    if (mUpdateBean.getOwnerAnswer().equals("")) {
                        doSelectOption(i);
                        mAdapter.notifyDataSetChanged();
                        //动态设置提交按钮的背景颜色值
                        idSelected();

                    }
                } else {
                    //已经做完了的话就不需要后续的操作了
                    if (mUpdateBean.getIsdoType() != 1) {
                        doSelectOption(i);
                        mAdapter.notifyDataSetChanged();
                        submitAnswered();

                    }
                }

            }
        });

    }

    /**
     * Colors the submit button active once enough options are marked: at least one for single
     * choice, at least two for multiple choice.
     */
    public void idSelected() {
        //动态设置控件的背景颜色
        if (mUpdateBean.getOption() != null && mUpdateBean.getOption().size() > 0) {
            int count = 0;
            for (int i = 0; i < mUpdateBean.getOption().size(); i++) {
                // Any non-null code other than "0" counts, so result codes "2" to "4" count as
                // marked just like "1".
                if (mUpdateBean.getOption().get(i).getType() != null && !mUpdateBean.getOption().get(i).getType().equals("0")) {
                    count++;
                }
            }
            if (mUpdateBean.getType().equals("1")) {
                if (count > 0) {
                    submitview.setBackgroundColor(mContext.getResources().getColor(R.color.toolbar_start_color));
                } else {
                    submitview.setBackgroundColor(mContext.getResources().getColor(R.color.sumitcolor));
                }
            } else {
                if (count > 1) {
                    submitview.setBackgroundColor(mContext.getResources().getColor(R.color.toolbar_start_color));
                } else {
                    submitview.setBackgroundColor(mContext.getResources().getColor(R.color.sumitcolor));
                }
            }
        }
    }

    /**
     * Changes the option type codes for a click at the given position and, in test mode, also
     * records the user's answer and whether it is right.
     */
    public void doSelectOption(int position) {
        // Immediate-feedback mode only changes the selection; the answer is recorded later, when
        // the submit button runs doPushAnsData.
        if ((!(boolean) SPUtils.get(mContext, ConfigUtils.isTestMode, false)) || mUpdateBean.getmDoNormal() == 1 || type.equals("search") || type.equals("commentme")) {
            // A question is treated as multiple choice when the answer has more than one letter
            // after commas are removed: "A,C" becomes "AC", length 2; multiple choice toggles,
            // single choice clears all and selects one.
            if (mUpdateBean.getAnswer().replaceAll(",", "").length() > 1) {
                mUpdateBean.getOption().get(position).setType("1".equals(mUpdateBean.getOption().get(position).getType()) ? "0" : "1");
            } else {
                for (int m = 0; m < mUpdateBean.getOption().size(); m++) {
                    mUpdateBean.getOption().get(m).setType("0");
                }
                mUpdateBean.getOption().get(position).setType("1");
            }
            return;
        }
//需要设置的时候 数据在此时都没有提交，只是单纯的选择题目
        //没做完则判断是否是多选题，单选题随便选择，多选题选择多个
        if (mUpdateBean.getAnswer().replaceAll(",", "").length() > 1) {
            mUpdateBean.getOption().get(position).setType("1".equals(mUpdateBean.getOption().get(position).getType()) ? "0" : "1");
            //需要在下面做做处理 1动态显示  2动态做了的答案存储
            String str = "";
            // Keys are collected in option order with a comma after each, so selecting C then A
            // still gives "A,C,".
            for (int m = 0; m < mUpdateBean.getOption().size(); m++) {
                if (mUpdateBean.getOption().get(m).getType().equals("1")) {
                    str += mUpdateBean.getOption().get(m).getKey();
                    str += ",";
                }
            }
            if (TextUtils.isEmpty(str)) {
                mUpdateBean.setOwnerAnswer("");
            } else {
                // The trailing comma is cut, "A,C," becoming "A,C", and the answer counts as right
                // only when it equals the correct answer with commas removed on both sides.
                mUpdateBean.setOwnerAnswer(str.substring(0, str.length() - 1));
                if (mUpdateBean.getOwnerAnswer().replaceAll(",", "").equals(mUpdateBean.getAnswer().replaceAll(",", ""))) {
                    mUpdateBean.setIsRight(1);
                } else {
                    mUpdateBean.setIsRight(0);
                }
                return;
            }
            // Reached only when nothing is selected after the toggle, in which case the answer is
            // empty and counted as wrong.
            mUpdateBean.setIsRight(0);

        } else {
            // Test-mode single choice: clicking the selected option clears it, clicking another
            // moves the selection, and the first selection also notifies the host.
            int count = 0;
            //只能选中一个
            for (int m = 0; m < mUpdateBean.getOption().size(); m++) {
                if (mUpdateBean.getOption().get(m).getType().equals("1")) {
                    count++;
                }
            }
            if (count > 0) {
                // Clicking the already selected option deselects it and clears the stored answer.
                if (mUpdateBean.getOption().get(position).getType().equals("1")) {
                    mUpdateBean.getOption().get(position).setType("0");
                    mUpdateBean.setOwnerAnswer("");
                    mUpdateBean.setIsRight(0);
                } else {
                    for (int m = 0; m < mUpdateBean.getOption().size(); m++) {
                        mUpdateBean.getOption().get(m).setType("0");
                    }
                    mUpdateBean.getOption().get(position).setType("1");
                    mUpdateBean.setOwnerAnswer(mUpdateBean.getOption().get(position).getKey());
                    // The chosen key is compared with the raw stored answer, without removing
                    // commas.
                    if (mUpdateBean.getOption().get(position).getKey().equals(mUpdateBean.getAnswer())) {
                        mUpdateBean.setIsRight(1);
                    } else {
                        mUpdateBean.setIsRight(0);
                    }
                }

            } else {
                // No option was selected before this click, so this is the first choice on the
                // question.
                mUpdateBean.getOption().get(position).setType("1");
                mUpdateBean.setOwnerAnswer(mUpdateBean.getOption().get(position).getKey());
                if (mUpdateBean.getOption().get(position).getKey().equals(mUpdateBean.getAnswer())) {
                    mUpdateBean.setIsRight(1);
                } else {
                    mUpdateBean.setIsRight(0);
                }
                // Posts "mIndex" on the activity-scoped bus; this fragment's own event handler
                // reacts only to note events, so the post is for other subscribers in the same
                // activity.
                EventBusActivityScope.getDefault(getActivity()).post("mIndex");

            }

        }
    }

    /**
     * Shows the analysis text with each bracketed right or wrong remark about an option letter
     * drawn bold and black.
     */
    public void initAnsData() {
        // 将解析中“A对/A错”类的说明加粗
        String limit = mUpdateBean.getExplain();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(limit);
        // Matches optional opening brackets, any one character, letters A to E, optional spaces,
        // then the "right" character, up to the nearest closing bracket; example: "（A对）" matches
        // in full, the dot taking the bracket when the bracket run matches nothing.
        Pattern pattern = Pattern.compile("[\\(（]*.[A-E]{1,}(\\s+)?对.*?[\\)）]");
        Matcher matcher2 = pattern.matcher(limit);
        while (matcher2.find()) {
            spannableStringBuilder.setSpan(
                    new TextAppearanceSpan(
                            null, Typeface.BOLD, 0, blackColors, null),
                    matcher2.start(0), matcher2.end(0),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The same shape with the "wrong" character, so both kinds of remark are bolded.
        Pattern pattern3 = Pattern.compile("[\\(（]*.[A-E]{1,}(\\s+)?错.*?[\\)）]");
        Matcher matcher3 = pattern3.matcher(limit);
        while (matcher3.find()) {
            spannableStringBuilder.setSpan(
                    new TextAppearanceSpan(
                            null, Typeface.BOLD, 0, blackColors, null),
                    matcher3.start(0), matcher3.end(0),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        questiondetails_tv_contents.setText(spannableStringBuilder);
    }

    /**
     * Shows the restore text, when present, in the second content view and hides the first; any
     * exception is printed and the views are left as they were.
     */
    public void initRestoreData() {
        try {
            if (!TextUtils.isEmpty(mUpdateBean.getRestore())) {
                // The text is split on the literal marker "[$delimiter$]" and only the first piece
                // is rendered.
                String[] restore = mUpdateBean.getRestore().split("\\[\\$delimiter\\$\\]");
                questiondetails_tv_content_ques1.setVisibility(View.GONE);
                questiondetails_tv_content_ques.setVisibility(View.VISIBLE);
                // Passing type 1 makes getRestoreStr build image URLs for every page reference it
                // finds.
                getRestoreStr(restore[0], questiondetails_tv_content_ques, mUpdateBean.getNumber(), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Finds bracketed page references in the text, adds a tappable icon after each that opens the
     * referenced page images, bolds the option remarks and sets the result on the view.
     */
    public void getRestoreStr(String str, TextView view, String number, int type) {
        // Matches an opening bracket, optional CJK characters, "P" and digits, and an optional
        // range part, then a closing bracket; examples: "(P12)" or "（P12-13）".
        Pattern p2 = Pattern.compile("[\\(（]([\\u4E00-\\u9FA5]+)?P[0-9]+(-P?([0-9]+)?)?+[\\)）]");
        String limal = str;
        Matcher matcher2 = p2.matcher(str);
        ColorStateList redColors = mContext.getResources().getColorStateList(R.color.question_red_color);
        ColorStateList blackColors = mContext.getResources().getColorStateList(R.color.black);
        String url = "";//拼接图片的连接
        if (type == 1) {
            url = HttpManageApi.restoreApi;
        }
        ArrayList<String> listImg = new ArrayList<>();
        // Counts the "&" markers inserted so far; positions come from the original string while
        // limal grows by one character per marker, so each insert point is shifted by this count.
        int now = 0;
        while (matcher2.find()) {
            String img = matcher2.group();
            // 在每个页码标记后插入占位符，用于放置图标
            limal = limal.substring(0, matcher2.end(0) + now) + "&" + limal.substring(matcher2.end(0) + now, limal.length());
            switch (type) {
                case 1:
                    // The URL joins the restore base, the stored AppId, a slash, the question
                    // number, the reference without its brackets, a dash and the one-based match
                    // index; example: number "12" and first match "(P3)" give a path ending
                    // "/12P3-1.jpg" before the query.
                    listImg.add(url + SPUtils.get(mContext, ConfigUtils.AppId, "") + "/" + number + img.substring(1, img.length() - 1) + "-" + (now + 1) + ".jpg?x-oss-process=style/water_mark");
                    break;
                default:
                    break;
            }
            now++;
        }
        // Matching again on the text with the markers gives the positions needed for the spans,
        // since a "&" now follows each reference.
        Pattern p3 = Pattern.compile("[\\(（]([\\u4E00-\\u9FA5]+)?P[0-9]+(-P?([0-9]+)?)?+[\\)）]");
        Matcher matcher3 = p3.matcher(limal);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(limal);
        //修改图片的大小
        Paint.FontMetrics fm = view.getPaint().getFontMetrics();
        // Icon height follows the view's font: example descent minus top of 40.3 gives ceil 41
        // plus 2 = 43.
        int mHeight = (int) (Math.ceil(fm.descent - fm.top) + 2);//这个高度是跟根字体的大小改变动态改变的
        // Width keeps the drawable's proportions: a 60x40 drawable gives 43*60/40 = 64 in integer
        // arithmetic.
        int dw = mHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        // Bounds are four-fifths of both sides, with division before multiplication: 64/5*4 = 48
        // and 43/5*4 = 32.
        drawable.setBounds(0, 0, dw / 5 * 4, mHeight / 5 * 4);
        int index = 0;
        while (matcher3.find()) {
            // The icon span covers exactly the "&" inserted after the reference, so the marker
            // character is drawn as the icon.
            spannableStringBuilder.setSpan(new StickerSpan(drawable, 1),
                    matcher3.end(0),
                    matcher3.end(0) + 1,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            final int finalIndex = index;
            // Tapping the reference text opens the viewer on the full image list, starting at this
            // reference's index.
            spannableStringBuilder.setSpan(new TextClick(new DomoIml() {
                        @Override
                        public void clickToast() {


                            // The viewer receives its own copy of the image URL list.
                            List<String> urlImg = new ArrayList<>();
                            for (int m = 0; m < listImg.size(); m++) {
                                urlImg.add(listImg.get(m));
                            }
                            new XPopup.Builder(mContext).enableDrag(false)
                                    .asImageViewer(null, R.drawable.imgplacehodel_image, new ImageLoaderUtils())
                                    .setImageUrls(urlImg).setSrcView(null, finalIndex)
                                    .show();
                        }
                    }),
                    matcher3.start(0), matcher3.end(0),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what routes taps on the text to clickable spans; without it
            // the references would not respond.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            index++;
        }

        // Same bold rules as initAnsData, applied to the text with the markers.
        Pattern pattern2 = Pattern.compile("[\\(（]*.[A-E]{1,}(\\s+)?对.*?[\\)）]");
        Matcher matcher4 = pattern2.matcher(limal);
        while (matcher4.find()) {
            spannableStringBuilder.setSpan(
                    new TextAppearanceSpan(
                            null, Typeface.BOLD, 0, blackColors, null),
                    matcher4.start(0), matcher4.end(0),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        Pattern pattern3 = Pattern.compile("[\\(（]*.[A-E]{1,}(\\s+)?错.*?[\\)）]");
        Matcher matcher5 = pattern3.matcher(limal);
        while (matcher5.find()) {
            spannableStringBuilder.setSpan(
                    new TextAppearanceSpan(
                            null, Typeface.BOLD, 0, blackColors, null),
                    matcher5.start(0), matcher5.end(0),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        view.setText(spannableStringBuilder);

    }

    /**
     * Chooses which parts show for the current mode: the analysis and bottom bar appear only once
     * an immediate-feedback answer exists, and the submit button shows only where a submit is
     * needed.
     */
    public void initSubViewData() {
        //需要判断是马上出结果的还是做完所有的题目统一出结果的
        if (mUpdateBean.getmDoNormal() == 1 || (!(boolean) SPUtils.get(mContext, ConfigUtils.isTestMode, false)) || type.equals("search") || type.equals("commentme")) {
            if (mUpdateBean.getOwnerAnswer().equals("")) {
                mLineQuestionView.setVisibility(View.GONE);
                jiexi.setVisibility(View.GONE);
                relButtomLayoutView.setVisibility(View.GONE);
                submitview.setVisibility(View.VISIBLE);
            } else {
                mLineQuestionView.setVisibility(View.VISIBLE);
                jiexi.setVisibility(View.VISIBLE);
                submitview.setVisibility(View.GONE);
                relButtomLayoutView.setVisibility(View.VISIBLE);
                initSelectedAnsed();//这里是设置显示的选项
            }
        } else {
            if (mUpdateBean.getAnswer().replace(",", "").length() <= 1) {
                mLineQuestionView.setVisibility(View.GONE);
                jiexi.setVisibility(View.GONE);
                relButtomLayoutView.setVisibility(View.GONE);
                submitview.setVisibility(View.GONE);
            } else {
                mLineQuestionView.setVisibility(View.GONE);
                jiexi.setVisibility(View.GONE);
                relButtomLayoutView.setVisibility(View.GONE);
                submitview.setVisibility(View.VISIBLE);

            }

        }
    }

    // 设置选中状态
    public void initSelectedAnsed() {
        // Rewrites option type codes to result marks by comparing the correct answer with the
        // user's answer, both with commas and surrounding spaces removed.
        String answer = mUpdateBean.getAnswer().replace(",", "").trim();//将,去掉 去掉空字符
        String ownerAnswer = mUpdateBean.getOwnerAnswer().replace(",", "").trim();
        // A stored answer of "0" is treated as no answer and leaves the options unmarked.
        if (TextUtils.equals(ownerAnswer, "0")) {//自己的答案为空的
            return;
        }
        try {
            // One letter or less after removing commas is handled as single choice.
            if (answer.length() <= 1) {//说明不是多选题
                char[] answers = answer.toCharArray();
                if (ownerAnswer == null || ownerAnswer.equals("")) {//说明是没有答案
                    // The letter's char code minus 65 gives the option index, so 'A' is 0 and 'B'
                    // is 1; with no user answer the correct option is marked "4".
                    mUpdateBean.getOption().get(((int) answers[0]) - 65).setType("4");
                } else {
                    mUpdateBean.getOption().get(((int) answers[0]) - 65).setType("2");//显示对
                    // A right answer needs only the "2" mark already set; example: answer "B" with
                    // user "D" marks B "2" and D "3".
                    if (TextUtils.equals(answer, ownerAnswer)) {//答案相同不处理
                        return;
                    }
                    char[] ownerAnswers = ownerAnswer.toCharArray();
                    // A user letter past the end of the option list is skipped rather than marked.
                    if (((int) ownerAnswers[0]) - 65 >= mUpdateBean.getOption().size()) {
                        return;
                    }
                    mUpdateBean.getOption().get(((int) ownerAnswers[0]) - 65).setType("3");//显示错叉 并且显示正确答案
                }

            } else {//多选题
                // With no user answer every correct option is marked "4".
                if (ownerAnswer == null || ownerAnswer.equals("")) {//说明是没有答案
                    char[] answers = answer.toCharArray();
                    for (int m = 0; m < answers.length; m++) {
                        mUpdateBean.getOption().get(((int) answers[m]) - 65).setType("4");
                    }
                } else {
                    char[] answers = answer.toCharArray();
                    char[] ownerAnswers = ownerAnswer.toCharArray();
                    // Example: answer "AC" and user "AB"; A is marked "3" then "2" because it
                    // matches, C "4"; B is marked "3", A keeps "2", C stays "4".
                    for (int m = 0; m < ownerAnswers.length; m++) {
                        if (((int) ownerAnswers[m]) - 65 < mUpdateBean.getOption().size()) {
                            mUpdateBean.getOption().get(((int) ownerAnswers[m]) - 65).setType("3");//显示错叉 并且显示正确答案
                            for (int i = 0; i < answers.length; i++) {
                                if (mUpdateBean.getOption().get(((int) answers[i]) - 65).getKey().trim().equals(mUpdateBean.getOption().get(((int) ownerAnswers[m]) - 65).getKey().trim())) {
                                    mUpdateBean.getOption().get(((int) answers[i]) - 65).setType("2");//显示对 为选中状态
                                } else {
                                    // An option already marked "2" by an earlier user letter keeps
                                    // that mark.
                                    if (!mUpdateBean.getOption().get(((int) answers[i]) - 65).getType().equals("2")) {
                                        mUpdateBean.getOption().get(((int) answers[i]) - 65).setType("4");//正确答案 未选中
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The picked keys are joined with commas, for example "A,C", and compared with the correct
     * answer with commas removed. When statistics have loaded, the personal right/wrong counters
     * are incremented in place, and the statistics are then redrawn.
     */
    public void doPushAnsData() {//注意 这边需要动态的设置正确错误 和对号叉号 首先是的需要获取自己选择的答案 与服务器自己的标准答案进行对比
        List<QuestionBean.DataBean.OptionBean> datas = mUpdateBean.getOption();
        if (datas != null && datas.size() > 0) {
            String checkStr = "";
            int count = 0;
            // Only options coded "1" count as picked; keys are trimmed before joining.
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getType() != null) {
                    if (datas.get(i).getType().equals("1")) {
                        if (!TextUtils.isEmpty(checkStr)) {
                            checkStr += "," + datas.get(i).getKey().trim();
                        } else {
                            checkStr += datas.get(i).getKey().trim();
                        }

                        count++;
                    }
                }
            }
            // The toast shows when nothing is picked; the stored answer and statistics are left
            // unchanged.
            if (count == 0) {
                Toast.makeText(mContext, "请选择答案", Toast.LENGTH_SHORT).show();
            } else {
                mUpdateBean.setOwnerAnswer(checkStr);
                // Example: stored answer "A,C" and picked "A,C" both become "AC", so the answer is
                // right.
                if (mUpdateBean.getAnswer().replace(",", "").trim().toString().equals(checkStr.replace(",", "").trim().toString())) {
                    mUpdateBean.setIsRight(1);
                    if (mUpdateBean.getmStaticsData() != null) {
                        mUpdateBean.getmStaticsData().getAnswer().setRight_count(1 + mUpdateBean.getmStaticsData().getAnswer().getRight_count());
                    }
                } else {
                    mUpdateBean.setIsRight(0);
                    if (mUpdateBean.getmStaticsData() != null) {
                        mUpdateBean.getmStaticsData().getAnswer().setWrong_count(1 + mUpdateBean.getmStaticsData().getAnswer().getWrong_count());
                    }
                }
                // Redraws the statistics so the updated personal counters and their colors show at
                // once.
                initStaticData();
            }
        }
    }

    /**
     * Posts a collect, operation 1, or an uncollect, operation 0, for this question; the result is
     * not read, so the screen keeps the state the click handler already set.
     */
    private void submitFavorites(int isCollect) {
        HttpParams mParams = new HttpParams();
        mParams.put("question_id", mUpdateBean.getQuestion_id());
        mParams.put("operation", isCollect + "");
        HttpManagerService.request(mContext, HttpMethod.POST, "http://nurse-api.example//question/main/collection", String.class, mParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String stringBaseBean) {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {

        // Dispatches every button this fragment registered as listener on, by view id.
        switch (v.getId()) {
            case R.id.btn_comment:  // 写评论
                // Opens the comment editor for this question, sending module type "1" like the
                // other question requests.
                Intent intent2 = new Intent(getActivity(), PublicCommentActivity.class);
                intent2.putExtra("obj_id", mUpdateBean.getQuestion_id() + "");
                intent2.putExtra("module_type", "1");
                intent2.putExtra("nickName", "写评论");
                startActivity(intent2);
                break;
            // The message button and the praise button open the same comment list, told apart by
            // the flag extra, 8 here and 9 below.
            case R.id.questiondetails_btn_centerMsg:  // 评论
                Intent intent1 = new Intent(getActivity(), CommentListActivity.class);
                intent1.putExtra("obj_id", mUpdateBean.getQuestion_id() + "");
                intent1.putExtra("module_type", "1");

                intent1.putExtra("flag", 8);
                startActivity(intent1);
                break;
            case R.id.questiondetails_btn_collect:  //收藏
                // Collect toggling needs loaded statistics, since the current state is read from
                // them.
                if (mUpdateBean.getmStaticsData() != null) {
                    if (mUpdateBean.getmStaticsData().getIs_collection() == 0) {
                        // The icon, toast, flag and count change at once, without waiting for the
                        // server.
                        submitFavorites(1);
                        havaCollectimg();
                        AlertToast("收藏成功！");
                        mUpdateBean.getmStaticsData().setIs_collection(1);
                        mUpdateBean.getmStaticsData().setCollection_count(mUpdateBean.getmStaticsData().getCollection_count() + 1);
                    } else {
                        submitFavorites(0);
                        noCollectimg();
                        AlertToast("取消收藏成功！");
                        mUpdateBean.getmStaticsData().setIs_collection(0);
                        // The count is never taken below zero.
                        if (mUpdateBean.getmStaticsData().getCollection_count() > 0) {
                            mUpdateBean.getmStaticsData().setCollection_count(mUpdateBean.getmStaticsData().getCollection_count() - 1);
                        }
                    }
                    // Redrawn so the collection count in the statistics text matches the new
                    // state.
                    initStaticData();
                } else {
                    AlertToast("原题加载中,请稍后再试！");
                }


                break;
            // The comment-count button passes whether the user has already commented and praised;
            // both default to false when statistics have not loaded.
            case R.id.questiondetails_btn_commentNum://评论
                Intent intent = new Intent(getActivity(), CommentListActivity.class);
                intent.putExtra("obj_id", mUpdateBean.getQuestion_id() + "");
                intent.putExtra("module_type", "1");

                if (mUpdateBean.getmStaticsData() != null && mUpdateBean.getmStaticsData().getIs_comment() == 1) {
                    intent.putExtra("havecomment", true);
                } else {
                    intent.putExtra("havecomment", false);
                }
                if (mUpdateBean.getmStaticsData() != null && mUpdateBean.getmStaticsData().getIs_praise() == 1) {
                    intent.putExtra("haveparsecomment", true);
                } else {
                    intent.putExtra("haveparsecomment", false);
                }
                intent.putExtra("flag", 1);
                startActivity(intent);


                break;
            // With no note the editor opens empty; with a note, the saved text is fetched first
            // and shown in a popup.
            case R.id.questiondetails_btn_edit: //笔记
                if (mUpdateBean.getmStaticsData() != null) {
                    if (mUpdateBean.getmStaticsData().getIs_note() == 0) {
                        Intent intent3 = new Intent(mContext, NoteNewActivity.class);
                        intent3.putExtra("question_id", mUpdateBean.getQuestion_id());
                        intent3.putExtra("notestr", "");
                        intent3.putExtra("noteStatus", mUpdateBean.getmStaticsData().getIs_note() + "");
                        startActivity(intent3);
                    } else {
                        getNoteData();
                    }
                } else {
                    AlertToast("原题加载中,请稍后再试！");
                }

                break;
            case R.id.questiondetails_btn_zantong:
                Intent intent5 = new Intent(getActivity(), CommentListActivity.class);
                intent5.putExtra("obj_id", mUpdateBean.getQuestion_id() + "");
                intent5.putExtra("module_type", "1");
                intent5.putExtra("flag", 9);
                startActivity(intent5);
                break;
            // Submit checks: at least one option must be selected, and at least two when the
            // answer has more than one letter.
            case R.id.submitview:
                if (mUpdateBean.getOption() != null && mUpdateBean.getOption().size() > 0) {
                    int count = 0;
                    for (int m = 0; m < mUpdateBean.getOption().size(); m++) {
                        if (mUpdateBean.getOption().get(m).getType().equals("1")) {
                            count++;
                        }
                    }
                    if (count == 0) {//页面为选项进行弹框提示
                        AlertToast("请选择答案");
                        return;
                    } else {
                        // Example: answer "A,C" becomes "AC", length 2, so a single selection is
                        // refused.
                        if (mUpdateBean.getAnswer().replaceAll(",", "").toString().length() > 1) {//是多选题
                            if (count < 2) {
                                AlertToast("此题为多选题");
                                return;
                            }
                        }
                    }
                }

                // Immediate-feedback mode records and marks the answer, reveals the analysis and
                // redraws the options, then falls through to post the answer.
                if (mUpdateBean.getmDoNormal() == 1 || (!(boolean) SPUtils.get(mContext, ConfigUtils.isTestMode, false)) || type.equals("search") || type.equals("commentme")) {
                    doPushAnsData();
                    initSubViewData();//这里是设置显示的选项
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Test mode never posts from here: it returns quietly when any option carries
                    // a non-"0" code and shows a reminder otherwise.
                    int mOverCount = 0;
                    if (mUpdateBean.getOption() != null && mUpdateBean.getOption().size() > 0) {
                        for (int i = 0; i < mUpdateBean.getOption().size(); i++) {
                            if (mUpdateBean.getOption().get(i).getType().equals("0") || TextUtils.isEmpty(mUpdateBean.getOption().get(i).getType())) {
                            } else {
                                mOverCount++;
                            }
                        }
                    }
                    if (mOverCount > 0) {
                        return;
                    } else {
                        ToastUtil.toastShortMessage("请选择选项！");
                        return;
                    }
                }
                // Reached only from immediate-feedback mode, after doPushAnsData has stored the
                // answer and right flag being posted.
                submitAnswered();
                break;
            case R.id.tv_correction:  // 纠错
                // Opens the error-report screen for this question.
                Intent edIntent = new Intent(getActivity(), ErrorCorrectionActivity.class);
                edIntent.putExtra("question_id", mUpdateBean.getQuestion_id() + "");
                startActivity(edIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the saved note and shows it in a popup whose edit action opens the note editor with
     * that text.
     */
    public void getNoteData() {
        HttpParams mParams = new HttpParams();
        mParams.put("module_type", "1");
        mParams.put("question_id", mUpdateBean.getQuestion_id() + "");
        HttpManagerService.request(mContext, HttpMethod.POST, "http://nurse-api.example//question/main/getNote", NoteBean.class, mParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NoteBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(NoteBean mNoteBean) {
                        // The server message is shown as a toast whatever the code.
                        ToastUtil.toastShortMessage(mNoteBean.getMessage());
                        if (mNoteBean.getCode().equals("200")) {
                            NotePopWindow mNotePopWindow = new NotePopWindow(getActivity(), mNoteBean.getData().getContent());
                            new XPopup.Builder(getActivity()).moveUpToKeyboard(false).asCustom(mNotePopWindow).show();
                            // The listener is set after show() is called on the popup, so edit
                            // taps reach it only after this line has run.
                            mNotePopWindow.setmNoteListener(new NoteListener() {
                                @Override
                                public void onDoClick() {
                                    Intent intent3 = new Intent(mContext, NoteNewActivity.class);
                                    intent3.putExtra("question_id", mUpdateBean.getQuestion_id());
                                    intent3.putExtra("notestr", mNoteBean.getData().getContent());
                                    // Reads the note flag from the statistics, which this path
                                    // reaches only after the edit button found them loaded.
                                    intent3.putExtra("noteStatus", mUpdateBean.getmStaticsData().getIs_note() + "");
                                    startActivity(intent3);
                                }
                            });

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
     * Unregisters from the activity-scoped bus joined in initViews, so events posted after
     * destruction no longer reach this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
        dispose();
    }

    /**
     * Posts the question id, the user's trimmed answer and the right flag; a failure is reported
     * with a toast and nothing on screen is rolled back.
     */
    private void submitAnswered() {
        HttpParams mParams = new HttpParams();
        mParams.put("question_id", mUpdateBean.getQuestion_id() + "");
        mParams.put("answer", mUpdateBean.getOwnerAnswer().trim() + "");
        mParams.put("is_right", mUpdateBean.getIsRight() + "");
        HttpManagerService.request(mContext, HttpMethod.POST, "http://nurse-api.example//question/main/answer", String.class, mParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String stringBaseBean) {
                        try {
                            // Only a JSON body whose "code" field is "200" counts as success.
                            if (new JSONObject(stringBaseBean).optString("code").equals("200")) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached for any other code and for a body that is not valid JSON.
                        ToastUtil.toastShortMessage("答案提交失败");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastShortMessage("答案提交失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Note events carry the question id in the string, so only events for this question change its
     * note flag and icon; any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {
        // "notesave" plus the id marks a note as present, and "noteclear" plus the id marks it as
        // removed.
        if (str.equals("notesave" + mUpdateBean.getQuestion_id())) {
            mUpdateBean.getmStaticsData().setIs_note(1);
            haveNoteimg();
        }
        if (str.equals("noteclear" + mUpdateBean.getQuestion_id())) {
            mUpdateBean.getmStaticsData().setIs_note(0);
            noNoteimg();
        }

    }

    /**
     * Called by the host with the new position, which redraws the counter and title.
     */
    @Override
    public void mCurronPositionLister(int currentItem) {
        mCurrentItem = currentItem;
        putDataTitle();
    }
}
