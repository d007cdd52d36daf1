/*
 * Course page header that embeds an Aliyun VOD player, plays a chapter from decoded STS
 * credentials and enforces a timed free preview. setBean stores the chapter and calls getData,
 * which builds the AliyunVidSts source. When the player has prepared that source it calls back
 * onPrepared, which starts playback. If watch_permission is "0", onPrepared also starts a
 * TimeCount: its ticks update the preview label and its finish pauses the player and shows the pay
 * overlay. Both buy buttons call getShareData, whose response flags choose between sharing,
 * opening a poster page or showing a popup, and whose Disposable is kept for onDetachedFromWindow
 * to dispose.
 */
package com.mivebex.nurse.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.activity.questionsheet.bean.CourseChapterBean;
import com.mivebex.nurse.bean.ActivityBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.AvtivityPopWindow;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.DesUtil;
import com.mivebex.nurse.utils.TimeCount;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.interfaceIml.MyChangeQualityListener;
import com.mivebex.nurse.utils.interfaceIml.MyPrepareListener;
import com.mivebex.nurse.utils.interfaceIml.MyStoppedListener;
import com.mivebex.nurse.utils.interfaceIml.NetWorkListenter;
import com.mivebex.nurse.utils.interfaceIml.TimeCountIml;
import com.mivebex.nurse.utils.interfaceIml.UMShareListenerIml;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements the player's prepare, network, stop and quality callbacks plus TimeCountIml, so
 * initView registers this instance directly as each listener.
 */
public class RelCourseInfoHeader extends RelativeLayout implements MyPrepareListener, NetWorkListenter, MyStoppedListener, MyChangeQualityListener, TimeCountIml {

    private Context mContext;

    public TextView back_tv;
    /**
     * Static, so it refers to the player inflated by the most recently constructed header;
     * getData, onPrepared and stopCount all act through this field.
     */
    public static AliyunVodPlayerView aliplayer;


    public RelativeLayout rl_pay_view;
    public LinearLayout llay_buy_course;
    public TextView tv_free_play;
    public TextView tv_buy_course;


    /**
     * Chapter data read by getData, onPrepared and both buy buttons; set it through setBean so the
     * player is configured too.
     */
    public CourseChapterBean bean;
    public TextView buy_text;
    /**
     * Static preview countdown, created in onPrepared and cancelled in stopCount.
     */
    public static TimeCount timeCount;
    /**
     * Subscription of the latest getShareData request; each new request overwrites it, and
     * onDetachedFromWindow disposes whatever is held here.
     */
    private Disposable shareDisposable;

    public CourseChapterBean getBean() {
        return bean;
    }

    /**
     * Assigning a chapter immediately loads it into the player, so this must come after the
     * constructor has run initView.
     */
    public void setBean(CourseChapterBean bean) {
        this.bean = bean;

        getData();

    }

    public RelCourseInfoHeader(Context context) {
        super(context);
        this.mContext = context;

        // Inflating with this header as root attaches the layout's children to it and returns the
        // header itself, which initView then searches with findViewById.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_course_info_header, this);
        initView();
    }

    public RelCourseInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        view = LayoutInflater.from(mContext).inflate(R.layout.layout_course_info_header, this);
        initView();
    }

    public RelCourseInfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_course_info_header, this);
        initView();
    }

    /**
     * Declared after the constructors but assigned in each of them before initView reads it.
     */
    private View view;

    public void initView() {
        if (mContext == null) {
            return;
        }


        back_tv = view.findViewById(R.id.back_tv);
        rl_pay_view = view.findViewById(R.id.rl_pay_view);


        // Registering a click listener makes the pay overlay consume taps, so touches do not reach
        // the player or views beneath it.
        rl_pay_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        llay_buy_course = view.findViewById(R.id.llay_buy_course);
        tv_free_play = view.findViewById(R.id.tv_free_play);


        tv_buy_course = view.findViewById(R.id.tv_buy_course);


        buy_text = view.findViewById(R.id.buy_text);


        back_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    // Relies on the header having been inflated with an Activity context; the cast
                    // throws for any other Context.
                    Activity activity = (Activity) mContext;
                    activity.finish();
                }
            }
        });


        // Both buy_text and tv_buy_course start the same lookup for the chapter's activity_id.
        buy_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    getShareData(bean.getActivity_id());
                }
            }
        });
        tv_buy_course.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    getShareData(bean.getActivity_id());
                }
            }
        });

        aliplayer = view.findViewById(R.id.aliplayer);
        // 是否保持屏幕常亮
        aliplayer.setKeepScreenOn(true);
        // 开启缓存，默认存储目录是SDcard/test_save_cache/
        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "test_save_cache";
        // Caches played media under external storage, limited to 3600 seconds (60 * 60) and 300 MB
        // as the inline notes state.
        aliplayer.setPlayingCache(true, rootDir, 60 * 60 /*时长, s */, 300L /*大小，MB*/);
        //采用红色主题
        aliplayer.setTheme(AliyunVodPlayerView.Theme.Red);
        //循环播放
        aliplayer.setCirclePlay(false);
        //准备成功监听
        aliplayer.setOnPreparedListener(this);
        //清晰度切换结果监听
        aliplayer.setOnChangeQualityListener(this);
        //播放结束监听
        aliplayer.setOnStoppedListener(this);
        //网络监听
        aliplayer.setOnNetWorkListtener(this);
        aliplayer.enableNativeLog();
    }


    public void getData() {
        if (mContext == null) {
            return;
        }

        // Any failure in this block, including a null bean or a decode error, is caught and shown
        // as a load-failure toast instead of crashing.
        try {
            // Fixed key passed to DesUtil.decode for all three STS credentials, which the bean
            // holds in encoded form.
            String mstring = "DES_KEY_PLACEHOLDER";

            // The chapter's vid is what becomes the source's video id, whatever the local name
            // suggests.
            String playAuth = bean.getVid();
            // 加密的AccessKeyId
            String accessKeyId = bean.getAkId();
            // 加密的AccessKeySecret
            String accessKeySecret = bean.getAkSecret();
            // 加密的SecurityToken
            String securityToken = bean.getSt();

            String  acc= DesUtil.decode(mstring,accessKeyId);
            String sec=DesUtil.decode(mstring,accessKeySecret);
            String sfg=DesUtil.decode(mstring,securityToken);

            AliyunVidSts mAliyunVidSts = new AliyunVidSts();
            mAliyunVidSts.setVid(playAuth);
            mAliyunVidSts.setAcId(acc);
            mAliyunVidSts.setAkSceret(sec);
            mAliyunVidSts.setSecurityToken(sfg);
            // Playback starts at LD quality; later switches report through onChangeQualitySuccess
            // or onChangeQualityFail.
            mAliyunVidSts.setQuality("LD");
            // Once the player has prepared this source it calls back onPrepared on this listener.
            aliplayer.setVidSts(mAliyunVidSts);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toastShortMessage("加载失败");
        }

    }


    @Override
    public void onPrepared() {
        if (bean != null) {
            // Only "0" starts the preview countdown; any other value hides the buy bar and plays
            // with no time limit.
            if (bean.getWatch_permission().equals("0")) {
                //0不能看，1能看
                llay_buy_course.setVisibility(VISIBLE);
                // Initial text shown before the first tick; onstartCount overwrites it on each
                // tick.
                tv_free_play.setText("您可以试看" + bean.getFree_watch_time() + "秒");

                // Seconds become milliseconds for TimeCount, which ticks every 1000 ms; for
                // example a free_watch_time of "30" gives 30000. Non-numeric text makes parseInt
                // throw.
                int mcount = Integer.parseInt(bean.getFree_watch_time()) * 1000;
                //试看时长倒计时，间隔是1秒
                timeCount = new TimeCount(mcount, 1000L);
                timeCount.setmTimeCountIml(this);
                timeCount.start();
            } else {
                llay_buy_course.setVisibility(GONE);
            }
        }
        // Playback starts on every prepare, whether or not the preview limit applies.
        if (aliplayer != null) {
            //准备完成触发
            aliplayer.start();
        }
    }

    @Override
    public void onNetWorkLisstener(boolean status) {
    }

    @Override
    public void onNetWork2Lisstener(boolean status) {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onChangeQualitySuccess(String finalQuality) {
        //切换清晰度成功
        ToastUtil.toastShortMessage("切换成功");
    }

    @Override
    public void onChangeQualityFail(int code, String msg) {
        //切换清晰度失败
        ToastUtil.toastShortMessage("切换失败");
    }


    @Override
    public void onstartCount(long millisUntilFinished) {

        if (tv_free_play != null) {
            // Integer division floors the remaining time, so 29500 ms shows as 29 seconds.
            tv_free_play.setText("您可以试看" + (millisUntilFinished / 1000) + "秒");
        }

    }

    /**
     * Runs when the preview countdown ends: it swaps the buy bar for the pay overlay, pauses
     * playback and sets the player's buy flag with setBuyTrue(true).
     */
    @Override
    public void stopCount() {
        timeCount.cancel();
        if (llay_buy_course != null && rl_pay_view != null) {

            llay_buy_course.setVisibility(GONE);
            rl_pay_view.setVisibility(VISIBLE);
            if (aliplayer != null) {
                aliplayer.pause();
                aliplayer.setBuyTrue(true);
            }
        }
    }
    /**
     * 获取到分享数据进行分享
     *
     */
    public void getShareData(String activity_id) {

        HttpParams params = new HttpParams();
        params.put("activity_id", activity_id);
        // The request runs on an io thread and results are handled on the main thread, because
        // onNext changes views and starts activities.
        HttpManagerService.request(mContext, HttpMethod.GET, HttpManageApi.mlistAndUserPermission, ActivityBean.class, params)
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ActivityBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        shareDisposable = d;
                    }

                    @Override
                    public void onNext(ActivityBean activityBean) {
                        // Only a code of "200" is processed; any other code and any transport
                        // error both end in the load-failure toast.
                        if (activityBean.getCode().equals("200")) {

                            // When pass is "1" nothing further happens; otherwise the share,
                            // join_us and buy_it flags pick the action.
                            if (TextUtils.equals(activityBean.getData().getPass(), "1")) {
                            } else {

                                ActivityBean.DataBean mActivity_bean = activityBean.getData();
                                // A share value of "1" takes priority: the share sheet opens and
                                // the join and buy flags are not examined.
                                if (mActivity_bean.getShare().equals("1")) {
                                    //分享
                                    CommonUtil.mShareData((Activity) mContext, activity_id, mActivity_bean.getShare_info(), new UMShareListenerIml() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {

                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            ToastUtil.toastShortMessage("分享成功");
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            ToastUtil.toastShortMessage("分享失败");
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            ToastUtil.toastShortMessage("用户取消分享");

                                        }
                                    });

                                } else {

                                    // join_us "1" with buy_it "1" shows the activity popup, and
                                    // join_us "1" with buy_it "0" opens the poster page in
                                    // WebLongSaveActivity; other combinations show nothing.
                                    if (TextUtils.equals(activityBean.getData().getJoin_us(), "1") && TextUtils.equals(activityBean.getData().getBuy_it(), "1")) {
                                        //参加了，并且买过
                                        getScoreNewData(activityBean.getData());
                                    } else if (TextUtils.equals(activityBean.getData().getJoin_us(), "1") && TextUtils.equals(activityBean.getData().getBuy_it(), "0")) {
                                        //参加了，但是没有买过
                                        Intent mintent = new Intent(mContext, WebLongSaveActivity.class);
                                        // Concatenating with "" always passes a String extra, so a
                                        // null name or URL arrives as the text "null".
                                        mintent.putExtra("title", "" + activityBean.getData().getName());
                                        mintent.putExtra("web_url", "" + activityBean.getData().getPoster_html());
                                        mContext.startActivity(mintent);
                                    }

                                    if (TextUtils.equals(activityBean.getData().getJoin_us(), "0")) {
                                        //没参加,但是买过
                                        if (TextUtils.equals(activityBean.getData().getBuy_it(), "1")) {

                                        }

                                    }


                                }
                            }
                        } else {
                            ToastUtil.toastShortMessage("加载失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastShortMessage("加载失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Shows the activity popup through XPopup with moveUpToKeyboard disabled, so the dialog keeps
     * its position when a keyboard opens.
     */
    public void getScoreNewData(ActivityBean.DataBean bean) {

        AvtivityPopWindow avtivityPopWindow = new AvtivityPopWindow(mContext, bean);
        new XPopup.Builder(mContext).moveUpToKeyboard(false).asCustom(avtivityPopWindow)
                .show();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing stops a pending request from changing views or starting activities after the
        // header has left the window.
        if (shareDisposable != null && !shareDisposable.isDisposed()) {
            shareDisposable.dispose();
        }
    }


}
