/*
 * Binds one scoring point: its title and a horizontal list of answer options drawn by
 * EvaluateAdapter. The selection lives on the option beans as onItemClick flags, 1 for the chosen
 * option and 0 for the others. A tap rewrites every flag so that only one option stays selected,
 * then redraws the list.
 */
package com.mivebex.nurse.provider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.adapter.EvaluateAdapter;
import com.mivebex.nurse.bean.EvaluateBean;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;

public class EvaluateProvider extends BaseViewProvider<EvaluateBean.DataBean.ScorePointsBean.PointsBean> {

    public EvaluateProvider(@NonNull Context context) {
        super(context, R.layout.layout_evaluate_provider);
    }

    @Override
    public void onBindView(RecyclerViewHolder holder, final EvaluateBean.DataBean.ScorePointsBean.PointsBean bean, int position) {
       TextView title = (TextView) holder.get(R.id.title);
       RecyclerView recyleview = (RecyclerView) holder.get(R.id.recyleid);
       title.setText(bean.getTitle());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyleview.setLayoutManager(layoutManager);
        // A new adapter is built on each bind around the bean's own option list, so the flags set
        // here are what the adapter reads when it redraws.
        final EvaluateAdapter evaluateAdapter = new EvaluateAdapter(mContext, bean.getOptionClicks());
        recyleview.setAdapter(evaluateAdapter);
        evaluateAdapter.setOnitemClick(new EvaluateAdapter.OnitemClick() {
            @Override
            public void onItemClick(int pos) {
                // A null or empty option list does nothing. Otherwise, for example, pos 1 among
                // three options leaves the flags as 0, 1, 0.
                if (bean.getOptionClicks()!=null && bean.getOptionClicks().size()>0){
                    for (int i = 0; i < bean.getOptionClicks().size(); i++) {
                        if(i == pos){
                            bean.getOptionClicks().get(i).setOnItemClick(1);
                        }else {
                            bean.getOptionClicks().get(i).setOnItemClick(0);
                        }
                    }
                    evaluateAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBindRefreshView(RecyclerViewHolder holder, EvaluateBean.DataBean.ScorePointsBean.PointsBean pointsBean, int position) {

    }






}
