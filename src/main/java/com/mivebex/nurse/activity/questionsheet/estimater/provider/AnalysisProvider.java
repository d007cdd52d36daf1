/*
 * Binds one flat row per AnalysisBean list item, showing the title and either a pending badge or
 * the score with a unit suffix. Tapping the row replaces the shared App.questExamList with the
 * whole questBeans list. It then opens StatisticalFractionActivity with the provider's title and
 * exam_id and a flag chosen by the item's type.
 */
package com.mivebex.nurse.activity.questionsheet.estimater.provider;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.questionsheet.estimater.StatisticalFractionActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.esbean.AnalysisBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;

import java.util.ArrayList;
import java.util.List;

public class AnalysisProvider extends BaseViewProvider<AnalysisBean.DataBean.ListBean> {

    public String title;
    public String exam_id;

    /**
     * Copied in full into App.questExamList on every tap; no chapter filtering happens here.
     */
    private List<QuestionBean.DataBean> questBeans = new ArrayList<>();

    public AnalysisProvider(@NonNull Context mContext, String exam_id, String title, List<QuestionBean.DataBean> questBeans) {
        super(mContext, R.layout.layout_analy_provider);
        this.exam_id = exam_id;
        this.title = title;
        this.questBeans = questBeans;
    }

    @Override
    public void onBindView(RecyclerViewHolder viewHolder, final AnalysisBean.DataBean.ListBean info, final int position) {

        TextView questionchildtitle = viewHolder.get(R.id.questionchildtitle);
        LinearLayout layid = viewHolder.get(R.id.layid);
        TextView scoremsg = viewHolder.get(R.id.score);

        questionchildtitle.setText(info.getTitle());
        // A stay_score of "1" means the item still awaits scoring and gets the red badge; any
        // other value shows the score followed by the unit character.
        if (info.getStay_score().equals("1")) {
            scoremsg.setBackgroundResource(R.drawable.shape_round_red);
            scoremsg.setTextColor(mContext.getResources().getColor(R.color.font_write));
            scoremsg.setText("待评分");
        } else {
            scoremsg.setBackgroundResource(R.color.transparent);
            scoremsg.setTextColor(mContext.getResources().getColor(R.color.font_gray));
            scoremsg.setText(info.getScore() + "分");
        }
        layid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before addAll makes the shared list hold exactly questBeans, with
                // nothing left from an earlier tap.
                App.questExamList.clear();
                App.questExamList.addAll(questBeans);
                // Type 3 sends flag 2 and any other type sends flag 0; the two branches are
                // otherwise identical.
                if (info.getType() == 3) {
                    Intent intent = new Intent(mContext, StatisticalFractionActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("exam_id", exam_id);
                    intent.putExtra("flag", 2);
                    // Android requires this flag when mContext is not an Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                } else {
                    Intent intent = new Intent(mContext, StatisticalFractionActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("exam_id", exam_id);
                    intent.putExtra("flag", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBindRefreshView(RecyclerViewHolder viewHolder, AnalysisBean.DataBean.ListBean info, int position) {

    }
}
