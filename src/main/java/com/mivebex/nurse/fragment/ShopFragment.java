/*
 * Lists the goods of one shop category, given by the "id" argument, in a pull-to-refresh recycler
 * view. Each refresh calls getDataList, which sends the id as cat_id in a GET request on an IO
 * thread and handles the reply on the main thread. A reply with code "200" either replaces all
 * rows or, when its list is empty, clears them and shows the empty image. A failed request shows
 * the empty image and closes the refresh indicator as failed.
 */
package com.mivebex.nurse.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.bean.ShopInfoBean;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.provider.GoodsListProvider;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;
import com.mivebex.nurse.utils.recyclerview.layoutmanager.SpeedyLinearLayoutManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopFragment extends BaseHeaderFragment {
    /**
     * Shop category id; getDataList sends it as cat_id on every refresh.
     */
    String id;
    String text;
    @Override
    public void initData(HeaderFooterAdapter adapter) {
        // Needs an arguments Bundle; if getArguments() returns null, this line throws.
        id=getArguments().getString("id");
        text=getArguments().getString("text");
        setPullDownRefresh(true);
        mRecycleView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroupcolor));
    }

    @Override
    protected void setAdapterRegister(Context context, RecyclerView mRecycleView, HeaderFooterAdapter mAdapter) {
        // Only ShopInfoBean.DataBean items get a provider, which matches what getDataList adds.
        mAdapter.register(ShopInfoBean.DataBean.class, new GoodsListProvider(mContext));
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

    @Override
    public void onEventMainThread(AnswerDataBean event) {
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event){

    }

    public void getDataList(){
        HttpParams httpParams = new HttpParams();
        // Concatenation sends the text "null" when no id was passed.
        httpParams.put("cat_id",""+id);

        // This request uses GET, with cat_id as its only parameter.
        HttpManagerService.request(mContext, HttpMethod.GET, "http://api.example//Shop/Main/goodsList", ShopInfoBean.class, httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShopInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ShopInfoBean s) {

                        // Any code other than "200" changes nothing in the list or in the empty
                        // image.
                        if (s.getCode().equals("200")){
                            // On an empty result the old rows are cleared and the empty image is
                            // shown.
                            if (s != null&&s.getData().size()>0) {
                                // The image is hidden before the new rows go in, so an empty state
                                // left by an earlier load is undone.
                                emptydataimg.setVisibility(View.GONE);
                                mAdapter.clearDatas();
                                mAdapter.addDatas(s.getData());
                            }else {
                                mAdapter.clearDatas();
                                emptydataimg.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the empty image is shown but the adapter is not cleared, so
                        // rows from an earlier load stay in it.
                        emptydataimg.setVisibility(View.VISIBLE);
                        mRefresh.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {
                        mRefresh.finishRefresh();
                    }
                });
    }
}
