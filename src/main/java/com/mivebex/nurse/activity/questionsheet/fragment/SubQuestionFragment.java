/*
 * Shows one question from a bean passed in the arguments and lets the user answer, collect, note
 * and label it. initViews binds views and handlers, runs the init methods that fill text, options,
 * images and statistics, and then starts the label and statistics requests. All state lives in
 * mUpdateBean: option type strings record selection and marking, and OwnerAnswer and IsRight hold
 * the user's answer. The statistics object, filled later by getStaticsData, drives the counts,
 * stars and icons. A stored preference, together with IsNotAll and IsdoType, picks between
 * checking answers in place and posting "mIndex" on the activity-scoped event bus.
 */
package com.mivebex.nurse.activity.questionsheet.fragment;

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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.bumptech.glide.request.RequestOptions;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every handler and init method reads and changes the same mUpdateBean, so the order of calls in
 * initViews matters. Views and colour lists are bound first, visibility next, then content, and
 * the two requests come last so their callbacks find the views ready.
 */
public class SubQuestionFragment extends BaseFragment {

    private CardView jiexi;
    private RelativeLayout rl_question_video;
    private CirclePoint circlepoint;
    private ViewPager viewpager_question_video;
    private TextView tv_correction;
    private Button questiondetails_btn_pushAnswer; //提交答案
    private TextView questiondetails_tv_Answer, questiondetails_tv_outline;//答案，概述
    private TextView questiondetails_tv_content_ques1, questiondetails_tv_content_ques;//复述1,复述2
    private TextView questiondetails_tv_contents;
    private NestedListView questiondetails_listView;

    /**
     * The ids that initViews looks up through holder.get come from this layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subquestion;
    }

    private Button questiondetails_btn_commentNum, btn_comment;


    private ImageView questiondetails_btn_zantong, questiondetails_btn_centerMsg, questiondetails_btn_collect, questiondetails_btn_edit, imgtitle;
    /**
     * Built in initSelectData over the bean's own option list. Changing an option's type and then
     * calling notifyDataSetChanged is how the list redraws. It is null only before initSelectData
     * runs, and the submit handler checks for that.
     */
    private CommAdapter<QuestionBean.DataBean.OptionBean> mAdapter;
    /**
     * Loaded in initViews before initRestoreData and initAnsData run; blackColors is the colour
     * both of those give to the bolded right/wrong phrases.
     */
    ColorStateList redColors, blackColors, grayColors;
    /**
     * The question shown here. Its option types, OwnerAnswer, IsRight and statistics object are
     * changed in place by the click handlers and request callbacks. Every init method reads from
     * it again, so it is the single source for what is drawn.
     */
    private QuestionBean.DataBean mUpdateBean;
    private TextView questiondetails_tv_statistics;
    /**
     * Sticker image drawn after each page marker in getRestoreStr. One instance is shared by all
     * those spans, so the bounds set by the latest getRestoreStr call apply to every sticker
     * already placed, in both restatement views.
     */
    private Drawable drawable;
    private String collection_id;
    private LinearLayout lineout, mRadioGroup_content, ll_more_columns, questiondetails_bottom_layout, questiondetails_layout_diff;
    private TextView biaotxt;
    private TextView questiondetails_tv_childTitle;

    /**
     * Binds views and handlers, then fills the screen. initSubViewData must run before the answer
     * text and before initSelectData, so that visibility and option marks match the answered
     * state. initStaticData runs before the statistics arrive, so it shows the "?" text until
     * getStaticsData calls it again.
     */
    @Override
    protected void initViews(ViewHolder holder, View rootView) {
        // Registers for the string events handled in onEventMainThread; the bus is scoped to the
        // host activity, and onDestroy removes this registration.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        //获取数据
        Bundle mBoundle = getArguments();
        // The bean comes from the "questionBean" argument. With no arguments at all, a new empty
        // bean is used and collection_id falls back to "0".
        mUpdateBean = mBoundle != null ? (QuestionBean.DataBean) mBoundle.getSerializable("questionBean") : new QuestionBean.DataBean();
        collection_id = mBoundle != null ? mBoundle.getString("collection_id") : "0";
        questiondetails_bottom_layout = holder.get(R.id.questiondetails_bottom_layout);
        questiondetails_tv_childTitle = holder.get(R.id.questiondetails_tv_childTitle);
        imgtitle = holder.get(R.id.imgtitle);
        questiondetails_listView = holder.get(R.id.questiondetails_listView);
        questiondetails_btn_commentNum = holder.get(R.id.questiondetails_btn_commentNum);
        questiondetails_layout_diff = holder.get(R.id.questiondetails_layout_diff);
        questiondetails_tv_statistics = holder.get(R.id.questiondetails_tv_statistics);
        // Opens the comment list for this question with module type "1" and flag 1. The
        // havecomment and haveparsecomment extras are true only when is_comment and is_praise are
        // exactly 1.
        questiondetails_btn_commentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommentListActivity.class);
                intent.putExtra("obj_id", "" + mUpdateBean.getQuestion_id());
                intent.putExtra("module_type", "1");
                // Until getStaticsData() has set the statistics, both flags go as false.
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
            }
        });
        lineout = holder.get(R.id.lineout);
        biaotxt = holder.get(R.id.biaotxt);
        mRadioGroup_content = holder.get(R.id.mRadioGroup_content);
        ll_more_columns = holder.get(R.id.ll_more_columns);
        // The weak reference is made from the field's current value and read at once. It only
        // decides between keeping a drawable that is already loaded and loading huanyuan while the
        // field is still null, as on the first call.
        WeakReference<Drawable> drawableWeakReference = new WeakReference<>(drawable);
        drawable = drawableWeakReference.get() == null ? mContext.getResources().getDrawable(R.drawable.huanyuan) : drawableWeakReference.get();
        redColors = mContext.getResources().getColorStateList(R.color.app_theme_red);
        blackColors = mContext.getResources().getColorStateList(R.color.black);
        grayColors = mContext.getResources().getColorStateList(R.color.font_gray);
        rl_question_video = holder.get(R.id.rl_question_video);
        viewpager_question_video = holder.get(R.id.viewpager_question_video);
        circlepoint = holder.get(R.id.circlepoint);
        tv_correction = holder.get(R.id.tv_correction);
        // Opens the error-correction screen, passing the question id as a string.
        tv_correction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ErrorCorrectionActivity.class);
                intent.putExtra("question_id", "" + mUpdateBean.getQuestion_id());
                startActivity(intent);
            }
        });

        questiondetails_tv_Answer = holder.get(R.id.questiondetails_tv_Answer);
        jiexi = holder.get(R.id.jiexi);
        questiondetails_tv_outline = holder.get(R.id.questiondetails_tv_outline);
        questiondetails_tv_content_ques1 = holder.get(R.id.questiondetails_tv_content_ques1);
        questiondetails_tv_content_ques = holder.get(R.id.questiondetails_tv_content_ques);
        questiondetails_tv_contents = holder.get(R.id.questiondetails_tv_contents);

        questiondetails_btn_pushAnswer = holder.get(R.id.questiondetails_btn_pushAnswer);


        questiondetails_btn_zantong = holder.get(R.id.questiondetails_btn_zantong);
        questiondetails_btn_centerMsg = holder.get(R.id.questiondetails_btn_centerMsg);
        questiondetails_btn_collect = holder.get(R.id.questiondetails_btn_collect);
        questiondetails_btn_edit = holder.get(R.id.questiondetails_btn_edit);

        btn_comment = holder.get(R.id.btn_comment);
        // The message and praise icons both open the comment list like the count button does, but
        // without the havecomment and haveparsecomment extras.
        questiondetails_btn_centerMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommentListActivity.class);
                intent.putExtra("obj_id", "" + mUpdateBean.getQuestion_id());
                intent.putExtra("module_type", "1");
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });
        questiondetails_btn_zantong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommentListActivity.class);
                intent.putExtra("obj_id", "" + mUpdateBean.getQuestion_id());
                intent.putExtra("module_type", "1");
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });
        // Opens the comment editor for this question, passing "写评论" as the nickName extra.
        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PublicCommentActivity.class);
                intent.putExtra("obj_id", "" + mUpdateBean.getQuestion_id());
                intent.putExtra("module_type", "1");
                intent.putExtra("nickName", "写评论");
                startActivity(intent);
            }
        });

        // Sets which parts are visible for the current mode and answered state. When OwnerAnswer
        // is already set it also marks the options, so it must run before initSelectData builds
        // the adapter.
        initSubViewData();
        // Builds "sort.title", or "sort.[type] title" when a type string exists. Example: sort 3,
        // type "单选" and title "X" give "3.[单选] X". The span runs from index 2 (length of "3.") to
        // 6 (length of "3.[单选]"), so only the bracketed type gets the 12dp normal black style. Any
        // exception here is swallowed and leaves the title unset.
        try {
            if (TextUtils.isEmpty(mUpdateBean.getType_str())) {
                questiondetails_tv_childTitle.setText(mUpdateBean.getSort_num() + "." + mUpdateBean.getTitle());
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(mUpdateBean.getSort_num() + ".[" + mUpdateBean.getType_str() + "] " + mUpdateBean.getTitle());
                ColorStateList blackColor = mContext.getResources().getColorStateList(R.color.black);
                TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.NORMAL, CommonUtil.dip2px(mContext, 12), blackColor, null);
                builder.setSpan(span, (mUpdateBean.getSort_num() + ".").length(), (mUpdateBean.getSort_num() + ".[" + mUpdateBean.getType_str() + "]").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                questiondetails_tv_childTitle.setText(builder);
            }

        } catch (Exception e) {

        }

        // Commas are stripped from the stored answer, so "A,C" shows as "答案: AC". The text passes
        // through Html.fromHtml, so markup in the answer is rendered.
        String ans = "答案: " + mUpdateBean.getAnswer().replaceAll(",", "");
        questiondetails_tv_Answer.setText(Html.fromHtml(ans));
        questiondetails_tv_outline.setVisibility(View.GONE);
        // Content setup order: the restatements need drawable and blackColors, and initSelectData
        // creates mAdapter. initStaticData shows the "?" text until the statistics request
        // returns, and the two requests start last.
        initRestoreData();
        initAnsData();
        initSelectData();
        initTitleImg();
        initStaticData();
        initVideoData();
        getBiaoData();
        getStaticsData();


        //提交答案
        questiondetails_btn_pushAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUpdateBean.getOption() != null && mUpdateBean.getOption().size() > 0) {
                    //统计选中的选项
                    int Xuansize = 0;
                    for (int j = 0; j < mUpdateBean.getOption().size(); j++) {
                        if (mUpdateBean.getOption().get(j).getType().equals("1")) {
                            Xuansize++;
                        }
                    }
                    if (Xuansize == 0) {
                        AlertToast("请选择答案");
                        return;
                    }
                    //多选题至少选两项
                    if (mUpdateBean.getAnswer().replaceAll(",", "").length() > 1 && Xuansize < 2) {
                        AlertToast("此题为多选题");
                        return;
                    }
                }
                // In test mode (preference set and IsNotAll not 1) nothing is graded here. Any
                // option whose type is set and not "0" counts, and a non-zero count posts "mIndex"
                // on the activity bus. Otherwise the answer is graded and the list redraws.
                if (mUpdateBean.getIsNotAll() != 1 && (Boolean) SPUtils.get(mContext, ConfigUtils.isceshitidan, false)) {
                    int total = 0;
                    if (mUpdateBean.getOption() != null && mUpdateBean.getOption().size() > 0) {
                        for (int j = 0; j < mUpdateBean.getOption().size(); j++) {
                            if (!mUpdateBean.getOption().get(j).getType().equals("0")) {
                                if (!TextUtils.isEmpty(mUpdateBean.getOption().get(j).getType())) {
                                    total++;
                                }
                            }
                        }
                    }
                    if (total > 0) {
                        EventBusActivityScope.getDefault(getActivity()).post("mIndex");
                    } else {
                        AlertToast("请选择选项！");
                    }
                } else {
                    //提交答案
                    doPushAnsData();
                    // OwnerAnswer is now set, so initSubViewData switches to the answered layout
                    // and marks the options as 2, 3 or 4. The adapter then redraws those types.
                    initSubViewData();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

//收藏

        questiondetails_btn_collect.setOnClickListener(new View.OnClickListener() {
            // Collecting needs the statistics object, so it is refused until getStaticsData has
            // stored one. The request, icon, toast, local flag and count all change at once,
            // without waiting for the server. On uncollect, the count is lowered only while it is
            // above zero. initStaticData then redraws the line with the new collection count.
            @Override
            public void onClick(View v) {
                if (mUpdateBean.getmStaticsData() == null) {
                    AlertToast("原题加载中,请稍后再试！");
                    return;
                }
                if (mUpdateBean.getmStaticsData().getIs_collection() == 0) {
                    //收藏
                    ObServerDataCollect(1);
                    havaCollectimg();
                    AlertToast("收藏成功！");
                    mUpdateBean.getmStaticsData().setIs_collection(1);
                    mUpdateBean.getmStaticsData().setCollection_count(1 + mUpdateBean.getmStaticsData().getCollection_count());
                } else {
                    //取消收藏
                    ObServerDataCollect(2);
                    noCollectimg();
                    AlertToast("取消收藏成功！");
                    mUpdateBean.getmStaticsData().setIs_collection(0);
                    if (mUpdateBean.getmStaticsData().getCollection_count() > 0) {
                        mUpdateBean.getmStaticsData().setCollection_count(mUpdateBean.getmStaticsData().getCollection_count() - 1);
                    }
                }

                initStaticData();

            }
        });
//笔记


        questiondetails_btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUpdateBean.getmStaticsData() == null) {
                    AlertToast("原题加载中,请稍后再试！");
                    return;
                }
                if (mUpdateBean.getmStaticsData() != null) {
                    if (mUpdateBean.getmStaticsData().getIs_note() == 0) {
                        Intent intent = new Intent(mContext, NoteNewActivity.class);
                        intent.putExtra("question_id", mUpdateBean.getQuestion_id());
                        intent.putExtra("notestr", "");
                        intent.putExtra("noteStatus", mUpdateBean.getmStaticsData().getIs_note() + "");
                        startActivity(intent);
                    } else {
                        getNoteData();
                    }
                } else {
                    AlertToast("原题加载中,请稍后再试！");
                }
            }
        });
    }

    /**
     * Shows the media pager only when media_img is non-empty. The string is split on commas, one
     * page per part: "a.jpg,b.jpg" gives two pages and two dots, while a single image sets no dot
     * count. The question id is parsed as a long for the adapter, and an exception there or in the
     * pager setup is caught and printed.
     */
    public void initVideoData() {
        if (mUpdateBean.getMedia_img().equals("")) {
            rl_question_video.setVisibility(View.GONE);
        } else {
            rl_question_video.setVisibility(View.VISIBLE);
            try {
                // Clears the old dots before a new count is set, so a repeated call does not add
                // to them.
                circlepoint.removeAllViews();
                String media_img = mUpdateBean.getMedia_img();
                if (!TextUtils.equals(media_img, "")) {
                    String[] images = media_img.split(",");
                    if (images != null && images.length > 0) {
                        if (images.length > 1) {
                            circlepoint.setCount(images.length);
                            circlepoint.initViewData();
                            circlepoint.invalidate();
                        }
                        QuestionVideoViewpagerAdapter questionVideoViewpagerAdapter = new QuestionVideoViewpagerAdapter(mContext, images, Long.parseLong(mUpdateBean.getQuestion_id()), 2, "10");
                        viewpager_question_video.setAdapter(questionVideoViewpagerAdapter);
                        int pageCount = images.length;
                        // pageCount is captured from the split, and the dot indicator follows
                        // scrolling only when there is more than one page.
                        viewpager_question_video.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                if (pageCount > 1) {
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
     * Posts module type "1" and the question id. The server message is always toasted, and only
     * code "200" opens the note popup. The popup's callback opens the editor with the fetched
     * content so it can be changed, and request errors are ignored.
     */
    public void getNoteData() {
        HttpParams params = new HttpParams();

        params.put("module_type", "1", new boolean[0]);
        params.put("question_id", mUpdateBean.getQuestion_id() + "", new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//question/main/getNote", NoteBean.class, params)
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
                        // The subscription is handed to BaseFragment's addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(NoteBean mNoteBean) {
                        ToastUtil.toastShortMessage(mNoteBean.getMessage());
                        if (mNoteBean.getCode().equals("200")) {
                            NotePopWindow popWindow = new NotePopWindow(getActivity(), mNoteBean.getData().getContent());
                            XPopup.Builder builder = new XPopup.Builder(getActivity()).moveUpToKeyboard(false);
                            builder.asCustom(popWindow)
                                    .show();
                            popWindow.setmNoteListener(new NoteListener() {
                                @Override
                                public void onDoClick() {
                                    Intent intent = new Intent(mContext, NoteNewActivity.class);
                                    intent.putExtra("question_id", mUpdateBean.getQuestion_id());
                                    intent.putExtra("notestr", mNoteBean.getData().getContent());
                                    intent.putExtra("noteStatus", mUpdateBean.getmStaticsData().getIs_note() + "");
                                    startActivity(intent);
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
     * The full layout shows when the question is not in test mode: IsNotAll is 1, IsdoType is 1,
     * or the stored isceshitidan flag is false. There, an empty OwnerAnswer means unanswered, so
     * only the submit button shows; otherwise the answer, diff row and jiexi show and the options
     * are marked. In test mode everything is hidden except the submit button for multi-choice
     * questions.
     */
    public void initSubViewData() {
        if (mUpdateBean.getIsNotAll() == 1 || mUpdateBean.getIsdoType() == 1 || !(Boolean) SPUtils.get(mContext, ConfigUtils.isceshitidan, false)) {
            questiondetails_bottom_layout.setVisibility(View.VISIBLE);
            questiondetails_btn_commentNum.setVisibility(View.VISIBLE);
            if (mUpdateBean.getOwnerAnswer().equals("")) {
                lineout.setVisibility(View.GONE);
                questiondetails_layout_diff.setVisibility(View.GONE);
                questiondetails_btn_pushAnswer.setVisibility(View.VISIBLE);
                questiondetails_tv_Answer.setVisibility(View.GONE);
                jiexi.setVisibility(View.GONE);
            } else {
                lineout.setVisibility(View.VISIBLE);
                questiondetails_layout_diff.setVisibility(View.VISIBLE);
                questiondetails_btn_pushAnswer.setVisibility(View.GONE);
                questiondetails_tv_Answer.setVisibility(View.VISIBLE);
                jiexi.setVisibility(View.VISIBLE);
                // Rewrites the option types to 2, 3 and 4 from the answer and OwnerAnswer; callers
                // redraw the list afterwards.
                initSelectedAnsed();
            }
        } else {
            questiondetails_bottom_layout.setVisibility(View.GONE);
            lineout.setVisibility(View.GONE);
            questiondetails_btn_commentNum.setVisibility(View.GONE);
            questiondetails_layout_diff.setVisibility(View.GONE);
            questiondetails_tv_Answer.setVisibility(View.GONE);
            jiexi.setVisibility(View.GONE);
            // Single-choice questions need no button in test mode, because doSelectOption posts
            // "mIndex" on the first pick. Multi-choice questions need the button to finish the
            // selection.
            if (mUpdateBean.getAnswer().replace(",", "").length() > 1) {
                //多选
                questiondetails_btn_pushAnswer.setVisibility(View.VISIBLE);
            } else {
                questiondetails_btn_pushAnswer.setVisibility(View.GONE);
            }

        }


    }

    // 提交答案
    public void doPushAnsData() {
        // Grades the current selection, and isFastClick guards against repeated taps. Selected
        // keys are joined in list order with commas, so options A and C give "A,C", which is
        // stored as OwnerAnswer. The comparison ignores commas, so answer "A,C" against selection
        // "A,C" compares "AC" with "AC" and counts as right. The user's own right or wrong count
        // rises only when statistics exist, and then the line is redrawn.
        if (CommonUtil.isFastClick()) {
            return;
        }
        //获取选中项的答案
        List<QuestionBean.DataBean.OptionBean> mOptionList = mUpdateBean.getOption();
        if (mOptionList != null && mOptionList.size() > 0) {
            String mSelectAns = "";
            int mSelectSize = 0;
            for (int i = 0; i < mOptionList.size(); i++) {
                // Options whose type is null are skipped rather than compared.
                if (mOptionList.get(i).getType() != null) {
                    if (mOptionList.get(i).getType().equals("1")) {
                        //选中
                        if (!TextUtils.isEmpty(mSelectAns)) {
                            mSelectAns += ",";
                        }
                        mSelectAns += mOptionList.get(i).getKey().trim();
                        mSelectSize++;
                    }
                }
            }
            if (mSelectSize == 0) {
                Toast.makeText(mContext, "请选择答案", Toast.LENGTH_SHORT).show();
                return;
            }
            mUpdateBean.setOwnerAnswer(mSelectAns);
            if (mUpdateBean.getAnswer().replace(",", "").trim().toString().equals(mSelectAns.replace(",", "").trim().toString())) {
                //做对
                mUpdateBean.setIsRight(1);
                if (mUpdateBean.getmStaticsData() != null)
                    mUpdateBean.getmStaticsData().getAnswer().setRight_count(1 + mUpdateBean.getmStaticsData().getAnswer().getRight_count());
            } else {
                //做错
                mUpdateBean.setIsRight(0);
                if (mUpdateBean.getmStaticsData() != null)
                    mUpdateBean.getmStaticsData().getAnswer().setWrong_count(1 + mUpdateBean.getmStaticsData().getAnswer().getWrong_count());
            }
            initStaticData();
        }

    }


    public void initSelectedAnsed() {
        //答案
        String mSelectAns = mUpdateBean.getAnswer().replace(",", "").trim();
        //做的答案
        String mAns = mUpdateBean.getOwnerAnswer().replace(",", "").trim();
        // An own answer of "0" leaves all option types unchanged.
        if (TextUtils.equals(mAns, "0")) {
            return;
        }
        if (mSelectAns.length() > 1) {
            if (mAns != null && !mAns.equals("")) {
                //多选题，做了答案
                //比较答案
                char[] charsAns = mSelectAns.toCharArray();
                char[] chars = mAns.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    //自己的答案标记为错误答案
                    mUpdateBean.getOption().get((int) chars[i] - 65).setType("3");
                    for (int j = 0; j < charsAns.length; j++) {
                        //正确答案
                        //自己的做的答案等于正确的答案
                        if (mUpdateBean.getOption().get((int) charsAns[j] - 65).getKey().trim().equals(mUpdateBean.getOption().get((int) chars[i] - 65).getKey().trim())) {

                            mUpdateBean.getOption().get((int) charsAns[j] - 65).setType("2");
                        } else {
                            //漏做的答案,标记为应该做,注意这里要判断如果是做过的答案就不要再去标记了
                            if (!mUpdateBean.getOption().get((int) charsAns[j] - 65).getType().equals("2"))
                                mUpdateBean.getOption().get((int) charsAns[j] - 65).setType("4");
                        }
                    }
                }
            } else {
                char[] charAns = mSelectAns.toCharArray();
                for (int i = 0; i < charAns.length; i++) {
                    //应该做的答案类型
                    mUpdateBean.getOption().get((int) charAns[i] - 65).setType("4");
                }
            }
        } else {
            // Single choice: the correct option becomes 2, and if the own answer differs, its
            // option becomes 3. So answer "B" with own "D" marks index 1 as 2 and index 3 as 3.
            // With no own answer, the correct option becomes 4.
            char[] charAns = mSelectAns.toCharArray();
            if (mAns != null && !mAns.equals("")) {
                mUpdateBean.getOption().get((int) charAns[0] - 65).setType("2");
                if (!TextUtils.equals(mSelectAns, mAns)) {
                    char[] chars = mAns.toCharArray();
                    mUpdateBean.getOption().get((int) chars[0] - 65).setType("3");
                }

            } else {
                //应该做的答案类型
                mUpdateBean.getOption().get((int) charAns[0] - 65).setType("4");
            }
        }

    }

    /**
     * Draws the statistics line, difficulty stars and icon states. The top-level right and wrong
     * counts cover all takers, and getAnswer() holds this user's counts. Example: 30 right and 10
     * wrong give 3000/40 = 75.0, formatted through CommonUtil.getNumber. With no answers, the rate
     * stays 0.0 and the text stays "0".
     */
    public void initStaticData() {
        if (mUpdateBean.getmStaticsData() != null) {
            Double mStaticNum = 0.0;
            String mStatictest = "0";
            int mright = mUpdateBean.getmStaticsData().getRight_count();
            int mwrong = mUpdateBean.getmStaticsData().getWrong_count();
            int total = mright + mwrong;
            if (total > 0) {
                mStaticNum = (double) (mUpdateBean.getmStaticsData().getRight_count() * 100) / total;
                mStatictest = CommonUtil.getNumber(mStaticNum);
            }
            questiondetails_btn_commentNum.setText(mUpdateBean.getmStaticsData().getComment_count() + "评论");
            CharSequence cs = null;
            // The personal figures sit between braces, the separator given to ColorPhrase. The
            // colour passed to innerColor depends on whether the overall rate is higher than this
            // user's rate; 75.0 overall against 50.0 personal takes the first branch. With no
            // personal answers, each personal figure is "?".
            if (mUpdateBean.getmStaticsData().getAnswer().getRight_count() + mUpdateBean.getmStaticsData().getAnswer().getWrong_count() > 0) {
                if (mStaticNum > ((double) (mUpdateBean.getmStaticsData().getAnswer().getRight_count() * 100) / (mUpdateBean.getmStaticsData().getAnswer().getRight_count() + mUpdateBean.getmStaticsData().getAnswer().getWrong_count()))) {
                    //红色
                    cs = ColorPhrase.from("统计：本题" + mUpdateBean.getmStaticsData().getCollection_count() + "人收藏，全部考生作答" + (mUpdateBean.getmStaticsData().getRight_count() + mUpdateBean.getmStaticsData().getWrong_count()) + "次，对" + (mUpdateBean.getmStaticsData().getRight_count()) + "次，正确率" + mStatictest + "%，" + "本人作答{" + (mUpdateBean.getmStaticsData().getAnswer().getRight_count() + mUpdateBean.getmStaticsData().getAnswer().getWrong_count()) + "}次，对{" + (mUpdateBean.getmStaticsData().getAnswer().getRight_count()) + "}次，正确率{" + CommonUtil.getNumber((double) (mUpdateBean.getmStaticsData().getAnswer().getRight_count() * 100) / (mUpdateBean.getmStaticsData().getAnswer().getRight_count() + mUpdateBean.getmStaticsData().getAnswer().getWrong_count())) + "%}")
                            .withSeparator("{}")
                            .innerColor(0xffef4d3f)
                            .outerColor(Color.BLACK)
                            .format();

                } else {
                    cs = ColorPhrase.from("统计：本题" + mUpdateBean.getmStaticsData().getCollection_count() + "人收藏，全部考生作答" + (mUpdateBean.getmStaticsData().getRight_count() + mUpdateBean.getmStaticsData().getWrong_count()) + "次，对" + (mUpdateBean.getmStaticsData().getRight_count()) + "次，正确率" + mStatictest + "%，" + "本人作答{" + (mUpdateBean.getmStaticsData().getAnswer().getRight_count() + mUpdateBean.getmStaticsData().getAnswer().getWrong_count()) + "}次，对{" + (mUpdateBean.getmStaticsData().getAnswer().getRight_count()) + "}次，正确率{" + CommonUtil.getNumber((double) (mUpdateBean.getmStaticsData().getAnswer().getRight_count() * 100) / (mUpdateBean.getmStaticsData().getAnswer().getRight_count() + mUpdateBean.getmStaticsData().getAnswer().getWrong_count())) + "%}")
                            .withSeparator("{}")
                            .innerColor(0xff5eae06)
                            .outerColor(Color.BLACK)
                            .format();
                }

            } else {
                cs = ColorPhrase.from("统计：本题" + mUpdateBean.getmStaticsData().getCollection_count() + "人收藏，全部考生作答" + (mUpdateBean.getmStaticsData().getRight_count() + mUpdateBean.getmStaticsData().getWrong_count()) + "次，对" + (mUpdateBean.getmStaticsData().getRight_count()) + "次，正确率" + mStatictest + "%，" + "本人作答{?}次，对{?}次，正确率{?%}")
                        .withSeparator("{}")
                        .innerColor(0xffef4d3f)
                        .outerColor(Color.BLACK)
                        .format();
            }
            questiondetails_tv_statistics.setText(cs);


            // The difficulty row is cleared and rebuilt on every call, so later calls after
            // collecting or grading never stack extra stars.
            questiondetails_layout_diff.removeAllViews();
            TextView tv = new TextView(mContext);
            tv.setTextSize(12);
            tv.setTextColor(mContext.getResources().getColor(R.color.black));
            tv.setText("难度：");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;
            tv.setLayoutParams(params);
            questiondetails_layout_diff.addView(tv);
            // Stars grow as the overall rate falls: above 95 gives 1, above 80 gives 2, above 60
            // gives 3, above 30 gives 4, and anything else gives 5. So 75.0 yields 3
            // icon_star_yellow and 2 icon_star_gary, and a question nobody answered yet shows 5
            // yellow.
            int starSize = 0;
            if (mStaticNum > 95) {
                starSize = 1;
            } else if (mStaticNum > 80) {
                starSize = 2;
            } else if (mStaticNum > 60) {
                starSize = 3;
            } else if (mStaticNum > 30) {
                starSize = 4;
            } else {
                starSize = 5;
            }
            for (int i = 0; i < 5; i++) {
                ImageView img = new ImageView(mContext);
                if (i < starSize) {
                    img.setImageResource(R.drawable.icon_star_yellow);
                } else {
                    img.setImageResource(R.drawable.icon_star_gary);
                }
                questiondetails_layout_diff.addView(img);
            }

            // The four icons follow the flags in the statistics object. The collect handler and
            // the note events change these flags and call the same helpers.
            if (mUpdateBean.getmStaticsData().getIs_note() == 0) {
                noNoteimg();
            } else {
                haveNoteimg();
            }
            //我是否收藏该题
            if (mUpdateBean.getmStaticsData().getIs_collection() == 0) {
                noCollectimg();
            } else {
                havaCollectimg();
            }
            //该题评论状态
            if (mUpdateBean.getmStaticsData().getIs_comment() == 0) {
                noCommingimg();
            } else {
                havaCommingimg();
            }
            //该题点赞状态
            if (mUpdateBean.getmStaticsData().getIs_praise() == 0) {
                noParise();
            } else {
                haveParise();
            }

        } else {
            // Without statistics, every figure is "?" and the difficulty row holds only its label.
            questiondetails_btn_commentNum.setText("?评论");
            questiondetails_tv_statistics.setText("统计：本题?人收藏，全部考生作答?次，对?次，正确率?%，本人作答?次，对?次，正确率?%");
            questiondetails_layout_diff.removeAllViews();
            TextView tv = new TextView(mContext);
            tv.setTextSize(12);
            tv.setTextColor(mContext.getResources().getColor(R.color.black));
            tv.setText("难度：?");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;
            tv.setLayoutParams(params);
            questiondetails_layout_diff.addView(tv);
        }

    }


    /**
     * Bolds verdict phrases in the explanation. The pattern allows any opening brackets, one
     * arbitrary character, one or more letters A to E, optional spaces, then 对 or 错, and it ends
     * at the first closing bracket. In "（A对）", the bracket part matches nothing and the single
     * character takes "（". Then "A", "对" and "）" complete the match, so the whole phrase is
     * bolded.
     */
    public void initAnsData() {
        String content = mUpdateBean.getExplain();
        SpannableStringBuilder spanB = new SpannableStringBuilder(content);
        String reg1 = "[\\(（]*.[A-E]{1,}(\\s+)?对.*?[\\)）]";
        Matcher m1 = Pattern.compile(reg1).matcher(content);
        ColorStateList blackAna = blackColors;
        while (m1.find()) {
            TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.BOLD, 0, blackAna, null);
            spanB.setSpan(span, m1.start(0), m1.end(0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        String reg = "[\\(（]*.[A-E]{1,}(\\s+)?错.*?[\\)）]";
        Matcher m = Pattern.compile(reg).matcher(content);
        while (m.find()) {
            blackAna = blackColors;
            TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.BOLD, 0, blackAna, null);
            spanB.setSpan(span, m.start(0), m.end(0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        questiondetails_tv_contents.setText(spanB);
    }

    /**
     * These pairs only swap the images of the note, message, praise and collect icons; the state
     * decisions are made by their callers.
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


    public void initSelectData() {
        // The adapter reads each option's type. "2" uses select_green with question_green_color;
        // "3" uses select_red and "4" no_select_red, both with question_red_color. "1" uses
        // select_black, and any other value no_select, both with font_back.
        mAdapter = new CommAdapter<QuestionBean.DataBean.OptionBean>(mUpdateBean.getOption(), mContext, R.layout.layout_option_item) {
            @Override
            protected void convert(com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder holder, QuestionBean.DataBean.OptionBean item, int position) {
                TextView tv = (TextView) holder.getView(R.id.QuestionOptions_item_tv_content);
                ImageView img = (ImageView) holder.getView(R.id.QuestionOptions_item_img_select);
                tv.setText(item.getKey() + "." + item.getTitle());
                int imgRes = 0;
                if (item.getType().equals("2")) {
                    //做对的
                    imgRes = R.drawable.select_green;
                    tv.setTextColor(mContext.getResources().getColor(R.color.question_green_color));
                } else if (item.getType().equals("3")) {
                    //做错的
                    tv.setTextColor(mContext.getResources().getColor(R.color.question_red_color));
                    imgRes = R.drawable.select_red;
                } else if (item.getType().equals("4")) {
                    //应该做的未做的
                    tv.setTextColor(mContext.getResources().getColor(R.color.question_red_color));

                    imgRes = R.drawable.no_select_red;
                } else if (item.getType().equals("1")) {
                    //未做答案 选中的
                    tv.setTextColor(mContext.getResources().getColor(R.color.font_back));
                    imgRes = R.drawable.select_black;
                } else {
                    //未做
                    tv.setTextColor(mContext.getResources().getColor(R.color.font_back));
                    imgRes = R.drawable.no_select;
                }
                img.setImageResource(imgRes);
            }
        };
        questiondetails_listView.setAdapter(mAdapter);
        // Taps are ignored in test mode once IsdoType is 1, and outside test mode once OwnerAnswer
        // is set, so after a submit the choice is locked.
        questiondetails_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mUpdateBean.getIsNotAll() != 1 && (Boolean) SPUtils.get(mContext, ConfigUtils.isceshitidan, false)) {
                    if (mUpdateBean.getIsdoType() == 1) {
                        return;
                    }
                    doSelectOption(position);
                    mAdapter.notifyDataSetChanged();
                } else {

                    if (!mUpdateBean.getOwnerAnswer().equals("")) {
                        return;
                    }

                    doSelectOption(position);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //选择选项操作，设置item类型。0默认item，1选中的item，2做对的答案（绿色），3做错的答案（红色），4应该做的但没做的答案（红色）
    public void doSelectOption(int position) {
        // In test mode the answer is graded as the user taps. Multi-choice toggles the tapped
        // option, then rebuilds OwnerAnswer from all selected keys in list order: picking A then C
        // gives "A,C," cut to "A,C". Clearing every pick resets OwnerAnswer to empty and IsRight
        // to 0.
        if ((Boolean) SPUtils.get(mContext, ConfigUtils.isceshitidan, false) && mUpdateBean.getIsNotAll() != 1) {
            if (mUpdateBean.getAnswer().replaceAll(",", "").length() > 1) {
                //多选
                mUpdateBean.getOption().get(position).setType("1".equals(mUpdateBean.getOption().get(position).getType()) ? "0" : "1");
                String ans = "";
                for (int i = 0; i < mUpdateBean.getOption().size(); i++) {
                    if (mUpdateBean.getOption().get(i).getType().equals("1")) {
                        ans += mUpdateBean.getOption().get(i).getKey();
                        ans += ",";
                    }
                }
                if (TextUtils.isEmpty(ans)) {
                    mUpdateBean.setOwnerAnswer("");
                    mUpdateBean.setIsRight(0);
                    return;
                }
                mUpdateBean.setOwnerAnswer(ans.substring(0, ans.length() - 1));
                if (mUpdateBean.getOwnerAnswer().replaceAll(",", "").equals(mUpdateBean.getAnswer().replaceAll(",", ""))) {
                    mUpdateBean.setIsRight(1);
                } else {
                    mUpdateBean.setIsRight(0);
                }
            } else {
                //单选点击响应
                int index = 0;
                // Single choice in test mode: the first pick selects, grades against the whole
                // answer and posts "mIndex". Tapping the picked option clears it, and tapping
                // another moves the pick and regrades.
                for (int j = 0; j < mUpdateBean.getOption().size(); j++) {
                    if (mUpdateBean.getOption().get(j).getType().equals("1")) {
                        index++;
                    }
                }
                if (index <= 0) {
                    mUpdateBean.getOption().get(position).setType("1");
                    mUpdateBean.setOwnerAnswer(mUpdateBean.getOption().get(position).getKey());
                    if (mUpdateBean.getOption().get(position).getKey().equals(mUpdateBean.getAnswer())) {
                        //做对
                        mUpdateBean.setIsRight(1);
                    } else {
                        //做错
                        mUpdateBean.setIsRight(0);
                    }
                    // Posted only on the first pick, so changing a pick afterwards does not post
                    // another "mIndex".
                    EventBusActivityScope.getDefault(getActivity()).post("mIndex");
                } else {
                    //已有选中项
                    if (mUpdateBean.getOption().get(position).getType().equals("1")) {
                        mUpdateBean.getOption().get(position).setType("0");
                        mUpdateBean.setOwnerAnswer("");
                        mUpdateBean.setIsRight(0);
                    } else {
                        for (int i = 0; i < mUpdateBean.getOption().size(); i++) {
                            mUpdateBean.getOption().get(i).setType("0");
                        }
                        mUpdateBean.getOption().get(position).setType("1");
                        mUpdateBean.setOwnerAnswer(mUpdateBean.getOption().get(position).getKey());

                        if (mUpdateBean.getOption().get(position).getKey().equals(mUpdateBean.getAnswer())) {
                            //做对
                            mUpdateBean.setIsRight(1);
                        } else {
                            //做错
                            mUpdateBean.setIsRight(0);
                        }
                    }
                }
            }
        } else {
            // Outside test mode, taps only move type "1": multi-choice toggles the tapped option,
            // and single choice clears all and selects the tapped one. OwnerAnswer stays untouched
            // until doPushAnsData grades the choice.
            if (mUpdateBean.getAnswer().replaceAll(",", "").length() > 1) {
                //多选
                mUpdateBean.getOption().get(position).setType("1".equals(mUpdateBean.getOption().get(position).getType()) ? "0" : "1");
            } else {
                //单选点击响应
                for (int j = 0; j < mUpdateBean.getOption().size(); j++) {
                    mUpdateBean.getOption().get(j).setType("0");
                }
                mUpdateBean.getOption().get(position).setType("1");

            }
        }
    }


    /**
     * Loads title_img with Glide when present. The listener puts the image into imgtitle itself
     * and returns false, so the target also runs, and the target only resizes. On failure the
     * listener shows imgplacehodel_image and returns true, so Glide's own failure handling for the
     * target is skipped.
     */
    public void initTitleImg() {
        if (TextUtils.isEmpty(mUpdateBean.getTitle_img())) {
            imgtitle.setVisibility(View.GONE);
        } else {
            imgtitle.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            options.error(R.drawable.imgplacehodel_image).placeholder(R.drawable.imgplacehodel_image);
            Glide.with(mContext)
                    .load(mUpdateBean.getTitle_img())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imgtitle.setImageResource(R.drawable.imgplacehodel_image);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imgtitle.setImageDrawable(resource);
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Height follows the image's aspect ratio at the view width, or at the
                            // screen width before layout; a 1000 by 3000 image at width 1080 gives
                            // 3240. A height of 4096 or more is cut to 4090 with centre crop;
                            // otherwise the height is set to MATCH_PARENT.
                            if (resource != null) {
                                float drawableWidth = resource.getIntrinsicWidth();
                                float drawableHeight = resource.getIntrinsicHeight();
                                int hight;
                                float width = imgtitle.getWidth();
                                if (width == 0) {
                                    width = imgtitle.getResources().getDisplayMetrics().widthPixels;
                                }
                                hight = (int) (drawableHeight / drawableWidth * width);
                                ViewGroup.LayoutParams params = imgtitle.getLayoutParams();
                                if (hight >= 4096) {
                                    hight = 4090;
                                    params.height = hight;

                                    imgtitle.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                } else {
                                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                                }
                                imgtitle.setLayoutParams(params);
                            }

                        }

                    });
        }


    }

    /**
     * Fetches this question's labels. On code "200" they are drawn, and the more-columns button
     * opens the label popup with the same list. Any other code, or an error, shows "标签：？" and
     * clears the row.
     */
    public void getBiaoData() {
        HttpParams params = new HttpParams();
        params.put("question_id", mUpdateBean.getQuestion_id(), new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//question/main/label", BiaoqianBeab.class, params)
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

                    }

                    @Override
                    public void onNext(BiaoqianBeab mbaoqianBeab) {
                        if (mbaoqianBeab.getCode().equals("200")) {
                            List<BiaoqianBeab.DataBean> mList = mbaoqianBeab.getData();
                            initBiaoQianData(mList);
                            ll_more_columns.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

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

    public void initBiaoQianData(final List<BiaoqianBeab.DataBean> dataBiao) {
        // Can run from the request callback or from the popup, so it returns early when the
        // fragment has no activity or context.
        if (getActivity() == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        if (dataBiao != null && dataBiao.size() > 0) {
            biaotxt.setText("标签：");
        } else {
            mRadioGroup_content.removeAllViews();
            biaotxt.setText("标签：？");
            return;
        }
        mRadioGroup_content.removeAllViews();

        // Labels show only when the first entry's count is 3 or more; otherwise a single prompt to
        // add a label shows. In that case up to the first three entries are read, and only those
        // with count ≥ 3 appear.
        if (dataBiao.get(0).getCount() < 3) {
            // The prompt is then the only view in the row, and tapping it also opens the popup
            // with the whole list.
            View bu = LayoutInflater.from(getActivity()).inflate(R.layout.layout_biaoqian_item, null);
            TextView bqtxt = bu.findViewById(R.id.bqview);
            bqtxt.setBackgroundResource(R.drawable.gray_deek_round_bg);
            bqtxt.setTextColor(getActivity().getResources().getColor(R.color.font_back));
            bqtxt.setText("点击为本题添加标签");
            bqtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showlog(dataBiao, v);
                }
            });
            mRadioGroup_content.addView(bqtxt);
            return;
        }
        // Example: counts 5, 2 and 4 show the first and third entries as "label 5" and "label 4",
        // and a fourth entry is never read. Each label's colour string goes through
        // Color.parseColor, and every label reopens the popup.
        for (int i = 0; i < 3 && i < dataBiao.size(); i++) {
            if (dataBiao.get(i).getCount() >= 3) {
                View mv = LayoutInflater.from(mContext).inflate(R.layout.layout_biaoqian_item, null);
                TextView bqview = mv.findViewById(R.id.bqview);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = 20;
                bqview.setText(dataBiao.get(i).getLabel() + " " + dataBiao.get(i).getCount());
                bqview.setTextColor(Color.parseColor(dataBiao.get(i).getColor()));
                bqview.setLayoutParams(params);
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

    /**
     * Splits restore on the literal "[$delimiter$]". With two parts, the second goes to
     * questiondetails_tv_content_ques as type 1 and the first to questiondetails_tv_content_ques1
     * as type 2, each view hidden when its part is empty. With one part, it goes to
     * questiondetails_tv_content_ques as type 2. String.split drops trailing empty parts, so
     * "text[$delimiter$]" counts as one part.
     */
    public void initRestoreData() {
        try {
            if (!TextUtils.isEmpty(mUpdateBean.getRestore())) {
                String[] mStrings = mUpdateBean.getRestore().split("\\[\\$delimiter\\$\\]");

                if (mStrings.length >= 2) {
                    //两个复述
                    if (!TextUtils.isEmpty(mStrings[1])) {
                        questiondetails_tv_content_ques.setVisibility(View.VISIBLE);
                        getRestoreStr(mStrings[1], questiondetails_tv_content_ques, mUpdateBean.getNumber(), 1);
                    } else {
                        questiondetails_tv_content_ques.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(mStrings[0])) {
                        questiondetails_tv_content_ques1.setVisibility(View.VISIBLE);
                        getRestoreStr(mStrings[0], questiondetails_tv_content_ques1, mUpdateBean.getNumber(), 2);
                    } else {
                        questiondetails_tv_content_ques1.setVisibility(View.GONE);
                    }

                } else {
                    questiondetails_tv_content_ques1.setVisibility(View.GONE);
                    questiondetails_tv_content_ques.setVisibility(View.VISIBLE);
                    getRestoreStr(mStrings[0], questiondetails_tv_content_ques, mUpdateBean.getNumber(), 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Turns page markers into clickable image links, each followed by a sticker. A marker is a
     * bracket, optional Chinese characters, P and digits, an optional dash with optional P and
     * digits, then a closing bracket, as in "（P12）" or "(P3-P5)". The first pass collects one
     * image URL per marker, the second sets spans, and the last bolds verdict phrases as
     * initAnsData does.
     */
    public void getRestoreStr(String Regx, TextView mTextView, String questionNum, int type) {
        String pontor = "[\\(（]([\\u4E00-\\u9FA5]+)?P[0-9]+(-P?([0-9]+)?)?+[\\)）]";
        Pattern pt = Pattern.compile(pontor);
        Matcher mc = pt.matcher(Regx);
        ColorStateList mColor = mContext.getResources().getColorStateList(R.color.app_theme_red);
        ColorStateList blackColor = mContext.getResources().getColorStateList(R.color.black);
        String mApi = HttpManageApi.restoreApi;
        int num = 0;
        List<String> listImg = new ArrayList<>();
        // mc scans the text as it was before any insertion, so each marker's end is offset by num.
        // Example: in "a(P1)b(P2)" the markers end at 5 and 10; the first "&" goes at 5 and the
        // second at 11, giving "a(P1)&b(P2)&". Each "&" gives one sticker span a character to
        // cover.
        while (mc.find()) {
            String substring = mc.group();
            //每个已插入的"&"使后续位置后移一位
            Regx = Regx.substring(0, num + mc.end(0)) + "&" + Regx.substring(num + mc.end(0), Regx.length());
            // The URL joins the restore base, the stored AppId, "/", questionNum, the marker
            // without its brackets, "-", the marker's 1-based index, ".jpg" and the processing
            // suffix. So questionNum "12" with first marker "(P3)" ends in "12P3-1.jpg". A type
            // other than 1 or 2 adds no URL.
            switch (type) {
                case 1:
                    if (mUpdateBean.getIs_real_question().equals("1")) {
                        //真题
                        listImg.add(mApi + SPUtils.get(mContext, ConfigUtils.AppId, "") + "/" + questionNum + (substring.substring(1, substring.length() - 1)) + "-" + (num + 1) + ".jpg" + "?x-oss-process=style/water_mark");
                    } else {
                        listImg.add(mApi + SPUtils.get(mContext, ConfigUtils.AppId, "") + "/" + questionNum + (substring.substring(1, substring.length() - 1)) + "-" + (num + 1) + ".jpg" + "?x-oss-process=style/water_mark");

                    }
                    break;
                case 2:
                    //复述
                    if (mUpdateBean.getIs_real_question().equals("1")) {
                        //真题
                        listImg.add(mApi + SPUtils.get(mContext, ConfigUtils.AppId, "") + "/" + questionNum + (substring.substring(1, substring.length() - 1)) + "-" + (num + 1) + ".jpg" + "?x-oss-process=style/water_mark");
                    } else {
                        listImg.add(mApi + SPUtils.get(mContext, ConfigUtils.AppId, "") + "/" + questionNum + (substring.substring(1, substring.length() - 1)) + "-" + (num + 1) + ".jpg" + "?x-oss-process=style/water_mark");
                    }
                    break;
                default:
                    break;

            }
            num++;
        }
        //正则匹配
        String regex1 = "[\\(（]([\\u4E00-\\u9FA5]+)?P[0-9]+(-P?([0-9]+)?)?+[\\)）]";
        Pattern p1 = Pattern.compile(regex1);
        Matcher m1 = p1.matcher(Regx);
        SpannableStringBuilder spb = new SpannableStringBuilder(Regx);
        num = 0;
        Paint.FontMetrics fm = mTextView.getPaint().getFontMetrics();
        // Sticker size: the text height is ceil(descent - top) + 2, and the width is scaled to
        // keep the drawable's ratio at that height. Both are then cut to four fifths with integer
        // division. Example: a 40 by 20 drawable and text height 30 give width 60, then height
        // 30/5*4 = 24 and width 60/5*4 = 48.
        int textSize = (int) Math.ceil(fm.descent - fm.top) + 2;
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        drawableWidth = drawableWidth * textSize / drawableHeight;
        drawableHeight = textSize / 5 * 4;
        drawableWidth = drawableWidth / 5 * 4;
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        // m1 scans the text with the "&" inserted, so every marker is followed by one, which the
        // sticker covers. A marker's click opens the image viewer on a copy of all URLs, starting
        // at that marker's own index, so the nth marker opens the nth image.
        while (m1.find()) {

            spb.setSpan(new StickerSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), m1.end(0), m1.end(0) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final int finalNum = num;
            TextClick mTextClick = new TextClick(new DomoIml() {
                @Override
                public void clickToast() {
                    List pimgList = new ArrayList();
                    for (int i = 0; i < listImg.size(); i++) {
                        pimgList.add(listImg.get(i));
                    }
                    new XPopup.Builder(mContext).enableDrag(false).asImageViewer(null, R.drawable.imgplacehodel_image, new ImageLoaderUtils()).
                            setImageUrls(pimgList).
                            setSrcView(null, finalNum).
                            show();
                }
            });
            spb.setSpan(mTextClick, m1.start(0), m1.end(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Lets taps reach the TextClick spans. It is set only when a marker is found, so text
            // without markers keeps the view's current movement method.
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            num++;

        }
        //设置对错颜色----------------------------------------------

        String reg1 = "[\\(（]*.[A-E]{1,}(\\s+)?对.*?[\\)）]";
        Matcher m2 = Pattern.compile(reg1).matcher(Regx);
        while (m2.find()) {
            blackColor = blackColors;

            TextAppearanceSpan span3 = new TextAppearanceSpan(null, Typeface.BOLD, 0, blackColor, null);
            spb.setSpan(span3, m2.start(0), m2.end(0), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        String reg = "[\\(（]*.[A-E]{1,}(\\s+)?错.*?[\\)）]";
        Matcher m3 = Pattern.compile(reg).matcher(Regx);
        while (m3.find()) {
            blackColor = blackColors;
            TextAppearanceSpan span2 = new TextAppearanceSpan(null, Typeface.BOLD, 0, blackColor, null);

            spb.setSpan(span2, m3.start(0), m3.end(0), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        mTextView.setText(spb);
    }

    /**
     * Maps 1 to operation 1 and any other value to operation 0 for submitFavorites.
     */
    public void ObServerDataCollect(int type) {
        if (type == 1) {
            //收藏
            submitFavorites(1);
        } else {
            //取消收藏
            submitFavorites(0);
        }

    }


    /**
     * Opens the label popup. When the popup reports a list, the row is redrawn from it, and the
     * ids whose user_label is "1" are joined with commas and sent (ids 4 and 9 give "4,9"). With
     * none selected, an empty label_id is sent. A null or empty list is drawn as "标签：？" and
     * nothing is sent.
     */
    public void showlog(final List<BiaoqianBeab.DataBean> list, View view) {
        LabelPopWindow mPopWindows = new LabelPopWindow(getActivity(), list, new BiaoqianInterface() {
            @Override
            public void mBiaoianLinster(List<BiaoqianBeab.DataBean> mlist, boolean label_add) {

                initBiaoQianData(mlist);
                //保存数据
                StringBuilder mStringBuilder = new StringBuilder();
                List<String> mIdList = new ArrayList<>();
                if (mlist != null && mlist.size() > 0) {
                    for (int i = 0; i < mlist.size(); i++) {
                        if (mlist.get(i).getUser_label().equals("1")) {
                            mIdList.add(mlist.get(i).getId());
                        }
                    }
                    if (mIdList != null && mIdList.size() > 0) {
                        for (int j = 0; j < mIdList.size(); j++) {
                            mStringBuilder.append(mIdList.get(j));
                            if (j < mIdList.size() - 1) {
                                mStringBuilder.append(",");
                            }

                        }
                    }
                    postBiaoqianData(mUpdateBean.getQuestion_id() + "", mStringBuilder.toString(), mlist);

                }
            }
        });
        new XPopup.Builder(getActivity())
                .asCustom(mPopWindows)
                .show();
    }

    /**
     * Sends the user's label ids for the question. The response and errors are ignored, and the
     * shown labels are not reloaded.
     */
    public void postBiaoqianData(String question_id, String labelid, final List<BiaoqianBeab.DataBean> mlist) {
        HttpParams params = new HttpParams();
//question_id  label_id
        params.put("question_id", question_id, new boolean[0]);
        params.put("label_id", labelid, new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//question/main/userLabel", String.class, params)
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
                    public void onNext(String s) {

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
     * 收藏信息
     *
     */
    private void submitFavorites(int type) {
        // operation is 1 to collect and 0 to remove. The icon, flag and count were already changed
        // by the click handler and stay as they are whatever the request returns.
        HttpParams params = new HttpParams();
        params.put("question_id", mUpdateBean.getQuestion_id(), new boolean[0]);
        params.put("operation", type + "", new boolean[0]);

        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//question/main/collection", String.class, params)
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
                    public void onNext(String s) {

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
     * Handles strings posted on the activity bus. Only "notesave" or "noteclear" followed by this
     * question's id change the note flag and icon, so other fragments' events and "mIndex" posts
     * pass through. The flag is written on the statistics object, which the note button requires
     * before it opens the editor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String s) {

        if (s.equals("notesave" + mUpdateBean.getQuestion_id())) {
            mUpdateBean.getmStaticsData().setIs_note(1);
            haveNoteimg();
        }
        if (s.equals("noteclear" + mUpdateBean.getQuestion_id())) {
            mUpdateBean.getmStaticsData().setIs_note(0);
            noNoteimg();
        }
    }

    /**
     * Removes the registration made in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }


    /**
     * Requests statistics for this question with module type "1". On code "200", the list is
     * scanned for entries whose question_id equals this one. Each match is stored on the bean and
     * redrawn, so with duplicates the last one wins. With no match, the "?" text stays, and
     * collect and note stay refused.
     */
    public void getStaticsData() {
        HttpParams params = new HttpParams();
        params.put("question_id", mUpdateBean.getQuestion_id(), new boolean[0]);
        params.put("module_type", "1", new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//question/main/statQuestion", QuestionDataStaticSetListBean.class, params)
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
                    public void onNext(QuestionDataStaticSetListBean questionDataStaticSetListBean) {
                        if (questionDataStaticSetListBean.getCode().equals("200")) {


                            if (questionDataStaticSetListBean != null && questionDataStaticSetListBean.getData() != null && questionDataStaticSetListBean.getData().size() > 0) {
                                QuestionDataStaticSetListBean.DataBean mStaticsData = null;
                                for (int i = 0; i < questionDataStaticSetListBean.getData().size(); i++) {
                                    if (questionDataStaticSetListBean.getData().get(i).getQuestion_id().equals(mUpdateBean.getQuestion_id())) {
                                        mStaticsData = questionDataStaticSetListBean.getData().get(i);
                                        mUpdateBean.setmStaticsData(mStaticsData);
                                        initStaticData();
                                    }
                                }
                            }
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


}
