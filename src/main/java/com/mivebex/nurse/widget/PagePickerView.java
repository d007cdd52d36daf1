/*
 * A vertical white panel inflated from a layout that holds two LoopView wheels; the second wheel
 * is removed from view when only one is wanted. setData and setData2 pass item lists straight to
 * the first and second wheel, and the wheels are public fields, so selection and listeners are
 * handled on them directly.
 */
package com.mivebex.nurse.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.mivebex.nurse.R;

import java.util.ArrayList;

/**
 * 底部弹出的两级滚轮选择(如省/市), 带确定和取消按钮
 */
public class PagePickerView extends LinearLayout {

    public LoopView labelView;
    public LoopView labelView2;

    public PagePickerView(Context context, boolean twoWheels) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        inflate(context, R.layout.layout_page_picker_view, this);
        labelView = (LoopView) findViewById(R.id.page_picker_loop1);
        labelView2 = (LoopView) findViewById(R.id.page_picker_loop2);
        // GONE rather than INVISIBLE, so the hidden wheel takes up no space.
        labelView2.setVisibility(twoWheels ? View.VISIBLE : View.GONE);
    }

    public void setData(ArrayList<String> data) {
        labelView.setItems(data);
    }

    public void setData2(ArrayList<String> data) {
        labelView2.setItems(data);
    }
}
