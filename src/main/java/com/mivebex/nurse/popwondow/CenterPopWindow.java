/*
 * Centered confirm dialog that shows a message and forwards each of its two button taps to a
 * DialogListener, dismissing itself afterwards. The three-argument constructor switches the
 * buttons to save-mode labels. A listener has to be set through setmDialogListener before either
 * button is tapped.
 */
package com.mivebex.nurse.popwondow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.mivebex.nurse.R;
import com.mivebex.nurse.utils.interfaceIml.DialogListener;

public class CenterPopWindow extends CenterPopupView {
    public TextView centerview;
    public TextView cancelbtn;
    public TextView okbtn;
    public String content;
    public DialogListener mDialogListener;
    // 按钮显示为"保存"/"取消保存"
    private boolean isSaveMode;

    public DialogListener getmDialogListener() {
        return mDialogListener;
    }

    public void setmDialogListener(DialogListener mDialogListener) {
        this.mDialogListener = mDialogListener;
    }

    public CenterPopWindow(@NonNull Context context) {
        super(context);
    }

    public CenterPopWindow(@NonNull Context context,String content) {
        super(context);
        this.content = content;
    }
    /**
     * Only the choice of this constructor matters: whatever flag is passed, save mode is turned
     * on.
     */
    public CenterPopWindow(@NonNull Context context,String content,int flag) {
        super(context);
        this.content = content;
        this.isSaveMode = true;
    }




    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_center_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        centerview = (TextView) findViewById(R.id.centerview);
        cancelbtn = (TextView) findViewById(R.id.cancelbtn);
        okbtn = (TextView) findViewById(R.id.okbtn);
        // The labels are replaced only in save mode, so the other constructors keep the texts set
        // in the layout.
        if (isSaveMode) {
            okbtn.setText("保存");
            cancelbtn.setText("取消保存");
        }
        centerview.setText(this.content);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before dismiss, and an unset listener makes this tap
                // throw a NullPointerException before the dialog closes.
                mDialogListener.cancleClick();
                dismiss();
            }
        });
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogListener.okClick();
                dismiss();
            }
        });

    }
}
