/*
 * Renders each chapter or year group of a question bank as a collapsible row with progress, and
 * decides what a tap on it does. A row the user may open toggles a nested child list. A locked row
 * fetches activity data, then shows a share box, an activity popup or a poster page, and the share
 * path can unlock the row and refresh the adapter. Tapping a child loads its question set, then
 * the user's answer record, and merges the two. The merged list is stored as JSON in
 * App.mQuestionInfoData before QuestionListActivity is opened. The click fills the chapterId,
 * subName, childName and subjectId fields, the chained requests read them, and the answer step
 * relies on mQuestionBean already holding the loaded questions.
 */
package com.mivebex.nurse.provider;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.QuestionListActivity;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.bean.ActivityBean;
import com.mivebex.nurse.bean.ChapterNewBean;
import com.mivebex.nurse.bean.QuestionAnswerBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.AvtivityPopWindow;
import com.mivebex.nurse.popwondow.ShareBoxPopWindow;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.DesUtil;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.expandablelayout.ExpandableLayout;
import com.mivebex.nurse.utils.expandablelayout.util.FastOutSlowInInterpolator;
import com.mivebex.nurse.utils.interfaceIml.UMShareListenerIml;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.HeaderFooterAdapter;
import com.mivebex.nurse.widget.NestedListView;
import com.mivebex.nurse.widget.SpringProgressView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Multi-type list provider for ChapterNewBean.DataBean rows. qbType selects chapter requests ("0")
 * or modul/year requests (any other value).
 */
public class QuestionListDataProvider extends BaseViewProvider<ChapterNewBean.DataBean> {
    /**
     * Shared list adapter, notified after a locked row is unlocked so every bound row is redrawn
     * with its new permission.
     */
    private HeaderFooterAdapter adapter;
    private RecyclerView mRecycleView;
    /**
     * Host fragment, used only to show and dismiss the loading indicator around the two question
     * requests.
     */
    private BaseFragment activity;
    /**
     * Set on each child tap and read later when the QuestionListActivity intent is built. A later
     * tap overwrites them, so they always describe the most recent child tapped.
     */
    private String chapterId, subName, childName, subjectId;
    //题目所有数据
    private QuestionBean mQuestionBean;
    //章节列表为0
    private String qbType = "0";

    /**
     * Passes the row layout id to the base provider and keeps the adapter and fragment for later
     * callbacks. qbtype replaces the default "0".
     */
    public QuestionListDataProvider(@NonNull BaseFragment activity, RecyclerView mRecycleView, HeaderFooterAdapter adapter, String qbtype) {
        super(activity.getContext(), R.layout.layout_questionlist_provider);
        this.mRecycleView = mRecycleView;
        this.adapter = adapter;
        this.activity = activity;
        this.qbType = qbtype;
    }


    /**
     * Full bind: passes refresh=false, so the row is collapsed and its stored expansion flag is
     * cleared.
     */
    @Override
    public void onBindView(RecyclerViewHolder holder, ChapterNewBean.DataBean o, int position) {
        initView(holder, o, position, false);
    }

    /**
     * Refresh bind: passes refresh=true, which leaves the current expansion state and arrow
     * untouched.
     */
    @Override
    public void onBindRefreshView(RecyclerViewHolder holder, ChapterNewBean.DataBean o, int position) {
        initView(holder, o, position, true);
    }


    /**
     * Binds one group row and its nested child list. When refresh is false, the row is collapsed
     * with animation and itemClick is reset to 0. This keeps the model flag in step with the view,
     * because holders are reused for different items.
     */
    public void initView(RecyclerViewHolder holder, ChapterNewBean.DataBean o, int position, boolean refresh) {
        TextView questionTitle = holder.get(R.id.questiontitle);
        TextView mainNum = holder.get(R.id.main_groups_tv_num);
        LinearLayout lineChildView = holder.get(R.id.linechildview);
        LinearLayout llay_progress_view = holder.get(R.id.llay_progress_view);
        ImageView rightImageView = holder.get(R.id.indicatorbottom);
        //折叠布局
        ExpandableLayout mExpandable = holder.get(R.id.expandable_layout);
        // The interpolator is applied on every bind, so a reused holder always gets it.
        mExpandable.setInterpolator(new FastOutSlowInInterpolator());
        if (!refresh) {
            doArrowAnim(rightImageView, false);
            mExpandable.setExpanded(false, true);
            o.setItemClick(0);
        }
        // The expansion progress listener has an empty body, so expansion updates cause no extra
        // work.
        mExpandable.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {

            }
        });
        //折叠那里的listview
        NestedListView childListView = holder.get(R.id.childListview);
        //折叠主布局的SpringProgressView
        SpringProgressView mainSpringProgressView = holder.get(R.id.spring_progress_view);
        // A total of "0" means the group has no questions. The title is greyed, and both the
        // progress bar and the indicator are hidden.
        if (TextUtils.equals(o.getTotal(), "0")) {
            questionTitle.setTextColor(mContext.getResources().getColor(R.color.gray_light));
            llay_progress_view.setVisibility(View.GONE);
            rightImageView.setVisibility(View.GONE);
        } else {
            questionTitle.setTextColor(mContext.getResources().getColor(R.color.font_back));
            rightImageView.setVisibility(View.VISIBLE);
            // Permission 1 shows progress and the down arrow. Any other value hides progress and
            // shows the lock icon instead.
            if (o.getPermision() == 1) {
                llay_progress_view.setVisibility(View.VISIBLE);
                rightImageView.setImageResource(R.drawable.icon_indicator_bottom);
            } else {
                llay_progress_view.setVisibility(View.GONE);
                rightImageView.setImageResource(R.drawable.icon_password2);
            }
        }
        // Checks run in order: an empty group only toasts, a user who is not logged in gets
        // nothing here, and only then is permission consulted.
        lineChildView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (o.getTotal().equals("0")) {
                    ToastUtil.toastShortMessage("此学科下无真题！");
                    return;
                }
                //仅登录用户可操作
                if (CommonUtil.isLoginUser((Activity) mContext)) {
                    if (o.getPermision() == 1) {
                        // itemClick 1 marks the row as expanded, so each tap flips the layout, the
                        // arrow and the flag together.
                        if (o.getItemClick() == 1) {//伸展状态
                            doArrowAnim(rightImageView, false);
                            mExpandable.setExpanded(false, true);
                            o.setItemClick(0);
                        } else {
                            doArrowAnim(rightImageView, true);
                            mExpandable.setExpanded(true, true);
                            o.setItemClick(1);
                        }
                    } else {
                        // A locked row asks the server how it can be unlocked. getShareData may
                        // set permission 1 and refresh the adapter.
                        getShareData(o.getActivity_id(), o);
                    }
                }
            }
        });
        //给控件赋值
        questionTitle.setText(o.getTitle());
        // Shows progress as done over total; for example, done "3" and total "10" give "3/10".
        mainNum.setText(o.getDone() + "/" + o.getTotal());
        // The count strings are parsed as floats for the bar (max, wrong, right). A value that is
        // not numeric throws NumberFormatException during binding.
        mainSpringProgressView.setMaxErrRightCount(Float.parseFloat(o.getTotal()), Float.parseFloat(o.getError_count()), Float.parseFloat(o.getRight_count()));
        mainSpringProgressView.invalidate();
        /***
         * 折叠布局的ListView
         * */
        childListView.setAdapter(new CommAdapter<ChapterNewBean.DataBean.ChildrenBean>(o.getChildren(), mContext, R.layout.layout_questionlist_child_provider) {
            // Binds one child chapter row. The parameter o shadows the outer group, so the context
            // is reached through the outer instance. Unlike the group row, progress here depends
            // only on total, not on permission.
            @Override
            protected void convert(ViewHolder holder, ChapterNewBean.DataBean.ChildrenBean o, int position) {
                TextView questionTitle = holder.getView(R.id.questionchildtitle);
                TextView mainNum = holder.getView(R.id.childprocessnum);
                SpringProgressView childSpringProgressView = holder.getView(R.id.spring_child_progress_view);
                LinearLayout progressLayout = holder.getView(R.id.llay_progress_view);
                ImageView rightImageView = holder.getView(R.id.indicatorbottom);
                // Same empty rule as the group row: a total of "0" greys the title and hides the
                // progress bar and indicator.
                if (TextUtils.equals(o.getTotal(), "0")) {
                    questionTitle.setTextColor(QuestionListDataProvider.this.mContext.getResources().getColor(R.color.gray_light));
                    progressLayout.setVisibility(View.GONE);
                    rightImageView.setVisibility(View.GONE);
                } else {
                    questionTitle.setTextColor(QuestionListDataProvider.this.mContext.getResources().getColor(R.color.font_back));
                    progressLayout.setVisibility(View.VISIBLE);
                    rightImageView.setVisibility(View.VISIBLE);
                }
                questionTitle.setText(o.getTitle());
                mainNum.setText(o.getDone() + "/" + o.getTotal());
                // Uses the same float parsing as the group bar, so a child's counts must also be
                // numeric strings.
                childSpringProgressView.setMaxErrRightCount(Float.parseFloat(o.getTotal()), Float.parseFloat(o.getError_count()), Float.parseFloat(o.getRight_count()));
                childSpringProgressView.invalidate();
            }
        });
        // Index i addresses o.getChildren(), the same list backing the child adapter. The shared
        // fields are set before the request so they are ready when the activity is launched after
        // the answer step.
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (TextUtils.equals(o.getChildren().get(i).getTotal(), "0")) {
                    ToastUtil.toastShortMessage("此章节下无真题！");
                } else {
                    chapterId = o.getChildren().get(i).getChapter_id();
                    subName = o.getTitle();
                    childName = o.getChildren().get(i).getTitle();
                    subjectId = o.getChapter_id();
                    // The parent group's title is passed as the year, so in year mode the group
                    // title itself is the year parameter.
                    getQuestionData(o.getChildren().get(i).getModul(), o.getTitle());
                }
            }
        }
        );
    }


    /***
     * 点击之后获取题目数据
     * */
    public void getQuestionData(String modul, String year) {
        // Builds the question request. In chapter mode it posts chapter_id; otherwise it posts
        // modul and year. Both modes ask for type "all". Because of string concatenation, a null
        // chapterId would be sent as the text "null".
        HttpParams mHttpParams = new HttpParams();
        String url;
        if ("0".equals(qbType)) {
            mHttpParams.put("chapter_id", "" + chapterId);
            mHttpParams.put("type", "all");
            url = "http://nurse.example//question/main/getQuestion";
        } else {
            mHttpParams.put("modul", modul);
            mHttpParams.put("type", "all");
            mHttpParams.put("year", year);
            url = "http://nurse.example//question/main/getYearsQuestion";
        }
        // The request runs on the IO scheduler and its results arrive on the main thread. Loading
        // is shown on subscribe and is dismissed here only on failure; on success, the answer
        // request dismisses it.
        HttpManagerService.request(mContext,
                HttpMethod.POST,
                url,
                String.class,
                mHttpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable deviceDisposable) throws Exception {
                        activity.showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        // Success requires code "200" and a non-empty list decoded from the
                        // DES-encoded data field. Any other outcome, including a parse exception,
                        // falls through to dismiss loading and show the load-failure toast.
                        String message = value;
                        try {
                            JSONObject json = new JSONObject(message);
                            String rcode = json.optString("code");
                            if (rcode.equals("200")) {
                                mQuestionBean = new QuestionBean();
                                // The data field is decrypted with DesUtil before parsing; the
                                // result is expected to be a JSON array of questions.
                                String mQuestionData = DesUtil.decode("DES_KEY_PLACEHOLDER", new JSONObject(message).optString("data"));
                                // Building a JSONArray fails with an exception if the decrypted
                                // text is not an array. That sends control to the catch block and
                                // the failure toast.
                                JSONArray mJsonArrayQuestion = new JSONArray(mQuestionData);
                                List<QuestionBean.DataBean> mListData = new ArrayList<>();
                                Gson mGson = new Gson();
                                // Gson maps the same decrypted text onto QuestionBean.DataBean
                                // items; a TypeToken is needed to keep the list element type.
                                mListData = mGson.fromJson(mQuestionData, new TypeToken<List<QuestionBean.DataBean>>() {
                                }.getType());
                                if (mListData != null && mListData.size() > 0) {
                                    mQuestionBean.setData(mListData);
                                    // The return skips the failure path, so loading stays visible
                                    // until the answer request finishes.
                                    getAnsQuestionData(modul, year);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.dismissLoading();
                        ToastUtil.toastShortMessage("加载失败");
                    }

                    // A transport error only dismisses loading; no toast is shown.
                    @Override
                    public void onError(Throwable t) {
                        activity.dismissLoading();

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /***
     * 获取用户的做题记录
     * */
    public void getAnsQuestionData(String modul, String year) {
        // Uses the same mode split as getQuestionData, without the type parameter, so the answer
        // record covers the same chapter or modul/year.
        HttpParams mHttpParams = new HttpParams();
        if ("0".equals(qbType)) {
            mHttpParams.put("chapter_id", "" + chapterId);
        } else {
            mHttpParams.put("modul", modul);
            mHttpParams.put("year", year);
        }
        HttpManagerService.request(mContext,
                HttpMethod.POST,
                "http://nurse.example//question/main/getUserAnswer",
                QuestionAnswerBean.class,
                mHttpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable deviceDisposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QuestionAnswerBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(QuestionAnswerBean value) {
                        QuestionAnswerBean mQuestionAnswerBean = value;
                        // Each answer is matched to questions by question_id through nested loops,
                        // so the cost is answers times questions. An answer with no matching
                        // question is ignored.
                        if (mQuestionAnswerBean.getCode().equals("200")) {
                            if (mQuestionAnswerBean.getData() != null && mQuestionAnswerBean.getData().size() > 0) {
                                for (int a = 0; a < mQuestionAnswerBean.getData().size(); a++) {
                                    for (int s = 0; s < mQuestionBean.getData().size(); s++) {
                                        if (mQuestionBean.getData().get(s).getQuestion_id().equals(mQuestionAnswerBean.getData().get(a).getQuestion_id())) {
                                            // mDoNormal becomes 1 only when there is a non-empty
                                            // answer and re_do is "0". Entries that are empty or
                                            // marked for redo leave it unchanged.
                                            if (!TextUtils.isEmpty(mQuestionAnswerBean.getData().get(a).getAnswer()) && mQuestionAnswerBean.getData().get(a).getRe_do().equals("0")) {
                                                //作出过题目的全部赋予mDoNormal=1这个状态
                                                mQuestionBean.getData().get(s).setmDoNormal(1);
                                            }
                                            // re_do "0" counts the question as answered. Other
                                            // re_do values leave the question with its loaded
                                            // defaults.
                                            if (mQuestionAnswerBean.getData().get(a).getRe_do().equals("0")) {//表示做了
                                                // Types "3" and "4" carry minor topics. Their answer
                                                // string doubles as the right/wrong flag; for
                                                // example, "1" gives isRight 1, while text that is
                                                // not numeric falls back to 0.
                                                if (mQuestionBean.getData().get(s).getType().equals("3") || mQuestionBean.getData().get(s).getType().equals("4")) {
                                                    mQuestionBean.getData().get(s).setOwnerAnswer(mQuestionAnswerBean.getData().get(a).getAnswer());
                                                    try {
                                                        mQuestionBean.getData().get(s).setIsRight(Integer.parseInt(mQuestionAnswerBean.getData().get(a).getAnswer()));
                                                    } catch (Exception e) {
                                                        //如果没有是否正确的标识那么就是真题中的默认值
                                                        mQuestionBean.getData().get(s).setIsRight(0);
                                                    }
                                                    // Each answered topic is matched by id to a
                                                    // minor_topic. Its answer text, answer images,
                                                    // is_right and is_answer are copied onto that
                                                    // sub-item.
                                                    if (mQuestionAnswerBean.getData().get(a).getTopics() != null && mQuestionAnswerBean.getData().get(a).getTopics().size() > 0) {
                                                        for (int p = 0; p < mQuestionAnswerBean.getData().get(a).getTopics().size(); p++) {
                                                            for (int mnn = 0; mnn < mQuestionBean.getData().get(s).getMinor_topic().size(); mnn++) {
                                                                if (mQuestionBean.getData().get(s).getMinor_topic().get(mnn).getId().equals(mQuestionAnswerBean.getData().get(a).getTopics().get(p).getTopic_id())) {
                                                                    mQuestionBean.getData().get(s).getMinor_topic().get(mnn).setContent(mQuestionAnswerBean.getData().get(a).getTopics().get(p).getAnswer());
                                                                    //大题放答案图片
                                                                    mQuestionBean.getData().get(s).getMinor_topic().get(mnn).setImgs(mQuestionAnswerBean.getData().get(a).getTopics().get(p).getAnswer_img());
                                                                    mQuestionBean.getData().get(s).getMinor_topic().get(mnn).setIsRight(mQuestionAnswerBean.getData().get(a).getTopics().get(p).getIs_right());
                                                                    mQuestionBean.getData().get(s).getMinor_topic().get(mnn).setIs_answer(mQuestionAnswerBean.getData().get(a).getTopics().get(p).getIs_answer());
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {//表示非大题
                                                    // Other types are marked as done, and correctness
                                                    // comes from comparing the correct and given answers
                                                    // with commas removed. "A,B" and "AB" match, but
                                                    // "B,A" and "AB" do not, because order still counts.
                                                    mQuestionBean.getData().get(s).setIsdoType(1);
                                                    mQuestionBean.getData().get(s).setOwnerAnswer(mQuestionAnswerBean.getData().get(a).getAnswer());
                                                    if (mQuestionBean.getData().get(s).getAnswer().replaceAll(",", "").equals(mQuestionAnswerBean.getData().get(a).getAnswer().replaceAll(",", ""))) {
                                                        mQuestionBean.getData().get(s).setIsRight(1);
                                                    } else {
                                                        mQuestionBean.getData().get(s).setIsRight(0);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Serialized even when no answers were merged. The full question list
                            // reaches the next screen through this App static field, not through
                            // the intent.
                            App.mQuestionInfoData = new Gson().toJson(mQuestionBean.getData()).toString();
                            // Login is checked again before launching, and the extras replay the
                            // fields captured at child-tap time.
                            if (CommonUtil.isLoginUser((Activity) mContext)) {
                                Intent intent = new Intent(mContext, QuestionListActivity.class);
                                intent.putExtra("subName", "" + subName);
                                intent.putExtra("childName", "" + childName);
                                intent.putExtra("subject_id", "" + subjectId);
                                intent.putExtra("chapter_id", "" + chapterId);
                                intent.putExtra("type", "all");
                                intent.putExtra("qbType", qbType);
                                // The modul extra is added only when qbType is exactly "1".
                                if ("1".equals(qbType)) {
                                    intent.putExtra("modul", modul);
                                }
                                mContext.startActivity(intent);
                            }
                        }
                    }

                    // If the answer record fails, the questions are still handed over without
                    // answer state, so the user can still open the chapter.
                    @Override
                    public void onError(Throwable t) {
                        activity.dismissLoading();
                        App.mQuestionInfoData = new Gson().toJson(mQuestionBean.getData()).toString();
                        if (CommonUtil.isLoginUser((Activity) mContext)) {
                            Intent intent = new Intent(mContext, QuestionListActivity.class);
                            intent.putExtra("subName", "" + subName);
                            intent.putExtra("childName", "" + childName);
                            intent.putExtra("subject_id", "" + subjectId);
                            intent.putExtra("chapter_id", "" + chapterId);
                            intent.putExtra("type", "all");
                            intent.putExtra("qbType", qbType);
                            if ("1".equals(qbType)) {
                                intent.putExtra("modul", modul);
                            }
                            mContext.startActivity(intent);
                        }
                    }

                    // Ends the loading shown in getQuestionData, after onNext has already started
                    // the activity.
                    @Override
                    public void onComplete() {
                        activity.dismissLoading();
                    }
                });
    }

    /***
     * 获取分享的网络数据
     * */
    public void getShareData(String id, ChapterNewBean.DataBean bean) {
        // Looks up the activity tied to a locked group by activity_id with a GET. The response
        // decides between unlocking, sharing, an activity popup or a poster page.
        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("activity_id", id);
        HttpManagerService.request(mContext,
                HttpMethod.GET,
                HttpManageApi.mlistAndUserPermission,
                ActivityBean.class,
                mHttpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable deviceDisposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ActivityBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ActivityBean value) {
                        // pass "1" means the user already qualifies. The row is unlocked locally
                        // and the list redrawn, with no further dialog.
                        if (value.getCode().equals("200")) {
                            if (TextUtils.equals(value.getData().getPass(), "1")) {
                                bean.setPermision(1);
                                adapter.notifyDataSetChanged();
                            } else {
                                //1为显示分享  0不显示分享
                                if (value.getData().getShare().equals("1")) {
                                    // The share box is built for the server's share_type and shown
                                    // before its listener is attached; the listener fires when the
                                    // user chooses to share.
                                    ShareBoxPopWindow mShareBoxPopWindow = new ShareBoxPopWindow(mContext, value.getData().getShare_info().getShare_type());
                                    new XPopup.Builder(mContext).moveUpToKeyboard(false)
                                            .asCustom(mShareBoxPopWindow)
                                            .show();
                                    mShareBoxPopWindow.setmShareListener(new ShareBoxPopWindow.ShareListener() {
                                        @Override
                                        public void mShareDataListener() {
                                            //邀请好友拼团类型
                                            if (4 == value.getData().getShare_info().getShare_type()) {
                                                // Share type 4 records the share through
                                                // mPutShareData and unlocks the row at once, without
                                                // waiting for any external share result.
                                                CommonUtil.mPutShareData((Activity) mContext, id);
                                                ToastUtil.toastShortMessage("分享成功");
                                                bean.setPermision(1);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                //正常分享
                                                CommonUtil.mShareData((Activity) mContext, id, value.getData().getShare_info(),    //分享对象
                                                        new UMShareListenerIml() {
                                                            // For normal shares, the row is unlocked only when
                                                            // the share reports a result. Errors and
                                                            // cancellations only toast, so the row stays locked.
                                                            @Override
                                                            public void onResult(SHARE_MEDIA platform) {
                                                                ToastUtil.toastShortMessage("分享成功");
                                                                bean.setPermision(1);
                                                                adapter.notifyDataSetChanged();
                                                            }

                                                            @Override
                                                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                                                ToastUtil.toastShortMessage("分享失败");
                                                            }

                                                            @Override
                                                            public void onCancel(SHARE_MEDIA platform) {
                                                                ToastUtil.toastShortMessage("用户取消分享");
                                                            }

                                                            @Override
                                                            public void onStart(SHARE_MEDIA platform) {
                                                            }
                                                        }
                                                );
                                            }
                                        }
                                    });

                                } else {
                                    // With no share offered, join_us and buy_it both "1" open the
                                    // activity popup. join_us "1" with buy_it "0" opens the poster
                                    // page in WebLongSaveActivity. Other combinations show
                                    // nothing.
                                    if (TextUtils.equals(value.getData().getJoin_us(), "1") && TextUtils.equals(value.getData().getBuy_it(), "1")) {
                                        getScoreNewData(value.getData());
                                    } else {
                                        if (TextUtils.equals(value.getData().getJoin_us(), "1") && TextUtils.equals(value.getData().getBuy_it(), "0")) {
                                            Intent intent = new Intent(mContext, WebLongSaveActivity.class);
                                            intent.putExtra("title", "" + value.getData().getName());
                                            intent.putExtra("web_url", "" + value.getData().getPoster_html());
                                            mContext.startActivity(intent);
                                        }
                                        //表示没有人参与,也不参与
                                        if (TextUtils.equals(value.getData().getJoin_us(), "0")) {
                                            TextUtils.equals(value.getData().getBuy_it(), "1");
                                        }
                                    }
                                }
                            }
                        } else {
                            // Any code other than "200" gives the load-failure toast, and the row
                            // stays locked.
                            ToastUtil.toastShortMessage("加载失败");
                        }
                    }

                    // Transport errors are silent here, since this request never showed a loading
                    // indicator.
                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /***
     * 显示活动对话框
     * */
    public void getScoreNewData(ActivityBean.DataBean bean) {
        // Shows the activity dialog built from the returned activity data, with keyboard shifting
        // turned off.
        AvtivityPopWindow mActivityPopWindow = new AvtivityPopWindow(mContext, bean);
        new XPopup.Builder(mContext)
                .moveUpToKeyboard(false)
                .asCustom(mActivityPopWindow)
                .show();
    }


    /***
     * 折叠箭头旋转180度
     * */
    private void doArrowAnim(View view, boolean is) {
        // Animates the indicator's rotation between fixed values rather than from its current
        // angle. Opening turns 0 to 180. Closing starts at -180, which looks the same as 180, and
        // returns to 0. A bind with false therefore still plays a half-turn even when the arrow is
        // already at rest.
        ObjectAnimator anim;
        if (is) {
            anim = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f);
        } else {
            anim = ObjectAnimator.ofFloat(view, "rotation", -180f, 0f);
        }
        anim.start();
    }


}
