/*
 * Renders each question of a list as one page of a ViewPager in answer-review form. Type "3"
 * questions get a SubjectiveDaHodler view; every other question is inflated from layout_subda_item
 * and filled with the title, options marked against the correct and user answers, a comment
 * button, a difficulty rating, statistics, media pages, and the answer, explanation, outline and
 * restore texts. getRestoreStr adds image markers and tappable page references to the restore
 * text, using the drawable loaded in the constructor. Because getItemPosition returns
 * POSITION_NONE, each updateData call rebuilds every page from the new list.
 */
package com.mivebex.nurse.activity.questionsheet.estimater.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.questionsheet.adapter.QuestionVideoViewpagerAdapter;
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
import com.mivebex.nurse.widget.SubjectiveDaHodler;
import com.mivebex.nurse.widget.TextClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubQueDaAdapter extends PagerAdapter {
    /**
     * Used for inflation, resources, Glide, popups and starting the comment activity, so it must
     * stay valid while pages are shown.
     */
    private Activity                 context;
    List<QuestionBean.DataBean>      questBeans;
    /**
     * Holds the view of each live page keyed by position; instantiateItem adds to it and
     * destroyItem removes from it.
     */
    private Map<Integer, View>       map     = new HashMap<>();
    /**
     * Passed to subjective pages and used by getRestoreStr when building the image address for
     * each page reference.
     */
    private String                   exam_id;
    private Handler                  mHandler;
    /**
     * One marker image, shared by every restore text this adapter renders; getRestoreStr resets
     * its bounds on each call.
     */
    private Drawable drawable;
    public FragmentManager          mFragmentManager;

    public SubQueDaAdapter(Activity ctx,List<QuestionBean.DataBean> questBeans,String exam_id,Handler mHandler,FragmentManager mFragmentManager) {
        context = ctx;
        this.questBeans = questBeans;
        this.exam_id=exam_id;
        this.mHandler=mHandler;
        this.mFragmentManager=mFragmentManager;
        // The drawable field has not been assigned yet, so get() returns null here and the
        // huanyuan resource is what gets stored.
        WeakReference<Drawable> weakReferenceDrawable=new WeakReference<Drawable>(drawable);
        drawable=weakReferenceDrawable.get()==null? context.getResources().getDrawable(R.drawable.huanyuan):weakReferenceDrawable.get();
    }

    /**
     * Swaps in a new list; with POSITION_NONE from getItemPosition, notifyDataSetChanged makes the
     * pager destroy and recreate every page.
     */
    public void updateData(List<QuestionBean.DataBean> questBeans){
        this.questBeans = questBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Page count follows the list size, so the list must not be null.
        return questBeans.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as gone, which forces a full rebuild on each data change instead of
        // reusing stale views.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Keeps the map limited to pages the pager currently holds.
        map.remove(position);
    }

    @Override
    @SuppressLint("NewApi")
    public Object instantiateItem(ViewGroup container, int position) {
        // Subjective questions skip the shared layout entirely and get their own view, which
        // receives the total question count as a string.
        if(questBeans.get(position).getType().equals("3")){
            SubjectiveDaHodler subjectiveDaHodler=new SubjectiveDaHodler(context,questBeans.get(position),questBeans.size()+"",exam_id,mHandler,mFragmentManager);
            container.addView(subjectiveDaHodler);
            map.put(position,subjectiveDaHodler);
            return subjectiveDaHodler;
        }
        View convertView=LayoutInflater.from(context).inflate(R.layout.layout_subda_item,null);
        RelativeLayout relativeLayout = convertView.findViewById(R.id.engitem);
        TextView questiontype = convertView.findViewById(R.id.questiontype);
        TextView currenttxt = convertView.findViewById(R.id.currenttxt);
        TextView cat = convertView.findViewById(R.id.cat);
        // Type "10" questions show the English header row and a material button; all other types
        // hide both.
        if (questBeans.get(position).getType().equals("10")) {
            relativeLayout.setVisibility(View.VISIBLE);
            cat.setVisibility(View.VISIBLE);
            try {
                // Builds "number/total" and enlarges only the number part, e.g. number "3" of 10
                // gives "3/10" with "3" at 20dp converted to pixels. Any exception here is ignored
                // and the counter stays empty.
                SpannableStringBuilder total= new SpannableStringBuilder(questBeans.get(position).getNumber()+"/"+questBeans.size());
                total.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, CommonUtil.dip2px(context,20), null, null), 0, questBeans.get(position).getNumber().length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                currenttxt.setText(total);
            }catch (Exception e){
            }
            questiontype.setText(questBeans.get(position).getEnglish_item().getSmall_question_type() + questBeans.get(position).getEnglish_item().getText());
            cat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup takes the material of this position's English item when tapped, so
                    // it reflects the list at tap time.
                    EnglishPopwindow englishPopwindow = new EnglishPopwindow(context, questBeans.get(position).getEnglish_item().getMaterial());
                    new XPopup.Builder(context)
                            .moveUpToKeyboard(false)
                            .asCustom(englishPopwindow)
                            .show();
                }
            });
        } else {
            cat.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
        }
        TextView tv_title = convertView.findViewById(R.id.questiondetails_tv_childTitle); //题目标题
        TextView tv_title_gufen = convertView.findViewById(R.id.questiondetails_tv_title_gufen);
        ImageView title_img = convertView.findViewById(R.id.imgtitle);
        NestedListView nlv_selector = convertView.findViewById(R.id.questiondetails_listView);//选项
        Button btn_commentNum = convertView.findViewById(R.id.questiondetails_btn_commentNum);
        LinearLayout layout_diff = convertView.findViewById(R.id.questiondetails_layout_diff);
        TextView tv_statistics = convertView.findViewById(R.id.questiondetails_tv_statistics);//统计
        RelativeLayout rl_question_video=convertView.findViewById(R.id.rl_question_video);
        ViewPager viewpager_question_video=convertView.findViewById(R.id.viewpager_question_video);
        CirclePoint circlepoint=convertView.findViewById(R.id.circlepoint);
        TextView questiondetails_tv_Answer = convertView.findViewById(R.id.questiondetails_tv_Answer);//正确答案
        TextView questiondetails_tv_outline = convertView.findViewById(R.id.questiondetails_tv_outline);//大纲本题考点
        TextView questiondetails_tv_ques = convertView.findViewById(R.id.questiondetails_tv_content_ques);//大纲本题考点还原
        TextView tv_contents = convertView.findViewById(R.id.questiondetails_tv_contents);
        // Every exception in the filling steps below is caught and printed, so a failure leaves
        // the remaining fields as inflated and the page is still added.
        try {
            tv_title.setText(questBeans.get(position).getNumber() + "." + questBeans.get(position).getTitle());
            tv_title_gufen.setText(questBeans.get(position).getQuestion_type());
            // The title image is hidden for a null or empty address; otherwise Glide loads it into
            // the view.
            if(questBeans.get(position).getTitle_img()==null||questBeans.get(position).getTitle_img().equals("")){
                title_img.setVisibility(View.GONE);
            }else{
                title_img.setVisibility(View.VISIBLE);
                Glide.with(context).load(questBeans.get(position).getTitle_img()).into(title_img);
            }
            List<QuestionBean.DataBean.OptionBean> optionBeans = questBeans.get(position).getOption();
            // Commas are stripped so each remaining character is one option letter; a letter maps
            // to an option index by subtracting 'A', so 'C' is index 2.
            String correctAnswer = questBeans.get(position).getAnswer().replace(",","").trim();
            String userAnswer = questBeans.get(position).getOwnerAnswer().replace(",","").trim();
            // More than one correct letter means a multi-choice question. Options end up typed "2"
            // when correct and chosen, "3" when chosen but wrong, and "4" when correct but not
            // chosen.
            if (correctAnswer.length() > 1) {
                if (userAnswer!=null&&!userAnswer.equals("")) {//多选中有作答的
                    char[] correct = correctAnswer.toCharArray();
                    char[] user = userAnswer.toCharArray();
                    // Each chosen option is first set to "3"; the inner loop then raises it to "2"
                    // if it is a correct option. Correct options that do not match get "4" unless
                    // an earlier pass already made them "2". Example: answer "A,C", user "A,B"
                    // gives A=2, B=3, C=4.
                    for (int k = 0; k < user.length; k++) {
                        optionBeans.get(user[k] - 'A').setType("3");
                        for (int j = 0; j < correct.length; j++) {
                            String selectQ = optionBeans.get(correct[j] - 'A').getKey().trim();
                            if (selectQ.equals(optionBeans.get(user[k] - 'A').getKey().trim())) {
                                optionBeans.get(correct[j] - 'A').setType("2");
                            } else {
                                if(!optionBeans.get(correct[j] - 'A').getType().equals("2"))
                                optionBeans.get(correct[j] - 'A').setType("4");
                            }
                        }
                    }
                } else {//多选中没有作答
                    // Without a user answer, only the correct options are marked, all as "4".
                    char[] correct = correctAnswer.toCharArray();
                    for (int j = 0; j < correct.length; j++) {
                        optionBeans.get(correct[j] - 'A').setType("4");
                    }
                }
            }else{ //单选
                // Single choice: the correct option becomes "2" when the user answered, and the
                // user's differing choice becomes "3"; an empty correct answer makes correct[0]
                // throw into the outer catch.
                char[] correct = correctAnswer.toCharArray();
                if (userAnswer!=null&&!userAnswer.equals("")) {
                    optionBeans.get(correct[0] - 'A').setType("2");
                    if (!TextUtils.equals(correctAnswer,userAnswer)){ //用户答案与正确答案不一致
                        char[] user = userAnswer.toCharArray();
                        optionBeans.get(user[0] - 'A').setType("3");
                    }
                }else{
                    optionBeans.get(correct[0] - 'A').setType("4");
                }
            }
            // The option list adapter reads the types set above to draw each option's state.
            nlv_selector          .setAdapter(new SubCeshiDaAdapter(context, optionBeans));
            btn_commentNum.setText(questBeans.get(position).getComment_count() + "条评论");
            btn_commentNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentListActivity.class);
                    intent.putExtra("obj_id", questBeans.get(position).getQuestion_id()+"");
                    // Type "10" questions open comments under module type "20", all others under
                    // "5".
                    intent.putExtra("module_type", questBeans.get(position).getType().equals("10")?"20":"5");
                    intent.putExtra("flag", 11);
                    // NEW_TASK is added to the intent before the comment activity starts.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            // Stays 0 when nobody has answered, which divides nothing and yields the hardest
            // rating below.
            Double correct_rate=0.0;
            String correct_rates="0";
            if (questBeans.get(position).getRight_count() + questBeans.get(position).getWrong_count() > 0) {
                // Percentage of right answers, e.g. 45 right and 5 wrong gives 45*100/50 = 90.0.
                correct_rate=(questBeans.get(position).getRight_count()*100)/(double)(questBeans.get(position).getRight_count() + questBeans.get(position).getWrong_count());
                correct_rates= CommonUtil.getNumber(correct_rate);
            }
            // Cleared first so a rebuilt page does not stack another label and star row onto the
            // old one.
            layout_diff.removeAllViews();
            TextView textView = new TextView(context);
            textView.setTextSize(12);
            textView.setTextColor(context.getResources().getColor(R.color.black));
            textView.setText("难度：");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;
            textView.setLayoutParams(params);
            layout_diff.addView(textView);
            int xing=5;
            // Higher correct rates give fewer stars. Example: 90.0 falls in the >80 band, so 2
            // yellow and 3 gray stars are drawn; exactly 95 still gives 2.
            if (correct_rate>95 ) {//判断等级
                xing=1;
            }else if (correct_rate>80) {
                xing=2;
            }else if (correct_rate>60) {
                xing=3;
            }else if (correct_rate>30) {
                xing=4;
            }else{
                xing=5;
            }
            // Always adds five stars; the first xing are yellow and the rest gray.
            for (int i = 0; i < 5; i++) {
                ImageView iv = new ImageView(context);
                if(i<xing) {
                    iv.setBackground(context.getResources().getDrawable(R.drawable.icon_star_yellow));
                }else{
                    iv.setBackground(context.getResources().getDrawable(R.drawable.icon_star_gary));
                }
                layout_diff.addView(iv);
            }
            // Total attempts are right plus wrong; the rate text is the formatted value from
            // above, or "0" when there were no attempts.
            tv_statistics.setText(ColorPhrase.from("统计：全部考生作答"+(questBeans.get(position).getRight_count()+questBeans.get(position).getWrong_count())+"次，对"+questBeans.get(position).getRight_count()+"次，正确率"+correct_rates+"%").withSeparator("{}").innerColor(0xffEF4D3F).outerColor(Color.BLACK).format());

            // Media addresses are one comma-separated string; the media area shows only when that
            // string is non-empty.
            if(!TextUtils.isEmpty(questBeans.get(position).getMedia_img())){
                rl_question_video.setVisibility(View.VISIBLE);
                String[] sourceUrls=questBeans.get(position).getMedia_img().split(",");
                if (sourceUrls!=null&&sourceUrls.length>0) {
                    // The page dots are set up only for more than one item, matching the size
                    // check in the scroll listener.
                    if (sourceUrls.length > 1) {
                        circlepoint.setCount(sourceUrls.length);
                        circlepoint.initViewData();
                        circlepoint.invalidate();
                    }
                    // The question id must parse as a long; otherwise the exception ends the
                    // filling at this point through the outer catch.
                    viewpager_question_video.setAdapter(new QuestionVideoViewpagerAdapter(context,sourceUrls,Long.parseLong(questBeans.get(position).getQuestion_id()), 1,"11"));
                    final int size=sourceUrls.length;
                    viewpager_question_video.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {
                            // Scroll progress is forwarded to the dots only when they were set up,
                            // i.e. for two or more items.
                            if (size > 1) {
                                circlepoint.setonPageScrolled(i, v, i1);
                            }
                        }

                        @Override
                        public void onPageSelected(int i) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                }
            }else{
                rl_question_video.setVisibility(View.GONE);
            }
            ColorStateList youhuiColor = context.getResources().getColorStateList(R.color.app_theme_red);
            ColorStateList back_estat = context.getResources().getColorStateList(R.color.black);
            // The label "[正确答案]" is six characters, so the span on 0..6 colors only the label red.
            String certificate = "[正确答案]  " + questBeans.get(position).getAnswer().replace(",","").trim();
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(certificate);
            spanBuilder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, youhuiColor, null), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            questiondetails_tv_Answer.setText(spanBuilder);
            String contents_string = "[答案解析]  " + questBeans.get(position).getExplain();
            SpannableStringBuilder spanstring = new SpannableStringBuilder(contents_string);
            spanstring.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, youhuiColor, null), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Bolds answer notes such as "（B对）" in black: optional opening brackets, one
            // character, then letters A to E, optional spaces, 对, and the shortest text up to a
            // closing bracket.
            Pattern p_answer = Pattern.compile("[\\(（]*.[A-E]{1,}(\\s+)?对.*?[\\)）]");
            Matcher m_answer = p_answer.matcher(contents_string);
            while (m_answer.find()) {
                spanstring.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 0, back_estat, null), m_answer.start(0), m_answer.end(0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // Same as above for notes marked 错, e.g. "（C错）".
            Pattern nP_answer = Pattern.compile("[\\(（]*.[A-E]{1,}(\\s+)?错.*?[\\)）]");
            Matcher nM_answer = nP_answer.matcher(contents_string);
            while (nM_answer.find()) {
                spanstring.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 0, back_estat, null), nM_answer.start(0), nM_answer.end(0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            tv_contents.setText(spanstring);
            // Visibility uses the raw explanation, so a null or empty explanation hides the
            // label-only text.
            if (!TextUtils.isEmpty(questBeans.get(position).getExplain())) {
                tv_contents.setVisibility(View.VISIBLE);
            } else {
                tv_contents.setVisibility(View.GONE);
            }

            String outline = "[大纲考点]  " + questBeans.get(position).getOutlines_pm();
            SpannableStringBuilder spanoutline = new SpannableStringBuilder(outline);
            spanoutline.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, youhuiColor, null), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Grays every occurrence of this phrase inside the outline text.
            Pattern outline_contents = Pattern.compile("考试大纲未要求");
            Matcher m_outline = outline_contents.matcher(outline);
            while (m_outline.find()) {
                spanoutline.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, context.getResources().getColorStateList(R.color.back_font_gray), null), m_outline.start(0), m_outline.end(0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            questiondetails_tv_outline.setText(spanoutline);
            // A null outline produces text ending in "null", but the view is then hidden because
            // the raw value is empty.
            if (!TextUtils.isEmpty(questBeans.get(position).getOutlines_pm())) {
                questiondetails_tv_outline.setVisibility(View.VISIBLE);
            } else {
                questiondetails_tv_outline.setVisibility(View.GONE);
            }

            // Restore failures are caught separately so they cannot skip adding the page.
            try {
                if (!TextUtils.isEmpty(questBeans.get(position).getRestore())) {
                    questiondetails_tv_ques.setVisibility(View.VISIBLE);
                    getRestoreStr("[大纲还原] " + questBeans.get(position).getRestore(), questiondetails_tv_ques, questBeans.get(position).getQuestion_id());

                } else {
                    questiondetails_tv_ques.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        container.addView(convertView);
        map.put(position, convertView);
        return convertView;

    }

    /**
     * Turns restore text into a spanned text: red label, a tappable page reference with an image
     * marker after each match, and bold answer notes. Tapping a reference opens an image viewer
     * over all reference images, starting at that reference. Expects contents to begin with a
     * six-character label.
     */
    public void getRestoreStr(String contents, TextView restore_content, String question_id) {
        // Matches a bracketed page reference: optional Chinese characters, "P" and digits, an
        // optional dash with an optional "P" and digits, then a closing bracket, e.g.
        // "（P198-200）".
        String patter = "[\\(（]([\\u4E00-\\u9FA5]+)?P[0-9]+(-P?([0-9]+)?)?+[\\)）]";//(824号，P198-（第5、6题）)
        Pattern p_img = Pattern.compile(patter);
        String newContents = contents;
        Matcher m_img = p_img.matcher(contents);
        //标题颜色
        ColorStateList youhuiColor = context.getResources().getColorStateList(R.color.app_theme_red);
        //正确答案颜色
        ColorStateList back_estat = context.getResources().getColorStateList(R.color.black);
        // Counts "&" characters inserted so far; each one shifts later positions in newContents by
        // one, so the original end offset plus index gives the right insertion point.
        int index = 0;
        List<String> listImg = new ArrayList<>();
        // For each reference, appends "&" right after it and records an image address built from
        // the app id, exam_id, question_id, the reference without its brackets, and a counter
        // starting at 1.
        while (m_img.find()) {
            //获取大纲图片名称
            String string = m_img.group();
            //在图片后面添加标志 “&”  表示有图
            newContents = newContents.substring(0, m_img.end(0) + index) + "&" + newContents.substring(m_img.end(0) + index, newContents.length());

            //图片网址
            listImg.add("https://files.example/exam/restore/" + SPUtils.get(context, ConfigUtils.AppId,"") + "/" + exam_id + "-" + question_id + "-"
                    + string.substring(1, string.length() - 1) + "-" + (index + 1) + ".jpg");
            index++;
        }
        // Matches again on the text that now holds the "&" markers. References end in a bracket,
        // so they are found in the same order, and sindex lines up with the entries of listImg.
        Pattern p = Pattern.compile(patter);
        Matcher m = p.matcher(newContents);
        SpannableStringBuilder newContentss = new SpannableStringBuilder(newContents);
        // Colors the six-character label, e.g. "[大纲还原]", red.
        newContentss.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, youhuiColor, null), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        Paint.FontMetrics fm = restore_content.getPaint().getFontMetrics();
        // Marker height follows the view's text height plus 2 px; the width keeps the drawable's
        // aspect ratio.
        int textHeight = (int)Math.ceil(fm.descent - fm.top) + 2;
        int wdeith=drawable.getIntrinsicWidth()*textHeight/drawable.getIntrinsicHeight();
        // Shrinks both sides to four fifths with integer math. Example: a 40x20 drawable with
        // textHeight 30 gives width 60 and bounds 48x24.
        drawable.setBounds(0, 0,wdeith/5*4, textHeight/5*4);
        int sindex = 0;//标示列标值（红色图片处理）
        // The marker span covers the "&" after each reference, so the image is drawn where that
        // character stands.
        while (m.find()) {
            // 1: baseline alignment
            newContentss.setSpan(new StickerSpan(drawable, 1), m.end(0), m.end(0) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Copied to a final local so each click handler keeps its own starting index.
            final int finalSindex1 = sindex;
            newContentss.setSpan(new TextClick(new DomoIml() {
                @Override
                public void clickToast() {
                    // Copies the whole list so the viewer can page through all reference images of
                    // this text.
                    List<String> imgsList = new ArrayList<>();
                    for (int i = 0; i < listImg.size(); i++) {
                        imgsList.add(listImg.get(i));
                    }
                    new XPopup.Builder(context)
                            .enableDrag(false)
                            .asImageViewer(null, R.drawable.imgplacehodel_image,  new ImageLoaderUtils()).setImageUrls(imgsList).setSrcView(null, finalSindex1).show();
                }
            }), m.start(0), m.end(0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without a link movement method, the clickable spans would not receive taps; it is
            // only set when at least one reference was found.
            restore_content.setMovementMethod(LinkMovementMethod.getInstance());
            sindex++;
        }
        // Matches run on newContents, so offsets agree with the spanned text that already contains
        // the markers.
        Pattern p_answer = Pattern.compile("[\\(（]*.[A-E]{1,}(\\s+)?对.*?[\\)）]");
        Matcher m_answer = p_answer.matcher(newContents);
        while (m_answer.find()) {
            newContentss.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 0, back_estat, null), m_answer.start(0), m_answer.end(0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        Pattern nP_answer = Pattern.compile("[\\(（]*.[A-E]{1,}(\\s+)?错.*?[\\)）]");
        Matcher nM_answer = nP_answer.matcher(newContents);
        while (nM_answer.find()) {
            newContentss.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 0, back_estat, null), nM_answer.start(0), nM_answer.end(0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The text is set last so that every span above is applied.
        restore_content.setText(newContentss);
    }

    /**
     * The paging transaction hooks are left empty; pages are added and removed directly in
     * instantiateItem and destroyItem.
     */
    @Override
    public void startUpdate(View container) {

    }


    @Override
    public void finishUpdate(View container) {

    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }


    /**
     * No paging state is saved; pages are always rebuilt from questBeans.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
