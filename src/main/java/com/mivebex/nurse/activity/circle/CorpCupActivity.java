/*
 * Lets an admin pick which virtual user a post is published as, then sends the caller's bundle
 * back with that choice added. initData asks the virtualUser endpoint for the list, and its reply
 * fills userIds and the adapter together, one entry each per user. The two lists therefore share
 * indexes, and a tapped row's position picks the matching user_id. The reply callback writes into
 * adapter, so it relies on initView having created it first. The activity expects to be launched
 * with a Bundle extra named bundleIntent.
 */
package com.mivebex.nurse.activity.circle;

import android.content.Intent;
import android.os.Bundle;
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
 * 管理员选择以哪个虚拟用户发布（/User/Admin/virtualUser）：返回 bundleIntent，原内容加 virtual_user_id
 */
public class CorpCupActivity extends BaseActivity {
    /**
     * Holds user_id values in the same order as the nicknames in adapter, so index i in both lists
     * is the same user.
     */
    private final List<String> userIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_corp_cup;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title)).setText("选择发布用户");
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.lv_virtual_user);
        // The adapter starts with its own empty list and grows through adapter.add as the reply is
        // read.
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the bundle the caller passed in, so everything the caller put in it is
                // returned along with the chosen id.
                Bundle bundle = getIntent().getBundleExtra("bundleIntent");
                bundle.putString("virtual_user_id", userIds.get(position));
                // The result goes back under the same bundleIntent key it arrived with.
                setResult(RESULT_OK, new Intent().putExtra("bundleIntent", bundle));
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Sends no parameters; the server alone decides which virtual users are listed.
        postJson(HttpManageApi.virtualUserUrl, new HttpParams(), new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                // Any code other than the string "200" shows the server message and leaves the
                // list empty.
                if (!reply.optString("code").equals("200")) {
                    ToastUtil.toastShortMessage(reply.optString("message"));
                    return;
                }
                JSONArray users = reply.getJSONArray("data");
                // Each user adds one id and one nickname in the same step, which keeps both lists
                // the same length.
                for (int i = 0; i < users.length(); i++) {
                    userIds.add(users.getJSONObject(i).optString("user_id"));
                    adapter.add(users.getJSONObject(i).optString("nickname"));
                }
            }
        });
    }
}
