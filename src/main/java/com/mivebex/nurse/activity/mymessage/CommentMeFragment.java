/*
 * Lists the comments addressed to the current user as a paged list with pull-to-refresh, shown as
 * the first tab of the message screen. The base fragment calls onRefreshData and onLoadMoreData,
 * and both go to getData. getData posts the inherited page number with a fixed size of 20 and func
 * "to_me_comment", and parses the reply as CommentMeBean off the main thread. The DataBean items
 * are drawn by CommentMeProvider, which is registered in setAdapterRegister. Page 1 replaces the
 * list, later pages are appended, and an empty later page ends paging.
 */
package com.mivebex.nurse.activity.mymessage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.bean.CommentMeBean;
import com.mivebex.nurse.fragment.BaseHeaderFragment;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.provider.CommentMeProvider;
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
  * 类描述：评论我的
 */
public class CommentMeFragment extends BaseHeaderFragment {



    @Override
    protected void onLoadHeader() {
    }

    @Override
    public void initData(HeaderFooterAdapter headerFooterAdapter) {
        // Turns on both gestures so that the base class calls onRefreshData and onLoadMoreData,
        // which are the only paths into getData here.
        setPullDownRefresh(true);
        setPullUpRefresh(true);
        mRecycleView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroupcolor));

    }

    @Override
    protected void setAdapterRegister(Context mContext, RecyclerView mRecycleView, HeaderFooterAdapter mAdapter) {
        // Binds the DataBean item type to its provider, so the items that getData adds must be
        // CommentMeBean.DataBean objects for the adapter to draw them.
        mAdapter.register(CommentMeBean.DataBean.class, new CommentMeProvider(mContext));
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
        // The currentPage argument is not used: the request reads the inherited page field
        // instead, so that field must already hold the page to fetch.
        getData();
    }


    @Subscribe(threadMode =ThreadMode.MAIN)
    @Override
    public void onEventMainThread(AnswerDataBean event) {

    }


    /**
     * Builds form parameters, sends a POST to mjpshgetApi and feeds the result to the adapter and
     * the refresh layout. The page field is read here to build the request, and read again in
     * onNext and onError to tell a refresh (page 1) from a load-more.
     */
    public  void getData(){
        HttpParams params = new HttpParams();
        params.put("page", page+"");
        params.put("size", 20+"");
        params.put("func", "to_me_comment");

        // The request runs on Schedulers.io() and results are delivered on the main thread,
        // because the callbacks below touch the adapter and the refresh layout.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mjpshgetApi, CommentMeBean.class,params).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentMeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommentMeBean commentMeBean) {
                        // Only a code of "200" changes the list. Any other code ends the gesture
                        // as a failure without touching the adapter.
                        if (commentMeBean.getCode().equals("200")) {
                            // Page 1 is a refresh, so the old items are cleared first: with 20
                            // rows shown, a refresh that returns 20 leaves 20 rows, not 40.
                            if (page == 1) {
                                mAdapter.clearDatas();
                                mAdapter.addDatas(commentMeBean.getData());
                                mRefresh.finishRefresh();
                            } else {
                                // An empty page after the first ends load-more in the no-more-data
                                // state, and nothing is added to the adapter.
                                if(commentMeBean.getData().size()==0){
                                    mRefresh.finishLoadMoreWithNoMoreData();
                                }else{
                                    mAdapter.addDatas(commentMeBean.getData());
                                    mRefresh.finishLoadMore();
                                }
                            }
                        } else if (page == 1) {
                            mRefresh.finishRefresh(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parse error ends whichever gesture is running as failed,
                        // and the items already shown stay in place.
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
