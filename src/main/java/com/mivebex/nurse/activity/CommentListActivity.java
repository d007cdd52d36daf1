/*
 * Shows a paged, pull-to-refresh comment list whose header, controls and data source are all
 * chosen by the inherited flag value. Refresh and load-more pass through onRefreshData and
 * onLoadMoreData to one of four loaders. Each loader posts on an IO thread, handles the reply on
 * the main thread, fills mCommentAdapter and closes the mRefresh indicator. Row actions come back
 * through the listener callbacks and open a composer, another instance of this screen, or popups
 * that send moderation requests. For flags 3 and 12 the lifecycle methods also drive the course
 * headers' static players and switch between portrait and fullscreen landscape.
 */
package com.mivebex.nurse.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.webdemo.com.jimlib.takevideo.utils.LogUtils;
import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.alivc.player.VcPlayerLog;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.iml.CircleListener;
import com.mivebex.nurse.activity.circle.widget.CircleInfoHeader;
import com.mivebex.nurse.activity.questionsheet.bean.CourseChapterBean;
import com.mivebex.nurse.bean.CommentBean;
import com.mivebex.nurse.bean.ReplyCommentBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.CommentManagerPopWindow;
import com.mivebex.nurse.popwondow.ProhibitionPopWindow;
import com.mivebex.nurse.popwondow.ReportPopWindow;
import com.mivebex.nurse.popwondow.SharePopWindow;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ImageLoaderUtils;
import com.mivebex.nurse.utils.ScreenUtil;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.comment.CommentBaseActivity;
import com.mivebex.nurse.utils.comment.iml.CommentListenter;
import com.mivebex.nurse.widget.CourseInfoHeader;
import com.mivebex.nurse.widget.RelCourseInfoHeader;
import com.mivebex.nurse.widget.ReplyCommentHeader;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the listener for its own adapter and headers, so each comment row action (praise,
 * oppose, reply, avatar, long-press menu, image) and the circle header's collect status come back
 * here. It reads most of its inputs from intent extras. Nearly every handler calls
 * getIntent().getExtras() without a null check, so the screen must be started with extras present.
 */
public class CommentListActivity extends CommentBaseActivity implements CommentListenter, CircleListener {
    /**
     * Page sent with the next list request. Page 1 means the result replaces the whole list and
     * builds the section rows. Any higher page only appends. Refresh, the author filter and the
     * event handler reset it to 1, and onLoadMoreData overwrites it with the page the base class
     * asks for.
     */
    private int pageNum = 1;
    /**
     * Whole seconds since the epoch, sent as break_point by getCommentData only. It is set at
     * setup and on each full refresh, not on load-more, so every later page of one listing carries
     * the same value as its first page.
     */
    private long break_point;
    /**
     * Set only when flag is 6, from the serialized "mReplyCommentHeader" extra that onClickReply
     * puts on the intent; for any other flag it stays null.
     */
    ReplyCommentBean replyCommentHeader;


    /**
     * String flag sent as only_author, and only when flag is 2; "0" asks for all comments and "1"
     * for the author's only. The louzhu button flips it between those two values and reloads page
     * 1.
     */
    private String only_author = "0";
    /**
     * Number of hot comments on the last first page, or 0 when it had none. The tab and scroll math derive
     * the position of the new-comments row from it.
     */
    private int positionTab = 0;


    /**
     * Per-flag setup of the header, bottom bar and buttons, followed by the click listeners shared
     * by all flags. The tab scroll math and the first-page list shape in getCommentData both
     * depend on which header view is added here, so a change to a header in this switch also
     * changes the row positions used by onScroll and onClick.
     */
    @Override
    protected void initAdapter() {
        // Dividing the millisecond clock by 1000 with integer division drops the remainder, so
        // 5,999 ms becomes 5 seconds; the first request of this screen uses this value.
        break_point = new Date().getTime() / 1000;
        // Both gestures start enabled; flag 7 turns load-more off again further down, after this
        // call.
        setPullUpRefresh(true);
        setPullDownRefresh(true);
        mCommentAdapter.setmCommentListenter(this);

        // Flags not listed here (4, 8, 9, 11 and others) get no extra setup and keep the default
        // header, title and bottom bar.
        switch (flag) {
            case 1:
                iv_topic_detail_msg.setVisibility(View.VISIBLE);
                iv_topic_detail_zan.setVisibility(View.VISIBLE);
                changeImg();

                break;
            case 2:
                // For flag 2 the info header becomes a list header view at position 0. Every
                // comment row then moves down by one, which is why onScroll and onClick add 2
                // rather than 1 for this flag.
                CircleInfoHeader mInfoBean = new CircleInfoHeader(this, getIntent().getExtras().getString("obj_id"));
                mCommentListView.addHeaderView(mInfoBean);
                mInfoBean.setmCircleListener(this);
                // The author-only button is hidden for flag 2. Collect and share are shown in its
                // place.
                louzhu.setVisibility(View.GONE);
                collectimg.setVisibility(View.VISIBLE);
                shareimg.setVisibility(View.VISIBLE);
                shareimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mInfoBean.shareInfoBean is read when the button is tapped, not when the
                        // listener is created, so the popup gets whatever share data the header
                        // holds at that moment.
                        SharePopWindow mSharePopWindow = new SharePopWindow(CommentListActivity.this,mInfoBean.shareInfoBean);
                        new XPopup.Builder(CommentListActivity.this)
                                .moveUpToKeyboard(false)
                                .asCustom(mSharePopWindow)
                                .show();
                    }
                });
                break;
            case 3:
                // Course screens hide relView and show the course header from the layout itself,
                // found by id, instead of adding a list header view; list positions are therefore
                // not shifted for flag 3.
                relView.setVisibility(View.GONE);
                CourseInfoHeader mCourseInfoHeader = findViewById(R.id.courseheader);
                mCourseInfoHeader.setObj_id(getIntent().getExtras().getString("obj_id"));
                mCourseInfoHeader.setVisibility(View.VISIBLE);
                break;
            case 5:
                rl_topic_detail_bottom.setVisibility(View.GONE);
                break;
            case 6:
                replyCommentHeader = (ReplyCommentBean) getIntent().getSerializableExtra("mReplyCommentHeader");
                // Each extra is concatenated with "", so a missing string extra reaches the header
                // as the text "null" rather than as a null reference.
                ReplyCommentHeader mReplyCommentHeader = new ReplyCommentHeader(this, replyCommentHeader, getIntent().getExtras().getString("module_type") + "", getIntent().getExtras().getString("obj_id") + "");
                mCommentListView.addHeaderView(mReplyCommentHeader);
                // For flag 6 the reply header is the first list row, and the gray background sets
                // the thread apart from the reply rows below it.
                mCommentListView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroupgraycolor));
                mReplyCommentHeader.setmCommentListenter(this);
                break;
            case 7:
                // Load-more was enabled at the top of the method; flag 7 turns it off again, so
                // only pull-down refresh stays active for that list.
                setPullUpRefresh(false);
                rl_topic_detail_bottom.setVisibility(View.GONE);
                break;
            case 10:
                // The title changes only when the "titleLabel" extra is present; otherwise the
                // layout's default title stays.
                if (getIntent().getExtras().getString("titleLabel") != null) {
                    title.setText("" + getIntent().getExtras().getString("titleLabel"));
                }

                break;
            case 12:
                relView.setVisibility(View.GONE);
                RelCourseInfoHeader relCourseInfoHeader = findViewById(R.id.relcourseheader);
                // The chapter bean is handed to the related-course header before it is made
                // visible, so the header has its data by the time it appears.
                relCourseInfoHeader.setBean((CourseChapterBean) getIntent().getSerializableExtra("mCourseChapterBean"));
                relCourseInfoHeader.setVisibility(View.VISIBLE);
                break;


        }
        // Only these four flags show the hot/new tab pair and track scrolling. The rest never
        // touch positionTab in the UI, though getCommentData still sets it.
        if (flag == 10 || flag == 11 || flag == 1 || flag == 2) {
            ll_comment_right.setVisibility(View.VISIBLE);
            tv_hot.setOnClickListener(onClick);
            tv_new.setOnClickListener(onClick);
            // Starts on the hot tab, which matches the list opening at its first row.
            isSelect(true, false);
            // Keeps the tab highlight in line with whichever section currently sits at the top of
            // the list. It runs on every scroll callback, so isSelect is called many times during
            // a fling.
            mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int state) {


                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Flag 2 has the info header at position 0, and the hot title row only exists
                    // when there are hot comments. With 3 hot comments the rows are header 0, hot
                    // title 1, hot rows 2 to 4 and new title 5, which is positionTab + 2. With
                    // none the new title is at 1.
                    if (flag == 2) {
                        if (positionTab > 0) {
                            if (firstVisibleItem >= (positionTab + 2)) {
                                isSelect(false, true);
                            } else {
                                isSelect(true, false);
                            }
                        } else {
                            if (firstVisibleItem >= 1) {
                                isSelect(false, true);
                            } else {
                                isSelect(true, false);
                            }
                        }
                    } else {
                        // With no header view the first-page rows are hot title 0, hot rows 1 to
                        // positionTab, then new title positionTab + 1. With 3 hot comments, "new"
                        // lights once row 4 reaches the top. With none, the hot title and
                        // placeholder take rows 0 and 1, so the switch happens at row 2.
                        if (positionTab > 0) {
                            if (firstVisibleItem > positionTab) {
                                isSelect(false, true);
                            } else {
                                isSelect(true, false);
                            }
                        } else {
                            if (firstVisibleItem > positionTab + 1) {
                                isSelect(false, true);
                            } else {
                                isSelect(true, false);
                            }
                        }
                    }

                }
            });
        }
        // Flag 6 replies to the comment whose thread this screen shows. It forwards the parent id,
        // reply_primary_id, target user and nickname that onClickReply put on this screen's
        // intent. Every other flag opens the composer for a new top-level comment.
        tv_topic_detail_add_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (flag == 6) {
                    intent = new Intent(CommentListActivity.this, PublicCommentActivity.class);
                    intent.putExtra("obj_id", getIntent().getExtras().getString("obj_id") + "");
                    intent.putExtra("module_type", getIntent().getExtras().getString("module_type") + "");
                    intent.putExtra("parent_id", getIntent().getExtras().getString("id") + "");
                    intent.putExtra("reply_primary_id", getIntent().getExtras().getString("reply_primary_id") + "");
                    intent.putExtra("to_user_id", getIntent().getExtras().getString("to_user_id") + "");
                    // The target's nickname gets the same reply prefix that onClickReplyDialog and
                    // the long-press menu use, so the composer heading reads the same on all three
                    // reply paths.
                    intent.putExtra("nickName", "回复" + getIntent().getExtras().getString("nickName"));
                    intent.putExtra("isReply", true);
                } else {
                    intent = new Intent(CommentListActivity.this, PublicCommentActivity.class);
                    intent.putExtra("obj_id", getIntent().getExtras().getString("obj_id") + "");
                    intent.putExtra("module_type", getIntent().getExtras().getString("module_type") + "");
                    intent.putExtra("nickName", "写评论");
                }
                startActivity(intent);
            }
        });
        // Opens a new instance of this screen with flag 9 for the same object. getCommentData then
        // adds func=mypraise to the list request. module_type is fixed to "1" here rather than
        // copied from this screen's intent.
        iv_topic_detail_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CommentListActivity.this, CommentListActivity.class);
                intent.putExtra("obj_id", getIntent().getExtras().getString("obj_id") + "");
                intent.putExtra("module_type", "1");
                intent.putExtra("flag", 9);
                startActivity(intent);
            }
        });
        // Same as the button above but with flag 8, for which getCommentData sends func=mycomment.
        iv_topic_detail_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentListActivity.this, CommentListActivity.class);
                intent.putExtra("obj_id", getIntent().getExtras().getString("obj_id") + "");
                intent.putExtra("module_type", "1");
                intent.putExtra("flag", 8);
                startActivity(intent);
            }
        });

        //只看楼主点击回调
        louzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (only_author.equals("1")) {
                    ToastUtil.toastShortMessage("查看全部评论");
                    louzhu.setImageResource(R.drawable.louzhudefault);
                    only_author = "0";
                    pageNum = 1;
                    getCommentData();
                } else {
                    ToastUtil.toastShortMessage("只看楼主评论");
                    louzhu.setImageResource(R.drawable.louzhupress);
                    only_author = "1";
                    pageNum = 1;
                    getCommentData();
                }

            }
        });
        // Updates the icon and state before the request is sent. collectData calls mCollectStatus
        // to restore the previous state if the request fails or the server answers with a code
        // other than "200".
        collectimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCircleCollect.equals("0")) {
                    collectimg.setImageResource(R.drawable.cimgpress);
                    isCircleCollect = "1";
                } else {
                    collectimg.setImageResource(R.drawable.cimgdefault);
                    isCircleCollect = "0";
                }
                collectData(isCircleCollect);

            }
        });

    }

    /**
     * "0" or "1". It starts as "0" and is replaced by the header through mCollectStatus, and by
     * the tap handler in initAdapter.
     */
    private String isCircleCollect = "0";//默认取消收藏。1为收藏

    /**
     * Shared click handler for the two tabs. It highlights the tapped tab at once and then moves
     * the list to the matching section, using the same row layout that onScroll assumes.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_new:
                    // The highlight is set before scrolling; the onScroll listener may then
                    // correct it while the list moves.
                    isSelect(false, true);
                    if (flag == 2) {
                        LogUtils.d("newCommentsRow", "" + (positionTab + 2));
                        if (positionTab > 0) {
                            // Jumps straight to the new-comments title. With 3 hot comments that
                            // is row 5 (header, hot title, 3 hot rows).
                            mCommentListView.setSelection(positionTab + 2);

                        } else {
                            // With no hot comments flag 2 has no hot section, so the new-comments
                            // title sits right after the header at row 1.
                            mCommentListView.setSelection(positionTab + 1);
                        }

                    } else {
                        if (positionTab > 0) {
                            // Animates toward the last hot row, then after 500 ms setSelection
                            // snaps the new-comments title at positionTab + 1 to the top, so the
                            // list ends on the exact row whatever point the animation reached.
                            mCommentListView.smoothScrollToPositionFromTop(positionTab, 0, 50);
                            mCommentListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCommentListView.setSelection(positionTab + 1);
                                }
                            }, 500);
                        } else {
                            // Without hot comments the hot title and its placeholder fill rows 0
                            // and 1, so the new title is row 2. The animation is posted to run
                            // after the current click finishes. The 130 ms setSelection then fixes
                            // the final position.
                            mCommentListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCommentListView.smoothScrollToPositionFromTop(positionTab + 2, 0, 100);
                                }
                            });
                            mCommentListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCommentListView.setSelection(positionTab + 2);
                                }
                            }, 130);
                        }
                    }

                    break;
                case R.id.tv_hot:
                    isSelect(true, false);
                    if (flag == 2) {
                        // For flag 2 row 1 is the first row after the info header: the hot title
                        // when hot comments exist, otherwise the new-comments title.
                        mCommentListView.setSelection(1);
                    } else {
                        // Scrolls smoothly to the top row, then after 130 ms sets the selection to
                        // row 0 so the list ends exactly at the hot title.
                        mCommentListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mCommentListView.smoothScrollToPositionFromTop(0, 0, 100);
                            }
                        });
                        mCommentListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCommentListView.setSelection(0);
                            }
                        }, 130);
                    }

                    break;
            }
        }
    };

    /**
     * 切换热门和最新评论
     */
    public void isSelect(boolean hot, boolean news) {
        // Sets the two tabs independently; every caller in this class passes opposite values, so
        // exactly one tab shows as selected.
        tv_hot.setSelected(hot);
        tv_new.setSelected(news);
    }

    /**
     * 详情push过来的切换图片
     */
    public void changeImg() {
        // getBoolean returns false for a missing key, so without these extras both icons use their
        // default images.
        if (getIntent().getExtras().getBoolean("havecomment")) {
            iv_topic_detail_msg.setImageResource(R.drawable.comimgpress);
        } else {
            iv_topic_detail_msg.setImageResource(R.drawable.comimgdefault);
        }
        if (getIntent().getExtras().getBoolean("haveparsecomment")) {
            iv_topic_detail_zan.setImageResource(R.drawable.pimgpress);
        } else {
            iv_topic_detail_zan.setImageResource(R.drawable.pimgdefault);
        }
    }


    @Override
    protected int initLayoutId() {
        // Flag 2 uses its own list layout. flag must already hold its final value whenever the
        // base class asks for the layout.
        return flag == 2 ? R.layout.layout_comment_circle_item : R.layout.layout_comment_item;
    }

    @Override
    protected void onRefreshData() {
        // The reload runs 200 ms later on a new Handler. pageNum and break_point are reset inside
        // the runnable, just before the request, so an older load-more cannot leave a higher page
        // number behind for the refresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                break_point = new Date().getTime() / 1000;
                // Flags 7, 6 and 5 each have their own endpoint. Every other flag, including the 8
                // and 9 modes, goes through getCommentData, which adds the per-flag parameters
                // itself.
                if (flag == 7) {
                    getToReplyCommentData();
                } else if (flag == 6) {
                    getReplyCommentData();
                } else if (flag == 5) {
                    getMyorCommentData();
                } else {
                    getCommentData();

                }


            }
        }, 200);
    }

    @Override
    protected void onLoadMoreData(int pageNum) {
        // The page number comes from the base class. It is stored in the field because the loaders
        // read pageNum instead of taking a parameter, and unlike refresh the request goes out at
        // once.
        this.pageNum = pageNum;
        if (flag == 7) {
            getToReplyCommentData();
        } else if (flag == 6) {
            getReplyCommentData();
        } else if (flag == 5) {
            getMyorCommentData();
        } else {
            getCommentData();

        }

    }

    /**
     * 点击赞
     */

    @Override
    public void agreeithOrcancelAapproval(String id, String type, String obj_id) {
        // The type from the adapter goes unchanged into the request's type parameter, so the
        // adapter decides whether this is a praise or a cancel.
        putPraise(id, type, obj_id);
    }

    /**
     * 反对
     */
    @Override
    public void OppositionAndCancelobjections(String id, String type, String obj_id) {
        // Same routing as praise, but to the oppose endpoint.
        putOppose(id, type, obj_id);
    }

    /**
     * 查看回复列表
     */
    @Override
    public void onClickReply(ReplyCommentBean bean, String parent_id, String obj_id) {
        // Opens a new instance of this screen in flag 6 mode for one comment's thread.
        // getReplyCommentData reads these extras to load the replies, and the add-comment button
        // reads them to post replies into the thread.
        Intent intent = new Intent(this, CommentListActivity.class);
        intent.putExtra("mReplyCommentHeader", bean);
        intent.putExtra("obj_id", obj_id + "");
        intent.putExtra("module_type", getIntent().getExtras().getString("module_type") + "");
        intent.putExtra("id", parent_id + "");
        intent.putExtra("reply_primary_id", bean.getReply_primary_id() + "");
        intent.putExtra("to_user_id", bean.getUser_id() + "");
        intent.putExtra("nickName", bean.getNickname() + "");
        intent.putExtra("flag", 6);
        startActivity(intent);
    }

    /**
     * 点击回复headerView回复start
     */
    @Override
    public void onClickReplyDialog(String nickName, String parent_id, String reply_primary_id, String to_user_id, String obj_id) {
        // Opens the composer in reply mode with the ids passed by the header or adapter, without
        // leaving this list.
        Intent intent = new Intent(this, PublicCommentActivity.class);
        intent.putExtra("obj_id", obj_id + "");
        intent.putExtra("module_type", getIntent().getExtras().getString("module_type") + "");
        intent.putExtra("parent_id", parent_id + "");
        intent.putExtra("reply_primary_id", reply_primary_id + "");
        intent.putExtra("to_user_id", to_user_id + "");
        intent.putExtra("nickName", "回复" + nickName);
        intent.putExtra("isReply", true);
        startActivity(intent);
    }

    /**
     * 点击头像start
     */
    @Override
    public void onClickUserIcon(String user_id) {
        // user_id is concatenated with "", so a null id reaches the next screen as the text
        // "null".
        Intent intent = new Intent(this, UserCommentInfoActivity.class);
        intent.putExtra("user_id", user_id + "");
        startActivity(intent);
    }

    @Override
    public void onClickContentDialog(CommentBean.DataBean.HotBean mHotBean, CommentBean.DataBean.HotBean.ReplyBean mReplyBean) {
        // Fields are copied into effectively final locals so the popup listener below can use them
        // after this method returns. mHotBean is used when non-null, otherwise mReplyBean, so at
        // least one must be non-null and its getC_imgs() must not return null.
        String userId, id, reply_primary_id, nickName, content, sImg, bImg, times, support, oppose, obj_id;
        if (mHotBean != null) {
            userId = mHotBean.getUser_id();
            id = mHotBean.getId();
            reply_primary_id = mHotBean.getReply_primary_id();
            nickName = mHotBean.getNickname();
            content = mHotBean.getContent();
            sImg = mHotBean.getC_imgs().getS_img();
            bImg = mHotBean.getC_imgs().getB_img();
            times = mHotBean.getCtime_timestamp();
            support = mHotBean.getPraise_num();
            oppose = mHotBean.getOppose_num();
            obj_id = mHotBean.getObj_id();
        } else {
            userId = mReplyBean.getUser_id();
            id = mReplyBean.getId();
            reply_primary_id = mReplyBean.getReply_primary_id();
            nickName = mReplyBean.getNickname();
            content = mReplyBean.getContent();
            sImg = mReplyBean.getC_imgs().getS_img();
            bImg = mReplyBean.getC_imgs().getB_img();
            times = mReplyBean.getCtime_timestamp();
            support = mReplyBean.getPraise_num();
            oppose = mReplyBean.getOppose_num();
            obj_id = mReplyBean.getObj_id();
        }


        // The popup gets the comment author's id. The chosen menu entry comes back through the
        // listener attached below as a position number.
        CommentManagerPopWindow mCommentPopWindow = new CommentManagerPopWindow(this, userId);
        new XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .asCustom(mCommentPopWindow)
                .show();
        // The listener is attached after show(); it works because the choice only arrives once the
        // user taps an entry. Positions outside 1 to 7 fall through the switch and do nothing.
        mCommentPopWindow.setmListener(new CommentManagerPopWindow.OnChilckContentListener() {//子条目被点击
            @Override
            public void onchilck(int position) {
                Intent intent;
                switch (position) {
                    case 1://回复
                        intent = new Intent(CommentListActivity.this, PublicCommentActivity.class);
                        intent.putExtra("obj_id", obj_id + "");
                        intent.putExtra("module_type", getIntent().getExtras().getString("module_type") + "");
                        intent.putExtra("parent_id", id + "");
                        intent.putExtra("reply_primary_id", reply_primary_id + "");
                        intent.putExtra("to_user_id", userId + "");
                        intent.putExtra("nickName", "回复" + nickName);
                        intent.putExtra("isReply", true);
                        startActivity(intent);
                        break;
                    case 2://复制
                        // Empty content is not copied. content must not be null, or isEmpty()
                        // throws.
                        if (!content.isEmpty()) {
                            CommonUtil.copyToClipboard(mContext, content);
                        }
                        break;
                    case 3://私信
                        // Direct messages need the target's chat id, which getUserInfo fetches and
                        // then hands to the chat helper.
                        getUserInfo(userId);
                        break;
                    case 4://举报
                        ReportPopWindow mReportPopWindow = new ReportPopWindow(CommentListActivity.this);
                        new XPopup.Builder(CommentListActivity.this)
                                .moveUpToKeyboard(false)
                                .asCustom(mReportPopWindow)
                                .show();

                        // The reason picked in the report popup is sent as reason_id for this
                        // comment's id.
                        mReportPopWindow.setmReportListener(new ReportPopWindow.ReportListener() {
                            @Override
                            public void mReportListener(String name) {
                                postReportData(id, name);
                            }
                        });
                        break;
                    case 5://编辑
                        // Edit mode sends the comment's current text, images, time and counts so
                        // the composer can show them. It passes no obj_id or parent id, only the
                        // comment id and isEditing.
                        intent = new Intent(CommentListActivity.this, PublicCommentActivity.class);
                        intent.putExtra("module_type", getIntent().getExtras().getString("module_type") + "");
                        intent.putExtra("nickName", "正在编辑" + nickName + "的评论");
                        intent.putExtra("id", id + "");
                        intent.putExtra("s_img", sImg + "");
                        intent.putExtra("b_img", bImg + "");
                        intent.putExtra("content", content + "");
                        intent.putExtra("times", times + "");
                        intent.putExtra("support", support + "");
                        intent.putExtra("oppose", oppose + "");
                        intent.putExtra("isEditing", true);
                        startActivity(intent);
                        break;
                    case 6://删除
                        // A successful delete makes deleteComm post the refresh event, which
                        // reloads the list about one second later.
                        deleteComm(id, reply_primary_id, obj_id);
                        break;
                    case 7://禁言
                        // Banning takes two choices. The prohibition popup returns groupName, then
                        // a report popup returns a reason. Both are sent with the author's id, the
                        // reason as reason_id and groupName as days.
                        ProhibitionPopWindow mProhibitionPopWindow = new ProhibitionPopWindow(CommentListActivity.this);
                        new XPopup.Builder(CommentListActivity.this)
                                .moveUpToKeyboard(false)
                                .asCustom(mProhibitionPopWindow)
                                .show();
                        mProhibitionPopWindow.setmProhibitionListener(new ProhibitionPopWindow.ProhibitionListener() {
                            @Override
                            public void mProhibitionListener(String groupName) {
                                ReportPopWindow mReportPopWindow = new ReportPopWindow(CommentListActivity.this);
                                new XPopup.Builder(CommentListActivity.this)
                                        .moveUpToKeyboard(false)
                                        .asCustom(mReportPopWindow)
                                        .show();

                                mReportPopWindow.setmReportListener(new ReportPopWindow.ReportListener() {
                                    @Override
                                    public void mReportListener(String name) {
                                        postBannedData(userId, name, groupName);
                                    }
                                });
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * 图片点击显示
     *
     * @param pic_url
     */
    @Override
    public void disImageLoader(String pic_url, ImageView iv) {
        // Opens XPopup's image viewer for one picture, tied to the tapped ImageView, with a
        // placeholder drawable and ImageLoaderUtils for loading.
        new XPopup.Builder(this)
                .asImageViewer(null, R.drawable.imgplacehodel_image, new ImageLoaderUtils())
                .setSingleSrcView(iv, pic_url)
                .show();

    }

    /**
     * Fetches the chat id of a user and starts a direct-message handoff with it. Failed requests
     * and replies without code "200" do nothing and show no message.
     */
    private void getUserInfo(String target_user_id) {
        HttpParams params = new HttpParams();
        params.put("target_user_id", "" + target_user_id);
        HttpManagerService.request(mContext, HttpMethod.POST, "http://comments.example//User/Main/getUserInfo", String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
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
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onNext(@NonNull String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.optString("code").equals("200")) {
                                // A missing "data" object makes optJSONObject return null, so
                                // optString throws; the catch below swallows it and no chat
                                // starts.
                                String chatIds = new JSONObject(response).optJSONObject("data").optString("user_uuid");
                                CommonUtil.mPutChatData(mActivity, chatIds);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取帖子详情评论列表数据
     */
    public void getCommentData() {
        // Loads one page of the object's comments for every flag without its own loader. Page 1 is
        // rebuilt into titled hot and new sections, and later pages append only new comments.
        HttpParams params = new HttpParams();
        params.put("comment_type", "2");
        params.put("obj_id", getIntent().getExtras().getString("obj_id") + "");
        params.put("module_type", getIntent().getExtras().getString("module_type") + "");
        params.put("page", pageNum + "");
        params.put("break_point", break_point + "");
        // The page is copied when the request is built, so a refresh or load-more started before
        // this reply returns cannot change how this reply is applied.
        final int requestPage = pageNum;
        // Flags 8 and 9 come from the two bottom buttons in initAdapter and only add a func
        // filter; the rest of the request is the same.
        if (flag == 8) {
            params.put("func", "mycomment");
        }
        if (flag == 9) {
            params.put("func", "mypraise");
        }
        if (flag == 2) {
            params.put("only_author", only_author);
        }
        HttpManagerService.request(mContext, HttpMethod.POST, "http://comments.example//comment/main/list", CommentBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastShortMessage("数据加载失败！");
                        // requestPage tells whether this request came from a refresh or a load-more,
                        // so the matching indicator is closed as failed.
                        if (requestPage == 1) {
                            mRefresh.finishRefresh(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull CommentBean bean) {
                        // A non-"200" code skips all list changes and falls to the failure
                        // branches below. A null code would throw here.
                        if (bean.getCode().equals("200")) {
                            if (requestPage == 1) {
                                // Rows are built in tab order: optional hot title and hot rows,
                                // then the new title and timeline rows. With 3 hot and 10 timeline
                                // comments that is 1 + 3 + 1 + 10 = 15 rows, the new title at
                                // index 4, which is positionTab + 1.
                                List<CommentBean.DataBean.HotBean> hotList = new ArrayList<>();
                                if (bean.getData().getHot() != null && bean.getData().getHot().size() > 0) {
                                    // positionTab is set only from first-page replies, so the tab
                                    // math keeps the hot count of the last full load while later
                                    // pages append.
                                    positionTab = bean.getData().getHot().size();
                                    CommentBean.DataBean.HotBean hotTitle = new CommentBean.DataBean.HotBean();
                                    hotTitle.setType(1);
                                    hotTitle.setName("热门评论");
                                    hotList.add(hotTitle);
                                    hotList.addAll(bean.getData().getHot());
                                } else {
                                    positionTab = 0;
                                    // Flag 2 leaves out the hot section entirely when it is empty,
                                    // which is why its new title moves up to row 1. Other flags
                                    // keep a hot title with a placeholder row so the new title
                                    // stays at row 2.
                                    if (flag != 2) {
                                        CommentBean.DataBean.HotBean hotTitle = new CommentBean.DataBean.HotBean();
                                        hotTitle.setType(1);
                                        hotTitle.setName("热门评论");
                                        hotList.add(hotTitle);
                                        CommentBean.DataBean.HotBean emptyhotTitle = new CommentBean.DataBean.HotBean();
                                        // The placeholder has an empty id and its message in
                                        // content; it is not a real comment.
                                        emptyhotTitle.setId("");
                                        emptyhotTitle.setContent("暂无热门评论");
                                        hotList.add(emptyhotTitle);
                                    }

                                }
                                CommentBean.DataBean.HotBean newTitle = new CommentBean.DataBean.HotBean();
                                newTitle.setType(1);
                                newTitle.setName("最新评论");
                                hotList.add(newTitle);
                                if (bean.getData().getTime_line() != null && bean.getData().getTime_line().size() > 0) {
                                    // The timeline rows go straight after the new title, so their
                                    // list order is the order the server returned them in.
                                    hotList.addAll(bean.getData().getTime_line());
                                } else {
                                    CommentBean.DataBean.HotBean emptynewTitle = new CommentBean.DataBean.HotBean();
                                    emptynewTitle.setId("");
                                    emptynewTitle.setContent("暂无最新评论");
                                    hotList.add(emptynewTitle);
                                }

                                // initDatas replaces everything, so refresh, the author filter and
                                // the event reload all clear the list before showing the first
                                // page.
                                mCommentAdapter.initDatas(hotList);
                                mRefresh.finishRefresh();
                            } else {
                                // Later pages append only the timeline; the hot list is read from
                                // the first page alone. An empty or missing timeline ends paging
                                // with the no-more-data state instead of a normal finish.
                                if (bean.getData().getTime_line() != null && bean.getData().getTime_line().size() > 0) {
                                    mCommentAdapter.addOtherData(bean.getData().getTime_line());
                                    mRefresh.finishLoadMore();
                                } else {
                                    mRefresh.finishLoadMoreWithNoMoreData();
                                }
                            }

                        } else if (requestPage == 1) {
                            mRefresh.finishRefresh(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * 获取被提问数据  flag == 7
     */
    public void getToReplyCommentData() {
        // Loads one page of comments aimed at the user. The "id" extra is sent as
        // first_line_comment_id, and no break_point is sent. Unlike getCommentData, the callbacks
        // read the pageNum field when the reply arrives.
        HttpParams params = new HttpParams();
        params.put("first_line_comment_id", getIntent().getExtras().getString("id") + "");
        params.put("comment_type", "2");
        params.put("module_type", getIntent().getExtras().getString("module_type") + "");
        params.put("page", pageNum + "");
        HttpManagerService.request(mContext, HttpMethod.POST, "http://comments.example//comment/main/toMeComment", CommentBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastShortMessage("数据加载失败！");
                        if (pageNum == 1) {
                            mRefresh.finishRefresh(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull CommentBean bean) {
                        if (bean.getCode().equals("200")) {
                            if (pageNum == 1) {
                                // The first page is shown as returned, with no section titles or
                                // placeholder rows, so an empty reply leaves an empty list.
                                mCommentAdapter.initDatas(bean.getData().getTime_line());
                                mRefresh.finishRefresh();
                            } else {
                                if (bean.getData().getTime_line() != null && bean.getData().getTime_line().size() > 0) {
                                    mCommentAdapter.addOtherData(bean.getData().getTime_line());
                                    mRefresh.finishLoadMore();
                                } else {
                                    mRefresh.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else if (pageNum == 1) {
                            mRefresh.finishRefresh(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * 获取个人中心获取的评论数据  flag == 5
     */
    public void getMyorCommentData() {
        // Loads one page of a user's comments. The user comes from the "target_user_id" extra, and
        // the endpoint is HttpManageApi.mycommentApi.
        HttpParams params = new HttpParams();
        params.put("target_user_id", getIntent().getExtras().getString("target_user_id") + "");
        params.put("comment_type", "2");
        params.put("module_type", getIntent().getExtras().getString("module_type") + "");
        params.put("page", pageNum + "");
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mycommentApi, CommentBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastShortMessage("数据加载失败！");
                        if (pageNum == 1) {
                            mRefresh.finishRefresh(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull CommentBean bean) {
                        if (bean.getCode().equals("200")) {
                            if (pageNum == 1) {
                                // Same first-page handling as getToReplyCommentData: the timeline
                                // replaces the list as-is, with no section rows.
                                mCommentAdapter.initDatas(bean.getData().getTime_line());
                                mRefresh.finishRefresh();
                            } else {
                                if (bean.getData().getTime_line() != null && bean.getData().getTime_line().size() > 0) {
                                    mCommentAdapter.addOtherData(bean.getData().getTime_line());
                                    mRefresh.finishLoadMore();
                                } else {
                                    mRefresh.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else if (pageNum == 1) {
                            mRefresh.finishRefresh(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                        }
                    }
                });
    }

    /**
     * 获取回复列表数据  flag == 6
     */
    public void getReplyCommentData() {
        // Loads one page of replies to the comment whose thread this flag 6 screen shows. The "id"
        // extra placed by onClickReply is the parent comment.
        HttpParams params = new HttpParams();
        params.put("comment_type", "2");
        params.put("obj_id", getIntent().getExtras().getString("obj_id") + "");
        params.put("module_type", getIntent().getExtras().getString("module_type") + "");
        params.put("page", pageNum + "");
        params.put("id", getIntent().getExtras().getString("id") + "");
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mgetCommentReplyApi, CommentBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastShortMessage("数据加载失败！");
                        if (pageNum == 1) {
                            mRefresh.finishRefresh(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull CommentBean bean) {
                        if (bean.getCode().equals("200")) {
                            if (pageNum == 1) {
                                // Replies are shown as a flat list under the reply header added in
                                // initAdapter, with no hot or new sections.
                                mCommentAdapter.initDatas(bean.getData().getTime_line());
                                mRefresh.finishRefresh();
                            } else {
                                if (bean.getData().getTime_line() != null && bean.getData().getTime_line().size() > 0) {
                                    mCommentAdapter.addOtherData(bean.getData().getTime_line());
                                    mRefresh.finishLoadMore();
                                } else {
                                    mRefresh.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else if (pageNum == 1) {
                            mRefresh.finishRefresh(false);
                        } else {
                            mRefresh.finishLoadMore(false);
                        }
                    }
                });
    }




    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the course flags own a player. Coming back to the screen reapplies the layout for
        // the current orientation.
        if (flag == 3 || flag == 12) {
            //如果activity为竖屏，则全屏再onRestart的时候恢复竖屏显示
            updatePlayerViewMode();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The players are static fields on the header classes, so each one that exists is resumed;
        // a flag 3 or flag 12 screen may use either header.
        if (flag == 3 || flag == 12) {
            if (CourseInfoHeader.aliplayer != null) {
                CourseInfoHeader.aliplayer.onResume();
            }
            if (RelCourseInfoHeader.aliplayer != null) {
                RelCourseInfoHeader.aliplayer.onResume();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Players are stopped whenever the screen leaves the foreground, and onResume restarts
        // them.
        if (flag == 3 || flag == 12) {
            if (CourseInfoHeader.aliplayer != null) {
                CourseInfoHeader.aliplayer.onStop();
            }
            if (RelCourseInfoHeader.aliplayer != null) {
                RelCourseInfoHeader.aliplayer.onStop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static references outlive this activity, so each player is destroyed and set to
        // null. A later screen then starts without one, and onResume and onKeyDown skip a player
        // that has been destroyed. The related header's timer is cancelled too.
        if (flag == 3 || flag == 12) {
            if (CourseInfoHeader.aliplayer != null) {
                CourseInfoHeader.aliplayer.onDestroy();
                CourseInfoHeader.aliplayer = null;
            }
            if (RelCourseInfoHeader.aliplayer != null) {
                RelCourseInfoHeader.aliplayer.onDestroy();
                RelCourseInfoHeader.aliplayer = null;
            }
            if (RelCourseInfoHeader.timeCount != null) {
                RelCourseInfoHeader.timeCount.cancel();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation for the course flags switches the player between the 200 dp portrait strip
        // and landscape full screen.
        if (flag == 3 || flag == 12) {
            updatePlayerViewMode();
        }
    }

    /**
     * 处理屏幕转屏之后的显示
     */
    private void updatePlayerViewMode() {
        // Each header's player is handled on its own, with the same steps. Orientations other than
        // portrait and landscape leave the layout unchanged.
        if (CourseInfoHeader.aliplayer != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // View.VISIBLE is 0, the same value as SYSTEM_UI_FLAG_VISIBLE, so this clears the
                // immersive flags set in landscape.
                CourseInfoHeader.aliplayer.setSystemUiVisibility(View.VISIBLE);
                findViewById(R.id.refreshLayout).setVisibility(View.VISIBLE);
                rl_topic_detail_bottom.setVisibility(View.VISIBLE);
                // Portrait shows the list and bottom bar again and gives the player a 200 dp strip
                // across the full width, converted to pixels for this screen.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getPxByDp(mContext, 200));
                CourseInfoHeader.aliplayer.setLayoutParams(layoutParams);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The flags combine a stable layout, sticky immersive mode, and hidden navigation
                // and status bars. With the window's fullscreen flag, the player covers the whole
                // display.
                int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                ui |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                ui |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                ui |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                CourseInfoHeader.aliplayer.setSystemUiVisibility(ui);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                CourseInfoHeader.aliplayer.setLayoutParams(layoutParams);

                // The list and bottom bar are hidden so nothing shows around the full-screen
                // player.
                findViewById(R.id.refreshLayout).setVisibility(View.GONE);
                rl_topic_detail_bottom.setVisibility(View.GONE);
            }
        }
        if (RelCourseInfoHeader.aliplayer != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                RelCourseInfoHeader.aliplayer.setSystemUiVisibility(View.VISIBLE);
                findViewById(R.id.refreshLayout).setVisibility(View.VISIBLE);
                rl_topic_detail_bottom.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getPxByDp(mContext, 200));
                RelCourseInfoHeader.aliplayer.setLayoutParams(layoutParams);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                ui |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                ui |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                ui |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                RelCourseInfoHeader.aliplayer.setSystemUiVisibility(ui);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                RelCourseInfoHeader.aliplayer.setLayoutParams(layoutParams);

                findViewById(R.id.refreshLayout).setVisibility(View.GONE);
                rl_topic_detail_bottom.setVisibility(View.GONE);
            }
        }
    }


    /*
    对某些特殊的机型进行适配
     */
    private boolean isStrangePhone() {
        // Returns true only for a fixed list of device identifiers, compared with case ignored.
        // The last entry also requires a matching manufacturer. The result is logged before it is
        // returned.
        boolean isStrange = Build.DEVICE.equalsIgnoreCase("mx5")
                || Build.DEVICE.equalsIgnoreCase("Redmi Note2")
                || Build.DEVICE.equalsIgnoreCase("Z00A_1")
                || Build.DEVICE.equalsIgnoreCase("hwH60-L02")
                || Build.DEVICE.equalsIgnoreCase("hermes")
                || (Build.DEVICE.equalsIgnoreCase("V4") && Build.MANUFACTURER.equalsIgnoreCase("Meitu"));
        VcPlayerLog.e("lfj1115 ", " Build.Device = " + Build.DEVICE + " , isStrange = " + isStrange);
        return isStrange;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the CourseInfoHeader player is asked first. If it returns false the activity
        // returns false too, and the default handling such as back navigation is skipped.
        if (CourseInfoHeader.aliplayer != null) {
            if (!CourseInfoHeader.aliplayer.onKeyDown(keyCode, event)) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both focus gain and loss, so returning from a dialog or the system bars restores
        // the player layout for the current orientation.
        if (flag == 3 || flag == 12) {
            updatePlayerViewMode();
        }
    }


    /**
     * 接收Activity通信
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        // Any other string is ignored. deleteComm posts this message after a successful delete.
        // The one-second delay is followed by the same reset and per-flag dispatch as
        // onRefreshData, but without the pull-down animation.
        if (msg.equals("Refreshcomments")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageNum = 1;
                    break_point = new Date().getTime() / 1000;
                    if (flag == 7) {
                        getToReplyCommentData();
                    } else if (flag == 6) {
                        getReplyCommentData();
                    } else if (flag == 5) {
                        getMyorCommentData();
                    } else {
                        getCommentData();

                    }
                }
            }, 1000);

        }

    }

    /**
     * 获取收藏状态
     */
    @Override
    public void mCollectStatus(String isCircleCollect) {
        // The field is replaced with whatever the caller sends. Any value other than "0" shows the
        // collected icon.
        this.isCircleCollect = isCircleCollect;
        if (isCircleCollect.equals("0")) {
            collectimg.setImageResource(R.drawable.cimgdefault);
        } else {
            collectimg.setImageResource(R.drawable.cimgpress);
        }

    }

    /**
     * 反对/取消反对
     *
     * @param id       评论id
     * @param obj_id   所属文章id
     * @param isPraise 动作
     */
    public void putOppose(String id, String isPraise, String obj_id) {
        // Sends the oppose action for one comment with the same fields as putPraise. The type
        // argument (named isPraise) tells the server whether to add or cancel.
        HttpParams params = new HttpParams();
        params.put("comment_type", "2");
        params.put("obj_id", "" + obj_id);
        params.put("module_type", getIntent().getExtras().getString("module_type") + "");
        params.put("id", id);
        params.put("type", isPraise);
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mPutOpposeApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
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
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onNext(@NonNull String response) {

                        // The reply body is not read. Any reply only redraws the current rows
                        // without reloading them, and failures are ignored without a message.
                        mCommentAdapter.notifyDataSetChanged();

                    }
                });
    }

    /**
     * 点赞/取消点赞
     *
     * @param id       评论id
     * @param obj_id   所属文章id
     * @param isPraise 动作
     */
    public void putPraise(String id, String isPraise, String obj_id) {
        // Sends a praise or cancel for one comment. module_type comes from this screen's intent
        // rather than from the comment.
        HttpParams params = new HttpParams();
        params.put("comment_type", "2");
        params.put("obj_id", "" + obj_id);
        params.put("module_type", getIntent().getExtras().getString("module_type") + "");
        params.put("id", id);
        params.put("type", isPraise);
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mPutPraseApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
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
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onNext(@NonNull String response) {

                        // As with oppose, any reply just redraws the adapter, and errors are
                        // dropped silently.
                        mCommentAdapter.notifyDataSetChanged();

                    }
                });
    }

    /**
     * 删除评论
     *
     * @param id               评论id
     * @param reply_primary_id reply_primary_id
     * @param obj_id           所属article_id
     */
    public void deleteComm(String id, String reply_primary_id, String obj_id) {
        // Deletes one comment. On code "200" the refresh event is posted, which triggers the
        // delayed reload in onEventMainThread.
        HttpParams params = new HttpParams();
        params.put("obj_id", "" + obj_id);
        params.put("module_type", getIntent().getExtras().getString("module_type") + "");
        params.put("comment_type", "2");
        params.put("reply_primary_id", reply_primary_id);
        params.put("id", id);
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mDeleteUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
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
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onNext(@NonNull String response) {

                        try {
                            if (new JSONObject(response).optString("code").equals("200")) {
                                EventBusActivityScope.getDefault(CommentListActivity.this).post("Refreshcomments");
                            }
                            // The server's message is shown on both success and failure. A body
                            // that is not JSON lands in the empty catch, so nothing is shown.
                            ToastUtil.toastShortMessage(new JSONObject(response).optString("message"));
                        } catch (Exception e) {

                        }

                    }
                });
    }

    /**
     * 举报回复评论
     *
     * @param id        id
     * @param reason_id 原因id
     */
    public void postReportData(String id, String reason_id) {
        // Reports a comment: id is the comment, reason_id the entry picked in the report popup,
        // and type is always "comment". The server's message is shown as a toast.
        HttpParams params = new HttpParams();
        params.put("id", id);
        params.put("reason_id", reason_id);
        params.put("type", "comment");
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mreportUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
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
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onNext(@NonNull String response) {

                        try {
                            ToastUtil.toastShortMessage(new JSONObject(response).optString("message"));
                        } catch (Exception e) {

                        }

                    }
                });
    }

    /**
     * 禁言
     *
     * @param target_user_id 目标用户id
     * @param reason_id      禁言原因
     * @param days           禁言天数
     */
    public void postBannedData(String target_user_id, String reason_id, String days) {
        // Bans a user from commenting. In the menu flow, reason_id is the report popup's choice
        // and days is the group name from the prohibition popup.
        HttpParams params = new HttpParams();
        params.put("target_user_id", target_user_id);
        params.put("reason_id", reason_id);
        params.put("days", days);
        params.put("type", "comment");
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mBanUrl, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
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
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onNext(@NonNull String response) {
                        try {

                            ToastUtil.toastShortMessage(new JSONObject(response).optString("message"));
                        } catch (Exception e) {

                        }

                    }
                });
    }

    /**
     * 收藏/取消收藏
     *
     * @param action 1是收藏，0是取消收藏
     */
    public void collectData(String action) {
        // Sends the collect change for the object in the "obj_id" extra. action is the new state,
        // "1" or "0", already shown by the tap handler in initAdapter.
        HttpParams params = new HttpParams();
        params.put("article_id", getIntent().getExtras().getString("obj_id") + "");
        params.put("flag", action + "");

        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mcollectionApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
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
                    public void onError(Throwable e) {
                        // Restores the previous state on a network error: for action "1" the icon
                        // and field go back to "0", and for "0" back to "1".
                        mCollectStatus("1".equals(action) ? "0" : "1");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull String response) {
                        try {
                            ToastUtil.toastShortMessage(new JSONObject(response).optString("message"));
                            // On success "Refreshcircle" is posted for other screens in scope. Any
                            // other code restores the previous state. A body that is not JSON
                            // skips both branches, leaving the new state in place.
                            if (new JSONObject(response).optString("code").equals("200")) {
                                EventBusActivityScope.getDefault(CommentListActivity.this).post("Refreshcircle");
                            } else {
                                mCollectStatus("1".equals(action) ? "0" : "1");
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }


}
