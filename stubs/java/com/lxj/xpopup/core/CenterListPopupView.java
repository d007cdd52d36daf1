// Stand-in for XPopup's CenterListPopupView (com.lxj.xpopup.core): a centred list of choices.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView extends CenterPopupView {

    private final String title;
    private final String[] data;
    private final OnSelectListener listener;

    public CenterListPopupView(Context context, String title, String[] data, OnSelectListener listener) {
        super(context);
        this.title = title;
        this.data = data;
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Rows are built in code instead of from XPopup's list layout, so there are no icons,
        // dividers or checked item.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            list.addView(row(title, pad, true));
        }
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView item = row(data[i], pad, false);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelect(position, data[position]);
                    }
                    dismiss();
                }
            });
            list.addView(item);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        box.addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView row(String text, int pad, boolean bold) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(bold ? Color.BLACK : 0xFF333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, bold ? 17 : 15);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
