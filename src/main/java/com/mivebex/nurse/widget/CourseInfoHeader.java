package com.mivebex.nurse.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;

/**
 * 直播回放评论页的头部：课程的播放器（obj_id 为课程 id）
 */
public class CourseInfoHeader extends RelativeLayout {
    public static AliyunVodPlayerView aliplayer;
    private String obj_id;

    public CourseInfoHeader(Context context) {
        this(context, null);
    }

    public CourseInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        aliplayer = new AliyunVodPlayerView(context);
        addView(aliplayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (200 * context.getResources().getDisplayMetrics().density)));
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }
}
