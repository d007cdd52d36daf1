package com.mivebex.nurse.activity.circle;

import android.content.Intent;
import android.os.Bundle;

import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.activity.ListPageActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;

import org.json.JSONObject;

/**
 * 管理员选择以哪个虚拟用户发布：返回 bundleIntent，原内容加 virtual_user_id
 */
public class CorpCupActivity extends ListPageActivity {
    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("选择发布用户");
    }

    @Override
    public void initData() {
        loadRows(HttpManageApi.virtualUserUrl, new HttpParams());
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("nickname");
    }

    @Override
    protected void onRow(JSONObject row) {
        Bundle bundle = getIntent().getBundleExtra("bundleIntent");
        bundle.putString("virtual_user_id", row.optString("user_id"));
        setResult(RESULT_OK, new Intent().putExtra("bundleIntent", bundle));
        finish();
    }
}
