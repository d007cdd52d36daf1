/*
 * Binds one teacher row on a live page: Glide loads the teacher's image into a circular view, and
 * the name, title and description are shown as text. There is no click handling, and refresh binds
 * do nothing.
 */
package com.mivebex.nurse.provider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.LiveBean;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;
import com.mivebex.nurse.widget.CircleImageView;

/**
 * 直播页面授课老师的详述
 */
public class LiveTeacherProvider extends BaseViewProvider<LiveBean.DataBean.TeacherBean> {
    public LiveTeacherProvider(@NonNull Context context) {
        super(context, R.layout.layout_teacher_provider);
    }

    @Override
    public void onBindView(RecyclerViewHolder holder,final LiveBean.DataBean.TeacherBean item, final int position) {
        final CircleImageView header = holder.get(R.id.header);
        final TextView name = holder.get(R.id.name);
        final TextView school = holder.get(R.id.school);
        final TextView detail = holder.get(R.id.detail);

        // Glide loads the image asynchronously and sets it on the header view once it is ready.
        Glide.with(mContext).load(item.getImg()).into(header);
        name.setText(item.getName());
        school.setText(item.getTitle());
        detail.setText(item.getDescription());

    }

    @Override
    public void onBindRefreshView(RecyclerViewHolder holder,final LiveBean.DataBean.TeacherBean item, final int position) {

    }
}
