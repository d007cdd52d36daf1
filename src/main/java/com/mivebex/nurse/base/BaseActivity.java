/*
 * Each activity built on it joins an activity-scoped EventBus after initData and leaves it in
 * onDestroy. Network calls go through requestJson: the request runs on the io scheduler, the
 * parsed reply reaches the caller's consumer on the main thread, and the subscription is kept in
 * mDisposables so onDestroy can cancel it. mLoading holds the single loading popup shared by
 * showLoading, dismissLoading, the request error path and onDestroy.
 */
package com.mivebex.nurse.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.LoadingPopWindow;
import com.mivebex.nurse.utils.ToastUtil;

import butterknife.ButterKnife;
import cn.webdemo.com.supporfragment.base.SupportActivity;
import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBusException;
import org.json.JSONObject;

/**
 * Base of the app's activities: onCreate sets the layout, binds its views (ButterKnife), then initView, then
 * initData; plus the loading popup and the screen's Rx subscriptions (cleared on destroy).
 */
public abstract class BaseActivity extends SupportActivity {
    /**
     * Both point at this activity once onCreate has run and are null before it.
     */
    protected Context mContext;
    protected Activity mActivity;
    /**
     * Only clear is called on it, so it keeps accepting new subscriptions after dispose().
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * At most one popup is referenced here; null means none is showing through this class.
     */
    private LoadingPopWindow mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The layout must be set before binding, since ButterKnife looks up the bound views in it;
        // initView runs before initData so data loading can already use the bound views.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
        initData();
        // EventBus throws EventBusException when the class has no @Subscribe methods; it is
        // swallowed so activities without subscribers still start.
        try {
            EventBusActivityScope.getDefault(this).register(this);
        } catch (EventBusException noSubscriberMethods) {
        }
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    /**
     * Hides the navigation bar; the sticky immersive flag lets a swipe show it briefly and then
     * hides it again.
     */
    public void hideNav() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** POSTs params to url; the reply reaches onReply as JSON on the main thread (a failed request dismisses the loading popup and shows its message). */
    public void postJson(String url, HttpParams params, Consumer<JSONObject> onReply) {
        requestJson(HttpMethod.POST, url, params, onReply);
    }

    /** As postJson, sent with method. */
    public void requestJson(HttpMethod method, String url, HttpParams params, final Consumer<JSONObject> onReply) {
        // Subscribed on the io scheduler and observed on the main thread, so onReply may touch
        // views; the result goes into mDisposables so a pending request is cancelled in onDestroy.
        addDisposable(HttpManagerService.request(mContext, method, url, String.class, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // If the reply is not valid JSON, or onReply itself throws, RxJava routes
                        // that exception to the error consumer below, so the same toast path
                        // handles it.
                        onReply.accept(new JSONObject(s));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The popup is closed first so a failure never leaves it on screen;
                        // String.valueOf turns a null message into the text "null" instead of
                        // throwing.
                        dismissLoading();
                        ToastUtil.toastShortMessage(String.valueOf(throwable.getMessage()));
                    }
                }));
    }

    public void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    /**
     * Cancels every held subscription, whose callbacks then no longer run.
     */
    public void dispose() {
        mDisposables.clear();
    }

    /**
     * Any earlier popup is closed first so repeated calls never stack popups; outside touches are
     * disabled so it cannot be tapped away while work runs.
     */
    public void showLoading() {
        dismissLoading();
        mLoading = new LoadingPopWindow(this);
        new XPopup.Builder(this).dismissOnTouchOutside(false).asCustom(mLoading).show();
    }

    /**
     * The null check makes extra calls harmless, for example from both the error path and
     * onDestroy.
     */
    public void dismissLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled before unregistering and before super.onDestroy, so no reply
        // handler runs against a destroyed activity.
        dismissLoading();
        dispose();
        EventBusActivityScope.getDefault(this).unregister(this);
        super.onDestroy();
    }
}
