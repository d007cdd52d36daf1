/*
 * Shows a centered image popup with a close icon and a clickable image whose picture depends on a
 * type code and a ShareType code. onCreate resolves type, replacing 0 with a random value, and
 * sets the drawable. It then wires the image: when type is 4 a tap opens the store page for this
 * app, and every tap calls the ShareListener and dismisses. The listener must be set through
 * setmShareListener before the image is tapped, because it is called unconditionally.
 */
package com.mivebex.nurse.popwondow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.core.CenterPopupView;
import com.mivebex.nurse.R;

import java.util.Random;

public class ShareBoxPopWindow extends CenterPopupView {

    private ImageView img, close;
    private int type;
    private int ShareType;
    private ShareBoxPopWindow.ShareListener mShareListener;
    private Activity mActivity;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException here.
     * ShareType stays 0, which selects the else-branch images below.
     */
    public ShareBoxPopWindow(@NonNull Context context, int type) {
        super(context);
        this.type = type;
        this.mActivity = (Activity) context;
    }

    public ShareBoxPopWindow(@NonNull Context context, int type, int mShareType) {
        super(context);
        this.type = type;
        this.ShareType = mShareType;
        this.mActivity = (Activity) context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        img = (ImageView) findViewById(R.id.img);
        close = (ImageView) findViewById(R.id.close);

        if (type == 0) {
            // nextInt(3) yields 0, 1 or 2, so a random pick never reaches type 3 or 4. Types 0 and
            // 1 show the same images, which makes the qq drawables twice as likely as the weixin
            // ones.
            type = new Random().nextInt(3);
        }

        if (type == 0) {
            if (ShareType == 1) {
                img.setImageResource(R.drawable.qqcource);
            } else {
                img.setImageResource(R.drawable.qqchatgroup);
            }
        } else if (type == 1) {
            if (ShareType == 1) {
                img.setImageResource(R.drawable.qqcource);
            } else {
                img.setImageResource(R.drawable.qqchatgroup);
            }
        } else if (type == 2) {
            if (ShareType == 1) {
                img.setImageResource(R.drawable.weixincource);
            } else {
                img.setImageResource(R.drawable.wchatgroup);
            }
        } else if (type == 3) {
            if (ShareType == 1) {
                img.setImageResource(R.drawable.pengyouquancource);
            } else {
                img.setImageResource(R.drawable.wcircle);
            }
        } else if (type == 4) {
            // Type 4 ignores ShareType; any type above 4 or below 0 leaves the layout's own image
            // in place.
            img.setImageResource(R.drawable.yyscimg);
        }

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 4) {
                    // Any failure, such as no app handling market URIs, is swallowed, and the
                    // listener still runs afterward.
                    try {
                        Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                mShareListener.mShareDataListener();
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public ShareBoxPopWindow.ShareListener getmShareListener() {
        return mShareListener;
    }

    public void setmShareListener(ShareBoxPopWindow.ShareListener mShareListener) {
        this.mShareListener = mShareListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_sharebox_pop;
    }

    public interface ShareListener {
        void mShareDataListener();
    }
}
