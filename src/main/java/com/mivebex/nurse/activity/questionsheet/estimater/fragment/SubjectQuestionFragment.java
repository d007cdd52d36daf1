/*
 * Shows one answered question in review form. It reads a serialized question, exam id, total and
 * an entrance flag from the arguments, then fills in the title, image, colored options, difficulty
 * stars, statistics, media pager, answer, explanation and outline. Each option's type is set ("2"
 * right, "3" wrong, "4" missed) from comma-separated letter answers before the list adapter is
 * built. Bottom buttons post plain strings on the activity-scoped event bus, which the fragment
 * joins in initViews and leaves in onDestroy. In restore text, each bracketed page tag gets a
 * trailing "&" with an icon span and a click span that opens an image viewer at that tag.
 */
package com.mivebex.nurse.activity.questionsheet.estimater.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.PublicCommentActivity;
import com.mivebex.nurse.activity.questionsheet.adapter.QuestionVideoViewpagerAdapter;
import com.mivebex.nurse.activity.questionsheet.estimater.adapter.SubCeshiDaAdapter;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.ViewHolder;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.popwondow.EnglishPopwindow;
import com.mivebex.nurse.utils.ColorPhrase;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.ImageLoaderUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.StickerSpan;
import com.mivebex.nurse.utils.interfaceIml.DomoIml;
import com.mivebex.nurse.widget.CirclePoint;
import com.mivebex.nurse.widget.NestedListView;
import com.mivebex.nurse.widget.TextClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubjectQuestionFragment extends BaseFragment {
    /**
     * Opens the public comment screen for this question; its listener is set in initDataView.
     */
    private TextView btn_comment;
    /**
     * The question shown, read from the "questionBean" argument; initDataView and every click
     * listener read it, so it must be set before initDataView runs.
     */
    private QuestionBean.DataBean mDataBean;
    /**
     * Exam id, used only as a path part of each restore image URL built in getRestoreStr.
     */
    private String exam_id;
    TextView cat;
    private RelativeLayout relgufentj,relgufenpm,relgufenlb;
    /**
     * Denominator of the "number/total" label shown for type "10" questions.
     */
    private String total;
    /**
     * Icon placed after each page tag in restore text; getRestoreStr resets its bounds on every
     * call, so all icons share one size.
     */
    private Drawable drawable;
    private double lastY;
    private double lastx;

    /**
     * When true, relgufentj and relgufenpm are hidden; read from the arguments with a default of
     * false.
     */
    boolean isTestEntrance;

    /**
     * 初始化布局操作
     */
    @Override
    protected void initViews(ViewHolder holder, View view) {
        // Registered first so the fragment is on the activity-scoped bus before any button can
        // post; onDestroy pairs this with unregister.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        WeakReference<Drawable> wr = new WeakReference<>(drawable);
        // drawable is null on first use, so this loads R.drawable.huanyuan from the activity
        // resources.
        drawable = wr.get() == null ? getActivity().getResources().getDrawable(R.drawable.huanyuan) : wr.get();
        // The arguments must carry "questionBean"; a missing bean leaves mDataBean null and the
        // later calls on it throw.
        mDataBean = (QuestionBean.DataBean) getArguments().getSerializable("questionBean");
        exam_id = getArguments().getString("exam_id");
        total = getArguments().getString("total");
        isTestEntrance = getArguments().getBoolean("isTestEntrance",false);
        // Must run after the argument reads, because initDataView reads isTestEntrance, mDataBean
        // and total.
        initDataView(holder);
    }

    /**
     * 获取当前Fragment的布局layout
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_subda_item;
    }


    /**
     * Binds every view of the layout from the question data. Views and listeners are set up first;
     * the data fill then runs in one try block, so an exception at any step stops the remaining
     * steps and is only printed.
     */
    public void initDataView(ViewHolder holder) {
        RelativeLayout view = (RelativeLayout) holder.get(R.id.engitem);//整个英语题目
        TextView questiontype = (TextView) holder.get(R.id.questiontype);//题目类型
        TextView currenttxt = (TextView) holder.get(R.id.currenttxt);//几道题
        cat = (TextView) holder.get(R.id.cat);//查看

        btn_comment = (TextView) holder.get(R.id.btn_comment);
        relgufentj=(RelativeLayout)holder.get(R.id.relgufentj);
        relgufenpm=(RelativeLayout)holder.get(R.id.relgufenpm);
        relgufenlb=(RelativeLayout)holder.get(R.id.relgufenlb);
        //测试入口时隐藏relgufentj和relgufenpm
        if (isTestEntrance){
            relgufentj.setVisibility(View.GONE);
            relgufenpm.setVisibility(View.GONE);
        }else{
            relgufentj.setVisibility(View.VISIBLE);
            relgufenpm.setVisibility(View.VISIBLE);
        }

        // Type "10" shows the passage header (counter, type text and the "cat" button); every
        // other type hides it.
        if (mDataBean.getType().equals("10")) {
            view.setVisibility(View.VISIBLE);
            cat.setVisibility(View.VISIBLE);
            //查看几道题
            try {
                ColorStateList colorStateList = getActivity().getResources().getColorStateList(R.color.font_gray);
                // Example: number "3" and total "20" give "3/20"; span one enlarges "3" to 20dp,
                // span two grays "20".
                SpannableStringBuilder builder = new SpannableStringBuilder(mDataBean.getNumber() + "/" + total);
                TextAppearanceSpan textAppearanceSpan1 = new TextAppearanceSpan(null, Typeface.NORMAL, CommonUtil.dip2px(getActivity(), 20), null, null);
                TextAppearanceSpan textAppearanceSpan2 = new TextAppearanceSpan(null, Typeface.NORMAL, 0, colorStateList, null);
                // The range runs from 0 to the length of the number, here 0..1 for "3".
                builder.setSpan(textAppearanceSpan1, 0, mDataBean.getNumber().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // The range runs from the length of "3/" to the full length, here 2..4, covering
                // only the total.
                builder.setSpan(textAppearanceSpan2, (mDataBean.getNumber() + "/").length(), (mDataBean.getNumber() + "/" + total).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                currenttxt.setText(builder);
            }catch (Exception e){}
            //类型是短文
            questiontype.setText(mDataBean.getEnglish_item().getSmall_question_type()+mDataBean.getEnglish_item().getText());
            //查询短文
            cat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //展示当前短文
                    EnglishPopwindow englishPopwindow = new EnglishPopwindow(getActivity(), mDataBean.getEnglish_item().getMaterial());
                    // moveUpToKeyboard(false) keeps the passage popup in place when a keyboard
                    // opens.
                    new XPopup.Builder(getActivity()).moveUpToKeyboard(false).asCustom(englishPopwindow).show();
                }
            });
        }else{
            cat.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        //题目title
        TextView questiondetails_tv_childTitle = (TextView) holder.get(R.id.questiondetails_tv_childTitle);
        //几分题
        TextView tv_title_gufen = (TextView) holder.get(R.id.questiondetails_tv_title_gufen);
        //题目图片
        ImageView imgtitle = (ImageView) holder.get(R.id.imgtitle);
        //单多选题的list选项
        NestedListView questiondetails_listView = (NestedListView) holder.get(R.id.questiondetails_listView);
        //底部的几条评论
        Button questiondetails_btn_commentNum = (Button) holder.get(R.id.questiondetails_btn_commentNum);
        //难度线性布局
        LinearLayout questiondetails_layout_diff = (LinearLayout) holder.get(R.id.questiondetails_layout_diff);
        //统计
        TextView tv_statistics = (TextView) holder.get(R.id.questiondetails_tv_statistics);
        //滑动图片
        RelativeLayout rl_question_video = (RelativeLayout) holder.get(R.id.rl_question_video);
        ViewPager viewpager_question_video = (ViewPager) holder.get(R.id.viewpager_question_video);
        CirclePoint circlepoint = (CirclePoint) holder.get(R.id.circlepoint);
        TextView tv_Answer = (TextView) holder.get(R.id.questiondetails_tv_Answer);
        TextView questiondetails_tv_outline = (TextView) holder.get(R.id.questiondetails_tv_outline);
        //题目标题完整+ P2-2
        TextView textViewQues = (TextView) holder.get(R.id.questiondetails_tv_content_ques);
        TextView textViewContent = (TextView) holder.get(R.id.questiondetails_tv_contents);
/**
 点击底部按钮，发送对应事件
 */
        relgufentj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBusActivityScope.getDefault(getActivity()).post("relgufentj");
            }
        });
        relgufenpm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBusActivityScope.getDefault(getActivity()).post("relgufenpm");

            }
        });
        relgufenlb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBusActivityScope.getDefault(getActivity()).post("relgufenlb");

            }
        });
/**
 点击跳转评论
 */
        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PublicCommentActivity.class);
                intent.putExtra("obj_id", "" + mDataBean.getQuestion_id());
                // Type "10" maps to module_type "20", every other type to "5"; the comment-list
                // button uses the same mapping.
                intent.putExtra("module_type", mDataBean.getType().equals("10") ? "20" : "5");
                intent.putExtra("nickName", "写评论");
                startActivity(intent);
            }
        });
/**
 填充数据
 */
        try {
            //设置题目
            questiondetails_tv_childTitle.setText(mDataBean.getNumber() + "." + mDataBean.getTitle());
            //设置几分题
            tv_title_gufen.setText(mDataBean.getQuestion_type());
            //设置图片
            if (mDataBean.getTitle_img() != null && !mDataBean.getTitle_img().equals("")) {

                imgtitle.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(mDataBean.getTitle_img()).into(imgtitle);
            } else {
                imgtitle.setVisibility(View.GONE);
            }
            //设置选项
            List<QuestionBean.DataBean.OptionBean> mOptionList = mDataBean.getOption();
            //判断答案长度,做answer和ownerAnswer的 作答情况处理
            String answer = mDataBean.getAnswer().replace(",", "").trim();
            // A null own answer becomes "", which the branches below treat as unanswered.
            String ownerAnswer = mDataBean.getOwnerAnswer() == null ? "" : mDataBean.getOwnerAnswer().replace(",", "").trim();
            if (answer.length() > 1) {
                //多选，根据ownerAnswer 获取作答

                if (ownerAnswer == null || ownerAnswer.equals("")) {
                    //没答
                    char[] answer_char = answer.toCharArray();
                    // Unanswered multi-choice: every correct option is marked "4" (missed).
                    for (int i = 0; i < answer_char.length; i++) {
                        mOptionList.get(answer_char[i] - 65).setType("4");//没答的答案
                    }
                } else {
                    //答了
                    char[] answer_char = answer.toCharArray();
                    char[] ownerAnswer_char = ownerAnswer.toCharArray();
                    //2正确 3错误 4缺答
                    for (int i = 0; i < ownerAnswer_char.length; i++) {
                        // Each chosen option is first marked "3"; the inner loop then turns it to
                        // "2" if it is a correct option. Example: answer "AC", own "AB": after
                        // 'A', A=2 and C=4; after 'B', B=3, A stays 2 and C stays 4.
                        mOptionList.get(ownerAnswer_char[i] - 65).setType("3");//错误（红色）
                        for (int j = 0; j < answer_char.length; j++) {
                            // Options are compared by their trimmed keys, not by the letters
                            // themselves.
                            if (mOptionList.get(answer_char[j] - 65).getKey().trim().equals(mOptionList.get(ownerAnswer_char[i] - 65).getKey().trim())) {
                                //与自己答案一致 设置为正确（绿色）
                                mOptionList.get(answer_char[j] - 65).setType("2");
                            }else {
                                //设置未选中
                                if (!mOptionList.get(answer_char[j] - 65).getType().equals("2")) {
                                    // The "2" check stops a correct option matched on an earlier
                                    // pass from being set back to missed.
                                    mOptionList.get(answer_char[j] - 65).setType("4");//缺答
                                }
                            }
                        }
                    }
                }
            } else {
                //单选
                char[] answer_char = answer.toCharArray();
                // Single choice uses only the first letter of each answer.
                if (ownerAnswer == null || ownerAnswer.equals("")) {
                    //没答
                    mOptionList.get(answer_char[0] - 65).setType("4");//缺答
                } else {
                    //答了
                    mOptionList.get(answer_char[0] - 65).setType("2");//正确绿色
                    // The correct option is always marked "2"; if the own answer differs, its
                    // option is marked "3". Example: answer "B", own "D" gives B=2 and D=3.
                    if (!TextUtils.equals(answer, ownerAnswer)) {
                        //答错
                        mOptionList.get((ownerAnswer.toCharArray())[0] - 65).setType("3");//错误红色
                    }
                }
            }
            // Built only after all option types are set, so the list gets options whose types are
            // already final.
            SubCeshiDaAdapter answerDaAdapter = new SubCeshiDaAdapter(getActivity(), mOptionList);
            questiondetails_listView.setAdapter(answerDaAdapter);
//            评论数
            questiondetails_btn_commentNum.setText(mDataBean.getComment_count() + "条评论");
            questiondetails_btn_commentNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CommentListActivity.class);
                    intent.putExtra("obj_id", "" + mDataBean.getQuestion_id());
                    intent.putExtra("module_type", mDataBean.getType().equals("10") ? "20" : "5");
                    intent.putExtra("flag", 11);
                    // FLAG_ACTIVITY_NEW_TASK is added to this launch only; the write-comment
                    // button starts its activity without it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            //难度
            Double accplish_difficult = 0.0;
            //正确率
            String accplish_difficult_str = "0";
            // Guards the division when nobody has answered; the rate then stays 0.0 and "0", which
            // yields five stars.
            if (mDataBean.getRight_count() + mDataBean.getWrong_count() > 0) {
                // Right count times 100 over all attempts. Example: 45 right and 5 wrong give 4500
                // / 50 = 90.0.
                accplish_difficult = new Double(mDataBean.getRight_count() * 100) / (mDataBean.getRight_count() + mDataBean.getWrong_count());
                accplish_difficult_str = CommonUtil.getNumber(accplish_difficult);
            }
            int star;
            // Clears earlier children so repeated calls do not stack labels and stars.
            questiondetails_layout_diff.removeAllViews();
            TextView textView = new TextView(getActivity());
            textView.setTextSize(12);
            textView.setTextColor(getActivity().getResources().getColor(R.color.black));
            textView.setText("难度：");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;
            textView.setLayoutParams(params);
            questiondetails_layout_diff.addView(textView);
            // A higher correct rate gives fewer stars, and the bounds are strict: 90.0 gives 2
            // stars, and exactly 95.0 also gives 2.
            if (accplish_difficult > 95) {
                star = 1;
            } else if (accplish_difficult > 80) {
                star = 2;
            } else if (accplish_difficult > 60) {
                star = 3;
            } else if (accplish_difficult > 30) {
                star = 4;
            } else {
                star = 5;
            }
            // Always adds five images: the first star ones are yellow and the rest gray. For star
            // = 2, images 0 and 1 are yellow and 2 to 4 are gray.
            for (int j = 0; j < 5; j++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setBackground(j < star ? getActivity().getResources().getDrawable(R.drawable.icon_star_yellow) : getActivity().getResources().getDrawable(R.drawable.icon_star_gary));
                questiondetails_layout_diff.addView(imageView);

            }

            /**
             统计
             */
            ColorPhrase colorPhrase = ColorPhrase.from("统计：全部考生作答" + (mDataBean.getRight_count() + mDataBean.getWrong_count()) + "次，对" + mDataBean.getRight_count() + "次，正确率" + accplish_difficult_str + "%")
                    .withSeparator("{}")
                    .innerColor(0xffEF4D3F)
                    .outerColor(0xFF000000);
            // Shows total attempts, right count and the rate string computed above.
            tv_statistics.setText(colorPhrase.format());

            /**
             视频和图片在list中
             */
            if (!TextUtils.isEmpty(mDataBean.getMedia_img())) {
                // media_img holds comma-separated image entries, one pager page each.
                rl_question_video.setVisibility(View.VISIBLE);
                String[] imgs = mDataBean.getMedia_img().split(",");
                if (imgs != null && imgs.length > 0) {
                    // Dots are set up only when there is more than one image.
                    if (imgs.length > 1) {
                        circlepoint.setCount(imgs.length);
                        circlepoint.initViewData();
                        circlepoint.invalidate();
                    }
                    // Long.parseLong needs a numeric question id; a non-numeric id throws here,
                    // and the outer catch then skips the answer, explanation, outline and restore
                    // steps.
                    viewpager_question_video.setAdapter(new QuestionVideoViewpagerAdapter(getActivity(), imgs, Long.parseLong(mDataBean.getQuestion_id()), 1, "11"));
                    // Copied to a local so the listener can capture it; dots follow scrolling only
                    // when there is more than one page.
                    int size = imgs.length;
                    viewpager_question_video.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            if (size > 1) {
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
            } else {
                rl_question_video.setVisibility(View.GONE);
            }
/**
 答案，答案解析和大纲考点
 */
            //标红标黑
            ColorStateList red = getActivity().getResources().getColorStateList(R.color.app_theme_red);
            ColorStateList black = getActivity().getResources().getColorStateList(R.color.black);
            //答案
            String answerStr = "答案: " + mDataBean.getAnswer().replace(",", "").trim();
            // Example: "A,C" shows as "答案: AC".
            SpannableStringBuilder answerbuilder = new SpannableStringBuilder(answerStr);
            tv_Answer.setText(answerbuilder);

//            解析中的对错选项加粗标黑
            String explain = mDataBean.getExplain() == null ? "" : mDataBean.getExplain();
            SpannableStringBuilder paramBuilder = new SpannableStringBuilder(explain);
            // Matches optional opening brackets (ASCII or full-width), any one character, one or
            // more letters A to E, optional spaces and 对, then lazily up to the first closing
            // bracket; each match is made bold black.
            Matcher matcher1 = Pattern.compile("[\\(（]*.[A-E]{1,}(\\s+)?对.*?[\\)）]").matcher(explain);
            while (matcher1.find()) {
                TextAppearanceSpan textAppearanceSpan3 = new TextAppearanceSpan(null, Typeface.BOLD, 0, black, null);
                paramBuilder.setSpan(textAppearanceSpan3, matcher1.start(0), matcher1.end(0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // Same pattern with 错, so both right and wrong option notes are bolded; spans from the
            // two scans may overlap.
            Matcher matcher2 = Pattern.compile("[\\(（]*.[A-E]{1,}(\\s+)?错.*?[\\)）]").matcher(explain);
            while (matcher2.find()) {
                TextAppearanceSpan textAppearanceSpan4 = new TextAppearanceSpan(null, Typeface.BOLD, 0, black, null);
                paramBuilder.setSpan(textAppearanceSpan4, matcher2.start(0), matcher2.end(0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // Text is set even when empty; the check below then hides the view.
            textViewContent.setText(paramBuilder);
            //没有解析的隐藏
            if (!TextUtils.isEmpty(mDataBean.getExplain())) {
                textViewContent.setVisibility(View.VISIBLE);
            } else {
                textViewContent.setVisibility(View.GONE);
            }

//                大纲考点
            String outlines_pm = "[大纲考点]  " + mDataBean.getOutlines_pm();
            // A null outline concatenates as "null", but the view is hidden below in that case.
            SpannableStringBuilder SpannableStringBuilder2 = new SpannableStringBuilder(outlines_pm);
            TextAppearanceSpan span_red = new TextAppearanceSpan(null, Typeface.NORMAL, 0, red, null);
            // Range 0..6 covers the six characters of "[大纲考点]", colored red.
            SpannableStringBuilder2.setSpan(span_red, 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Each occurrence of the no-outline phrase is grayed; these matches lie after the red
            // prefix, so the two spans do not overlap.
            matcher1 = Pattern.compile("考试大纲未要求").matcher(outlines_pm);
            while (matcher1.find()) {
                //为没有大纲颜色设置
                ColorStateList gray = getActivity().getResources().getColorStateList(R.color.back_font_gray);
                TextAppearanceSpan span_gray = new TextAppearanceSpan(null, Typeface.NORMAL, 0, gray, null);
                SpannableStringBuilder2.setSpan(span_gray, matcher1.start(0), matcher1.end(0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            questiondetails_tv_outline.setText(SpannableStringBuilder2);
            //没有大纲的隐藏
            if (!TextUtils.isEmpty(mDataBean.getOutlines_pm())) {
                questiondetails_tv_outline.setVisibility(View.VISIBLE);
            } else {
                questiondetails_tv_outline.setVisibility(View.GONE);
            }

            // An error in the restore step is printed here and does not reach the outer catch.
            try {
                //题目补充,需要OSS图片
                if (!TextUtils.isEmpty(mDataBean.getRestore())) {
                    textViewQues.setVisibility(View.VISIBLE);
                    getRestoreStr(mDataBean.getRestore(), textViewQues, mDataBean.getQuestion_id());
                } else {
                    textViewQues.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 处理OSS图片文件格式P1-1-1
 */
public void getRestoreStr(String content, TextView textView, String id) {
    // Collects one image URL per page tag, in match order; a tag's position in this list is the
    // start page of its viewer.
    List<String> imgs = new ArrayList<>();
//      ([\u4E00-\u9FA5]+)中文
    String reg = "[\\(（]([\\u4E00-\\u9FA5]+)?P[0-9]+(-P?([0-9]+)?)?+[\\)）]";
    // Matches an ASCII or full-width bracket, an optional run of CJK characters, "P", digits, an
    // optional "-" with an optional "P" and digits, then a closing bracket, e.g. "(P1-2)".
    Pattern p2 = Pattern.compile(reg);
    Matcher m2 = p2.matcher(content);
    // m2 keeps scanning the original string while content grows by one "&" per match, so index
    // shifts each insert point. Example: "(P1)x(P2)" becomes "(P1)&x(P2)" and then "(P1)&x(P2)&",
    // the second end of 9 shifted to 10.
    int index = 0;
    while (m2.find()) {
        //获取每组匹配的内容
        String s = m2.group();
        content = content.substring(0, m2.end(0) + index) + "&" + content.substring(m2.end(0) + index, content.length());
        // The tag without its brackets ("(P1-2)" becomes "P1-2") plus its one-based position forms
        // the file name, joined with the stored app id, exam id and question id.
        imgs.add("https://media.example/exam/restore/" + SPUtils.get(getActivity(), ConfigUtils.AppId, "") + "/" + exam_id + "-" + id + "-" + s.substring(1, s.length() - 1) + "-" + (index + 1) + ".jpg");
        index += 1;
    }
    //标红标黑
    getActivity().getResources().getColorStateList(R.color.app_theme_red);
    // Black is used for the bold right/wrong spans below.
    ColorStateList black = getActivity().getResources().getColorStateList(R.color.black);

    // The second scan runs on the changed content, so match positions fit the spannable, and each
    // match end is directly followed by its "&".
    Matcher m3 = Pattern.compile("[\\(（]([\\u4E00-\\u9FA5]+)?P[0-9]+(-P?([0-9]+)?)?+[\\)）]").matcher(content);
    SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
    //根据fontStyle UI样式中标注的文本字体大小和行间距进行设置
    Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
    // top is negative, so descent - top is the full line height. Example: top -30 and descent 8
    // give ceil(38) + 2 = 40.
    int textHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
    // Scales the width to keep the icon's aspect ratio at that height; a 64x64 icon gives 40.
    int drawableW = drawable.getIntrinsicWidth() * textHeight / drawable.getIntrinsicHeight();
    // Shrinks to four fifths using integer division: 40 / 5 * 4 = 32 for both sides.
    drawable.setBounds(0, 0, drawableW / 5 * 4, textHeight / 5 * 4);
    // Restarts at zero so each tag's click opens the image at the same position used when its URL
    // was added.
    index = 0;
    while (m3.find()) {

        //这里表示插入的是一个图标
        spannableString.setSpan(new StickerSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), m3.end(0), m3.end(0) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Captured per tag so each click span opens its own image first.
        final int finalIndex = index;
        // The click span covers the tag text, while the icon span covers the "&" after it.
        spannableString.setSpan(new TextClick(new DomoIml() {
            @Override
            public void clickToast() {
                // Copies the URLs into a List<Object>, the element type passed to setImageUrls.
                List<Object> mImgs = new ArrayList<>();
                for (int i = 0; i < imgs.size(); i++) {
                    mImgs.add(imgs.get(i));
                }
                // The viewer opens with no source view, dragging off, and a placeholder image,
                // starting at this tag's image.
                new XPopup.Builder(getActivity())
                        .enableDrag(false)
                        .asImageViewer(null, R.drawable.imgplacehodel_image, new ImageLoaderUtils())
                        .setImageUrls(mImgs)
                        .setSrcView(null, finalIndex).show();
            }
        }), m3.start(0), m3.end(0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Click spans get touches only with this movement method; it is set only when at least one
        // tag exists.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        index += 1;
    }
    // Right/wrong bolding as in the explanation, applied to the text that already holds the "&"
    // inserts.
    Matcher matcher1 = Pattern.compile("[\\(（]*.[A-E]{1,}(\\s+)?对.*?[\\)）]").matcher(content);
    while (matcher1.find()) {
        TextAppearanceSpan span_black = new TextAppearanceSpan(null, Typeface.BOLD, 0, black, null);
        spannableString.setSpan(span_black, matcher1.start(0), matcher1.end(0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }
    Matcher matcher2 = Pattern.compile("[\\(（]*.[A-E]{1,}(\\s+)?错.*?[\\)）]").matcher(content);
    while (matcher2.find()) {
        TextAppearanceSpan span_black = new TextAppearanceSpan(null, Typeface.BOLD, 0, black, null);
        spannableString.setSpan(span_black, matcher2.start(0), matcher2.end(0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

    }

    // Set last so the view gets the text with all icon, click and bold spans in place.
    textView.setText(spannableString);
}


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the activity-scoped bus, pairing the register in initViews.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }


}
