/*
 * Marks the stored mode's option as selected when the popup is created; a tap writes the chosen
 * value with SPUtils and closes the popup. Nothing is returned to the caller, so code that needs
 * the mode reads the preference again.
 */
package com.mivebex.nurse.popwondow;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.mivebex.nurse.R;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;

/**
 * 题单的做题模式：练习模式（做一题看一题的答案）或测试模式（交卷后看答案），存在 ConfigUtils.isceshitidan
 */
public class SelectModePop extends BottomPopupView {
    private final Activity activity;

    public SelectModePop(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_select_mode_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView practice = findViewById(R.id.tv_mode_practice);
        TextView test = findViewById(R.id.tv_mode_test);
        // The default false selects practice when nothing is stored; the cast expects a Boolean,
        // so a value of another type under this key throws ClassCastException.
        boolean testMode = (Boolean) SPUtils.get(activity, ConfigUtils.isceshitidan, false);
        (testMode ? test : practice).setSelected(true);
        practice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false);
            }
        });
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(true);
            }
        });
    }

    /**
     * The value is saved before dismiss, so it is already written when the popup closes.
     */
    private void choose(boolean testMode) {
        SPUtils.put(activity, ConfigUtils.isceshitidan, testMode);
        dismiss();
    }
}
