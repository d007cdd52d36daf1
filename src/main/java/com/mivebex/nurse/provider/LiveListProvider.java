/*
 * Binds one live-session card in a list. It sets the card's text, colours and a lock or live icon
 * from the item's open and hidden flags. For sessions starting within twelve hours it also runs a
 * per-second countdown. Tapping a card opens the session detail screen for an open item; for a
 * closed item it calls getShareData, which asks the server about the item's activity and then
 * shows a share popup, opens a poster page or shows the purchased-activity popup. A successful
 * share marks the item open and refreshes the shared adapter so the card rebinds unlocked. Each
 * countdown timer is kept on the row view's tag and in the caller's countDownMap.
 */
package com.mivebex.nurse.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.LiveDetailListActivity;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.adapter.ImageAdapter;
import com.mivebex.nurse.bean.ActivityBean;
import com.mivebex.nurse.bean.LiveListBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.AvtivityPopWindow;
import com.mivebex.nurse.popwondow.ShareBoxPopWindow;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.TimeCount;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.interfaceIml.TimeCountIml;
import com.mivebex.nurse.utils.interfaceIml.UMShareListenerIml;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 课表的provider
 */
public class LiveListProvider extends BaseViewProvider<LiveListBean.DataBean> {

    /**
     * List adapter that is notified after a successful share, so every row rebinds with the item's
     * new open state.
     */
    private HeaderFooterAdapter adapter;
    /**
     * Replaced by the constructor's argument, so the caller and this provider use the same map;
     * each started countdown is stored under its adapter position, replacing any earlier timer
     * stored for that position.
     */
    public SparseArray<CountDownTimer> countDownMap = new SparseArray<>();

    public LiveListProvider(@NonNull Context context, HeaderFooterAdapter mAdapter, SparseArray<CountDownTimer> mCountDownMap) {
        super(context, R.layout.layout_livelist_provider);
        this.adapter = mAdapter;
        this.countDownMap = mCountDownMap;
    }

    /**
     * Rows are recycled, so each view used below has its text, colour, visibility, drawables or
     * listener reset on every bind rather than only set when a branch needs it.
     */
    @Override
    public void onBindView(final RecyclerViewHolder holder, final LiveListBean.DataBean bean, final int position) {
        final TextView logotitle = holder.get(R.id.logotitle);
        final TextView livetitle = holder.get(R.id.livetitle);
        final TextView livetime = holder.get(R.id.livetime);
        final RecyclerView liverecyvle = holder.get(R.id.liverecyvle);
        final TextView liveyuenum = holder.get(R.id.liveyuenum);
        final TextView liveyue = holder.get(R.id.liveyue);
        final LinearLayout line = holder.get(R.id.line);
        final TextView shi = holder.get(R.id.shi);
        final TextView fen = holder.get(R.id.fen);
        final TextView miao = holder.get(R.id.miao);
        // Cancels the timer left on this row by its previous bind; without this a recycled row
        // would keep ticking an old item's countdown into the new item's shi, fen and miao views.
        Object oldTimer = line.getTag(R.id.line);
        if (oldTimer instanceof CountDownTimer) {
            ((CountDownTimer) oldTimer).cancel();
        }
        logotitle.setText(bean.getLive_label());
        logotitle.setBackgroundResource(R.drawable.shape_round_radio);

        final CardView cardviewid = holder.get(R.id.cardviewid);
        cardviewid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless the login check passes; a hidden item only shows a toast,
                // an open item opens the detail screen with its id as a string extra, and a closed
                // one goes through the activity query.
                if (CommonUtil.isLoginUser((Activity) mContext)) {
                    if (bean.getIs_hidden().equals("1")) {
                        ToastUtil.toastShortMessage("敬请期待");
                    } else {
                        if (bean.getIs_open().equals("1")) {
                            Intent intent = new Intent(mContext, LiveDetailListActivity.class);
                            intent.putExtra("id", "" + bean.getId());
                            mContext.startActivity(intent);
                        } else {
                            getShareData(bean.getActivity_id(), bean);
                        }
                    }
                }


            }
        });
        livetitle.setText(bean.getTitle());
        livetime.setText(bean.getTime());
        liveyuenum.setText(bean.getTime());
        // The status view is cleared and made non-clickable up front, because only the closed-item
        // branch below gives it a click listener again.
        liveyue.setText("");
        liveyue.setOnClickListener(null);
        liveyue.setClickable(false);
        if (bean.getIs_open().equals("1")) {
            livetitle.setTextColor(mContext.getResources().getColor(R.color.font_back));
            liveyuenum.setTextColor(mContext.getResources().getColor(R.color.font_back));
            // A start time of 0 means there is nothing to count down to.
            if (Long.valueOf(bean.getStart_time()) == 0) {
                liveyue.setCompoundDrawables(null, null, null, null);
                line.setVisibility(View.GONE);
                liveyue.setText("");
            } else {
                // start_time is in seconds, so the current milliseconds are divided by 1000 before
                // subtracting; e.g. a start 1000 seconds ahead gives last = 1000.
                long last = Long.valueOf(bean.getStart_time()) - System.currentTimeMillis() / 1000;
                if (last > 0) {
                    liveyue.setCompoundDrawables(null, null, null, null);
                    liveyue.setText("距直播开始");
                    // 12 * 60 * 60 = 43200 seconds; only a start less than twelve hours away shows
                    // the countdown, and a later start shows only the label with the countdown row
                    // hidden.
                    if (last < 12 * 60 * 60L) {
                        line.setVisibility(View.VISIBLE);
                        // Runs for the remaining time in milliseconds with a one-second tick; e.g.
                        // last = 1000 gives 1,000,000 ms and 1000 ticks.
                        final TimeCount timeCount = new TimeCount(last * 1000, 1000);
                        timeCount.setmTimeCountIml(new TimeCountIml() {
                            @Override
                            public void onstartCount(long millisUntilFinished) {
                                // Each tick converts the remaining milliseconds to seconds and
                                // fills shi, fen and miao from elements 1, 2 and 3 of the array
                                // getTimeFromInt returns.
                                shi.setText(CommonUtil.getTimeFromInt(millisUntilFinished / 1000)[1]);
                                fen.setText(CommonUtil.getTimeFromInt(millisUntilFinished / 1000)[2]);
                                miao.setText(CommonUtil.getTimeFromInt(millisUntilFinished / 1000)[3]);
                            }

                            @Override
                            public void stopCount() {
                                timeCount.cancel();
                                line.setVisibility(View.GONE);
                                liveyue.setText("");
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.liveing);
                                // 首先要给变色图片设置大小
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                liveyue.setCompoundDrawables(drawable, null, null, null);
                            }
                        });
                        timeCount.start();
                        // Registers the timer both in the shared map and as the row's tag, so the
                        // caller and the next bind of this row can each reach and cancel it.
                        countDownMap.put(position, timeCount);
                        line.setTag(R.id.line, timeCount);
                    } else {
                        line.setVisibility(View.GONE);
                        liveyue.setText("");
                    }


                } else {
                    // last <= 0 means the start time has been reached, so there is no countdown
                    // and the live icon is shown at once.
                    line.setVisibility(View.GONE);
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.liveing);
                    // 首先要给变色图片设置大小
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    liveyue.setCompoundDrawables(drawable, null, null, null);
                }

            }


        } else {
            // Closed item: a hidden one gets the hint colours, the suo2 icon and the alternate
            // label background; otherwise normal colours, the suo icon and the normal background,
            // and in both cases the icon view becomes clickable.
            line.setVisibility(View.GONE);
            Drawable drawable;
            if (bean.getIs_hidden().equals("1")) {
                livetitle.setTextColor(mContext.getResources().getColor(R.color.hintcoursecolor));
                liveyuenum.setTextColor(mContext.getResources().getColor(R.color.hintcoursecolor));

                drawable = mContext.getResources().getDrawable(R.drawable.suo2);
                logotitle.setBackgroundResource(R.drawable.shape_round_radio2);

            } else {
                livetitle.setTextColor(mContext.getResources().getColor(R.color.font_back));
                liveyuenum.setTextColor(mContext.getResources().getColor(R.color.font_back));
                drawable = mContext.getResources().getDrawable(R.drawable.suo);
                logotitle.setBackgroundResource(R.drawable.shape_round_radio);

            }
            // 首先要给变色图片设置大小
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            liveyue.setCompoundDrawables(drawable, null, null, null);
            // Tapping the status icon runs the same activity query as tapping a closed card, but
            // without the login check and also for hidden items.
            liveyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getShareData(bean.getActivity_id(), bean);
                }
            });
        }
        // A new horizontal layout manager and ImageAdapter are built on every bind from the item's
        // teacher list and hidden flag.
        LinearLayoutManager linearLayout = new LinearLayoutManager(mContext);
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        liverecyvle.setLayoutManager(linearLayout);
        liverecyvle.setAdapter(new ImageAdapter(mContext, bean.getTeacher(), bean.getIs_hidden()));

        // Touches on the nested image list are forwarded to the card's own touch handling, and its
        // result is returned, so a tap on the images can reach the card's click listener.
        liverecyvle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return cardviewid.onTouchEvent(motionEvent);
            }
        });


    }

    /**
     * Partial refreshes do nothing here; every update goes through onBindView.
     */
    @Override
    public void onBindRefreshView(RecyclerViewHolder holder, LiveListBean.DataBean item, int posation) {

    }


    /**
     * Sends a GET with activity_id, runs the request on the io scheduler and handles the reply on
     * the main thread. Only a response whose code is "200" is acted on; any other code shows a
     * load-failure toast.
     */
    public void getShareData(final String activity_id, final LiveListBean.DataBean mliveBean) {
        /**
         * 是否报名活动
         */
        HttpParams params = new HttpParams();
        params.put("activity_id", activity_id);
        Observable<ActivityBean> responseObservable = (Observable<ActivityBean>) HttpManagerService.request(mContext, HttpMethod.GET, HttpManageApi.mlistAndUserPermission, ActivityBean.class, params);
        Observer<ActivityBean> observer = new Observer<ActivityBean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(final ActivityBean mActivityBean) {
                if (mActivityBean.getCode().equals("200")) {
                    // When share is "1" a share popup is shown, and choosing to share starts the
                    // share with the activity's share info for this activity_id.
                    if (mActivityBean.getData().getShare().equals("1")) {
                        ShareBoxPopWindow shareBoxPopWindow = new ShareBoxPopWindow(mContext, mActivityBean.getData().getShare_info().getShare_type(), 1);
                        new XPopup.Builder(mContext)
                                // 如果不加这个，弹窗会移动到软键盘上面
                                .moveUpToKeyboard(false)
                                .asCustom(shareBoxPopWindow)
                                .show();
                        shareBoxPopWindow.setmShareListener(new ShareBoxPopWindow.ShareListener() {
                            @Override
                            public void mShareDataListener() {
                                CommonUtil.mShareData((Activity) mContext, activity_id, mActivityBean.getData().getShare_info(), new UMShareListenerIml() {
                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        ToastUtil.toastShortMessage("分享成功");
                                        // Marks the bound item open and refreshes the whole list,
                                        // so its rebind takes the open branch and the next tap on
                                        // the card opens the detail screen.
                                        mliveBean.setIs_open("1");
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        ToastUtil.toastShortMessage("分享失败");

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        ToastUtil.toastShortMessage("用户取消分享");

                                    }

                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {
                                    }
                                });
                            }
                        });
                    } else {
                        // Otherwise the join_us and buy_it pair decides what happens: both "1"
                        // shows the purchased popup, join_us "1" with buy_it "0" opens the poster
                        // page titled with the activity name. TextUtils.equals accepts null, so a
                        // missing flag matches no branch instead of throwing.
                        if (TextUtils.equals(mActivityBean.getData().getJoin_us(), "1") &&
                                TextUtils.equals(mActivityBean.getData().getBuy_it(), "1")) {
                            //报名并购买过课程
                            getScoreNewData(mActivityBean.getData());
                        } else if (TextUtils.equals(mActivityBean.getData().getJoin_us(), "1") &&
                                TextUtils.equals(mActivityBean.getData().getBuy_it(), "0")) {
                            Intent intent = new Intent(mContext, WebLongSaveActivity.class);
                            intent.putExtra("title", "" + mActivityBean.getData().getName());
                            intent.putExtra("web_url", "" + mActivityBean.getData().getPoster_html());
                            mContext.startActivity(intent);
                        }

                        if (TextUtils.equals(mActivityBean.getData().getJoin_us(), "0")) {
                            if (TextUtils.equals(mActivityBean.getData().getBuy_it(), "1")) {
                            }
                        }
                    }

                } else {
                    ToastUtil.toastShortMessage("加载失败");
                }


            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {


            }
        };
        // The network call is subscribed on the io scheduler and observed on the main thread,
        // because the reply handling shows popups and starts activities.
        responseObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    //已经购买
    public void getScoreNewData(final ActivityBean.DataBean mActivityBean) {
        // Builds the activity popup from the response data and shows it through XPopup.
        AvtivityPopWindow mPointsPopWindow = new AvtivityPopWindow(mContext, mActivityBean);
        new XPopup.Builder(mContext)
                // 如果不加这个，弹窗会移动到软键盘上面
                .moveUpToKeyboard(false)
                .asCustom(mPointsPopWindow)
                .show();
    }
}
