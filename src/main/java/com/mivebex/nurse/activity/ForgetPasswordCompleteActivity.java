/*
 * Lets the user set a new password: the entered text is checked, hashed with Md5Util, and posted
 * with the "code" and "mobile" extras from the launching intent. A text watcher switches the
 * button's clickability and background between an active and a hint shape as the field fills or
 * empties. putPassword validates the text before any request is made, and a "200" reply closes the
 * screen. Every reply's message is toasted, and the subscription is tracked so it can be disposed
 * in onDestroy.
 */
package com.mivebex.nurse.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.RequestCommonBean;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.Md5Util;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.widget.ClearEditText;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPasswordCompleteActivity extends BaseActivity {

    private TextView back_view;
    /**
     * Holds the new password text; putPassword reads it, trimmed, for the "password" parameter.
     */
    private ClearEditText registerphone;
    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusColor = 0;
        int darkMode = 0;
        // Both branches pick the same toolbar colour; only the third argument to
        // setColorForSwipeBack differs, 0 from API 23 (M) upward and 20 below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusColor = mContext.getResources().getColor(R.color.toolbar_start_color);
            darkMode = 0;
        } else {
            darkMode = 20;
            statusColor = mContext.getResources().getColor(R.color.toolbar_start_color);
        }
        StatusBarUtil.setColorForSwipeBack(this, statusColor, darkMode);
    }

    @Override
    public void initView() {
        back_view = (TextView) findViewById(R.id.back_view);
        registerphone = (ClearEditText) findViewById(R.id.registerphone);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setClickable(false);
        // The button starts with the hint background; only an edit in the field changes it.
        btn_login.setBackgroundResource(R.drawable.shape_round_login_hint);
        registerphone.addTextChangedListener(mTextWatcher);

        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putPassword();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password_complete;
    }

    @Override
    public void initData() {

    }

    //监听输入框
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Clickability and background change together: typing one character switches to
            // shape_round_login, and deleting it returns to the hint shape.
            if (!registerphone.getText().toString().isEmpty()) {
                btn_login.setClickable(true);
                btn_login.setBackgroundResource(R.drawable.shape_round_login);
            } else {
                btn_login.setClickable(false);
                btn_login.setBackgroundResource(R.drawable.shape_round_login_hint);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public void putPassword() {
        // The empty check uses the raw text while the length check uses the trimmed text. For
        // example, "   " passes the first check but fails the second with the short-password
        // toast, and "abc12 " trims to 5 characters and is rejected.
        if (TextUtils.isEmpty(registerphone.getText().toString())) {
            ToastUtil.toastShortMessage("请输入密码！");
        } else if (registerphone.getText().toString().trim().length() < 6) {
            ToastUtil.toastShortMessage("密码不能小于6位！");
        } else {
            HttpParams params = new HttpParams();
            // Both values come unchanged from the launching intent, which must supply them under
            // "code" and "mobile".
            params.put("code", getIntent().getStringExtra("code"), new boolean[0]);
            params.put("mobile", getIntent().getStringExtra("mobile"), new boolean[0]);
            // Only the trimmed text is hashed, so " secret1 " and "secret1" send the same digest;
            // the plain password itself is not put in the request.
            params.put("password", Md5Util.MD5Encode(registerphone.getText().toString().trim()), new boolean[0]);
            // Subscribed on the io scheduler and observed on the main thread, so finish() and the
            // toasts run on the UI thread.
            HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//User/Main/updatePwd", RequestCommonBean.class, params)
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
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(RequestCommonBean responseModel) {
                            // Only code "200" finishes the screen; with any other code the user
                            // stays to retry, and the message is toasted either way.
                            if (responseModel.getCode().equals("200")) {
                                finish();
                            }
                            ToastUtil.toastShortMessage("" + responseModel.getMessage());
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Concatenating with "" shows a null message as the text "null".
                            ToastUtil.toastShortMessage("" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose() is inherited from BaseActivity and pairs with addDisposable in onSubscribe; it
        // runs after super.onDestroy().
        dispose();
    }
}
