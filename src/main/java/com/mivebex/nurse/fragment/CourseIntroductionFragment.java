/*
 * Inflates a layout and loads the url string from the fragment's arguments into its WebView.
 */
package com.mivebex.nurse.fragment;

import android.view.View;
import android.webkit.WebView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.ViewHolder;

/**
 * 课程介绍：显示参数 url 的网页
 */
public class CourseIntroductionFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_introduction;
    }

    @Override
    protected void initViews(ViewHolder holder, View rootView) {
        WebView webView = holder.get(R.id.webview);
        // Needs an arguments Bundle set before the views are built; without one, getArguments()
        // returns null and this line throws.
        webView.loadUrl(getArguments().getString("url"));
    }
}
