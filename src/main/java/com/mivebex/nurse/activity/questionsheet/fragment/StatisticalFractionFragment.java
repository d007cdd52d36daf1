/*
 * Shows the score result of one exam as a pull-to-refresh list: a header built from the score
 * summary and one row per item of the response list. initData reads exam_id and title from the
 * fragment arguments, copies App.questExamList and registers the fragment as click listener of the
 * hosting StatisticalFractionActivity, so the fragment has to live inside that activity. Each
 * refresh posts exam_id to the score endpoint and, on code "200", rebuilds dataBean, registers the
 * header again and replaces the rows. The share button handled by onClickListener reads the share
 * fields that the last successful load stored in dataBean.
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
import com.mivebex.nurse.activity.questionsheet.bean.ScoreBean;
import com.mivebex.nurse.activity.questionsheet.estimater.StatisticalFractionActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.esbean.ScoreDataBean;
import com.mivebex.nurse.activity.questionsheet.estimater.provider.ScoreDataBannerProvider;
import com.mivebex.nurse.activity.questionsheet.estimater.provider.ScoreDataProvider;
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

public class StatisticalFractionFragment extends BaseHeaderFragment implements StatisticalFractionActivity.OnClickListener {
    /**
     * Read from the "exam_id" argument in initData, sent with every score request and handed to
     * the header provider.
     */
    public String exam_id;
    public String title;
    /**
     * Starts as "0" and is overwritten with the response's getRight_rate value on each successful
     * load, then passed to the row provider.
     */
    public String wrong_rate="0";
    /**
     * Replaced by a new object on every successful load; the header and the share popup use
     * whichever instance is current when they run.
     */
    public ScoreDataBean dataBean = new ScoreDataBean();
    private List<QuestionBean.DataBean> questBeans = new ArrayList<>();
    /**
     * Attaches an empty Bundle, while initData reads "exam_id" and "title" from it, so the caller
     * has to put those keys into getArguments() before the fragment is shown; a missing key makes
     * getString return null.
     */
    public static StatisticalFractionFragment newInstance() {
        Bundle b = new Bundle();
        StatisticalFractionFragment gd = new StatisticalFractionFragment();
        gd.setArguments(b);
        return gd;
    }

    @Override
    public void initData(HeaderFooterAdapter adapter) {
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
    protected void setAdapterRegister(Context context, RecyclerView recyclerView, HeaderFooterAdapter adapter) {

    }

    @Override
    protected void onRefreshData() {
        // Each pull-down refresh repeats the full score request; onLoadMoreData does nothing, so
        // the whole list comes from this one call.
        getDataList();
    }

    @Override
    protected void onLoadMoreData(int page) {

    }

    @Override
    protected void onLoadHeader() {
        // Registers dataBean as it is at call time, which is why onNext calls this only after
        // dataBean has been rebuilt; calling it earlier would bind the previous object.
        mAdapter.registerHeader(dataBean, new ScoreDataBannerProvider(mContext, exam_id, title));
    }

    /**
     * The request runs on the io scheduler and its callbacks on the main thread, so the adapter
     * and refresh-view calls inside the observer run on the UI thread.
     */
    public void getDataList() {
        HttpParams params = new HttpParams();
        params.put("exam_id", exam_id + "");
        (HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.scoreAPi, ScoreBean.class, params))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScoreBean>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(ScoreBean bean) {
                        // Any other code leaves dataBean, header and rows as they were; the
                        // refresh indicator is still closed by onComplete when the stream ends.
                        if (bean.getCode().equals("200")) {
                            dataBean = new ScoreDataBean();
                            dataBean.setAnswer_number(bean.getData().getAnswer_number());
                            // exam_time arrives as a string and is parsed to a long; a non-numeric
                            // value makes Long.parseLong throw NumberFormatException.
                            dataBean.setExam_time(Long.parseLong(bean.getData().getExam_time()));
                            dataBean.setScore(bean.getData().getScore());
                            dataBean.setTitle(bean.getData().getTitle());
                            dataBean.setType(0);

                            // question type "10" marks an English paper
                            if (questBeans != null && questBeans.size() > 0) {
                                // Set when at least one question has type "10"; when none matches,
                                // setmEnglishType is not called and the new bean keeps its default
                                // value.
                                boolean isEnglish = false;
                                for (int i = 0; i < questBeans.size(); i++) {
                                    if (questBeans.get(i).getType().equals("10")) {
                                        isEnglish = true;
                                    }
                                }
                                if (isEnglish) {
                                    dataBean.setmEnglishType(1);
                                }
                            }


                            // Copies the four share fields into dataBean so onClickListener can
                            // build the share popup later without the response object.
                            ScoreDataBean.ShareBean shareBean = new ScoreDataBean.ShareBean();
                            shareBean.setDesc(bean.getData().getShare().getDesc());
                            shareBean.setImg(bean.getData().getShare().getImg());
                            shareBean.setTitle(bean.getData().getShare().getTitle());
                            shareBean.setUrl(bean.getData().getShare().getUrl());
                            dataBean.setShare(shareBean);
                            onLoadHeader();
                            wrong_rate = bean.getData().getRight_rate();


                            // Clearing first makes a refresh replace the rows instead of appending
                            // them to the previous result.
                            mAdapter.clearDatas();
                            mAdapter.addDatas(bean.getData().getList());
                            // Maps ListBean rows to ScoreDataProvider; it is registered again on
                            // every load so the provider gets the latest wrong_rate together with
                            // the question list.
                            mAdapter.register(ScoreBean.DataBean.ListBean.class, new ScoreDataProvider(mContext, wrong_rate, questBeans));
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Passing false ends the refresh animation as failed; rows from the
                        // previous load stay visible.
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
        // Called by StatisticalFractionActivity after initData registered this fragment; both
        // checks must pass before the share popup is built, otherwise a please-wait toast is
        // shown.
        if (dataBean != null && dataBean.getShare() != null) {
            ActivityBean.DataBean.ShareInfoBean shareBean = new ActivityBean.DataBean.ShareInfoBean();
            shareBean.setShare_url("" + dataBean.getShare().getUrl());
            shareBean.setShare_title("" + dataBean.getShare().getTitle());
            shareBean.setShare_content("" + dataBean.getShare().getDesc());
            shareBean.setShare_img(dataBean.getShare().getImg());
            // The popup gets a ShareInfoBean built from dataBean's share fields;
            // moveUpToKeyboard(false) keeps XPopup from shifting it when the soft keyboard opens.
            SharePopWindow mPopWindow = new SharePopWindow(getActivity(), shareBean);
            new XPopup.Builder(getActivity())
                    .moveUpToKeyboard(false)
                    .asCustom(mPopWindow)
                    .show();
        }else {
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
