/*
 * Shows a per-year analysis as a pull-to-refresh list: a score header and one row per item
 * returned by the years chapter count endpoint. initData takes the question list from the
 * "dataBean" argument and registers the fragment as click listener of the hosting
 * StatisticalFractionActivity, so it has to live inside that activity. Each refresh posts the
 * "year" and "modul" arguments and, on code "200", rebuilds dataBean, registers the header again
 * and replaces the rows. onClickListener opens a share popup from the share fields kept in
 * dataBean, and any failure while doing so ends in a please-wait toast.
 */
package com.mivebex.nurse.activity.questionsheet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.activity.questionsheet.bean.YearAnalysisBean;
import com.mivebex.nurse.activity.questionsheet.estimater.StatisticalFractionActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.esbean.ScoreDataBean;
import com.mivebex.nurse.activity.questionsheet.estimater.provider.ScoreDataBannerProvider;
import com.mivebex.nurse.activity.questionsheet.estimater.provider.YearAnalysisProvider;
import com.mivebex.nurse.bean.ActivityBean;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.fragment.BaseHeaderFragment;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.SharePopWindow;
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

public class YearAnalysisFragment extends BaseHeaderFragment implements StatisticalFractionActivity.OnClickListener{
    /**
     * Reassigned to a new object on each successful load; header registration and the share popup
     * read the current instance.
     */
    public ScoreDataBean dataBean = new ScoreDataBean();
    /**
     * Replaced in initData by the list stored under "dataBean" in the arguments; if that key is
     * absent getSerializable returns null and so does this field. Passed to YearAnalysisProvider
     * for the rows.
     */
    private List<QuestionBean.DataBean> mDataList = new ArrayList<>();

    /**
     * Creates the fragment with an empty Bundle; the "dataBean", "year" and "modul" keys read
     * later have to be added to getArguments() by the caller.
     */
    public static YearAnalysisFragment newInstance() {
        Bundle b = new Bundle();
        YearAnalysisFragment gd = new YearAnalysisFragment();
        gd.setArguments(b);
        return gd;
    }
    @Override
    public void initData(HeaderFooterAdapter adapter) {
        setPullDownRefresh(true);
        // Unchecked cast: the argument has to be a List of QuestionBean.DataBean, otherwise a
        // later element access fails with ClassCastException.
        mDataList = (List<QuestionBean.DataBean>) getArguments().getSerializable("dataBean");
        ((StatisticalFractionActivity) getActivity()).setmOnClickListener(this);
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getRecyclerViewLayoutManager() {
        return new SpeedyLinearLayoutManager(getContext());
    }

    @Override
    protected void setAdapterRegister(Context context, RecyclerView recyclerView, HeaderFooterAdapter adapter) {

    }

    @Override
    protected void onRefreshData() {
        // Each pull-down refresh reloads the whole list; onLoadMoreData is empty, so there is no
        // paging.
        getDataList();
    }

    @Override
    protected void onLoadMoreData(int page) {

    }

    @Override
    protected void onLoadHeader() {
        // No exam id or title is passed here, unlike the score fragment; the header only gets
        // dataBean, which onNext rebuilds before calling this.
        mAdapter.registerHeader(dataBean, new ScoreDataBannerProvider(mContext,"",""));
    }

    public void getDataList() {
        HttpParams params = new HttpParams();
        // Appending "" makes each value a string; an absent argument key is sent as the text
        // "null".
        params.put("years", getArguments().getString("year")+"");
        params.put("modul", getArguments().getString("modul")+"");
        (HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.getYearsChapterCountApi, YearAnalysisBean.class, params))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YearAnalysisBean>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(YearAnalysisBean bean) {
                        // Any other code changes nothing: the previous header and rows stay and
                        // onComplete closes the refresh indicator.
                        if (bean.getCode().equals("200")) {
                            dataBean=new ScoreDataBean();
                            dataBean.setAnswer_number(bean.getData().getAnswer_number());
                            dataBean.setScore(bean.getData().getScore());
                            dataBean.setTitle("");
                            // Type 3 here against 0 in StatisticalFractionFragment; this bean also
                            // gets no exam_time and no English flag.
                            dataBean.setType(3);
                            ScoreDataBean.ShareBean shareBean = new ScoreDataBean.ShareBean();
                            shareBean.setDesc(bean.getData().getShare().getDesc());
                            shareBean.setImg(bean.getData().getShare().getImg());
                            shareBean.setTitle(bean.getData().getShare().getTitle());
                            shareBean.setUrl(bean.getData().getShare().getUrl());
                            dataBean.setShare(shareBean);
                            // Called after dataBean is rebuilt so that the header receives the new
                            // object rather than the previous one.
                            onLoadHeader();
                            // Cleared first so a refresh replaces the rows instead of appending to
                            // them.
                            mAdapter.clearDatas();
                            mAdapter.addDatas(bean.getData().getList());
                            // Registered again on every load so YearAnalysisProvider receives this
                            // response's getRight_rate value directly, without keeping it in a
                            // field.
                            mAdapter.register(YearAnalysisBean.DataBean.ListBean.class, new YearAnalysisProvider(mContext,bean.getData().getRight_rate(),mDataList));
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        // false marks the refresh as failed; rows from the earlier load stay
                        // shown.
                        mRefresh.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {
                        mRefresh.finishRefresh();
                    }
                });


    }

    @Override
    public void onClickListener() {
        // The try block catches any exception while building the popup, for example a
        // NullPointerException if getShare() returns null, and answers it with the same
        // please-wait toast as the null branch.
        try{
            if (dataBean != null) {
                ActivityBean.DataBean.ShareInfoBean shareBean = new ActivityBean.DataBean.ShareInfoBean();
                shareBean.setShare_url("" + dataBean.getShare().getUrl());
                shareBean.setShare_title("" + dataBean.getShare().getTitle());
                shareBean.setShare_content("" + dataBean.getShare().getDesc());
                shareBean.setShare_img(dataBean.getShare().getImg());
                SharePopWindow mPopWindow = new SharePopWindow(getActivity(), shareBean);
                new XPopup.Builder(getActivity())
                        .moveUpToKeyboard(false)
                        .asCustom(mPopWindow)
                        .show();
            }else {
                ToastUtil.toastShortMessage("数据加载中请稍后");
            }
        }catch (Exception e){
            ToastUtil.toastShortMessage("数据加载中请稍后");
        }


    }
    /**
     * EventBus delivers AnswerDataBean events here on the main thread; the body takes no action on
     * them.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerDataBean dataBean){

    }
}
