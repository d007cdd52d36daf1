/*
 * Binds one message card and, on tap, opens a screen chosen by the message's jpush_type. The card
 * shows the title, time text, content and source text. The image is hidden when the message has no
 * image URL; otherwise Glide loads it center-cropped. mPutIntentData maps each listed type number
 * to an activity and its extras, and types 6, 7, 9 and any unlisted number do nothing.
 */
package com.mivebex.nurse.provider;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.LoginActivity;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.activity.mymessage.MessDetailActivity;
import com.mivebex.nurse.activity.questionsheet.MoreTiDanActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.EstimateExplainActivity;
import com.mivebex.nurse.bean.notifityBean;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;

/**
 * 消息的provider
 */
public class NotifityProvider extends BaseViewProvider<notifityBean.DataBean> {
    public NotifityProvider(@NonNull Context context) {
        super(context, R.layout.layout_notifity_provider);
    }

    @Override
    public void onBindView(RecyclerViewHolder holder, final notifityBean.DataBean dataBean, int position) {
        final TextView title = holder.get(R.id.title);
        final TextView ctime = holder.get(R.id.ctime);
        final TextView description = holder.get(R.id.description);
        final TextView tofrom = holder.get(R.id.tofrom);
        final ImageView img = holder.get(R.id.img);
        final CardView cardviewid = holder.get(R.id.cardviewid);

        title.setText(dataBean.getTitle());
        ctime.setText(dataBean.getTimestr());
        description.setText(dataBean.getContent());
        tofrom.setText(dataBean.getTofrom());
        // Visibility is set in both branches because rows are recycled; a recycled row would
        // otherwise keep the previous message's image state.
        if (TextUtils.isEmpty(dataBean.getImg())) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(dataBean.getImg()).centerCrop().into(img);
        }
        cardviewid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPutIntentData(dataBean);
            }
        });

    }

    @Override
    public void onBindRefreshView(RecyclerViewHolder holder, notifityBean.DataBean item, int position) {

    }

    /**
     * The whole dispatch is wrapped in a try, so any exception from building or starting an intent
     * is printed instead of escaping the click handler. Cases 4, 5, 8 and 11 add
     * FLAG_ACTIVITY_NEW_TASK, while 1, 2, 3 and 10 start with the provider's context as it is.
     */
    public void mPutIntentData(final notifityBean.DataBean dataBean) {
        try {
            Intent intent = null;
            switch (dataBean.getJpush_type()) {
                // Type 1 opens the login screen with no extras.
                case 1:
                    intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                    break;
                case 5:
                    // Type 5 opens the web page screen with a fixed title and the message's web
                    // link.
                    intent = new Intent(mContext, WebLongSaveActivity.class);
                    intent.putExtra("title", "医考帮");
                    intent.putExtra("web_url", dataBean.getWeb_link());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 6:
                case 7:
                case 9:
                    break;
                case 8:
                    // Type 8 opens the message detail screen; title and content are concatenated
                    // with an empty string so both are passed as String extras.
                    intent = new Intent(mContext, MessDetailActivity.class);
                    intent.putExtra("title", "" + dataBean.getTitle());
                    intent.putExtra("content", "" + dataBean.getContent());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                // Types 2, 3 and 10 all open the comment list with obj_id and differ only in
                // module_type and flag: 2 gives "1" and 1, 3 gives "1" and 2, 10 gives "12" and 2.
                case 2:
                    intent = new Intent(mContext, CommentListActivity.class);
                    intent.putExtra("obj_id", "" + dataBean.getObj_id());
                    intent.putExtra("module_type", "1");
                    intent.putExtra("flag", 1);
                    mContext.startActivity(intent);
                    break;
                case 10:
                    intent = new Intent(mContext, CommentListActivity.class);
                    intent.putExtra("obj_id", "" + dataBean.getObj_id());
                    intent.putExtra("module_type", "12");
                    intent.putExtra("flag", 2);
                    mContext.startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(mContext, CommentListActivity.class);
                    intent.putExtra("obj_id", "" + dataBean.getObj_id());
                    intent.putExtra("module_type", "1");
                    intent.putExtra("flag", 2);
                    mContext.startActivity(intent);
                    break;
                case 4:
                    // Both shared exam lists on App are emptied before the exam explanation screen
                    // opens, so nothing from an earlier exam remains in them.
                    App.questExamDataList.clear();
                    App.questExamList.clear();
                    intent = new Intent(mContext, EstimateExplainActivity.class);
                    intent.putExtra("exam_id", "" + dataBean.getObj_id());
                    intent.putExtra("question_file", dataBean.getQuestion_file());
                    intent.putExtra("title", dataBean.getShow_title());
                    intent.putExtra("collection_id", "" + dataBean.getCollection_id());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 11:
                    // Type 11 opens the question-sheet list, passing obj_id as c_id together with
                    // the title and show_type.
                    intent = new Intent(mContext, MoreTiDanActivity.class);
                    intent.putExtra("c_id", "" + dataBean.getObj_id());
                    intent.putExtra("titleLabel", "" + dataBean.getTitle());
                    intent.putExtra("type", "" + dataBean.getShow_type());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
