/*
 * Shows one exam question and records the user's choice back into the question bean that arrives
 * serialized in the fragment arguments. initViews fills the counter, English material header,
 * stem, optional stem image, option list, correct answer and explanation text. Then two listeners
 * share mDataBean and its option list. Option taps flip each option's type flag ("1" selected, "0"
 * not) and write the owner answer and isRight into the bean. A first single-choice pick or a
 * multi-choice submit posts a "jump" event carrying indexP on the activity-scoped event bus. Both
 * listeners read mDataBean, so they only work after initViews has run.
 */
package com.mivebex.nurse.activity.questionsheet.estimater.fragment;

import android.content.res.ColorStateList;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.questionsheet.estimater.adapter.SubCeshiAdapter;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.ViewHolder;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.event.EventThing;
import com.mivebex.nurse.popwondow.EnglishPopwindow;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ImageLoaderUtils;
import com.mivebex.nurse.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SubjectQuestionCeFragment extends BaseFragment {

    /**
     * Question read from the arguments. The click handlers change it in place (owner answer,
     * isRight, option type flags) and do not copy it.
     */
    private QuestionBean.DataBean mDataBean;
    private TextView cat;
    private String exam_id;
    /**
     * Total question count, kept as the string that follows the slash in the counter.
     */
    private String total;
    /**
     * Position index sent as the payload of every "jump" event this fragment posts.
     */
    private int indexP;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_subqc_item;
    }

    @Override
    protected void initViews(ViewHolder holder, View rootView) {
        // The arguments must hold a "questionBean". If it is missing, mDataBean is null and the
        // getType call below throws.
        mDataBean = (QuestionBean.DataBean) getArguments().getSerializable("questionBean");
        exam_id = getArguments().getString("exam_id");
        total = getArguments().getString("total");
        indexP = getArguments().getInt("indexP");
        RelativeLayout englishLayout =  holder.get(R.id.engitem);
        // 英语细分类别
        TextView questiontype = holder.get(R.id.questiontype);
        // 当前位置/总题目
        TextView currenttxt = holder.get(R.id.currenttxt);
        // 考点还原/答案解析
        TextView questiondetails_tv_content_ques = holder.get(R.id.questiondetails_tv_content_ques);
        //音频播放
        RelativeLayout rl_play =  holder.get(R.id.rl_play);
        //播放按钮
        ImageView iv_play_image = holder.get(R.id.iv_play_image);
        //播放小图标
        ImageView iv_play = holder.get(R.id.iv_play);
        // 题干图片
        ImageView show_imgView = holder.get(R.id.show_imgView);
        // 题目stem
        TextView questiondetails_tv_childTitle = holder.get(R.id.questiondetails_tv_childTitle);
        // 选项 A B C D
        ListView questiondetails_listView = holder.get(R.id.questiondetails_listView);
        // 多选题提交按钮
        Button btn_pushAnswer = holder.get(R.id.questiondetails_btn_pushAnswer);
        LinearLayout questiondetails_layout_diff = holder.get(R.id.questiondetails_layout_diff);
        // 作答统计
        TextView questiondetails_tv_statistics = holder.get(R.id.questiondetails_tv_statistics);
        TextView questiondetails_tv_title_gufen = holder.get(R.id.questiondetails_tv_title_gufen);
        cat = holder.get(R.id.cat);

        // Only type "10" shows the English header and the material button. Every other type hides
        // both.
        if (mDataBean.getType().equals("10")) {
            englishLayout.setVisibility(View.VISIBLE);
            cat.setVisibility(View.VISIBLE);
            try {
                // Builds the counter "number/total". For number "3" and total "40" the text is
                // "3/40": chars 0..1 are sized to 20dp and chars 2..4 are gray. The slash gets
                // neither span. If this block throws, the counter stays unset and the rest of the
                // view still builds.
                ColorStateList colorStateList = getActivity().getResources().getColorStateList(R.color.font_gray);
                SpannableStringBuilder spanBuilder =
                        new SpannableStringBuilder(mDataBean.getNumber() + "/" + total);
                spanBuilder.setSpan(
                        new TextAppearanceSpan(null, 0, CommonUtil.dip2px(getActivity(), 20), null, null),
                        0,
                        mDataBean.getNumber().length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spanBuilder.setSpan(
                        new TextAppearanceSpan(null, 0, 0, colorStateList, null),
                        (mDataBean.getNumber() + "/").length(),
                        (mDataBean.getNumber() + "/" + total).length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                currenttxt.setText(spanBuilder);
            } catch (Exception e) {

            }

            // Category label is the small question type followed directly by the item text, with
            // no separator.
            String firststr = mDataBean.getEnglish_item().getSmall_question_type();
            String secondstr = mDataBean.getEnglish_item().getText();
            questiontype.setText(firststr + secondstr);
            cat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup shows the English item's material. moveUpToKeyboard(false) keeps
                    // it from shifting when the keyboard appears.
                    EnglishPopwindow englishPopwindow = new EnglishPopwindow(getActivity(), mDataBean.getEnglish_item().getMaterial());
                    new XPopup.Builder(getActivity())
                            .moveUpToKeyboard(false)
                            .asCustom(englishPopwindow)
                            .show();
                }
            });
        } else {
            cat.setVisibility(View.GONE);
            englishLayout.setVisibility(View.GONE);
        }

        // Stem is prefixed with the question number and a dot, e.g. "3.Which drug…".
        questiondetails_tv_childTitle.setText(mDataBean.getNumber() + "." + mDataBean.getTitle());

        questiondetails_tv_title_gufen.setText(mDataBean.getQuestion_type() + "");
        Button questiondetails_btn_commentNum = holder.get(R.id.questiondetails_btn_commentNum);
        questiondetails_btn_commentNum.setVisibility(View.GONE);
        questiondetails_layout_diff.removeAllViews();
        TextView tv_star_nocomment = new TextView(mContext);
        tv_star_nocomment.setTextSize(12);
        tv_star_nocomment.setTextColor(mContext.getResources().getColor(R.color.font_gray));

        // 查看大图
        try {
            // The image loads only when title_img turns into a non-empty string. A null title_img
            // throws on toString, lands in the catch, and leaves the image view empty with no
            // click handler.
            if (mDataBean.getTitle_img().toString() != null && !mDataBean.getTitle_img().toString().equals("")) {
                List<String> images = new ArrayList<>();
                images.add(mDataBean.getTitle_img().toString());
                Glide.with(mContext).load(mDataBean.getTitle_img().toString()).into(show_imgView);
                show_imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping opens the XPopup full-screen viewer on the same URL. It uses the
                        // placeholder drawable while ImageLoaderUtils fetches the image.
                        new XPopup.Builder(mContext)
                                .asImageViewer(null,R.drawable.imgplacehodel_image, new ImageLoaderUtils())
                                .setSingleSrcView(show_imgView,mDataBean.getTitle_img().toString())
                                .show();
                    }
                });
            }
        } catch (Exception e) {

        }

        List<QuestionBean.DataBean.OptionBean> questItems = mDataBean.getOption();
        // The option list handed to the adapter here is the same list object that the item-click
        // listener below reads and flips.
        SubCeshiAdapter mAdapter = new SubCeshiAdapter(mContext, questItems);
        questiondetails_listView.setAdapter(mAdapter);

        // The answer string's length decides the mode. "B" (length 1) is single choice. "A,C"
        // (length 3) is multi-choice, which shows the submit button and makes taps toggle.
        int multiselection = mDataBean.getAnswer().length();
        if (multiselection > 1) {
            btn_pushAnswer.setVisibility(View.VISIBLE);
        } else {
            btn_pushAnswer.setVisibility(View.GONE);
        }
        btn_pushAnswer.setOnClickListener(new btn_pushAnswerOnClick());

        questiondetails_listView.setOnItemClickListener(new ListViewItemOnclick(questItems, multiselection, mAdapter));
        //正确答案
        TextView questiondetails_tv_Answer = holder.get(R.id.questiondetails_tv_Answer);
        String answer = "<font  color='#38456D'>[正确答案]  </font>";
        // Commas are stripped only for display, so "A,C" shows as "[正确答案] AC".
        questiondetails_tv_Answer.setText(Html.fromHtml(answer + mDataBean.getAnswer().toString().trim().replace(",", "").trim()));

        //查看考点
        if (mDataBean.getRestore().trim().equals("")) {
            questiondetails_tv_content_ques.setVisibility(View.VISIBLE);
            questiondetails_tv_content_ques.setText("");
        } else {
            questiondetails_tv_content_ques.setVisibility(View.VISIBLE);
            String point = "<font  color='#ef4d3f'>[考点还原]  </font>";
            questiondetails_tv_content_ques.setText(Html.fromHtml(point + mDataBean.getRestore()));
            questiondetails_tv_content_ques.append("\n");
        }
        //答案解析

        String prev = "<font  color='#ef4d3f'>[答案解析]  </font>";

        // The explanation is appended in both branches, after any restore text.
        questiondetails_tv_content_ques.append(Html.fromHtml(prev + mDataBean.getExplain()));



    }


    //选项
    public class ListViewItemOnclick implements AdapterView.OnItemClickListener {
        private List<QuestionBean.DataBean.OptionBean> questItems;
        private int multiselection;
        SubCeshiAdapter mAdapter;

        public ListViewItemOnclick(List<QuestionBean.DataBean.OptionBean> questItems,
                                   int multiselection, SubCeshiAdapter mAdapter) {
            this.questItems = questItems;
            this.multiselection = multiselection;
            this.mAdapter = mAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Multi-choice: the tap toggles only that option, then the answer is rebuilt from
            // every selected option in list order. No jump is posted here; the submit button does
            // that.
            if (multiselection > 1) {
                String type = "1".equals(questItems.get(position).getType()) ? "0" : "1";
                questItems.get(position).setType(type);
                //多选，判断用户点击了几个选项
                String useranser = "";
                for (int i = 0; i < questItems.size(); i++) {
                    // An option whose type is null counts as unselected.
                    if (questItems.get(i).getType() != null && questItems.get(i).getType().equals("1")) {
                        useranser = useranser + questItems.get(i).getKey().trim();
                        // A comma is added after each selected key unless it is the last option.
                        // With A and C chosen out of four, the result is "A,C,". The trailing
                        // comma is harmless because the comparison below strips all commas.
                        if(i<questItems.size()-1){
                            useranser = useranser + ",";
                        }
                    }
                }
                mDataBean.setOwnerAnswer(useranser);
                // With commas removed, the match depends on order. "A,C," becomes "AC" and equals
                // answer "A,C". An answer stored as "C,A" gives "CA" and would not match.
                if (mDataBean.getAnswer().replace(",", "").trim().toString().equals(useranser.replace(",", "").trim().toString())) {
                    mDataBean.setIsRight(1);
                } else {
                    mDataBean.setIsRight(0);
                }
            } else {
                //单选，判断用户点击了几个选项
                int k = 0;
                for (int i = 0; i < questItems.size(); i++) {
                    if (questItems.get(i).getType().equals("1")) {
                        k++;
                    }
                }
                // Already answered. Tapping the selected option clears the answer and marks it
                // wrong. Tapping another option moves the selection and rescores, but posts no
                // jump.
                if (k > 0) {
                    //再次选择
                    if (questItems.get(position).getType().equals("1")) {
                        //选中状态
                        questItems.get(position).setType("0");
                        mDataBean.setOwnerAnswer("");
                        mDataBean.setIsRight(0);
                    } else {
                        //非选中状态
                        for (int i = 0; i < questItems.size(); i++) {
                            questItems.get(i).setType("0");
                        }
                        questItems.get(position).setType("1");
                        mDataBean.setOwnerAnswer(questItems.get(position).getKey());
                        // Single-choice scoring compares the option key with the stored answer
                        // exactly, with no trimming.
                        if (questItems.get(position).getKey().equals(mDataBean.getAnswer())) {
                            mDataBean.setIsRight(1);
                        } else {
                            mDataBean.setIsRight(0);
                        }
                    }

                } else {
                    //首次选择，通知跳转到下一题
                    questItems.get(position).setType("1");
                    mDataBean.setOwnerAnswer(questItems.get(position).getKey());
                    if (questItems.get(position).getKey().equals(mDataBean.getAnswer())) {
                        mDataBean.setIsRight(1);
                    } else {
                        mDataBean.setIsRight(0);
                    }
                    EventBusActivityScope.getDefault(getActivity()).post(new EventThing<Integer>("jump",indexP));
                }
            }
            // Redraws the rows so the adapter shows the changed type flags.
            mAdapter.notifyDataSetChanged();
        }
    }


    //多选提交
    public class btn_pushAnswerOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Submit reads the options again through mDataBean. An empty or null list does
            // nothing: no toast and no event.
            List<QuestionBean.DataBean.OptionBean> mFlowAnswerItems = mDataBean.getOption();
            if (mFlowAnswerItems != null && mFlowAnswerItems.size() > 0) {
                int pCount = 0;
                String useranser = "";
                for (int i = 0; i < mFlowAnswerItems.size(); i++) {
                    if (mFlowAnswerItems.get(i).getType() != null && mFlowAnswerItems.get(i).getType().equals("1")) {
                        useranser = useranser + mFlowAnswerItems.get(i).getKey().trim();
                        // Same comma rule as the tap handler. The key list can end with a comma
                        // unless the last option is selected.
                        if(i<mFlowAnswerItems.size()-1){
                            useranser = useranser + ",";
                        }
                        pCount++;
                    }
                }
                // Nothing selected: a toast asks for an answer, and neither the bean nor the event
                // bus is touched.
                if (pCount == 0) {
                    ToastUtil.toastShortMessage("请选择答案");
                    return;
                }
                mDataBean.setOwnerAnswer(useranser);
                // Scored with the same comma-insensitive, order-sensitive comparison that the
                // multi-choice tap uses.
                if (mDataBean.getAnswer().replace(",", "").trim().toString().equals(useranser.replace(",", "").trim().toString())) {
                    mDataBean.setIsRight(1);
                } else {
                    mDataBean.setIsRight(0);
                }
                // 通知跳转到下一题
                EventBusActivityScope.getDefault(getActivity()).post(new EventThing<Integer>("jump",indexP));
            }
        }
    }

}
