// Stand-in for Fragmentation's SupportActivity/SwipeBackActivity (cn.webdemo.com.supporfragment.base):
// root fragments by class-name tag, show/hide and the back hook, on AppCompatActivity. No swipe-back.
package cn.webdemo.com.supporfragment.base;

import android.support.v7.app.AppCompatActivity;

import cn.webdemo.com.supporfragment.SupportHelper;
import cn.webdemo.com.supporfragment.anim.FragmentAnimator;

/**
 * Fragment calls go to SupportHelper on the support fragment manager; setSwipeBackEnable does
 * nothing here, unlike Fragmentation's SwipeBackActivity, which turns edge swipe-back on or off.
 */
public class SupportActivity extends AppCompatActivity {

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        SupportHelper.loadRoot(getSupportFragmentManager(), containerId, 0, toFragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        SupportHelper.loadRoot(getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        SupportHelper.showHide(getSupportFragmentManager(), showFragment, hideFragment);
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public void setSwipeBackEnable(boolean enable) {
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
