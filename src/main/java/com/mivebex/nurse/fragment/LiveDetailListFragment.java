/*
 * Shows a fixed list of live entries passed in as JSON under the "list" argument, with no network
 * loading; the refresh, load-more and header callbacks do nothing. Rows are drawn by
 * LiveDetailProvider, which receives countDownMap, and clearData cancels the timers in that map
 * when the fragment is destroyed.
 */
package com.mivebex.nurse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.bean.LiveBean;
import com.mivebex.nurse.provider.LiveDetailProvider;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;
import com.mivebex.nurse.utils.recyclerview.layoutmanager.SpeedyLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveDetailListFragment extends BaseHeaderFragment {

    private String list;

    /**
     * Shared with LiveDetailProvider and keyed by int; clearData cancels every non-null timer in
     * it.
     */
    public SparseArray<CountDownTimer> countDownMap = new SparseArray<>();
    private List<LiveBean.DataBean.ListBean> listBean;

    @Override
    protected void onLoadMoreData(int page) {

    }

    @Override
    protected void onLoadHeader() {

    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    public void initData(HeaderFooterAdapter adapter) {
        Bundle arguments = getArguments();
        list = arguments.getString("list");
        mRecycleView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        mRecycleView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        Gson gson=new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // LiveBean.DataBean.ListBean objects rather than maps.
        listBean = gson.fromJson(list, new TypeToken<List<LiveBean.DataBean.ListBean>>() {
        }.getType());
        // Clearing first makes a repeated initData replace the rows instead of appending to them.
        adapter.clearDatas();
        adapter.addDatas(listBean);
    }


    @Override
    protected void setAdapterRegister(Context context, RecyclerView recyclerView, HeaderFooterAdapter mAdapter) {
        mAdapter.register(LiveBean.DataBean.ListBean.class, new LiveDetailProvider(mContext, this, mAdapter,countDownMap));
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager getRecyclerViewLayoutManager() {
        return new SpeedyLinearLayoutManager(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();
    }

    public void clearData() {
        if (countDownMap!=null){
            int size = countDownMap.size();
            // size is read once before the loop. CountDownTimer.cancel does not remove map
            // entries, so the indices stay valid until the final clear.
            for (int i=0;i<size;i++){
                CountDownTimer countDownTimer = countDownMap.valueAt(i);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
            countDownMap.clear();

        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerDataBean b) {

    }
}
