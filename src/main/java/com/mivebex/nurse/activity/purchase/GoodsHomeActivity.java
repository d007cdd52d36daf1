/*
 * Fetches one product by the goods_id extra through postJson, then fills in its name and price,
 * the number sold, and the thumbnail. The reply callback writes into views bound in initView, so
 * those must be found before the reply arrives.
 */
package com.mivebex.nurse.activity.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 商品详情（/Shop/Main/goodsDetail，goods_id）
 */
public class GoodsHomeActivity extends BaseActivity {
    private TextView tvHead, tvSales;

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_home;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title)).setText("商品详情");
        tvHead = findViewById(R.id.tv_page_head);
        tvSales = findViewById(R.id.tv_goods_sales);
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        HttpParams params = new HttpParams();
        params.put("goods_id", getIntent().getStringExtra("goods_id"));
        postJson(HttpManageApi.goodsDetailURL, params, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                // Any code other than "200", including a missing one, shows the server message and
                // leaves the views as laid out.
                if (!reply.optString("code").equals("200")) {
                    ToastUtil.toastShortMessage(reply.optString("message"));
                    return;
                }
                // Unlike the optString calls, getJSONObject throws JSONException when "data" is
                // missing or not an object.
                JSONObject goods = reply.getJSONObject("data");
                // Name and price go on two lines, for example "Cream" then "¥12.50". A missing
                // field shows as an empty string.
                tvHead.setText(goods.optString("goods_name") + "\n¥" + goods.optString("price"));
                tvSales.setText("已售 " + goods.optString("sales_volume"));
                Glide.with(mContext).load(goods.optString("goods_thumbnail")).into((ImageView) findViewById(R.id.img_goods));
            }
        });
    }
}
