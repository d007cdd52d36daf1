/*
 * Aliyun VOD player prepared listener, redeclaring onPrepared() without changes.
 */
package com.mivebex.nurse.utils.interfaceIml;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;

public interface MyPrepareListener extends IAliyunVodPlayer.OnPreparedListener {
    @Override
    void onPrepared();
}
