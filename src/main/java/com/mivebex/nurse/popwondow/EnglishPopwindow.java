/*
 * Shows the material string, parsed as HTML by Html.fromHtml, in a bottom popup; a null material
 * shows as empty text.
 */
package com.mivebex.nurse.popwondow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.mivebex.nurse.R;

/**
 * 英语题的阅读材料
 */
public class EnglishPopwindow extends BottomPopupView {
    /**
     * Set in the constructor and read only in onCreate, so it cannot change after the popup is
     * built.
     */
    private final String material;

    public EnglishPopwindow(@NonNull Context context, String material) {
        super(context);
        this.material = material;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_english_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_material)).setText(Html.fromHtml(material == null ? "" : material));
    }
}
