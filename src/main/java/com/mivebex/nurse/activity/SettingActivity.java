/*
 * Builds a settings screen whose rows each act on click: four rows open WebLongSaveActivity with a
 * title and a web_url extra, one sends a rating intent to an app market, the back arrow finishes,
 * and the bottom row either opens LoginActivity or, after a confirmation popup, clears user data
 * and logs out. Login state is read from the stored ConfigUtils.user_id value through SPUtils, and
 * an empty value counts as logged out. Apart from view references the activity keeps no state.
 * BaseActivity supplies mContext, mActivity and the layout named by getLayoutId, and initView does
 * all the wiring.
 */
package com.mivebex.nurse.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lxj.xpopup.XPopup;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.popwondow.CenterPopWindow;
import com.mivebex.nurse.utils.AndroidBaseUtils;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.interfaceIml.DialogListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {


    /**
     * View references filled by initView through findViewById; they are null before that, so no
     * text or listener can be set on them earlier.
     */
    public ImageView backview;
    public TextView title;

    public TextView yinsizhengce;
    public TextView yonghuxieyi;

    public TextView gongnnegjieshao;
    public TextView qupingfen;
    public TextView yijianfankui;
    public TextView guanyukaoyanhui;
    public TextView banbenhao;
    /**
     * Row whose label and click action both depend on whether a user_id is stored.
     */
    public TextView loginout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and later only, colours the status bar through StatusBarUtil with the
            // toolbar_start_color resource; older versions keep the default bar.
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        }

    }


    @Override
    public void initView() {

        this.backview = (ImageView) this.findViewById(R.id.backview);
        this.title = (TextView) this.findViewById(R.id.title);

        this.yinsizhengce = (TextView) this.findViewById(R.id.yinsizhengce);
        this.yonghuxieyi = (TextView) this.findViewById(R.id.yonghuxieyi);

        this.gongnnegjieshao = (TextView) this.findViewById(R.id.gongnnegjieshao);
        this.qupingfen = (TextView) this.findViewById(R.id.qupingfen);
        this.yijianfankui = (TextView) this.findViewById(R.id.yijianfankui);
        this.guanyukaoyanhui = (TextView) this.findViewById(R.id.guanyukaoyanhui);
        this.banbenhao = (TextView) this.findViewById(R.id.banbenhao);

        this.loginout = (TextView) this.findViewById(R.id.loginout);
        // The label is chosen once, here: an empty stored user_id shows the log-in text and any
        // other value shows the log-out text. The click handler below reads the stored value again
        // rather than trusting this label.
        if (SPUtils.get(mContext, ConfigUtils.user_id, "").equals("")) {
            loginout.setText("立即登录");
        } else {
            loginout.setText("退出登录");
        }
        yinsizhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SettingActivity.this, WebLongSaveActivity.class);
                mIntent.putExtra("title", "隐私政策");
                // Appending an empty string makes the extra a String whatever privacyApi holds;
                // like the user-agreement row, this page is started with FLAG_ACTIVITY_NEW_TASK.
                mIntent.putExtra("web_url", HttpManageApi.privacyApi + "");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
            }
        });
        yonghuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SettingActivity.this, WebLongSaveActivity.class);
                mIntent.putExtra("title", "用户协议");
                mIntent.putExtra("web_url", HttpManageApi.useragreementApi + "");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
            }
        });
        // getAppVersion can throw PackageManager.NameNotFoundException; it is caught and printed,
        // and the version row then keeps the text the layout gave it.
        try {
            this.banbenhao.setText("版本号\t" + AndroidBaseUtils.getAppVersion(mContext));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Unlike the two rows above, this intent carries no FLAG_ACTIVITY_NEW_TASK, so the page
        // opens in this activity's task.
        this.gongnnegjieshao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SettingActivity.this, WebLongSaveActivity.class);
                intent.putExtra("title", "功能介绍");
                intent.putExtra("web_url", HttpManageApi.productApi);
                startActivity(intent);
            }
        });

        this.guanyukaoyanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SettingActivity.this, WebLongSaveActivity.class);
                intent.putExtra("title", "关于护考帮");
                intent.putExtra("web_url", "");
                startActivity(intent);
            }
        });

        this.qupingfen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: URI goes to whatever app handles it; when no app does, startActivity
                // throws ActivityNotFoundException, and the catch turns that into a short toast
                // instead of a crash.
                try {
                    //评分
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                } catch (Exception e) {
                    ToastUtil.toastShortMessage("评分出错了~");
                }

            }
        });

        this.loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads user_id at click time. With none stored it opens LoginActivity and
                // finishes, so Back does not return to settings; otherwise it asks for
                // confirmation before logging out.
                if (SPUtils.get(mContext, ConfigUtils.user_id, "").equals("")) {
                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    CenterPopWindow mCenterPopWindow = new CenterPopWindow(mActivity, "是否确定退出登录？");
                    new XPopup.Builder(mActivity)
                            .moveUpToKeyboard(false)
                            .asCustom(mCenterPopWindow)
                            .show();
                    // Only okClick acts; cancleClick leaves the stored data and this screen as
                    // they were.
                    mCenterPopWindow.setmDialogListener(new DialogListener() {
                        @Override
                        public void okClick() {
                            //清除用户数据
                            SPUtils.clearUserData(SettingActivity.this);
                            Intent intent1 = new Intent(SettingActivity.this, LoginActivity.class);
                            startActivity(intent1);
                            finish();
                            // The ExitLogin value is posted after the user data is cleared, so any
                            // subscriber on this activity's bus that reacts to it already sees the
                            // logged-out state.
                            EventBusActivityScope.getDefault(SettingActivity.this).post(ConfigUtils.ExitLogin);
                        }

                        @Override
                        public void cancleClick() {

                        }
                    });
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
    }


}
