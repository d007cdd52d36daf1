/*
 * Hosts the app's four-tab home screen and runs the startup work around it. onCreate builds or
 * recovers the four root fragments, initView wires the bottom tab bar to show and hide them and
 * asks for runtime permissions, and initData asks the server for a version check. Only when no
 * update is offered, or the check fails, does it go on to a stored deep link, a stored ad popup
 * and the push and IM setup in initCommData. Each onResume with a logged-in user re-checks the
 * session token and the red-dot state. Values read through SPUtils (user id, token, uuid, avatar,
 * stored JSON) are the state these steps share, and string events on the activity-scoped bus carry
 * red-dot and install requests between this screen and its fragments.
 */
package com.mivebex.nurse.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;
import cn.webdemo.com.jimlib.utils.ThreadUtil;
import cn.webdemo.com.supporfragment.anim.DefaultVerticalAnimator;
import cn.webdemo.com.supporfragment.anim.FragmentAnimator;
import cn.webdemo.com.supporfragment.base.SupportFragment;
import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.vector.update_app.UpdateAppBean;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.activity.mymessage.MyMessageActivity;
import com.mivebex.nurse.activity.questionsheet.MoreTiDanActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.EstimateExplainActivity;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.FourceBean;
import com.mivebex.nurse.fragment.CombinationListFragment;
import com.mivebex.nurse.fragment.ForumListFragment;
import com.mivebex.nurse.fragment.PersonalCenterFragment;
import com.mivebex.nurse.fragment.QuestionHomeNewFragment;
import com.mivebex.nurse.fragment.QuestionSetListFragment;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.AdPopWindow;
import com.mivebex.nurse.popwondow.ExitLoginPopWindow;
import com.mivebex.nurse.popwondow.UpApkPopWindow;
import com.mivebex.nurse.utils.AndroidBaseUtils;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.ImageFactory;
import com.mivebex.nurse.utils.JPushUtils;
import com.mivebex.nurse.utils.Md5Util;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.widget.TabNavButtomView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 描述:首页
 * 包名:com.mivebex.nurse.activity
 */
public class MainActivity extends BaseActivity {

    /**
     * Bottom tab bar; its callback picks which fragments to swap, and it shows the unread marker
     * set by getRedDot and onEventMainThread.
     */
    private TabNavButtomView tabNav;
    /**
     * Root fragments in tab order. Indices 0 to 3 must match the tab indices TabNavButtomView
     * passes to mHomeTab1Method, because those indices go straight into this array.
     */
    private SupportFragment[] mFragments = new SupportFragment[4];
    /**
     * Request code for the single read-storage request made before installing the downloaded
     * package; it differs from REQ_PERMISSION_CODE so onRequestPermissionsResult can tell the two
     * flows apart.
     */
    private static final int REQUEST_CODE_PERMISSION_READ_OR_WRITE = 0x111;
    /**
     * Request code for the startup batch sent by request(); refusing any item there only produces
     * a toast.
     */
    private static final int REQ_PERMISSION_CODE = 0x100;

    /**
     * Window in milliseconds within which a second back press exits.
     */
    private static final long WAIT_TIME = 2000L;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always fall outside the window.
     */
    private long TOUCH_TIME = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // A non-null result means the fragments survived a recreation of the activity and are
        // already attached, so they are looked up rather than added a second time.
        SupportFragment firstFragment = findFragment(QuestionHomeNewFragment.class);
        if (firstFragment == null) {
            mFragments[0] = QuestionHomeNewFragment.newInstance();//题库
            mFragments[1] = QuestionSetListFragment.newInstance();//刷题
            mFragments[2] = ForumListFragment.newInstance();//论坛
            mFragments[3] = PersonalCenterFragment.newInstance();//我的
            // Adds all four into the container and shows only index 0; the others stay hidden
            // until a tab switch.
            loadMultipleRootFragment(R.id.framlayout_main, 0, mFragments[0],//题库
                    mFragments[1],//刷题
                    mFragments[2],//论坛
                    mFragments[3]);//我的
        } else {
            mFragments[0] = firstFragment;//题库
            mFragments[1] = findFragment(QuestionSetListFragment.class);//刷题
            mFragments[2] = findFragment(ForumListFragment.class);//论坛
            mFragments[3] = findFragment(PersonalCenterFragment.class);//我的
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored user id means nobody is logged in, so the token check, red-dot refresh
        // and bus event are all skipped.
        if (!SPUtils.get(mContext, ConfigUtils.user_id, "").equals("")) {
            // getToken and getRedDot each fire an asynchronous request; calling them in this order
            // does not order their replies.
            getToken();
            getRedDot();
            // Posted on every return to the foreground, so subscribers on this activity's bus
            // refresh each time.
            EventBusActivityScope.getDefault(MainActivity.this).post("JPushIMReadEvent");
        }

    }

    @Override
    public void initView() {
        tabNav = (TabNavButtomView) findViewById(R.id.tabNav);
        tabNav
                .setmOnHomeNavButtom(new TabNavButtomView.OnHomeNavButtomiml() {
                    // i is the tab to show and j the tab to hide; both index directly into
                    // mFragments.
                    public void mHomeTab1Method(int i, int j) {
                        showHideFragment(mFragments[i], mFragments[j]);
                    }
                });
        // The boolean result is ignored; the user's answer comes back in
        // onRequestPermissionsResult with REQ_PERMISSION_CODE.
        checkPermission();
    }


    /**
     * Below API 23 permissions are granted at install, so it returns true; from 23 on it returns
     * request()'s result, which is false when a dialog was launched.
     */
    public boolean checkPermission() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 23) {
            return request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR, Manifest.permission.ACCESS_COARSE_LOCATION
            );
        } else {
            return true;
        }
    }


    /**
     * Collects every permission not yet granted and asks for them in one request. It reads exactly
     * the first eight arguments, so fewer than eight throws ArrayIndexOutOfBoundsException and any
     * beyond eight are ignored. Returns true only when all eight are already granted; e.g. if only
     * CAMERA and RECORD_AUDIO are missing, those two are requested and false is returned.
     */
    private boolean request(String... permissions) {
        List<String> permissionList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(mContext, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[0]);
        }
        if (ActivityCompat.checkSelfPermission(mContext, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[1]);
        }
        if (ActivityCompat.checkSelfPermission(mContext, permissions[2]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[2]);
        }
        if (ActivityCompat.checkSelfPermission(mContext, permissions[3]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[3]);
        }
        if (ActivityCompat.checkSelfPermission(mContext, permissions[4]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[4]);
        }
        if (ActivityCompat.checkSelfPermission(mContext, permissions[5]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[5]);
        }
        if (ActivityCompat.checkSelfPermission(mContext, permissions[6]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[6]);
        }
        if (ActivityCompat.checkSelfPermission(mContext, permissions[7]) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissions[7]);
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(MainActivity.this, permissionList.toArray(new String[permissionList.size()]), REQ_PERMISSION_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void initData() {
        getCheckData();
    }

    /**
     * Sends the version-check request off the main thread and handles the reply on it. A code of
     * "200" shows the update popup and nothing else. Any other code, or a network error, runs the
     * deferred startup chain (stored deep link, ad popup, initCommData), so while an update is
     * offered, push and IM setup are not started from here.
     */
    public void getCheckData() {
        HttpParams params = new HttpParams();

        HttpManagerService.<FourceBean>request(mContext, HttpMethod.POST, HttpManageApi.versionApi, FourceBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FourceBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FourceBean o) {

                        // Any code other than "200" is handled as no update available.
                        if (o.getCode().equals("200")) {
                            //展示更新弹窗
                            UpdateAppBean appBean = new UpdateAppBean();

                            // The bean is filled from the server's data: the version code becomes
                            // the new version, plus the download URL and message as the log.
                            // Constraint stays false here, while the forced flag goes separately
                            // to UpApkPopWindow.
                            appBean
                                    //（必须）是否更新Yes,No
                                    .setUpdate("Yes")
                                    //（必须）新版本号，
                                    .setNewVersion("" + o.getData().getCode())
                                    //（必须）下载地址
                                    .setApkFileUrl(o.getData().getApp_url())
                                    //（必须）更新内容
                                    .setUpdateLog("" + o.getData().getMessage())
                                    //大小，不设置不显示大小，可以不设置
                                    .setTargetSize("")
                                    //是否强制更新，可以不设置
                                    .setConstraint(false);
                            UpApkPopWindow popWindow = new UpApkPopWindow(MainActivity.this, appBean, o.getData().getIs_force());
                            // Neither back press nor an outside touch closes it, so only the
                            // popup's own controls end it.
                            new XPopup.Builder(MainActivity.this)
                                    .dismissOnBackPressed(false) // 按返回键是否关闭弹窗，默认为true
                                    .dismissOnTouchOutside(false) // 是否在点击外部时关闭弹窗，默认为true
                                    .asCustom(popWindow)
                                    .show();
                        } else {
                            // Only when the starting intent carries onClick=true does it open the
                            // target stored in boot_page.
                            if (getIntent().getBooleanExtra("onClick", false)) {
                                gotoActivity();
                            }
                            //展示广告页
                            try {
                                // Appending "" turns the stored value into a String. An empty or
                                // malformed value makes the JSONObject constructor throw, which is
                                // caught so initCommData below still runs.
                                String boot_pageString = SPUtils.get(mContext, ConfigUtils.notice, "") + "";
                                JSONObject bootObject = new JSONObject(boot_pageString);
                                // The popup appears only when the stored notice has a non-empty
                                // web_url; optString returns "" for a missing key.
                                if (!bootObject.optString("web_url").equals("")) {
                                    AdPopWindow popWindow = new AdPopWindow(MainActivity.this);
                                    new XPopup.Builder(MainActivity.this)
                                            .dismissOnTouchOutside(false) // 是否在点击外部时关闭弹窗，默认为true
                                            .moveUpToKeyboard(false)
                                            .asCustom(popWindow)
                                            .show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            initCommData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed version check the deep link and initCommData still run, but
                        // the ad popup is skipped.
                        if (getIntent().getBooleanExtra("onClick", false)) {
                            gotoActivity();
                        }
                        initCommData();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Opens the screen named by jpush_type in the stored boot_page JSON. A missing key gives
     * optInt 0, which does nothing. An empty or malformed stored string throws in the JSONObject
     * constructor and the catch swallows it, so nothing opens. Cases 0, 1, 3, 6, 7 and 9, and any
     * number without a case, also do nothing; e.g. {"jpush_type":5,"web_link":X} opens
     * WebLongSaveActivity with X.
     */
    protected void gotoActivity() {
        try {
            String boot_pageString = SPUtils.get(mContext, ConfigUtils.boot_page, "") + "";
            JSONObject bootObject = new JSONObject(boot_pageString);
            int jpush_type = Integer.valueOf(bootObject.optInt("jpush_type"));
            Intent intent;
            /**
             * // 0非跳转 1 首页 2 回复我的 3 赞我的 4 背题详情 5 广告页 6 关注我的
             * 7未读私信 9答疑 8我的消息（系统通知）
             */
            switch (jpush_type) {
                case 8://我的消息
                    intent = new Intent(mContext, MyMessageActivity.class);
                    intent.putExtra("p", "1");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 2://回复我的
                    // Cases 2 and 4 open only when CommonUtil.isLoginUser returns true; cases 5,
                    // 8, 10 and 11 open without that check.
                    if (CommonUtil.isLoginUser((Activity) mContext)) {
                        intent = new Intent(mContext, CommentListActivity.class);
                        intent.putExtra("target_user_id",
                                SPUtils.get(mContext, ConfigUtils.user_id, "")
                                        + "");
                        intent.putExtra("module_type", "1");//0 其他 1圈子 2直播 3答案解析 4快问快答
                        intent.putExtra("flag", 7);//0其他 //7我所有评论
                        intent.putExtra("id", bootObject.optString("id") + "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                    break;
                case 10://赞我的
                    // Case 10 passes the stored id as obj_id, whereas case 2 passes it as id along
                    // with the current user as target_user_id.
                    intent = new Intent(mContext, CommentListActivity.class);
                    intent.putExtra("obj_id", bootObject.optString("id") + "");
                    intent.putExtra("module_type", "12");//12:点赞
                    intent.putExtra("flag", 2);//  1 评论别人前提是自己可以删除 2赞了我
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 5://广告页
                    intent = new Intent(mContext, WebLongSaveActivity.class);
                    intent.putExtra("title", "护考帮");
                    intent.putExtra("web_url", bootObject.optString("web_link"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                    break;
                case 1://首页
                    //无效数据
                    break;

                case 3://赞我的
                    //无效数据
                    break;

                case 4://背题详情
                    if (CommonUtil.isLoginUser((Activity) MainActivity.this)) {
                        // The static question lists in App are emptied first, so
                        // EstimateExplainActivity starts without entries left by an earlier
                        // screen.
                        App.questExamDataList.clear();
                        App.questExamList.clear();
                        Intent backIntent = new Intent(MainActivity.this, EstimateExplainActivity.class);
                        backIntent.putExtra("exam_id", bootObject.optString("id"));
                        backIntent.putExtra("question_file", bootObject.optString("question_file"));//习题来源 1做题  2试卷  3 边做边看 4 错题 7闪电刷题
                        backIntent.putExtra("title", bootObject.optString("show_title"));
                        backIntent.putExtra("collection_id", "" + bootObject.optString("collection_id"));

                        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        (MainActivity.this).startActivity(backIntent);
                    }
                    break;

                case 11://更多题单
                    // Each extra is sent as a String; keys missing from the JSON become "" through
                    // optString.
                    Intent voteIntent = new Intent(MainActivity.this, MoreTiDanActivity.class);
                    voteIntent.putExtra("c_id", "" + bootObject.optString("id"));
                    voteIntent.putExtra("titleLabel", "" + bootObject.optString("show_title"));
                    voteIntent.putExtra("type", "" + bootObject.optString("show_type"));
                    voteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    (MainActivity.this).startActivity(voteIntent);
                    break;

                case 9://我的答疑
                    //无效数据
                    break;

                case 7://未读私信
                    //无效数据
                    break;
                case 6://关注我的
                    //无效数据
                    break;
                case 0://非跳转
                    //无效数据
                    break;
            }

        } catch (Exception e) {
            //数据反馈异常
        }
    }

    /**
     * Runs after the version check when no update is offered or the check fails. IM login happens
     * only for a logged-in user, checked inside getChatLoginData. The push tag comes from the
     * stored AppId in every case. The alias is set only when a user id exists, as the MD5 of
     * "nurse" + user id + IMEI; e.g. user 42 on device D gives MD5Encode("nurse42D").
     */
    public void initCommData() {
        //极光登录
        getChatLoginData();

        //设置极光推送标签
        JPushUtils.setTag(mContext, SPUtils.get(mContext, ConfigUtils.AppId, "") + "");

        if (!SPUtils.get(mContext, ConfigUtils.user_id, "").equals("")) {
            //设置别名
            JPushUtils.setAlias(mContext, Md5Util.MD5Encode("nurse" + SPUtils.get(mContext, ConfigUtils.user_id, "") + AndroidBaseUtils.getIMEI(mContext)));
        }
    }

    //获取红点
    public void getRedDot() {
        // Asks the server for its dot flag and combines it with the IM unread count to set the tab
        // marker. A reply code other than "200", a network error or unparsable JSON leaves the
        // marker as it was.
        HttpParams params = new HttpParams();
        HttpManagerService.<String>request(mContext, HttpMethod.POST, HttpManageApi.reddotApi, String.class, params)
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

                    }

                    @Override
                    public void onNext(String o) {
                        try {
                            JSONObject object = new JSONObject(o);
                            if (object.optString("code").equals("200")) {
                                // A dot of "1" turns the marker on and posts SYStem_Red_Dot; any
                                // other value turns it off and posts SYStem_dismiss_Red_Dot for
                                // other subscribers.
                                if (new JSONObject(o).optJSONObject("data").optString("dot").equals("1")) {
                                    tabNav.setNotRead(true);
                                    EventBusActivityScope.getDefault(MainActivity.this).post(ConfigUtils.SYStem_Red_Dot);
                                } else {
                                    tabNav.setNotRead(false);
                                    EventBusActivityScope.getDefault(MainActivity.this).post(ConfigUtils.SYStem_dismiss_Red_Dot);
                                }
                                //增加对极光Im的判断
                                if (JMessageClient.getAllUnReadMsgCount() > 0) {
                                    tabNav.setNotRead(true);
                                } else if (!object.optJSONObject("data").optString("dot").equals("1")) {
                                    tabNav.setNotRead(false);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fragment transitions under this activity use the vertical animator.
        return new DefaultVerticalAnimator();
    }

    /**
     * Receives string events on the main thread: SYStem_Red_Dot and SYStem_dismiss_Red_Dot set the
     * tab marker, and "installapk" starts the permission check that leads to installing the
     * downloaded package.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (event.equals(ConfigUtils.SYStem_Red_Dot)) {
            if (tabNav != null) {
                tabNav.setNotRead(true);
            }
        }

        if (event.equals(ConfigUtils.SYStem_dismiss_Red_Dot)) {
            tabNav.setNotRead(false);
        }
        if (event.equals("installapk")) {
            initPermissionForReadOrWrite();
        }
    }

    /**
     * 接收 JPushIm事件
     *
     * @param event
     */
    public void onEvent(MessageEvent event) {
        // Each incoming IM message is turned into the same string event onResume posts, so
        // subscribers refresh just as they do on resume.
        EventBusActivityScope.getDefault(MainActivity.this).post("JPushIMReadEvent");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The first switch handles the startup batch and passes every other code to super. The
        // second switch then handles the install read request, so
        // REQUEST_CODE_PERMISSION_READ_OR_WRITE reaches both super and its own branch.
        switch (requestCode) {
            case REQ_PERMISSION_CODE:
                // An empty result array, which the platform sends when the request was cancelled,
                // counts as refused. Otherwise the loop stops at the first denied entry; e.g.
                // {GRANTED, DENIED, GRANTED} ends with refused true.
                boolean refused = null == grantResults || grantResults.length <= 0;
                for (int i = 0; !refused && i < grantResults.length; i++) {
                    refused = grantResults[i] != PackageManager.PERMISSION_GRANTED;
                }
                if (refused) {
                    ToastUtil.toastLongMessage("未全部授权，部分功能可能无法使用！");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_READ_OR_WRITE:
                if (null == grantResults) {
                    break;
                }
                // An empty result returns without installing.
                if (0 == grantResults.length) {
                    return;
                }
                switch (grantResults[0]) {
                    case PackageManager.PERMISSION_DENIED:
                        // If the system would show a rationale, the read permission is requested
                        // again. Otherwise a toast tells the user to change it in permission
                        // settings, and no install happens.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_READ_OR_WRITE);
                        } else {
                            Toast.makeText(this, "数据写入应用权限被禁用，请在权限管理修改", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case PackageManager.PERMISSION_GRANTED:
                        //授权后
                        installApp();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    //极光登录
    public void getChatLoginData() {
        // Logs into IM with the stored user_uuid, only when a user id is stored. Result 0 starts
        // the avatar upload on a new thread; 801003 calls getRegisterData, whose success calls
        // this method again; any other result is ignored.
        if (!SPUtils.get(mContext, ConfigUtils.user_id, "").equals("")) {
            JMessageClient.login(SPUtils.get(mContext, ConfigUtils.user_uuid, "") + "", "YOUR_JMESSAGE_PASSWORD", new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    if (i == 0) {
                        // updataAvater blocks on Glide's synchronous get(), which must not run on
                        // the main thread, so it gets its own thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                updataAvater();
                            }
                        }).start();
                    } else if (i == 801003) {//未注册该用户
                        getRegisterData();
                    }
                }
            });
        }
    }

    //下载头像并上传
    public void updataAvater() {
        // Loads the stored avatar URL into a Bitmap synchronously and writes it through
        // CommonUtil.saveHeadimage2 to a file named by the current time in milliseconds plus
        // ".jpg". It then writes it again via ImageFactory.saveBitmapFile and uploads that file as
        // the IM avatar. The upload result is ignored and any exception is swallowed, so a failure
        // leaves the previous avatar in place without any message.
        try {
            if (!SPUtils.get(mContext, ConfigUtils.avatar, "").equals("")) {
                Bitmap bitmap = Glide.with(mContext)
                        .asBitmap()
                        .load(SPUtils.get(mContext, ConfigUtils.avatar, ""))
                        .submit()
                        .get();
                if (bitmap != null) {
                    //上传极光头像
                    File imgFile = CommonUtil.saveHeadimage2(bitmap, System.currentTimeMillis() + ".jpg");
                    File avatarFile = ImageFactory.saveBitmapFile(bitmap, imgFile.getAbsolutePath());

                    JMessageClient.updateUserAvatar(avatarFile,
                            new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                }
                            });
                }
            }
        } catch (Exception e) {

        }

    }

    //极光注册
    public void getRegisterData() {
        // Registers the IM account with the stored uuid and nickname. On success it switches to
        // the UI thread and calls getChatLoginData to log in; a failed registration is not
        // retried.
        RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
        info.setNickname(SPUtils.get(mContext, ConfigUtils.nickname, "") + "");
        //可选字段

        JMessageClient.register(SPUtils.get(mContext, ConfigUtils.user_uuid, "") + "", "YOUR_JMESSAGE_PASSWORD", info, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0) {
                    ThreadUtil.getInstance().runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getChatLoginData();
                        }
                    });
                }


            }
        });
    }

    /**
     * Token安全失效判定
     */
    private void getToken() {
        // Sends the stored user id so the server returns its current token, which onNext compares
        // with the stored one.
        HttpParams params = new HttpParams();
        params.put("user_id", SPUtils.get(mContext, ConfigUtils.user_id, "") + "");

        HttpManagerService.<String>request(mContext, HttpMethod.POST, HttpManageApi.getTokenSecretApi, String.class, params)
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

                    }

                    @Override
                    public void onNext(String o) {
                        try {
                            JSONObject object = new JSONObject(o);
                            if (object.optString("code").equals("200")) {
                                // Any difference shows the logout popup, which neither back press
                                // nor an outside touch can close. A missing token reads as "" and
                                // counts as different unless the stored token is also empty. A
                                // missing data object throws inside the try and is only printed.
                                if (!object.optJSONObject("data").optString("token").equals(SPUtils.get(mContext, ConfigUtils.token, ""))) {
                                    //强制登出
                                    ExitLoginPopWindow popWindow = new ExitLoginPopWindow(MainActivity.this);
                                    new XPopup.Builder(MainActivity.this)
                                            .dismissOnTouchOutside(false)
                                            .dismissOnBackPressed(false)
                                            .moveUpToKeyboard(false)
                                            .asCustom(popWindow)
                                            .show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    // 判断是否有读权限，有则安装，否则申请
    private void initPermissionForReadOrWrite() {
        // Installing reads the downloaded file, so READ_EXTERNAL_STORAGE is requested first if it
        // is missing. onRequestPermissionsResult then calls installApp once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {//读写权限校验
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_PERMISSION_READ_OR_WRITE);
        } else {
            installApp();
        }
    }

    //安装软件
    private void installApp() {
        //下载的安装包路径
        String sdFile = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/kaoyanhui/Download/";
        // Opens whatever package sits at this fixed folder and file name under the external
        // storage root.
        File file = new File(sdFile, "kaoyanhui.apk");

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri imageUri = FileProvider.getUriForFile(this, "com.mivebex.nurse.fileProvider", file);//通过FileProvider创建一个content类型的Uri
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setDataAndType(imageUri, "application/vnd.android.package-archive");
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 给目标应用一个临时授权
            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.startActivity(intent1);

        } else {

            // On API 23 and below a plain file Uri is passed to the installer directly.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(Uri.fromFile(file), type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // e.g. presses at 10,000 ms and 11,500 ms differ by 1,500 < 2,000, so the activity
        // finishes. If the second press comes at 12,500 ms instead, the timer is reset and the
        // hint shows again.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            finish();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            ToastUtil.toastShortMessage("再按一次退出");
        }
    }

}
