/*
 * Binds one goods card: a row of colored labels, the name, price, sales volume and thumbnail.
 * Tapping the card opens GoodsHomeActivity for the goods id, with rapid repeat taps ignored.
 */
package com.mivebex.nurse.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.purchase.GoodsHomeActivity;
import com.mivebex.nurse.bean.ShopInfoBean;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.glideUtil.GlideImageView;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;
import com.mivebex.nurse.widget.TextViewBackGroup;

import java.util.List;

public class GoodsListProvider extends BaseViewProvider<ShopInfoBean.DataBean> {

    /**
     * Holds the constructor's context, used here to inflate label views, size spacers and start
     * the goods activity.
     */
    private Context mContext;

    public GoodsListProvider(@NonNull Context context) {
        super(context, R.layout.layout_goods_list_provider);
        this.mContext = context;
    }

    @Override
    public void onBindView(RecyclerViewHolder holder, final ShopInfoBean.DataBean bean, int position) {
        TextView tv_store_title = (TextView) holder.get(R.id.tv_store_title);
        TextView tv_store_price = (TextView) holder.get(R.id.tv_store_price);
        TextView tv_store_num = (TextView) holder.get(R.id.tv_store_num);
        LinearLayout llay_lable = (LinearLayout) holder.get(R.id.llay_lable);
        GlideImageView iv_store_img = (GlideImageView) holder.get(R.id.iv_store_img);

        // The holder is recycled, so labels added for an earlier bean are cleared before this
        // bean's labels are added.
        llay_lable.removeAllViews();

        // Any exception, such as a null label list or a color string that Color.parseColor
        // rejects, stops the loop and is only printed. Labels added before it stay, and the rest
        // of the card still binds.
        try {
            List<ShopInfoBean.DataBean.LabelBean> labels = bean.getLabel();
            for (int i = 0; i < labels.size(); i++) {
                ShopInfoBean.DataBean.LabelBean labelBean = labels.get(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_lable_view, null);
                TextViewBackGroup tackgroundview = (TextViewBackGroup) view.findViewById(R.id.tv_lable);
                tackgroundview.setText(labelBean.getLabel());
                tackgroundview.setTextColor(Color.parseColor(labelBean.getFont_color()));
                tackgroundview.setBorderColor(Color.parseColor(labelBean.getColor()));
                // An 8 dp blank TextView goes before each label, so every label, the first one
                // included, has a gap on its left.
                TextView fgview = new TextView(mContext);
                fgview.setWidth(CommonUtil.dip2px(mContext, 8));
                llay_lable.addView(fgview);
                llay_lable.addView(view);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_store_title.setText(bean.getGoods_name());
        try {
            tv_store_price.setText( bean.getPrice());
        } catch (Exception e) {
            tv_store_price.setText(bean.getPrice());
        }
        tv_store_num.setText(bean.getSales_volume());

           iv_store_img.load(bean.getGoods_thumbnail(),R.drawable.ic_placeholder);

        CardView cardviewid = (CardView) holder.get(R.id.cardviewid);
        cardviewid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommonUtil.isFastClick reports a rapid repeat tap, the click is dropped
                // before any activity starts.
                if (CommonUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, GoodsHomeActivity.class);
                intent.putExtra("goods_id", bean.getGoods_id());
                intent.putExtra("flag", "StoreListActivity");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindRefreshView(RecyclerViewHolder holder, ShopInfoBean.DataBean dataBean, int position) {

    }

}
