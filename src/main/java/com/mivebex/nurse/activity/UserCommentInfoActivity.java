package com.mivebex.nurse.activity;

import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * 用户主页：资料（/user/Main/follerList）、关注或取消关注（/Chat/Chat/follow、unFollow）和他的评论
 */
public class UserCommentInfoActivity extends ListPageActivity {
    private boolean followed;

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("个人主页");
        findViewById(R.id.tv_page_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isLoginUser(UserCommentInfoActivity.this)) {
                    follow();
                }
            }
        });
    }

    private HttpParams userParams() {
        HttpParams params = new HttpParams();
        params.put("to_user_id", getIntent().getStringExtra("user_id"));
        params.put("target_user_id", getIntent().getStringExtra("user_id"));
        return params;
    }

    @Override
    public void initData() {
        addDisposable(HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mFollerList, String.class, userParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject reply = new JSONObject(s);
                        if (!reply.optString("code").equals("200")) {
                            ToastUtil.toastShortMessage(reply.optString("message"));
                            return;
                        }
                        JSONObject user = reply.getJSONObject("data");
                        tvHead.setText(user.optString("nickname") + "\n关注 " + user.optString("follow_count") + "   粉丝 " + user.optString("fans_count"));
                        showFollowed("1".equals(user.optString("is_follow")));
                        rows.clear();
                        loadRows(HttpManageApi.myCommentApi, userParams());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    private void showFollowed(boolean followed) {
        this.followed = followed;
        findViewById(R.id.tv_page_action).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_page_action)).setText(followed ? "取消关注" : "关注");
    }

    private void follow() {
        addDisposable(HttpManagerService.request(mContext, HttpMethod.POST, followed ? HttpManageApi.mChatUnFollow : HttpManageApi.mChatFollow, String.class, userParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject reply = new JSONObject(s);
                        ToastUtil.toastShortMessage(reply.optString("message"));
                        if (reply.optString("code").equals("200")) {
                            showFollowed(!followed);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    @Override
    protected String rowText(JSONObject row) {
        return row.optString("content");
    }

    @Override
    protected void onRow(JSONObject row) {
    }
}
