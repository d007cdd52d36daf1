/*
 * Abstract base screen for comment lists. It finds its views, reads an integer "flag" from the
 * launching intent, and may seed mItems with placeholder rows for a hot section and a newest
 * section. It then binds mItems to a CommentAdapter and sets up pull-to-refresh. Subclasses supply
 * the item layout, adapter setup and the refresh and load-more loading. The flag also picks the
 * status bar colour and some label texts in onCreate, which reads it only after super.onCreate
 * returns.
 */
package com.mivebex.nurse.utils.comment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.CommentBean;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.comment.adapter.CommentAdapter;
import com.mivebex.nurse.utils.glideUtil.GlideImageView;
import com.mivebex.nurse.widget.PinnedSectionListView1;

import java.util.ArrayList;
import java.util.List;

public abstract class CommentBaseActivity extends BaseActivity {
    public RelativeLayout relView;
    public GlideImageView louzhu;

    public TextView title;//标题
    public ImageView backview;//返回
    public ImageView collectimg; //收藏
    public ImageView shareimg;//分享
    // 评论
    public TextView tv_hot;//热门
    public TextView tv_new;//最新
    public LinearLayout ll_comment_right;
    public ImageView iv_topic_detail_msg;
    public ImageView iv_topic_detail_zan;
    public RelativeLayout rl_topic_detail_bottom;
    public TextView tv_topic_detail_add_comment;

    public RefreshLayout mRefresh;
    //评论list
    public PinnedSectionListView1 mCommentListView;
    public CommentAdapter mCommentAdapter;
    /**
     * Set in initView from the intent extra "flag". It chooses the status bar colour, the title or
     * reply-button text, and whether placeholder sections are seeded. It is also passed to
     * CommentAdapter.
     */
    public int flag;
    private Boolean isRequestShowed = true;
    //是否开启下拉刷新
    private boolean pullDownRefresh;
    //是否开启上拉加载
    private boolean pullUpRefresh;
    /**
     * One-based page counter. It is reset to 1 on pull-down and increased before each load-more,
     * so the first load-more asks for page 2.
     */
    private int page = 1;
    /**
     * The adapter is built with this same list, so subclasses that change it and notify
     * mCommentAdapter change what the list view shows.
     */
    public List<CommentBean.DataBean.HotBean> mItems=new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags 3 and 12 get a black status bar. Every other flag gets the toolbar colour, but
        // only on API 19 or later.
        if (flag == 3 || flag == 12) {
            StatusBarUtil.setColor(this, mContext.getResources().getColor(R.color.black), 0);
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);
            }
        }
        // Flags without a case keep the texts set in the layout.
        switch (flag) {
            case 2:
                title.setText("帖子详情");
                break;
            case 6:
                tv_topic_detail_add_comment.setText("写回复");
                break;

                case 8:
                    title.setText("我的评论");
                    break;
            case 9:
                title.setText("我的点赞");
                break;

        }
    }


    @Override
    public void initView() {
        relView = (RelativeLayout) this.findViewById(R.id.relView);
        louzhu = (GlideImageView) this.findViewById(R.id.louzhu);
        title = (TextView) this.findViewById(R.id.title);
        tv_hot = (TextView) findViewById(R.id.tv_hot);
        tv_new = (TextView) findViewById(R.id.tv_new);
        ll_comment_right = (LinearLayout) findViewById(R.id.ll_comment_right);
        iv_topic_detail_msg = (ImageView) findViewById(R.id.iv_topic_detail_msg);
        iv_topic_detail_zan = (ImageView) findViewById(R.id.iv_topic_detail_zan);
        rl_topic_detail_bottom = (RelativeLayout) findViewById(R.id.rl_topic_detail_bottom);
        tv_topic_detail_add_comment = (TextView) findViewById(R.id.tv_topic_detail_add_comment);

        mRefresh = (RefreshLayout) findViewById(R.id.refreshLayout);
        mCommentListView = (PinnedSectionListView1) findViewById(R.id.pinnedListview);
        backview = (ImageView) this.findViewById(R.id.backview);
        collectimg = (ImageView) this.findViewById(R.id.collectimg);
        shareimg = (ImageView) this.findViewById(R.id.shareimg);
        // The intent must carry extras. If the "flag" key is absent, Bundle.getInt gives 0, which
        // matches no case above.
        flag = getIntent().getExtras().getInt("flag");
        // Flags 5, 6 and 7 start with an empty list and get no placeholder sections.
        if (flag != 5 && flag != 6 &&flag!=7) {
            initDataList();
        }
        // The adapter is created after seeding and before initAdapter, so subclass setup already
        // sees a bound, non-null mCommentAdapter.
        mCommentAdapter = new CommentAdapter(mItems, mActivity, initLayoutId(), flag);
        mCommentListView.setAdapter(mCommentAdapter);
        initAdapter();
        initRefreshView();
    }


    @Override
    public void initData() {
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    // 初始化列表数据
    public void initDataList() {
        // Builds four rows in order: a type-1 header "热门评论", a placeholder with an empty id, a
        // type-1 header "最新评论", then another placeholder. Clearing first keeps repeated calls from
        // piling up duplicate rows.
        mItems.clear();
        CommentBean.DataBean.HotBean bean = new CommentBean.DataBean.HotBean();
        bean.setType(1);
        bean.setName("热门评论");
        mItems.add(bean);
        bean = new CommentBean.DataBean.HotBean();
        bean.setId("");
        bean.setContent("暂无热门评论");
        mItems.add(bean);

        bean = new CommentBean.DataBean.HotBean();
        bean.setType(1);
        bean.setName("最新评论");
        mItems.add(bean);

        bean = new CommentBean.DataBean.HotBean();
        bean.setId("");
        bean.setContent("暂无最新评论");
        mItems.add(bean);
    }

    public void initRefreshView() {
        // The flags are read only here, so setPullUpRefresh and setPullDownRefresh take effect
        // only if called before initView runs this method.
        mRefresh.setEnableLoadMore(pullUpRefresh);
        mRefresh.setEnableRefresh(pullDownRefresh);
        mRefresh.autoRefresh();
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                onRefreshData();
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Increments before the call, so on a page-1 list the subclass receives 2.
                page++;
                onLoadMoreData(page);
            }
        });
    }

    //下拉刷新
    protected abstract void onRefreshData();
    //上拉加载
    protected abstract void onLoadMoreData(int page);
    protected abstract void initAdapter();
    /**
     * Layout resource id that CommentAdapter uses for its rows.
     */
    protected abstract int initLayoutId();

    public boolean isPullUpRefresh() {
        return pullUpRefresh;
    }

    //设置上拉加载
    public void setPullUpRefresh(boolean pullUpRefresh) {
        this.pullUpRefresh = pullUpRefresh;
    }

    public boolean isPullDownRefresh() {
        return pullDownRefresh;
    }

    //设置下拉刷新
    public void setPullDownRefresh(boolean pullDownRefresh) {
        this.pullDownRefresh = pullDownRefresh;
    }
}
