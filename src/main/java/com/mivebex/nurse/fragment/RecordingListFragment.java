/*
 * Lists recordings for one category, given by the "id" argument, in a pull-to-refresh recycler
 * view. Each refresh calls getDataList, which POSTs the id as category_id on an IO thread and
 * handles the reply on the main thread. A reply with code "200" and a non-empty list replaces the
 * adapter rows, and any other reply leaves the rows from the last load on screen. The refresh
 * indicator is closed on completion or on error.
 */
package com.mivebex.nurse.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.bean.LiveListBean;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.provider.RecordingProvider;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;
import com.mivebex.nurse.utils.recyclerview.layoutmanager.SpeedyLinearLayoutManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordingListFragment extends BaseHeaderFragment {
    /**
     * Category id from the arguments; it is set in initData and read by getDataList on every
     * refresh.
     */
    String id;
    @Override
    public void initData(HeaderFooterAdapter adapter) {
        // The fragment must be created with an arguments Bundle, or getArguments() returns null
        // and this line throws.
        id=getArguments().getString("id");
        setPullDownRefresh(true);
        mRecycleView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroupcolor));
    }

    @Override
    protected void setAdapterRegister(Context context, RecyclerView mRecycleView, HeaderFooterAdapter mAdapter) {
        // LiveListBean.DataBean is the only item class with a provider here, matching the items
        // getDataList adds.
        mAdapter.register(LiveListBean.DataBean.class, new RecordingProvider(mContext));
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getRecyclerViewLayoutManager() {
        return new SpeedyLinearLayoutManager(getContext());
    }

    @Override
    protected void onLoadHeader() {

    }


    @Override
    protected void onRefreshData() {
        getDataList();
    }

    @Override
    protected void onLoadMoreData(int count) {

    }

    /**
     * Answer events change nothing in this list.
     */
    @Override
    public void onEventMainThread(AnswerDataBean event) {
    }
    /**
     * Every string event is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event){

    }

    public void getDataList(){
        HttpParams httpParams = new HttpParams();
        // String concatenation turns a missing id into the text "null" rather than leaving the
        // field out.
        httpParams.put("category_id",""+id);

        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//course/course/getCategory", LiveListBean.class, httpParams)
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

                    }

                    @Override
                    public void onNext(LiveListBean s) {

                        // The code is compared as a string, and s is checked for null before it is
                        // used.
                        if (s != null && "200".equals(s.getCode())){
                            // An empty or null list skips the clear, so the earlier rows remain;
                            // this fragment never shows an empty image.
                            if (s.getData() != null&&s.getData().size()>0) {
                                mAdapter.clearDatas();
                                mAdapter.addDatas(s.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRefresh.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {
                        mRefresh.finishRefresh();
                    }
                });
    }
}
