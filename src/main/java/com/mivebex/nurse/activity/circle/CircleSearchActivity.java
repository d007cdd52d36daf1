/*
 * Runs a keyword search over circle posts, showing results page by page in a list. Pressing the
 * keyboard's search key resets page to 1 and calls getData. getData posts the keyword and page
 * number on an IO thread and handles the reply on the main thread. A first page replaces the list
 * and builds a new adapter, while load-more pages are appended to that same list. Each row's title
 * is rendered by getImageData, which turns bracketed icon URLs into inline images. The fields
 * page, data, mCommAdapter and mDisposable are shared by the editor, load-more and response
 * callbacks.
 */
package com.mivebex.nurse.activity.circle;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.circle.widget.URLImageParser;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.CircleListBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.StickerSpan;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;
import com.mivebex.nurse.widget.ClearEditText;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleSearchActivity extends BaseActivity {
    private ClearEditText ed_search;
    private ListView lv_search;
    private ColorStateList redColors;
    /**
     * Holds the most recent response; it is overwritten by every reply that reaches onNext.
     */
    private CircleListBean mCirclrListBean;
    private List<CircleListBean.DataBean> data = new ArrayList<>();
    private CommAdapter<CircleListBean.DataBean> mCommAdapter;
    /**
     * One-based page being requested. Load-more raises it before getData runs, and onError lowers
     * it again when a later page fails.
     */
    int page = 1;
    public RefreshLayout mRefresh;
    ImageView backview;
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing this flag lets the window take text input from the soft keyboard, and the next
        // line asks for the keyboard to be shown when the screen opens.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_search;
    }

    @Override
    public void initView() {
        init();
        initRefreshView();
    }

    public void initRefreshView() {
        mRefresh.setEnableLoadMore(true);
        // Pull-to-refresh is turned off, so the refresh listener below is never needed; paging is
        // done only through load-more.
        mRefresh.setEnableRefresh(false);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Until a first search has built the adapter there is nothing to extend, so the
                // load-more indicator is stopped without a request.
                if (mCommAdapter == null) {
                    mRefresh.finishLoadMore();
                    return;
                }
                page = page + 1;
                getData();
            }
        });
    }

    public void init() {
        backview = findViewById(R.id.backview);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        redColors = mContext.getResources().getColorStateList(R.color.red);
        mRefresh = findViewById(R.id.refreshLayout);
        lv_search = findViewById(R.id.lv_search);
        ed_search = findViewById(R.id.ed_search);
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Any other action returns false, which leaves
                // the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // The keyboard is hidden even for an empty keyword, but no request is sent and
                    // false is returned.
                    if (!ed_search.getText().toString().equals("")) {
                        page = 1;
                        getData();
                        return true;
                    }
                }
                return false;
            }
        });

        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (CommonUtil.isLoginUser(CircleSearchActivity.this)) {
                        Intent intent = new Intent(mContext, CommentListActivity.class);
                        // data is the same list object the adapter displays, so position indexes
                        // the row that was tapped. Any exception thrown while building or starting
                        // the intent is logged and not passed on.
                        intent.putExtra("obj_id", "" + data.get(position).getId());
                        intent.putExtra("module_type", "12");
                        intent.putExtra("flag", 2);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {

    }

    /**
     * 获取圈子数据
     */
    public void getData() {
        HttpParams params = new HttpParams();
        params.put("keyword", ed_search.getText().toString() + "");
        params.put("page", page + "");
        // mDisposable is never cleared, so after the first request this branch runs on every call.
        // Disposing the earlier subscription stops its reply from landing after the newer one. A
        // new first-page search also stops any load-more indicator that is still running, marking
        // it as failed.
        if (mDisposable != null) {
            mDisposable.dispose();
            if (page == 1) {
                mRefresh.finishLoadMore(false);
            }
        }
        HttpManagerService.request(mContext,
                HttpMethod.POST,
                HttpManageApi.mCirclesearchApi,
                CircleListBean.class,
                params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CircleListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the disposable lets the next getData call cancel this request.
                        // addDisposable also hands it to the base class.
                        mDisposable = d;
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(CircleListBean entity) {
                        mCirclrListBean = entity;
                        // The status code is compared as a string. Any other value shows the
                        // server's message as a toast and leaves the list as it is.
                        if (mCirclrListBean.getCode().equals("200")) {
                            if (mCirclrListBean.getData() != null && mCirclrListBean.getData().size() > 0) {
                                // A later page is appended to the existing list and returns early,
                                // so finishRefresh below is skipped.
                                if (page != 1) {
                                    List<CircleListBean.DataBean> addAll = new ArrayList<>();
                                    addAll = mCirclrListBean.getData();
                                    data.addAll(addAll);
                                    mCommAdapter.notifyDataSetChanged();
                                    mRefresh.finishLoadMore(); // 加载更多结束
                                    return;
                                } else {
                                    // The response list becomes data itself, and the new adapter
                                    // wraps that same reference. This is why later data.addAll
                                    // calls plus notifyDataSetChanged are enough to show appended
                                    // pages.
                                    data = mCirclrListBean.getData();
                                    mCommAdapter = new CommAdapter<CircleListBean.DataBean>(data, mContext, R.layout.layout_circle_provider) {

                                        @Override
                                        protected void convert(ViewHolder holder, CircleListBean.DataBean dataBean, int position) {
                                            TextView mTextView = (TextView) holder.getView(R.id.title);
                                            holder.setText(R.id.time, dataBean.getComment_time())
                                                    .setText(R.id.commnum, dataBean.getComment_count() + "回复");
                                            // The title text is built by getImageData, so it can
                                            // contain inline icon images.
                                            getImageData(dataBean, mTextView);
                                        }
                                    };
                                    lv_search.setAdapter(mCommAdapter);
                                }
                            } else {
                                if (page != 1) {
                                    // An empty later page means the results have run out, so the
                                    // footer switches to its no-more-data state and stops loading.
                                    mRefresh.finishLoadMoreWithNoMoreData();
                                    return;
                                } else {
                                    // An empty first page clears the rows of an earlier search. If
                                    // no search has built an adapter yet, the list stays empty.
                                    if (mCommAdapter != null) {
                                        data.clear();
                                        mCommAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            ToastUtil.toastShortMessage(mCirclrListBean.getMessage());
                        }
                        // This line is reached only for first-page results, whether full or empty,
                        // and for non-200 replies.
                        mRefresh.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure stops whichever indicator matches the page being fetched. A
                        // failed later page moves the page counter back.
                        if (page == 1) {
                            mRefresh.finishRefresh(false);
                        } else {
                            page = page - 1;
                            mRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getImageData(CircleListBean.DataBean item, TextView exchange_name1) {
        // Each icon entry is wrapped in square brackets ahead of the title. For example, icons "A"
        // and "B" with title "T" give "[A][B]T". A null title is appended as the text "null".
        StringBuffer mStringBuffer = new StringBuffer();
        if (item.getIcon_img() != null && item.getIcon_img().size() > 0) {
            for (int i = 0; i < item.getIcon_img().size(); i++) {
                mStringBuffer.append("[" + item.getIcon_img().get(i) + "]");
            }
        }
        mStringBuffer.append(item.getTitle());
        SpannableStringBuilder spannable = new SpannableStringBuilder(mStringBuffer.toString());
        try {
            // The text size in pixels is passed to the image parser for each icon.
            float fontsize = exchange_name1.getPaint().getTextSize();
            //此段代码用来加载img_id中的http部分
            Pattern imgpattern = Pattern.compile("\\[[^\\]]+\\]");
            Matcher imgmatch = imgpattern.matcher(mStringBuffer.toString());
            while (imgmatch.find()) {
                String group_img = imgmatch.group();
                // Only bracket groups that contain "http" become images; the others stay as plain
                // text. A bracketed URL inside the title itself is matched in the same way.
                if (group_img.contains("http")) {
                    // The outer brackets are dropped, so "[X]" yields "X" as the URL.
                    String url = group_img.substring(1, group_img.length() - 1);
                    URLImageParser mURLImageParser = new URLImageParser(exchange_name1, mContext, (int) fontsize);
                    Drawable drawable = mURLImageParser.getDrawable(url);
                    StickerSpan youhuiSpansemester_img2 = new StickerSpan(drawable, 1);
                    // The builder and the matcher read the same string, so the match offsets line
                    // up with the span range. The whole bracket group, brackets included, is drawn
                    // as the image.
                    spannable.setSpan(youhuiSpansemester_img2, imgmatch.start(), imgmatch.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            exchange_name1.setText(spannable);
        } catch (Exception b) {
            b.printStackTrace();
            // If any step fails, the row falls back to the raw bracketed text with no images.
            exchange_name1.setText(mStringBuffer);
        }

    }
}
