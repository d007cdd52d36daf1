/*
 * Binds one chapter row in a multi-type RecyclerView. The row is a header that expands an
 * ExpandableLayout holding a nested list of child sections, and its count label is worded by the
 * type mode. Tapping a child with a nonzero total stores its ids and titles in fields and calls
 * getQuestionData. That call decodes the question list into mQuestionBean and, only when the list
 * is non-empty, calls getAnsQuestionData. The second call merges the user's earlier answers into
 * the questions, stores them as JSON in App.mQuestionInfoData and opens QuestionListActivity for a
 * logged-in user, even when that request fails. Both requests read the same fields, so a second
 * tap before the chain ends overwrites them.
 */
package com.mivebex.nurse.provider;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.QuestionListActivity;
import com.mivebex.nurse.bean.ChapterNewBean;
import com.mivebex.nurse.bean.QuestionAnswerBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.DesUtil;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.expandablelayout.ExpandableLayout;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;
import com.mivebex.nurse.widget.NestedListView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class WNCQuestionProvider extends BaseViewProvider<ChapterNewBean.DataBean> {
    /**
     * Id of the tapped child section; sent as chapter_id in practice mode and passed on as an
     * extra.
     */
    private String chapterId;
    /**
     * Parent row title, passed to the next screen as subName.
     */
    private String subName;
    /**
     * Tapped child title, passed to the next screen as childName.
     */
    private String childName;
    /**
     * Parent chapter id, passed on as subject_id.
     */
    private String subjectId;
    //0是练习，1是卷子
    private String qbType = "0";
    /**
     * Null until a question list loads and is non-empty. getQuestionData creates it on each load,
     * then getAnsQuestionData edits it in place.
     */
    private QuestionBean mQuestionBean;
    /**
     * Picks the count label wording in onBindView and is sent as the type parameter when questions
     * are fetched.
     */
    private String type;
    /**
     * The enclosing list, scrolled so a row stays visible while it expands.
     */
    private RecyclerView mRecycleView;

    /**
     * The qbType given here replaces the default "0". Any value other than "0", null included,
     * selects the year-based requests in getQuestionData.
     */
    public WNCQuestionProvider(@NonNull Context context, RecyclerView mRecycleView, String type, String qbType) {
        super(context, R.layout.layout_wncquestion_provider);
        this.mRecycleView = mRecycleView;
        this.type = type;
        this.qbType = qbType;
    }

    @Override
    public void onBindView(final RecyclerViewHolder holder, final ChapterNewBean.DataBean bean, int position) {
        final TextView title = holder.get(R.id.questiontitle);
        final TextView num = holder.get(R.id.main_groups_tv_num);
        final RelativeLayout groupView = holder.get(R.id.groupview);
        final ImageView indicatorbottom = holder.get(R.id.indicatorbottom);
        final ExpandableLayout mExpandable = holder.get(R.id.expandable_layout);
        // An overshoot interpolator makes the expand and collapse animation go slightly past its
        // end before settling.
        mExpandable.setInterpolator(new OvershootInterpolator());
        mExpandable.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                // state 2: the layout is expanding
                if (state == 2) {
                    // Reads the adapter position when the callback fires rather than the bind
                    // position, which may be stale once the holder is recycled.
                    mRecycleView.smoothScrollToPosition(holder.getAdapterPosition());
                }
            }
        });
        // Each bind resets the row to collapsed with itemClick 0, and the arrow is reset below to
        // match. A recycled holder therefore never keeps another chapter's expanded state.
        mExpandable.setExpanded(false, true);
        bean.setItemClick(0);
        final NestedListView mList = holder.get(R.id.childListview);
        doArrowAnim(indicatorbottom, false);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // itemClick on the bean is the toggle flag: 0 is collapsed and 1 is expanded. Each
                // tap flips the flag, the layout and the arrow together.
                if (bean.getItemClick() == 0) {
                    bean.setItemClick(1);
                    mExpandable.expand();
                    doArrowAnim(indicatorbottom, true);
                } else {
                    bean.setItemClick(0);
                    mExpandable.collapse();
                    doArrowAnim(indicatorbottom, false);
                }
            }
        });
        title.setText(bean.getTitle());
        // The label is worded by mode; for example, type "error" with total 5 shows 错5题. A type
        // not listed here leaves num's text as it was.
        if (type.equals("error")) {
            num.setText("错" + bean.getTotal() + "题");
        } else if (type.equals("collection")) {
            num.setText("收藏" + bean.getTotal() + "题");
        } else if (type.equals("comment")) {
            num.setText(bean.getTotal() + "条评论");
        } else if (type.equals("praise")) {
            num.setText(bean.getTotal() + "条点赞");
        } else if (type.equals("note")) {
            num.setText(bean.getTotal() + "条笔记");
        }
        // A new adapter over this row's children is built on every bind.
        CommAdapter<ChapterNewBean.DataBean.ChildrenBean> wncqAdapter = new CommAdapter<ChapterNewBean.DataBean.ChildrenBean>(bean.getChildren(), mContext, R.layout.layout_wncq_provider) {
            @Override
            protected void convert(ViewHolder helper, ChapterNewBean.DataBean.ChildrenBean item, int position) {
                final TextView typeName = helper.getView(R.id.questionchildtitle);
                final TextView typeNum = helper.getView(R.id.childprocessnum);
                typeName.setText(item.getTitle());
                // The child total is a string, shown as is and compared as text in the click
                // handler.
                typeNum.setText(item.getTotal());
            }

        };

        mList.setAdapter(wncqAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The comparison is exact text, so only "0" shows the no-questions toast and skips
                // loading.
                if (TextUtils.equals(bean.getChildren().get(position).getTotal(), "0")) {
                    ToastUtil.toastShortMessage("此章节下无真题！");
                } else {
                    // These fields are read later, in getAnsQuestionData, when the intent extras
                    // are built.
                    chapterId = bean.getChildren().get(position).getChapter_id();
                    subName = bean.getTitle();
                    childName = bean.getChildren().get(position).getTitle();
                    subjectId = bean.getChapter_id();
                    // The parent title is passed along; in paper mode it is sent as the year
                    // parameter.
                    getQuestionData(bean.getChildren().get(position).getModul(), bean.getTitle());
                }
            }
        });
    }

    /**
     * Expanding rotates the arrow from 0 to 180 degrees. Collapsing starts from -180, which looks
     * the same as 180, and turns back to 0, so the arrow seems to keep turning in one direction.
     */
    private void doArrowAnim(View target, boolean isExpanding) {
        ObjectAnimator anim;
        if (isExpanding) {
            anim = ObjectAnimator.ofFloat(target, "rotation", 0f, 180f);
        } else {
            anim = ObjectAnimator.ofFloat(target, "rotation", -180f, 0f);
        }
        anim.start();
    }

    /**
     * In practice mode ("0") it sends chapter_id and type. Otherwise it sends modul, type and year
     * set to the parent title. The "" + prefix turns a null into the text "null".
     */
    public void getQuestionData(final String modul, final String title) {
        HttpParams params = new HttpParams();
        String url;
        if ("0".equals(qbType)) {
            params.put("chapter_id", "" + chapterId, new boolean[0]);
            params.put("type", "" + type, new boolean[0]);
            url = "http://api.example//question/main/getQuestion";
        } else {
            params.put("modul", modul, new boolean[0]);
            params.put("type", "" + type, new boolean[0]);
            params.put("year", title, new boolean[0]);
            url = "http://api.example//question/main/getYearsQuestion";
        }

        // The request runs on the io scheduler and its result arrives on the main thread, so the
        // toasts and later UI work run on the UI thread.
        HttpManagerService.request(mContext, HttpMethod.POST, url, String.class, params)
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
                    public void onNext(String s) {
                        try {
                            // Only the code "200" goes on. Any other code ends the chain with no
                            // message.
                            if (new JSONObject(s).optString("code").equals("200")) {

                                mQuestionBean = new QuestionBean();

                                // the question list arrives DES-encrypted
                                String ss = DesUtil.decode("DES_KEY_PLACEHOLDER", new JSONObject(s).optString("data"));

                                List<QuestionBean.DataBean> qList = new ArrayList<>();
                                // Gson parses the decoded text into the typed list, replacing the
                                // empty ArrayList above.
                                qList = new Gson().fromJson(ss, new TypeToken<List<QuestionBean.DataBean>>() {
                                }.getType());
                                // A null or empty list stops here: no answer request is made and
                                // no screen opens.
                                if (qList != null && qList.size() > 0) {
                                    mQuestionBean.setData(qList);
                                    getAnsQuestionData(modul, title);
                                }
                            }
                        } catch (Exception e) {
                            // A failure in JSON parsing, decoding or Gson shows the generic
                            // load-failed toast.
                            ToastUtil.toastShortMessage("加载失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastShortMessage("加载失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Needs mQuestionBean filled by getQuestionData. It sends chapter_id in practice mode, or
     * modul and year otherwise, and never the type.
     */
    public void getAnsQuestionData(final String modul, String title) {
        HttpParams params = new HttpParams();
        if ("0".equals(qbType)) {
            params.put("chapter_id", "" + chapterId, new boolean[0]);
        } else {
            params.put("modul", modul, new boolean[0]);
            params.put("year", title, new boolean[0]);
        }

        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//question/main/getUserAnswer", QuestionAnswerBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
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
                        // A non-200 code does nothing, so the question screen does not open.
                        if (bean.getCode().equals("200")) {
                            if (bean.getData() != null && bean.getData().size() > 0) {
                                // Each returned answer is matched to questions by question_id
                                // through a full nested scan.
                                for (int i = 0; i < bean.getData().size(); i++) {
                                    for (int j = 0; j < mQuestionBean.getData().size(); j++) {
                                        if (mQuestionBean.getData().get(j).getQuestion_id().equals(bean.getData().get(i).getQuestion_id())) {
                                            // A match marks the question as done, whatever its
                                            // re_do value.
                                            mQuestionBean.getData().get(j).setmDoNormal(1);
                                            // The answer is copied in only when re_do is "0".
                                            // Other values leave only the done mark.
                                            if (bean.getData().get(i).getRe_do().equals("0")) {
                                                // For types "3" and "4", the answer string itself is
                                                // parsed as the correctness value. For example, "1"
                                                // gives isRight 1, and text that is not a number
                                                // falls back to 0.
                                                if (mQuestionBean.getData().get(j).getType().equals("3") || mQuestionBean.getData().get(j).getType().equals("4")) {
                                                    mQuestionBean.getData().get(j).setOwnerAnswer(bean.getData().get(i).getAnswer());
                                                    try {
                                                        mQuestionBean.getData().get(j).setIsRight(Integer.parseInt(bean.getData().get(i).getAnswer()));
                                                    } catch (Exception e) {
                                                        mQuestionBean.getData().get(j).setIsRight(0);
                                                    }
                                                    // Sub-topic answers are matched to minor topics by
                                                    // id. Each match copies the answer text, images,
                                                    // correctness and is_answer.
                                                    if (bean.getData().get(i).getTopics() != null && bean.getData().get(i).getTopics().size() > 0) {
                                                        for (int k = 0; k < bean.getData().get(i).getTopics().size(); k++) {
                                                            for (int l = 0; l < mQuestionBean.getData().get(j).getMinor_topic().size(); l++) {
                                                                if (mQuestionBean.getData().get(j).getMinor_topic().get(l).getId().equals(bean.getData().get(i).getTopics().get(k).getTopic_id())) {
                                                                    mQuestionBean.getData().get(j).getMinor_topic().get(l).setContent(bean.getData().get(i).getTopics().get(k).getAnswer());
                                                                    mQuestionBean.getData().get(j).getMinor_topic().get(l).setImgs(bean.getData().get(i).getTopics().get(k).getAnswer_img());
                                                                    mQuestionBean.getData().get(j).getMinor_topic().get(l).setIsRight(bean.getData().get(i).getTopics().get(k).getIs_right());
                                                                    mQuestionBean.getData().get(j).getMinor_topic().get(l).setIs_answer(bean.getData().get(i).getTopics().get(k).getIs_answer());
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // For other types, correctness compares the stored
                                                    // and given answers with commas removed. "A,B"
                                                    // against "AB" counts as right (1), but "B,A"
                                                    // against "A,B" does not, because the order still
                                                    // matters.
                                                    mQuestionBean.getData().get(j).setIsdoType(1);
                                                    mQuestionBean.getData().get(j).setOwnerAnswer(bean.getData().get(i).getAnswer());
                                                    if (mQuestionBean.getData().get(j).getAnswer().replaceAll(",", "").equals(bean.getData().get(i).getAnswer().replaceAll(",", ""))) {
                                                        mQuestionBean.getData().get(j).setIsRight(1);
                                                    } else {
                                                        mQuestionBean.getData().get(j).setIsRight(0);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The merged list is kept as JSON in a static field on App; the intent
                            // carries only ids, titles and modes.
                            App.mQuestionInfoData = new Gson().toJson(mQuestionBean.getData()).toString();
                            // The cast needs mContext to be an Activity. If the user is not logged
                            // in, no screen opens.
                            if (CommonUtil.isLoginUser((Activity) mContext)) {
                                Intent intent = new Intent(mContext, QuestionListActivity.class);
                                intent.putExtra("subName", "" + subName);
                                intent.putExtra("childName", "" + childName);
                                intent.putExtra("subject_id", "" + subjectId);
                                intent.putExtra("chapter_id", "" + chapterId);
                                intent.putExtra("type", type);
                                intent.putExtra("qbType", qbType);
                                // modul is added only in paper mode.
                                if ("1".equals(qbType)) {
                                    intent.putExtra("modul", modul);
                                }
                                mContext.startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the answer request fails, the screen still opens with the questions
                        // as loaded, without the user's answers merged in.
                        App.mQuestionInfoData = new Gson().toJson(mQuestionBean.getData()).toString();
                        if (CommonUtil.isLoginUser((Activity) mContext)) {
                            Intent intent = new Intent(mContext, QuestionListActivity.class);
                            intent.putExtra("subName", "" + subName);
                            intent.putExtra("childName", "" + childName);
                            intent.putExtra("subject_id", "" + subjectId);
                            intent.putExtra("chapter_id", "" + chapterId);
                            intent.putExtra("type", type);
                            intent.putExtra("qbType", qbType);
                            if ("1".equals(qbType)) {
                                intent.putExtra("modul", modul);
                            }
                            mContext.startActivity(intent);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Partial refreshes do nothing; all binding happens in onBindView.
     */
    @Override
    public void onBindRefreshView(RecyclerViewHolder holder, ChapterNewBean.DataBean item, int position) {

    }
}
