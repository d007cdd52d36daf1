/*
 * Lists the user's orders as one text line each. The ArrayAdapter is created empty in initView and
 * filled from the postJson reply in initData, so rows appear as items are added.
 */
package com.mivebex.nurse.activity.purchase.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单：/Shop/Main/userOrders 的列表
 */
public class GouMaiXiangQingActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gou_mai_xiang_qing;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title)).setText("我的订单");
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.lv_orders);
        // Backed by a growable ArrayList because adapter.add writes into this list; a fixed-size
        // list would throw UnsupportedOperationException.
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        postJson(HttpManageApi.mOrderTwoList, new HttpParams(), new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                if (!reply.optString("code").equals("200")) {
                    ToastUtil.toastShortMessage(reply.optString("message"));
                    return;
                }
                // getJSONArray throws JSONException when "data" is missing or not an array. An
                // empty array adds no rows.
                JSONArray orders = reply.getJSONArray("data");
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    // Each order becomes one line such as "Title  ¥99  Paid". Rows are only ever
                    // appended, so running initData again would repeat every order.
                    adapter.add(order.optString("title") + "  ¥" + order.optString("price") + "  " + order.optString("status_text"));
                }
            }
        });
    }
}
