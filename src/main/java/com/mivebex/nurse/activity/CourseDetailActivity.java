/*
 * Fills the tab screen from two parallel calls that send the same course id. The chapter list
 * becomes a "course directory" tab and the info reply's detail URL becomes a "course introduction"
 * tab. pages and titles are kept in step, and each arrival republishes both to the strip and the
 * pager through show.
 */
package com.mivebex.nurse.activity;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.bean.CourseBean;
import com.mivebex.nurse.fragment.CourseDetailFragment;
import com.mivebex.nurse.fragment.CourseIntroductionFragment;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 录播课详情：课程目录（/course/course/getChapter）和课程介绍（/course/course/getInfo 的 detail）
 */
public class CourseDetailActivity extends BaseComActivity {
    /**
     * Parallel lists: entry i in titles names entry i in pages, so every insertion must go into
     * both at the same index.
     */
    private final List<BaseViewPagerAdapter.PagerInfo> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    public void addDataList() {
        magicIndicator.setVisibility(View.VISIBLE);
        final HttpParams params = new HttpParams();
        params.put("id", getIntent().getStringExtra("id"));
        addDisposable(HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mgetChapterApi, CourseBean.class, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CourseBean>() {
                    @Override
                    public void accept(CourseBean bean) {
                        if (bean.getData() != null) {
                            Bundle args = new Bundle();
                            // The chapters pass to the fragment as a JSON string in the "list"
                            // argument, not as bean objects.
                            args.putString("list", new Gson().toJson(bean.getData().getChapter()));
                            // Inserted at index 0 so the directory tab comes first even if the
                            // info reply arrives earlier; for example, info first gives [介绍], then
                            // the directory gives [目录, 介绍].
                            pages.add(0, new BaseViewPagerAdapter.PagerInfo("课程目录", CourseDetailFragment.class, args));
                            titles.add(0, "课程目录");
                            show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure only a toast shows, and the introduction tab can still appear
                        // alone.
                        ToastUtil.toastShortMessage("课程目录加载失败");
                    }
                }));
        postJson(HttpManageApi.mgetInfoApi, params, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                if (reply.optString("code").equals("200")) {
                    Bundle args = new Bundle();
                    args.putString("url", reply.getJSONObject("data").optString("detail"));
                    // Appended at the end so it follows the directory tab whatever order the
                    // replies come in.
                    pages.add(new BaseViewPagerAdapter.PagerInfo("课程介绍", CourseIntroductionFragment.class, args));
                    titles.add("课程介绍");
                    show();
                }
            }
        });
    }

    private void show() {
        // A new array replaces mTitleList and the navigator rebuilds from it. The pager gets a
        // copy of pages, so later inserts here do not change the adapter's list until show runs
        // again.
        mTitleList = titles.toArray(new String[0]);
        mCommonNavigator.notifyDataSetChanged();
        mBaseView.setPageInfo(new ArrayList<>(pages));
        mBaseView.notifyDataSetChanged();
    }
}
