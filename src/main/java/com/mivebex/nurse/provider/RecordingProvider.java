/*
 * Renders one recorded-course row with its title, its time and a horizontal strip of teacher
 * images built with ImageAdapter. Tapping the card opens CourseDetailActivity with the item's id.
 */
package com.mivebex.nurse.provider;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CourseDetailActivity;
import com.mivebex.nurse.adapter.ImageAdapter;
import com.mivebex.nurse.bean.LiveListBean;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;

/**
 * Keeps its own mContext, set in the constructor, which hides the inherited field of the same name
 * inside this class.
 */
public class RecordingProvider extends BaseViewProvider<LiveListBean.DataBean> {
    private Context mContext;

    public RecordingProvider(@NonNull Context context) {
        super(context, R.layout.layout_recording_provider);
        mContext=context;
    }

    /**
     * Refresh binding does nothing, so only a full onBindView updates the row.
     */
    @Override
    public void onBindRefreshView(RecyclerViewHolder holder, LiveListBean.DataBean departmentResponse, int position) {

    }

    @Override
    public void onBindView(RecyclerViewHolder holder, final LiveListBean.DataBean bean, int position) {
        TextView nameTextView = (TextView) holder.get(R.id.name);
        TextView timeTextView = (TextView) holder.get(R.id.time);
        RecyclerView mRecyclerView = (RecyclerView) holder.get(R.id.recycle);

        nameTextView.setText(bean.getTitle());
        timeTextView.setText(bean.getTime());

        // A new horizontal layout manager and a new adapter are made on every bind, so a recycled
        // row never shows the previous course's teachers.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(new ImageAdapter(mContext, bean.getTeacher(),"0"));
        CardView cardview = (CardView) holder.get(R.id.cardviewid);
        cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id extra is passed as getId returns it, without the String conversion used
                // in the question-set provider, so the detail screen must read it with the
                // matching type.
                Intent intent = new Intent(mContext, CourseDetailActivity.class);
                intent.putExtra("id",bean.getId());
                mContext.startActivity(intent);
            }
        });

    }
}
