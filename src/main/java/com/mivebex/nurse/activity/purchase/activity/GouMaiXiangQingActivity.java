package com.mivebex.nurse.activity.purchase.activity;

import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.activity.ListPageActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;

import org.json.JSONObject;

/**
 * 我的订单：用户的订单列表，点一条显示订单详情
 */
public class GouMaiXiangQingActivity extends ListPageActivity {
    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("我的订单");
    }

    @Override
    public void initData() {
        loadRows(HttpManageApi.mOrderTwoList, new HttpParams());
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("title") + "  ¥" + row.optString("price") + "  " + row.optString("status_text");
    }

    @Override
    protected void onRow(JSONObject row) {
        tvHead.setText("订单号 " + row.optString("order_id") + "\n" + rowText(row));
    }
}
