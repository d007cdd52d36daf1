// Stand-in for XPopup (com.lxj.xpopup): a builder that shows popup views over the activity.
package com.lxj.xpopup;

import android.content.Context;
import android.widget.ImageView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterListPopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.Collections;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean dismissOnBackPressed = true;
        private boolean dismissOnTouchOutside = true;
        private boolean moveUpToKeyboard = true;
        private boolean enableDrag = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(boolean value) {
            dismissOnBackPressed = value;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean value) {
            dismissOnTouchOutside = value;
            return this;
        }

        public Builder moveUpToKeyboard(boolean value) {
            moveUpToKeyboard = value;
            return this;
        }

        public Builder enableDrag(boolean value) {
            enableDrag = value;
            return this;
        }

        /**
         * Passes all four options, but BasePopupView here applies only the back-press and
         * outside-touch ones, so moving up for the keyboard and dragging do nothing, unlike
         * XPopup.
         */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setOptions(dismissOnBackPressed, dismissOnTouchOutside, moveUpToKeyboard, enableDrag);
            return popupView;
        }

        public CenterListPopupView asCenterList(String title, String[] data, OnSelectListener listener) {
            CenterListPopupView popupView = new CenterListPopupView(context, title, data, listener);
            asCustom(popupView);
            return popupView;
        }

        public ImageViewerPopupView asImageViewer(ImageView srcView, Object url, XPopupImageLoader loader) {
            ImageViewerPopupView popupView = new ImageViewerPopupView(context, loader);
            popupView.setImageUrls(Collections.singletonList(url)).setSrcView(srcView, 0);
            asCustom(popupView);
            return popupView;
        }
    }
}
