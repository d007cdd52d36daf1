/*
 * Binds one yearly statistics group row. It shows the group's title and a summary line whose
 * correct rate is coloured red or green against a reference rate given to the constructor. Below
 * that is an expandable nested list of child rows built the same way. Tapping the group header
 * flips the bean's itemClick flag and expands or collapses the list with a matching arrow
 * rotation. Tapping a child row calls gotoActivity, which filters the constructor's question list
 * by the child's chapter id and opens SubQuestionMainActivity with the matches, or shows a toast
 * when none match.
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

import com.google.gson.Gson;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.SubQuestionMainActivity;
import com.mivebex.nurse.activity.questionsheet.bean.YearAnalysisBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.utils.CharacterParser;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.expandablelayout.ExpandableLayout;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;
import com.mivebex.nurse.widget.NestedListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 年度统计分析
 */
public class YearAnalysisProvider extends BaseViewProvider<YearAnalysisBean.DataBean.ListBean> {
    /**
     * Question pool that gotoActivity searches. The constructor replaces this empty default with
     * the caller's list itself, so later changes to that list are seen here.
     */
    private List<QuestionBean.DataBean> mDataList = new ArrayList<>();
    /**
     * Reference rate as a decimal string. Each group or child whose own rate is strictly below it
     * is drawn red with the warning icon. Both this value and every bean's rate must parse with
     * Double.parseDouble.
     */
    private String right_rate = "0";

    public YearAnalysisProvider(@NonNull Context context,
                                String right_rate, List<QuestionBean.DataBean> dataList) {
        super(context, R.layout.layout_analysisdata_provider);
        this.right_rate = right_rate;
        this.mDataList = dataList;
    }

    @Override
    public void onBindView(RecyclerViewHolder holder,
                           final YearAnalysisBean.DataBean.ListBean bean, int position) {
        TextView questionTitle = holder.get(R.id.questiontitle);
        TextView score = holder.get(R.id.score);
        RelativeLayout relView = holder.get(R.id.relview);
        TextView question2Title = holder.get(R.id.question2title);
        ImageView tanhao = holder.get(R.id.tanhao);
        score.setVisibility(View.GONE);
        relView.setVisibility(View.VISIBLE);
        RelativeLayout groupView = holder.get(R.id.groupview);
        final ImageView indicatorbottom = holder.get(R.id.indicatorbottom);
        final ExpandableLayout mExpandable = holder.get(R.id.expandable_layout);
        mExpandable.setInterpolator(new LinearInterpolator());
        // Every bind restores the group from the bean's state, with the arrow animated to match on
        // the next line.
        mExpandable.setExpanded(bean.getItemClick() == 1, true);
        NestedListView childListView = holder.get(R.id.childListview);
        doArrowAnim(indicatorbottom, bean.getItemClick() == 1);
        // Writes the new state back into the bean, so the next onBindView for this position
        // restores the same expanded or collapsed group.
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  0:收起,1:展开
                if (bean.getItemClick() == 0) {
                    bean.setItemClick(1);
                    mExpandable.expand();
                    doArrowAnim(indicatorbottom, true);
                } else {
                    // Reached for every itemClick value other than 0. A bean holding, say, 2 is
                    // reset to 0 and collapsed on its first tap.
                    bean.setItemClick(0);
                    mExpandable.collapse();
                    doArrowAnim(indicatorbottom, false);
                }
            }
        });
        questionTitle.setText(bean.getTitle());

        String descString = "共" + bean.getCount() + "，对" + bean.getRight_count() + "题，正确率"
                + bean.getRight_rate() + "%，得" + bean.getScore() + "分";
        // Offset where the rate digits start in descString, found by rebuilding its prefix. For
        // count 10, right count 7 and rate "70", the prefix 共10，对7题，正确率 has 11 characters. The
        // coloured span then runs from 11 to 13 and covers exactly "70".
        int index = ("共" + bean.getCount() + "，对" + bean.getRight_count() + "题，正确率").length();
        // 低于平均正确率时标红并显示提示
        if (Double.parseDouble(right_rate) > Double.parseDouble(bean.getRight_rate())) {
            question2Title.setText(CharacterParser.getSpannable(descString, index,
                    index + bean.getRight_rate().length(), "#ef4d3f"));
            tanhao.setVisibility(View.VISIBLE);
        } else {
            // The comparison is strict, so an equal rate lands here. For example, reference "60"
            // and rate "60.0" both parse to 60.0, so the text turns green and the icon is hidden.
            question2Title.setText(CharacterParser.getSpannable(descString, index,
                    index + bean.getRight_rate().length(), "#89C047"));
            tanhao.setVisibility(View.GONE);
        }

        // Attached whatever the rate, but a GONE view takes no taps, so the toast only appears for
        // rows below the reference rate.
        tanhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.toastShortMessage("低于平均正确率，需加强！");
            }
        });
        // 嵌套ListView
        childListView.setAdapter(new CommAdapter<YearAnalysisBean.DataBean.ListBean.ChildrenBean>(
                bean.getChildren(), mContext, R.layout.layout_analy_provider) {
            // Runs once per child of the group. It repeats the group's colouring and warning-icon
            // logic with the child's own counts, compared against the same reference rate.
            @Override
            protected void convert(ViewHolder holder2,
                                   final YearAnalysisBean.DataBean.ListBean.ChildrenBean childrenBean, int position) {
                TextView childTitle = holder2.getView(R.id.questionchildtitle);
                LinearLayout childLayout = holder2.getView(R.id.layid);
                TextView score2 = holder2.getView(R.id.score);
                score2.setVisibility(View.GONE);
                RelativeLayout relView2 = holder2.getView(R.id.relview);
                relView2.setVisibility(View.VISIBLE);
                TextView question2Title = holder2.getView(R.id.question2title);
                final ImageView tanhao = holder2.getView(R.id.tanhao);
                tanhao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.toastShortMessage("低于平均正确率，需加强！");
                    }
                });
                String descString = "共" + childrenBean.getCount() + "，对" + childrenBean.getRight_count()
                        + "题，正确率" + childrenBean.getRight_rate() + "%，得" + childrenBean.getScore() + "分";
                int index = ("共" + childrenBean.getCount() + "，对" + childrenBean.getRight_count() + "题，正确率").length();
                if (Double.parseDouble(right_rate) > Double.parseDouble(childrenBean.getRight_rate())) {
                    question2Title.setText(CharacterParser.getSpannable(descString, index,
                            index + childrenBean.getRight_rate().length(), "#ef4d3f"));
                    tanhao.setVisibility(View.VISIBLE);
                } else {
                    question2Title.setText(CharacterParser.getSpannable(descString, index,
                            index + childrenBean.getRight_rate().length(), "#89C047"));
                    tanhao.setVisibility(View.GONE);
                }
                childTitle.setText(childrenBean.getTitle());
                // Captures both the child and its enclosing group bean. The opened screen receives
                // the group title as subName, the child title as childName and the child's chapter
                // id.
                childLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoActivity(childrenBean.getChapter_id(), bean.getTitle(), childrenBean.getTitle());
                    }
                });
            }
        });


    }

    /**
     * Collects, in list order, every question whose chapter id equals chapter_id by exact string
     * equality, and opens the question screen only when at least one matched. The matched
     * questions travel through the static App.mQuestionInfoData as JSON rather than as an extra,
     * so that field is overwritten by each successful call.
     */
    public void gotoActivity(String chapter_id, String title, String childName) {
        List<QuestionBean.DataBean> itemList = new ArrayList<>();
        if (mDataList.size() > 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).getChapter_id().equals(chapter_id)) {
                    itemList.add(mDataList.get(i));
                }
            }
        }
        // An empty question pool and a pool with no matching chapter both end here, with a toast
        // and no navigation.
        if (itemList.size() == 0) {
            ToastUtil.toastShortMessage("此章节下无真题");
            return;
        }
        App.mQuestionInfoData = new Gson().toJson(itemList).toString();
        Intent intent = new Intent(mContext, SubQuestionMainActivity.class);
        // Appending "" turns a null title or child name into the text "null" instead of leaving
        // the extra null.
        intent.putExtra("subName", title + "");
        intent.putExtra("childName", childName + "");
        intent.putExtra("mCurrentItem", 0);
        intent.putExtra("qbType", "0");
        intent.putExtra("type", "search");
        // Lets startActivity succeed even when mContext is not an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Rotates 0 to 180 degrees when expanding and -180 to 0 when collapsing. Because -180 and 180
     * look the same, each animation starts where the other ended. A new animator starts on every
     * call, including every rebind.
     */
    private void doArrowAnim(View view, boolean up) {
        ObjectAnimator.ofFloat(view, "rotation",
                up ? new float[]{0f, 180f} : new float[]{-180f, 0f}).start();
    }

    /**
     * Left empty, so any refresh that reaches this method changes nothing in the row.
     */
    @Override
    public void onBindRefreshView(RecyclerViewHolder holder, YearAnalysisBean.DataBean.ListBean bean, int position) {

    }
}
