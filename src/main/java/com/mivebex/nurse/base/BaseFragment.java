/*
 * mContext is set in onAttach and used by the loading popup, AlertToast and both user checks, so
 * those need the fragment attached. The root view and its ViewHolder are built on the first
 * onCreateView only, and subscriptions and the popup live until onDestroy rather than
 * onDestroyView, matching a view that outlives its container.
 */
package com.mivebex.nurse.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lxj.xpopup.XPopup;
import com.mivebex.nurse.popwondow.LoadingPopWindow;
import com.mivebex.nurse.utils.CommonUtil;

import cn.webdemo.com.supporfragment.base.SupportFragment;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's fragments: the layout is inflated and initViews runs once per fragment (the
 * root view is kept across view re-creation), plus loading popup, Rx subscriptions and login checks.
 */
public abstract class BaseFragment extends SupportFragment {
    /**
     * Copies of the RecyclerView scroll-state values, for subclasses comparing scroll states.
     */
    public static final int SCROLL_STATE_DRAGGING = RecyclerView.SCROLL_STATE_DRAGGING;
    public static final int SCROLL_STATE_SETTLING = RecyclerView.SCROLL_STATE_SETTLING;
    /**
     * Null until onAttach; this class does not reset it on detach.
     */
    protected Context mContext;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private LoadingPopWindow mLoading;
    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates without attaching, since the fragment manager adds the returned
        // view itself. On later calls the kept view may still sit in its old container, and a view
        // can have only one parent, so it is removed first or adding it again would throw.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            // initViews therefore runs once per fragment instance, not once per view creation.
            initViews(new ViewHolder(mRootView), mRootView);
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(ViewHolder holder, View rootView);

    public void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public void dispose() {
        mDisposables.clear();
    }

    public void showLoading() {
        dismissLoading();
        // Needs the fragment attached, since the popup is built from mContext.
        mLoading = new LoadingPopWindow(mContext);
        new XPopup.Builder(mContext).dismissOnTouchOutside(false).asCustom(mLoading).show();
    }

    public void dismissLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    /**
     * Does nothing when the fragment is not attached, so late callbacks can call it.
     */
    public void AlertToast(String message) {
        if (mContext != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isHaveUser() {
        return CommonUtil.isHaveUser(mContext);
    }

    public boolean isLoginUser() {
        return CommonUtil.isLoginUser(mContext);
    }

    /**
     * Cleanup is in onDestroy, not onDestroyView, so requests started for the kept view keep
     * running while it is detached.
     */
    @Override
    public void onDestroy() {
        dismissLoading();
        dispose();
        super.onDestroy();
    }
}
