// Stand-in for Fragmentation's SupportHelper (cn.webdemo.com.supporfragment): soft input and the
// fragment transactions shared by SupportActivity and SupportFragment, on the support library.
package cn.webdemo.com.supporfragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.webdemo.com.supporfragment.base.SupportFragment;

public class SupportHelper {

    public static void showSoftInput(final EditText view) {
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T extends SupportFragment> T findFragment(FragmentManager fm, Class<T> cls) {
        return (T) fm.findFragmentByTag(cls.getName());
    }

    public static void loadRoot(FragmentManager fm, int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(fragments[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    public static void showHide(FragmentManager fm, Fragment show, Fragment hide) {
        if (show == hide) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction().show(show);
        if (hide != null) {
            ft.hide(hide);
        }
        ft.commitAllowingStateLoss();
    }
}
