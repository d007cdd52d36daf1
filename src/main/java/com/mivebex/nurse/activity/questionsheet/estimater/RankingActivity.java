/*
 * Shows a national ranking for one exam. initData loads the user's stored avatar, clears the two
 * header texts and calls getDataList, which POSTs the exam_id from the launching intent to the
 * ranking API. The response is handled on the main thread. On code "200" it fills the header with
 * the user's score, time and rank, wires the share icon to a share popup built from the same
 * response, and binds the ranking list through a CommAdapter whose rows open
 * UserCommentInfoActivity for that row's user. Any other code leaves the header blank and the list
 * without rows, and a failed request shows a toast.
 */
package com.mivebex.nurse.activity.questionsheet.estimater;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.UserCommentInfoActivity;
import com.mivebex.nurse.activity.questionsheet.bean.RankingBean;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.ActivityBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.SharePopWindow;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;
import com.mivebex.nurse.widget.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankingActivity extends BaseActivity {
    private ImageView backview;
    /**
     * Share icon. It gets its click handler only after a successful ranking response.
     */
    private ImageView fenxiang;


    /**
     * Header avatar, filled from the avatar saved in preferences rather than from the ranking
     * response.
     */
    private CircleImageView mycenter_icon;
    /**
     * Despite its name, after loading this shows the user's score and exam time, not a user name.
     */
    private TextView tv_username;
    /**
     * Despite its name, after loading this shows the user's national rank and the number of test
     * takers.
     */
    private TextView school;
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        backview=findViewById(R.id.backview);
        fenxiang=findViewById(R.id.fenxiang);
        mycenter_icon=findViewById(R.id.mycenter_icon);
        tv_username=findViewById(R.id.tv_username);
        school=findViewById(R.id.school);
        listview=findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        backview.setOnClickListener(new View.OnClickListener() {//点击返回上一级
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loads the avatar stored in preferences under ConfigUtils.avatar, falling back to an
        // empty string when none is saved.
        Glide.with(mActivity).load(SPUtils.get(mContext, ConfigUtils.avatar,"")).into(mycenter_icon);
        // Both header texts start empty and are replaced only on a successful response, so they
        // stay blank if the request fails or returns another code.
        tv_username.setText("");
        school.setText("");
        // Must run after initView has bound the views, since the response handler writes into
        // them.
        getDataList();
    }
    /*
     * 获取排行榜的数据
     * */
    public void getDataList() {

        HttpParams params = new HttpParams();
        // getExtras() must be non-null. Appending "" turns a missing exam_id into the literal text
        // "null" instead of a null parameter.
        params.put("exam_id", getIntent().getExtras().getString("exam_id")+"");
        params.put("kind", "1");

        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // which the view updates in onNext require.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.rankingApi, RankingBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {}
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RankingBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(final RankingBean sRankingBean) {
                        // Only code "200" updates the screen. Other codes are dropped silently,
                        // with no toast.
                        if (sRankingBean.getCode().equals("200")) {

                            // For example, score 85 and exam time "12:30" give "85分", two tab
                            // characters, then "12:30".
                            tv_username.setText(sRankingBean.getData().getScore()+"分\t\t"+sRankingBean.getData().getExam_time());
                            // The own rank is wrapped in a font tag so Html.fromHtml renders it in
                            // a different color. For example, rank 12 of 3000 reads 全国排名12/3000
                            // with only 12 colored.
                            String s="全国排名<font color='#F3DF7F'>"+sRankingBean.getData().getOwn_rank()+"</font>/"+sRankingBean.getData().getNumber_of_test();
                            school.setText(Html.fromHtml(s));
                            // The share handler is attached only here, so before a successful
                            // response, tapping the share icon does nothing.
                            fenxiang.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reuses ActivityBean's share-info type. The title combines
                                    // the intent's title extra with the user's rank, and the
                                    // content combines score, time and rank.
                                    ActivityBean.DataBean.ShareInfoBean shareinfo = new ActivityBean.DataBean.ShareInfoBean();
                                    shareinfo.setShare_url(sRankingBean.getData().getShare_url()+"");
                                    shareinfo.setShare_title("我的"+getIntent().getExtras().getString("title")+"排名为第"+sRankingBean.getData().getOwn_rank()+"名");
                                    shareinfo.setShare_content("得分"+sRankingBean.getData().getScore()+"，用时"+sRankingBean.getData().getExam_time()+"全国排名第"+sRankingBean.getData().getOwn_rank()+"名");
                                    shareinfo.setShare_img(sRankingBean.getData().getShare_img()+"");
                                    SharePopWindow sharePopWindow = new SharePopWindow(RankingActivity.this, shareinfo);
                                    // moveUpToKeyboard(false) keeps the popup from shifting up
                                    // when a soft keyboard appears.
                                    new XPopup.Builder(RankingActivity.this)
                                            .moveUpToKeyboard(false)
                                            .asCustom(sharePopWindow)
                                            .show();
                                }
                            });

                            // A new adapter is built on each successful response and replaces any
                            // previous one on the ListView.
                            CommAdapter commAdapter = new CommAdapter<RankingBean.DataBean.RankBean>(sRankingBean.getData().getRanking(), mContext, R.layout.layout_ranking_item) {
                                @Override
                                protected void convert(ViewHolder holder, final RankingBean.DataBean.RankBean item, int position) {
                                    RelativeLayout itemrel= holder.getView(R.id.itemrel);
                                    holder.setText(R.id.tv_ranking_grade, item.getScore()+"分")
                                            .setText(R.id.tv_ranking_accuracy, item.getExam_time())
                                            .setText(R.id.tv_ranking_name, item.getNickname());


                                    CircleImageView circleimg = holder.getView(R.id.circleimg);
                                    CircleImageView header_img = holder.getView(R.id.iv_header_img);
                                    Glide.with(RankingActivity.this.mContext).load(item.getAvatar()).into(header_img);
                                    TextView rankingnum= holder.getView(R.id.tv_ranking_num);
                                    // position is zero-based, so t is the displayed rank. Position
                                    // 0 is first place, and position 4 shows "5".
                                    int t=position+1;
                                    // Ranks 1 to 3 show a medal image in circleimg and hide the
                                    // number. Every branch sets both views' visibility, so a row
                                    // keeps no state from an earlier rank.
                                    switch (t) {
                                        case 1:
                                            circleimg.setVisibility(View.VISIBLE);
                                            rankingnum.setVisibility(View.GONE);
                                            circleimg.setImageResource(R.drawable.rankone);
                                            break;
                                        case 2:
                                            circleimg.setVisibility(View.VISIBLE);
                                            rankingnum.setVisibility(View.GONE);
                                            circleimg.setImageResource(R.drawable.ranktwo);
                                            break;
                                        case 3:
                                            circleimg.setVisibility(View.VISIBLE);
                                            rankingnum.setVisibility(View.GONE);
                                            circleimg.setImageResource(R.drawable.rankthree);
                                            break;
                                        default:
                                            circleimg.setVisibility(View.GONE);
                                            rankingnum.setVisibility(View.VISIBLE);
                                            rankingnum.setText(t+"");
                                            break;
                                    }
                                    // Opens UserCommentInfoActivity for the tapped row's user,
                                    // passing that row's user_id.
                                    itemrel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(RankingActivity.this.mContext, UserCommentInfoActivity.class);
                                            intent.putExtra("user_id", item.getUser_id());
                                            startActivity(intent);
                                        }
                                    });

                                }
                            };
                            listview.setAdapter(commAdapter);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Shown for any request error, not only network failures, with the same
                        // generic retry hint.
                        ToastUtil.toastShortMessage("加载失败，请检查网络后重试");
                    }
                    @Override
                    public void onComplete() {}
                });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranking;
    }

    /*
     * 在主线程中接收 EventBus 事件，当前不做处理
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
    }


}
