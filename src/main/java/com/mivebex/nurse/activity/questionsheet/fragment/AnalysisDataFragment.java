/*
 * Shows score statistics for one exam in a pull-to-refresh list. The list has a header built from
 * a ScoreDataBean and one row per item from HttpManageApi.subjectiveScoreApi, rendered by
 * AnalysisDataProvider. Each refresh posts exam_id. On a "200" response it rebuilds the header
 * bean with type 2 and copied share data, re-registers the header and replaces the rows. The
 * fragment registers itself with the host StatisticalFractionActivity as its click listener.
 * onClickListener opens a share popup from the header bean when share data is present, and
 * otherwise shows a wait toast.
 */
package com.mivebex.nurse.activity.questionsheet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.App;
import com.mivebex.nurse.activity.questionsheet.estimater.StatisticalFractionActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.esbean.AnalysisDataBean;
import com.mivebex.nurse.activity.questionsheet.estimater.esbean.ScoreDataBean;
import com.mivebex.nurse.activity.questionsheet.estimater.provider.AnalysisDataProvider;
import com.mivebex.nurse.activity.questionsheet.estimater.provider.ScoreDataBannerProvider;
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

/**
 * 问答题答题统计
 */

public class AnalysisDataFragment extends BaseHeaderFragment implements StatisticalFractionActivity.OnClickListener {
    /**
     * Read from the fragment arguments in initData and sent as the request's exam_id. A missing
     * value is sent as the text "null" because of the appended "".
     */
    public String exam_id;
    public String title;
    public String wrong_rate = "0";
    /**
     * Copy of App.questExamList's elements taken in initData and handed to each
     * AnalysisDataProvider. Items added to the static list afterwards are not seen here.
     */
    private List<QuestionBean.DataBean> questBeans = new ArrayList<>();

    /**
     * Starts as a non-null empty bean, so onClickListener also has to test getShare(). Each
     * successful load replaces it with a freshly built bean.
     */
    public ScoreDataBean dataBean = new ScoreDataBean();

    /**
     * The bundle is left empty, so exam_id and title must be put into getArguments() before
     * initData runs, or both read as null.
     */
    public static AnalysisDataFragment newInstance() {
        Bundle args = new Bundle();
        AnalysisDataFragment fragment = new AnalysisDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host must be a StatisticalFractionActivity, since the last step casts getActivity() to
     * it to register this fragment for share clicks.
     */
    @Override
    public void initData(HeaderFooterAdapter HeaderFooterAdapter) {
        setPullDownRefresh(true);
        exam_id = getArguments().getString("exam_id");
        title = getArguments().getString("title");
        questBeans.addAll(App.questExamList);
        ((StatisticalFractionActivity) getActivity()).setmOnClickListener(this);
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getRecyclerViewLayoutManager() {
        return new SpeedyLinearLayoutManager(getContext());
    }

    @Override
    protected void onRefreshData() {
        getDataList();
    }

    @Override
    protected void onLoadHeader() {
        // Passes the dataBean field as it is at call time, so it must run after onNext has
        // assigned the new bean. If called before any load, it receives the empty default bean.
        mAdapter.registerHeader(dataBean, new ScoreDataBannerProvider(mContext, exam_id, title));
    }

    @Override
    protected void onLoadMoreData(int Position) {

    }

    @Override
    protected void setAdapterRegister(Context context, RecyclerView recyclerView, HeaderFooterAdapter adapter) {

    }

    /**
     * 答题得分大数据
     */
    public void getDataList() {
        HttpParams params = new HttpParams();
        params.put("exam_id", exam_id + "");
        // A response code other than "200" leaves the header and rows untouched, while onComplete
        // still ends the refresh. A request or parse error ends the refresh as failed through
        // onError.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.subjectiveScoreApi, AnalysisDataBean.class, params)
                .subscribeOn(Schedulers.io())                           //在IO线程进行网络请求
                .doOnSubscribe(new Consumer<Disposable>() {             //请求之前的操作
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())              //回到主线程处理请求数据
                .subscribe(new Observer<AnalysisDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AnalysisDataBean bean) {
                        if (bean.getCode().equals("200")) {
                            dataBean = new ScoreDataBean();
                            dataBean.setAnswer_number(bean.getData().getAnswer_number());
                            // exam_time arrives as a string and must hold a whole number for
                            // Long.parseLong.
                            dataBean.setExam_time(Long.parseLong(bean.getData().getExam_time()));
                            dataBean.setScore(bean.getData().getScore());
                            dataBean.setTitle(bean.getData().getTitle());
                            // Header type 2 for this screen; the other statistics fragment sets 1
                            // on the same bean class.
                            dataBean.setType(2);
                            ScoreDataBean.ShareBean shareInfoBean = new ScoreDataBean.ShareBean();
                            shareInfoBean.setDesc(bean.getData().getShare().getDesc());
                            shareInfoBean.setImg(bean.getData().getShare().getImg());
                            shareInfoBean.setTitle(bean.getData().getShare().getTitle());
                            shareInfoBean.setUrl(bean.getData().getShare().getUrl());

                            dataBean.setShare(shareInfoBean);
                            // Runs only after dataBean and its share bean are complete, because
                            // onLoadHeader reads the field when called.
                            onLoadHeader();
                            // Clearing before adding makes each refresh replace the rows instead
                            // of appending to them.
                            mAdapter.clearDatas();
                            mAdapter.addDatas(bean.getData().getList());
                            // A new provider for the row class is registered on every successful
                            // load, after the rows are added.
                            mAdapter.register(AnalysisDataBean.DataBean.ListBean.class,
                                    new AnalysisDataProvider(mContext, questBeans, exam_id));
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

    /**
     * 分享
     */
    @Override
    public void onClickListener() {
        // dataBean starts as a non-null empty bean, so the share check is what detects share data
        // that has not arrived yet.
        if (dataBean != null && dataBean.getShare() != null) {
            ActivityBean.DataBean.ShareInfoBean shareInfoBean = new ActivityBean.DataBean.ShareInfoBean();
            // Appending "" turns a null url, title or description into the text "null". The image
            // is passed as is.
            shareInfoBean.setShare_url(dataBean.getShare().getUrl() + "");
            shareInfoBean.setShare_title(dataBean.getShare().getTitle() + "");
            shareInfoBean.setShare_content(dataBean.getShare().getDesc() + "");
            shareInfoBean.setShare_img(dataBean.getShare().getImg());
            // 第三方分享
            SharePopWindow customPopup = new SharePopWindow(getActivity(), shareInfoBean);
            new XPopup.Builder(getActivity())
                    .moveUpToKeyboard(false) //不随软键盘上移
                    .asCustom(customPopup)
                    .show();
        } else {
            ToastUtil.toastShortMessage("数据加载中请稍后");
        }
    }

    /**
     * Empty, so answer events do not reload this fragment, unlike AnalysisFragment.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerDataBean dataBean) {

    }
}
