/*
 * Bottom popup that shows layout_questlist_pop, which getImplLayoutId supplies for the base class
 * to inflate. onCreate only looks up the gridView1 grid after the base setup.
 */
package com.mivebex.nurse.popwondow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.GridView;

import com.lxj.xpopup.core.BottomPopupView;
import com.mivebex.nurse.R;

public class QuestionListPopWindow extends BottomPopupView {
    public QuestionListPopWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        GridView gridView=(GridView) findViewById(R.id.gridView1);

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_questlist_pop;
    }
}
