/*
 * Shows the question bank as chapters or as exam years, chosen by the "qbType" argument: "0" asks
 * the chapter-list endpoint and any other value asks the year-list endpoint. AofSubjectQData loads
 * the chosen list and replaces the adapter rows. It runs on refresh and on the "reload" and
 * ExitLogin string events. An AnswerDataBean event can start that reload and also updates the
 * matching row in place: the matching child gets the event's done, wrong and right counts, and the
 * parent's totals are summed again from all of its children. The banner header and the row
 * provider both receive qbType.
 */
package com.mivebex.nurse.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.bean.ChapterNewBean;
import com.mivebex.nurse.bean.QuestionBannerBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.provider.QuestionBannerProvider;
import com.mivebex.nurse.provider.QuestionListDataProvider;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;
import com.mivebex.nurse.utils.recyclerview.layoutmanager.SpeedyLinearLayoutManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubjectAssignFragment extends BaseHeaderFragment {
    /**
     * Defaults to "0", but initData overwrites it; a missing argument gives null, which selects
     * the year endpoint and the year branch of the answer handler.
     */
    private String qbType = "0";

    @Override
    public void initData(HeaderFooterAdapter adapter) {
        qbType = getArguments().getString("qbType");
        setPullDownRefresh(true);
    }

    @Override
    protected void setAdapterRegister(Context context, RecyclerView mRecycleView, HeaderFooterAdapter mAdapter) {
        // The provider gets this fragment, the recycler view, the adapter and whatever qbType
        // value the field holds when this runs.
        mAdapter.register(ChapterNewBean.DataBean.class, new QuestionListDataProvider(this,mRecycleView, mAdapter, qbType));

    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getRecyclerViewLayoutManager() {

        return new SpeedyLinearLayoutManager(getContext());
    }

    @Override
    protected void onLoadHeader() {
        // The header data comes from the QuestionBannerBean singleton, and the header provider is
        // also given qbType.
        mAdapter.registerHeader(QuestionBannerBean.getSingleInstance().initData(), new QuestionBannerProvider(mContext, qbType));
    }

    @Override
    protected void onRefreshData() {

        // A refresh reloads the whole list; onLoadMoreData is empty, so there is no paging.
        AofSubjectQData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onLoadMoreData(int count) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerDataBean event) {
        // Takes the adapter's current rows before any reload, so the update below works on the
        // list already shown.
        List<ChapterNewBean.DataBean> mLootList = mAdapter.getFullDatas();
        // The reload checks use a different event field in each mode: "1" needs a subject id and
        // "0" needs a year. AofSubjectQData only starts a request, so the in-place update below
        // still runs, and the response later replaces its result.
        if ("1".equals(qbType)) {
            if (!TextUtils.isEmpty(event.getSubject_id())) {
                AofSubjectQData();
            }
        }
        if ("0".equals(qbType)) {
            if (!TextUtils.isEmpty(event.getYear())) {
                AofSubjectQData();
            }
        }
        if (mLootList != null && mLootList.size() > 0) {
            for (int i = 0; i < mLootList.size(); i++) {
                if (mLootList.get(i) instanceof ChapterNewBean.DataBean) {
                    if ("0".equals(qbType)) {
                        // Chapter mode: the parent row matches when its chapter_id equals the
                        // event's subject id, and it is then flagged with setItemClick(1).
                        if (((ChapterNewBean.DataBean) mLootList.get(i)).getChapter_id().equals(event.getSubject_id())) {
                            ((ChapterNewBean.DataBean) mLootList.get(i)).setItemClick(1);
                            if (((ChapterNewBean.DataBean) mLootList.get(i)).getChildren() != null && ((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().size() > 0) {
                                int all = 0;
                                int error = 0;
                                int right = 0;
                                for (int j = 0; j < ((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().size(); j++) {
                                    // A child takes the event counts only when both its chapter_id
                                    // and its total match the event; a child whose total differs
                                    // from the event's keeps its old counts.
                                    if (((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).getChapter_id().equals(event.getChapterId()) && ((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).getTotal().equals(event.getTotal())) {
                                        ((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).setDone(event.getDone());
                                        ((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).setError_count(event.getWrongcount());
                                        ((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).setRight_count(event.getRightcount());
                                    }
                                    // Totals are summed over every child, updated or not, and each
                                    // count string must parse as an integer or parseInt throws.
                                    // Example: children with right 7 and 3, wrong 3 and 2, and
                                    // done 10 and 5 give the parent right "10", wrong "5" and done
                                    // "15".
                                    right += Integer.parseInt(((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).getRight_count());
                                    error += Integer.parseInt(((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).getError_count());
                                    all += Integer.parseInt(((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).getDone());

                                }
                                ((ChapterNewBean.DataBean) mLootList.get(i)).setDone(all + "");
                                ((ChapterNewBean.DataBean) mLootList.get(i)).setError_count(error + "");
                                ((ChapterNewBean.DataBean) mLootList.get(i)).setRight_count(right + "");
                                // Notifies only position i, passing "1000" as the change payload.
                                mAdapter.notifyItemChanged(i, "1000");
                            }
                        }
                    } else {
                        // Year mode, reached for any qbType other than "0": the parent matches
                        // when its title equals the event's year.
                        if (((ChapterNewBean.DataBean) mLootList.get(i)).getTitle().equals(event.getYear())) {
                            ((ChapterNewBean.DataBean) mLootList.get(i)).setItemClick(1);
                            if (((ChapterNewBean.DataBean) mLootList.get(i)).getChildren() != null && ((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().size() > 0) {
                                int all = 0;
                                int error = 0;
                                int right = 0;
                                for (int j = 0; j < ((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().size(); j++) {
                                    // Here a child matches on modul plus total instead of
                                    // chapter_id; the summing and the payload notify work as in
                                    // chapter mode.
                                    if (((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).getModul().equals(event.getModul()) && ((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).getTotal().equals(event.getTotal())) {
                                        ((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).setDone(event.getDone());
                                        ((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).setError_count(event.getWrongcount());
                                        ((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).setRight_count(event.getRightcount());
                                    }
                                    right += Integer.parseInt(((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).getRight_count());
                                    error += Integer.parseInt(((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).getError_count());
                                    all += Integer.parseInt(((ChapterNewBean.DataBean) mLootList.get(i)).getChildren().get(j).getDone());
                                }
                                ((ChapterNewBean.DataBean) mLootList.get(i)).setDone(all + "");
                                ((ChapterNewBean.DataBean) mLootList.get(i)).setError_count(error + "");
                                ((ChapterNewBean.DataBean) mLootList.get(i)).setRight_count(right + "");
                                mAdapter.notifyItemChanged(i, "1000");
                            }
                        }
                    }

                }

            }
        }


    }

    //用于刷新题盘
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Both "reload" and the ExitLogin value reload the list; any other string is ignored.
        if (event.equals("reload")) {
            AofSubjectQData();

        }
        if (event.equals(ConfigUtils.ExitLogin)) {
            AofSubjectQData();
        }
    }

    //请求分章 真题分年份数据
    public void AofSubjectQData() {
        HttpParams httpParams = new HttpParams();
        // type is always "all"; only the URL differs between the two modes.
        httpParams.put("type", "all");
        String url = "0".equals(qbType) ? "http://api.example//question/main/getChapterList" : HttpManageApi.getYearsListApi;
        HttpManagerService.request(getActivity(), HttpMethod.POST, url, ChapterNewBean.class, httpParams)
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
                    public void onNext(ChapterNewBean s) {

                        // Any other code leaves the current rows; a "200" reply replaces them even
                        // when its list is empty.
                        if (s.getCode().equals("200")) {
                            mAdapter.clearDatas();
                            mAdapter.addDatas(s.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The refresh indicator is closed as failed, and the old rows stay.
                        mRefresh.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {
                        mRefresh.finishRefresh();
                    }
                });
    }


}
