/*
 * Binds one chapter row of a multi-type recycler list: a header that expands and collapses a
 * nested list of the chapter's courses, plus that course list. The open or closed state is stored
 * on the bean's itemClick field (0 closed, anything else open), so a recycled row can restore it
 * on rebind. The header click flips that field, animates the layout and rotates the arrow. Tapping
 * a course opens CommentListActivity for that course's id.
 */
package com.mivebex.nurse.provider;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.bean.CourseBean;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.expandablelayout.ExpandableLayout;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;
import com.mivebex.nurse.widget.NestedListView;

public class CourseDetailProvider extends BaseViewProvider<CourseBean.DataBean.ChapterBean> {

    public CourseDetailProvider(@NonNull Context context) {
        super(context, R.layout.layout_course_provider);
    }

    /**
     * Runs on every bind of a recycled holder, so all listeners and the adapter are rebuilt for
     * the current bean rather than kept from an earlier one.
     */
    @Override
    public void onBindView(RecyclerViewHolder holder, final CourseBean.DataBean.ChapterBean bean, int position) {
        final TextView questiontitle = (TextView) holder.get(R.id.questiontitle);
        RelativeLayout groupView = (RelativeLayout) holder.get(R.id.groupview);
        final ImageView indicatorbottom = (ImageView) holder.get(R.id.indicatorbottom);
        final ExpandableLayout expandableLayout = (ExpandableLayout) holder.get(R.id.expandable_layout);
        expandableLayout.setInterpolator(new OvershootInterpolator());
        expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            public void onExpansionUpdate(float expansionFraction, int state) {

            }
        });
        // The second argument false applies the stored state without animation, so a row scrolled
        // back into view shows up already open or closed.
        expandableLayout.setExpanded(bean.getItemClick() != 0, false);
        // Sets the arrow at once to match the state: 180 degrees when open, 0 when closed, the
        // same end angles doArrowAnim animates to.
        indicatorbottom.setRotation(bean.getItemClick() != 0 ? 180.0F : 0.0F);
        final NestedListView childListView = (NestedListView) holder.get(R.id.childListview);
        groupView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A chapter with no courses never toggles; it only shows a short toast, and its
                // title is grayed out below.
                if (bean.getCourse().size() == 0){
                    ToastUtil.toastShortMessage("此章节下无视频");
                    return;
                }
                boolean isNeedRotate;
                // Clicking toggles: a closed chapter (0) becomes 1 and expands, and an open one
                // goes back to 0 and collapses.
                if (bean.getItemClick() == 0) {
                    isNeedRotate = true;
                    bean.setItemClick(1);
                    expandableLayout.expand();
                } else {
                    isNeedRotate = false;
                    bean.setItemClick(0);
                    expandableLayout.collapse();
                }
                doArrowAnim(indicatorbottom, isNeedRotate);
            }
        });

        questiontitle.setText(bean.getTitle());
        // Gray text marks an empty chapter, the same case the click handler refuses to expand.
        if (bean.getCourse().size() == 0){
            questiontitle.setTextColor(mContext.getResources().getColor(R.color.font_gray));
        }else {
            questiontitle.setTextColor(mContext.getResources().getColor(R.color.font_back));
        }

        CommAdapter<CourseBean.DataBean.ChapterBean.CourseChildBean> commAdapter = new CommAdapter<CourseBean.DataBean.ChapterBean.CourseChildBean>(bean.getCourse(), mContext, R.layout.layout_wncq_provider) {
            @Override
            protected void convert(ViewHolder holder, CourseBean.DataBean.ChapterBean.CourseChildBean courseChildBean, int itemPosition) {
                TextView questionchildtitle = holder.getView(R.id.questionchildtitle);
                LinearLayout llay_progress_view = holder.getView(R.id.llay_progress_view);
                llay_progress_view.setVisibility(View.GONE);
                // The + signs run left to right, so the int sum comes first and is then joined to
                // the title, e.g. itemPosition 2 and title "Intro" give "3Intro".
                questionchildtitle.setText(itemPosition + 1 +courseChildBean.getTitle());
            }
        };
        childListView.setAdapter(commAdapter);

        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CommentListActivity.class);
                // The clicked list position indexes straight into the same course list the adapter
                // was built from.
                intent.putExtra("obj_id",""+bean.getCourse().get(position).getId());
                intent.putExtra("module_type","8");
                intent.putExtra("flag", 3);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Expanding rotates 0 to 180; collapsing rotates -180 to 0, and -180 looks the same as 180, so
     * the arrow moves smoothly from where the expand left it.
     */
    private void doArrowAnim(View view, boolean isNeedRotate) {
        ObjectAnimator mObjectAnimator;
        if (isNeedRotate) {
            mObjectAnimator = ObjectAnimator.ofFloat(view, "rotation", new float[]{0.0F, 180.0F});
        } else {
            mObjectAnimator = ObjectAnimator.ofFloat(view, "rotation", new float[]{-180.0F, 0.0F});
        }
        mObjectAnimator.start();
    }

    @Override
    public void onBindRefreshView(RecyclerViewHolder holder, CourseBean.DataBean.ChapterBean chapterBean, int position) {

    }
}
