/*
 * Renders one labelled section of question sets as a header, an optional link to more question
 * sets, and a grid of cards, and routes card taps to the right screen. Every tap first requires a
 * logged-in user. A card whose permision is 0 is not opened at once: getShareData asks the server
 * about its activity, and a pass result or a finished share leads to getGoToData. Other cards open
 * directly through the same three-way choice. Type 2 opens the exam explanation after clearing
 * App.questExamDataList and App.questExamList, series "0" opens RecdationInfoActivity, and any
 * other series opens RecdationActivity.
 */
package com.mivebex.nurse.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.activity.questionsheet.MoreTiDanActivity;
import com.mivebex.nurse.activity.questionsheet.RecdationActivity;
import com.mivebex.nurse.activity.questionsheet.RecdationInfoActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.EstimateExplainActivity;
import com.mivebex.nurse.bean.ActivityBean;
import com.mivebex.nurse.bean.QuestionSetListBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.AvtivityPopWindow;
import com.mivebex.nurse.popwondow.ShareBoxPopWindow;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.interfaceIml.UMShareListenerIml;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;
import com.mivebex.nurse.widget.GrapeGridView;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Binds QuestionSetListBean.DataBeanX sections into layout_questionsetlist_provider; mContext is
 * not declared here, so it comes from BaseViewProvider and must be an Activity, because every tap
 * path casts it to one.
 */
public class QuestionSetListProvider extends BaseViewProvider<QuestionSetListBean.DataBeanX> {
    public QuestionSetListProvider(@NonNull Context context) {
        super(context, R.layout.layout_questionsetlist_provider);
    }

    /**
     * Refresh binding does nothing, so a partial refresh leaves the header, link and grid as the
     * last onBindView drew them.
     */
    @Override
    public void onBindRefreshView(RecyclerViewHolder holder, QuestionSetListBean.DataBeanX departmentResponse, int position) {

    }


    /**
     * Builds a new grid adapter on every bind, so recycled rows never keep the previous section's
     * items or click targets.
     */
    @Override
    public void onBindView(RecyclerViewHolder holder, final QuestionSetListBean.DataBeanX dataBean, int position) {

        final TextView titleTextView = (TextView) holder.get(R.id.uploadtext);
        TextView moreTextView = (TextView) holder.get(R.id.uploadjumtxt);
        GrapeGridView mGridView = (GrapeGridView) holder.get(R.id.mGridView);
        titleTextView.setText(dataBean.getLabel());
        
        // Sets a first visibility from more, but the type check below can still hide the view, so
        // the link shows only when more != 0 and type != 0; for example more = 1 and type = 0 ends
        // as GONE.
        if(dataBean.getMore()==0){
            moreTextView.setVisibility(View.GONE);
        }else{
            moreTextView.setVisibility(View.VISIBLE);
        }

        // The arrow drawable is loaded on every bind, even when type is 0 and it goes unused.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_indicator_right);
        if (dataBean.getType()==0){
            moreTextView.setVisibility(View.GONE);
        }else {
            // setCompoundDrawables draws nothing for a drawable that has no bounds, so they are
            // set to its intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            moreTextView.setText("更多题单");
            moreTextView.setCompoundDrawables(null, null, drawable, null);
        }
        
        // The listener is attached even when the link is hidden; it repeats the type check so a
        // type 0 section never opens the list screen.
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtil.isLoginUser((Activity) mContext)){
                    if(dataBean.getType()==0){
                     return;
                    }else {
                        // Every extra is forced to a String with "" +, so the receiving screen
                        // must read c_id and type as strings, not numbers.
                        Intent intent = new Intent(mContext, MoreTiDanActivity.class);
                        intent.putExtra("c_id",""+dataBean.getC_id());
                        intent.putExtra("titleLabel",""+dataBean.getLabel());
                        intent.putExtra("type",""+dataBean.getType());
                        mContext.startActivity(intent);
                    }

                }
            }
        });

        // The same list object is given to the grid adapter, and getGoToData later reads it again
        // by position through dataBean.getData().
        final List<QuestionSetListBean.DataBeanX.DataBean> list = dataBean.getData();
        CommAdapter<QuestionSetListBean.DataBeanX.DataBean> mAdapter = new CommAdapter<QuestionSetListBean.DataBeanX.DataBean>(list, mContext, R.layout.layout_setchilditem) {


            // position here is the card's index inside this section's grid, not the row position
            // passed to onBindView.
            @Override
            protected void convert(ViewHolder viewHolder, final QuestionSetListBean.DataBeanX.DataBean item, final int position) {

                TextView itemTextView = viewHolder.getView(R.id.itemtext); // 标题text
                ImageView itemImageView = viewHolder.getView(R.id.imgitem);//图片
                LinearLayout relciewLayout = viewHolder.getView(R.id.relciew);
                // The whole card area takes the tap, and nothing happens when
                // CommonUtil.isLoginUser returns false.
                relciewLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(CommonUtil.isLoginUser((Activity) mContext)){
                          // A permision of 0 means the card cannot open yet; the activity id, the
                          // section and the grid index go to getShareData so that getGoToData can
                          // find this same item after the server replies.
                          if(item.getPermision()==0){
                              getShareData(""+item.getActivity_id(),dataBean,position);
                          }else{
                              if (item.getType()==2){
                                  // The exam screen is opened only after both shared App lists are
                                  // cleared, so it does not start with questions from an exam
                                  // shown earlier.
                                  App.questExamDataList.clear();
                                  App.questExamList.clear();
                                  Intent intentExplain = new Intent(mContext, EstimateExplainActivity.class);
                                  //考试类型的id
                                  intentExplain.putExtra("exam_id",""+item.getExam_id());
                                  //考试类型题单json
                                  intentExplain.putExtra("question_file",item.getQuestion_file());
                                  //考试类型标题
                                  intentExplain.putExtra("title",item.getTitle());
                                  //非考试题单类型 一样的id
                                  intentExplain.putExtra("collection_id",""+item.getId());
                                  mContext.startActivity(intentExplain);
                              }else {
                                  // series is compared as a String, and "0" picks the info screen;
                                  // any other value, including "1", picks RecdationActivity with
                                  // the same set of extras.
                                  if (item.getSeries().equals("0")){
                                      Intent intent = new Intent(mContext, RecdationInfoActivity.class);
                                      intent.putExtra("collection_id",""+item.getId());
                                      intent.putExtra("cover_img",item.getCover_img());
                                      intent.putExtra("title",""+item.getTitle());
                                      intent.putExtra("description",""+item.getDescription());
                                      intent.putExtra("type",""+item.getType());
                                      intent.putExtra("is_collected",""+item.getIs_collected());
                                      intent.putExtra("create_time",""+item.getCreate_time());
                                      intent.putExtra("update_time",""+item.getUpdate_time());
                                      intent.putExtra("titleLabel",""+dataBean.getLabel());
                                      intent.putExtra("author",""+item.getAuthor());
                                      intent.putExtra("author_id",""+item.getAuthor_id());
                                      intent.putExtra("series",""+item.getSeries());
                                      mContext.startActivity(intent);
                                  }else{
                                      Intent intent = new Intent(mContext, RecdationActivity.class);
                                      intent.putExtra("collection_id",""+item.getId());
                                      intent.putExtra("cover_img",item.getCover_img());
                                      intent.putExtra("title",""+item.getTitle());
                                      intent.putExtra("description",""+item.getDescription());
                                      intent.putExtra("type",""+item.getType());
                                      intent.putExtra("is_collected",""+item.getIs_collected());
                                      intent.putExtra("create_time",""+item.getCreate_time());
                                      intent.putExtra("update_time",""+item.getUpdate_time());
                                      intent.putExtra("titleLabel",""+dataBean.getLabel());
                                      intent.putExtra("author",""+item.getAuthor());
                                      intent.putExtra("author_id",""+item.getAuthor_id());
                                      intent.putExtra("series",""+item.getSeries());
                                      mContext.startActivity(intent);
                                  }
                              }
                          }
                        }

                    }
                });

                // Makes a square image for three columns with four 10dp gaps: (screenWidth −
                // 4·dip2px(10)) / 3. For example, with a width of 1080 px and dip2px giving 30,
                // the result is (1080 − 120) / 3 = 320 px per side.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((CommonUtil.getScreenWidth(mContext)- CommonUtil.dip2px(mContext,10)*4)/3, (CommonUtil.getScreenWidth(mContext)- CommonUtil.dip2px(mContext,10)*4)/3);
                itemImageView.setLayoutParams(layoutParams);
                TextView fufeijingpin = viewHolder.getView(R.id.fufeijingpin);

                itemTextView.setText(item.getTitle()); //题单标题
                // Glide loads the cover asynchronously into the view, so a slow load shows nothing
                // until it finishes.
                Glide.with(mContext).load(item.getCover_img()).into(itemImageView);
                // The badge is visible only when buy equals 1; any other value hides it.
                fufeijingpin.setVisibility(item.getBuy()==1 ?View.VISIBLE :View.GONE);
            }
        };

        mGridView.setAdapter(mAdapter);

    }

    /**
     * Sends a GET to mlistAndUserPermission with activity_id and parses the reply as ActivityBean.
     * The request runs on an IO thread and the result is handled on the main thread, because the
     * handling shows popups, toasts and new screens. dataBean and position are only carried
     * through to getGoToData.
     */
    public void getShareData(String activity_id, QuestionSetListBean.DataBeanX dataBean,int position) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("activity_id", activity_id);
        // The doOnSubscribe and onSubscribe hooks do nothing, so the Disposable is never kept and
        // the request cannot be cancelled from here.
        HttpManagerService.request(mContext, HttpMethod.GET, HttpManageApi.mlistAndUserPermission, ActivityBean.class, httpParams).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ActivityBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(final ActivityBean mActivityBean) {
                // code is compared as the String "200"; any other value, even a well-formed reply,
                // only shows the load-failure toast.
                if (mActivityBean.getCode().equals("200")) {
                    // A pass of "1" opens the item at once, with no share or purchase step.
                    if (TextUtils.equals(mActivityBean.getData().getPass(), "1")) {
                        getGoToData(dataBean,position);
                    } else {
                        // When sharing is required, a share popup built with share_type opens; the
                        // item is opened only after a successful share, while an error or a cancel
                        // only shows a toast and the user stays on this screen.
                        if (mActivityBean.getData().getShare().equals("1")){
                            ShareBoxPopWindow shareBoxPopWindow = new ShareBoxPopWindow(mContext,mActivityBean.getData().getShare_info().getShare_type());
                            new XPopup.Builder(mContext).moveUpToKeyboard(false) .asCustom(shareBoxPopWindow).show();
                            shareBoxPopWindow.setmShareListener(new ShareBoxPopWindow.ShareListener() {
                                @Override
                                public void mShareDataListener() {
                                    // activity_id and the reply's share_info go to the share
                                    // helper, and the UMShareListenerIml callbacks decide what
                                    // happens next.
                                    CommonUtil.mShareData((Activity) mContext, activity_id, mActivityBean.getData().getShare_info(), new UMShareListenerIml() {
                                        @Override
                                        public void onResult(SHARE_MEDIA media) {
                                            ToastUtil.toastShortMessage("分享成功");
                                            getGoToData(dataBean,position);
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA media, Throwable t) {
                                            ToastUtil.toastShortMessage("分享失败");
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA media) {
                                            ToastUtil.toastShortMessage("用户取消分享");
                                        }

                                        @Override
                                        public void onStart(SHARE_MEDIA media) {
                                        }
                                    });
                                }
                            });
                        }else {
                            // In this branch the item itself is never opened. join_us "1" with
                            // buy_it "1" shows the activity popup, join_us "1" with buy_it "0"
                            // opens poster_html in WebLongSaveActivity, and every other pair shows
                            // nothing.
                            if (TextUtils.equals(mActivityBean.getData().getJoin_us(), "1")&&TextUtils.equals(mActivityBean.getData().getBuy_it(), "1")){
                                getScoreNewData(mActivityBean.getData());
                            }else if (TextUtils.equals(mActivityBean.getData().getJoin_us(), "1")&&TextUtils.equals(mActivityBean.getData().getBuy_it(), "0")) {
                                // title and web_url are forced to strings, so a missing name or
                                // poster_html reaches the web screen as the text "null".
                                Intent intent = new Intent(mContext, WebLongSaveActivity.class);
                                intent.putExtra("title", "" + mActivityBean.getData().getName());
                                intent.putExtra("web_url", "" + mActivityBean.getData().getPoster_html());
                                mContext.startActivity(intent);
                            }
                            if (TextUtils.equals(mActivityBean.getData().getJoin_us(), "0")){
                                if (TextUtils.equals(mActivityBean.getData().getBuy_it(), "1")){
                                }
                            }
                        }
                    }
                } else {
                    ToastUtil.toastShortMessage("加载失败");
                }
            }

            // Network errors show the same load-failure toast as a non-200 code.
            @Override
            public void onError(Throwable e) {
                ToastUtil.toastShortMessage("加载失败");
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Opens the item at position in dataBean.getData() using the same choice as the direct tap in
     * onBindView: type 2 goes to the exam screen, series "0" to the info screen, and anything else
     * to RecdationActivity. position must still be a valid index into that list when the network
     * reply arrives.
     */
    public void getGoToData(QuestionSetListBean.DataBeanX dataBean, int position){
        if ((dataBean.getData().get(position)).getType()==2){
            // The shared exam lists are cleared here too, because this path can reach the exam
            // screen after a share or a pass.
            App.questExamDataList.clear();
            App.questExamList.clear();
            Intent intentExplain = new Intent(mContext, EstimateExplainActivity.class);
            //考试类型的id
            intentExplain.putExtra("exam_id",""+(dataBean.getData().get(position)).getExam_id());
            //考试类型题单json
            intentExplain.putExtra("question_file",(dataBean.getData().get(position)).getQuestion_file());
            //考试类型标题
            intentExplain.putExtra("title",(dataBean.getData().get(position)).getTitle());
            //非考试题单类型 一样的id
            intentExplain.putExtra("collection_id",""+(dataBean.getData().get(position)).getId());
            mContext.startActivity(intentExplain);
        }else {
            // Same String comparison as in the direct path; the two branches differ only in the
            // target activity and send the same extras.
            if ((dataBean.getData().get(position)).getSeries().equals("0")){
                Intent intent = new Intent(mContext, RecdationInfoActivity.class);
                intent.putExtra("collection_id",""+(dataBean.getData().get(position)).getId());
                intent.putExtra("cover_img",(dataBean.getData().get(position)).getCover_img());
                intent.putExtra("title",""+(dataBean.getData().get(position)).getTitle());
                intent.putExtra("description",""+(dataBean.getData().get(position)).getDescription());
                intent.putExtra("type",""+(dataBean.getData().get(position)).getType());
                intent.putExtra("is_collected",""+(dataBean.getData().get(position)).getIs_collected());
                intent.putExtra("create_time",""+(dataBean.getData().get(position)).getCreate_time());
                intent.putExtra("update_time",""+(dataBean.getData().get(position)).getUpdate_time());
                intent.putExtra("titleLabel",""+dataBean.getLabel());
                intent.putExtra("author",""+(dataBean.getData().get(position)).getAuthor());
                intent.putExtra("author_id",""+(dataBean.getData().get(position)).getAuthor_id());
                intent.putExtra("series",""+(dataBean.getData().get(position)).getSeries());
                mContext.startActivity(intent);
            }else{
                Intent intent = new Intent(mContext, RecdationActivity.class);
                intent.putExtra("collection_id",""+(dataBean.getData().get(position)).getId());
                intent.putExtra("cover_img",(dataBean.getData().get(position)).getCover_img());
                intent.putExtra("title",""+(dataBean.getData().get(position)).getTitle());
                intent.putExtra("description",""+(dataBean.getData().get(position)).getDescription());
                intent.putExtra("type",""+(dataBean.getData().get(position)).getType());
                intent.putExtra("is_collected",""+(dataBean.getData().get(position)).getIs_collected());
                intent.putExtra("create_time",""+(dataBean.getData().get(position)).getCreate_time());
                intent.putExtra("update_time",""+(dataBean.getData().get(position)).getUpdate_time());
                intent.putExtra("titleLabel",""+dataBean.getLabel());
                intent.putExtra("author",""+(dataBean.getData().get(position)).getAuthor());
                intent.putExtra("author_id",""+(dataBean.getData().get(position)).getAuthor_id());
                intent.putExtra("series",""+(dataBean.getData().get(position)).getSeries());
                mContext.startActivity(intent);
            }
        }
    }


    /**
     * Shows the activity popup for the reply data; moveUpToKeyboard(false) stops the popup from
     * moving when a soft keyboard opens.
     */
    public void getScoreNewData(final ActivityBean.DataBean mData) {
        AvtivityPopWindow avtivityPopWindow = new AvtivityPopWindow(mContext, mData);
        new XPopup.Builder(mContext).moveUpToKeyboard(false) .asCustom(avtivityPopWindow).show();
    }

}
