/*
 * Binds comment rows for a pinned-section list. Each CommentBean.DataBean.HotBean becomes a
 * section header (type 1), a placeholder text row (no id), or a full comment with avatar,
 * expandable text, nested replies, a sized thumbnail, agree and oppose counters and a reply
 * button. Most taps go to the CommentListenter given through setmCommentListenter; agree and
 * oppose taps also change the bean's counts in place and redraw. The constructor's flag picks
 * extra widgets: 2 toggles a lineremen view, and 5 or 7 add a link to the source question or post.
 * Opening a question runs getQuestionData, then getAnsQuestionData through the shared
 * mQuestionBean, then stores the merged data in App.mQuestionInfoData and launches
 * SubQuestionMainActivity.
 */
package com.mivebex.nurse.utils.comment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.webdemo.com.jimlib.takevideo.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.SubQuestionMainActivity;
import com.mivebex.nurse.bean.CommentBean;
import com.mivebex.nurse.bean.QuestionAnswerBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.bean.ReplyCommentBean;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.DesUtil;
import com.mivebex.nurse.utils.ScreenUtil;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.comment.CommentBaseActivity;
import com.mivebex.nurse.utils.comment.bean.SubComments;
import com.mivebex.nurse.utils.comment.iml.CommentListenter;
import com.mivebex.nurse.utils.comment.view.FloorView;
import com.mivebex.nurse.utils.comment.view.MyExpendView;
import com.mivebex.nurse.utils.comment.view.SubFloorFactory;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;
import com.mivebex.nurse.widget.CircleImageView;
import com.mivebex.nurse.widget.PinnedSectionListView1;
import com.mivebex.nurse.widget.RatioImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Rows come from CommAdapter's convert callback, and PinnedSectionListView1 asks
 * isItemViewTypePinned which rows stay pinned. The two view types come straight from each bean's
 * getType().
 */
public class CommentAdapter extends CommAdapter<CommentBean.DataBean.HotBean> implements
        PinnedSectionListView1.PinnedSectionListAdapter {
    /**
     * In the four-argument constructor this holds the same list reference that was passed to
     * super. initDatas and addOtherData change that list in place rather than replacing it.
     */
    private List<CommentBean.DataBean.HotBean> mItems = new ArrayList<>();
    /**
     * Set only when flag is 2, from the row being bound, and then toggled inside the same convert
     * call. It always refers to the most recently bound row.
     */
    private LinearLayout lineremen;
    /**
     * Every click handler, Glide call and startActivity uses this Activity. getQuestionData and
     * getAnsQuestionData also cast it to CommentBaseActivity for the loading indicator, so that
     * path needs a CommentBaseActivity.
     */
    private Activity mContext;
    /**
     * Receives the user actions: icon taps, content dialogs, image preview, agree or oppose
     * requests and replies. Rows call it without a null check, so it must be set before any row is
     * tapped.
     */
    private CommentListenter mCommentListenter;
    /**
     * Width budget for the thumbnail sizes in convert. It is computed once in the four-argument
     * constructor and stays 0 with the one-argument constructor.
     */
    private int parentWidth;
    /**
     * Selects the row variant. 2 uses the lineremen view, 5 and 7 show the "view original" link,
     * and any other value adds neither.
     */
    private int flag;

    public CommentListenter getmCommentListenter() {
        return mCommentListenter;
    }

    public void setmCommentListenter(CommentListenter mCommentListenter) {
        this.mCommentListenter = mCommentListenter;
    }

    /**
     * Leaves flag at 0, parentWidth at 0 and mItems as a fresh empty list. This list is not the
     * one the base class was given.
     */
    public CommentAdapter(Activity mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public CommentAdapter(List<CommentBean.DataBean.HotBean> mItems, Activity mContext, int layoutId, int flag) {
        super(mItems, mContext, layoutId);
        this.mItems = mItems;
        this.mContext = mContext;
        this.flag = flag;
        // Screen width minus twice what ScreenUtil.getDpByPx returns for 120. For example, a 1080
        // screen and a return value of 240 leave 600 for the thumbnail math.
        parentWidth = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getDpByPx(mContext, 120) * 2;
    }

    /**
     * Replaces all rows with the given list and redraws. A null or empty argument is ignored, so
     * the old rows stay and this cannot be used to clear the list.
     */
    public void initDatas(List<CommentBean.DataBean.HotBean> mItems) {
        if (mItems != null && mItems.size() > 0) {
            this.mItems.clear();
            this.mItems.addAll(mItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a page of rows after the existing ones and redraws. Null or empty input changes
     * nothing and does not trigger a redraw.
     */
    public void addOtherData(List<CommentBean.DataBean.HotBean> mItems) {
        if (mItems != null && mItems.size() > 0) {
            this.mItems.addAll(mItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Shared between the two question requests: getQuestionData fills it and getAnsQuestionData
     * reads and updates it. It is overwritten on each successful question load.
     */
    private QuestionBean mQuestionBean;

    /**
     * Looks up every widget first and then takes one of three layouts. A type 1 bean shows only
     * the header name, a bean without an id shows line_null with its content, and any other bean
     * fills the full comment view. Each branch sets the visibility of tv_name, linciew and
     * line_null (and lineremen when flag is 2), because recycled views keep whatever the previous
     * row left.
     */
    @Override
    protected void convert(ViewHolder viewHolder, final CommentBean.DataBean.HotBean hotBean, final int position) {
        final TextView tv_name = (TextView) viewHolder.getView(R.id.group_name);
        final RelativeLayout linefirst = (RelativeLayout) viewHolder.getView(R.id.relimg);
        final TextView halftext = (TextView) viewHolder.getView(R.id.halftext);
        final RelativeLayout linciew = (RelativeLayout) viewHolder.getView(R.id.linciew);
        final LinearLayout line_null = (LinearLayout) viewHolder.getView(R.id.line_null);
        final RatioImageView imgurl = (RatioImageView) viewHolder.getView(R.id.commentimg);
        final TextView tv_nullcontent = (TextView) viewHolder.getView(R.id.tv_null);
        final TextView isreadtext = (TextView) viewHolder.getView(R.id.isreadtext);
        final CircleImageView item_userIcon = (CircleImageView) viewHolder.getView(R.id.commentList_item_userIcon);
        final TextView item_tv_userName = (TextView) viewHolder.getView(R.id.commentList_item_tv_userName);
        final TextView item_tv_school = (TextView) viewHolder.getView(R.id.commentList_item_tv_school);
        final TextView tv_support = (TextView) viewHolder.getView(R.id.tv_support);
        final TextView tv_oppose = (TextView) viewHolder.getView(R.id.tv_oppose);
        final TextView tv_reply = (TextView) viewHolder.getView(R.id.tv_reply);
        final MyExpendView myexem = (MyExpendView) viewHolder.getView(R.id.myexptervew);
        final CircleImageView mvipheader = (CircleImageView) viewHolder.getView(R.id.jiav);
        final FloorView foogView = (FloorView) viewHolder.getView(R.id.foor);
        // The flag-specific widgets are handled before the type check so they are ready for every
        // layout.
        if (flag == 2) {
            lineremen = (LinearLayout) viewHolder.getView(R.id.lineremen);
        } else if (flag == 5 || flag == 7) {
            final TextView tv_question = (TextView) viewHolder.getView(R.id.tv_question);
            tv_question.setVisibility(View.VISIBLE);
            // Module type "1" labels the link as the original question and "12" as the original
            // post. Any other value keeps whatever text the recycled view already had.
            if (hotBean.getModule_type().equals("1")) {
                tv_question.setText("查看原题");
            } else if (hotBean.getModule_type().equals("12")) {
                tv_question.setText("查看原帖");
            }
            tv_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A question ("1") is fetched and opened through getQuestionData. A post
                    // ("12") opens CommentListActivity for that obj_id with flag 2.
                    if (hotBean.getModule_type().equals("1")) {
                        getQuestionData(hotBean.getObj_id());
                    } else if (hotBean.getModule_type().equals("12")) {
                        Intent intent = new Intent(mContext, CommentListActivity.class);
                        intent.putExtra("obj_id", "" + hotBean.getObj_id());
                        intent.putExtra("module_type", hotBean.getModule_type());
                        intent.putExtra("flag", 2);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        // Type 1 marks a section header: only the name text is shown and the comment body and
        // placeholder are hidden.
        if (hotBean.getType() == 1) {
            if (flag == 2) {
                lineremen.setVisibility(View.VISIBLE);
            }
            tv_name.setVisibility(View.VISIBLE);
            linciew.setVisibility(View.GONE);
            line_null.setVisibility(View.GONE);
            tv_name.setText(hotBean.getName());
        } else {
            // A non-empty id marks a real comment; a missing id falls through to the placeholder
            // layout at the end.
            if (hotBean.getId() != null && !hotBean.getId().equals("")) {
                Glide.with(mContext).load(hotBean.getAvatar()).into(item_userIcon);
                // Both the avatar and the nickname report the author's user_id to the listener.
                item_userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommentListenter.onClickUserIcon(hotBean.getUser_id());
                    }
                });         //头像
                item_tv_userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommentListenter.onClickUserIcon(hotBean.getUser_id());
                    }
                });
                // Color.parseColor needs a string such as "#RRGGBB" and throws
                // IllegalArgumentException on anything else, so the identity color from the bean
                // must be in that form.
                item_tv_userName.setTextColor(Color.parseColor(hotBean.getUser_identity_color()));
                item_tv_userName.setText(hotBean.getNickname());//姓名
                // Both arms of the ternary give the same text, so the line reads school, a space,
                // then ctime for every flag.
                item_tv_school.setText((flag == 2 ? (hotBean.getSchool() + " ") : (hotBean.getSchool() + " ")) + hotBean.getCtime());//单位
                // The deletion state is set before the text, and the stored isOpen flag restores
                // the expanded or collapsed state when the view is recycled.
                myexem.setIs_del(hotBean.getIs_del());
                myexem.setText(hotBean.getContent(), hotBean.isOpen());
                myexem.setListener(new MyExpendView.OnExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(boolean isOpen) {
                        // Writes the new state back into the bean so that rebinding this position
                        // shows the same expansion.
                        hotBean.setOpen(isOpen);
                    }

                    @Override
                    public void onClickStateChange(View view) {
                        mCommentListenter.onClickContentDialog(hotBean, null);

                    }
                });
                // Tapping the comment body opens the same content dialog as the expand view's
                // click, with null as the second argument.
                linciew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCommentListenter.onClickContentDialog(hotBean, null);

                    }
                });
                //楼中楼
                SubComments poi = new SubComments(hotBean.getReply());
                // The nested reply block is shown only when the wrapped reply list has entries,
                // but it is still filled and initialised in both cases.
                if (poi.size() > 0) {
                    foogView.setVisibility(View.VISIBLE);
                } else {
                    foogView.setVisibility(View.GONE);
                }
                foogView.setComments(poi);
                SubFloorFactory factory = new SubFloorFactory(mCommentListenter);
                foogView.setFactory(factory);
                Drawable boundDrawer = mContext.getResources().getDrawable(R.drawable.shape_round_bond);
                foogView.setBoundDrawer(boundDrawer);
                // init is called only after the comments, the factory and the bound drawable have
                // been set on the FloorView.
                foogView.init();
                if (hotBean.getIs_read().equals("0")) {
                    isreadtext.setVisibility(View.GONE);
                } else {
                    isreadtext.setVisibility(View.GONE);
                }
                if (flag == 2) {
                    lineremen.setVisibility(View.GONE);
                }
                tv_name.setVisibility(View.GONE);
                linciew.setVisibility(View.VISIBLE);
                line_null.setVisibility(View.GONE);
                // A thumbnail is shown only when c_imgs exists and its small image URL is
                // non-empty. Otherwise the branch at the end hides the image views.
                if (hotBean.getC_imgs() != null && !TextUtils.isEmpty(hotBean.getC_imgs().getS_img())) {
                    imgurl.setVisibility(View.VISIBLE);
                    linefirst.setVisibility(View.VISIBLE);
                    imgurl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap passes the large image URL (b_img) together with the small
                            // thumbnail view to the listener.
                            mCommentListenter.disImageLoader(hotBean.getC_imgs().getB_img(), imgurl);
                        }
                    });

                    // The keyed tag records which URL and position this view now shows. The
                    // unkeyed tag, set only after a non-GIF load, records what was actually drawn.
                    // The load below is skipped when the unkeyed tag already holds the same URL
                    // plus position.
                    imgurl.setTag(R.id.commentimg, hotBean.getC_imgs().getS_img() + position);
                    if (imgurl.getTag() == null || !imgurl.getTag().equals(hotBean.getC_imgs().getS_img() + position)) {
                        Glide.with(mContext).asBitmap().load(hotBean.getC_imgs().getS_img()).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // A recycled view may have been rebound to another row while the
                                // bitmap loaded, in which case the keyed tag no longer matches and
                                // the result is dropped.
                                if (!(hotBean.getC_imgs().getS_img() + position).equals(imgurl.getTag(R.id.commentimg))) {
                                    return;
                                }
                                if (resource != null) {
                                    float picheight = resource.getHeight();
                                    float picwidth = resource.getWidth();
                                    // Sizes follow the shape of the image. With parentWidth 600: a
                                    // tall 300x900 image gets 200x400. A wide 1000x400 image gets
                                    // 400x200. A 500x400 image (ratio 1.25) gets 360x216, and a
                                    // 440x400 image (ratio 1.1) gets 360x288. Other portrait
                                    // images keep their ratio, so 400x600 gets 250x375.
                                    float whscale = picwidth / picheight;
                                    float stwidth;
                                    float stheight;
                                    if (picheight >= picwidth * 2) {//长图
                                        // parentWidth / 3 is integer division done before the
                                        // float conversion, so 601 gives 200, not 200.33.
                                        stwidth = parentWidth / 3;//分成3等分
                                        stheight = stwidth * 2;//高是宽的2倍
                                    } else {
                                        if (picheight < picwidth) {//宽大于高
                                            if (picwidth >= picheight * 2) {//宽大于高的2下
                                                stwidth = parentWidth * 2 / 3;//分成3等分
                                                stheight = stwidth / 2;//宽是高的2倍
                                            } else {
                                                if (whscale <= 1.1) {
                                                    // Dividing by 5 before multiplying by 3 truncates
                                                    // first: with parentWidth 602, 602/5*3 gives 360.
                                                    stwidth = parentWidth / 5 * 3;
                                                    stheight = stwidth * 4 / 5;
                                                } else {
                                                    stwidth = parentWidth / 5 * 3;
                                                    stheight = stwidth * 3 / 5;
                                                }
                                            }
                                        } else {
                                            // The width is half the budget minus 50, and the
                                            // height scales by the image's own ratio, so portrait
                                            // images up to twice as tall as wide are never
                                            // cropped.
                                            stwidth = parentWidth / 2 - 50;
                                            stheight = picheight * stwidth / picwidth;
                                        }
                                    }
                                    // The check ignores case, so both ".gif" and ".GIF" URLs are
                                    // reloaded as animated GIFs at the computed size and labelled
                                    // "GIF".
                                    if (hotBean.getC_imgs().getS_img().toUpperCase().endsWith(".GIF")) {
                                        Glide.with((Activity) mContext).asGif().load(hotBean.getC_imgs().getS_img()).override((int) stwidth, (int) stheight).into(imgurl);
                                        halftext.setText("GIF");
                                        halftext.setVisibility(View.VISIBLE);
                                    } else {
                                        // Non-GIF images reuse the bitmap already decoded instead
                                        // of fetching again. Setting the unkeyed tag afterwards
                                        // lets a later bind of the same URL and position skip the
                                        // load.
                                        Glide.with((Activity) mContext).load(resource).override((int) stwidth, (int) stheight).optionalCenterCrop().into(imgurl);
                                        imgurl.setTag(hotBean.getC_imgs().getS_img() + position);
                                        if (stheight / stwidth > 3) {//高大于宽的3倍
                                            halftext.setText("长图");
                                            halftext.setVisibility(View.VISIBLE);
                                        } else {
                                            halftext.setText("");
                                            halftext.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // Clearing the keyed tag makes any load still pending for this recycled view
                    // fail its match check and leave the hidden image alone.
                    imgurl.setTag(R.id.commentimg, null);
                    imgurl.setVisibility(View.GONE);
                    linefirst.setVisibility(View.GONE);
                    halftext.setVisibility(View.GONE);
                }
                // The side with the larger count gets its colour: praise 3 against oppose 1 turns
                // agree green, 1 against 3 turns oppose red, and a tie greys both.
                // Integer.parseInt throws on a non-numeric or empty count.
                if (Integer.parseInt(hotBean.getPraise_num()) > Integer.parseInt(hotBean.getOppose_num())) {
                    tv_support.setTextColor(mContext.getResources().getColor(R.color.green));
                    tv_oppose.setTextColor(mContext.getResources().getColor(R.color.gray_light));
                } else if (Integer.parseInt(hotBean.getPraise_num()) < Integer.parseInt(hotBean.getOppose_num())) {
                    tv_support.setTextColor(mContext.getResources().getColor(R.color.gray_light));
                    tv_oppose.setTextColor(mContext.getResources().getColor(R.color.question_red_color));
                } else {
                    tv_support.setTextColor(mContext.getResources().getColor(R.color.gray_light));
                    tv_oppose.setTextColor(mContext.getResources().getColor(R.color.gray_light));
                }
                // An is_praise or is_oppose value of "1" switches the label to the "already" form,
                // for example "已赞同(4)" instead of "赞同(4)".
                tv_support.setText(hotBean.getIs_praise().equals("1") ? ("已赞同(" + hotBean.getPraise_num() + ")") : ("赞同(" + hotBean.getPraise_num() + ")"));
                tv_oppose.setText(hotBean.getIs_oppose().equals("1") ? ("已反对(" + hotBean.getOppose_num() + ")") : ("反对(" + hotBean.getOppose_num() + ")"));
                if (hotBean.getUser_identity().equals("1")) { // 1是 0否  认证用户
                    mvipheader.setVisibility(View.VISIBLE);
                } else {
                    mvipheader.setVisibility(View.GONE);
                }
                // Reply counts "0" and "1", after trimming, show a plain "回复" label with a
                // transparent background, wrap-content size and 10 px vertical padding. Larger
                // counts show the number on a gray rounded background.
                if (hotBean.getReply_num().trim().equals("0") || hotBean.getReply_num().trim().equals("1")) {
                    tv_reply.setTextColor(mContext.getResources().getColor(R.color.loginuserhint));
                    tv_reply.setText("回复");
                    tv_reply.setBackgroundResource(R.color.transparent);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv_reply.setPadding(0, 10, 0, 10);
                    tv_reply.setLayoutParams(layoutParams);
                } else {
                    tv_reply.setTextColor(mContext.getResources().getColor(R.color.font_back));
                    tv_reply.setBackgroundResource(R.drawable.gray_round_bg);
                    tv_reply.setText(hotBean.getReply_num() + " 回复");
                }
                //赞同  反对
                tv_support.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Agree and oppose exclude each other: agree does nothing while the user
                        // opposes, and a deleted comment only shows a toast.
                        if (hotBean.getIs_oppose().equals("1")) {
                            return;
                        }
                        if (hotBean.getIs_del().equals("1")) {
                            ToastUtil.toastShortMessage("评论已删除");
                            return;
                        }
                        if (hotBean.getIs_praise().equals("1")) {//已赞同，点击取消赞同
                            // The listener is told first and the bean is changed locally
                            // afterwards, so the count changes without waiting for a server reply.
                            // The count never drops below zero: "5" becomes "4", while "0" or
                            // empty stays "0".
                            mCommentListenter.agreeithOrcancelAapproval(hotBean.getId(), "0", hotBean.getObj_id());
                            hotBean.setIs_praise("0");
                            try {
                                String num = hotBean.getPraise_num();
                                if(TextUtils.isEmpty(num)){
                                    num = "0";
                                }
                                if (num.trim().equals("0")) {
                                    hotBean.setPraise_num("0");
                                } else {
                                    hotBean.setPraise_num((Integer.parseInt(num) - 1) + "");
                                }
                                tv_support.setText("赞同(" + hotBean.getPraise_num() + ")");
                            } catch (Exception e) {
                                // By this point the listener has been called and is_praise already
                                // flipped. A count that cannot be parsed only forces a full redraw
                                // from the bean.
                                notifyDataSetChanged();
                                return;
                            }
                        } else {
                            // Adding agreement shows the popup for type 0 and adds one to the
                            // count, treating empty as 0, so an empty count becomes "1".
                            CommonUtil.Toast_pop(tv_support, 0);
                            mCommentListenter.agreeithOrcancelAapproval(hotBean.getId(), "1", hotBean.getObj_id());
                            hotBean.setIs_praise("1");
                            try {
                                String num = hotBean.getPraise_num();
                                if(TextUtils.isEmpty(num)){
                                    num = "0";
                                }
                                hotBean.setPraise_num((Integer.parseInt(num) + 1) + "");
                                tv_support.setText("已赞同(" + hotBean.getPraise_num() + ")");
                            } catch (Exception e) {
                                notifyDataSetChanged();
                                return;
                            }
                        }
                        // The redraw rebinds every row so the colour rule above sees the new
                        // counts.
                        notifyDataSetChanged();
                    }
                });
                //反对
                tv_oppose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Oppose does nothing while the user agrees, mirroring the agree handler.
                        // is_praise is tested again after the deletion check with the same result.
                        if (hotBean.getIs_praise().equals("1")) {
                            return;
                        }

                        if (hotBean.getIs_del().equals("1")) {
                            ToastUtil.toastShortMessage("评论已删除");
                            return;
                        }
                        if (hotBean.getIs_praise().equals("1")) {
                            return;
                        }
                        if (hotBean.getIs_oppose().equals("1")) {//取消反对
                            // Cancelling works like the agree handler: the listener gets "0" and
                            // the count drops by one but not below "0", so "2" becomes "1".
                            mCommentListenter.OppositionAndCancelobjections(hotBean.getId(), "0", hotBean.getObj_id());
                            hotBean.setIs_oppose("0");
                            try {
                                String num = hotBean.getOppose_num();
                                if(TextUtils.isEmpty(num)){
                                    num = "0";
                                }
                                if (num.trim().equals("0")) {
                                    hotBean.setOppose_num("0");
                                } else {
                                    hotBean.setOppose_num((Integer.parseInt(num) - 1) + "");
                                }
                                tv_oppose.setText("反对(" + hotBean.getOppose_num() + ")");
                            } catch (Exception e) {
                                notifyDataSetChanged();
                                return;
                            }
                        } else {
                            // Opposing shows the popup for type 1, sends "1" and adds one to the
                            // count, so an empty count becomes "1".
                            CommonUtil.Toast_pop(tv_oppose, 1);
                            mCommentListenter.OppositionAndCancelobjections(hotBean.getId(), "1", hotBean.getObj_id());
                            hotBean.setIs_oppose("1");
                            try {
                                String num = hotBean.getOppose_num();
                                if(TextUtils.isEmpty(num)){
                                    num = "0";
                                }
                                hotBean.setOppose_num((Integer.parseInt(num) + 1) + "");
                                tv_oppose.setText("已反对(" + hotBean.getOppose_num() + ")");
                            } catch (Exception e) {
                                notifyDataSetChanged();
                                return;
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
                tv_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A count above 1 copies the comment's fields into a ReplyCommentBean for
                        // the listener's thread view; otherwise a reply dialog opens with the
                        // author and ids. parseInt is applied here without trimming.
                        if (Integer.parseInt(hotBean.getReply_num()) > 1) {//多楼中楼
                            ReplyCommentBean replyCommentBean = new ReplyCommentBean();
                            replyCommentBean.setContent(hotBean.getContent());
                            replyCommentBean.setFanfuinum(hotBean.getOppose_num());
                            replyCommentBean.setIs_fandui(hotBean.getIs_oppose());
                            replyCommentBean.setId(hotBean.getId());
                            replyCommentBean.setIsparse(hotBean.getIs_praise());
                            replyCommentBean.setParsenum(hotBean.getPraise_num());
                            replyCommentBean.setNickname(hotBean.getNickname());
                            replyCommentBean.setSchool(hotBean.getSchool());
                            replyCommentBean.setTime(hotBean.getCtime());
                            // The small image URL is copied only when c_imgs exists, and null
                            // otherwise.
                            replyCommentBean.setImgurl(hotBean.getC_imgs() != null ? hotBean.getC_imgs().getS_img() : null);
                            replyCommentBean.setReply_primary_id(hotBean.getReply_primary_id());
                            replyCommentBean.setHeader(hotBean.getAvatar());
                            replyCommentBean.setUser_identity(hotBean.getUser_identity());
                            replyCommentBean.setReplynum(hotBean.getReply_num());
                            replyCommentBean.setUser_id(hotBean.getUser_id());
                            replyCommentBean.setUser_identity_color(hotBean.getUser_identity_color());
                            mCommentListenter.onClickReply(replyCommentBean, hotBean.getId(), hotBean.getObj_id());
                        } else {
                            mCommentListenter.onClickReplyDialog(hotBean.getNickname(), hotBean.getId(), hotBean.getReply_primary_id(), hotBean.getUser_id(), hotBean.getObj_id());

                        }
                    }
                });
            } else {
                // Placeholder layout for a bean without an id: only line_null with its content
                // text is shown.
                if (flag == 2) {
                    lineremen.setVisibility(View.GONE);
                }
                tv_name.setVisibility(View.GONE);
                linciew.setVisibility(View.GONE);
                line_null.setVisibility(View.VISIBLE);
                tv_nullcontent.setText(hotBean.getContent());
            }
        }

    }


    /**
     * Two view types, matching the values getType() returns for header and comment rows.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * Only the row at adapter position 1 is pinned, whatever its type.
     */
    @Override
    public boolean isItemViewTypePinned(int position) {
        return position == 1;
    }

    /**
     * First of two chained requests. It posts question_id with type "all" and reads the reply as a
     * raw string. The loading indicator is shown when the subscription starts and is not hidden
     * after success here, because getAnsQuestionData hides it when it finishes.
     */
    public void getQuestionData(String question_id) {
        HttpParams params = new HttpParams();
        params.put("question_id", question_id + "");
        params.put("type", "all");
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//question/main/getQuestion", String.class, params)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        ((CommentBaseActivity) mContext).showLoading();
                    }
                })//请求开始前做的准备工作
                .observeOn(AndroidSchedulers.mainThread())//请求完成在主线程中执行
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only code "200" continues. Its data field is decoded with DesUtil
                            // and a fixed key, then parsed by Gson into one DataBean, which is
                            // wrapped in a one-element list on a new mQuestionBean.
                            if (jsonObject.optString("code").equals("200")) {
                                mQuestionBean = new QuestionBean();
                                String objData = DesUtil.decode("DES_KEY_PLACEHOLDER", new JSONObject(s).optString("data"));
                                LogUtils.d("QuestionBean", "" + objData);
                                List<QuestionBean.DataBean> data = new ArrayList<QuestionBean.DataBean>();
                                QuestionBean.DataBean dataBean = new Gson().fromJson(objData, QuestionBean.DataBean.class);
                                data.add(dataBean);
                                if (data != null && data.size() > 0) {
                                    mQuestionBean.setData(data);
                                    // The subject and chapter names go along only for the intent
                                    // extras that getAnsQuestionData adds later.
                                    getAnsQuestionData(question_id, dataBean.getSubject_name(), dataBean.getChapter_name());
                                }
                            } else {
                                ((CommentBaseActivity) mContext).dismissLoading();
                            }
                        } catch (Exception e) {
                            // A parse or decode failure, a non-200 code and onError each end the
                            // chain here, and only hide the loading indicator.
                            e.printStackTrace();
                            ((CommentBaseActivity) mContext).dismissLoading();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ((CommentBaseActivity) mContext).dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Second step. It fetches the user's saved answers for the question and merges them into
     * mQuestionBean by question_id. It relies on getQuestionData having filled mQuestionBean
     * first.
     */
    public void getAnsQuestionData(String id, final String subject_name, final String chapter_name) {
        HttpParams params = new HttpParams();
        params.put("question_id", id + "");
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//question/main/getUserAnswer", QuestionAnswerBean.class, params)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })//请求开始前做的准备工作
                .observeOn(AndroidSchedulers.mainThread())//请求完成在主线程中执行
                .subscribe(new Observer<QuestionAnswerBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(QuestionAnswerBean questionAnswerBean) {
                        // A code other than "200" neither stores nor opens anything; onComplete
                        // still hides the loading indicator.
                        if (questionAnswerBean.getCode().equals("200")) {
                            if (questionAnswerBean.getData() != null && questionAnswerBean.getData().size() > 0) {
                                for (int i = 0; i < questionAnswerBean.getData().size(); i++) {
                                    for (int j = 0; j < mQuestionBean.getData().size(); j++) {
                                        // Each answer is matched to a question by question_id;
                                        // answers with no matching id are skipped.
                                        if (mQuestionBean.getData().get(j).getQuestion_id().equals(questionAnswerBean.getData().get(i).getQuestion_id())) {

                                            // A non-empty answer with re_do "0" marks the question
                                            // as done normally (setmDoNormal(1)).
                                            if (!TextUtils.isEmpty(questionAnswerBean.getData().get(i).getAnswer())
                                                    && questionAnswerBean.getData().get(i).getRe_do().equals("0")) {
                                                mQuestionBean.getData().get(j).setmDoNormal(1);
                                            }

                                            String re_do = questionAnswerBean.getData().get(i).getRe_do();
                                            if (re_do.equals("0")) {
                                                // For question types "3" and "4" the answer string
                                                // itself is the right flag: "1" gives 1, and
                                                // non-numeric text gives 0. Each topic's answer,
                                                // images and flags are then copied onto the minor
                                                // topic whose id equals its topic_id.
                                                if (mQuestionBean.getData().get(j).getType().equals("3") || mQuestionBean.getData().get(j).getType().equals("4")) {
                                                    mQuestionBean.getData().get(j).setOwnerAnswer(questionAnswerBean.getData().get(i).getAnswer());
                                                    try {
                                                        mQuestionBean.getData().get(j).setIsRight(Integer.parseInt(questionAnswerBean.getData().get(i).getAnswer()));
                                                    } catch (Exception e) {
                                                        mQuestionBean.getData().get(j).setIsRight(0);
                                                    }
                                                    if (questionAnswerBean.getData().get(i).getTopics() != null && questionAnswerBean.getData().get(i).getTopics().size() > 0) {
                                                        for (int k = 0; k < questionAnswerBean.getData().get(i).getTopics().size(); k++) {
                                                            for (int m = 0; m < mQuestionBean.getData().get(j).getMinor_topic().size(); m++) {
                                                                if (mQuestionBean.getData().get(j).getMinor_topic().get(m).getId().equals(questionAnswerBean.getData().get(i).getTopics().get(k).getTopic_id())) {
                                                                    mQuestionBean.getData().get(j).getMinor_topic().get(m).setContent(questionAnswerBean.getData().get(i).getTopics().get(k).getAnswer());
                                                                    mQuestionBean.getData().get(j).getMinor_topic().get(m).setImgs(questionAnswerBean.getData().get(i).getTopics().get(k).getAnswer_img());
                                                                    mQuestionBean.getData().get(j).getMinor_topic().get(m).setIsRight(questionAnswerBean.getData().get(i).getTopics().get(k).getIs_right());
                                                                    mQuestionBean.getData().get(j).getMinor_topic().get(m).setIs_answer(questionAnswerBean.getData().get(i).getTopics().get(k).getIs_answer());
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    mQuestionBean.getData().get(j).setOwnerAnswer(questionAnswerBean.getData().get(i).getAnswer());
                                                    // Other types compare the correct answer with the
                                                    // user's after removing commas. For example, "A,C"
                                                    // and "AC" count as right (1), while "A,C" and "A,B"
                                                    // count as wrong (0).
                                                    if (mQuestionBean.getData().get(j).getAnswer().replaceAll(",", "").equals(questionAnswerBean.getData().get(i).getAnswer().replaceAll(",", ""))) {
                                                        mQuestionBean.getData().get(j).setIsRight(1);
                                                    } else {
                                                        mQuestionBean.getData().get(j).setIsRight(0);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The merged question list is handed over as JSON in a static App
                            // field rather than in the intent. It is opened only for a logged-in
                            // user, at item 0 with type "commentme"; "" + name turns a null name
                            // into the text "null".
                            App.mQuestionInfoData = new Gson().toJson(mQuestionBean.getData()).toString();
                            if (CommonUtil.isLoginUser(mContext)) {
                                Intent intent = new Intent(mContext, SubQuestionMainActivity.class);
                                intent.putExtra("subName", "" + subject_name);
                                intent.putExtra("childName", "" + chapter_name);
                                intent.putExtra("mCurrentItem", 0);
                                intent.putExtra("type", "commentme");
                                mContext.startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((CommentBaseActivity) mContext).dismissLoading();
                        // A failed answer request still stores and opens the question, but without
                        // the user's answers merged in.
                        App.mQuestionInfoData = new Gson().toJson(mQuestionBean.getData()).toString();
                        if (CommonUtil.isLoginUser(mContext)) {
                            Intent intent = new Intent(mContext, SubQuestionMainActivity.class);
                            intent.putExtra("subName", "" + subject_name);
                            intent.putExtra("childName", "" + chapter_name);
                            intent.putExtra("mCurrentItem", 0);
                            intent.putExtra("type", "commentme");
                            mContext.startActivity(intent);
                        }
                    }

                    // Runs only after onNext, so on success the loading indicator is hidden after
                    // the next screen has been started.
                    @Override
                    public void onComplete() {
                        ((CommentBaseActivity) mContext).dismissLoading();
                    }
                });
    }

}
