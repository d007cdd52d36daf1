/*
 * Binds the single score summary header from ScoreDataBean, choosing labels by type. Type 1 shows
 * a choice-question score with the title appended, highlighting the first "?" through
 * CharacterParser.getSpannable. Type 0 shows a total or choice score and may reveal the ranking
 * link. Type 3 sets only the score, and any other type shows an analysis-question score. Tapping
 * the ranking link opens RankingActivity with this provider's exam_id and title.
 */
package com.mivebex.nurse.activity.questionsheet.estimater.provider;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.questionsheet.estimater.RankingActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.esbean.ScoreDataBean;
import com.mivebex.nurse.utils.CharacterParser;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;

public class ScoreDataBannerProvider extends BaseViewProvider<ScoreDataBean> {

    private String exam_id;
    private String title;
    int dimen;

    public ScoreDataBannerProvider(@NonNull Context mContext, String exam_id, String title) {
        super(mContext,R.layout.layout_score_banner);
        this.exam_id = exam_id;
        this.title = title;
        dimen = mContext.getResources().getDimensionPixelSize(R.dimen.questiontxtsize);
    }

    @Override
    public void onBindView(RecyclerViewHolder viewHolder, final ScoreDataBean info, int position) {

        TextView tvscore = viewHolder.get(R.id.score);
        TextView tvcontent = viewHolder.get(R.id.content);
        TextView paiming = viewHolder.get(R.id.paiming);
        TextView cont = viewHolder.get(R.id.cont);
        // Hidden on every bind, so only the type 0 branch can show it on a recycled view.
        paiming.setVisibility(View.GONE);
        if (info.getType() == 1) {
            cont.setText("选择题 ");
            tvscore.setText(info.getScore());
            // The content always begins with a space, so "?" can never sit at index 0 and indexOf
            // > 0 means it was found. Example: title "a?b" gives " 分a?b", index 3, and a span over
            // [3, 4).
            String content = " 分" + info.getTitle();
            int indexOf = content.indexOf("?");
            if (indexOf > 0) {
                tvcontent.setText(CharacterParser.getSpannable(content, indexOf, indexOf + "?".length()));
            } else {
                tvcontent.setText(content);
            }
        } else if (info.getType() == 0) {
            // mEnglishType 1 switches the label to the total-score wording; the score is shown the
            // same way in both cases.
            if (info.getmEnglishType()==1){
                cont.setText("总分 ");
                tvscore.setText(info.getScore() + "");
            }else {
                cont.setText("选择题 ");
                tvscore.setText(info.getScore() + "");
            }
            tvcontent.setText(" 分");
            // The ranking link appears when answer_number is "1" or empty, and is hidden for any
            // other value.
            if (info.getAnswer_number().equals("1") || info.getAnswer_number().equals("")) {
                paiming.setVisibility(View.VISIBLE);
            } else {
                paiming.setVisibility(View.GONE);
            }
        } else if (info.getType() == 3) {
            // Only the score is set, so cont and content keep whatever text the layout or an
            // earlier bind of this recycled view left.
            tvscore.setText(info.getScore() + "");
        } else {
            cont.setText("分析题 ");
            tvscore.setText(info.getScore() + "");
            tvcontent.setText(" 分");
        }
        paiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RankingActivity.class);
                // Appending "" turns a null field into the text "null" instead of passing null.
                intent.putExtra("exam_id", exam_id + "");
                intent.putExtra("title", title + "");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindRefreshView(RecyclerViewHolder viewHolder, ScoreDataBean info, int position) {

    }
}
