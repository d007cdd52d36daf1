/*
 * Loads another user's profile by to_user_id and shows the name, counts and avatar. It then sets
 * the follow button from is_follow and requests that user's comments. The followed field mirrors
 * the server state: it decides between follow and unfollow on a tap and flips only after a 200
 * reply. Comments are requested only after the profile succeeds, so a failed profile leaves the
 * list empty.
 */
package com.mivebex.nurse.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ToastUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户主页（user_id，jiav 为 "1" 时是认证用户）：资料（/user/Main/follerList）、关注或取消关注
 * （/Chat/Chat/follow、unFollow）和他的评论（/comment/main/myComment）
 */
public class UserCommentInfoActivity extends BaseActivity {
    private TextView tvHead, tvFollow;
    private ArrayAdapter<String> adapter;
    /**
     * Holds the last known follow state; it stays false until the profile reply sets it through
     * showFollowed.
     */
    private boolean followed;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_comment_info;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title)).setText("个人主页");
        tvHead = findViewById(R.id.tv_page_head);
        tvFollow = findViewById(R.id.tv_user_follow);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lv_user_comment)).setAdapter(adapter);
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A follow request goes out only when isLoginUser returns true.
                if (CommonUtil.isLoginUser(UserCommentInfoActivity.this)) {
                    follow();
                }
            }
        });
    }

    private HttpParams userParams() {
        HttpParams params = new HttpParams();
        // The same key serves the profile, follow and unfollow calls; the comments call uses
        // target_user_id instead.
        params.put("to_user_id", getIntent().getStringExtra("user_id"));
        return params;
    }

    @Override
    public void initData() {
        postJson(HttpManageApi.mFollerList, userParams(), new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                if (!reply.optString("code").equals("200")) {
                    ToastUtil.toastShortMessage(reply.optString("message"));
                    return;
                }
                JSONObject user = reply.getJSONObject("data");
                // The " V" suffix comes from the jiav extra, not from the reply. For example,
                // nickname "abc", jiav "1" and counts 3 and 5 give "abc V\n关注 3   粉丝 5".
                tvHead.setText(user.optString("nickname") + ("1".equals(getIntent().getStringExtra("jiav")) ? " V" : "")
                        + "\n关注 " + user.optString("follow_count") + "   粉丝 " + user.optString("fans_count"));
                Glide.with(mContext).load(user.optString("avatar")).into((ImageView) findViewById(R.id.img_user_avatar));
                showFollowed("1".equals(user.optString("is_follow")));
                // Called here so comments load only after a profile reply with code 200.
                getComments();
            }
        });
    }

    private void getComments() {
        HttpParams params = new HttpParams();
        params.put("target_user_id", getIntent().getStringExtra("user_id"));
        // Only page 1 of comment_type "2" is requested.
        params.put("comment_type", "2");
        params.put("page", "1");
        postJson(HttpManageApi.myCommentApi, params, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                // The opt calls and null checks let a missing data or time_line field produce an
                // empty list instead of throwing.
                JSONObject data = reply.optJSONObject("data");
                JSONArray rows = data == null ? null : data.optJSONArray("time_line");
                // Cleared first so a repeated call replaces the rows instead of appending to them.
                adapter.clear();
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    adapter.add(rows.getJSONObject(i).optString("content"));
                }
            }
        });
    }

    private void showFollowed(boolean followed) {
        this.followed = followed;
        tvFollow.setVisibility(View.VISIBLE);
        tvFollow.setText(followed ? "取消关注" : "关注");
    }

    private void follow() {
        postJson(followed ? HttpManageApi.mChatUnFollow : HttpManageApi.mChatFollow, userParams(), new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                ToastUtil.toastShortMessage(reply.optString("message"));
                if (reply.optString("code").equals("200")) {
                    // Flips the state that was read before the request; for example, followed true
                    // sends unFollow and on 200 shows "关注".
                    showFollowed(!followed);
                }
            }
        });
    }
}
