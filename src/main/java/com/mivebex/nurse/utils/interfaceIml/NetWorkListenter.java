/*
 * Extends the Aliyun player view's network listener and redeclares two boolean-state network
 * callbacks unchanged.
 */
package com.mivebex.nurse.utils.interfaceIml;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;

public interface NetWorkListenter extends AliyunVodPlayerView.OnNetWorkListtener {
    @Override
    void onNetWorkLisstener(boolean state);

    @Override
    void onNetWork2Lisstener(boolean state);
}
