/*
 * Posts two requests, one for service hours and one for technical support, and appends each
 * successful reply's title and content to one text view. The replies arrive independently, so the
 * two blocks may appear in either order.
 */
package com.mivebex.nurse.activity;

import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 联系客服：在线客服时间（/Shop/Main/customerServiceOnline）和技术支持（/User/Main/technicalSupport）
 */
public class ContactServiceActivity extends BaseActivity {
    private TextView tvText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_service;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title)).setText("联系客服");
        tvText = findViewById(R.id.tv_page_text);
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        load(HttpManageApi.mKefuTime);
        load(HttpManageApi.technicalSupportApi);
    }

    private void load(String url) {
        postJson(url, new HttpParams(), new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                // Non-200 replies are dropped silently, which leaves only the other block, or an
                // empty page if both fail.
                if (reply.optString("code").equals("200")) {
                    JSONObject data = reply.getJSONObject("data");
                    // append is used rather than setText so the second reply adds to the first
                    // instead of replacing it; the blank line separates the blocks.
                    tvText.append(data.optString("title") + "\n" + data.optString("content") + "\n\n");
                }
            }
        });
    }
}
