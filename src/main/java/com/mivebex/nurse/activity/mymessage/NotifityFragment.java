/*
 * Shows system notifications as the second tab of the message screen, in a paged list with
 * pull-down refresh and pull-up load-more. Both gestures reach getData, which posts the inherited
 * page with size 20 and func "notification" to the same mjpshgetApi endpoint the comments tab
 * uses, and parses the reply as notifityBean. The items are notifityBean.DataBean objects drawn by
 * NotifityProvider. Page 1 replaces the list, a later page that has items is appended, and an
 * empty later page ends paging.
 */
package com.mivebex.nurse.activity.mymessage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.bean.notifityBean;
import com.mivebex.nurse.fragment.BaseHeaderFragment;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.provider.NotifityProvider;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;
import com.mivebex.nurse.utils.recyclerview.layoutmanager.SpeedyLinearLayoutManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：系统通知
 */
public class NotifityFragment extends BaseHeaderFragment {


    @Override
    protected void onLoadHeader() {
    }

    @Override
    public void initData(HeaderFooterAdapter headerFooterAdapter) {
        // Enables both gestures, since their callbacks below are the only code that starts a
        // request.
        setPullDownRefresh(true);
        setPullUpRefresh(true);
        mRecycleView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroupcolor));

    }

    @Override
    protected void setAdapterRegister(Context mContext, RecyclerView mRecycleView, HeaderFooterAdapter mAdapter) {
        // The adapter draws only registered types, so the items that getData adds must be
        // notifityBean.DataBean.
        mAdapter.register(notifityBean.DataBean.class, new NotifityProvider(mContext));
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getRecyclerViewLayoutManager() {
        return new SpeedyLinearLayoutManager(mContext);
    }


    @Override
    protected void onRefreshData() {
        getData();
    }

    @Override
    protected void onLoadMoreData(int currentPage) {
        // currentPage is ignored; getData sends whatever the inherited page field holds when it is
        // called.
        getData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(AnswerDataBean event) {

    }


    public void getData() {
        HttpParams params = new HttpParams();
        params.put("page", page + "");
        params.put("size", 20 + "");
        // The func value picks the notification list on the shared endpoint, where the comments
        // tab sends "to_me_comment" instead.
        params.put("func", "notification");

        // The request runs on an IO thread and results come back on the main thread, where the
        // adapter and the refresh layout can be changed.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mjpshgetApi, notifityBean.class, params).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<notifityBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(notifityBean commentMeBean) {
                        // Only a code of "200" changes the list. Any other code leaves the adapter
                        // as is and finishes the refresh or the load-more as unsuccessful.
                        if (commentMeBean.getCode().equals("200")) {
                            // A refresh clears the list first: with 20 rows shown, a first page of
                            // 20 leaves 20 rows, not 40.
                            if (page == 1) {
                                mAdapter.clearDatas();
                                mAdapter.addDatas(commentMeBean.getData());
                                mRefresh.finishRefresh();
                            } else {
                                // An empty page after the first ends load-more in the no-more-data
                                // state and adds nothing to the list.
                                if (commentMeBean.getData().size() == 0) {
                                    mRefresh.finishLoadMoreWithNoMoreData();
                                } else {
                                    mAdapter.addDatas(commentMeBean.getData());
                                    mRefresh.finishLoadMore();
                                }
                            }
                        } else {
                            if (page == 1) {
                                mRefresh.finishRefresh(false);
                            } else {
                                mRefresh.finishLoadMore(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure marks the running gesture as failed, and the
                        // items already shown stay in place.
                        if (page == 1) {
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
