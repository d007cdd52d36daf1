/*
 * Shows a fixed list of teachers passed in as a JSON string under the "tlist" argument. initData
 * parses it with Gson into TeacherBean items and replaces the adapter rows once; refresh,
 * load-more and the event handler do nothing, so the list is never reloaded.
 */
package com.mivebex.nurse.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.bean.LiveBean;
import com.mivebex.nurse.provider.LiveTeacherProvider;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;
import com.mivebex.nurse.utils.recyclerview.layoutmanager.SpeedyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherIntroductionFragment extends BaseHeaderFragment {
    String tlist;
    /**
     * Starts empty and is replaced by the parsed list in initData.
     */
    List<LiveBean.DataBean.TeacherBean> teacher=new ArrayList<>();
    @Override
    public void initData(HeaderFooterAdapter adapter) {
        tlist=getArguments().getString("tlist");
        mRecycleView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic list type, which Gson needs to build
        // TeacherBean elements rather than plain maps.
        teacher = gson.fromJson(tlist, new TypeToken<List<LiveBean.DataBean.TeacherBean>>() {
        }.getType());
        // Clearing first makes the parsed teachers replace any existing rows instead of being
        // appended.
        adapter.clearDatas();
        adapter.addDatas(teacher);
    }

    @Override
    protected void setAdapterRegister(Context context, RecyclerView mRecycleView, HeaderFooterAdapter mAdapter) {
        mAdapter.register(LiveBean.DataBean.TeacherBean.class, new LiveTeacherProvider(mContext));
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getRecyclerViewLayoutManager() {
        return new SpeedyLinearLayoutManager(mContext);
    }

    @Override
    protected void onLoadHeader() {

    }

    /**
     * Nothing is fetched here; the data comes only from the argument.
     */
    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onLoadMoreData(int count) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerDataBean event) {

    }
}
