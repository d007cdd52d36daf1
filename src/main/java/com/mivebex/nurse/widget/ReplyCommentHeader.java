/*
 * Builds the header row shown above a reply thread by inflating a layout into itself and filling
 * it from a ReplyCommentBean: avatar, name, school and time, expandable text, an optional image,
 * and vote and reply counters. The constructor stores the bean and ids and computes parentWidth,
 * then calls initView, which must run after parentWidth is set because the image sizing reads it.
 * Support and oppose clicks report to the CommentListenter, change the bean's flags and counts in
 * place, rewrite the labels and call change to recolor both. Taps on the avatar, name and reply
 * button open other activities through the Activity passed in.
 */
package com.mivebex.nurse.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.PublicCommentActivity;
import com.mivebex.nurse.activity.UserCommentInfoActivity;
import com.mivebex.nurse.bean.ReplyCommentBean;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ScreenUtil;
import com.mivebex.nurse.utils.comment.iml.CommentListenter;
import com.mivebex.nurse.utils.comment.view.MyExpendView;

public class ReplyCommentHeader extends RelativeLayout {

    /**
     * Root returned by inflate; because the layout is inflated with this as root and attached, it
     * refers to this view itself, and initView finds every child through it.
     */
    private View view;
    /**
     * Activity used for Glide loads, for resources and to start the profile and reply activities.
     */
    public Activity mContext;
    /**
     * Shared mutable state: the click handlers change its flags and counts directly, so whoever
     * holds the bean sees the new support and oppose values, and the expand listener stores the
     * open state here too.
     */
    private ReplyCommentBean replyCommentBean;
    /**
     * Receives image taps and vote changes; must be set through setmCommentListenter before any of
     * those clicks, since the handlers call it without a check.
     */
    private CommentListenter mCommentListenter;
    private TextView tv_support;
    private TextView tv_oppose;
    /**
     * Passed unchanged to both vote callbacks and to the reply screen.
     */
    private String obj_id;
    private String module_type;
    /**
     * Width budget for the thumbnail, the screen width less twice the
     * ScreenUtil.getDpByPx(mContext, 120) value; with a 1080-wide screen and a value of 300 it is
     * 480.
     */
    private int parentWidth;

    public CommentListenter getmCommentListenter() {
        return mCommentListenter;
    }

    public void setmCommentListenter(CommentListenter mCommentListenter) {
        this.mCommentListenter = mCommentListenter;
    }


    /**
     * parentWidth is computed before initView because the image callback sizes the thumbnail from
     * it.
     */
    public ReplyCommentHeader(Activity context, ReplyCommentBean replyCommentBean, String module_type, String obj_id) {
        super(context);
        this.mContext=context;
        this.replyCommentBean=replyCommentBean;
        this.obj_id=obj_id;
        this.module_type=module_type;
        parentWidth = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getDpByPx(mContext, 120)*2;
        view=LayoutInflater.from(context).inflate(R.layout.layout_reply_header_item,this);
        initView();
    }

    /**
     * Binds every child view from the bean and installs all click handlers; it runs once from the
     * constructor, so calling it again would reload images and replace the listeners.
     */
    public void initView() {
        CircleImageView commentList_item_userIcon= (CircleImageView) view.findViewById(R.id.commentList_item_userIcon);
        CircleImageView jiav= view.findViewById(R.id.jiav);
        TextView commentList_item_tv_userName= (TextView) view.findViewById(R.id.commentList_item_tv_userName);
        TextView commentList_item_tv_school= (TextView) view.findViewById(R.id.commentList_item_tv_school);
        MyExpendView myexptervew =  view.findViewById(R.id.myexptervew);
        RatioImageView commentimg= (RatioImageView) view.findViewById(R.id.commentimg);
        tv_support= (TextView) view.findViewById(R.id.tv_support);
        tv_oppose= (TextView) view.findViewById(R.id.tv_oppose);
        TextView tv_reply= (TextView) view.findViewById(R.id.tv_reply);
        // Avatar and name both open the author's profile, passing the user id as a string extra.
        Glide.with(mContext).load(replyCommentBean.getHeader()).into(commentList_item_userIcon);
        commentList_item_userIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(mContext, UserCommentInfoActivity.class);
                intent.putExtra("user_id",replyCommentBean.getUser_id()+"");
                mContext.startActivity(intent);
            }
        });

        commentList_item_tv_userName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(mContext, UserCommentInfoActivity.class);
                intent.putExtra("user_id",replyCommentBean.getUser_id()+"");
                mContext.startActivity(intent);
            }
        });
        commentList_item_tv_userName.setText(replyCommentBean.getNickname());
        // user_identity_color must be a string Color.parseColor accepts, such as "#RRGGBB".
        commentList_item_tv_userName.setTextColor(Color.parseColor(replyCommentBean.getUser_identity_color()));
        commentList_item_tv_school.setText(replyCommentBean.getSchool() + " " + replyCommentBean.getTime());
        myexptervew.setIs_del(myexptervew.getIs_del());
        // The bean's open flag restores the expanded or collapsed state, and the listener below
        // writes each change back so the state survives a rebind.
        myexptervew.setText(replyCommentBean.getContent(), replyCommentBean.isOpen());
        myexptervew.setListener(new MyExpendView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(boolean isExpanded) {
                 replyCommentBean.setOpen(isExpanded);
            }

            @Override
            public void onClickStateChange(View view) {

            }
        });
        // The image view is shown only for a non-null, non-empty url; otherwise it is hidden.
        if (replyCommentBean.getImgurl()!=null&&!replyCommentBean.getImgurl().equals("")){
            commentimg.setVisibility(VISIBLE);
            commentimg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the url and the thumbnail view to the listener's disImageLoader.
                    mCommentListenter.disImageLoader(replyCommentBean.getImgurl(), commentimg);
                }
            });
            // The bitmap is loaded first to learn its real size, then loaded again with an
            // override size so the thumbnail takes one of a few fixed shapes.
            Glide.with(mContext).asBitmap().load(replyCommentBean.getImgurl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        float imageWidth = resource.getWidth();
                        float imageHeight = resource.getHeight();

                        //* 如果图片长度大于等于宽度的2倍 显示的示例图可以按照1:2的比例显示
                        //* 如果图片宽度大于图片高度的2倍 显示的示例图按照 2:1的比列显示

                        //* 如果图片的宽度大于高度并且宽度是高度的2倍以内的，显示的示例图按照5:4或5:3的比例显示

                        //* 如果图片高度大于等于宽度并且高度是宽度的2倍以内的，显示的示例图按照原图比例显示


                        float width, height;
                        // parentWidth is an int, so the divisions by 3, 5 and 2 truncate before
                        // scaling. With parentWidth 480, a 100x250 image (at least twice as tall
                        // as wide) becomes 160x320.
                        if (imageHeight >= imageWidth * 2) {

                            width = parentWidth / 3;
                            height = 2 * width;
                        } else if (imageHeight < imageWidth) {
                            // A 300x100 image, at least twice as wide as tall, becomes 320x160.
                            if (imageWidth >= imageHeight * 2) {

                                width = 2 * parentWidth / 3;
                                height = width / 2;
                            } else {
                                // Wider but under double: a ratio up to 1.1, such as 105x100,
                                // gives 288x230.4 (5:4); 120x100, ratio 1.2, gives 288x172.8
                                // (5:3).
                                if (imageWidth / imageHeight <= 1.1) {
                                    width = parentWidth / 5 * 3;
                                    height = 4 * width / 5;
                                } else {
                                    width = parentWidth / 5 * 3;
                                    height = 3 * width / 5;
                                }

                            }
                        } else {
                            // Height at least equal to width but under double keeps the source
                            // ratio at a width of 190 for parentWidth 480, so 100x150 becomes
                            // 190x285.
                            width = parentWidth / 2 - 50;
                            height = imageHeight * width / imageWidth;
                        }

                        //调用方法，放到imageview上
                        Glide.with(mContext)
                                .load(resource)
                                .override((int) width, (int) height)
                                .optionalCenterCrop()
                                .into(commentimg);

                    }
                }
            });
        }else{
            commentimg.setVisibility(GONE);
        }
        // Colors the counters from the initial counts before the labels are written.
        change();

        // Each label shows the count with a "done" prefix when its flag is "1", so "已赞同(5)" versus
        // "赞同(5)"; flags and counts must be non-null.
        tv_support.setText(replyCommentBean.getIsparse().equals("1") ?  "已赞同(" + replyCommentBean.getParsenum() + ")" : "赞同(" + replyCommentBean.getParsenum() + ")");
        tv_oppose.setText(replyCommentBean.getIs_fandui().equals("1") ?  "已反对(" + replyCommentBean.getFanfuinum() + ")" : "反对(" + replyCommentBean.getFanfuinum() + ")");
        // Identity "1" shows the badge icon beside the avatar.
        if (replyCommentBean.getUser_identity().equals("1")) {
            jiav.setVisibility(VISIBLE);
        } else {
            jiav.setVisibility(GONE);
        }
        // A zero reply count shows a bare "回复" with transparent background and fixed padding; any
        // other count shows "N 回复" on a gray rounded background.
        if (replyCommentBean.getReplynum().trim().equals("0")) {
            tv_reply.setTextColor(mContext.getResources().getColor(R.color.loginuserhint));
            tv_reply.setText("回复");
            tv_reply.setBackgroundResource(R.color.transparent);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_reply.setPadding(0, 10, 0, 10);
            tv_reply.setLayoutParams(layoutParams);
        } else {
            tv_reply.setTextColor(mContext.getResources().getColor(R.color.font_back));
            tv_reply.setBackgroundResource(R.drawable.gray_round_bg);
            tv_reply.setText(replyCommentBean.getReplynum() + " 回复");
        }

        tv_support.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Support and oppose are exclusive: while opposed, a support tap does nothing
                // until the opposition is cancelled.
                if (replyCommentBean.getIs_fandui().equals("1")){

                }else {
                    if (replyCommentBean.getIsparse().equals("1")) {
                        // Cancelling support: the listener is told with "0" first, then the flag
                        // and count change locally without waiting for any result.
                        mCommentListenter.agreeithOrcancelAapproval(replyCommentBean.getId(), "0", obj_id);
                        replyCommentBean.setIsparse("0");
                        String parsenum = "";
                        try {
                            parsenum = replyCommentBean.getParsenum();
                            if (TextUtils.isEmpty(parsenum)) {
                                parsenum = "0";
                            }
                            // A count of "0" or an empty one stays 0, so the count never goes
                            // below zero; "5" becomes "4".
                            if (parsenum.trim().equals("0")) {
                                replyCommentBean.setParsenum("0");
                            } else {
                                replyCommentBean.setParsenum(Integer.parseInt(parsenum) - 1 + "");
                            }
                            tv_support.setText(replyCommentBean.getIsparse().equals("1") ?  "已赞同(" + replyCommentBean.getParsenum() + ")" : "赞同(" + replyCommentBean.getParsenum() + ")");
                        } catch (Exception e) {

                        }
                    } else {
                        // Adding support shows a pop on the view, reports "1", sets the flag and
                        // adds one, so an empty count becomes "1" and "5" becomes "6".
                        CommonUtil.Toast_pop(tv_support,0);
                        mCommentListenter.agreeithOrcancelAapproval(replyCommentBean.getId(), "1", obj_id);
                        replyCommentBean.setIsparse("1");
                        String parsenum = "";
                        try {
                            parsenum = replyCommentBean.getParsenum();
                            if (TextUtils.isEmpty(parsenum)) {
                                parsenum = "0";
                            }
                            replyCommentBean.setParsenum(Integer.parseInt(parsenum) + 1 + "");
                            tv_support.setText(replyCommentBean.getIsparse().equals("1") ? "已赞同(" + replyCommentBean.getParsenum() + ")" : "赞同(" + replyCommentBean.getParsenum() + ")");
                        } catch (Exception e) {

                        }
                    }
                    // Recolors after either branch, since one count has changed.
                    change();
                }
            }
        });
        tv_oppose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the support handler: oppose taps are ignored while the reply is
                // supported.
                if (replyCommentBean.getIsparse().equals("1")){

                }else {
                    if (replyCommentBean.getIs_fandui().equals("1")) {
                        // Cancelling opposition reports "0" and decrements fanfuinum, clamped at
                        // zero as for support.
                        mCommentListenter.OppositionAndCancelobjections(replyCommentBean.getId(), "0", obj_id);
                        replyCommentBean.setIs_fandui("0");
                        String parsenum = "";
                        try {
                            parsenum = replyCommentBean.getFanfuinum();
                            if (TextUtils.isEmpty(parsenum)) {
                                parsenum = "0";
                            }
                            if (parsenum.trim().equals("0")) {
                                replyCommentBean.setFanfuinum("0");
                            } else {
                                replyCommentBean.setFanfuinum(Integer.parseInt(parsenum) - 1 + "");
                            }
                            tv_oppose.setText(replyCommentBean.getIs_fandui().equals("1") ?  "已反对(" + replyCommentBean.getFanfuinum() + ")" : "反对(" + replyCommentBean.getFanfuinum() + ")");
                        } catch (Exception e) {

                        }

                    } else {
                        // Adding opposition passes 1 to Toast_pop where support passes 0, then
                        // reports "1" and increments the count.
                        CommonUtil.Toast_pop(tv_oppose,1);
                        mCommentListenter.OppositionAndCancelobjections(replyCommentBean.getId(), "1", obj_id);
                        replyCommentBean.setIs_fandui("1");
                        String parsenum = "";
                        try {
                            parsenum = replyCommentBean.getFanfuinum();
                            if (TextUtils.isEmpty(parsenum)) {
                                parsenum = "0";
                            }
                            replyCommentBean.setFanfuinum(Integer.parseInt(parsenum) + 1 + "");
                            tv_oppose.setText(replyCommentBean.getIs_fandui().equals("1") ?  "已反对(" + replyCommentBean.getFanfuinum() + ")" : "反对(" + replyCommentBean.getFanfuinum() + ")");
                        } catch (Exception e) {

                        }
                    }
                    change();
                }
            }
        });

        tv_reply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reply composer; ids are prefixed with "" so every extra is a String,
                // isReply is true, and nickName becomes "回复" followed by the author's name.
                Intent intent=new Intent(mContext,PublicCommentActivity.class);
                intent.putExtra("obj_id", "" + obj_id);
                intent.putExtra("module_type", "" + module_type);
                intent.putExtra("parent_id", "" + replyCommentBean.getId());
                intent.putExtra("reply_primary_id", "" + replyCommentBean.getReply_primary_id());
                intent.putExtra("to_user_id", "" + replyCommentBean.getUser_id());
                intent.putExtra("nickName", "回复" +replyCommentBean.getNickname());
                intent.putExtra("isReply",true);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Compares the parsed counts: more support than opposition colors support green, more
     * opposition colors oppose red, and a tie, including both zero, leaves both gray. Both counts
     * must parse as integers; for example "3" against "1" turns support green.
     */
    public void change(){
        if (Integer.parseInt(replyCommentBean.getParsenum())>Integer.parseInt(replyCommentBean.getFanfuinum())){
            tv_support.setTextColor(mContext.getResources().getColor(R.color.green));
            tv_oppose.setTextColor(mContext.getResources().getColor(R.color.gray_light));

        }else if (Integer.parseInt(replyCommentBean.getParsenum())<Integer.parseInt(replyCommentBean.getFanfuinum())){
            tv_support.setTextColor(mContext.getResources().getColor(R.color.gray_light));
            tv_oppose.setTextColor(mContext.getResources().getColor(R.color.question_red_color));
        }else{
            tv_support.setTextColor(mContext.getResources().getColor(R.color.gray_light));
            tv_oppose.setTextColor(mContext.getResources().getColor(R.color.gray_light));
        }
    }

}
