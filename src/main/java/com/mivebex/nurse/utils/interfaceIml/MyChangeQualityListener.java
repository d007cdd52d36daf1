/*
 * Extends the Aliyun VOD player's quality-change listener and redeclares its fail and success
 * callbacks unchanged.
 */
package com.mivebex.nurse.utils.interfaceIml;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;

public interface MyChangeQualityListener extends IAliyunVodPlayer.OnChangeQualityListener {
    @Override
    void onChangeQualityFail(int i, String s);

    @Override
    void onChangeQualitySuccess(String s);
}
