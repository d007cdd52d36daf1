/*
 * Builds the course tab by fetching the top-level course categories and turning each one into a
 * pager page. A request is sent when the base class calls addDataList, or when the user taps the
 * error image. If the response code is "200" and the list has items, the titles go into mTitleList
 * and the page specs go into a PagerInfo list, both in the same order. The navigator and the pager
 * are then refreshed. The subscription is registered with addDisposable so that dispose() in
 * onDestroy can cancel it.
 */
package com.mivebex.nurse.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.bean.CourseLiveParentBean;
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

public class CourseListFragment extends BaseComFragment {


    /**
     * The arguments bundle is empty, and this fragment never reads from it.
     */
    public static CourseListFragment newInstance() {
        Bundle args = new Bundle();
        CourseListFragment fragment = new CourseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // The indicator is hidden and relView is shown, so the background colour set on the hidden
        // indicator has no visible effect.
        magicIndicator.setVisibility(View.GONE);
        relView.setVisibility(View.VISIBLE);
        magicIndicator.setBackgroundColor(Color.parseColor("#F9F9F9"));
        title.setText("课程");
        // Tapping the error image retries by sending the same category request again.
        errorimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRequestDataList();
            }
        });

    }

    @Override
    public void addDataList() {
        // This base-class data hook only starts the category request.
        mRequestDataList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {

    }

    //课程
    public void mRequestDataList() {
        // Every request sends the fixed value "zhuan" as student_type.
        HttpParams params = new HttpParams();
        params.put("student_type", "zhuan");

        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//course/course/getCategoryParent", CourseLiveParentBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CourseLiveParentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription goes to the base class so that dispose() in onDestroy
                        // can cancel it while it is still running.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(CourseLiveParentBean courseLiveParentBean) {
                        // Only the string code "200" counts as success; any other code leaves the
                        // pager unchanged.
                        if (courseLiveParentBean.getCode().equals("200")) {
                            if (courseLiveParentBean.getData() != null && courseLiveParentBean.getData().size() > 0) {
                                //标题
                                mTitleList = new String[courseLiveParentBean.getData().size()];

                                List<BaseViewPagerAdapter.PagerInfo> pagerInfoList = new ArrayList<>();
                                for (int i = 0; i < courseLiveParentBean.getData().size(); i++) {

                                    // A category opens LiveListFragment if its id is empty or its
                                    // title is exactly "直播"; otherwise it opens
                                    // RecordingListFragment. For example, categories ("", "直播")
                                    // and ("5", "基础") give a live page followed by a recorded page
                                    // that receives id "5".
                                    if (courseLiveParentBean.getData().get(i).getId().equals("") || courseLiveParentBean.getData().get(i).getTitle().equals("直播")) {
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putString("id", courseLiveParentBean.getData().get(i).getId() + "");
                                        pagerInfoList.add(new BaseViewPagerAdapter.PagerInfo(courseLiveParentBean.getData().get(i).getTitle(), LiveListFragment.class, bundle1));
                                        mTitleList[i] = courseLiveParentBean.getData().get(i).getTitle();
                                    } else {//录播
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putString("id", courseLiveParentBean.getData().get(i).getId() + "");
                                        pagerInfoList.add(new BaseViewPagerAdapter.PagerInfo(courseLiveParentBean.getData().get(i).getTitle(), RecordingListFragment.class, bundle2));
                                        mTitleList[i] = courseLiveParentBean.getData().get(i).getTitle();
                                    }

                                }
                                // The navigator reads the newly filled mTitleList, and then the
                                // pager gets the matching page list.
                                mCommonNavigator.notifyDataSetChanged();
                                mBaseView.setPageInfo(pagerInfoList);
                                mBaseView.notifyDataSetChanged();
                            } else {
                                // A successful response with no categories shows the empty-state
                                // image.
                                emptydataimg.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the retry image is shown and the empty image is hidden, so
                        // the two states never appear together.
                        errorimg.setVisibility(View.VISIBLE);
                        emptydataimg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        // When the stream ends normally, both the error image and the empty image
                        // are hidden.
                        errorimg.setVisibility(View.GONE);
                        emptydataimg.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing after super.onDestroy stops pending responses from updating the views of a
        // destroyed fragment.
        dispose();
    }
}
