/*
 * Builds one pager page per address in urls. An address ending in ".mp4", in any letter case, gets
 * an Aliyun player given the address as a local source; every other address becomes an ImageView
 * loaded by Glide. Each page is added to the container at full size and returned as its own key,
 * so isViewFromObject compares the view itself. destroyItem removes the page and destroys player
 * pages.
 */
package com.mivebex.nurse.activity.questionsheet.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.bumptech.glide.Glide;
import com.mivebex.nurse.R;

/**
 * 题目的图片和视频（media_img 逗号分隔的地址），一页一个：视频用播放器，其余用图片
 */
public class QuestionVideoViewpagerAdapter extends PagerAdapter {
    private final Context context;
    private final String[] urls;
    private final long questionId;
    private final int type;
    private final String moduleType;

    public QuestionVideoViewpagerAdapter(Context context, String[] urls, long questionId, int type, String moduleType) {
        this.context = context;
        this.urls = urls;
        this.questionId = questionId;
        this.type = type;
        this.moduleType = moduleType;
    }

    @Override
    public int getCount() {
        // urls must not be null; its length is the page count, and an empty array gives no pages.
        return urls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page;
        // Decided by the suffix alone. For example, "A.MP4" gets a player, while "a.mp4?x=1" does
        // not end in ".mp4" and is loaded as an image.
        if (urls[position].toLowerCase().endsWith(".mp4")) {
            AliyunVodPlayerView player = new AliyunVodPlayerView(context);
            AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
            builder.setSource(urls[position]);
            player.setLocalSource(builder.build());
            page = player;
        } else {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // FIT_CENTER shows the whole image inside the page, with a placeholder until Glide
            // finishes loading.
            Glide.with(context).load(urls[position]).placeholder(R.drawable.imgplacehodel_image).into(image);
            page = image;
        }
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Player pages are destroyed as the pager drops them, so each player's resources are
        // released and not just its view.
        if (object instanceof AliyunVodPlayerView) {
            ((AliyunVodPlayerView) object).onDestroy();
        }
    }
}
