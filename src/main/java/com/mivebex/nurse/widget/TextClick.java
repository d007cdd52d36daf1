/*
 * Makes a run of text clickable: a tap calls clickToast on the DomoIml callback, and the isTrue
 * flag picks which of two colors the text is drawn in.
 */
package com.mivebex.nurse.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivebex.nurse.utils.interfaceIml.DomoIml;

public class TextClick extends ClickableSpan {

	public Context mContext;
	public DomoIml mSpannableInterFace;
	public boolean isTrue;

	public TextClick() {
	}

	public TextClick(DomoIml spannableInterFace) {
		this.mSpannableInterFace = spannableInterFace;
	}

	public TextClick(DomoIml spannableInterFace, boolean isTrue) {
		this.mSpannableInterFace = spannableInterFace;
		this.isTrue = isTrue;
	}

	// 点击时通知回调
	@Override
	public void onClick(View widget) {
		mSpannableInterFace.clickToast();
	}

	// 改变颜色
	@Override
	public void updateDrawState(TextPaint ds) {
		// Not calling super skips ClickableSpan's default link color and underline, so only this
		// color is applied: the first when isTrue is set, otherwise the second.
		ds.setColor(isTrue ? Color.parseColor("#6B400D") : Color
				.parseColor("#ef4d3f"));
	}

}
