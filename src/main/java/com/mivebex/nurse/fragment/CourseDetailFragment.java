/*
 * Shows a course's chapters in the RecyclerView provided by BaseHeaderFragment, rendering each
 * ChapterBean through CourseDetailProvider. The chapters arrive as a JSON string under the "list"
 * argument, which the caller must add, because newInstance puts an empty Bundle. The refresh,
 * load-more, header and event hooks are empty, so the list changes only when initData runs.
 */
package com.mivebex.nurse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.bean.CourseBean;
import com.mivebex.nurse.provider.CourseDetailProvider;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;
import com.mivebex.nurse.utils.recyclerview.layoutmanager.SpeedyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseDetailFragment extends BaseHeaderFragment {
    private List<CourseBean.DataBean.ChapterBean> chapter = new ArrayList<>();
    private String list;
    public static CourseDetailFragment newInstance() {
        Bundle args = new Bundle();
        CourseDetailFragment fragment = new CourseDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void initData(HeaderFooterAdapter adapters) {
        mRecycleView.setBackgroundColor( mContext.getResources().getColor(R.color.backgroupcolor));
        // If "list" is missing, getString returns null, and Gson's fromJson returns null for a
        // null string.
        list = getArguments().getString("list");
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type, so Gson builds ChapterBean objects rather
        // than plain maps.
        chapter = gson.fromJson(list, new TypeToken<List<CourseBean.DataBean.ChapterBean>>() {
        }.getType());
        // The list is cleared before adding so that running initData again does not duplicate the
        // chapters.
        adapters.clearDatas();
        adapters.addDatas(chapter);
    }
    @Override
    protected void setAdapterRegister(Context context, RecyclerView recyclerView, HeaderFooterAdapter adapter) {
        // This registration binds ChapterBean items to CourseDetailProvider, which draws each
        // chapter row.
        adapter.register(CourseBean.DataBean.ChapterBean.class, new CourseDetailProvider(mContext));
    }
    @NonNull
    @Override
    protected RecyclerView.LayoutManager getRecyclerViewLayoutManager() {
        return new SpeedyLinearLayoutManager(getContext());
    }
    @Override
    protected void onRefreshData() {
    }
    @Override
    protected void onLoadMoreData(int loadMoreIndex) {
    }
    @Override
    protected void onLoadHeader() {
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerDataBean bean) {
    }
}
