/*
 * Collects correction text for the question whose id arrived as question_id and posts both. The
 * server's message is toasted on every reply, but the screen closes only on code 200, so a failed
 * send keeps the text for another try.
 */
package com.mivebex.nurse.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 题目纠错：写下错误内容，提交到 /question/main/errorRecovery
 */
public class ErrorCorrectionActivity extends BaseActivity {
    private EditText etContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_error_correction;
    }

    @Override
    public void initView() {
        etContent = findViewById(R.id.et_correction);
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_correction_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input of only spaces counts as empty and shows the
                // prompt instead of sending a request.
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    ToastUtil.toastShortMessage("请填写纠错内容");
                } else {
                    submit();
                }
            }
        });
    }

    private void submit() {
        HttpParams params = new HttpParams();
        params.put("question_id", getIntent().getStringExtra("question_id"));
        // Sends the trimmed text, the same value the empty check tested.
        params.put("content", etContent.getText().toString().trim());
        postJson(HttpManageApi.mErrorRecoveryApi, params, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                // Shown before the code check so that both success and error messages reach the
                // user.
                ToastUtil.toastShortMessage(reply.optString("message"));
                if (reply.optString("code").equals("200")) {
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
    }
}
