/*
 * Runs a mock exam screen from intro to submission. initData fetches the exam info by exam_id and
 * shows question count, full score, and either a start or a retake button plus a score button;
 * starting calls getPaper, which decodes and parses the paper into the shared
 * App.questExamDataList and fills a ViewPager with one fragment per question. Submitting gathers
 * every answered question from that shared list and sends it with the elapsed seconds through
 * postExam, which then clears the list and opens the score screen. A retake first posts the redo
 * request and loads the paper only after a 200 reply.
 */
package com.mivebex.nurse.activity.questionsheet.estimater;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.questionsheet.estimater.fragment.SubjectQuestionCeFragment;
import com.mivebex.nurse.activity.questionsheet.estimater.fragment.SubjectiveCeFragment;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.event.EventThing;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.utils.DesUtil;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.widget.ViewPagerCompat;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 模拟考试说明：/exam/main/info 给出题量、总分和试卷地址；开始考试下载试卷（App.questExamDataList）
 * 在本页逐题作答，交卷 /exam/answer/postBatch 后进入解析；考过的可看成绩或重考（/exam/answer/redo）
 */
public class EstimateExplainActivity extends BaseActivity {
    private TextView tvInfo, tvStart, tvScore, tvSubmit;
    private ViewPagerCompat pager;
    private String paperUrl;
    /**
     * Set from the info reply's is_exam being "1"; decides whether the start button retakes or
     * starts fresh.
     */
    private boolean examined;
    /**
     * Set when the paper is shown; submission subtracts it from the current time to get seconds
     * spent.
     */
    private long startTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_estimate_explain;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        // Initial paper address from the caller; initData may replace it with the reply's
        // question_file.
        paperUrl = getIntent().getStringExtra("question_file");
        tvInfo = findViewById(R.id.tv_exam_info);
        tvStart = findViewById(R.id.tv_exam_start);
        tvScore = findViewById(R.id.tv_exam_score);
        tvSubmit = findViewById(R.id.tv_exam_submit);
        pager = findViewById(R.id.questiondetails_viewPager);
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a prior attempt, the paper is fetched only after the redo request succeeds,
                // from postExam's callback.
                if (examined) {
                    postExam(HttpManageApi.examredoApi, new HttpParams());
                } else {
                    getPaper();
                }
            }
        });
        tvScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the possibly updated paperUrl rather than the original extra, along with
                // exam_id and title.
                Intent intent = new Intent(EstimateExplainActivity.this, SubQuestionMainActivity.class);
                intent.putExtra("exam_id", getIntent().getStringExtra("exam_id"));
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("question_file", paperUrl);
                startActivity(intent);
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Map<String, String>> answers = new ArrayList<>();
                for (QuestionBean.DataBean q : App.questExamDataList) {
                    // Unanswered questions (null or empty owner answer) are left out, so a paper
                    // of 50 with 42 answered sends 42 entries.
                    if (q.getOwnerAnswer() != null && !q.getOwnerAnswer().isEmpty()) {
                        Map<String, String> a = new HashMap<>();
                        a.put("question_id", q.getQuestion_id());
                        a.put("answer", q.getOwnerAnswer());
                        a.put("is_right", "" + q.getIsRight());
                        answers.add(a);
                    }
                }
                HttpParams params = new HttpParams();
                params.put("answer", new Gson().toJson(answers));
                // Integer division truncates: a start at 1,000,000 ms and a submit at 1,095,500 ms
                // gives 95 seconds.
                params.put("exam_time", "" + (System.currentTimeMillis() - startTime) / 1000);
                postExam(HttpManageApi.mPostBatchUrl, params);
            }
        });
    }

    /** Redo or hand in (url) with exam_id, then load the paper again or open the analysis. */
    private void postExam(final String url, HttpParams params) {
        // Adds exam_id to the caller's params, so both redo and submit requests carry it.
        params.put("exam_id", getIntent().getStringExtra("exam_id"));
        postJson(url, params, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                // The message is shown before the code check, so success replies also toast.
                ToastUtil.toastShortMessage(reply.optString("message"));
                if (!reply.optString("code").equals("200")) {
                    return;
                }
                // The url decides the follow-up: the redo address reloads the paper, and any other
                // address is handled as a hand-in.
                if (url.equals(HttpManageApi.examredoApi)) {
                    getPaper();
                } else {
                    // Clears the shared answers, then reuses the score button's handler to open
                    // the result screen with the same extras before this screen finishes.
                    App.questExamDataList.clear();
                    tvScore.performClick();
                    finish();
                }
            }
        });
    }

    private void getPaper() {
        requestJson(HttpMethod.GET, paperUrl, new HttpParams(), new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                if (!reply.optString("code").equals("200")) {
                    ToastUtil.toastShortMessage(reply.optString("message"));
                    return;
                }
                // The data string goes through DesUtil.decode before Gson parses it as a list of
                // question beans.
                List<QuestionBean.DataBean> paper = new Gson().fromJson(DesUtil.decode("DES_KEY_PLACEHOLDER", reply.optString("data")),
                        new TypeToken<List<QuestionBean.DataBean>>() {}.getType());
                // Replaces rather than appends, so a second load does not double the shared list
                // that the fragments and the submit handler read.
                App.questExamDataList.clear();
                App.questExamDataList.addAll(paper);
                List<BaseViewPagerAdapter.PagerInfo> pages = new ArrayList<>();
                for (int i = 0; i < paper.size(); i++) {
                    Bundle args = new Bundle();
                    args.putSerializable("questionBean", paper.get(i));
                    args.putString("exam_id", getIntent().getStringExtra("exam_id"));
                    args.putString("total", "" + paper.size());
                    args.putInt("indexP", i);
                    // Type "3" questions get SubjectiveCeFragment and every other type gets
                    // SubjectQuestionCeFragment; each page's bundle carries its index and the
                    // paper size.
                    pages.add(new BaseViewPagerAdapter.PagerInfo(paper.get(i).getNumber(),
                            paper.get(i).getType().equals("3") ? SubjectiveCeFragment.class : SubjectQuestionCeFragment.class, args));
                }
                pager.setAdapter(new BaseViewPagerAdapter(mContext, getSupportFragmentManager(), pages));
                tvInfo.setVisibility(View.GONE);
                tvStart.setVisibility(View.GONE);
                tvScore.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                tvSubmit.setVisibility(View.VISIBLE);
                // Timing starts only once the questions are visible, so download time is not
                // counted.
                startTime = System.currentTimeMillis();
            }
        });
    }

    /** An objective item answered at once ("jump" with its index) moves on to the next one. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventThing<Integer> event) {
        // Ignored until a paper is loaded; otherwise it moves from the reported index to the next
        // page, so value 4 selects item 5.
        if ("jump".equals(event.getOnEventStr()) && pager.getAdapter() != null) {
            pager.setCurrentItem(event.getValue() + 1);
        }
    }

    @Override
    public void initData() {
        HttpParams params = new HttpParams();
        params.put("exam_id", getIntent().getStringExtra("exam_id"));
        postJson(HttpManageApi.minfoUrl, params, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                if (!reply.optString("code").equals("200")) {
                    ToastUtil.toastShortMessage(reply.optString("message"));
                    return;
                }
                JSONObject data = reply.getJSONObject("data");
                // Falls back to the intent's address when the reply has no question_file.
                paperUrl = data.optString("question_file", paperUrl);
                tvInfo.setText("共 " + data.optString("question_number") + " 题，满分 " + data.optString("total_score") + " 分");
                examined = "1".equals(data.optString("is_exam"));
                tvStart.setText(examined ? "重新考试" : "开始考试");
                tvStart.setVisibility(View.VISIBLE);
                // The score button appears only after a previous attempt.
                tvScore.setVisibility(examined ? View.VISIBLE : View.GONE);
            }
        });
    }
}
