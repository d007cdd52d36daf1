/*
 * Draws a text view on top of a filled rounded rectangle. The rectangle's color comes from the
 * TextViewBorder attribute or from setBorderColor. onDraw reuses the paint built in the
 * constructor, drawing the rectangle before the superclass draws the text, and draws nothing when
 * the text is empty.
 */
package com.mivebex.nurse.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivebex.nurse.R;

@SuppressLint("AppCompatCustomView")
public class TextViewBackGroup extends TextView {

	private final static int STROKE_WIDTH = 2;
	private int borderCol;
	private Paint borderPaint;

	public TextViewBackGroup(Context context) {
		this(context, null);
	}

	public TextViewBackGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获取自定义属性:借助TypedArray这个数组
		// 取出所有属性
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.TextViewBorder, 0, 0);
		try {
			// 获取自定义属性值，第二个参数0是默认值
			borderCol = array.getInteger(0, 0);
		} finally {// 无论是否出现异常，finally中的代码都会执行
			array.recycle();
		}
		// 4.别停，我们还需要一个画笔来画这个边框，实例化
		borderPaint = new Paint();
		// FILL_AND_STROKE also fills the interior, so the color covers the whole background rather
		// than only an outline.
		borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		borderPaint.setStrokeWidth(STROKE_WIDTH);// 设置画笔的宽度
		// 去除毛边
		borderPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getText().toString().length() == 0) {
			return;
		}
		// 1.设置画笔颜色（就是我们之前自定义的那个边框颜色值）
		borderPaint.setColor(borderCol);

		// 2.画边框
		int width = getMeasuredWidth();// 获取视图的宽度
		int height = getMeasuredHeight();// 获取视图的高度
		// Each edge is inset by STROKE_WIDTH to keep the stroke inside the view; a 100 by 40 view
		// gives a rectangle from (2,2) to (98,38).
		RectF rect = new RectF(STROKE_WIDTH, STROKE_WIDTH, width - STROKE_WIDTH, height - STROKE_WIDTH);
		// 3.调用drawRoundRect()画带边框的圆角矩形
		canvas.drawRoundRect(rect, 5, 5, borderPaint);

		// 在背景之上绘制文字
		super.onDraw(canvas);
	}

	/**
	 * 获取当前的边框颜色
	 *
	 */
	public int getBordderColor() {
		return borderCol;
	}

	/**
	 * 设置边框颜色，调用invalidate()使重新调用onDraw()重绘，以此实现颜色的变化
	 *
	 */
	public void setBorderColor(int borderCol) {
		this.borderCol = borderCol;
		invalidate();
		requestLayout();
	}
}
