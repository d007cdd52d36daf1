/*
 * Shows total score statistics for one exam. It lists a header built from a ScoreDataBean and one
 * row per item from HttpManageApi.totalScoreApi, rendered by AnalysisProvider. Pull-down refresh
 * and each AnswerDataBean event delivered on the main thread call getDataList. getDataList posts
 * exam_id and, on a "200" response, rebuilds the header bean with type 1 and share data,
 * re-registers the header and replaces the rows. The fragment registers itself with the host
 * StatisticalFractionActivity for share clicks. onClickListener opens a share popup once dataBean
 * is set and shows a wait toast before that.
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
import com.mivebex.nurse.activity.questionsheet.estimater.esbean.AnalysisBean;
import com.mivebex.nurse.activity.questionsheet.estimater.esbean.ScoreDataBean;
import com.mivebex.nurse.activity.questionsheet.estimater.provider.AnalysisProvider;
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

/*
 * 题目统计  Fragment
 */

public class AnalysisFragment extends BaseHeaderFragment implements StatisticalFractionActivity.OnClickListener {
    /**
     * Read from the fragment arguments in initData and sent as the request's exam_id. A missing
     * value is sent as "null". It also goes, with title, to each AnalysisProvider.
     */
    public String exam_id;
    public String title;
    public String wrong_rate = "0";
    private List<QuestionBean.DataBean> questBeans = new ArrayList<>();
    /**
     * Null until the first successful load, which is what onClickListener tests. Each successful
     * load replaces it with a new bean that always has a share bean attached.
     */
    public ScoreDataBean dataBean;

    /**
     * The bundle is left empty, so exam_id and title must be put into getArguments() before
     * initData runs, or both read as null.
     */
    public static AnalysisFragment newInstance() {
        Bundle args = new Bundle();
        AnalysisFragment fragment = new AnalysisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host must be a StatisticalFractionActivity, since the last step casts getActivity() to
     * it to register for share clicks.
     */
    @Override
    public void initData(HeaderFooterAdapter HeaderFooterAdapter) {
        setPullDownRefresh(true);
        exam_id = getArguments().getString("exam_id");
        title = getArguments().getString("title");
        // Copies the current elements of the static list. Later additions to App.questExamList do
        // not reach the providers.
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
    protected void onLoadMoreData(int Position) {

    }

    /**
     * 答题事件回调，刷新数据
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerDataBean dataBean) {
        // Each answer event starts a full reload with a new request, replacing the header and all
        // rows on success.
        getDataList();
    }

    @Override
    protected void onLoadHeader() {
        // Reads dataBean at call time, so it has to run after onNext assigns the new bean.
        mAdapter.registerHeader(dataBean, new ScoreDataBannerProvider(mContext, exam_id, title));
    }

    @Override
    protected void setAdapterRegister(Context context, RecyclerView recyclerView, HeaderFooterAdapter adapter) {

    }

    public void getDataList() {
        HttpParams params = new HttpParams();
        params.put("exam_id", exam_id + "");
        // A response code other than "200" changes nothing on screen, but onComplete still ends
        // the refresh. Errors end it as failed.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.totalScoreApi, AnalysisBean.class, params)
                .subscribeOn(Schedulers.io())                           //在IO线程进行网络请求
                .doOnSubscribe(new Consumer<Disposable>() {             //请求之前的操作
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())              //回到主线程处理请求数据
                .subscribe(new Observer<AnalysisBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AnalysisBean bean) {
                        if (bean.getCode().equals("200")) {
                            dataBean = new ScoreDataBean();
                            dataBean.setAnswer_number(bean.getData().getAnswer_number());
                            // exam_time arrives as a string and must hold a whole number for
                            // Long.parseLong.
                            dataBean.setExam_time(Long.parseLong(bean.getData().getExam_time()));
                            dataBean.setScore(bean.getData().getScore());
                            dataBean.setTitle(bean.getData().getTitle());
                            // Header type 1 for this screen; the other statistics fragment sets 2
                            // on the same bean class.
                            dataBean.setType(1);
                            ScoreDataBean.ShareBean shareInfoBean = new ScoreDataBean.ShareBean();
                            shareInfoBean.setDesc(bean.getData().getShare().getDesc());
                            shareInfoBean.setImg(bean.getData().getShare().getImg());
                            shareInfoBean.setTitle(bean.getData().getShare().getTitle());
                            shareInfoBean.setUrl(bean.getData().getShare().getUrl());

                            dataBean.setShare(shareInfoBean);

                            // Placed after the share bean is attached so the header receives a
                            // complete bean.
                            onLoadHeader();

                            // Clearing first makes each load replace the rows rather than append
                            // to them.
                            mAdapter.clearDatas();
                            mAdapter.addDatas(bean.getData().getList());
                            // A new AnalysisProvider with exam_id, title and the question copy is
                            // registered on every successful load.
                            mAdapter.register(AnalysisBean.DataBean.ListBean.class,
                                    new AnalysisProvider(mContext, exam_id, title, questBeans));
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
     * 第三方分享
     */
    @Override
    public void onClickListener() {

        // Only the null check is made here, not getShare(). onNext always attaches a share bean
        // when it assigns dataBean.
        if (dataBean != null) {
            ActivityBean.DataBean.ShareInfoBean shareInfoBean = new ActivityBean.DataBean.ShareInfoBean();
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


}
