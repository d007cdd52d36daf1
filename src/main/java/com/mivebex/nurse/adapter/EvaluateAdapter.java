/*
 * Lists score options in a RecyclerView, each row showing a check icon and a score text.
 * onBindViewHolder picks the icon from the option's getOnItemClick value and attaches a row click
 * that reports the bound position to the OnitemClick set through setOnitemClick. The adapter never
 * changes an option itself, so a new selection shows only after the caller updates the beans and
 * notifies the adapter.
 */
package com.mivebex.nurse.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.EvaluateBean;
import com.mivebex.nurse.widget.CircleImageView;

import java.util.List;

public class EvaluateAdapter extends RecyclerView.Adapter<EvaluateAdapter.ViewHolder> {
    private Context mContext;
    private List<EvaluateBean.DataBean.ScorePointsBean.PointsBean.OptionClick> materialList;
    private OnitemClick onitemClick;
    public OnitemClick getOnitemClick() {
        return onitemClick;
    }

    public void setOnitemClick(OnitemClick onitemClick) {
        this.onitemClick = onitemClick;
    }

    /**
     * Callback carrying the adapter position of the tapped row, an index into the list passed to
     * the constructor.
     */
    public interface OnitemClick {
        public void onItemClick(int position);
    }

    public EvaluateAdapter(Context context, List<EvaluateBean.DataBean.ScorePointsBean.PointsBean.OptionClick> list) {
        this.mContext = context;
        // The list is stored as given, so changes the caller makes to it are what later binds
        // read.
        this.materialList = list;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView name;
        LinearLayout lineview;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.checkid);
            name = (TextView) itemView.findViewById(R.id.score);
            lineview = (LinearLayout) itemView.findViewById(R.id.lineview);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_evaluate_child_provider, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        EvaluateBean.DataBean.ScorePointsBean.PointsBean.OptionClick bean = materialList.get(position);
        // A value of 0 shows the unchecked drawable; any other value, such as 1, shows the checked
        // one.
        if (bean.getOnItemClick() == 0) {
            Glide.with(mContext).load(R.drawable.check).centerCrop().into(holder.image);
        } else {
            Glide.with(mContext).load(R.drawable.checked).centerCrop().into(holder.image);
        }

        holder.name.setText(bean.getScore());
        // The listener sits on the whole row layout and captures position at bind time, so after
        // inserts or removals the adapter must be notified for the reported index to stay right.
        holder.lineview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onitemClick.onItemClick(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of failing on size().
        if (materialList == null) {
            return 0;
        } else {
            return materialList.size();
        }
    }

}
