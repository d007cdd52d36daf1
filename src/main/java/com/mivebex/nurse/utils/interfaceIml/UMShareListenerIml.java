/*
 * Extends the Umeng share listener and redeclares the start, result, error and cancel callbacks.
 * Each receives the SHARE_MEDIA value, and onError also receives a Throwable.
 */
package com.mivebex.nurse.utils.interfaceIml;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListenerIml extends UMShareListener {
    @Override
    void onStart(SHARE_MEDIA share_media);

    @Override
    void onResult(SHARE_MEDIA share_media);

    @Override
    void onError(SHARE_MEDIA share_media, Throwable throwable);

    @Override
    void onCancel(SHARE_MEDIA share_media);
}
