/*
 * Second step of a password reset: shows the mobile number passed in, runs a 120-second countdown,
 * and checks the code the user types against an expected code. The expected code comes first from
 * the intent and is replaced when a resend request returns encrypted data. TimeCount reports back
 * through the TimeCountIml callbacks registered on it: onstartCount updates the seconds label and
 * stopCount swaps the countdown row for the resend row. A full, matching code opens the completion
 * screen with the code and mobile, then closes this one.
 */
package com.mivebex.nurse.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.SupportHelper;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.RequestCommonBean;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.DesUtil;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.TimeCount;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.interfaceIml.TimeCountIml;
import com.mivebex.nurse.widget.SeparatedEditText;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPasswordStepActivity extends BaseActivity implements TimeCountIml {

    private TextView back_view,mobileview;
    private SeparatedEditText edit_underline;
    private LinearLayout linetimecount,lineretime;
    private TextView timecount,retimecount;
    private TimeCount timeCount;
    /**
     * Expected verification code: starts empty, is set from the "authCode" extra in initView, and
     * may later be overwritten by the decrypted resend response.
     */
    private String authCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the last argument differs by API level (0 on 23 and above, 20 below).
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        }else{
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 20);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password_step;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        back_view = findViewById(R.id.back_view);
        // Requires the launching intent to carry extras with "authCode" and "mobile"; both are
        // read again later from the same intent.
        authCode = getIntent().getExtras().getString("authCode");
        mobileview = findViewById(R.id.mobileview);
        edit_underline = findViewById(R.id.edit_underline);
        linetimecount = findViewById(R.id.linetimecount);
        lineretime = findViewById(R.id.lineretime);
        timecount = findViewById(R.id.timecount);
        retimecount = findViewById(R.id.retimecount);
        mobileview.setText("+86"+getIntent().getExtras().getString("mobile"));
        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        retimecount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timeCount is assigned further down in initView, so by the time the user can tap
                // it is set; a tap restarts the countdown, hides the resend row and requests a new
                // code.
                if(timeCount!=null){
                    timeCount.start();
                    lineretime.setVisibility(View.GONE);
                    linetimecount.setVisibility(View.VISIBLE);
                    loginCodeApi();
                }
            }
        });
        // 120000 ms total with 1000 ms ticks, so the label counts down from about 120 seconds, one
        // step per second.
        timeCount= new TimeCount(120000, 1000);
        timeCount.setmTimeCountIml(this);
        timeCount.start();
        lineretime.setVisibility(View.GONE);
        linetimecount.setVisibility(View.VISIBLE);
        // Focus and the soft keyboard are requested 200 ms later on the view's queue rather than
        // during initView.
        edit_underline.postDelayed(new Runnable() {
            @Override
            public void run() {
                edit_underline.requestFocus();
                edit_underline.findFocus();
                SupportHelper.showSoftInput(edit_underline);
            }
        },200);

        edit_underline.setTextChangedListener(new SeparatedEditText.TextChangedListener() {
            @Override
            public void textChanged(CharSequence result) {

            }

            @Override
            public void textCompleted(CharSequence result) {
                // Compares the whole entered string with authCode exactly. An empty authCode never
                // matches a completed non-empty input, so only the error toast appears.
                if(TextUtils.equals(result.toString(),authCode)){
                    Intent intent = new Intent(ForgetPasswordStepActivity.this,ForgetPasswordCompleteActivity.class);
                    // The "" + prefix turns a null value into the text "null" rather than passing
                    // null.
                    intent.putExtra("code",""+authCode);
                    intent.putExtra("mobile",""+getIntent().getExtras().getString("mobile"));
                    startActivity(intent);
                    // Finishing here means Back from the completion screen skips this step.
                    finish();
                }else{
                    ToastUtil.toastShortMessage("请输入正确的验证码！");
                }
            }
        });
    }

    /**
     * Asks the server for a new code for the intent's mobile, with type sent as the string "2";
     * results and errors arrive on the main thread.
     */
    public void loginCodeApi() {
        HttpParams params = new HttpParams();
        params.put("mobile",""+getIntent().getExtras().getString("mobile"), new boolean[0]);
        params.put("type",""+"2", new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, "http://app.example//User/Main/authCode", RequestCommonBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RequestCommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so dispose() in onDestroy cancels an in-flight request.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(RequestCommonBean value) {
                        // authCode changes only when the response code is "200" and data is
                        // non-empty. If decoding throws, the exception is dropped and the previous
                        // code stays valid. The server message is shown for every response,
                        // whatever its code.
                        if(value.getCode().equals("200")){
                            try {
                                if(!value.getData().equals("")){
                                    authCode = DesUtil.decode("DES_KEY_PLACEHOLDER",value.getData());

                                }
                            }catch (Exception e){

                            }
                        }
                        ToastUtil.toastShortMessage(value.getMessage());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the countdown stops and the resend row returns, so the user
                        // can try again at once.
                        stopCount();
                        ToastUtil.toastShortMessage("获取验证码失败，请重试！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String Event) {

    }

    @Override
    public void onstartCount(long much) {
        // much is in milliseconds; integer division shows whole seconds, e.g. 119500 gives 119.
        timecount.setText(""+much/1000);
    }

    @Override
    public void stopCount() {
        timeCount.cancel();
        lineretime.setVisibility(View.VISIBLE);
        linetimecount.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not touch views after destruction; dispose()
        // cancels pending requests.
        timeCount.cancel();
        dispose();
    }
}
