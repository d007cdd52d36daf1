/*
 * Loads a list of question chapters into a header/footer RecyclerView adapter and reloads it on
 * demand. initData reads "type" and "qbType" from the fragment arguments and turns on pull-down
 * refresh. A pull-down refresh and every AnswerDataBean event both call AofSubjectQData. That
 * method posts "type" to a URL chosen by qbType, replaces the adapter items on success and ends
 * the refresh indicator.
 */
package com.mivebex.nurse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.bean.ChapterNewBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.provider.WNCQuestionProvider;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;
import com.mivebex.nurse.utils.recyclerview.layoutmanager.SpeedyLinearLayoutManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WNCSubjectAssignFragment extends BaseHeaderFragment {

    public static WNCSubjectAssignFragment newInstance() {
        Bundle args = new Bundle();
        WNCSubjectAssignFragment fragment = new WNCSubjectAssignFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String type;

    /**
     * The value "0" selects the chapter-list URL in AofSubjectQData, and any other value selects
     * getYearsListApi; initData overwrites the default with the argument.
     */
    private String qbType = "0";

    @Override
    public void initData(HeaderFooterAdapter adapter) {
        setPullDownRefresh(true);

        type = getArguments().getString("type");
        qbType = getArguments().getString("qbType");
    }

    @Override
    protected void setAdapterRegister(Context context, RecyclerView recyclerView, HeaderFooterAdapter adapter) {
        // The provider gets "type" straight from the arguments but qbType from the field, so it
        // sees the argument value only if initData has already run, otherwise "0".
        adapter.register(ChapterNewBean.DataBean.class, new WNCQuestionProvider(mContext, mRecycleView, getArguments().getString("type"), qbType));
    }

    @Override
    protected void onLoadHeader() {
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getRecyclerViewLayoutManager() {
        return new SpeedyLinearLayoutManager(getContext());
    }

    @Override
    protected void onRefreshData() {
        AofSubjectQData();
    }

    @Override
    protected void onLoadMoreData(int page) {
    }

    /**
     * Each AnswerDataBean posted on the EventBus reloads the whole list on the main thread, the
     * same as a pull-down refresh.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerDataBean answerDataBean) {
        AofSubjectQData();
    }

    //获取题列表
    public void AofSubjectQData() {

        HttpParams httpParams = new HttpParams();
        String url = "";
        // With the constant on the left, a null qbType picks the years URL instead of throwing.
        if("0".equals(qbType)){
            url = "http://api.example//question/main/getChapterList";
        }else{
            url = HttpManageApi.getYearsListApi;
        }
        httpParams.put("type", type);
        // The request runs on the io scheduler, and results are observed on the main thread so the
        // adapter and refresh view can be touched.
        HttpManagerService.<ChapterNewBean>request(getActivity(), HttpMethod.POST,
                url, ChapterNewBean.class, httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChapterNewBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ChapterNewBean chapterNewBean) {
                        // Only code "200" changes the list; any other code leaves the current
                        // items in place.
                        if (chapterNewBean.getCode().equals("200")) {
                            // Clearing first makes a reload replace the items instead of appending
                            // a duplicate copy.
                            mAdapter.clearDatas();
                            mAdapter.addDatas(chapterNewBean.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Passing false ends the refresh as failed; the earlier items stay shown.
                        mRefresh.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {
                        mRefresh.finishRefresh();
                    }
                });
    }
}
