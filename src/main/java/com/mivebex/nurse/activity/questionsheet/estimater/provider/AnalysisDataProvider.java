/*
 * Binds one expandable group row per chapter entry of AnalysisDataBean. The header shows the title
 * and either a pending badge or the score, and a nested list shows each child with its own score.
 * Tapping the header toggles the expandable area and rotates the arrow, tracking state in the
 * bean's itemClick flag (0 collapsed, 1 expanded). Tapping a child clears the shared
 * App.questExamList, and gotoActivity then refills it with that chapter's type "3" questions from
 * questBeans and opens SubQuestionMainActivity, or shows a toast when nothing matches.
 */
package com.mivebex.nurse.activity.questionsheet.estimater.provider;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.questionsheet.estimater.SubQuestionMainActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.esbean.AnalysisDataBean;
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

public class AnalysisDataProvider extends BaseViewProvider<AnalysisDataBean.DataBean.ListBean> {

    /**
     * Passed through unchanged as the "exam_id" extra when gotoActivity opens
     * SubQuestionMainActivity.
     */
    public String exam_id;

    /**
     * The full question pool that gotoActivity searches by chapter; the constructor replaces this
     * empty default with the caller's list, which may be null, so gotoActivity checks for null
     * before iterating.
     */
    public List<QuestionBean.DataBean> questBeans = new ArrayList<>();


    public AnalysisDataProvider(@NonNull Context mContext, List<QuestionBean.DataBean> questBeans, String exam_id) {
        super(mContext, R.layout.layout_analysisdata_provider);
        this.questBeans = questBeans;
        this.exam_id = exam_id;
    }

    @Override
    public void onBindView(RecyclerViewHolder viewHolder, final AnalysisDataBean.DataBean.ListBean info, final int position) {

        TextView questiontitle = viewHolder.get(R.id.questiontitle);
        TextView score = viewHolder.get(R.id.score);

        final RelativeLayout groupview = viewHolder.get(R.id.groupview);
        final ImageView indicatorbottom = viewHolder.get(R.id.indicatorbottom);
        final ExpandableLayout mExpandable = viewHolder.get(R.id.expandable_layout);
        mExpandable.setInterpolator(new LinearInterpolator());
        // Rows are recycled, so every bind forces the collapsed state and resets itemClick to 0;
        // otherwise a reused view could show the previous item as expanded while the new bean says
        // collapsed, and the first tap would do the wrong thing.
        mExpandable.setExpanded(false, true);
        info.setItemClick(0);
        final NestedListView childListview = viewHolder.get(R.id.childListview);
        // Resets the arrow to 0° to match the forced collapsed state.
        doArrowAnim(indicatorbottom, false);

        groupview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the bean rather than the view, so the click handler and the
                // reset in onBindView agree; each tap flips it and runs the matching expand or
                // collapse plus arrow animation.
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

        questiontitle.setText(info.getTitle());
        // A stay_score of "1" marks an item still awaiting scoring, shown as a red rounded badge;
        // any other value shows the raw score on a transparent background, with no unit suffix
        // here, unlike the child rows.
        if (info.getStay_score().equals("1")) {
            score.setText("待评分");
            score.setBackgroundResource(R.drawable.shape_round_red);
            score.setTextColor(mContext.getResources().getColor(R.color.font_write));
        } else {
            score.setText(info.getScore());
            score.setBackgroundResource(R.color.transparent);
            score.setTextColor(mContext.getResources().getColor(R.color.font_gray));
        }

        // A new child adapter is built on every bind, so the nested list always reflects the
        // current bean's children.
        childListview.setAdapter(new CommAdapter<AnalysisDataBean.DataBean.ListBean.ChildrenBean>(info.getChildren(), mContext, R.layout.layout_analy_provider) {
            @Override
            protected void convert(ViewHolder viewHolder, final AnalysisDataBean.DataBean.ListBean.ChildrenBean item, final int position) {
                TextView questionchildtitle = (TextView) viewHolder.getView(R.id.questionchildtitle);
                LinearLayout layid = (LinearLayout) viewHolder.getView(R.id.layid);
                TextView scoremsg = (TextView) viewHolder.getView(R.id.score);
                questionchildtitle.setText(item.getTitle());
                if (item.getStay_score().equals("1")) {
                    scoremsg.setText("待评分");
                    scoremsg.setBackgroundResource(R.drawable.shape_round_red);
                    scoremsg.setTextColor(mContext.getResources().getColor(R.color.font_write));
                } else {
                    scoremsg.setText(item.getScore() + "分");
                    scoremsg.setBackgroundResource(R.color.transparent);
                    scoremsg.setTextColor(mContext.getResources().getColor(R.color.font_gray));
                }

                layid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // gotoActivity only appends to this shared list, so it must be cleared
                        // first or questions from an earlier tap would be carried into the new
                        // screen.
                        App.questExamList.clear();
                        gotoActivity(item.getChapter_id(), item.getTitle());
                    }
                });
            }
        });


    }

    @Override
    public void onBindRefreshView(RecyclerViewHolder viewHolder, AnalysisDataBean.DataBean.ListBean info, int position) {

    }

    /**
     * Collects questions whose chapter_id equals auth_id and whose type is "3". Example: three
     * questions in chapter "5" with types "3", "1", "3" and auth_id "5" give a list of two.
     */
    public void gotoActivity(String auth_id, String title) {
        if (questBeans != null && questBeans.size() > 0) {
            for (int i = 0; i < questBeans.size(); i++) {
                if (questBeans.get(i).getChapter_id().equals(auth_id)) {
                    if (questBeans.get(i).getType().toString().equals("3")) {
                        App.questExamList.add(questBeans.get(i));
                    }
                }
            }
            // With no match, the list is left empty and no screen opens.
            if (App.questExamList.size() == 0) {
                ToastUtil.toastShortMessage("此章节下无题");
                return;
            }
            Intent intent = new Intent(mContext,SubQuestionMainActivity.class);
            intent.putExtra("exam_id", exam_id);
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
            // Reached when questBeans is null or empty; the message is the same as for no match.
            ToastUtil.toastShortMessage("此章节下无题");
        }
    } 

    /**
     * 箭头旋转动画：展开时转到 180°，收起时从 -180° 转回 0°
     */
    private void doArrowAnim(View view, boolean imgpos) {
        ObjectAnimator rotaAnim;
        // Collapse starts at -180°, which looks the same as 180°, so the arrow turns back from
        // where the expand left it without a visible jump.
        if (imgpos) rotaAnim = ObjectAnimator.ofFloat(view, "rotation", 0, 180);
        else rotaAnim = ObjectAnimator.ofFloat(view, "rotation", -180, 0);
        rotaAnim.start();
    }

}
