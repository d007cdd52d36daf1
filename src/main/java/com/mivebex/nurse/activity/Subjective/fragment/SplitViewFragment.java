/*
 * Shows one minor topic of a subjective question: initViews reads the topic and the full topic
 * list from JSON arguments, then fills the stem text and images, the restore and explanation texts
 * and images, and the scoring controls. The restore text goes through initRestoreData and
 * getRestoreStr. These put a tappable icon after each bracketed page reference, which opens an
 * image viewer, and bold the option-verdict fragments. Tapping the self-rating control calls
 * getData, which attaches per-point score options to matching entries of models and opens
 * EvaluateAnsActivity with that list. initViews must set drawable and exam_id before getRestoreStr
 * runs, because getRestoreStr reads both.
 */
package com.mivebex.nurse.activity.Subjective.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.Subjective.ComposeAnsActivity;
import com.mivebex.nurse.activity.Subjective.EvaluateAnsActivity;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.ViewHolder;
import com.mivebex.nurse.bean.EvaluateBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.ImageLoaderUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.StickerSpan;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.glideUtil.GlideImageView;
import com.mivebex.nurse.utils.interfaceIml.DomoIml;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;
import com.mivebex.nurse.widget.TextClick;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplitViewFragment extends BaseFragment {
    public TextView content, restore, explain;
    public ImageView restoreimg, explainimg;
    public HeaderFooterAdapter mAdapter;
    /**
     * Topic shown by this fragment, parsed from the "model" argument; every later step in
     * initViews reads it.
     */
    public QuestionBean.DataBean.MinorTopic mMinorTopic;
    public LinearLayout linview, contentimg;
    private Button submitview;
    private String question_id;
    private String exam_id;
    /**
     * Read with getInt, so a missing key gives 0; only the value 1 selects the edit branch in
     * initViews.
     */
    private int submitans;
    /**
     * Restore-reference icon, loaded once in initViews; getRestoreStr resets its bounds to the
     * TextView's line height each time it runs.
     */
    private Drawable drawable;
    private TextView pftxtscore;
    private TextView pftxt;
    private LinearLayout kaodianhuanyuan, baiozhuanjiexi;
    private String titleimg, tihao;

    /**
     * Replaced by the list parsed from the "models" argument; getData then writes score points
     * into its entries before passing it on as a Serializable extra.
     */
    public List<QuestionBean.DataBean.MinorTopic> models = new ArrayList<>();

    @Override
    protected void initViews(ViewHolder holder, View rootView) {

        Gson gson = new Gson();

        mMinorTopic = gson.fromJson(getArguments().getString("model"), QuestionBean.DataBean.MinorTopic.class);

        models = gson.fromJson(getArguments().getString("models"), new TypeToken<List<QuestionBean.DataBean.MinorTopic>>() {
        }.getType());

        // Bundle getters return null, or 0 for getInt, when a key is absent, so missing arguments
        // reach the branches below as null strings or submitans 0 rather than as exceptions.
        try {
            question_id = getArguments().getString("question_id");
            exam_id = getArguments().getString("exam_id");
            submitans = getArguments().getInt("submitans");
            titleimg = getArguments().getString("titleimg");
            tihao = getArguments().getString("tihao");
        } catch (Exception e) {
            e.printStackTrace();
        }
        content = holder.get(R.id.content);
        pftxtscore = holder.get(R.id.pftxtscore);
        contentimg = holder.get(R.id.contentimg);
        restore = holder.get(R.id.restore);
        restoreimg = holder.get(R.id.restoreimg);
        explain = holder.get(R.id.explain);
        explainimg = holder.get(R.id.explainimg);
        submitview = holder.get(R.id.submitview);
        linview = holder.get(R.id.linview);
        pftxt = holder.get(R.id.pftxt);
        kaodianhuanyuan = holder.get(R.id.kaodianhuanyuan);
        baiozhuanjiexi = holder.get(R.id.baiozhuanjiexi);
        // Fetched here because getRestoreStr, called later through initRestoreData, sizes and
        // draws this same instance.
        drawable = mContext.getResources().getDrawable(R.drawable.huanyuan);
//题干图片
        if (mMinorTopic.getImgs() != null) {
            if (mMinorTopic.getImgs().size() > 0) {
                for (int i = 0; i < mMinorTopic.getImgs().size(); i++) {
                    final GlideImageView img = (GlideImageView) getLayoutInflater().inflate(R.layout.layout_item_img, null);
                    LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(CommonUtil.dip2px(mContext, 100), CommonUtil.dip2px(mContext, 100));
                    if (i != mMinorTopic.getImgs().size() - 1) {
                        pa.setMargins(0, 0, CommonUtil.dip2px(mContext, 10), 0);
                    }
                    img.setLayoutParams(pa);
                    img.load(mMinorTopic.getImgs().get(i));

                    // Copied into a final local so the click listener opens the URL at this
                    // image's own position.
                    final int finalI = i;
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtil.showImag(getActivity(), img, mMinorTopic.getImgs().get(finalI));
                        }
                    });
                    contentimg.addView(img);
                }
            }
        }
        content.setText("");
        content.setText(mMinorTopic.getContent());
        restore.setText(mMinorTopic.getRestore());
        explain.setText(mMinorTopic.getExplain());

        // The restore image is first decoded as a Bitmap only to read its size, then loaded into
        // restoreimg again with a size that fits the available width.
        Glide.with(getActivity())
                .asBitmap()
                .load(mMinorTopic.getRestore_img())
                .into(new SimpleTarget<Bitmap>() {
                          @Override
                          public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                              // 计算图片大小 设置占位 防止图片隐藏
                              // 获取屏幕大小
                              int screenWidth = CommonUtil.getScreenWidth(getActivity()) - linview.getPaddingLeft() - linview.getPaddingRight();
                              int resWidth = resource.getWidth();
                              int resHeight = resource.getHeight();
                              // Height keeps the source aspect ratio with integer division: a
                              // 1080x2000 image in 1000px of width gives 2000*1000/1080 = 1851.
                              int screenHeight = resHeight * screenWidth / resWidth;
                              // 如果高度操作最大限制, 让bitmap 按屏幕最大高度缩放
                              if (screenHeight > 4096) {
                                  screenHeight = 4090;
                              }

                              // The extension test ignores case. GIFs are reloaded from the URL as
                              // a GIF so they keep animating; other formats reuse the decoded
                              // bitmap with an optional center crop.
                              if (mMinorTopic.getRestore_img().toUpperCase().endsWith(".GIF")) {
                                  Glide.with((Context) mContext)
                                          .asGif()
                                          .load(mMinorTopic.getRestore_img())
                                          .override(screenWidth, screenHeight)
                                          .into(restoreimg);
                              } else {
                                  Glide.with((Context) mContext)
                                          .load(resource)
                                          .override(screenWidth, screenHeight)
                                          .optionalCenterCrop()
                                          .into(restoreimg);
                              }
                          }
                      }
                );

        restoreimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.showImag(getActivity(), restoreimg, mMinorTopic.getRestore_img());
            }
        });

        // Same two-step sizing as the restore image, applied to the explanation image and
        // explainimg.
        Glide.with(getActivity())
                .asBitmap()
                .load(mMinorTopic.getExplain_img())
                .into(new SimpleTarget<Bitmap>() {
                          @Override
                          public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                              // 计算图片大小 设置占位 防止图片隐藏
                              // 获取屏幕大小
                              int screenWidth = CommonUtil.getScreenWidth(getActivity()) - linview.getPaddingLeft() - linview.getPaddingRight();
                              int resWidth = resource.getWidth();
                              int resHeight = resource.getHeight();
                              int screenHeight = resHeight * screenWidth / resWidth;
                              // 如果高度操作最大限制, 让bitmap 按屏幕最大高度缩放
                              if (screenHeight > 4096) {
                                  screenHeight = 4090;
                              }

                              if (mMinorTopic.getExplain_img().toUpperCase().endsWith(".GIF")) {
                                  Glide.with((Context) mContext)
                                          .asGif()
                                          .load(mMinorTopic.getExplain_img())
                                          .override(screenWidth, screenHeight)
                                          .into(explainimg);
                              } else {
                                  Glide.with((Context) mContext)
                                          .load(resource)
                                          .override(screenWidth, screenHeight)
                                          .optionalCenterCrop()
                                          .into(explainimg);
                              }
                          }
                      }
                );

        explainimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.showImag(getActivity(), explainimg, mMinorTopic.getExplain_img());
            }
        });

        // Runs after restore.setText, so the spanned text replaces the plain restore text; if
        // processing throws, the plain text stays.
        initRestoreData();

        // A nonzero is_score shows "+score" in pftxtscore. With is_score 0 and an empty exam_id,
        // both controls are hidden; with an exam_id and submitans 1, the edit mode applies;
        // otherwise only the self-rating control is shown.
        if (mMinorTopic.getIs_score() == 0) {
            if (exam_id.equals("")) {
                pftxt.setVisibility(View.GONE);
                pftxtscore.setVisibility(View.GONE);
            } else {
                // Edit mode hides the rating control and both answer sections, and turns the score
                // label into a button that reopens the answer composer.
                if (submitans == 1) {
                    //提交的修改答案 隐藏评分
                    pftxt.setVisibility(View.GONE);
                    kaodianhuanyuan.setVisibility(View.GONE);
                    baiozhuanjiexi.setVisibility(View.GONE);
                    pftxtscore.setText("修改");

                    final String title = getArguments().getString("title");
                    final String currenttxt = getArguments().getString("currenttxt");
                    // Hands the whole models list and the ids to ComposeAnsActivity; the "" +
                    // concatenation passes each value as a String extra.
                    pftxtscore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ComposeAnsActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("ans", (Serializable) models);
                            intent.putExtra("counts", "" + currenttxt);
                            intent.putExtra("question_id", "" + question_id);
                            intent.putExtra("examid", "" + exam_id);
                            intent.putExtra("titleimg", "" + titleimg);
                            intent.putExtra("tihao", "" + tihao);
                            intent.putExtra("flag", 1);
                            startActivity(intent);
                        }
                    });
                } else {
                    kaodianhuanyuan.setVisibility(View.VISIBLE);
                    baiozhuanjiexi.setVisibility(View.VISIBLE);
                    pftxt.setVisibility(View.VISIBLE);
                    pftxtscore.setVisibility(View.GONE);
                }
            }
        } else {
            pftxt.setVisibility(View.GONE);
            pftxtscore.setVisibility(View.VISIBLE);
            pftxtscore.setText("+" + mMinorTopic.getScore() + "分");
        }

        // Attached in every branch, but it only fires while pftxt is visible, which happens only
        // in the self-rating case.
        pftxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

    }


    /**
     * 进入自评
     */
    public void getData() {

        // The only request parameter is this fragment's question_id.
        HttpParams params = new HttpParams();
        params.put("question_id", question_id, new boolean[0]);

        // The request runs on the io scheduler and results are observed on the main thread;
        // showLoading is tied to subscription, dismissLoading to onError and onComplete.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.selfRatingApi, EvaluateBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                        showLoading();

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EvaluateBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EvaluateBean bean) {
                        // Responses whose code is not "200" do nothing in onNext: no navigation
                        // and no toast.
                        if (bean.getCode().equals("200")) {
                            //循环点得分点变色 和是否可以加分
                            if (bean.getData().getQuestion_id().equals(question_id) && bean.getData().getScore_points() != null && bean.getData().getScore_points().size() > 0) {

                                // Each group is matched to models entries by topic id. Each point
                                // of a matched group gets a new OptionClick list, one entry per
                                // score value, all set to 0; a point with scores [1, 2] yields two
                                // entries, both 0.
                                for (int i = 0; i < bean.getData().getScore_points().size(); i++) {
                                    //循环点  循环点的里边的有几个得分点 主观题的循环点从后台取值
                                    for (int j = 0; j < models.size(); j++) {
                                        if (models.get(j).getId().equals(bean.getData().getScore_points().get(i).getTopic_id())) {

                                            //循环得分点
                                            if (bean.getData().getScore_points().get(i).getPoints().size() > 0) {
                                                for (int k = 0; k < bean.getData().getScore_points().get(i).getPoints().size(); k++) {
                                                    //循环得分点按钮
                                                    //全部变成未选中状态
                                                    List<EvaluateBean.DataBean.ScorePointsBean.PointsBean.OptionClick> optionClicks = new ArrayList<>();
                                                    for (int l = 0; l < bean.getData().getScore_points().get(i).getPoints().get(k).getScore().size(); l++) {
                                                        EvaluateBean.DataBean.ScorePointsBean.PointsBean.OptionClick o = new EvaluateBean.DataBean.ScorePointsBean.PointsBean.OptionClick();
                                                        o.setScore(bean.getData().getScore_points().get(i).getPoints().get(k).getScore().get(l));
                                                        o.setOnItemClick(0);
                                                        optionClicks.add(o);
                                                    }
                                                    bean.getData().getScore_points().get(i).getPoints().get(k).setOptionClicks(optionClicks);

                                                }
                                            }

                                            // The entry's points are replaced by the group's
                                            // points. Entries matched by no group keep their
                                            // earlier points, and if two groups share a topic id,
                                            // the later group's points win.
                                            models.get(j).setPoints(bean.getData().getScore_points().get(i).getPoints());
                                        }

                                    }


                                }
                                // Opens the evaluation screen with the updated models list.
                                Intent intent = new Intent(getActivity(), EvaluateAnsActivity.class);
                                intent.putExtra("ans", (Serializable) models);
                                intent.putExtra("question_id", "" + question_id);
                                intent.putExtra("exam_id", "" + exam_id);
                                startActivity(intent);
                            } else {
                                ToastUtil.toastShortMessage("数据异常请联系管理员！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures end here; dismissLoading is needed because
                        // onComplete does not follow an error.
                        ToastUtil.toastShortMessage("请求服务器失败，请检查网络！");
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }


    /**
     * Only the text before the first "[$delimiter$]" marker is shown, so "A[$delimiter$]B" becomes
     * "A". The topic id builds the image URLs, and main_sub 1 selects URL collection.
     */
    public void initRestoreData() {
        try {
            if (!TextUtils.isEmpty(mMinorTopic.getRestore())) {
                String restore_shownew = mMinorTopic.getRestore().split("\\[\\$delimiter\\$\\]")[0];
                getRestoreStr(restore_shownew, restore, mMinorTopic.getId(), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理答案中的点击
     *
     * @param str 传入的字符串
     */

    public void getRestoreStr(String str, TextView textView, String topic_id, int main_sub) {
        //必须在括号中 比如 （钙P286-1）
        Pattern pattern = Pattern.compile("[\\(（]([\\u4E00-\\u9FA5]+)?P[0-9]+(-P?([0-9]+)?)?+[\\)）]");

        // Matches run over the unmodified str while "&" markers are inserted into currentStr, so
        // each insertion offset must be shifted by the markers already inserted.
        Matcher matcher = pattern.matcher(str);
        String currentStr = str;
        ColorStateList csl = mContext.getResources().getColorStateList(R.color.question_red_color);
        ColorStateList csb = mContext.getResources().getColorStateList(R.color.black);
        String url;
        final List<String> listImg = new ArrayList<>();

        // index counts matches so far, which equals the markers already in currentStr. For
        // "a(P1)b(P2)", the first match ends at 5, giving "a(P1)&b(P2)"; the second ends at 10,
        // and 10+1 places its "&" at the end.
        int index = 0;
        while (matcher.find()) {
            //显示加索引 只能通过index控制
            String text = matcher.group();
            //下标从matcher.end(0)开始处理插入的时候  后边插入& 处理的时候前边加上点击图标'\''
            //解决一个字符串需要插入多个要点击的时候,需要遍历后的index 加上 已经插入的点击图标数量   包含'&'
            currentStr = currentStr.substring(0, matcher.end(0) + index) + "&" + currentStr.substring(matcher.end(0) + index, currentStr.length());
            //多个点击的时候需要拼接
            switch (main_sub) {
                // With an exam id, the base path is built from the app id stored in preferences
                // plus the exam id; without one, it is restoreApi plus the app id.
                case 1:
                    if (!exam_id.equals("")) {
                        url = "https://cdn.example/exam/restore/" + SPUtils.get(mContext, ConfigUtils.AppId, "") + "/" + exam_id + "-";
                    } else {
                        url = HttpManageApi.restoreApi + SPUtils.get(mContext, ConfigUtils.AppId, "") + "/";
                    }

                    // URL = base + topic_id + "-" + match without its brackets + "-" + 1-based
                    // ordinal + ".jpg". Topic 7 with first match "(P12)" gives base +
                    // "7-P12-1.jpg".
                    listImg.add(url + topic_id + "-" + text.substring(1, text.length() - 1) + "-" + (index + 1) + ".jpg");
                    break;
                // main_sub 2 still inserts the markers but collects no image URLs.
                case 2:
                    break;
            }

            index++;
        }

        //重新匹配带&的啊
        pattern = Pattern.compile("[\\(（]([\\u4E00-\\u9FA5]+)?P[0-9]+(-P?([0-9]+)?)?+[\\)）]");
        // Matching again on currentStr gives offsets that line up with the spannable; each match
        // is now directly followed by its "&", so end(0) points at the marker.
        matcher = pattern.matcher(currentStr);


        SpannableStringBuilder style = new SpannableStringBuilder(currentStr);

        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        // 向上取整
        int lineHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
        int lineWidth = lineHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        //此处修改为自适应的宽高
        drawable.setBounds(0, 0, lineWidth / 5 * 4, lineHeight / 5 * 4);
        index = 0;
        while (matcher.find()) {
            //替换图片 控制大小为文字高度
            style.setSpan(new StickerSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), matcher.end(0), matcher.end(0) + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //处理点击事件
            final int finalIndex = index;
            // The click span covers the bracketed text. A tap opens the image viewer over every
            // collected URL, starting at this match's position, so the nth reference opens the nth
            // image.
            style.setSpan(new TextClick(new DomoIml() {
                @Override
                public void clickToast() {

                    // Copies the URL strings into a List<Object> for setImageUrls.
                    List<Object> Images = new ArrayList<>();
                    for (int i = 0; i < listImg.size(); i++) {
                        Images.add(listImg.get(i));
                    }

                    new XPopup.Builder(mContext)
                            .enableDrag(false)
                            .asImageViewer(null, R.drawable.imgplacehodel_image, new ImageLoaderUtils())
                            .setImageUrls(Images)
                            .setSrcView(null, finalIndex)
                            .show();

                }
            }), matcher.start(0), matcher.end(0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //使图片旁边的点可以响应
            textView.setHighlightColor(Color.parseColor("#00ffffff"));
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            index++;
        }

        // Matches optional opening brackets, any one character, one or more letters A–E, optional
        // whitespace, then 对, up to the nearest closing bracket; each match is drawn bold in
        // black.
        Pattern p1 = Pattern.compile("[\\(（]*.[A-E]{1,}(\\s+)?对.*?[\\)）]");
        Matcher matcher1 = p1.matcher(currentStr);

        while (matcher1.find()) {
            //可以匹配
            style.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 0, csb, null), matcher1.start(0),
                    matcher1.end(0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // Same shape as the previous pattern with 错 in place of 对, styled the same way.
        Pattern p2 = Pattern.compile("[\\(（]*.[A-E]{1,}(\\s+)?错.*?[\\)）]");
        Matcher matcher2 = p2.matcher(currentStr);

        while (matcher2.find()) {
            //可以匹配
            style.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 0, csb, null), matcher2.start(0),
                    matcher2.end(0), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The spans were applied to the builder made from currentStr, so the offsets from both
        // matchers fit this text.
        textView.setText(style);

    }

    @Override
    protected int getLayoutId() {
        // Layout that holds every view looked up in initViews.
        return R.layout.fragment_splitview;
    }
}
