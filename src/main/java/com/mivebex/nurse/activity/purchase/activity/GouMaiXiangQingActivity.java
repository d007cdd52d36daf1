package com.mivebex.nurse.activity.purchase.activity;

import android.view.View;
import android.widget.AdapterView;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单：/Shop/Main/userOrders 的列表，点一条取 /Shop/Main/userOrdersDetail（order_id）显示详情
 */
public class GouMaiXiangQingActivity extends BaseActivity {
    private final List<String> orderIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvDetail;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gou_mai_xiang_qing;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title)).setText("我的订单");
        tvDetail = findViewById(R.id.tv_order_detail);
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.lv_orders);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HttpParams params = new HttpParams();
                params.put("order_id", orderIds.get(position));
                post(HttpManageApi.mGoodsgetOrder, params);
            }
        });
    }

    @Override
    public void initData() {
        post(HttpManageApi.mOrderTwoList, new HttpParams());
    }

    private static String line(JSONObject order) {
        return order.optString("title") + "  ¥" + order.optString("price") + "  " + order.optString("status_text");
    }

    private void post(final String url, HttpParams params) {
        postJson(url, params, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                if (!reply.optString("code").equals("200")) {
                    ToastUtil.toastShortMessage(reply.optString("message"));
                    return;
                }
                if (url.equals(HttpManageApi.mGoodsgetOrder)) {
                    JSONObject order = reply.getJSONObject("data");
                    tvDetail.setText("订单号 " + order.optString("order_id") + "\n" + line(order) + "\n" + order.optString("ctime"));
                    tvDetail.setVisibility(View.VISIBLE);
                    return;
                }
                JSONArray orders = reply.getJSONArray("data");
                for (int i = 0; i < orders.length(); i++) {
                    orderIds.add(orders.getJSONObject(i).optString("order_id"));
                    adapter.add(line(orders.getJSONObject(i)));
                }
            }
        });
    }
}
