/*
 * Shows one row per teacher with a circular photo loaded by Glide and the teacher's name, tinting
 * every name with one color chosen by the ishide flag given at construction.
 */
package com.mivebex.nurse.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.LiveListBean;
import com.mivebex.nurse.widget.CircleImageView;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private Context mContext;
    private List<LiveListBean.DataBean.TeacherBean> materialList;
    /**
     * Compared with "1" at every bind, and applies to all rows alike.
     */
    private String ishide;

    public ImageAdapter(Context context, List<LiveListBean.DataBean.TeacherBean> list, String ishide) {
        this.mContext = context;
        this.materialList = list;
        this.ishide = ishide;
    }

    /**
     * Holds the image and name views looked up once when the row is created, so each bind skips
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.header);
            name = (TextView) itemView.findViewById(R.id.name);

        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_review_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveListBean.DataBean.TeacherBean bean = materialList.get(position);
        // Glide loads getImg into the image view with centerCrop, filling the circle without
        // distortion.
        Glide.with(mContext).load(bean.getImg()).centerCrop().into(holder.image);
        holder.name.setText(bean.getName());
        // Exactly "1" selects hintcoursecolor; any other string, such as "0", gives font_gray.
        if (ishide.equals("1")) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.hintcoursecolor));
        } else {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.font_gray));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (materialList == null) {
            return 0;
        } else {
            return materialList.size();
        }
    }
}
