/*
 * Binds expandable group rows for ScoreBean chapters, showing question count, right count,
 * accuracy and score, with a nested list of child sections. Each rate is compared with wrong_rate
 * to colour it red, green or neutral and to show a warning icon. Tapping a child clears the shared
 * App.questExamList, and gotoActivity refills it. If any question in that chapter has type "10",
 * it selects questions by matching their English item's type plus text against the title;
 * otherwise it takes the chapter's non-type-"3" questions. It then opens SubQuestionMainActivity.
 */
package com.mivebex.nurse.activity.questionsheet.estimater.provider;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.questionsheet.bean.ScoreBean;
import com.mivebex.nurse.activity.questionsheet.estimater.SubQuestionMainActivity;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.expandablelayout.ExpandableLayout;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;
import com.mivebex.nurse.widget.NestedListView;

import java.util.ArrayList;
import java.util.List;

public class ScoreDataProvider extends BaseViewProvider<ScoreBean.DataBean.ListBean> {

    /**
     * The threshold every right_rate is compared with; it is parsed as a double on each bind, so
     * it must be numeric text.
     */
    public String wrong_rate = "0";
    public List<QuestionBean.DataBean> questBeans = new ArrayList<>();


    public ScoreDataProvider(@NonNull Context mContext, String wrong_rate, List<QuestionBean.DataBean> questBeans) {
        super(mContext, R.layout.layout_score_provider);
        this.wrong_rate = wrong_rate;
        this.questBeans = questBeans;
    }

    @Override
    public void onBindView(RecyclerViewHolder viewHolder, final ScoreBean.DataBean.ListBean info, int position) {

        TextView questiontitle = viewHolder.get(R.id.questiontitle);
        final RelativeLayout groupview = viewHolder.get(R.id.groupview);
        final ImageView indicatorbottom = viewHolder.get(R.id.indicatorbottom);
        final ExpandableLayout mExpandable = viewHolder.get(R.id.expandable_layout);

        TextView content = viewHolder.get(R.id.content);
        TextView rote = viewHolder.get(R.id.rote);
        ImageView tsimg = viewHolder.get(R.id.tsimg);

        mExpandable.setInterpolator(new LinearInterpolator());
        // Recycled rows are forced collapsed and the flag reset, so the tap handler starts from a
        // known state.
        mExpandable.setExpanded(false, true);
        info.setItemClick(0);
        final NestedListView childListview = viewHolder.get(R.id.childListview);
        doArrowAnim(indicatorbottom, false);

        groupview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getItemClick() == 0) {
                    info.setItemClick(1);
                    mExpandable.expand();
                    doArrowAnim(indicatorbottom, true);
                } else {
                    info.setItemClick(0);
                    mExpandable.collapse();
                    doArrowAnim(indicatorbottom, false);
                }
            }
        });

        // The icon is visible only in the red case below, so this warning toast is reachable only
        // when the rate falls under the threshold.
        tsimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.toastShortMessage("低于平均正确率，需加强！");
            }
        });

        questiontitle.setText(info.getTitle());
        content.setText("共" + info.getCount() + "题，对" + info.getRight_count() + "题，正确率");
        // Example: right_rate "75" and score "30" produce "75%，得30分".
        rote.setText(info.getRight_rate() + "%，得" + info.getScore() + "分");
        // Both strings are parsed with Double.valueOf, and non-numeric text throws
        // NumberFormatException during bind. Example: wrong_rate "60" with right_rate "50" gives
        // red text and a visible icon, "75" gives green with the icon hidden, and "60" gives the
        // neutral colour.
        if (Double.valueOf(wrong_rate) > Double.valueOf(info.getRight_rate())) {
            tsimg.setVisibility(View.VISIBLE);
            rote.setTextColor(mContext.getResources().getColor(R.color.question_red_color));
        } else if (Double.valueOf(wrong_rate) < Double.valueOf(info.getRight_rate())) {
            tsimg.setVisibility(View.GONE);
            rote.setTextColor(mContext.getResources().getColor(R.color.question_green_color));
        } else {
            tsimg.setVisibility(View.GONE);
            rote.setTextColor(mContext.getResources().getColor(R.color.font_back));
        }

        // Child rows apply the same threshold rule but show only the rate, without the score.
        childListview.setAdapter(new CommAdapter<ScoreBean.DataBean.ListBean.ChildrenBean>(info.getChildren(), mContext, R.layout.layout_score_child_provider) {
            @Override
            protected void convert(ViewHolder viewHolder, final ScoreBean.DataBean.ListBean.ChildrenBean item, final int position) {
                TextView questionchildtitle = (TextView) viewHolder.getView(R.id.questionchildtitle);
                TextView content = (TextView) viewHolder.getView(R.id.content);
                TextView rote = (TextView) viewHolder.getView(R.id.rote);
                ImageView tsimg = (ImageView) viewHolder.getView(R.id.tsimg1);

                questionchildtitle.setText(item.getTitle());
                content.setText("共" + item.getCount() + "题，对" + item.getRight_count() + "题，正确率");
                rote.setText(item.getRight_rate() + "%");

                tsimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.toastShortMessage("低于平均正确率，需加强！");
                    }
                });

                if (Double.valueOf(wrong_rate) > Double.valueOf(item.getRight_rate())) {
                    tsimg.setVisibility(View.VISIBLE);
                    rote.setTextColor(mContext.getResources().getColor(R.color.question_red_color));
                } else if (Double.valueOf(wrong_rate) < Double.valueOf(item.getRight_rate())) {
                    tsimg.setVisibility(View.GONE);
                    rote.setTextColor(mContext.getResources().getColor(R.color.question_green_color));
                } else {
                    tsimg.setVisibility(View.GONE);
                    rote.setTextColor(mContext.getResources().getColor(R.color.font_back));
                }

            }
        });
        // The click position indexes info.getChildren(), the same list handed to the child
        // adapter, so the tapped row and the looked-up child match.
        childListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // gotoActivity only appends, so the shared list must be emptied first or earlier
                // selections would leak into this one.
                App.questExamList.clear();
                gotoActivity(info.getChildren().get(position).getChapter_id(), info.getChildren().get(position).getTitle());

            }
        });
    }

    @Override
    public void onBindRefreshView(RecyclerViewHolder viewHolder, ScoreBean.DataBean.ListBean info, int position) {

    }

    public void gotoActivity(String auth_id, String title) {
        if (questBeans != null && questBeans.size() > 0) {
            //只要这一个大题类型下包含空大题,就都按空大题来做
            boolean isFilling_question = false;
            // A type "10" question in chapter auth_id switches the lookup to title matching.
            for (int i = 0; i < questBeans.size(); i++) {
                // The loop does not stop at the first hit; one matching question anywhere in the
                // list is enough to set the flag.
                if (questBeans.get(i).getChapter_id().equals(auth_id) && questBeans.get(i).getType().equals("10")) {
                    isFilling_question = true;
                }
            }
            if (isFilling_question) {
                for (int i = 0; i < questBeans.size(); i++) {
                    // Chapter is not checked in this branch: any question whose
                    // small_question_type followed by text equals the title is added. Example: "A"
                    // + "xyz" matches the title "Axyz".
                    if ((questBeans.get(i).getEnglish_item().getSmall_question_type()+questBeans.get(i).getEnglish_item().getText()).equals(title)) {
                        App.questExamList.add(questBeans.get(i));
                    }
                }
            } else {
                for (int i = 0; i < questBeans.size(); i++) {
                    if (questBeans.get(i).getChapter_id().equals(auth_id)) {
                        // This branch keeps every type except "3", the reverse of the type filter
                        // in AnalysisDataProvider.
                        if (!questBeans.get(i).getType().equals("3")) {
                            App.questExamList.add(questBeans.get(i));
                        }
                    }
                } 
            }
            // If no question matched, a toast is shown and the list stays empty.
            if (App.questExamList.size() == 0) {
                ToastUtil.toastShortMessage("此章节下无题");
                return;
            }
            Intent intent = new Intent(mContext,SubQuestionMainActivity.class);
            // Unlike AnalysisDataProvider, this path always sends an empty exam_id.
            intent.putExtra("exam_id", "");
            intent.putExtra("question_file", "");
            intent.putExtra("title", title);
            intent.putExtra("user_exam_time", "");
            intent.putExtra("score", "");
            intent.putExtra("isTestEntrance", true);
            intent.putExtra("istongji",true);
            intent.putExtra("is_esaydta", "1");
            // Android requires this flag when mContext is not an Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            ToastUtil.toastShortMessage("此章节下无题");
        }
    } 

    /**
     * 箭头旋转动画：展开时转到 180°，收起时从 -180° 转回 0°
     */
    private void doArrowAnim(View view, boolean imgpos) {
        ObjectAnimator rotaAnim;
        // Collapse starts at -180°, the same visual angle as 180°, so the arrow turns back without
        // jumping.
        if (imgpos) rotaAnim = ObjectAnimator.ofFloat(view, "rotation", 0, 180);
        else rotaAnim = ObjectAnimator.ofFloat(view, "rotation", -180, 0);



        rotaAnim.start();
    }



}
