// Stand-in for the Aliyun player view (com.aliyun.vodplayerview.widget): the video service is not rebuilt here, so it is a black box that plays nothing and reports nothing; it keeps the AliyunVidSts or AliyunLocalSource it was handed.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

/**
 * Apart from keeping the video source, every method here does nothing, unlike the Aliyun view,
 * which plays the video and calls its listeners.
 */
public class AliyunVodPlayerView extends FrameLayout {
    private AliyunVidSts vidSts;
    private AliyunLocalSource localSource;

    public enum Theme {
        Red
    }

    public interface OnNetWorkListtener {
        void onNetWorkLisstener(boolean state);

        void onNetWork2Lisstener(boolean state);
    }

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    public void setTheme(Theme theme) {
    }

    public void setCirclePlay(boolean circlePlay) {
    }

    /**
     * The listener is ignored, so onPrepared is never called, unlike the Aliyun view, which calls
     * it once the video is prepared.
     */
    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
    }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener listener) {
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener listener) {
    }

    public void setOnNetWorkListtener(OnNetWorkListtener listener) {
    }

    public void enableNativeLog() {
    }

    public void setVidSts(AliyunVidSts vidSts) {
        this.vidSts = vidSts;
    }

    public AliyunVidSts getVidSts() {
        return vidSts;
    }

    public void setLocalSource(AliyunLocalSource localSource) {
        this.localSource = localSource;
    }

    public void start() {
    }

    public void pause() {
    }

    public void setBuyTrue(boolean buy) {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
