/*
 * Centered two-button prompt. continute calls the EsReloadListener given to the constructor and
 * then dismisses, while cancle only dismisses. The text view is looked up but keeps whatever text
 * the layout gives it.
 */
package com.mivebex.nurse.popwondow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.mivebex.nurse.R;

public class EsReloadPopwindow extends CenterPopupView {
    public EsReloadListener mEsReloadListener;
    public EsReloadPopwindow(@NonNull Context context, EsReloadListener mEsReloadListener) {
        super(context);
        this.mEsReloadListener = mEsReloadListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_reload_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView text = (TextView) findViewById(R.id.text);
        TextView continute = (TextView) findViewById(R.id.continute);
        TextView cancle = (TextView) findViewById(R.id.cancle);
        continute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss; a null listener passed to the constructor
                // makes this tap throw before the prompt closes.
                mEsReloadListener.mEsReloadListtener();
                dismiss();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * A single no-argument callback, invoked only by the continute tap.
     */
    public interface EsReloadListener{
        void mEsReloadListtener();
    }


}
