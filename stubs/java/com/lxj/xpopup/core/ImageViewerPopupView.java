// Stand-in for XPopup's ImageViewerPopupView (com.lxj.xpopup.core): full-screen pager of images loaded through the caller's XPopupImageLoader; a tap closes it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {

    private final XPopupImageLoader loader;
    private final List<Object> urls = new ArrayList<>();
    private int position;

    public ImageViewerPopupView(Context context, XPopupImageLoader loader) {
        super(context);
        this.loader = loader;
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected LayoutParams boxLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public ImageViewerPopupView setImageUrls(List<?> list) {
        urls.clear();
        urls.addAll(list);
        return this;
    }

    /**
     * Only the position is kept and the source view is ignored, so there is no transition from it,
     * unlike XPopup, which animates the image out of srcView.
     */
    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.position = position;
        return this;
    }

    public ImageViewerPopupView setSingleSrcView(ImageView srcView, Object url) {
        setImageUrls(Collections.singletonList(url));
        return setSrcView(srcView, 0);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int i) {
                // A plain ImageView, without the pinch zoom of XPopup's image viewer.
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                container.addView(image);
                if (loader != null) {
                    loader.loadImage(i, urls.get(i), image);
                }
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int i, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(Math.max(0, Math.min(position, urls.size() - 1)));
        box.addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
