/*
 * Abstract base for a pull-to-refresh list backed by a HeaderFooterAdapter. initViews registers
 * with the activity-scoped EventBus and sets up the RecyclerView, then calls initData,
 * setAdapterRegister, initRefreshView and onLoadHeader in that order. A refresh resets page to 1
 * and calls onRefreshData, while a load-more increments page and hands it to onLoadMoreData. The
 * pull flags are read only in initRefreshView, so subclasses must set them in initData;
 * registration is undone in onDestroy.
 */
package com.mivebex.nurse.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.ViewHolder;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseHeaderFragment extends BaseFragment{

    public RecyclerView mRecycleView;//上拉刷新下拉加载控件
    public RefreshLayout mRefresh;//刷新加载复合控件
    public ImageView floatButton;//右下角浮动按钮
    public ImageView emptydataimg;//数据空的图片
    public RelativeLayout relView;//userlistview
    //是否显示
    private Boolean isRequestShowed= true;
    /**
     * Shared page counter: 1 after each pull-down refresh, raised by one before each load-more.
     */
    public int page =1;
    /**
     * 数据适配器
     */
    protected HeaderFooterAdapter mAdapter;
    /**
     * 是否打开上拉加载功能
     */
    private boolean pullUpRefresh;
    /**
     * 是否打开下拉刷新功能
     */
    private boolean pullDownRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baseheader;
    }
    @Override
    protected void initViews(ViewHolder holder, View rootView) {
        // Registered here and unregistered in onDestroy, so each view creation must be balanced by
        // a destroy.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        relView=holder.get(R.id.relView);
        mRefresh=holder.get(R.id.refreshLayout);
        mRecycleView=holder.get(R.id.recyclelist);
        floatButton=holder.get(R.id.floatButton);
        emptydataimg=holder.get(R.id.emptydataimg);

        SmartRefreshLayout.LayoutParams params = new SmartRefreshLayout.LayoutParams(
                SmartRefreshLayout.LayoutParams.MATCH_PARENT,
                SmartRefreshLayout.LayoutParams.MATCH_PARENT);
        // Replaces any layout params from the layout file so the list fills the refresh container
        // in both directions.
        mRecycleView.setLayoutParams(params);
        mAdapter = new HeaderFooterAdapter();
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.setLayoutManager(getRecyclerViewLayoutManager());
        mRecycleView.addOnScrollListener(mOnScrollListener);
        //初始化所需数据
        initData(mAdapter);
        setAdapterRegister(getContext(), mRecycleView, mAdapter);
        initRefreshView();
        onLoadHeader();
    }

    /**
     * 初始化上拉下拉刷新
     */
    public void initRefreshView() {
        // 是否允许加载更多
        mRefresh.setEnableLoadMore(pullUpRefresh);
        // 是否允许下拉刷新
        mRefresh.setEnableRefresh(pullDownRefresh);
        // Starts a refresh as soon as the list is set up.
        mRefresh.autoRefresh();
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page=1;
                onRefreshData();
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Increments first, so the first load-more after a refresh asks for page 2.
                page++;
                onLoadMoreData(page);
            }
        });
    }

    /**
     * 是否打开上拉加载功能加载
     *
     * @return True打开,反之为False
     */
    public boolean isPullUpRefresh() {
        return pullUpRefresh;
    }

    public void setPullUpRefresh(boolean pullUpRefresh) {
        this.pullUpRefresh = pullUpRefresh;
    }

    public boolean isPullDownRefresh() {
        return pullDownRefresh;
    }

    public void setPullDownRefresh(boolean pullDownRefresh) {
        this.pullDownRefresh = pullDownRefresh;
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Reacts only while the list is being dragged or is settling, and ignores moves of 50
            // px or less either way.
            int scrollY = recyclerView.getScrollState();
            if (scrollY == SCROLL_STATE_DRAGGING||scrollY == SCROLL_STATE_SETTLING) {
                if (dy > 50) {
                    //上滑
                    if (!isRequestShowed){
                        // Already marked hidden, so a repeat upward move changes nothing.
                        return;
                    }
                    isRequestShowed = false;
                } else if (dy < -50) {
                    //下滑
                    if (isRequestShowed){
                        return;
                    }
                    isRequestShowed = true;
                }
            }
        }
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };
    @Subscribe(threadMode = ThreadMode.MAIN)
    public abstract void onEventMainThread(AnswerDataBean event);
    /**
     * 配置列表适配器
     */
    protected abstract void setAdapterRegister(Context context, RecyclerView listView,
                                               HeaderFooterAdapter adapter);
    /**
     * 初始化所需数据
     */
    public abstract void initData(HeaderFooterAdapter adapter);
    /**
     * 刷新数据
     */
    protected abstract void onRefreshData();
    /**
     * 添加头布局
     *
     */
    protected abstract void onLoadHeader();
    /**
     * 加载更多数据
     */
    protected abstract void onLoadMoreData(int page);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews so this fragment stops receiving activity-scoped
        // events.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }
    /**
     * 指定RecyclerView的类型
     *
     * @return 指定RecyclerView的类型
     */
    @NonNull
    protected abstract RecyclerView.LayoutManager getRecyclerViewLayoutManager();
}
