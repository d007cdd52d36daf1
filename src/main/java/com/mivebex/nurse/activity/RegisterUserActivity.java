/*
 * Runs the first step of user sign-up: collecting a phone number, an SMS verification code and a
 * password. Tapping the send button starts a 120-second countdown and posts the number to the
 * auth-code endpoint. A successful reply's data is DES-decoded into authCode, and the countdown
 * callbacks lock and relabel the button until stopCount releases it. The next button checks the
 * inputs in a fixed order and compares the typed code with authCode. Only when every check passes
 * does it forward mobile, code and password as extras to RegisterUserInfoActivity.
 */
package com.mivebex.nurse.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mivebex.nurse.widget.ClearEditText;
import com.mivebex.nurse.widget.edittext.Check;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterUserActivity extends BaseActivity implements TimeCountIml {

    private TextView mBtnBack;
    private ClearEditText mRegisPhone, mRegisAuthCode, mRegisPassword;
    private Button mSendAuthCode, mStepRegister;
    /**
     * Decoded code from the last successful send; it stays empty until then, so any non-empty
     * typed code fails the final check on the next button.
     */
    private String authCode = "";
    /**
     * Countdown built in initView and shared by the send handler, the request's failure paths,
     * stopCount and onDestroy.
     */
    private TimeCount timeCount;
    private ImageView iv_look_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int topCol;
        int alpha;
        // Both branches use the same toolbar colour and differ only in alpha: 0 on API 23 and
        // above, 20 below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            topCol = mContext.getResources().getColor(R.color.toolbar_start_color);
            alpha = 0;
        } else {
            topCol = mContext.getResources().getColor(R.color.toolbar_start_color);
            alpha = 20;
        }
        StatusBarUtil.setColorForSwipeBack(this, topCol, alpha);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_user;
    }

    @Override
    public void initView() {
        // Total of 120000 ms with a 1000 ms step, reported back through this activity's
        // TimeCountIml callbacks.
        timeCount = new TimeCount(120000, 1000);
        timeCount.setmTimeCountIml(this);
        ((TextView)(findViewById(R.id.title))).setText("用户注册");
        mRegisPhone = findViewById(R.id.registerphone);
        mRegisAuthCode = findViewById(R.id.registerauthcode);
        mRegisPassword = findViewById(R.id.registerpassword);
        mStepRegister = findViewById(R.id.bt_next);
        mSendAuthCode = findViewById(R.id.bt_auth_code);
        mBtnBack = findViewById(R.id.back_view);

        iv_look_pwd = (ImageView) findViewById(R.id.iv_look_pwd);
        // A tag of true means the password is currently masked; each tap flips the tag, the icon
        // and the transformation together.
        iv_look_pwd.setTag(true);
        iv_look_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((boolean) iv_look_pwd.getTag()) {
                    iv_look_pwd.setTag(false);
                    iv_look_pwd.setBackgroundResource(R.drawable.pwd_open);
                    mRegisPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    iv_look_pwd.setTag(true);
                    iv_look_pwd.setBackgroundResource(R.drawable.pwd_close);
                    mRegisPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method moves the cursor, so it is put back at the
                // end of any non-empty text.
                if (!"".equals(mRegisPassword.getText().toString()) && mRegisPassword.getText().toString().length() > 0) {
                    mRegisPassword.setSelection(mRegisPassword.getText().toString().length());
                }
            }
        });
        // Waits 200 ms before focusing the phone field and opening the keyboard, presumably so the
        // view is attached first.
        mRegisPhone.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRegisPhone.requestFocus();
                mRegisPhone.findFocus();
                SupportHelper.showSoftInput(mRegisPhone);
            }
        }, 200);

        mRegisPhone.addTextChangedListener(mTextWatcher);
        mRegisAuthCode.addTextChangedListener(mTextWatcher);
        mRegisPassword.addTextChangedListener(mTextWatcher);

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSendAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check trims the text, but Check.match below is given the untrimmed
                // text.
                if (mRegisPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Check.match(176, mRegisPhone.getText().toString())) {
                    ToastUtil.toastShortMessage("请输入正确的手机号");
                    return;
                }
                // The countdown starts before the request is sent, so the button is already locked
                // while the call is in flight; the error and non-200 paths unlock it.
                timeCount.start();
                loginCodeApi();
            }
        });

        mStepRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and only the first failure is shown. For example, a filled
                // phone and code with the five-character password "abc12" report the length
                // message, even if the code is also wrong.
                String errorText = "";
                if (TextUtils.isEmpty(mRegisPhone.getText().toString())) {
                    errorText = "请输入注册手机号！";
                } else if (TextUtils.isEmpty(mRegisAuthCode.getText().toString())) {
                    errorText = "请输入验证码！";
                } else if (TextUtils.isEmpty(mRegisPassword.getText().toString())) {
                    errorText = "请输入注册密码！";
                } else if (!Check.match(176, mRegisPhone.getText().toString())) {
                    errorText = "请输入正确手机号！";
                } else if (mRegisPassword.getText().toString().length() < 6) {
                    errorText = "密码长度必须大于等于6位字符！";
                } else if (!TextUtils.equals(authCode, mRegisAuthCode.getText().toString())) {
                    errorText = "请输入正确验证码！";
                } else {
                    Intent intent = new Intent(RegisterUserActivity.this, RegisterUserInfoActivity.class);
                    intent.putExtra("mobile", "" + mRegisPhone.getText().toString());
                    intent.putExtra("code", "" + mRegisAuthCode.getText().toString());
                    intent.putExtra("password", "" + mRegisPassword.getText().toString());
                    startActivity(intent);
                    // Returning here skips the error toast, which is reached only with a non-empty
                    // errorText.
                    return;
                }
                ToastUtil.toastShortMessage(errorText);
            }
        });

    }

    /**
     * Posts the phone number with type "1". The call runs on the IO scheduler and its results are
     * handled on the main thread, so the button and toast updates below touch views safely.
     */
    public void loginCodeApi() {
        HttpParams mParmas = new HttpParams();
        mParmas.put("mobile", "" + mRegisPhone.getText().toString());
        mParmas.put("type", "1");
        HttpManagerService.request(mContext, HttpMethod.POST, "http://nurse.example//User/Main/authCode", RequestCommonBean.class, mParmas)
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
                    }

                    @Override
                    public void onNext(RequestCommonBean requestCommonBean) {
                        // Only code "200" keeps the countdown running; any other code resets the
                        // button the same way stopCount does.
                        if (requestCommonBean.getCode().equals("200")) {
                            try {
                                // An empty data field leaves authCode unchanged. If decoding
                                // throws, the exception is swallowed and authCode also keeps its
                                // earlier value.
                                if (!requestCommonBean.getData().equals("")) {
                                    // the server returns the verification code DES-encrypted
                                    authCode = DesUtil.decode("DES_KEY_PLACEHOLDER", requestCommonBean.getData());
                                }
                            } catch (Exception ex) {

                            }
                        } else {
                            mSendAuthCode.setTextColor(getResources().getColor(R.color.font_back));
                            mSendAuthCode.setText("重新发送");
                            mSendAuthCode.setClickable(true);
                            mSendAuthCode.setEnabled(true);
                            timeCount.cancel();
                        }
                        // The server's message is shown for both successful and failed codes.
                        ToastUtil.toastShortMessage(requestCommonBean.getMessage());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parse failure unlocks the button and cancels the
                        // countdown through stopCount.
                        stopCount();
                        ToastUtil.toastShortMessage("验证码发送失败，请重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private TextWatcher mTextWatcher = new android.text.TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
    }

    /**
     * tick is in milliseconds and is shown in whole seconds, so 119000 is displayed as 119. Each
     * tick also keeps the button disabled and recoloured.
     */
    @Override
    public void onstartCount(long tick) {
        mSendAuthCode.setTextColor(getResources().getColor(R.color.authorCode));
        mSendAuthCode.setClickable(false);
        mSendAuthCode.setEnabled(false);
        mSendAuthCode.setText(tick / 1000 + " 秒后重新发送");
    }

    /**
     * Restores the send button to its clickable "resend" state and cancels the countdown. Calling
     * it more than once is harmless because it only resets the same state.
     */
    @Override
    public void stopCount() {
        mSendAuthCode.setTextColor(getResources().getColor(R.color.font_back));
        mSendAuthCode.setText("重新发送");
        mSendAuthCode.setClickable(true);
        mSendAuthCode.setEnabled(true);
        timeCount.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the countdown from calling back into this activity's views after
        // it is destroyed.
        timeCount.cancel();
    }
}
