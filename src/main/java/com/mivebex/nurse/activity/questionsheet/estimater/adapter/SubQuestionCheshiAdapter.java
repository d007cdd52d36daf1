/*
 * Builds one ViewPager page per question from a list of question beans and writes the user's
 * choices back into those same beans. instantiateItem either wraps a type "3" question in a
 * SubjectiveHodler, or inflates an objective-question layout whose option list is drawn by
 * SubCeshiAdapter. The ListViewItemOnclick and btn_pushAnswerOnClick listeners change the options'
 * "type" flags and the question's ownerAnswer and isRight. When an answer is committed they post a
 * what=1 message carrying the page position to the shared Handler. Pages are kept in a
 * position-keyed map so destroyItem can detach them, and getItemPosition returns POSITION_NONE, so
 * calling setData and then notifyDataSetChanged rebuilds every page.
 */
package com.mivebex.nurse.activity.questionsheet.estimater.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.popwondow.EnglishPopwindow;
import com.mivebex.nurse.utils.ImageLoaderUtils;
import com.mivebex.nurse.widget.SubjectiveHodler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubQuestionCheshiAdapter extends PagerAdapter {
    private Activity context;
    /**
     * Views currently attached to the pager, keyed by page position; instantiateItem fills it and
     * destroyItem removes the view it finds here rather than the object the pager passes in.
     */
    private Map<Integer, View> map = new HashMap<>();
    public List<QuestionBean.DataBean> questBeans;
    List<Map<String, String>> saveList;
    /**
     * Receives a message with what = 1 and arg1 = page position whenever an answer is committed;
     * the adapter only sends to it.
     */
    Handler handler;
    public String examid;
    public FragmentManager mFragmentManager;

    public SubQuestionCheshiAdapter(Activity context, List<QuestionBean.DataBean> questBeans, Handler handler,
                                    String examid, FragmentManager mFragmentManager) {
        this.context = context;
        this.questBeans = questBeans;
        this.handler = handler;
        this.examid = examid;
        this.mFragmentManager = mFragmentManager;
    }

    /**
     * Only swaps the list reference; the caller still has to call notifyDataSetChanged, after
     * which every page is recreated from the new list.
     */
    public void setData(List<QuestionBean.DataBean> questBeans) {
        this.questBeans = questBeans;
    }

    @Override
    public int getCount() {
        return questBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        // Type "3" questions get a self-contained SubjectiveHodler view, which is given the total
        // question count as a string; all the layout code below is for other types only.
        if (questBeans.get(position).getType().equals("3")) {
            SubjectiveHodler hodler = new SubjectiveHodler(context, questBeans.get(position),
                    questBeans.size() + "", examid, mFragmentManager);
            container.addView(hodler);
            map.put(position, hodler);
            return hodler;
        } else {

            View view = LayoutInflater.from(context).inflate(R.layout.layout_subqc_item, null);
            RelativeLayout enItem = view.findViewById(R.id.engitem);
            TextView questiontypeTv = view.findViewById(R.id.questiontype);
            TextView currentTv = view.findViewById(R.id.currenttxt);
            RelativeLayout rlPlay = view.findViewById(R.id.rl_play);
            ImageView ivPlayImage = view.findViewById(R.id.iv_play_image);
            ImageView ivPlay = view.findViewById(R.id.iv_play);
            ImageView show_imgView = (ImageView) view.findViewById(R.id.show_imgView);
            TextView questiondetails_tv_childTitle = (TextView) view.findViewById(R.id.questiondetails_tv_childTitle);
            ListView questiondetails_listView_minStatus = (ListView) view.findViewById(R.id.questiondetails_listView);
            Button btn_pushAnswer = (Button) view.findViewById(R.id.questiondetails_btn_pushAnswer);
            LinearLayout diffLayout = (LinearLayout) view.findViewById(R.id.questiondetails_layout_diff);

            TextView statistics = (TextView) view.findViewById(R.id.questiondetails_tv_statistics);
            TextView tv_title_gufen = (TextView) view.findViewById(R.id.questiondetails_tv_title_gufen);

            TextView cat = (TextView) view.findViewById(R.id.cat);

            // Type "10" shows the extra header with number over total, so question 4 of 20 reads
            // "4/20", and a cat button that opens the item's material in a popup.
            if (questBeans.get(position).getType().equals("10")) {
                enItem.setVisibility(View.VISIBLE);
                cat.setVisibility(View.VISIBLE);
                currentTv.setText(questBeans.get(position).getNumber() + "/" + questBeans.size());
                questiontypeTv.setText(questBeans.get(position).getEnglish_item().getSmall_question_type()
                        + questBeans.get(position).getEnglish_item().getText());
                // The click looks the bean up again in the current questBeans field at the
                // captured position, so it reads whatever list is set when the user taps.
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EnglishPopwindow popwindow = new EnglishPopwindow(context, questBeans.get(position).getEnglish_item().getMaterial());
                        new XPopup.Builder(context)
                                .moveUpToKeyboard(false)
                                .asCustom(popwindow)
                                .show();
                    }
                });

            } else {
                cat.setVisibility(View.GONE);
                enItem.setVisibility(View.GONE);
            }

            questiondetails_tv_childTitle.setText(questBeans.get(position).getNumber() + "." + questBeans.get(position).getTitle());
            tv_title_gufen.setText(questBeans.get(position).getQuestion_type() + "");
            Button btn_commentNum = (Button) view.findViewById(R.id.questiondetails_btn_commentNum);
            btn_commentNum.setVisibility(View.GONE);


            diffLayout.removeAllViews();
            TextView diffTv = new TextView(context);
            diffTv.setTextSize(12);
            diffTv.setTextColor(context.getResources().getColor(R.color.font_gray));
            // The title image block sits in a try, so any exception while reading the image value
            // leaves the image view empty instead of failing page creation.
            try {
                if (questBeans.get(position).getTitle_img().toString() != null &&
                        !questBeans.get(position).getTitle_img().toString().equals("")) {
                    List<String> drawableIDlist = new ArrayList<>();
                    drawableIDlist.add(questBeans.get(position).getTitle_img().toString());
                    Glide.with(context).load(questBeans.get(position).getTitle_img().toString()).into(show_imgView);

                    // Tapping the image opens an XPopup full-screen viewer that starts from this
                    // view, loads through ImageLoaderUtils and uses the placeholder drawable.
                    show_imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new XPopup.Builder(context)
                                    .asImageViewer(null, R.drawable.imgplacehodel_image, new ImageLoaderUtils())
                                    .setSingleSrcView(show_imgView, questBeans.get(position).getTitle_img().toString())
                                    .show();
                        }
                    });
                }
            } catch (Exception e) {
            }

            //选项
            final List<QuestionBean.DataBean.OptionBean> questItems = questBeans.get(position).getOption();
            // The list adapter and the click listener share the same OptionBean objects, so flag
            // changes made on click appear once notifyDataSetChanged is called.
            final SubCeshiAdapter mAdapter = new SubCeshiAdapter(context, questItems);
            questiondetails_listView_minStatus.setAdapter(mAdapter);
            //单选多选
            final int multiselection = (questBeans.get(position).getAnswer()).length();
            if (multiselection > 1) {//多选题
                btn_pushAnswer.setVisibility(View.VISIBLE);
            } else {
                btn_pushAnswer.setVisibility(View.GONE);

            }

            // Only reachable when the button is visible, that is for multiple-choice questions,
            // where grading waits for an explicit submit.
            btn_pushAnswer.setOnClickListener(new btn_pushAnswerOnClick(questBeans, position));//提交按钮监听

            // The listener gets the page position and the list, so each tap updates this page's
            // bean directly.
            questiondetails_listView_minStatus.setOnItemClickListener(new ListViewItemOnclick(
                    questItems, multiselection, mAdapter, questBeans, position));


            TextView questiondetails_tv_Answer = (TextView) view.findViewById(R.id.questiondetails_tv_Answer);
            // Commas are stripped for display, so an answer of "A,C" is shown as "AC" after the
            // label.
            questiondetails_tv_Answer.setText(Html.fromHtml("<font  color='#38456D'>[正确答案]  </font>" +
                    questBeans.get(position).getAnswer().toString().trim().replace(",", "")
                            .trim()));

            // The restore section is hidden when the text is blank after trimming and shown with
            // its red label otherwise.
            if (questBeans.get(position).getRestore().trim().equals("")) {
                view.findViewById(R.id.questiondetails_tv_content_ques).setVisibility(View.GONE);

            } else {
                view.findViewById(R.id.questiondetails_tv_content_ques).setVisibility(View.VISIBLE);
                TextView questiondetails_tv_content_ques = (TextView) view.findViewById(R.id.questiondetails_tv_content_ques);
                questiondetails_tv_content_ques.setText(Html.fromHtml("<font  color='#ef4d3f'>[考点还原]  </font>" +
                        questBeans.get(position).getRestore()));
            }


            TextView questiondetails_tv_contents = (TextView) view.findViewById(R.id.questiondetails_tv_contents);
            // The explanation is always set, with no blank check, unlike the restore text above.
            questiondetails_tv_contents.setText(Html.fromHtml("<font  color='#ef4d3f'>[答案解析]  </font>" +
                    questBeans.get(position).getExplain()));


            // The view must be both added to the container and stored in the map, because
            // destroyItem removes it through the map.
            container.addView(view);
            map.put(position, view);
            return view;
        }

    }

    /**
     * Handles taps on an option row. An option whose type is "1" counts as selected, and the
     * result is stored on the question at the captured position.
     */
    public class ListViewItemOnclick implements AdapterView.OnItemClickListener {
        private int multiselection;
        private List<QuestionBean.DataBean.OptionBean> questItems;
        List<QuestionBean.DataBean> questionBeans;
        SubCeshiAdapter mAdapter;
        int position;

        public ListViewItemOnclick(List<QuestionBean.DataBean.OptionBean> questItems, int multiselection, SubCeshiAdapter mAdapter,
                                   List<QuestionBean.DataBean> questionBeans, int position) {
            this.questItems = questItems;
            this.multiselection = multiselection;
            this.mAdapter = mAdapter;
            this.questionBeans = questionBeans;
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
            // Multiple choice toggles the tapped option, then rebuilds ownerAnswer from every
            // selected option in list order and grades it with commas removed. For example, with
            // options A to D, an answer of "A,C", and A and C selected, the loop builds "A,C,",
            // because a comma follows any selected option that is not last. Both sides then reduce
            // to "AC", so isRight becomes 1. No message is sent here; that waits for submit.
            if (multiselection > 1) { //多选
                questItems.get(position1).setType("1".equals(questItems.get(position1).getType()) ? "0" : "1");
                String ownerAnswer = "";
                for (int j = 0; j < questItems.size(); j++) {
                    if (questItems.get(j).getType() != null && questItems.get(j).getType().equals("1")) {
                        ownerAnswer = ownerAnswer + questItems.get(j).getKey().trim();
                        if (j < questItems.size() - 1) {
                            ownerAnswer = ownerAnswer + ",";
                        }
                    }
                }
                questionBeans.get(position).setOwnerAnswer(ownerAnswer);
                if (!questionBeans.get(position).getAnswer().replace(",", "").trim().toString()
                        .equals(ownerAnswer.replace(",", "").trim().toString())) {
                    questionBeans.get(position).setIsRight(0);
                } else {
                    questionBeans.get(position).setIsRight(1);
                }
            } else {//单选
                // For single choice, count how many options are already selected, to tell a first
                // pick from a change.
                int flag = 0;
                for (int i = 0; i < questItems.size(); i++) {
                    if (questItems.get(i).getType().equals("1")) {
                        flag++;
                    }
                }
                // On a first pick, the tapped option is selected, recorded, and graded by exact
                // key equality with the answer. Only this branch posts the what=1 message for
                // single-choice questions.
                if (flag <= 0) {
                    questItems.get(position1).setType("1");
                    questionBeans.get(position).setOwnerAnswer(questItems.get(position1).getKey());
                    if (questItems.get(position1).getKey().equals(questionBeans.get(position).getAnswer())) {
                        questionBeans.get(position).setIsRight(1);
                    } else {
                        questionBeans.get(position).setIsRight(0);
                    }

                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = position;
                    handler.sendMessage(message);
                } else {//已有选中项：取消选中或切换选项
                    // Tapping the selected option again clears the answer and marks the question
                    // wrong. Tapping a different option clears all flags, selects that one, and
                    // regrades, without posting a message.
                    if (questItems.get(position1).getType().equals("1")) {
                        questItems.get(position1).setType("0");
                        questionBeans.get(position).setOwnerAnswer("");
                        questionBeans.get(position).setIsRight(0);
                    } else {
                        for (int i = 0; i < questItems.size(); i++) {
                            questItems.get(i).setType("0");
                        }
                        questItems.get(position1).setType("1");
                        questionBeans.get(position).setOwnerAnswer(questItems.get(position1).getKey());
                        if (!questItems.get(position1).getKey().equals(questionBeans.get(position).getAnswer())) {
                            questionBeans.get(position).setIsRight(0);
                        } else {
                            questionBeans.get(position).setIsRight(1);
                        }
                    }
                }
            }

            // Redraws the option rows so the new selection flags show.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Submit handler for multiple choice: collects the selected options, stores and grades the
     * answer, then notifies the handler.
     */
    public class btn_pushAnswerOnClick implements View.OnClickListener {
        private List<QuestionBean.DataBean> questionBeans;
        private int position;

        public btn_pushAnswerOnClick(List<QuestionBean.DataBean> questionBeans, int position) {
            this.questionBeans = questionBeans;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            List<QuestionBean.DataBean.OptionBean> option = questionBeans.get(position).getOption();
            if (option != null) {
                if (option.size() > 0) {
                    int index = 0;
                    String ownerAnswer = "";
                    for (int i = 0; i < option.size(); i++) {
                        // Options with a null type count as unselected; index counts the selected
                        // ones so an empty selection can be detected.
                        if (option.get(i).getType() != null && option.get(i).getType().equals("1")) {
                            ownerAnswer = ownerAnswer + option.get(i).getKey().trim();
                            if (i < option.size() - 1) {
                                ownerAnswer = ownerAnswer + ",";
                            }
                            index++;
                        }
                    }
                    // With nothing selected, the user only sees a prompt to choose an answer, and
                    // the bean and handler are left untouched.
                    if (index == 0) {
                        Toast.makeText(context, "请选择答案", Toast.LENGTH_SHORT).show();
                    } else {
                        questionBeans.get(position).setOwnerAnswer(ownerAnswer);
                        // Grading ignores commas on both sides, so the selected keys must be in
                        // the same order as the answer's keys; with an answer of "A,C", selecting
                        // C and A still yields "AC" because the loop follows list order.
                        if (questionBeans.get(position).getAnswer().replace(",", "").trim().toString()
                                .equals(ownerAnswer.replace(",", "").trim().toString())) {
                            questionBeans.get(position).setIsRight(1);
                        } else {
                            questionBeans.get(position).setIsRight(0);
                        }
                        // This message has the same form as a single-choice first pick, so the
                        // receiver handles both kinds of question the same way.
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = position;
                        handler.sendMessage(message);
                    }
                }
            }
        }

    }


    /**
     * Detaches the stored view for this position and forgets it, so the map holds only live pages.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(map.get(position));
        map.remove(position);
    }


    @Override
    public void finishUpdate(View arg0) {



    }

    @Override
    public
    int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
        // pages, which is how setData takes effect.
        return POSITION_NONE;
    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * No pager state is saved, and restoreState ignores whatever it receives, so pages are always
     * rebuilt from the beans.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {

    }
}
