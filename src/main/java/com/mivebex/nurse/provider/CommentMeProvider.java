/*
 * Binds one "comments on me" row: title, an unread dot, time, source, the commenter's nickname in
 * color before the comment, and a link label that depends on module type. Clicking the card opens
 * CommentListActivity on that comment with tab flag 7. Clicking the link opens the post for module
 * "12". For module "1" it runs two requests in a fixed order: getQuestionData fetches and decrypts
 * the question into mQuestionBean, then getAnsQuestionData merges the user's earlier answers into
 * it. The merged list is then stored in App.mQuestionInfoData and SubQuestionMainActivity is
 * opened. The shared field mQuestionBean ties the two requests together, so the second must only
 * run after the first has filled it.
 */
package com.mivebex.nurse.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.webdemo.com.jimlib.takevideo.utils.LogUtils;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.SubQuestionMainActivity;
import com.mivebex.nurse.bean.CommentMeBean;
import com.mivebex.nurse.bean.QuestionAnswerBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.DesUtil;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentMeProvider extends BaseViewProvider<CommentMeBean.DataBean> {
    public CommentMeProvider(@NonNull Context context) {
        super(context, R.layout.layout_commentme_provider);
    }

    @Override public void onBindRefreshView(RecyclerViewHolder holder, CommentMeBean.DataBean data, int position) {
    }

    @Override
    public void onBindView(RecyclerViewHolder holder, final CommentMeBean.DataBean bean, int position) {
        TextView title = holder.get(R.id.title);
        TextView redyuan = holder.get(R.id.redyuan);
        TextView ctime = holder.get(R.id.ctime);
        TextView description = holder.get(R.id.description);
        TextView tofrom = holder.get(R.id.tofrom);
        TextView atMostlun = holder.get(R.id.atmostlun);
        CardView cardViewid = holder.get(R.id.cardviewid);
        title.setText(bean.getTitle());
        // "0" shows the unread dot and any other value hides it. getIs_read must be non-null.
        if(bean.getIs_read().equals("0")){//是否已读 0 未读 1 已读
            redyuan.setVisibility(View.VISIBLE);
        }else{
            redyuan.setVisibility(View.GONE);
        }
        ctime.setText(bean.getTimestr());
        tofrom.setText(bean.getTofrom());
        // Module "1" gets the label for viewing the original question; every other module gets the
        // label for viewing the post.
        atMostlun.setText(bean.getModule_type().equals("1")?"查看原题":"查看帖子");

        // The text is built as nickname, full-width colon, then content.
        SpannableStringBuilder tv_delete_style = new SpannableStringBuilder(""+bean.getNickname()+"："+bean.getContent() );
        ForegroundColorSpan blue_style = new ForegroundColorSpan(Color.parseColor("#3D619A"));
        // Only the nickname characters are colored. For the nickname "Amy", the span covers
        // indices 0 to 3 and leaves the colon and the content in the default color.
        tv_delete_style.setSpan(blue_style, 0, bean.getNickname().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        description.setText(tv_delete_style);
         atMostlun.setOnClickListener(new View.OnClickListener() {//查看原帖
             @Override public void onClick(View view) {
                 // Only modules "12" and "1" react. Any other module type shows the post label but
                 // does nothing on click.
                 if(bean.getModule_type().equals("12")){//交流
                     Intent intent = new Intent(mContext, CommentListActivity.class);
                     intent.putExtra("obj_id",""+bean.getObj_id());
                     intent.putExtra("module_type",bean.getModule_type());
                     intent.putExtra("flag", 2); //进来时默认的tab值
                     mContext.startActivity(intent);
                 }else if(bean.getModule_type().equals("1")){//题
                     // Starts the two-step question load; navigation happens only in the answer
                     // request's callbacks.
                     getQuestionData(bean.getObj_id());
                 }
             }
         });
        // The card opens one comment by its own id with flag 7, while the link above passes obj_id
        // with flag 2.
        cardViewid.setOnClickListener(new View.OnClickListener() {//评论弹框页面
            @Override public void onClick(View view) {
                Intent intent = new Intent(mContext, CommentListActivity.class);
                intent.putExtra("id",""+bean.getId());
                intent.putExtra("module_type",bean.getModule_type());
                intent.putExtra("flag", 7); //进来时默认的tab值
                mContext.startActivity(intent);
            }
        });
    }
    /**
     * One field for the whole provider, replaced on each question click. getAnsQuestionData reads
     * it, so it must be set first.
     */
    private QuestionBean mQuestionBean;
    /**
     * Fetches one question with type "all". On a "200" response, it decrypts the data field, wraps
     * the question in a one-element list on a new mQuestionBean and chains into
     * getAnsQuestionData.
     */
    public void getQuestionData(final String question_id) {
        HttpParams params = new HttpParams();
        params.put("question_id", question_id + "");
        params.put("type", "all");
        // The response is requested as a raw String because the data field is encrypted and must
        // be decoded before Gson can parse it.
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//question/main/getQuestion", String.class, params)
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
                    public void onNext(String responseBody) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(responseBody);
                            // The code is compared as a string. Any other code ends the flow
                            // silently, with no navigation.
                            if (jsonObject1.optString("code").equals("200")) {
                                mQuestionBean = new QuestionBean();
                                // The encrypted data field is decoded with DesUtil using a fixed
                                // key, then parsed as a single question object.
                                String data = DesUtil.decode("DES_KEY_PLACEHOLDER", new JSONObject(responseBody).optString("data"));
                                LogUtils.d("QuestionBean","" +data);
                                // The single question is wrapped in a list so that the merge loop
                                // and the serialized App.mQuestionInfoData use the list shape.
                                List<QuestionBean.DataBean> mlist = new ArrayList<>();
                                QuestionBean.DataBean dataBean = new Gson().fromJson(data, QuestionBean.DataBean.class);
                                mlist.add(dataBean);
                                if (mlist != null && mlist.size() > 0) {
                                    mQuestionBean.setData(mlist);
                                    //getQuestionAnswer
                                    getAnsQuestionData(question_id,dataBean.getSubject_name(),dataBean.getChapter_name());
                                }

                            }
                        } catch (Exception e) {
                            // Decode or parse failures are only logged, and the answer request
                            // never starts.
                            LogUtils.d("QuestionBean", "" + e);

                        }
                    }

                    // Network errors on the question request are ignored, so the tap produces
                    // nothing.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Fetches the user's saved answers for the question id held in russId and merges them into
     * mQuestionBean. On success or on error it then opens SubQuestionMainActivity with the subject
     * and chapter names.
     */
    public void getAnsQuestionData(final String russId,final String subject_name,final String chapter_name) {
        HttpParams params = new HttpParams();
        params.put("question_id", russId + "");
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
                    public void onNext(QuestionAnswerBean questionAnswerBean) {
                        // Only a "200" code merges and navigates. Other codes neither store data
                        // nor open the screen.
                        if (questionAnswerBean.getCode().equals("200")) {
                            if (questionAnswerBean.getData() != null && questionAnswerBean.getData().size() > 0) {
                                for (int j = 0; j < questionAnswerBean.getData().size(); j++) {
                                    // Answers are matched to questions by question_id. With the
                                    // single question loaded here, each answer hits at most one
                                    // entry.
                                    for (int i = 0; i < mQuestionBean.getData().size(); i++) {
                                        if (mQuestionBean.getData().get(i).getQuestion_id().equals(questionAnswerBean.getData().get(j).getQuestion_id())) {//同一道题

                                            // The normal-answer flag is set only when the answer
                                            // is non-empty and re_do is "0".
                                            if (!TextUtils.isEmpty(questionAnswerBean.getData().get(j).getAnswer()) && questionAnswerBean.getData().get(j).getRe_do().equals("0")) {
                                                mQuestionBean.getData().get(i).setmDoNormal(1);//正常答案是否已经保存数据库了，
                                            }
                                            // This unbraced if covers the whole following if/else,
                                            // so answers whose re_do is not "0" are not merged at
                                            // all.
                                            if (questionAnswerBean.getData().get(j).getRe_do().equals("0"))
                                                //答案是否已经保存数据库了  已经正常答题的情况下才进入此方法 走到这里，代表后面的已经答案已经保存数据了,就是原来已经答过的题也算
                                                if (!mQuestionBean.getData().get(i).getType().equals("3") && !mQuestionBean.getData().get(i).getType().equals("4")) {//单选和多选题
                                                    mQuestionBean.getData().get(i).setOwnerAnswer(questionAnswerBean.getData().get(j).getAnswer());//记录问题的个人答案
                                                    // Commas are removed before comparing, so "A,B"
                                                    // matches "AB" and gives isRight 1. Order still
                                                    // matters: "B,A" against "AB" gives 0.
                                                    if (mQuestionBean.getData().get(i).getAnswer().replaceAll(",", "").equals(questionAnswerBean.getData().get(j).getAnswer().replaceAll(",", ""))) {//答案正确
                                                        mQuestionBean.getData().get(i).setIsRight(1);
                                                    } else {
                                                        mQuestionBean.getData().get(i).setIsRight(0);//答案错误记录 0 1
                                                    }
                                                } else {//案例题

                                                    mQuestionBean.getData().get(i).setOwnerAnswer(questionAnswerBean.getData().get(j).getAnswer());//记录问题的个人答案

                                                    try {
                                                        // For case questions, the answer string itself is
                                                        // read as the right flag: "1" gives 1, and a
                                                        // non-numeric answer falls to the catch and gives 0.
                                                        mQuestionBean.getData().get(i).setIsRight(Integer.parseInt(questionAnswerBean.getData().get(j).getAnswer()));
                                                    }catch (Exception e){
                                                        mQuestionBean.getData().get(i).setIsRight(0);//答案错误记录 0 1
                                                    }


                                                    // Sub-topics are matched by id against the answer's
                                                    // topics, copying the text answer, images, right
                                                    // flag and is_answer. Unmatched sub-topics keep
                                                    // their values.
                                                    if (questionAnswerBean.getData().get(j).getTopics() != null && questionAnswerBean.getData().get(j).getTopics().size() > 0) {//真正重要的是子题目
                                                        for (int k = 0; k < questionAnswerBean.getData().get(j).getTopics().size(); k++) {//每个子题的循环
                                                            for (int h = 0; h < mQuestionBean.getData().get(i).getMinor_topic().size(); h++) {
                                                                if (mQuestionBean.getData().get(i).getMinor_topic().get(h).getId().equals(questionAnswerBean.getData().get(j).getTopics().get(k).getTopic_id())){//id相同
                                                                    mQuestionBean.getData().get(i).getMinor_topic().get(h).setContent(questionAnswerBean.getData().get(j).getTopics().get(k).getAnswer());//用户自己得到的答案
                                                                    mQuestionBean.getData().get(i).getMinor_topic().get(h).setImgs(questionAnswerBean.getData().get(j).getTopics().get(k).getAnswer_img());//用户自己得到的答案
                                                                    mQuestionBean.getData().get(i).getMinor_topic().get(h).setIsRight(questionAnswerBean.getData().get(j).getTopics().get(k).getIs_right());//答案是否正确
                                                                    mQuestionBean.getData().get(i).getMinor_topic().get(h).setIs_answer(questionAnswerBean.getData().get(j).getTopics().get(k).getIs_answer());//答案是否为空
                                                                }

                                                            }


                                                        }

                                                    }


                                                }
                                        }
                                    }
                                }
                            }
                            // The merged list is serialized into the static App.mQuestionInfoData
                            // before the activity starts. mCurrentItem 0 selects the first entry
                            // and type "commentme" marks the entry point.
                            App.mQuestionInfoData = new Gson().toJson(mQuestionBean.getData()).toString();
                            //到时点击查看几个item就好了
                            if (CommonUtil.isLoginUser((Activity) mContext)) {
                                Intent intent = new Intent(mContext, SubQuestionMainActivity.class);
                                intent.putExtra("subName", ""+subject_name);
                                intent.putExtra("childName", ""+chapter_name);
                                intent.putExtra("mCurrentItem", 0);
                                intent.putExtra("type","commentme");
                                mContext.startActivity(intent);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, the question is still stored without any merged answers and
                        // the same screen opens, so the user sees it unanswered.
                        App.mQuestionInfoData = new Gson().toJson(mQuestionBean.getData()).toString();
                        //到时点击查看几个item就好了
                        if (CommonUtil.isLoginUser((Activity) mContext)) {
                            Intent intent = new Intent(mContext, SubQuestionMainActivity.class);
                            intent.putExtra("subName", ""+subject_name);
                            intent.putExtra("childName", ""+chapter_name);
                            intent.putExtra("mCurrentItem", 0);
                            intent.putExtra("type","commentme");
                            mContext.startActivity(intent);
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
