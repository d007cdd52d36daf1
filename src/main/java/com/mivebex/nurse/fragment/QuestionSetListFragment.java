/*
 * Shows the list of question sets in a pull-to-refresh recycler view, loading it with a POST to
 * the set-list endpoint. Both a refresh and the string event "qiehuan" go through getListData,
 * which runs the request on an IO thread and handles the reply on the main thread. A good reply
 * replaces all adapter rows with the groups that hold at least one inner item, and an empty result
 * or no kept groups shows the empty image instead. The end of the request, by success or by error,
 * closes the refresh indicator.
 */
package com.mivebex.nurse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.bean.QuestionSetListBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.provider.QuestionSetListProvider;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;
import com.mivebex.nurse.utils.recyclerview.layoutmanager.SpeedyLinearLayoutManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionSetListFragment extends BaseHeaderFragment {
    /**
     * Builds the fragment with an empty argument Bundle; no argument key is read by this class, so
     * callers pass nothing.
     */
    public static QuestionSetListFragment newInstance() {
        Bundle args = new Bundle();
        QuestionSetListFragment fragment = new QuestionSetListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(HeaderFooterAdapter adapter) {
        relView.setVisibility(View.VISIBLE);
        setPullDownRefresh(true);
        mRecycleView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroupcolor));
    }

    @Override
    protected void setAdapterRegister(Context context, RecyclerView mRecycleView, HeaderFooterAdapter mAdapter) {
        // Only items of class DataBeanX get a provider here, which matches what getListData adds
        // to the adapter.
        mAdapter.register(QuestionSetListBean.DataBeanX.class, new QuestionSetListProvider(mContext));
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getRecyclerViewLayoutManager() {
        return new SpeedyLinearLayoutManager(mContext);
    }

    @Override
    protected void onLoadHeader() {

    }

    @Override
    protected void onRefreshData() {
        // A refresh always reloads the full list; there is no paging, and onLoadMoreData is left
        // empty.
        getListData();
    }

    @Override
    protected void onLoadMoreData(int count) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Only the exact string "qiehuan" triggers a reload; every other string event is ignored.
        if (event.equals("qiehuan")){
            getListData();
        }

    }
    /**
     * This override of the base handler does nothing, so answer events leave the list as it is.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerDataBean event) {

    }

    public void getListData() {
        HttpParams params = new HttpParams();
        // The HttpParams is empty, so the POST carries no form fields. subscribeOn moves the
        // network call to an IO thread, and observeOn brings every callback below to the main
        // thread, which the view and adapter calls need.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mSetListApi, QuestionSetListBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QuestionSetListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is passed to addDisposable as soon as the subscription
                        // starts, before any reply arrives.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(QuestionSetListBean questionSetListBean) {
                        // getCode is compared as a number here; any code other than 200 only shows
                        // the server's message and leaves the current rows and image as they are.
                        if (questionSetListBean.getCode() == 200) {
                            // When data is null or empty, the empty image is shown and rows from
                            // an earlier load are cleared from the adapter.
                            if (questionSetListBean.getData() != null && questionSetListBean.getData().size() > 0) {
                                emptydataimg.setVisibility(View.GONE);
                                List<QuestionSetListBean.DataBeanX>mList = new ArrayList<>();
                                // Groups whose inner data list is empty are dropped. For example,
                                // groups with sizes 2, 0 and 4 give two rows. If every group is
                                // empty, the list is cleared and the empty image is shown.
                                for (int i=0;i<questionSetListBean.getData().size();i++){
                                    if (questionSetListBean.getData().get(i).getData().size()>0){
                                        mList.add(questionSetListBean.getData().get(i));
                                    }
                                }
                                // Clearing first makes the new rows replace the old ones instead
                                // of being appended.
                                mAdapter.clearDatas();
                                mAdapter.addDatas(mList);
                                if (mList.isEmpty()) {
                                    emptydataimg.setImageResource(R.drawable.zanwutidan);
                                    emptydataimg.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mAdapter.clearDatas();
                                emptydataimg.setImageResource(R.drawable.zanwutidan);
                                emptydataimg.setVisibility(View.VISIBLE);
                            }
                        } else {
                                ToastUtil.toastShortMessage(questionSetListBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // finishRefresh(false) stops the indicator as failed, and the rows from
                        // the last good load stay in the adapter.
                        mRefresh.finishRefresh(false);
                        ToastUtil.toastShortMessage("请求失败,请下拉刷新！");
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext when no error occurred, including after a non-200
                        // reply, so the indicator is closed in that case too.
                        mRefresh.finishRefresh();
                    }
                });
    }
}
