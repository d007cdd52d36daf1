/*
 * Bottom popup that shows one question: fixed type text, a counter, the numbered title, an
 * optional title image and a list of sub-questions with their own images. The title image is first
 * loaded as a bitmap only to measure it, then loaded again at a size fitted to the screen width.
 * Dragging the abbr view feeds onTouch, which resizes bottom_sheet1 and copies its new height onto
 * view1 so the two stay equal.
 */
package com.mivebex.nurse.popwondow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lxj.xpopup.core.BottomPopupView;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;

import java.util.List;

public class OriginalQuestionPopWindow extends BottomPopupView implements View.OnTouchListener{
    private LinearLayout bottom_sheet1;
    private ListView listview;
    private CommAdapter<QuestionBean.DataBean.MinorTopic> adapter;
    private List<QuestionBean.DataBean.MinorTopic>sMinorTopic;
    private ImageView closes;
    private int YData;
    private int YData2;
    private View view1;
    private String title,counts,titleimg,tihao;
    private TextView questiontype,currenttxt,questiondetails_tv_childTitle;
    private ImageView titleimgs;
    private Context context;
    private ImageView abbr;
    public OriginalQuestionPopWindow(@NonNull Context context,String title, String titleimg, String tihao,String counts,List<QuestionBean.DataBean.MinorTopic>sMinorTopic) {
        super(context);
        this.sMinorTopic=sMinorTopic;
        this.title=title;
        this.counts=counts;
        this.context=context;
        this.titleimg=titleimg;
        this.tihao=tihao;

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        questiontype=(TextView) findViewById(R.id.questiontype);
        currenttxt=(TextView) findViewById(R.id.currenttxt);
        titleimgs=(ImageView) findViewById(R.id.titleimg);
        questiondetails_tv_childTitle=(TextView) findViewById(R.id.questiondetails_tv_childTitle);
        bottom_sheet1=(LinearLayout) findViewById(R.id.bottom_sheet1);
        closes=(ImageView) findViewById(R.id.closes) ;
        view1=findViewById(R.id.view1);
        abbr=(ImageView)findViewById(R.id.abbr);
        listview=(ListView) findViewById(R.id.listview) ;
        questiontype.setText("分析题");
        currenttxt.setText(""+counts);
        // The title line is the number, a dot and the title, for example "3.Title".
        questiondetails_tv_childTitle.setText(tihao+"."+title);
        closes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A null or empty URL hides the image view. Otherwise the view is shown and filled
        // asynchronously once Glide delivers the bitmap.
        if (titleimg==null||titleimg.equals("")){
            titleimgs.setVisibility(View.GONE);
        }else {
            titleimgs.setVisibility(View.VISIBLE);
            Glide.with(context).asBitmap().load(titleimg).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The target width is the screen width minus the view's horizontal padding,
                    // and the height keeps the bitmap's aspect ratio using integer math. An
                    // 800x600 bitmap on a 1080-wide screen with 20 padding per side gives width
                    // 1040 and height 600*1040/800 = 780.
                    int screenWidth = CommonUtil.getScreenWidth(context);
                    int screenWidth1 = screenWidth - titleimgs.getPaddingLeft() - titleimgs.getPaddingRight();
                    int height = resource.getHeight();
                    int width = resource.getWidth();
                    //计算出以重置尺寸大小
                    height = height * screenWidth1 / width;
                    // Heights above 4096 are set to 4090. A URL ending in .gif, in any letter
                    // case, is then reloaded as a GIF from the URL; any other image reuses the
                    // decoded bitmap with center crop.
                    if (height > 4096) {
                        height = 4090;
                    }
                    (titleimg.toUpperCase().endsWith(".GIF") ?
                            Glide.with(context).asGif().load(titleimg)
                                    .override(screenWidth1, height) :
                            Glide.with(context).load(resource)
                                    .override(screenWidth1, height)
                                    .optionalCenterCrop())
                            .into(titleimgs);
                }
            });
            titleimgs.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the popup's context to be an Activity, or the tap throws
                    // ClassCastException.
                    CommonUtil.showImag((Activity) context,titleimgs,titleimg);
                }
            });
        }
        // The popup itself is the touch listener, so touches on abbr go to onTouch below.
        abbr.setOnTouchListener(OriginalQuestionPopWindow.this); //设置拖动球的触摸事件
        // Each row puts the sub-question title in an EditText. Its image is shown only when
        // title_img is non-null and non-empty, and the image view is hidden otherwise.
        adapter = new CommAdapter<QuestionBean.DataBean.MinorTopic>(sMinorTopic, context, R.layout.item_ans) {
            @Override
            protected void convert(ViewHolder holder, QuestionBean.DataBean.MinorTopic item, int position) {
                EditText ansid=holder.getView(R.id.ansid);
                ImageView img= holder.getView(R.id.img);
                ansid.setText(item.getTitle());
                if (item!=null&&item.getTitle_img()!=null) {
                    if (!item.getTitle_img().equals("")){
                        img.setVisibility(View.VISIBLE);
                        Glide.with(context).load(item.getTitle_img()).into(img);
                    }else {
                        img.setVisibility(View.GONE);
                    }
                }else {
                    img.setVisibility(View.GONE);
                }

            }
        };
        listview.setAdapter(adapter);



    }




    //返回自定义弹窗的布局
    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_oriquestion_pop;
    }



    /**
     * Returning true consumes every event, which keeps MOVE events arriving after DOWN. The mask
     * strips the pointer index, so only plain DOWN and MOVE are handled.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {


        // The cast requires view1's parent to be a LinearLayout, as the cast at bottom_sheet1
        // requires a RelativeLayout parent.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view1.getLayoutParams();




        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                YData = (int) event.getY(); //获取按下初始位置的纵坐标
                break;
            // Each MOVE measures the distance from the DOWN position, not from the previous MOVE,
            // and applies it to the current height. Moves within 50 pixels either way change
            // nothing.
            case MotionEvent.ACTION_MOVE:
                YData2 = (int) event.getY(); //获取移动位置时的纵坐标
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom_sheet1
                        .getLayoutParams(); //获取到拖动View的参数
                if ((YData2 - YData) > 50) { //如果拖动的距离超过50就执行以下操作
                    // Dragging down shrinks the sheet with a floor of 100. From height 600, a
                    // 60-pixel drag gives 540; from 150 it gives 90, which is raised to 100.
                    if ((params.height - (YData2 - YData)) <= 100)
                        //如果执行完操作后的高度小于或等于100，就将高度设为100，并将其赋给拖动的View
                    {
                        params.height = 100;
                        bottom_sheet1.setLayoutParams(params);

                    } else
                    //当执行完操作后的高度大于100时，执行以下操作将执行完后的高度赋给拖动的View
                    {
                        params.height = params.height - (YData2 - YData);
                        bottom_sheet1.setLayoutParams(params);

                    }

                } else if ((YData - YData2) > 50)
                //当向上滑动时的高度大于50时，将其高度增加，并将其赋值给拖动的View
                {
                    // Dragging up grows the sheet with no upper bound here; from 540, an 80-pixel
                    // upward drag gives 620.
                    params.height = params.height + (YData - YData2);
                    bottom_sheet1.setLayoutParams(params);

                }

                // view1 takes the sheet's height after every MOVE, even when neither branch
                // changed it.
                params1.height = params.height;
                view1.setLayoutParams(params1);
                break;

        }

        return true;
    }






}
