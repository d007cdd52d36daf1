/*
 * Binds one live-broadcast row: cover, title, speaker, a status icon and a status line that, for a
 * live starting within 12 hours, becomes a per-second countdown. A row tap branches on
 * live_status: "2" shows a toast, "3" opens CommentListActivity, and any other value decrypts
 * credentials and logs in to the DWLive SDK, which opens LivePlayActivity on success. Tapping the
 * icon of an unreserved live posts a reservation, marks the bean reserved and refreshes the shared
 * adapter. Timers are tracked both in the caller's countDownMap by position and as a tag on the
 * row's view, so a rebind can cancel the previous one.
 */
package com.mivebex.nurse.provider;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.livemodule.livecc.LivePlayActivity;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bumptech.glide.Glide;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.bean.LiveBean;
import com.mivebex.nurse.bean.OrderLiveBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.DesUtil;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.TimeCount;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.interfaceIml.TimeCountIml;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LiveDetailProvider extends BaseViewProvider<LiveBean.DataBean.ListBean> {
    private BaseFragment activity;
    /**
     * The constructor replaces this map with the caller's, so the owner sees every timer started
     * here, keyed by adapter position.
     */
    public SparseArray<CountDownTimer> countDownMap = new SparseArray<>();
    private HeaderFooterAdapter adapter;

    public LiveDetailProvider(@NonNull Context context, BaseFragment activity, HeaderFooterAdapter adapter, SparseArray<CountDownTimer> countDownMap) {
        super(context, R.layout.layout_livedetail_item);
        this.activity = activity;
        this.adapter = adapter;
        this.countDownMap = countDownMap;
    }

    @Override
    public void onBindView(final RecyclerViewHolder holder, final LiveBean.DataBean.ListBean bean, final int position) {
        ImageView imageView = (ImageView) holder.get(R.id.img);
        final ImageView imgstatus = (ImageView) holder.get(R.id.imgstatus);
        TextView title = (TextView) holder.get(R.id.title);
        TextView name = (TextView) holder.get(R.id.name);
        final TextView times = (TextView) holder.get(R.id.times);
        final LinearLayout line = (LinearLayout) holder.get(R.id.line);
        LinearLayout lineview = (LinearLayout) holder.get(R.id.lineview);
        final TextView hourCopy = (TextView) holder.get(R.id.shi);
        final TextView fen = (TextView) holder.get(R.id.fen);
        final TextView miao = (TextView) holder.get(R.id.miao);
        // The timer stored on this recycled view by an earlier bind is cancelled first, so it
        // cannot keep writing its countdown into a row now showing another bean.
        Object oldTimer = line.getTag(R.id.line);
        if (oldTimer instanceof CountDownTimer) {
            ((CountDownTimer) oldTimer).cancel();
        }
        // Only an unreserved live gets a click listener on the icon later in this method. Clearing
        // it first stops a recycled row from keeping a listener bound to an earlier bean.
        imgstatus.setOnClickListener(null);

        lineview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getLive_status().equals("2")) {
                    ToastUtil.toastShortMessage("直播视频剪辑中");
                } else if (bean.getLive_status().equals("3")) {

                    Intent intent = new Intent(mContext, CommentListActivity.class);
                    intent.putExtra("obj_id", "" + bean.getLive_id());
                    intent.putExtra("module_type", "8");
                    intent.putExtra("flag", 3);
                    mContext.startActivity(intent);
                } else {
                    try {
                        // Both fields are decrypted with the same key. If either decode fails, the
                        // exception is printed and no login starts.
                        String userId = DesUtil.decode("YOUR_DES_KEY", bean.getCcuser());
                        String seePassword = DesUtil.decode("YOUR_DES_KEY", bean.getSee_password());
                        // The decrypted password goes in as the parameter named ccuser, which
                        // doLiveLogin uses as the viewer token.
                        doLiveLogin(holder.getRootView(), bean.getRoom_id(), userId, seePassword);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // is_live "1" marks a real live session, and within it live_status "1" means it is live
        // now. Any other is_live value shows the lookout icon with the status text.
        if (bean.getIs_live().equals("1")) {
            if (bean.getLive_status().equals("1")) {
                imgstatus.setImageResource(R.drawable.liveing);
                line.setVisibility(View.GONE);
                times.setText(bean.getLive_status_str());
            } else {
                // live_time is read as epoch seconds, so msTime is seconds left despite its name.
                // For example, a start 3600 s away gives msTime 3600.
                long totleTimes = Long.valueOf(bean.getLive_time());
                long curTime = System.currentTimeMillis();
                long msTime = totleTimes - curTime / 1000;
                if (msTime > 0) {
                    times.setText("距直播开始");
                    // 12 * 60 * 60 = 43200 seconds. Only lives under 12 hours away get a
                    // countdown; 3600 s starts a 3,600,000 ms timer ticking each 1000 ms.
                    if (msTime < 12 * 60 * 60) {
                        line.setVisibility(View.VISIBLE);
                        final TimeCount timeCount = new TimeCount(msTime * 1000, 1000);
                        timeCount.setmTimeCountIml(new TimeCountIml() {
                            @Override
                            public void onstartCount(long millisUntilFinished) {
                                // Each tick turns the milliseconds left into whole seconds.
                                // Entries 1, 2 and 3 of the CommonUtil.getTimeFromInt array fill
                                // the three clock views.
                                long suplusTimes = millisUntilFinished / 1000;
                                hourCopy.setText(CommonUtil.getTimeFromInt(suplusTimes)[1]);
                                fen.setText(CommonUtil.getTimeFromInt(suplusTimes)[2]);
                                miao.setText(CommonUtil.getTimeFromInt(suplusTimes)[3]);
                            }

                            @Override
                            public void stopCount() {
                                // When TimeCount reports stopCount, the row switches to the live
                                // look and the bean's status becomes "1", so later binds treat it
                                // as live.
                                timeCount.cancel();
                                line.setVisibility(View.GONE);
                                times.setText("直播中");
                                imgstatus.setImageResource(R.drawable.liveing);
                                bean.setLive_status("1");
                            }
                        });
                        timeCount.start();
                        // The same timer is stored in the shared map by position, overwriting any
                        // entry already at that position, and as a view tag for the cancel step at
                        // the top of this method.
                        countDownMap.put(position, timeCount);
                        line.setTag(R.id.line, timeCount);
                    } else {
                        line.setVisibility(View.GONE);
                        times.setText(bean.getLive_status_str());
                    }
                }

                // A reserved live only shows the reserved icon. An unreserved one gets the click
                // that calls getOrderData.
                if (bean.getIs_live_order().equals("1")) {
                    imgstatus.setImageResource(R.drawable.yuyue);
                } else {
                    imgstatus.setImageResource(R.drawable.noyuyue);
                    imgstatus.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            getOrderData(bean);
                        }
                    });
                }
            }


        } else {
            imgstatus.setImageResource(R.drawable.lookout);
            line.setVisibility(View.GONE);
            times.setText(bean.getLive_status_str());
        }

        Glide.with(mContext).load(bean.getCover_img()).into(imageView);
        title.setText(bean.getTitle());
        name.setText(bean.getSpeaker());


    }

    /**
     * An empty user id returns before the loading indicator is shown. Otherwise both SDK callbacks
     * dismiss the indicator, whether the login succeeds or fails.
     */
    private void doLiveLogin(View v, String room_id, String userId, String ccuser) {

        if (TextUtils.isEmpty(userId)) {
            return;
        }
        activity.showLoading();
        // 把登录参数封装成一个实体
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setRoomId(room_id);
        loginInfo.setUserId(userId);
        // The stored user id, defaulting to "", is turned into a string with + "" and used as the
        // viewer's display name.
        loginInfo.setViewerName(SPUtils.get(mContext, ConfigUtils.user_id, "") + "");
        loginInfo.setViewerToken(ccuser);// 解密后的观看密码
        // 设置登录参数
        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {

            @Override
            public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                ToastUtil.toastShortMessage("登录成功");
                activity.dismissLoading();
                Intent intent = new Intent(mContext, LivePlayActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void onException(DWLiveException e) {
                // sdk内部异常回调此方法
                ToastUtil.toastShortMessage("登录失败");
                activity.dismissLoading();
            }

        }, loginInfo);
        // The login listener and parameters are set just above, before startLogin is called.
        DWLive.getInstance().startLogin();
    }


    @Override
    public void onBindRefreshView(RecyclerViewHolder holder, LiveBean.DataBean.ListBean dataBean, int position) {

    }

    /**
     * Posts live_id to the reservation API. The request runs on the io scheduler and the result
     * arrives on the main thread, so onNext can touch the adapter.
     */
    public void getOrderData(final LiveBean.DataBean.ListBean bean) {
        HttpParams params = new HttpParams();
        params.put("live_id", "" + bean.getLive_id());
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.morderApi, OrderLiveBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderLiveBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OrderLiveBean orderLiveBean) {
                        // Only code "200" marks the bean reserved; any other code is ignored
                        // silently. notifyDataSetChanged rebinds the rows, which shows the
                        // reserved icon and drops the icon click. An alarm is then created from
                        // the returned data.
                        if (orderLiveBean.getCode().equals("200")) {
                            bean.setIs_live_order("1");
                            adapter.notifyDataSetChanged();
                            CommonUtil.createAlarmData(mContext, orderLiveBean.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing error only shows a short toast; the bean stays
                        // unreserved, so the icon can be tapped again.
                        ToastUtil.toastShortMessage("预约失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
