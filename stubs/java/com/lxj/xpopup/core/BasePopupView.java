// Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core): a dimmed full-screen layer added to the activity's decor view, holding the inflated getImplLayoutId() in a box placed by the subclass.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    protected final FrameLayout box;
    private boolean dismissOnBackPressed = true;
    private boolean dismissOnTouchOutside = true;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        box = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(limit(widthSpec, BasePopupView.this.getMaxWidth()),
                        limit(heightSpec, BasePopupView.this.getMaxHeight()));
            }
        };
        box.setClickable(true);
        addView(box, boxLayoutParams());
        setBackgroundColor(0x80000000);
        setFocusableInTouchMode(true);
    }

    private static int limit(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int mode = MeasureSpec.getMode(spec);
        int size = mode == MeasureSpec.UNSPECIFIED ? max : Math.min(max, MeasureSpec.getSize(spec));
        return MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.EXACTLY ? mode : MeasureSpec.AT_MOST);
    }

    /**
     * moveUpToKeyboard and enableDrag are ignored here, while XPopup uses them to lift the popup
     * above the keyboard and to allow dragging it.
     */
    public void setOptions(boolean backDismiss, boolean outsideDismiss, boolean moveUpToKeyboard, boolean enableDrag) {
        dismissOnBackPressed = backDismiss;
        dismissOnTouchOutside = outsideDismiss;
    }

    protected abstract LayoutParams boxLayoutParams();

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onDismiss() {
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * Attaches without any opening animation, while XPopup animates a popup in when showing it.
     */
    public BasePopupView show() {
        if (showing) {
            return this;
        }
        showing = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                attach();
            }
        });
        return this;
    }

    private void attach() {
        Activity activity = findActivity(getContext());
        if (!showing || activity == null || activity.isFinishing() || getParent() != null) {
            return;
        }
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), box, true);
            }
            onCreate();
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Removes the view at once with no closing animation, while XPopup animates the popup out
     * before removing it and calling onDismiss.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && dismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && dismissOnTouchOutside) {
            Rect rect = new Rect();
            box.getHitRect(rect);
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return true;
    }
}
