/*
 * Shows the reference explanation for one sub-question next to the user's own answer text and
 * answer images, and lists its scoring points. Everything comes from the "model" argument. The
 * explanation image is first decoded as a bitmap to learn its size, then loaded again at the
 * card's inner width, as an animated GIF when the URL ends in .gif. The answer images become
 * fixed-size thumbnails, and each thumbnail opens a full-size viewer when tapped.
 */
package com.mivebex.nurse.activity.Subjective.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.ViewHolder;
import com.mivebex.nurse.bean.EvaluateBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.provider.EvaluateProvider;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.glideUtil.GlideImageView;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;
import com.mivebex.nurse.utils.recyclerview.layoutmanager.SpeedyLinearLayoutManager;

/**
 * 描述 我的解析
 */

public class EvaluateFragment extends BaseFragment {

    public RecyclerView recycle;
    public EditText bzjx;
    public EditText mejx;
    public ImageView explainimg;
    public CardView cardviewid;
    public LinearLayout contentimg;
    public HeaderFooterAdapter mAdapter;
    /**
     * Must arrive through the "model" argument; every view in initViews is filled from it.
     */
    public QuestionBean.DataBean.MinorTopic mMinorTopic;
    /**
     * Read from the arguments but not used anywhere else here.
     */
    public String question_id;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluate;
    }


    @Override
    protected void initViews(ViewHolder holder, View view) {
        recycle = (RecyclerView) holder.get(R.id.recycle);
        bzjx = (EditText) holder.get(R.id.bzjx);
        mejx = (EditText) holder.get(R.id.mejx);
        explainimg = (ImageView) holder.get(R.id.explainimg);
        cardviewid = (CardView) holder.get(R.id.cardviewid);
        contentimg = (LinearLayout) holder.get(R.id.contentimg);
        mMinorTopic = (QuestionBean.DataBean.MinorTopic) getArguments().getSerializable("model");
        question_id = getArguments().getString("questionId");
        //参考解析
        bzjx.setText(mMinorTopic.getExplain());
        //我的解析
        mejx.setText(mMinorTopic.getContent());
        //解析图片
        Glide.with(this).asBitmap().load(mMinorTopic.getExplain_img())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // Fits the image to the screen width minus the card's padding and keeps
                        // its aspect ratio; for example, a 1000×2000 bitmap at a width of 700
                        // gives a height of 1400.
                        int width = CommonUtil.getScreenWidth(EvaluateFragment.this.getActivity()) - cardviewid.getPaddingLeft() - cardviewid.getPaddingRight();
                        int height = bitmap.getHeight() * width / bitmap.getWidth();
                        // Any height above 4096 is set to 4090, keeping the view inside that size
                        // limit.
                        if (height > 4096) {
                            height = 4096 - 6;
                        }
                        RequestBuilder drawableRequestBuilder = null;
                        // The URL suffix is checked without regard to case; a GIF is reloaded as a
                        // GIF so it animates, and any other image reuses the decoded bitmap with
                        // center crop at the computed size.
                        if (mMinorTopic.getExplain_img().toUpperCase().endsWith(".GIF")) {
                            drawableRequestBuilder = Glide.with((Context) mContext).asGif().load(mMinorTopic.getExplain_img()).override(width, height);
                        } else {
                            drawableRequestBuilder = (RequestBuilder) ((RequestBuilder) Glide.with((Context) mContext).load(bitmap).override(width, height)).optionalCenterCrop();
                        }
                        drawableRequestBuilder.into(explainimg);
                    }
                });
        explainimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the explanation image in a full-size viewer, starting from the tapped
                // view.
                CommonUtil.showImag(getActivity(), explainimg, mMinorTopic.getExplain_img());
            }
        });
        //我的解析多张图片
        if (mMinorTopic.getImgs() != null && mMinorTopic.getImgs().size() > 0) {
            // Each answer image is a 100dp square with a 10dp right gap, except the last one, so
            // the row has no trailing gap.
            for (int i = 0; i < mMinorTopic.getImgs().size(); i++) {
                final GlideImageView img = (GlideImageView) getLayoutInflater().inflate(R.layout.layout_item_img, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(mContext, 100), CommonUtil.dip2px(mContext, 100));
                if (i != mMinorTopic.getImgs().size() - 1) {
                    layoutParams.setMargins(0, 0, CommonUtil.dip2px(mContext, 10), 0);
                }
                img.setLayoutParams(layoutParams);
                img.load(mMinorTopic.getImgs().get(i));
                // The index is copied into a final variable so each click listener opens its own
                // image.
                final int finalI = i;
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtil.showImag(getActivity(), img, mMinorTopic.getImgs().get(finalI));
                    }
                });
                contentimg.addView(img);
            }
        }
        //要点列表
        recycle.setLayoutManager(new SpeedyLinearLayoutManager(mContext));
        recycle.setHasFixedSize(true);
        recycle.setNestedScrollingEnabled(false);
        mAdapter = new HeaderFooterAdapter();
        // Links the point bean type to EvaluateProvider, so every element of getPoints is drawn by
        // that provider.
        mAdapter.register(EvaluateBean.DataBean.ScorePointsBean.PointsBean.class, new EvaluateProvider(getActivity()));
        //要点得分点
        recycle.setAdapter(mAdapter);
        // Clears the adapter before adding, so the list shows exactly this sub-question's points.
        mAdapter.clearDatas();
        mAdapter.addDatas(mMinorTopic.getPoints());
    }

}
