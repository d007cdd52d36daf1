// Stand-in for Fragmentation's SupportFragment (cn.webdemo.com.supporfragment.base): child root
// fragments, show/hide, and onLazyInitView once when the fragment first becomes visible to the user
// (not hidden, user-visible hint set, parent visible, resumed or activity-created).
package cn.webdemo.com.supporfragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cn.webdemo.com.supporfragment.SupportHelper;

/**
 * Tracks whether the fragment is shown to the user and, on each change, calls onLazyInitView the
 * first time it turns visible, then onSupportVisible or onSupportInvisible, and passes the change
 * down to child SupportFragments; a child turns visible only while its parent is visible, but
 * every child is told when it turns invisible.
 */
public class SupportFragment extends Fragment {
    private boolean mSupportVisible;
    private boolean mLazyInited;
    private Bundle mSavedState;

    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        SupportHelper.loadRoot(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        SupportHelper.showHide(getChildFragmentManager(), showFragment, hideFragment);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedState = savedInstanceState;
        if (canBeVisible()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canBeVisible()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisible(canBeVisible());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisible(canBeVisible());
        }
    }

    private boolean canBeVisible() {
        Fragment parent = getParentFragment();
        return isAdded() && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).mSupportVisible);
    }

    private void dispatchVisible(boolean visible) {
        if (mSupportVisible == visible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInited) {
                mLazyInited = true;
                onLazyInitView(mSavedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (!isAdded()) {
            return;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                SupportFragment f = (SupportFragment) child;
                if (!visible || (f.isResumed() && f.canBeVisible())) {
                    f.dispatchVisible(visible);
                }
            }
        }
    }
}
