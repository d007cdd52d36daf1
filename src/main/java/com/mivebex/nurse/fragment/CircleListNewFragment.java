/*
 * Shows a paged list of CircleListBean.DataBean items, fetched by POST to getArticleList 20 at a
 * time. initData turns on both pull-down refresh and pull-up load-more, reads the "id" argument
 * and shows a button that opens CirclePushActivity for logged-in users. The class keeps its own
 * page counter next to the base one and a times value taken from the first page's response, which
 * later pages send back. A pull-down refresh, and an EventBus string "Refreshcircle", both reload
 * from page 1 with times cleared.
 */
package com.mivebex.nurse.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.CirclePushActivity;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.bean.CircleListBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.provider.CircleListDataProvider;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;
import com.mivebex.nurse.utils.recyclerview.layoutmanager.SpeedyLinearLayoutManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleListNewFragment extends BaseHeaderFragment {
    /**
     * Separate from BaseHeaderFragment.page; onLoadMoreData copies the base value in, and the
     * "Refreshcircle" handler resets both.
     */
    private int page = 1;
    /**
     * Server time from the first non-empty page; empty until then and cleared on every reload from
     * page 1.
     */
    private String times;
    private String id;

    public static CircleListNewFragment newInstance() {
        Bundle args = new Bundle();
        CircleListNewFragment fragment = new CircleListNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void initData(HeaderFooterAdapter adapter) {
        setPullDownRefresh(true);
        setPullUpRefresh(true);
        // newInstance puts no "id" in the bundle, so unless the caller adds one, id is null and
        // cid goes out as the text "null".
        id = getArguments().getString("id");
        floatButton.setVisibility(View.VISIBLE);
        mRecycleView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroupcolor));
        //跳转到新增界面
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isLoginUser(getActivity())) {
                    Intent intent = new Intent(mContext, CirclePushActivity.class);
                    // Opens the publish screen with empty content and title extras.
                    intent.putExtra("htmlContent","");
                    intent.putExtra("htmlTitle","");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void setAdapterRegister(Context context, RecyclerView listView,
                                      HeaderFooterAdapter adapter) {
        // Items added later through addDatas are of this class, so each is rendered by
        // CircleListDataProvider.
        adapter.register(CircleListBean.DataBean.class
                , new CircleListDataProvider(mContext));
    }

    @Override
    protected void onLoadHeader() {

    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getRecyclerViewLayoutManager() {
        return new SpeedyLinearLayoutManager(this.getContext());
    }

    @Override
    protected void onRefreshData() {
        // The base class has already set its own page to 1 before calling this.
        page = 1;
        times = "";
        getData();
    }

    @Override
    protected void onLoadMoreData(int page) {
        // Takes the base counter, e.g. 2 on the first load-more after a refresh.
        this.page = page;
        getData();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onEventMainThread(AnswerDataBean event) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onEventMainThread(String event) {
        // Only this exact string reloads; any other String event is ignored.
        if(event.equals("Refreshcircle")){
            // Sets both counters so the next load-more in the base class asks for page 2.
            page = super.page = 1;
            times = "";
            getData();
        }
    }
    public void getData() {
        HttpParams params = new HttpParams();
        params.put("cid", "" + id, new boolean[0]);
        params.put("page", "" + page, new boolean[0]);
        params.put("limit", "" + 20, new boolean[0]);
        // With times empty the current Unix time in seconds is sent; once page 1 has returned, its
        // server time is sent instead, so every later page uses the same time.
        params.put("time", "" + (TextUtils.isEmpty(times) ? (System.currentTimeMillis() / 1000) : times), new boolean[0]);
        // Runs the request on the IO scheduler and delivers results on the main thread, where the
        // views below are changed.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.getArticleList, CircleListBean.class, params).subscribeOn(Schedulers.io()).
                doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CircleListBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull CircleListBean bean) {
                        // Any code other than "200" leaves the list untouched and marks the
                        // refresh or load-more failed.
                        if (bean.getCode().equals("200")){
                            if (page == 1) {
                                // Page 1 replaces the list, so old items are cleared even when the
                                // new page is empty.
                                mAdapter.clearDatas();
                                if (bean.getData() != null && bean.getData().size() > 0) {
                                    emptydataimg.setVisibility(View.GONE);
                                    mAdapter.addDatas(bean.getData());
                                    // Taken only from a non-empty first page; later pages never
                                    // change it.
                                    times = bean.getTime().toString();
                                } else {
                                    emptydataimg.setVisibility(View.VISIBLE);
                                }
                                mRefresh.finishRefresh();
                            } else {
                                if (bean.getData() != null && bean.getData().size() > 0) {
                                    mAdapter.addDatas(bean.getData());
                                    mRefresh.finishLoadMore();
                                } else {
                                    // An empty later page ends paging, so the footer stops
                                    // offering load-more.
                                    mRefresh.finishLoadMoreWithNoMoreData();
                                }

                            }
                        } else if (page == 1) {
                            mRefresh.finishRefresh(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                        }
                    }




                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed first page shows the empty image even if old items were
                        // cleared; a failed later page only marks the load-more failed.
                        if (page == 1) {
                            emptydataimg.setVisibility(View.VISIBLE);
                            mRefresh.finishRefresh(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
