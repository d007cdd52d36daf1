/*
 * Single-method callback that receives a collection state as a String; implementers decide what
 * its values mean.
 */
package com.mivebex.nurse.activity.circle.iml;

/**
 * 帖子详情头部回调: 收藏状态
 */
public interface CircleListener {

    void mCollectStatus(String isCollect);
}
