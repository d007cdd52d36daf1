/*
 * Detail screen for a live-course category, built on BaseComActivity's tab pager and indicator.
 * When the base class calls addDataList, it fetches the category's lives and builds four tabs in a
 * fixed order. The first two tabs split the list by is_live ("1" then "0") and pass each part as a
 * JSON string. The third passes the detail URL and the fourth the teacher data as JSON. Titles are
 * filled into mTitleList before the indicator and pager are refreshed.
 */
package com.mivebex.nurse.activity;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.bean.LiveBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.fragment.CourseIntroductionFragment;
import com.mivebex.nurse.fragment.LiveDetailListFragment;
import com.mivebex.nurse.fragment.TeacherIntroductionFragment;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveDetailListActivity extends BaseComActivity {

    @Override
    public void addDataList() {
        // The indicator is made visible before the request, so it shows even if the request fails.
        magicIndicator.setVisibility(View.VISIBLE);
        getLiveData();
    }

    public void getLiveData() {
        HttpParams params = new HttpParams();
        // Requires the launching intent to carry an "id" extra, sent as category_id.
        params.put("category_id",""+getIntent().getExtras().getString("id"), new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.getLivesApi, LiveBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LiveBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so the base class can dispose the request.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(LiveBean dataBean) {
                        // Tabs are built only for code "200"; other codes and errors leave the
                        // screen as it was, with no message.
                        if (dataBean.getCode().equals("200")) {
                            // A new four-slot array replaces any earlier titles; the loop fills
                            // index 0 to 3, and each index picks its own tab branch.
                            mTitleList = new String[4];
                            List<BaseViewPagerAdapter.PagerInfo> pagerInfoList = new ArrayList<>();
                            for (int i = 0; i < mTitleList.length; i++) {
                                if (i==0){
                                    Bundle bundle1 = new Bundle();
                                    List<LiveBean.DataBean.ListBean> livelist= new ArrayList<>();
                                    // Keeps items whose is_live equals "1". E.g. values 1,0,1,1,0
                                    // put three items here and two in the next tab; any other
                                    // value lands in neither tab.
                                    for (int j = 0; j < dataBean.getData().getList().size(); j++) {
                                        if(dataBean.getData().getList().get(j).getIs_live().equals("1")){
                                            livelist.add(dataBean.getData().getList().get(j));
                                        }
                                    }
                                    // LiveDetailListFragment gets the filtered items as a JSON
                                    // string under the key "list", not as objects.
                                    bundle1.putString("list", ""+new Gson().toJson(livelist).toString());
                                    pagerInfoList.add(new BaseViewPagerAdapter.PagerInfo("课表目录", LiveDetailListFragment.class, bundle1));
                                    mTitleList[i] = "课表目录";
                                }else if(i==1){
                                    Bundle bundle1 = new Bundle();
                                    List<LiveBean.DataBean.ListBean> livelist= new ArrayList<>();
                                    for (int j = 0; j < dataBean.getData().getList().size(); j++) {
                                        if(dataBean.getData().getList().get(j).getIs_live().equals("0")){
                                            livelist.add(dataBean.getData().getList().get(j));
                                        }
                                    }
                                    bundle1.putString("list", ""+new Gson().toJson(livelist).toString());
                                    pagerInfoList.add(new BaseViewPagerAdapter.PagerInfo("回放课表", LiveDetailListFragment.class, bundle1));
                                    mTitleList[i] = "回放课表";
                                }
                                else if(i==2){
                                    Bundle bundle2 = new Bundle();
                                    // A null detail becomes the text "null" through the "" +
                                    // concatenation.
                                    bundle2.putString("url", ""+dataBean.getData().getDetail());
                                    pagerInfoList.add(new BaseViewPagerAdapter.PagerInfo("课程介绍", CourseIntroductionFragment.class, bundle2));
                                    mTitleList[i] = "课程介绍";

                                }
                                else{
                                    Bundle bundle3 = new Bundle();
                                    // Teacher data is serialised with Gson and passed under
                                    // "tlist".
                                    bundle3.putString("tlist", ""+new Gson().toJson(dataBean.getData().getTeacher()).toString());
                                    pagerInfoList.add(new BaseViewPagerAdapter.PagerInfo("老师介绍", TeacherIntroductionFragment.class, bundle3));
                                    mTitleList[i] = "老师介绍";
                                }
                            }
                            // The indicator is refreshed only after every title slot is set; the
                            // pager then gets the new page list and is notified.
                            mCommonNavigator.notifyDataSetChanged();
                            mBaseView.setPageInfo(pagerInfoList);
                            mBaseView.notifyDataSetChanged();
                        }
                    }

                    // Failures are swallowed, so tabs stay empty and nothing tells the user.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * EventBus delivers QuestionBean lists here on the main thread, but the handler does nothing
     * with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<QuestionBean.DataBean> beandata) {

    }
}
