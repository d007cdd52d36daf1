/*
 * Lists live courses for one category, whose id arrives in the "id" argument. initData enables
 * pull-to-refresh, and each refresh cancels running countdowns before getDataList fetches the
 * category again. Rows are drawn by LiveListProvider, which shares countDownMap, and onDestroy
 * cancels the timers again. Load-more and header loading are no-ops, so the list holds the data of
 * a single response.
 */
package com.mivebex.nurse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.bean.LiveListBean;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.provider.LiveListProvider;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;
import com.mivebex.nurse.utils.recyclerview.layoutmanager.SpeedyLinearLayoutManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveListFragment extends BaseHeaderFragment {

    public String id;
    /**
     * Timers held for LiveListProvider rows. clearData empties it before each refresh and at
     * destroy, so no countdown keeps running for rows that are about to be replaced.
     */
    public SparseArray<CountDownTimer> countDownMap = new SparseArray<>();

    @Override
    protected void onLoadMoreData(int page) {

    }

    @Override
    protected void onLoadHeader() {

    }

    @Override
    protected void onRefreshData() {
        // Timers are cancelled before the request starts, so old countdowns stop even if the
        // request then fails and the old rows stay.
        clearData();
        getDataList();
    }

    @Override
    public void initData(HeaderFooterAdapter adapter) {
        Bundle arguments = getArguments();
        id = arguments.getString("id");
        setPullDownRefresh(true);
        mRecycleView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroupcolor));
    }

    @Override
    protected void setAdapterRegister(Context context, RecyclerView recyclerView, HeaderFooterAdapter mAdapter) {
        mAdapter.register(LiveListBean.DataBean.class, new LiveListProvider(getActivity(), mAdapter, countDownMap));
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getRecyclerViewLayoutManager() {
        return new SpeedyLinearLayoutManager(getContext());
    }

    @Override
    public void onEventMainThread(AnswerDataBean b) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String b) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();
    }

    public void clearData() {
        if (countDownMap != null) {
            int size = countDownMap.size();
            for (int i = 0; i < size; i++) {
                CountDownTimer countDownTimer = countDownMap.valueAt(i);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
            countDownMap.clear();

        }
    }


    /**
     * Called here only from onRefreshData. The id is concatenated into the category_id parameter,
     * so a missing argument is sent as the text "null".
     */
    public void getDataList() {

        HttpParams params = new HttpParams();
        params.put("category_id", "" + id);
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//course/course/getCategory", LiveListBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LiveListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(LiveListBean bean) {
                        // Rows are replaced only for a "200" code with at least one item; any
                        // other outcome leaves the current rows on screen.
                        if (bean.getCode().equals("200")) {
                            if (bean != null && bean.getData().size() > 0) {
                                mAdapter.clearDatas();
                                mAdapter.addDatas(bean.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both callbacks end the pull-to-refresh state, passing false on failure.
                        mRefresh.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {
                        mRefresh.finishRefresh();
                    }
                });
    }
}
