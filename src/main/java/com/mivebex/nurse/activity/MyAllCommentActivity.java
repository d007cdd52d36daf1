/*
 * Shows the counts and categories of one user's comments, keyed by the target_user_id extra that
 * initView reads from the launching intent. Two of the category rows open CommentListActivity, and
 * they differ only in the module_type they pass. getCommnumData fetches the counts as raw JSON on
 * an IO thread and writes them into the question and circle number views on the main thread.
 * getCommnumData reads target_user_id, so it needs initView to have stored it first; otherwise the
 * request sends the text "null".
 */
package com.mivebex.nurse.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.StatusBarUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 用户评论列表
 */

public class MyAllCommentActivity extends BaseActivity {
    public ImageView backview;
    public TextView circlenum,questionnum,title,tikupinglun,jingyanpinglun,tiezipinglun;
    /**
     * Comes from the launching intent's extras, so the activity must be started with a Bundle;
     * getExtras() is dereferenced directly in initView.
     */
    public String target_user_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=19) {//设置沉侵状态栏
            // Colours the status bar only on API 19 and above; older devices keep the default bar.
            StatusBarUtil.setColorForSwipeBack(this,mContext.getResources().getColor(R.color.toolbar_start_color),0);
        }
    }

    @Override
    public void initView() {
        backview = (ImageView)findViewById(R.id.backview);
        circlenum = (TextView)findViewById(R.id.circlenum);
        questionnum = (TextView)findViewById(R.id.questionnum);
        title = (TextView)findViewById(R.id.title);
        tikupinglun= (TextView)findViewById(R.id.tikupinglun);
        jingyanpinglun=(TextView)findViewById(R.id.jingyanpinglun);
        tiezipinglun=(TextView)findViewById(R.id.tiezipinglun);
        target_user_id=getIntent().getExtras().getString("target_user_id");


        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tikupinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAllCommentActivity.this,CommentListActivity.class);
                // Concatenating with "" turns a missing id into the string "null" rather than a
                // null extra.
                intent.putExtra("target_user_id",target_user_id+"");
                // This row passes module_type "1" and the row below passes "12". Both send flag 5,
                // so CommentListActivity can tell them apart only by module_type.
                intent.putExtra("module_type","1");
                intent.putExtra("flag",5);
                startActivity(intent);
            }
        });
        jingyanpinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tiezipinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAllCommentActivity.this,CommentListActivity.class);
                intent.putExtra("target_user_id",target_user_id+"");
                intent.putExtra("module_type","12");
                intent.putExtra("flag",5);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        getCommnumData();

    }

    /**
     * 用户评论列表数字
     */
    public void getCommnumData(){
        HttpParams params = new HttpParams();
        params.put("target_user_id",""+target_user_id);
        // The response is requested as a plain String and parsed by hand below. The subscription
        // is handed to addDisposable so the base class keeps hold of it.
        HttpManagerService.request(mContext, HttpMethod.GET, HttpManageApi.userCommentStatUrl, String.class,params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                    @Override
                    public void onNext(String recivestatus) {
                        try {
                            JSONObject json=new JSONObject(recivestatus);
                            // Counts change only when code is "200"; any other code leaves the
                            // layout's default text. A missing data object makes optJSONObject
                            // return null, and the resulting exception is caught and printed.
                            if(json.optString("code").equals("200")){
                                // Each count is set only when it is non-empty. For example,
                                // {"code":"200","data":{"question":"3","circle":""}} sets
                                // questionnum to 3 and leaves circlenum unchanged.
                                if(!TextUtils.isEmpty(json.optJSONObject("data").optString("question"))){
                                    questionnum.setText(json.optJSONObject("data").optString("question"));
                                }
                                if(!TextUtils.isEmpty(json.optJSONObject("data").optString("circle"))){
                                    circlenum.setText(json.optJSONObject("data").optString("circle"));
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures in the stream are only logged, so both counts
                        // keep whatever text they had.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_all_comment;
    }

}
