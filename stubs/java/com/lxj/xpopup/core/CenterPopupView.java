// Stand-in for XPopup's CenterPopupView (com.lxj.xpopup.core): a popup centred on the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import com.lxj.xpopup.util.XPopupUtils;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams boxLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected int getMaxWidth() {
        // XPopup uses a builder-set maxWidth before this default.
        return (int) (XPopupUtils.getWindowWidth(getContext()) * .86f);
    }
}
