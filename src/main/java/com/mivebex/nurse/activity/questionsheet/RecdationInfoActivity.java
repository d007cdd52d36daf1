/*
 * Shows a question set from intent extras, with a favourite toggle and a start button. A tap on
 * the toggle sends the opposite of the current state to the server. Only a "200" reply updates
 * isCollected and the label, so the label never shows a state the server rejected. The start
 * button opens QuestionSetChildListActivity with type "all", an empty chapter name and id, and the
 * set's title, collection_id and series passed on from this intent.
 */
package com.mivebex.nurse.activity.questionsheet;

import android.content.Intent;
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
 * 单层题单：封面、简介、收藏，开始刷题进入题目列表
 */
public class RecdationInfoActivity extends BaseActivity {
    private TextView tvCollect;
    /**
     * Taken from the "is_collected" extra. Only "1" counts as collected; null or any other value
     * shows "收藏".
     */
    private String isCollected;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recdation_info;
    }

    @Override
    public void initView() {
        isCollected = getIntent().getStringExtra("is_collected");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("titleLabel"));
        ((TextView) findViewById(R.id.tv_set_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_set_author)).setText(getIntent().getStringExtra("author"));
        ((TextView) findViewById(R.id.tv_set_description)).setText(getIntent().getStringExtra("description"));
        Glide.with(mContext).load(getIntent().getStringExtra("cover_img")).placeholder(R.drawable.image_placeholder)
                .into((ImageView) findViewById(R.id.img_set_cover));
        tvCollect = findViewById(R.id.tv_set_collect);
        showCollected();
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If isCollected is "1", the tap sends "0"; any other value, including null, sends
                // "1".
                collect("1".equals(isCollected) ? "0" : "1");
            }
        });
        findViewById(R.id.tv_set_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecdationInfoActivity.this, QuestionSetChildListActivity.class);
                // The set title is sent as subject_name, and the collection_id and series extras
                // are passed on unchanged.
                intent.putExtra("subject_name", getIntent().getStringExtra("title"));
                intent.putExtra("chapter_name", "");
                intent.putExtra("chapter_id", "");
                intent.putExtra("collection_id", getIntent().getStringExtra("collection_id"));
                intent.putExtra("type", "all");
                intent.putExtra("series", getIntent().getStringExtra("series"));
                startActivity(intent);
            }
        });
    }

    /**
     * Called once at start-up and again after each successful toggle, so the label always follows
     * isCollected.
     */
    private void showCollected() {
        tvCollect.setText("1".equals(isCollected) ? "已收藏" : "收藏");
    }

    private void collect(final String operation) {
        HttpParams params = new HttpParams();
        params.put("collection_id", getIntent().getStringExtra("collection_id"));
        // operation is the state being requested, and it is stored as isCollected when the request
        // succeeds.
        params.put("operation", operation);
        postJson(HttpManageApi.mCollectSetUrl, params, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                // Only success stores the new state. The server message is shown either way, so a
                // failure is reported while the label stays as it was.
                if (reply.optString("code").equals("200")) {
                    isCollected = operation;
                    showCollected();
                }
                ToastUtil.toastShortMessage(reply.optString("message"));
            }
        });
    }

    @Override
    public void initData() {
    }
}
