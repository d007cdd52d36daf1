/*
 * Bottom popup that shows an editable note prefilled with the constructor's text. Its cancel
 * button only closes it, and its edit button notifies the NoteListener and then closes it.
 */
package com.mivebex.nurse.popwondow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.mivebex.nurse.R;
import com.mivebex.nurse.utils.interfaceIml.NoteListener;

public class NotePopWindow extends BottomPopupView  {
    private String content;
    private TextView popu_cancel,popu_edit;
    private EditText tv_note_content;
    public NotePopWindow(@NonNull Context context) {
        super(context);

    }

    public NotePopWindow(@NonNull Context context,String content) {
        super(context);
        this.content = content;

    }

    private NoteListener mNoteListener;

    public NoteListener getmNoteListener() {
        return mNoteListener;
    }

    public void setmNoteListener(NoteListener mNoteListener) {
        this.mNoteListener = mNoteListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        popu_cancel=(TextView) findViewById(R.id.popu_cancel);
        popu_edit=(TextView) findViewById(R.id.popu_edit);
        tv_note_content=(EditText) findViewById(R.id.tv_note_content);
        popu_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popu_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set through setmNoteListener before this button is tapped;
                // onDoClick runs before dismiss.
                mNoteListener.onDoClick();
                dismiss();
            }
        });
        // A null content, as left by the one-argument constructor, shows as an empty field.
        tv_note_content.setText(content == null ? "" : content);

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_note_pop;
    }


    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 85% of the window height, truncated to int; a 1920-pixel window gives
        // 1632.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }
}
