/*
 * Centered popup whose only behavior is starting the AVLoadingIndicatorView from
 * layout_loadind_pop with smoothToShow.
 */
package com.mivebex.nurse.popwondow;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.wang.avi.AVLoadingIndicatorView;
import com.mivebex.nurse.R;

public class LoadingPopWindow extends CenterPopupView {
    public LoadingPopWindow(@NonNull Context context) {
        super(context);
    }

    AVLoadingIndicatorView indicator_container;
    @Override
    protected void onCreate() {
        super.onCreate();
        indicator_container=(AVLoadingIndicatorView) findViewById(R.id.indicator_container);
        // This runs in onCreate, after the base class has inflated the layout, so the indicator
        // view can be found.
        indicator_container.smoothToShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_loadind_pop;
    }

}
