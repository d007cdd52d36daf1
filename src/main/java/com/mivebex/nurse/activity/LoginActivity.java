/*
 * Runs the phone-and-password login screen: it restores saved credentials into the fields, checks
 * the input when the login button is tapped, and may require the user to accept a terms popup
 * before sending the request. putLoginData posts the phone number and an MD5 hash of the password,
 * and on a "200" reply writes the returned profile into SPUtils, opens the per-user database and
 * replaces the task with MainActivity. Other links open the privacy and user agreement pages,
 * registration, or password recovery. Subscriptions are collected through addDisposable and
 * released by dispose() in onDestroy.
 */
package com.mivebex.nurse.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.LoginUserBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.ReminderLoginPopwindow;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.Md5Util;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.widget.ClearEditText;
import com.mivebex.nurse.widget.edittext.Check;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    private TextView forgetpass;
    private RelativeLayout relView;
    /**
     * Both fields feed mTextWatcher and putLoginData; the phone field's text is also saved after a
     * successful login.
     */
    private ClearEditText etLoginName, etLoginPasswd;
    private Button btnLogin;
    private Button mRegisterTxt;
    private TextView yinsixieyi;
    private TextView yonghuxieyi;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same toolbar colour is applied on every version; only the last argument differs, 0
        // on Android M and later and 20 on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        } else {
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 20);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // Both agreement links open WebLongSaveActivity with the same title and differ only in the
        // HttpManageApi URL they pass as "web_url".
        yonghuxieyi = (TextView) findViewById(R.id.yonghuxieyi);
        yinsixieyi = (TextView) findViewById(R.id.yinsixieyi);
        yinsixieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebLongSaveActivity.class);
                intent.putExtra("title", "护考帮");
                intent.putExtra("web_url", HttpManageApi.privacyApi + "");
                startActivity(intent);
            }
        });
        yonghuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebLongSaveActivity.class);
                intent.putExtra("title", "护考帮");
                intent.putExtra("web_url", HttpManageApi.useragreementApi + "");
                startActivity(intent);
            }
        });
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRegisterTxt = findViewById(R.id.bt_register);
        relView = findViewById(R.id.relView);
        etLoginName = findViewById(R.id.edt_phone);
        etLoginPasswd = findViewById(R.id.edt_pwd);
        btnLogin = findViewById(R.id.btn_login);
        forgetpass = findViewById(R.id.tv_forget_pwd);
        // The watcher is registered here, before the saved values are restored at the end of this
        // method, so restoring them also updates the login button's clickable state.
        etLoginName.addTextChangedListener(mTextWatcher);
        etLoginPasswd.addTextChangedListener(mTextWatcher);

        mRegisterTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterUserActivity.class);
                startActivity(intent);
            }
        });

        forgetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                // Passes "2" under the "type" extra, which ForgetPasswordActivity reads to pick
                // its mode.
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

        //登录
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String loginName = etLoginName.getText().toString();
                String passwd = etLoginPasswd.getText().toString();
                // Checks run in order: an empty phone shows one prompt, an empty password another,
                // and only then is the phone format checked.
                if (TextUtils.isEmpty(loginName)) {
                    ToastUtil.toastShortMessage("请输入用户名");
                } else if (TextUtils.isEmpty(passwd)) {
                    ToastUtil.toastShortMessage("请输入密码");
                } else {
                    // Validates the phone text with Check rule 176; if it fails, the code skips
                    // the request and the else branch asks for a valid phone number.
                    if (Check.match(176, etLoginName.getText().toString())) {
                        // Reads the agreement flag with a default of false, so on a fresh install
                        // the popup is always shown first.
                        boolean agreelogin = (boolean) SPUtils.get(mContext, ConfigUtils.agreelogin, false);
                        if (!agreelogin) {
                            ReminderLoginPopwindow reminderLoginPopwindow = new ReminderLoginPopwindow(LoginActivity.this, new ReminderLoginPopwindow.onclickImL() {
                                @Override
                                public void agree() {
                                    putLoginData();
                                }
                            });
                            // The popup cannot be closed with back or an outside tap, so it ends
                            // only through its own buttons; the request starts only when agree()
                            // runs.
                            new XPopup.Builder(LoginActivity.this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(reminderLoginPopwindow).show();
                        } else {
                            putLoginData();
                        }
                    } else {
                        ToastUtil.toastShortMessage("请输入正确的手机号");
                    }
                }
            }
        });
        // Prefills both fields from the values putLoginData stores after a successful login; on
        // first launch both defaults are "", which leaves the fields empty.
        etLoginName.setText(SPUtils.get(mContext, ConfigUtils.phone, "").toString());
        etLoginPasswd.setText(SPUtils.get(mContext, ConfigUtils.password, "").toString());


    }

    @Override
    public void initData() {

    }



    /**
     * Created as a field initializer, so it exists before initView registers it, but its callback
     * reads etLoginName and etLoginPasswd and therefore relies on initView having assigned them.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The button is clickable only when both fields are non-empty; for example, clearing
            // the password with the clear control sets it to not clickable until text is typed
            // again.
            if (!etLoginName.getText().toString().isEmpty() && !etLoginPasswd.getText().toString().isEmpty()) {
                btnLogin.setClickable(true);
            } else {
                btnLogin.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Called from the login button, either directly or from the agreement popup's agree()
     * callback, only after both fields are non-empty and the phone check has passed.
     */
    public void putLoginData() {
        HttpParams params = new HttpParams();
        params.put("mobile", "" + etLoginName.getText().toString());
        // Only the MD5 hash of the password is sent; the plain text stays in the field.
        params.put("password", "" + Md5Util.MD5Encode(etLoginPasswd.getText().toString()));
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the views and SPUtils writes in onNext run on the UI thread.
        HttpManagerService.request(mContext, HttpMethod.POST, "http://exam-service.example//User/Main/login", LoginUserBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginUserBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered here so dispose() in onDestroy can cancel a request that is
                        // still running when the screen closes.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(LoginUserBean bean) {
                        // The code field is compared as a string; any other value is treated as a
                        // failure, and the server's message is shown instead.
                        if (bean.getCode().equals("200")) {
                            // user_id must be stored first because the next line reads it back
                            // from SPUtils to choose which database openDb opens.
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.user_id, bean.getData().getUser_id() + "");
                            App.database.openDb(SPUtils.get(LoginActivity.this,ConfigUtils.user_id,"")+"");
                            // Most values are joined with "" so they are saved as strings; a null
                            // getter result becomes the text "null". The avatar is the only one
                            // stored without this.
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.avatar, bean.getData().getAvatar());
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.nickname, bean.getData().getNickname() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.user_uuid, bean.getData().getUser_uuid() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.sex, bean.getData().getSex() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.str_sex, bean.getData().getStr_sex() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.token, bean.getData().getToken() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.secret, bean.getData().getSecret() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.identity, bean.getData().getIdentity() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.identity_description, bean.getData().getIdentity_description() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.admin, bean.getData().getAdmin() + "");//管理员
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.ban, bean.getData().getBan() + "");//是否封禁
                            // The phone and the plain password are taken from the fields, not from
                            // the reply; initView reads them back to prefill the next login.
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.phone, etLoginName.getText().toString() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.password, etLoginPasswd.getText().toString() + "");

                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.education_id, bean.getData().getEducation() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.str_education, bean.getData().getStr_education() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.occupation_id, bean.getData().getOccupation() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.str_occupation, bean.getData().getStr_occupation() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.department_id, bean.getData().getDepartment_id() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.department_name, bean.getData().getDepartment_name() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.hospital_id, bean.getData().getHospital_id() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.hospital_name, bean.getData().getHospital_name() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.work_time_id, bean.getData().getWork_time_id() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.work_time_name, bean.getData().getWork_time_name() + "");
                            SPUtils.put(LoginActivity.this.mContext, ConfigUtils.complete_user_info, bean.getData().getComplete_user_info() + "");

                            Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
                            intent1.putExtra("onClick", false);
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // task, so MainActivity becomes its only screen and back does not
                            // return to login.
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent1);
                            finish();
                        } else {
                            // On a non-200 reply the stream then ends normally, so onComplete
                            // hides the loading view.
                            ToastUtil.toastShortMessage(bean.getMessage() + "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing error goes through onError rather than onComplete,
                        // so the loading view must be hidden here as well.
                        ToastUtil.toastShortMessage("登录失败！");
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy() and releases the subscriptions registered through
        // addDisposable, including a pending login request.
        dispose();
    }
}
