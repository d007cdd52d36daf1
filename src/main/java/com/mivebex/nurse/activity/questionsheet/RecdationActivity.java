/*
 * Shows one question set: a collapsing header with the set's cover, title, description and author,
 * a row of entry buttons, and an expandable list of chapters loaded from the server. onCreate
 * builds the views from Intent extras, then starts a pull-to-refresh whose listener calls
 * getQuestionList to fill the shared data list behind RecdSetAdapter. Tapping a chapter (or a
 * group when series is "1") runs getQuestionData, then getAnsWerData, which merges the user's
 * saved answers into mRecdQuestionBean, stores the JSON in App.mUpDataSource and opens
 * QuestionSetChildListActivity. onResume refreshes the comment badge and the comment/praise flags.
 * The star icon toggles the collected state through putCollectData.
 */
package com.mivebex.nurse.activity.questionsheet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.webdemo.com.jimlib.utils.ToastUtil;
import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.UserCommentInfoActivity;
import com.mivebex.nurse.activity.questionsheet.adapter.RecdSetAdapter;
import com.mivebex.nurse.activity.questionsheet.bean.ChapterNewBean;
import com.mivebex.nurse.activity.questionsheet.widget.MyExpandableListView;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.QuestionAnswerBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.bean.QuestionDataStaticSetListBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.SelectModePop;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.DesUtil;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.glideUtil.GlideImageView;
import com.mivebex.nurse.utils.glideUtil.transformation.BlurTransformation;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The screen's layout comes from getLayoutId; BaseActivity supplies mContext, mActivity and the
 * showLoading/dismissLoading pair used around the chapter question requests.
 */
public class RecdationActivity extends BaseActivity {

    private TextView tv_title;
    private ChapterNewBean mChapterNewBean;
    private RecdSetAdapter mRecdAdapter;
    private MyExpandableListView elv_tiku_question;
    private GlideImageView icon_left_back;
    private GlideImageView qiehuan;
    private TextView unreadnum;
    /**
     * The same list instance is handed to RecdSetAdapter and read by the click listeners, so it is
     * refilled in place rather than reassigned.
     */
    private List<ChapterNewBean.DataBean> data = new ArrayList<>();
    public RefreshLayout mRefresh;
    //选型弹窗
    private PopupWindow popupWindow_filtrate;
    /**
     * Only the pre-Lollipop scroll listener uses this; it holds the first visible list row seen on
     * the previous scroll callback.
     */
    private int mPreviousVisibleItem;
    private AppBarLayout appBarLayout;
    private LinearLayout llay_top_one;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private GlideImageView shoucang, headermin, headerimg;
    private TextView title, desc, pinglun, dianzan;
    private TextView tv_question_cuoti, tv_question_shoucang, tv_question_biji;
    private TextView timrs;
    private RelativeLayout reldddd;
    private Toolbar toolbar;
    /**
     * Passed to getQuestionData as its item argument on every chapter click.
     */
    List<QuestionDataStaticSetListBean.DataBean> dataBeans = new ArrayList<>();
    /**
     * is_collected is "1" when the set is collected and drives the star icon; series "1" makes a
     * group tap open its questions directly instead of expanding children.
     */
    private String is_collected = "0", series;
    private RelativeLayout pinglunrel;
    /**
     * Filled from the server by getCommingNum and forwarded to CommentListActivity as havecomment
     * and haveparsecomment.
     */
    private boolean iscoment, ispraise;
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar translucency is applied before the views are looked up and positioned,
        // because the header margins below are computed from the status bar height.
        setStatusBarTranslucent();
        initDataView();
        // The refresh view is set up last, so its first refresh runs only after the list view and
        // the data list exist.
        initRefreshView();
    }

    public void initRefreshView() {
        mRefresh = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pushes the header view down by the status bar height, since the bar is translucent and
        // the content draws beneath it.
        StatusBarUtil.setMargin(this, findViewById(R.id.header));
        StatusBarUtil.setAndroidNativeLightStatusBar(RecdationActivity.this, false);

        //刷新;上拉下拉设置
        mRefresh.setEnableLoadMore(false);//是否启用上拉加载功能
        mRefresh.setEnableRefresh(true);//是否启用下拉刷新功能
        // The refresh layout starts a refresh on open, which is how the chapter list gets its
        // first load.
        mRefresh.autoRefresh();
        // Each pull-down reloads the chapter list; getQuestionList ends the refresh in onComplete
        // on success and in onError with a failed state.
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getQuestionList();
            }
        });
    }
    public void initDataView() {
        reldddd = (RelativeLayout) findViewById(R.id.reldddd);
        headermin = (GlideImageView) findViewById(R.id.headermin);
        headerimg = (GlideImageView) findViewById(R.id.headerimg);
        pinglunrel = (RelativeLayout) findViewById(R.id.pinglunrel);
        tv_title = (TextView) findViewById(R.id.tv_title);
        elv_tiku_question = (MyExpandableListView) findViewById(R.id.elv_tiku_question);
        icon_left_back = (GlideImageView) findViewById(R.id.icon_left_back);
        tv_question_cuoti = (TextView) findViewById(R.id.tv_question_cuoti);
        tv_question_shoucang = (TextView) findViewById(R.id.tv_question_shoucang);
        pinglun = (TextView) findViewById(R.id.pinglun);
        dianzan = (TextView) findViewById(R.id.dianzan);
        tv_question_biji = (TextView) findViewById(R.id.tv_question_biji);
        qiehuan = (GlideImageView) findViewById(R.id.qiehuan);
        unreadnum = (TextView) findViewById(R.id.unreadnum);
        shoucang = (GlideImageView) findViewById(R.id.shoucang);
        title = (TextView) findViewById(R.id.title);
        desc = (TextView) findViewById(R.id.desc);
        timrs = (TextView) findViewById(R.id.timrs);
        // getExtras() is dereferenced directly here and in several other places, so the launching
        // Intent must carry extras.
        tv_title.setText(getIntent().getExtras().getString("titleLabel"));
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        llay_top_one = (LinearLayout) findViewById(R.id.llay_top_one);
        //获取状态栏长度
        if (Build.VERSION.SDK_INT > 19) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(mContext);
            //可折叠的toolbar设置
            CollapsingToolbarLayout.LayoutParams colllayoutParams = new CollapsingToolbarLayout.LayoutParams(toolbar.getLayoutParams());
            // Pinning the toolbar with a top margin equal to the status bar height keeps it
            // visible below the bar when the header collapses.
            colllayoutParams.setMargins(0, statusBarHeight, 0, 0);//设置Toolbar距离顶部
            colllayoutParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
            toolbar.setLayoutParams(colllayoutParams);

            //下方信息栏距离顶部
            int relmargintop = statusBarHeight + CommonUtil.dip2px(mContext, 68);
            CollapsingToolbarLayout.LayoutParams colllayoutParamsrel = new CollapsingToolbarLayout.LayoutParams(reldddd.getLayoutParams());
            colllayoutParamsrel.setMargins(0, relmargintop, 0, 0);
            colllayoutParamsrel.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
            reldddd.setLayoutParams(colllayoutParamsrel);
            //入口按钮栏距离顶部
            int llayouttop = statusBarHeight + CommonUtil.dip2px(mContext, 100) + CommonUtil.dip2px(mContext, 98);
            CollapsingToolbarLayout.LayoutParams colllayoutParamslllay = new CollapsingToolbarLayout.LayoutParams(llay_top_one.getLayoutParams());
            colllayoutParamslllay.setMargins(0, llayouttop, 0, CommonUtil.dip2px(mContext, 20));
            colllayoutParamslllay.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
            llay_top_one.setLayoutParams(colllayoutParamslllay);
            // Measuring with UNSPECIFIED specs yields the row's natural height before layout, so
            // the app bar can be sized to contain it.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            llay_top_one.measure(w, h);
            // The app bar's height is the row's top margin plus its measured height plus the same
            // 20dp used as its bottom margin, so the whole row fits inside the expanded header.
            int height = llayouttop + llay_top_one.getMeasuredHeight()+CommonUtil.dip2px(mContext, 20);
            LinearLayout.LayoutParams colllayoutParamsrell = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            appBarLayout.setLayoutParams(colllayoutParamsrell);
        }


        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        // Both title colours are transparent and the titles are empty, so the collapsing layout
        // never draws its own title over the custom header.
        collapsingToolbarLayout.setTitle("");
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.transparent));//设置还没收缩时状态下字体颜色
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.transparent));//设置收缩后Toolbar上字体的颜色
        headermin.load(getIntent().getStringExtra("cover_img"), 0, 5);
        // The same cover is drawn twice: small in headermin and, blurred through
        // BlurTransformation, as the header background.
        headerimg.fitCenter().load(getIntent().getStringExtra("cover_img"), R.drawable.image_placeholder, new BlurTransformation(RecdationActivity.this, 25, 10));
        title.setText(getIntent().getStringExtra("title"));
        desc.setText(getIntent().getStringExtra("description"));
        // If there is an author, the line shows the author and opens the author's profile; if not,
        // it holds the update or create time but stays invisible.
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("author"))) {
            timrs.setText("题单作者：" + getIntent().getExtras().getString("author"));
            timrs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile only opens for a logged-in user.
                    if (CommonUtil.isLoginUser(RecdationActivity.this)) {
                        // An author_id of "0" has no profile to open, so the tap does nothing.
                        if (TextUtils.equals(getIntent().getExtras().getString("author_id"), "0")) {
                            return;
                        }
                        Intent intent = new Intent(RecdationActivity.this, UserCommentInfoActivity.class);
                        intent.putExtra("user_id", getIntent().getExtras().getString("author_id"));
                        intent.putExtra("jiav", "");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            });
        } else {
            // The view is hidden but its text is still set, because the description click passes
            // timrs' text to RecdationDetailActivity as "times".
            timrs.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("update_time"))) {
                timrs.setText("更新时间：" + getIntent().getExtras().getString("update_time"));
            } else if (!TextUtils.isEmpty(getIntent().getExtras().getString("create_time"))) {
                timrs.setText("创建时间：" + getIntent().getExtras().getString("create_time"));
            }
        }
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecdationActivity.this, RecdationDetailActivity.class);
                intent.putExtra("title", "" + getIntent().getStringExtra("title"));
                intent.putExtra("description", "" + getIntent().getStringExtra("description"));
                intent.putExtra("cover_img", "" + getIntent().getStringExtra("cover_img"));
                // The text goes as shown, label included, so the detail screen receives either the
                // author line or the time line.
                intent.putExtra("times", "" + timrs.getText().toString());
                startActivity(intent);
            }
        });
        pinglunrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecdationActivity.this, CommentListActivity.class);
                // Unlike the other launches, this reads collection_id with a default of "0"; the
                // others use getStringExtra, where a missing extra concatenates to "null".
                intent.putExtra("obj_id", "" + getIntent().getExtras().getString("collection_id", "0"));
                intent.putExtra("module_type", "13");
                // The flags reflect the last getCommingNum response; before it arrives both are
                // false.
                if (iscoment) {
                    intent.putExtra("havecomment", true);
                } else {
                    intent.putExtra("havecomment", false);
                }
                if (ispraise) {
                    intent.putExtra("haveparsecomment", true);
                } else {
                    intent.putExtra("haveparsecomment", false);
                }
                intent.putExtra("titleLabel", "" + getIntent().getExtras().getString("title"));
                intent.putExtra("flag", 10);
                startActivity(intent);
            }
        });
        // Sets the star from is_collected at startup; afterwards only the star's click handler and
        // putCollectData's error path change it.
        if (is_collected.equals("1")) {
            shoucang.setImageResource(R.drawable.shoucangtwo);
        } else {
            shoucang.setImageResource(R.drawable.shoucang);
        }
        // setCompoundDrawables draws a drawable at its current bounds, so each icon gets bounds at
        // its intrinsic minimum size first, or it would not show.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.worngtd);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_question_cuoti.setCompoundDrawables(null, drawable, null, null);
        Drawable drawableshoucang = mContext.getResources().getDrawable(R.drawable.collecttd);
        drawableshoucang.setBounds(0, 0, drawableshoucang.getMinimumWidth(), drawableshoucang.getMinimumHeight());
        tv_question_shoucang.setCompoundDrawables(null, drawableshoucang, null, null);
        Drawable drawablewrong = mContext.getResources().getDrawable(R.drawable.commingtd);
        drawablewrong.setBounds(0, 0, drawablewrong.getMinimumWidth(), drawablewrong.getMinimumHeight());
        pinglun.setCompoundDrawables(null, drawablewrong, null, null);
        Drawable drawabledianzan = mContext.getResources().getDrawable(R.drawable.zantd);
        drawabledianzan.setBounds(0, 0, drawabledianzan.getMinimumWidth(), drawabledianzan.getMinimumHeight());
        dianzan.setCompoundDrawables(null, drawabledianzan, null, null);
        Drawable drawablebiji = mContext.getResources().getDrawable(R.drawable.notetd);
        drawablebiji.setBounds(0, 0, drawablebiji.getMinimumWidth(), drawablebiji.getMinimumHeight());
        tv_question_biji.setCompoundDrawables(null, drawablebiji, null, null);
        // The switch icon opens a SelectModePop without moving it up for the keyboard.
        qiehuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(mActivity).moveUpToKeyboard(false)
                        .asCustom(new SelectModePop(mActivity))
                        .show();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //当前位置 / appbar高度 = 变化率
                llay_top_one.setAlpha(1.0F - Math.abs((float) verticalOffset * 1.0F / (float) appBarLayout.getTotalScrollRange()));
                reldddd.setAlpha(1.0F - Math.abs((float) verticalOffset * 1.0F / (float) appBarLayout.getTotalScrollRange()));
                // When the offset equals the full scroll range (for example -600 of 600) the value
                // is exactly 0; both views are then removed from layout, and at any other position
                // they are shown again.
                if ((1.0F - Math.abs((float) verticalOffset * 1.0F / (float) appBarLayout.getTotalScrollRange())) == 0F) {
                    llay_top_one.setVisibility(View.GONE);
                    reldddd.setVisibility(View.GONE);
                } else {
                    llay_top_one.setVisibility(View.VISIBLE);
                    reldddd.setVisibility(View.VISIBLE);
                }
            }
        });
        // From Lollipop the list passes nested scrolls to the AppBarLayout itself; older versions
        // fall back to collapsing or expanding the bar from scroll direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elv_tiku_question.setNestedScrollingEnabled(true);
        } else {
            elv_tiku_question.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Moving the first visible row forward means scrolling up, which collapses the
                    // header; moving it back expands it, and an unchanged row does nothing.
                    if (firstVisibleItem > mPreviousVisibleItem) {
                        //上滑
                        appBarLayout.setExpanded(false, true);
                    } else if (firstVisibleItem < mPreviousVisibleItem) {
                        //下滑
                        appBarLayout.setExpanded(true, true);
                    }
                    mPreviousVisibleItem = firstVisibleItem;
                }
            });
        }
        // The five entry buttons open SubRecdationActivity the same way and differ only in the
        // title and type extras (error, collection, comment, praise, note).
        tv_question_cuoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecdationActivity.this, SubRecdationActivity.class);
                intent.putExtra("title", "我的错题");
                intent.putExtra("type", "error");
                intent.putExtra("collection_id", "" + getIntent().getStringExtra("collection_id"));
                // If series was never set, concatenating gives the string "null".
                intent.putExtra("series", "" + series);
                startActivity(intent);
            }
        });
        tv_question_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecdationActivity.this, SubRecdationActivity.class);
                intent.putExtra("title", "我的收藏");
                intent.putExtra("type", "collection");
                intent.putExtra("collection_id", "" + getIntent().getStringExtra("collection_id"));
                intent.putExtra("series", "" + series);
                startActivity(intent);
            }
        });
        pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecdationActivity.this, SubRecdationActivity.class);
                intent.putExtra("title", "我的评论");
                intent.putExtra("type", "comment");
                intent.putExtra("collection_id", "" + getIntent().getStringExtra("collection_id"));
                intent.putExtra("series", "" + series);
                startActivity(intent);
            }
        });
        dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecdationActivity.this, SubRecdationActivity.class);
                intent.putExtra("title", "我的点赞");
                intent.putExtra("type", "praise");
                intent.putExtra("collection_id", "" + getIntent().getStringExtra("collection_id"));
                intent.putExtra("series", "" + series);
                startActivity(intent);
            }
        });
        tv_question_biji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecdationActivity.this, SubRecdationActivity.class);
                intent.putExtra("title", "我的笔记");
                intent.putExtra("type", "note");
                intent.putExtra("collection_id", "" + getIntent().getStringExtra("collection_id"));
                intent.putExtra("series", "" + series);
                startActivity(intent);
            }
        });
        icon_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The star flips the local state and icon at once, before the server answers;
        // putCollectData flips them back if the request fails.
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_collected.equals("1")) {
                    // "0" asks the server to remove the collection and "1" to add it.
                    putCollectData("0");
                    is_collected = "0";
                    shoucang.setImageResource(R.drawable.shoucang);
                } else {
                    putCollectData("1");
                    is_collected = "1";
                    shoucang.setImageResource(R.drawable.shoucangtwo);
                }
            }
        });
    }
    /**
     * A String event equal to "mResultSuccessful" reloads the chapter list; any other string is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        if (message .equals("mResultSuccessful")) {
            getQuestionList();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the badge and comment/praise flags reflect
        // changes made in screens opened from here.
        getCommingNum();
    }

    @Override
    public void initView() {
        is_collected = getIntent().getExtras().getString("is_collected");
        series = getIntent().getExtras().getString("series");
    }

    protected void setStatusBarTranslucent() {
        StatusBarUtil.setStatusBarTranslucent(this, false);
    }
    /**
     * Fetches the set's comment count and the user's comment and praise flags for the comment
     * entry.
     */
    public void getCommingNum() {
        HttpParams params = new HttpParams();
        params.put("collection_id", "" + getIntent().getStringExtra("collection_id"));
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mInfourl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(String s) {
                        try {
                            // Only a "200" code updates the views; any other code leaves the badge
                            // and flags as they were.
                            if (new JSONObject(s).optString("code").equals("200")) {
                                // optJSONObject returns null if there is no data object, so the
                                // following optInt throws and the catch below skips the rest of
                                // the update.
                                int number = new JSONObject(s).optJSONObject("data").optInt("comment_count");
                                // A count of 0 hides the badge; counts up to 999 show as is (for
                                // example 12 shows "12"), and larger ones (for example 1234) show
                                // "999+".
                                if (number == 0) {
                                    unreadnum.setVisibility(View.GONE);
                                } else {
                                    unreadnum.setVisibility(View.VISIBLE);
                                    if (number > 999) {
                                        unreadnum.setText("999+");
                                    } else {
                                        unreadnum.setText("" + number);
                                    }
                                }
                                int is_coment = new JSONObject(s).optJSONObject("data").optInt("is_comment");//0未评论   1 已评论
                                int is_parse = new JSONObject(s).optJSONObject("data").optInt("is_praise");//0未点赞  1 已点赞
                                // Any non-zero value counts as true, not only 1.
                                if (is_coment == 0) {
                                    iscoment = false;
                                } else {
                                    iscoment = true;
                                }
                                if (is_parse == 0) {
                                    ispraise = false;
                                } else {
                                    ispraise = true;
                                }
                            }
                        } catch (Exception e) {
                            // A malformed body is only logged, leaving the badge and flags
                            // unchanged.
                            e.printStackTrace();
                        }
                    }
                    // Network failures are ignored here; the badge keeps its previous state.
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * Sends the collect ("1") or uncollect ("0") operation for this set, with type the operation
     * value.
     */
    public void putCollectData(String type) {
        HttpParams params = new HttpParams();
        params.put("collection_id", "" + getIntent().getStringExtra("collection_id"));
        params.put("operation", "" + type);
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mCollectSetUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(String s) {
                        try {
                            if (new JSONObject(s).optString("code").equals("200")) {
                                // On success, posts "qiehuan" on the activity-scoped EventBus.
                                EventBusActivityScope.getDefault(RecdationActivity.this).post("qiehuan");
                            }
                            // The server's message is toasted whether or not the code was "200",
                            // so a refused operation still shows its reason.
                            ToastUtil.shortToast(RecdationActivity.this, new JSONObject(s).optString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Restores the state from before the tap: a failed collect ("1") goes back
                        // to not collected, and a failed uncollect goes back to collected.
                        if (type.equals("1")) {
                            is_collected = "0";
                            shoucang.setImageResource(R.drawable.shoucang);
                        } else {
                            is_collected = "1";
                            shoucang.setImageResource(R.drawable.shoucangtwo);
                        }
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * Loads the whole chapter tree ("all") for the set and binds it to the expandable list.
     */
    public void getQuestionList() {
        HttpParams params = new HttpParams();
        params.put("collection_id", "" + getIntent().getStringExtra("collection_id"));
        params.put("type", "all");
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mListchapterUrl, ChapterNewBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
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
                    public void onNext(ChapterNewBean bean) {
                        mChapterNewBean = bean;
                        // A non-"200" code leaves the current list and listeners as they were.
                        if (mChapterNewBean.getCode().equals("200")) {
                            // Clearing and refilling the same list lets notifyDataSetChanged on
                            // the existing adapter show the new data.
                            data.clear();
                            data.addAll(mChapterNewBean.getData());
                            if (mRecdAdapter != null) {
                                mRecdAdapter.notifyDataSetChanged();
                            } else {
                                // The adapter is created once, with the application context and
                                // series, on the first successful load.
                                mRecdAdapter = new RecdSetAdapter(getApplicationContext(), data, series);
                                elv_tiku_question.setAdapter(mRecdAdapter);
                            }
                            // The listeners are set again on every successful load, each time
                            // replacing the previous ones.
                            elv_tiku_question.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                @Override
                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                    // Chapters with no children show a toast instead of loading
                                    // questions.
                                    if (data != null && data.get(groupPosition) != null && data.get(groupPosition).getChildren() != null&&data.get(groupPosition).getChildren().size()!=0) {
                                        getQuestionData(data.get(groupPosition).getChildren().get(childPosition).getChapter_id(), dataBeans, data.get(groupPosition), childPosition);
                                    } else {
                                        com.mivebex.nurse.utils.ToastUtil.toastShortMessage("此章节下无真题");
                                    }
                                    // Returning true consumes the click.
                                    return true;
                                }
                            });
                            elv_tiku_question.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                    // With series "1", a group tap loads that chapter's questions
                                    // at child position 0 and consumes the click; otherwise false
                                    // lets the list expand or collapse the group.
                                    if (series.equals("1")) {
                                        getQuestionData(data.get(groupPosition).getChapter_id(), dataBeans, data.get(groupPosition), 0);
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A failed load ends the refresh animation with a failure state.
                        mRefresh.finishRefresh(false);
                    }
                    @Override
                    public void onComplete() {
                        mRefresh.finishRefresh();
                    }
                });
    }
    /**
     * Runs the question request and, if it yields questions, chains to getAnsWerData; the loading
     * indicator shown here is dismissed only at the end of that chain or when this step stops
     * early.
     */
    public void getQuestionData(String id, List<QuestionDataStaticSetListBean.DataBean> item, ChapterNewBean.DataBean mDataBean, int childPosition) {
        HttpParams params = new HttpParams();
        // The question set and chapter are both sent, with type "all".
        params.put("collection_id", "" + getIntent().getStringExtra("collection_id"));
        params.put("chapter_id", "" + id);
        params.put("type", "all");
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mQuestionSetUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shows the loading indicator as the request is subscribed, before any
                        // response.
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(String s) {
                        try {
                            if (new JSONObject(s).optString("code").equals("200")) {
                                // The data field is a DES-encoded string; DesUtil decodes it with
                                // the fixed key before Gson parses it.
                                String data = DesUtil.decode("YOUR_DES_KEY_HERE", new JSONObject(s).optString("data"));
                                mRecdQuestionBean = new QuestionBean();
                                Gson gson = new Gson();
                                List<QuestionBean.DataBean> dataBeanList = new ArrayList<>();
                                // The decoded text is parsed as a plain JSON array of
                                // QuestionBean.DataBean.
                                dataBeanList = gson.fromJson(data, new TypeToken<List<QuestionBean.DataBean>>() {
                                }.getType());
                                // A null or empty list falls through to dismissLoading, so a
                                // chapter with no questions opens nothing.
                                if (dataBeanList != null && dataBeanList.size() > 0) {
                                    mRecdQuestionBean.setData(dataBeanList);
                                    getAnsWerData(id, mDataBean, childPosition);
                                    // Returning here skips dismissLoading so the indicator stays
                                    // up while the answers request runs.
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismissLoading();
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A failed question request only hides the indicator.
                        dismissLoading();
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * Holds the questions of the chapter being opened; getQuestionData creates it afresh for each
     * request and getAnsWerData's callbacks read and update it.
     */
    private QuestionBean mRecdQuestionBean;

    /**
     * Fetches the user's saved answers for the chapter, merges them into mRecdQuestionBean, then
     * opens the question list screen.
     */
    public void getAnsWerData(String id, ChapterNewBean.DataBean mDataBean, int childPosition) {
        HttpParams params = new HttpParams();
        params.put("module_type", "1");
        params.put("collection_id", "" + getIntent().getStringExtra("collection_id"));
        params.put("chapter_id", "" + id);
        HttpManagerService.request(mContext, HttpMethod.POST,
                "http://app.example//question/sets/getUserAnswer", QuestionAnswerBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QuestionAnswerBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(QuestionAnswerBean bean) {
                        // 将用户的答案数据合并到题目数据中
                        if (bean.getCode().equals("200") && bean.getData() != null && bean.getData().size() > 0) {
                            // Each returned answer is compared against every question by
                            // question_id, so the work grows with answers times questions.
                            for (int j = 0; j < bean.getData().size(); j++) {
                                for (int i = 0; i < mRecdQuestionBean.getData().size(); i++) {
                                    if (mRecdQuestionBean.getData().get(i).getQuestion_id().equals(bean.getData().get(j).getQuestion_id())) {
                                        //用户答案 answer
                                        if (!TextUtils.isEmpty(bean.getData().get(j).getAnswer()) && bean.getData().get(j).getRe_do().equals("0")) {
                                            mRecdQuestionBean.getData().get(i).setIsdoType(1);
                                        }
                                        // Answers with re_do other than "0" are skipped entirely,
                                        // so no answer, correctness or topic data is copied for
                                        // them.
                                        if (bean.getData().get(j).getRe_do().equals("0")) {
                                            // For types other than "3" and "4", correctness comes
                                            // from comparing the stored and user answers with
                                            // commas removed: "A,B" and "AB" both become "AB" and
                                            // match, giving isRight 1.
                                            if (!mRecdQuestionBean.getData().get(i).getType().equals("3") && !mRecdQuestionBean.getData().get(i).getType().equals("4")) {
                                                mRecdQuestionBean.getData().get(i).setOwnerAnswer(bean.getData().get(j).getAnswer());
                                                if (mRecdQuestionBean.getData().get(i).getAnswer().replaceAll(",", "").equals(bean.getData().get(j).getAnswer().replaceAll(",", ""))) {
                                                    mRecdQuestionBean.getData().get(i).setIsRight(1);
                                                } else {
                                                    mRecdQuestionBean.getData().get(i).setIsRight(0);
                                                }
                                            } else {
                                                //问答还有填空
                                                mRecdQuestionBean.getData().get(i).setOwnerAnswer(bean.getData().get(j).getAnswer());
                                                try {
                                                    // An answer of "1" gives isRight 1; a non-numeric
                                                    // answer such as "abc" throws and the catch sets 0.
                                                    mRecdQuestionBean.getData().get(i).setIsRight(Integer.parseInt(bean.getData().get(j).getAnswer()));
                                                } catch (Exception e) {
                                                    mRecdQuestionBean.getData().get(i).setIsRight(0);
                                                }
                                                // Each answered sub-topic is matched to a
                                                // minor_topic by topic_id, and its content, images,
                                                // correctness and is_answer flag are copied across.
                                                if (bean.getData().get(j).getTopics() != null && bean.getData().get(j).getTopics().size() > 0) {
                                                    for (int k = 0; k < bean.getData().get(j).getTopics().size(); k++) {
                                                        for (int s = 0; s < mRecdQuestionBean.getData().get(i).getMinor_topic().size(); s++) {
                                                            if (mRecdQuestionBean.getData().get(i).getMinor_topic().get(s).getId().equals(bean.getData().get(j).getTopics().get(k).getTopic_id())) {
                                                                mRecdQuestionBean.getData().get(i).getMinor_topic().get(s).setContent(bean.getData().get(j).getTopics().get(k).getAnswer());
                                                                mRecdQuestionBean.getData().get(i).getMinor_topic().get(s).setImgs(bean.getData().get(j).getTopics().get(k).getAnswer_img());
                                                                mRecdQuestionBean.getData().get(i).getMinor_topic().get(s).setIsRight(bean.getData().get(j).getTopics().get(k).getIs_right());
                                                                mRecdQuestionBean.getData().get(i).getMinor_topic().get(s).setIs_answer(bean.getData().get(j).getTopics().get(k).getIs_answer());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                        // The merged questions travel to the next screen as JSON in the static
                        // App.mUpDataSource rather than as an intent extra.
                        if (series.equals("1")) {
                            // With series "1", the group itself is the chapter, so its own
                            // chapter_id is used and the chapter name is empty.
                            App.mUpDataSource = new Gson().toJson(mRecdQuestionBean.getData()).toString();
                            Intent intent = new Intent(RecdationActivity.this, QuestionSetChildListActivity.class);
                            intent.putExtra("subject_name", mDataBean.getTitle());
                            intent.putExtra("chapter_name", "");
                            intent.putExtra("chapter_id", mDataBean.getChapter_id());
                            intent.putExtra("collection_id", "" + getIntent().getStringExtra("collection_id"));
                            intent.putExtra("type", "all");
                            intent.putExtra("series", "" + series);
                            startActivity(intent);
                        } else {
                            // Otherwise the tapped child supplies the chapter name and id, picked
                            // by childPosition.
                            App.mUpDataSource = new Gson().toJson(mRecdQuestionBean.getData()).toString();
                            Intent intent = new Intent(RecdationActivity.this, QuestionSetChildListActivity.class);
                            intent.putExtra("subject_name", mDataBean.getTitle());
                            intent.putExtra("chapter_name", mDataBean.getChildren().get(childPosition).getTitle());
                            intent.putExtra("chapter_id", mDataBean.getChildren().get(childPosition).getChapter_id());
                            intent.putExtra("collection_id", "" + getIntent().getStringExtra("collection_id"));
                            intent.putExtra("type", "all");
                            intent.putExtra("series", "" + series);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the answers request fails, the screen still opens, with the questions
                        // as they came and no answers merged.
                        dismissLoading();
                        if (series.equals("1")) {
                            App.mUpDataSource = new Gson().toJson(mRecdQuestionBean.getData()).toString();
                            Intent intent = new Intent(RecdationActivity.this, QuestionSetChildListActivity.class);
                            intent.putExtra("subject_name", mDataBean.getTitle());
                            intent.putExtra("chapter_name", "");
                            intent.putExtra("chapter_id", mDataBean.getChapter_id());
                            intent.putExtra("collection_id", "" + getIntent().getStringExtra("collection_id"));
                            intent.putExtra("type", "all");
                            intent.putExtra("series", "" + series);
                            startActivity(intent);
                        } else {
                            App.mUpDataSource = new Gson().toJson(mRecdQuestionBean.getData()).toString();
                            Intent intent = new Intent(RecdationActivity.this, QuestionSetChildListActivity.class);
                            intent.putExtra("subject_name", mDataBean.getTitle());
                            intent.putExtra("chapter_name", mDataBean.getChildren().get(childPosition).getTitle());
                            intent.putExtra("chapter_id", mDataBean.getChildren().get(childPosition).getChapter_id());
                            intent.putExtra("collection_id", "" + getIntent().getStringExtra("collection_id"));
                            intent.putExtra("type", "all");
                            intent.putExtra("series", "" + series);
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onComplete() {
                        // On success the indicator is hidden here, after onNext has already
                        // started the next screen.
                        dismissLoading();
                    }
                });
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        // The layout must contain every id looked up in initDataView and initRefreshView.
        return R.layout.activity_recdation;
    }
}
