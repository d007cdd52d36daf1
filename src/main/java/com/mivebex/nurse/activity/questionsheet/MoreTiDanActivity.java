/*
 * Fetches one group of question sets for the category id passed in the launching intent, shows it
 * as a grid inside a one-row list, and opens whichever set is tapped. Pull-to-refresh drives
 * getListData, which posts the id and rebuilds the adapters from the reply. A tap by a logged-in
 * user either routes straight to one of three screens, chosen by the set's type and series, or,
 * when permission is 0, asks the server about the linked activity through getShareData. That reply
 * may unlock the set by sharing, open an activity popup or open a poster page. getGoToData repeats
 * the direct routing, so both paths reach the same three screens, and a static ImageLoader gives
 * XPopup image viewers Glide-based loading.
 */
package com.mivebex.nurse.activity.questionsheet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.activity.questionsheet.bean.MoreBean;
import com.mivebex.nurse.activity.questionsheet.estimater.EstimateExplainActivity;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.ActivityBean;
import com.mivebex.nurse.bean.QuestionSetListBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.AvtivityPopWindow;
import com.mivebex.nurse.popwondow.ShareBoxPopWindow;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.glideUtil.GlideImageView;
import com.mivebex.nurse.utils.interfaceIml.UMShareListenerIml;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;
import com.mivebex.nurse.widget.GrapeGridView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreTiDanActivity extends BaseActivity {
    private TextView title;
    private ImageView backview;
    public RefreshLayout mRefresh;
    private ListView myListView;
    /**
     * Holds the most recent reply from getListData, replaced on every successful refresh.
     */
    private MoreBean mMoreBean;
    /**
     * Outer list adapter. It is rebuilt on every refresh with a code of 200, and otherwise keeps
     * the instance from the last successful refresh, or null before any.
     */
    private CommAdapter<MoreBean.DataBeanX> mDataAdapter;
    private QuestionSetListBean mQuestionSetListBean;
    /**
     * Static, so a single list is shared by every instance of this activity for the life of the
     * process.
     */
    public static ArrayList<SnsPlatform> platformsData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_ti_dan;
    }

    @Override
    public void initView() {
        // All view setup lives in init, and the first data load is started from there by
        // autoRefresh.
        init();
    }

    @Override
    public void initData() {

    }

    /**
     * Receives String events on the main thread; the body is empty, so such events change nothing
     * on this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
    }

    /**
     * Requires the launching intent to carry extras: getExtras() returning null would throw at the
     * title line, and the same extras must also supply c_id for getListData.
     */
    public void init() {
        title = findViewById(R.id.title);
        myListView = findViewById(R.id.myListView);
        mRefresh = findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used, since the server returns the whole group in one reply
        // and there is no paging.
        mRefresh.setEnableLoadMore(false);
        mRefresh.setEnableRefresh(true);
        // Puts the layout into its refreshing state so the first load runs without a user pull,
        // through the listener registered just below.
        mRefresh.autoRefresh();
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Every refresh, including the automatic first one, reloads the full group and
                // replaces the list adapter.
                getListData();
            }
        });
        backview = findViewById(R.id.backview);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Shows the caption from the titleLabel extra; a missing key gives null and leaves the
        // title empty.
        title.setText(getIntent().getExtras().getString("titleLabel"));


    }

    /**
     * Posts c_id to the list endpoint, with the network call on the io scheduler and callbacks on
     * the main thread, then finishes the refresh indicator as failed on error or as successful on
     * completion.
     */
    public void getListData() {
        HttpParams httpParams = new HttpParams();
        // The empty-string concatenation turns a missing extra into the text "null", so a missing
        // c_id is sent as that word instead of being dropped.
        httpParams.put("c_id", "" + getIntent().getExtras().getString("c_id"));

        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mmoreUrl, MoreBean.class, httpParams)
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MoreBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MoreBean moreBean) {
                // Stored before the code check, so the field reflects even a reply that is not
                // 200.
                mMoreBean = moreBean;
                // Any exception while parsing or binding, such as a null code or type, is caught
                // and printed, so a bad reply leaves the old list on screen.
                try {
                    if (mMoreBean.getCode().equals("200")) {
                        // The reply carries a single group, so the outer list always has exactly
                        // one row, and that row's grid holds the actual sets.
                        List<MoreBean.DataBeanX> listData = new ArrayList<>();
                        listData.add(mMoreBean.getData());
                        mDataAdapter = new CommAdapter<MoreBean.DataBeanX>(listData, mContext, R.layout.layout_setitem) {
                            @Override
                            protected void convert(ViewHolder viewHolder, MoreBean.DataBeanX item, int position) {
                                RelativeLayout relview = viewHolder.getView(R.id.relview);
                                TextView uploadtext = viewHolder.getView(R.id.uploadtext);
                                TextView uploadjumtxt = viewHolder.getView(R.id.uploadjumtxt);
                                GrapeGridView mGridView = viewHolder.getView(R.id.mGridView);
                                // Both header views are set to GONE, so their text, icons and
                                // click handler are still prepared but nothing in the header is
                                // visible.
                                uploadtext.setVisibility(View.GONE);
                                uploadtext.setText(item.getLabel());
                                Drawable addDrawbality = mContext.getResources().getDrawable(R.drawable.icon_indicator_right);
                                Drawable drawableIcon = mContext.getResources().getDrawable(R.drawable.uploadimg);
                                // Type "2" gets a left-side upload icon sized 10 by 12 dp; any
                                // other type gets a right-side arrow at its intrinsic minimum
                                // size.
                                if (item.getType().equals("2")) {
                                    // setCompoundDrawables draws each drawable at its current
                                    // bounds, so bounds must be set first or the icon would have
                                    // zero size.
                                    drawableIcon.setBounds(0, 0, CommonUtil.dip2px(mContext, 10), CommonUtil.dip2px(mContext, 12));
                                    uploadjumtxt.setText("我要上传");
                                    uploadjumtxt.setCompoundDrawables(drawableIcon, null, null, null);
                                } else {
                                    addDrawbality.setBounds(0, 0, addDrawbality.getMinimumWidth(), addDrawbality.getMinimumHeight());
                                    uploadjumtxt.setText("更多题单");
                                    uploadjumtxt.setCompoundDrawables(null, null, addDrawbality, null);
                                }
                                uploadjumtxt.setVisibility(View.GONE);

                                uploadjumtxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (item.getType().equals("2")) {

                                        } else {

                                        }
                                    }
                                });
                                // Inside this anonymous adapter, the item parameter is one set and
                                // shadows the outer group item; the grid click listener below uses
                                // the outer group.
                                mGridView.setAdapter(new CommAdapter<MoreBean.DataBeanX.DataBean>(item.getData(), mContext, R.layout.layout_setchilditem) {
                                    @Override
                                    protected void convert(ViewHolder viewHolder, MoreBean.DataBeanX.DataBean item, int position) {
                                        TextView itemtext = viewHolder.getView(R.id.itemtext);
                                        GlideImageView imgitem = viewHolder.getView(R.id.imgitem);
                                        // Each cover is made square, with a side of one third of
                                        // the screen width minus four 10 dp gaps. For example, if
                                        // dip2px returns 30 for 10 dp on a 1080-pixel-wide screen,
                                        // the side is (1080 - 120) / 3 = 320 pixels.
                                        imgitem.setLayoutParams(new RelativeLayout.LayoutParams((CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 10) * 4) / 3, (CommonUtil.getScreenWidth(mContext) - CommonUtil.dip2px(mContext, 10) * 4) / 3));
                                        TextView fufeijingpin = viewHolder.getView(R.id.fufeijingpin);
                                        itemtext.setText(item.getTitle());
                                        imgitem.load(item.getCover_img(), R.drawable.image_placeholder);
                                        // The paid badge shows only when buy equals "1"; a null
                                        // buy throws inside binding.
                                        fufeijingpin.setVisibility(item.getBuy().equals("1") ? View.VISIBLE : View.GONE);

                                    }
                                });
                                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int j, long l) {

                                        // When isLoginUser returns false, nothing further happens
                                        // in this handler.
                                        if (CommonUtil.isLoginUser(MoreTiDanActivity.this)) {
                                            // A permission of 0 defers to the activity check; any
                                            // other value opens the set right away.
                                            if (item.getData().get(j).getPermision() == 0) {
                                                // no permission yet: check activity requirements first
                                                getShareData("" + item.getData().get(j).getActivity_id(), item, j);
                                            } else {
                                                Intent mIntent = null;
                                                // Type is checked before series, so a type "2" set
                                                // always opens the exam explanation screen whatever
                                                // its series.
                                                if (item.getData().get(j).getType().equals("2")) {
                                                    // The app-wide exam lists are emptied before the
                                                    // exam screen opens, so it does not start from data
                                                    // left over by a previous exam.
                                                    App.questExamDataList.clear();
                                                    App.questExamList.clear();
                                                    mIntent = new Intent(MoreTiDanActivity.this, EstimateExplainActivity.class);
                                                    mIntent.putExtra("exam_id", "" + item.getData().get(j).getExam_id());
                                                    mIntent.putExtra("question_file", item.getData().get(j).getQuestion_file());
                                                    mIntent.putExtra("title", item.getData().get(j).getTitle());
                                                    mIntent.putExtra("collection_id", "" + item.getData().get(j).getId());
                                                } else if (item.getData().get(j).getSeries().equals("0")) {
                                                    mIntent = new Intent(MoreTiDanActivity.this, RecdationInfoActivity.class);
                                                    mIntent.putExtra("collection_id", "" + item.getData().get(j).getId());
                                                    mIntent.putExtra("cover_img", item.getData().get(j).getCover_img());
                                                    mIntent.putExtra("title", "" + item.getData().get(j).getTitle());
                                                    mIntent.putExtra("description", "" + item.getData().get(j).getDescription());
                                                    mIntent.putExtra("type", "" + item.getData().get(j).getType());
                                                    mIntent.putExtra("is_collected", "" + item.getData().get(j).getIs_collected());
                                                    mIntent.putExtra("create_time", "" + item.getData().get(j).getCreate_time());
                                                    mIntent.putExtra("update_time", "" + item.getData().get(j).getUpdate_time());
                                                    mIntent.putExtra("titleLabel", "" + item.getLabel());
                                                    mIntent.putExtra("author", "" + item.getData().get(j).getAuthor());
                                                    mIntent.putExtra("author_id", "" + item.getData().get(j).getAuthor_id());
                                                    mIntent.putExtra("series", "" + item.getData().get(j).getSeries());
                                                } else {
                                                    mIntent = new Intent(MoreTiDanActivity.this, RecdationActivity.class);
                                                    mIntent.putExtra("collection_id", "" + item.getData().get(j).getId());
                                                    mIntent.putExtra("cover_img", item.getData().get(j).getCover_img());
                                                    mIntent.putExtra("title", "" + item.getData().get(j).getTitle());
                                                    mIntent.putExtra("description", "" + item.getData().get(j).getDescription());
                                                    mIntent.putExtra("type", "" + item.getData().get(j).getType());
                                                    mIntent.putExtra("is_collected", "" + item.getData().get(j).getIs_collected());
                                                    mIntent.putExtra("create_time", "" + item.getData().get(j).getCreate_time());
                                                    mIntent.putExtra("update_time", "" + item.getData().get(j).getUpdate_time());
                                                    mIntent.putExtra("titleLabel", "" + item.getLabel());
                                                    mIntent.putExtra("author", "" + item.getData().get(j).getAuthor());
                                                    mIntent.putExtra("author_id", "" + item.getData().get(j).getAuthor_id());
                                                    mIntent.putExtra("series", "" + item.getData().get(j).getSeries());
                                                }
                                                // Exactly one of the three branches has assigned the
                                                // intent, so it is never null here.
                                                startActivity(mIntent);
                                            }
                                        }
                                    }
                                });
                            }
                        };

                    }

                    // Runs even when the code is not 200, in which case it sets again the adapter
                    // from the last successful refresh, or null on the first.
                    myListView.setAdapter(mDataAdapter);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable e) {
                // Passing false ends the refresh animation marked as failed; the list already on
                // screen is kept.
                mRefresh.finishRefresh(false);


            }

            @Override
            public void onComplete() {
                // Called only after a successful stream, so the refresh ends marked as successful.
                mRefresh.finishRefresh();
            }
        });
    }

    /**
     * Looks up the user's standing on the activity linked to a set, then unlocks the set, starts
     * sharing, shows the activity popup or opens the poster page, according to the flags in the
     * reply; item and position are passed through so getGoToData can open the same set later.
     */
    public void getShareData(String activity_id, MoreBean.DataBeanX item, int position) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("activity_id", activity_id);
        HttpManagerService.request(mContext, HttpMethod.GET, HttpManageApi.mlistAndUserPermission, ActivityBean.class, httpParams)
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ActivityBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ActivityBean mActivityBean) {
                try {
                    if (mActivityBean.getCode().equals("200")) {
                        // TextUtils.equals tolerates null, so a missing pass flag counts as not
                        // passed instead of throwing.
                        if (TextUtils.equals(mActivityBean.getData().getPass(), "1")) {
                            getGoToData(item, position);//获取题单
                        } else {

                            // A null share flag throws here, which the surrounding catch prints,
                            // and nothing is shown to the user.
                            if (mActivityBean.getData().getShare().equals("1")) {
                                // The popup is built with the share type from the reply, and its
                                // listener is attached after show, so it fires only through a
                                // later user action in the popup.
                                final ShareBoxPopWindow newShare = new ShareBoxPopWindow(MoreTiDanActivity.this, mActivityBean.getData().getShare_info().getShare_type());
                                new XPopup.Builder(MoreTiDanActivity.this)
                                        .moveUpToKeyboard(false)
                                        .asCustom(newShare)
                                        .show();
                                newShare.setmShareListener(new ShareBoxPopWindow.ShareListener() {
                                    @Override
                                    public void mShareDataListener() {
                                        // Shares the activity's share_info under activity_id; only
                                        // the result callback goes on to open the set.
                                        CommonUtil.mShareData(MoreTiDanActivity.this, activity_id, mActivityBean.getData().getShare_info(), new UMShareListenerIml() {
                                            @Override
                                            public void onStart(SHARE_MEDIA share_media) {

                                            }

                                            @Override
                                            public void onResult(SHARE_MEDIA share_media) {

                                                ToastUtil.toastShortMessage("分享成功");
                                                // A successful share unlocks the set in this session
                                                // by opening it with the same routing as a permitted
                                                // tap.
                                                getGoToData(item, position);//获取题单
                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                // Failure and cancel only show a message, so the set
                                                // stays closed until a share succeeds.
                                                ToastUtil.toastShortMessage("分享失败");
                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA share_media) {
                                                ToastUtil.toastShortMessage("用户取消分享");
                                            }
                                        });
                                    }
                                });
                            } else {
                                // join_us and buy_it both "1" shows the activity popup; join_us
                                // "1" with buy_it "0" opens the poster page instead.
                                if (TextUtils.equals(mActivityBean.getData().getJoin_us(), "1") && TextUtils.equals(mActivityBean.getData().getBuy_it(), "1")) {
                                    getScoreNewData(mActivityBean.getData());
                                } else if (TextUtils.equals(mActivityBean.getData().getJoin_us(), "1") && TextUtils.equals(mActivityBean.getData().getBuy_it(), "0")) {
                                    Intent mIntent = new Intent(mContext, WebLongSaveActivity.class);
                                    mIntent.putExtra("title", "" + mActivityBean.getData().getName());
                                    mIntent.putExtra("web_url", "" + mActivityBean.getData().getPoster_html());
                                    startActivity(mIntent);
                                }

                                // When join_us is "0" nothing happens, whatever buy_it is, and so
                                // do any other flag combinations.
                                if (TextUtils.equals(mActivityBean.getData().getJoin_us(), "0")) {
                                    if (TextUtils.equals(mActivityBean.getData().getBuy_it(), "1")) {
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any failure of this lookup, network or parsing, only shows a retry message and
                // opens nothing.
                ToastUtil.toastShortMessage("请求失败，请稍后重试");
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Opens set j of the group using the same three-way routing as a permitted grid tap: type "2"
     * first, then series "0", then the series screen. It throws if j is outside the group's data
     * list.
     */
    public void getGoToData(MoreBean.DataBeanX item, int j) {
        if (item.getData().get(j).getType().equals("2")) {
            App.questExamDataList.clear();
            App.questExamList.clear();
            Intent mIntent = new Intent(MoreTiDanActivity.this, EstimateExplainActivity.class);
            mIntent.putExtra("exam_id", "" + item.getData().get(j).getExam_id());
            mIntent.putExtra("question_file", item.getData().get(j).getQuestion_file());
            mIntent.putExtra("title", item.getData().get(j).getTitle());
            mIntent.putExtra("collection_id", "" + item.getData().get(j).getId());
            startActivity(mIntent);
        } else if (item.getData().get(j).getSeries().equals("0")) {
            Intent mIntent = new Intent(MoreTiDanActivity.this, RecdationInfoActivity.class);
            mIntent.putExtra("collection_id", "" + item.getData().get(j).getId());
            mIntent.putExtra("cover_img", item.getData().get(j).getCover_img());
            mIntent.putExtra("title", "" + item.getData().get(j).getTitle());
            mIntent.putExtra("description", "" + item.getData().get(j).getDescription());
            mIntent.putExtra("type", "" + item.getData().get(j).getType());
            mIntent.putExtra("is_collected", "" + item.getData().get(j).getIs_collected());
            mIntent.putExtra("create_time", "" + item.getData().get(j).getCreate_time());
            mIntent.putExtra("update_time", "" + item.getData().get(j).getUpdate_time());
            mIntent.putExtra("titleLabel", "" + item.getLabel());
            // The extras are the same keys as in the grid click branch, only in a different order,
            // so either entry path starts the target screen with the same data.
            mIntent.putExtra("series", "" + item.getData().get(j).getSeries());
            mIntent.putExtra("author_id", "" + item.getData().get(j).getAuthor_id());
            mIntent.putExtra("author", "" + item.getData().get(j).getAuthor());
            startActivity(mIntent);
        } else {
            Intent mIntent = new Intent(MoreTiDanActivity.this, RecdationActivity.class);
            mIntent.putExtra("collection_id", "" + item.getData().get(j).getId());
            mIntent.putExtra("cover_img", item.getData().get(j).getCover_img());
            mIntent.putExtra("title", "" + item.getData().get(j).getTitle());
            mIntent.putExtra("description", "" + item.getData().get(j).getDescription());
            mIntent.putExtra("type", "" + item.getData().get(j).getType());
            mIntent.putExtra("is_collected", "" + item.getData().get(j).getIs_collected());
            mIntent.putExtra("create_time", "" + item.getData().get(j).getCreate_time());
            mIntent.putExtra("update_time", "" + item.getData().get(j).getUpdate_time());
            mIntent.putExtra("titleLabel", "" + item.getLabel());
            mIntent.putExtra("series", "" + item.getData().get(j).getSeries());
            mIntent.putExtra("author_id", "" + item.getData().get(j).getAuthor_id());
            mIntent.putExtra("author", "" + item.getData().get(j).getAuthor());
            startActivity(mIntent);
        }

    }

    /**
     * 参与活动
     */
    public void getScoreNewData(ActivityBean.DataBean mDataBean) {
        // The popup gets the whole activity data object from getShareData's reply.
        AvtivityPopWindow windowNews = new AvtivityPopWindow(mContext, mDataBean);
        new XPopup.Builder(mContext)
                .moveUpToKeyboard(false)
                .asCustom(windowNews)
                .show();

    }


    /**
     * Static, so it holds no reference to the activity; it serves any XPopup image viewer that
     * takes it as its loader.
     */
    public static class ImageLoader implements XPopupImageLoader {
        @Override
        public void loadImage(int position, @NonNull Object url, @NonNull ImageView imageView) {

            // Loads at original size with the round launcher icon as placeholder, so large images
            // are not downscaled to the view.
            Glide.with(imageView)
                    .load(url)
                    .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher_round).override(Target.SIZE_ORIGINAL))
                    .into(imageView);
        }

        @Override
        public File getImageFile(@NonNull Context context, @NonNull Object uri) {
            try {
                // submit().get() blocks until the download finishes, so this must not run on the
                // main thread; any exception is printed and null is returned.
                return Glide.with(context).downloadOnly().load(uri).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
