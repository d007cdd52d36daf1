/*
 * Shows one exam's questions as swipeable pages, one fragment per question, and offers a
 * bottom-sheet answer grid, a score summary, a wrong-only filter and links to ranking and
 * score-statistics screens. Outside the mock-test entry, the question list is either copied from
 * App.questExamDataList or downloaded and DES-decoded, then merged with per-question statistics
 * (getStatsData) and with the user's stored answers (getBatchData) before mJumpData builds the
 * pages. Each step starts the next from its main-thread callback, so the order is always
 * questions, then stats, then answers, then pages. The three question lists, typePoition, position
 * and mAdapter are shared between the pager, the dialog and the EventBus handler.
 */
package com.mivebex.nurse.activity.questionsheet.estimater;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.questionsheet.estimater.adapter.QuestListAdapter;
import com.mivebex.nurse.activity.questionsheet.estimater.esbean.BatchDataBean;
import com.mivebex.nurse.activity.questionsheet.estimater.esbean.StatDataBean;
import com.mivebex.nurse.activity.questionsheet.estimater.fragment.SubjectQuestionFragment;
import com.mivebex.nurse.activity.questionsheet.estimater.fragment.SubjectiveFragment;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.DesUtil;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.widget.ViewPagerCompat;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SubQuestionMainActivity extends BaseActivity {
    private ImageView backview;
    private TextView title;
    private ViewPagerCompat questiondetails_viewPager;
    private BaseViewPagerAdapter mAdapters;

    /**
     * Index of the page last selected in the pager; mJumpData reopens at this index when it
     * rebuilds the pages, and the grid handler moves the pager directly.
     */
    private int position;
    /**
     * Grid adapter for the bottom-sheet answer list; it is only created inside showSelectPop, so
     * it is null until that dialog has been opened once.
     */
    private QuestListAdapter mAdapter;
    /**
     * Last response from the answer-record request, kept so onNext can read its code, data and
     * message.
     */
    private BatchDataBean mBatchDataBean;
    private StatDataBean mStatDataBean;

    /**
     * Master question list for the exam; the network responses write their results onto these same
     * question objects, and getscore and getScore read it.
     */
    private List<QuestionBean.DataBean> questBeans = new ArrayList<>();
    /**
     * Rebuilt by getscore on every call: cleared, then refilled with each question whose isRight
     * is not 1.
     */
    List<QuestionBean.DataBean> questBeansOPtion = new ArrayList<>();//只看错题集合
    /**
     * Holds a reference to questBeans or questBeansOPtion rather than a copy, so it always
     * reflects whichever list it was last pointed at.
     */
    List<QuestionBean.DataBean> questBeansshow = new ArrayList<>();//查看全部否则只看错题集合
    /**
     * Flipped by the seeWrong button and read again each time the dialog opens, so reopening the
     * sheet keeps the chosen filter.
     */
    private int typePoition = 1;  //1--->查看全部，0--->只看错题



    @Override
    public int getLayoutId() {
        return R.layout.activity_sub_question_main3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the "title" extra and chooses the data path: the mock-test entry shows
     * App.questExamList at once, and the other entries need the answer-record merge before any
     * page exists.
     */
    @Override
    public void initView() {
        backview =findViewById(R.id.backview);
        title =findViewById(R.id.title);
        questiondetails_viewPager =findViewById(R.id.questiondetails_viewPager);
        // getExtras() is dereferenced without a check, so this screen has to be started with an
        // extras bundle; the same holds for every later exam_id lookup.
        title.setText(getIntent().getExtras().getString("title"));

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        //是否为模拟考试入口进来的
        if (getIntent().getBooleanExtra("isTestEntrance",false)){
            // The questions are copied into questBeans, so clearing App.questExamList later does
            // not empty this screen; the Bean objects themselves are shared, not cloned.
            questBeans.clear();
            questBeans.addAll(App.questExamList);
            questBeansshow=questBeans;
            mJumpData();
        }else {
            if (App.questExamDataList!=null&&App.questExamDataList.size()>0){   //有数据无需去获取
                questBeans.clear();
                questBeans.addAll(App.questExamDataList);
                // Even with cached questions, the user's stored answers still have to be fetched
                // and merged before the pages are built.
                getBatchData();
            }else {
                // Starts the chain: question file, then statistics, then answer records, then
                // mJumpData.
                getQuestionData(); //获取题目数据
            }
        }



    }

    /**
     * Builds one pager page per entry of questBeansshow and installs a fresh adapter; with a null
     * or empty list nothing happens, and the previous pages stay on screen.
     */
    public void mJumpData(){
        List<BaseViewPagerAdapter.PagerInfo> pagerInfos = new ArrayList<>();
        if (questBeansshow!=null&&questBeansshow.size()>0){
            for (int i = 0; i <questBeansshow.size() ; i++) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("questionBean", questBeansshow.get(i));
                // String concatenation turns a missing exam_id into the text "null" instead of a
                // null value.
                bundle.putString("exam_id", ""+getIntent().getExtras().getString("exam_id"));
                // Every page gets the size of the list being shown, so in wrong-only mode the
                // total is the number of wrong questions.
                bundle.putString("total", ""+questBeansshow.size());
                bundle.putBoolean("isTestEntrance",getIntent().getBooleanExtra("isTestEntrance",false));
                // Questions whose type is "3" open in SubjectiveFragment; every other type opens
                // in SubjectQuestionFragment.
                pagerInfos.add(questBeansshow.get(i).getType().equals("3")? new BaseViewPagerAdapter.PagerInfo("填空题", SubjectiveFragment.class, bundle) : new BaseViewPagerAdapter.PagerInfo("真题", SubjectQuestionFragment.class, bundle));

            }
            // A new adapter replaces the old one on every call, which is how switching between all
            // and wrong-only questions refreshes the pages.
            mAdapters = new BaseViewPagerAdapter(mContext, getSupportFragmentManager(), pagerInfos);
            questiondetails_viewPager.setAdapter(mAdapters);
            // Keeps the last selected index; after switching lists, this index points into the new
            // list.
            questiondetails_viewPager.setCurrentItem(position);
            // Each call registers one more listener, and each of them only writes the selected
            // index into position.
            questiondetails_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int position) {
                    SubQuestionMainActivity.this.position=position;

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Posts exam_id to the batch-answer endpoint and copies each returned record onto the question
     * with the same question_id, including its sub-topic answers, images and scores, then shows
     * the pages.
     */
    public void getBatchData() {
        HttpParams mparams = new HttpParams();
        mparams.put("exam_id", getIntent().getExtras().getString("exam_id"));
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mgetBatchUrl, BatchDataBean.class,
                mparams).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BatchDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(BatchDataBean bean) {
                        mBatchDataBean = bean;
                        // Only a code of "200" leads to the merge and the pages; any other code
                        // shows the server message and leaves the pager empty.
                        if (mBatchDataBean.getCode().equals("200")) {
                            List<BatchDataBean.DataBean> databean = mBatchDataBean.getData();
                            // Nested scan over records × questions; a record whose question_id
                            // matches no question is ignored, and a repeated id is applied again,
                            // so the last match wins.
                            for (int i = 0; i < databean.size(); i++) {
                                for (int j = 0; j <questBeans.size() ; j++) {
                                    if (databean.get(i).getQuestion_id().equals(questBeans.get(j).getQuestion_id())){
                                            // An answer of "2" is stored as an empty own answer;
                                            // any other value is stored as the user's answer.
                                            // Apart from that, both branches merge the sub-topics
                                            // the same way.
                                            if (databean.get(i).getAnswer().equals("2")){
                                                questBeans.get(j).setIsRight(Integer.parseInt(databean.get(i).getIs_right()));
                                                questBeans.get(j).setOwnerAnswer("");
                                                // Sub-topics are matched by the question's
                                                // minor_topic id against the record's topic_id.
                                                if (databean.get(i).getTopic().size()>0){
                                                    for (int t = 0; t < databean.get(i).getTopic().size() ; t++) {
                                                        for (int tt = 0; tt <questBeans.get(j).getMinor_topic().size() ; tt++) {
                                                            if (questBeans.get(j).getMinor_topic().get(tt).getId().equals(databean.get(i).getTopic().get(t).getTopic_id())){
                                                                questBeans.get(j).getMinor_topic().get(tt).setImgs(databean.get(i).getTopic().get(t).getAnswer_img());
                                                                questBeans.get(j).getMinor_topic().get(tt).setContent(databean.get(i).getTopic().get(t).getAnswer());

                                                                // An empty score string becomes 0; otherwise the
                                                                // text is parsed as an int, for example "5" gives 5.
                                                                // The three flags below follow the same rule.
                                                                if (!TextUtils.isEmpty(databean.get(i).getTopic().get(t).getScore())){
                                                                    questBeans.get(j).getMinor_topic().get(tt).setScore(Integer.parseInt(databean.get(i).getTopic().get(t).getScore()));
                                                                }else {
                                                                    questBeans.get(j).getMinor_topic().get(tt).setScore(0);
                                                                }
                                                                if (!TextUtils.isEmpty(databean.get(i).getTopic().get(t).getIs_score())){
                                                                    questBeans.get(j).getMinor_topic().get(tt).setIs_score(Integer.parseInt(databean.get(i).getTopic().get(t).getIs_score()));
                                                                }else {
                                                                    questBeans.get(j).getMinor_topic().get(tt).setIs_score(0);
                                                                }
                                                                if (!TextUtils.isEmpty(databean.get(i).getTopic().get(t).getIs_answer())){
                                                                    questBeans.get(j).getMinor_topic().get(tt).setIs_answer(Integer.parseInt(databean.get(i).getTopic().get(t).getIs_answer()));
                                                                }else {
                                                                    questBeans.get(j).getMinor_topic().get(tt).setIs_answer(0);
                                                                }
                                                                if (!TextUtils.isEmpty(databean.get(i).getTopic().get(t).getIs_right())){
                                                                    questBeans.get(j).getMinor_topic().get(tt).setIsRight(Integer.parseInt(databean.get(i).getTopic().get(t).getIs_right()));
                                                                }else {
                                                                    questBeans.get(j).getMinor_topic().get(tt).setIsRight(0);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            }else {

                                                // Same merge as above, except that the own answer
                                                // keeps the value sent by the server.
                                                questBeans.get(j).setIsRight(Integer.parseInt(databean.get(i).getIs_right()));
                                                questBeans.get(j).setOwnerAnswer(databean.get(i).getAnswer());
                                                if (databean.get(i).getTopic().size()>0){
                                                    for (int t = 0; t < databean.get(i).getTopic().size() ; t++) {
                                                        for (int tt = 0; tt <questBeans.get(j).getMinor_topic().size() ; tt++) {
                                                            if (questBeans.get(j).getMinor_topic().get(tt).getId().equals(databean.get(i).getTopic().get(t).getTopic_id())){
                                                                questBeans.get(j).getMinor_topic().get(tt).setImgs(databean.get(i).getTopic().get(t).getAnswer_img());
                                                                questBeans.get(j).getMinor_topic().get(tt).setContent(databean.get(i).getTopic().get(t).getAnswer());
                                                                if (!TextUtils.isEmpty(databean.get(i).getTopic().get(t).getScore())){
                                                                    questBeans.get(j).getMinor_topic().get(tt).setScore(Integer.parseInt(databean.get(i).getTopic().get(t).getScore()));
                                                                }else {
                                                                    questBeans.get(j).getMinor_topic().get(tt).setScore(0);
                                                                }
                                                                if (!TextUtils.isEmpty(databean.get(i).getTopic().get(t).getIs_score())){
                                                                    questBeans.get(j).getMinor_topic().get(tt).setIs_score(Integer.parseInt(databean.get(i).getTopic().get(t).getIs_score()));
                                                                }else {
                                                                    questBeans.get(j).getMinor_topic().get(tt).setIs_score(0);
                                                                }
                                                                if (!TextUtils.isEmpty(databean.get(i).getTopic().get(t).getIs_answer())){
                                                                    questBeans.get(j).getMinor_topic().get(tt).setIs_answer(Integer.parseInt(databean.get(i).getTopic().get(t).getIs_answer()));
                                                                }else {
                                                                    questBeans.get(j).getMinor_topic().get(tt).setIs_answer(0);
                                                                }
                                                                if (!TextUtils.isEmpty(databean.get(i).getTopic().get(t).getIs_right())){
                                                                    questBeans.get(j).getMinor_topic().get(tt).setIsRight(Integer.parseInt(databean.get(i).getTopic().get(t).getIs_right()));
                                                                }else {
                                                                    questBeans.get(j).getMinor_topic().get(tt).setIsRight(0);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                    }
                                }
                            }
                            // After the merge, the all-questions list is what the pager shows.
                            questBeansshow = questBeans;
                            mJumpData();
                        } else {
                            ToastUtil.toastShortMessage(mBatchDataBean.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a request failure only the stack trace is printed, and no pages are
                        // built.
                        ThrowableExtension.printStackTrace(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
    //获取试卷题目数据
    private void getQuestionData() {
        HttpParams mparams = new HttpParams();
        // Downloads the question file from the URL passed as the "question_file" extra, as a raw
        // string; a GET with empty parameters.
        HttpManagerService.request(mContext, HttpMethod.GET,getIntent().getExtras().getString("question_file"), String.class,
                mparams).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() { //对观察者和被观察者建立订阅关系
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject jSONObject = new JSONObject(response);
                            // The JSON "data" field is DES-decoded with DesUtil before it is
                            // parsed as a question list.
                            String data = DesUtil.decode("DES_KEY_PLACEHOLDER", jSONObject.optString("data"));
                            Gson gson = new Gson();
                            // Replaces questBeans with the list that Gson returns, instead of
                            // filling the existing list.
                            questBeans = gson.fromJson(data, new TypeToken<List<QuestionBean.DataBean>>() {}.getType());
                            getStatsData();
                        } catch (Exception e) {
                            // Any parse or decode failure ends the chain here, so no statistics,
                            // answers or pages follow.
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                        // Network failures are reported to the user as well as logged.
                        ToastUtil.toastShortMessage("网络请求失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //获取其他统计的数据
    public void getStatsData() {
        // Posts exam_id to the statistics endpoint and copies the right, wrong and comment counts
        // onto the questions with the same question_id.
        HttpParams mparams = new HttpParams();
        mparams.put("exam_id", getIntent().getExtras().getString("exam_id"));
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mStatsUrl, StatDataBean.class,
                mparams).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(StatDataBean bean) {
                        try {
                            mStatDataBean = bean;
                            // With a code other than "200", the counts are skipped, but the answer
                            // records are still requested below.
                            if (mStatDataBean.getCode().equals("200")) {
                                List<StatDataBean.DataBean> databean = mStatDataBean.getData();
                                for (int i = 0; i < databean.size(); i++) {
                                    for (int j = 0; j <questBeans.size() ; j++) {
                                        if (databean.get(i).getQuestion_id().equals(questBeans.get(j).getQuestion_id())){
                                            questBeans.get(j).setRight_count(databean.get(i).getRight_count());
                                            questBeans.get(j).setWrong_count(databean.get(i).getWrong_count());
                                            questBeans.get(j).setComment_count(databean.get(i).getComment_count());
                                        }
                                    }
                                }
                           }
                           // Called for every response code, so the pages appear even without
                           // statistics.
                           getBatchData();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed statistics request also continues to the answer records, so
                        // statistics never stop the screen from loading.
                        getBatchData();
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * EventBus handler on the main thread; the three string commands open the ranking screen, the
     * answer-grid sheet or the score-statistics screen, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
            if (message.equals("relgufenpm")) {
                Intent intent = new Intent(this, RankingActivity.class);
                intent.putExtra("exam_id", ""+getIntent().getExtras().getString("exam_id"));
                intent.putExtra("title", getIntent().getExtras().getString("title"));
                startActivity(intent);
            }else if (message.equals("relgufenlb")){
                showSelectPop();
            }else if (message.equals("relgufentj")){
                getScore();
            }

    }

    /**
     * 得分统计
     */
    public void getScore() {

        // Replaces the shared App.questExamList with the current questions; initView reads that
        // list when a screen is opened with isTestEntrance.
        App.questExamList.clear();
        App.questExamList.addAll(questBeans);
        // flag becomes true when at least one question has type "3", and it is passed on as 1 or
        // 0.
        boolean flag=false;
        for (int i = 0; i <questBeans.size() ; i++) {
            if (questBeans.get(i).getType().equals("3")){
                flag=true;
            }
        }
        Intent intent = new Intent(mContext, StatisticalFractionActivity.class);
        intent.putExtra("title", getIntent().getExtras().getString("title"));
        intent.putExtra("exam_id", getIntent().getExtras().getString("exam_id"));
        intent.putExtra("flag",flag?1:0);
        startActivity(intent);
    }
    /**
     * 底部功能栏列表弹出
     */
    public void showSelectPop() {  //底部列表弹出
        // Opens a full-width dialog docked at the bottom, with the score summary, the filter
        // toggle and a grid of question numbers; tapping a cell jumps the pager to that question.
        final AlertDialog alertDialog = new AlertDialog.Builder(this,R.style.MyDialog).create();
        // The dialog is shown before its window attributes and content are set, so the window
        // already exists when getWindow() is called.
        alertDialog.show();
        // 获取对话框当前的参数
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) alertDialog.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕
        if (getIntent().getBooleanExtra("isTestEntrance",false)){
            // Integer division comes first: on a 1920 px screen this gives 1920/4=480, 480*2+100 =
            // 1060 px.
            p.height =(CommonUtil.getScreenHeight(mContext)/4)*2+100 ;
        }else {
            // On a 1920 px screen: 1920/5=384, 384*3+100 = 1252 px, which makes this sheet taller
            // than the mock-test one.
            p.height =(CommonUtil.getScreenHeight(mContext)/5)*3 +100;

        }
        alertDialog.getWindow().setAttributes(p);
        Window window = alertDialog.getWindow();
        alertDialog.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.layout_questlist_pop);
        window.setGravity(Gravity.BOTTOM);
         // These views come from layout_questlist_pop, which is set on the window above, so the
         // lookups have to come after setContentView.
         GridView gridView = alertDialog.findViewById(R.id.gridView1);

        final RelativeLayout allLayout  = alertDialog.findViewById(R.id.allview);
        RelativeLayout rel_da = alertDialog.findViewById(R.id.relda);
        RelativeLayout rel_jj = alertDialog.findViewById(R.id.reljj);
        // The answer row is always shown and the other row is always hidden in this sheet.
        rel_da.setVisibility(View.VISIBLE);
        rel_jj.setVisibility(View.GONE);
        LinearLayout linearLayout = alertDialog.findViewById(R.id.linview);
        final TextView scoreText = alertDialog.findViewById(R.id.scoreStr);
        final TextView rightText = alertDialog.findViewById(R.id.rightNum);
        final TextView wrongText = alertDialog.findViewById(R.id.wrongNum);

        final  TextView seeWrong  = alertDialog.findViewById(R.id.seeWrong);
        linearLayout.setBackgroundResource(R.drawable.shape_round_top);
        if (questBeans!=null) {
            // getscore runs three times here; each run clears and rebuilds questBeansOPtion, so
            // the wrong-only list is current when the toggle is used.
            scoreText.setText(getscore()[0]+"分");
            rightText.setText(getscore()[1]);
            wrongText.setText(getscore()[2]);
            //底部弹出列表，查看错题
                seeWrong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // In mode 1 (all questions), a tap switches to the wrong questions; in
                        // mode 0, it switches back. The grid and the pages are refreshed together
                        // so their indices keep matching.
                        if (typePoition==1){

                            // questBeansshow now aliases questBeansOPtion, so the pages follow
                            // that list until the next toggle.
                            questBeansshow =questBeansOPtion;
                            mAdapter.updateData(questBeansOPtion);
                            // An empty wrong list leaves the previous pages in the pager, because
                            // mJumpData does nothing for an empty list.
                            mJumpData();
                            typePoition=0;
                            seeWrong.setText("查看全部");
                            seeWrong.setTextColor(mContext.getResources().getColor(R.color.gray_light));
                        }else {
                            questBeansshow = questBeans;
                            mAdapter.updateData(questBeansshow);
                            mJumpData();
                            typePoition=1;
                            seeWrong.setText("只看错题");
                            seeWrong.setTextColor(mContext.getResources().getColor(R.color.app_theme_red));

                        }



                    }
                });


        }
        // The grid starts with the list that matches the current mode, so a reopened sheet shows
        // the same filter as the pages.
        List<QuestionBean.DataBean> questionListBean = questBeans;
        //初始化底部列表
        if (typePoition==1){
            seeWrong.setText("只看错题");
            questionListBean = questBeans;
        }else {
            seeWrong.setText("查看全部");
            questionListBean = questBeansOPtion;
        }
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Each call makes a new adapter and stores it in mAdapter, and the toggle handler above
        // updates that adapter.
        mAdapter = new QuestListAdapter(mContext,questionListBean,mHandler,2);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int positions, long id) {
                // The grid index is sent through mHandler with what = 2; it lines up with the
                // pages only while both show the same list.
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = positions;
                mHandler.sendMessage(msg);
                alertDialog.dismiss();
            }
        });



    }

    /**
     * Main-thread handler: what == 2 moves the pager to the page given in arg1, and every other
     * value is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    int nums = msg.arg1;
                    // Without smooth-scroll arguments, setCurrentItem animates to the page; an
                    // index past the last page is clamped by the ViewPager.
                    questiondetails_viewPager.setCurrentItem(nums);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns {score, right count, wrong count} as strings and, as a side effect, rebuilds
     * questBeansOPtion.
     */
    public  String[] getscore(){  //统计
        String[] why = new String[3];
        int youRightNum = 0;  //答对的数量
        int youWrongNum =0;  //答错的数量
        double score = 0.0;
        // Cleared first, so repeated calls never add the same question twice.
        questBeansOPtion.clear();
        for (int i = 0; i < questBeans.size(); i++) {
        // Only isRight == 1 counts as right; 0 or any other value counts as wrong, even for
        // questions that were never answered.
        if (questBeans.get(i).getIsRight()==1){
            youRightNum+=1;
            // Example: three questions with isRight 1, 0, 1 and scores 2 and 3 on the right ones
            // give {"5.0", "2", "1"}.
            score+=Double.valueOf(questBeans.get(i).getScore()) ;
        }else {
            youWrongNum+=1;
            questBeansOPtion.add(questBeans.get(i));
        }
        }
        // Concatenating a double always gives a decimal point, so the sheet shows "5.0分" rather
        // than "5分".
        why[0] = score+"";
        why[1] = youRightNum+"";
        why[2] = youWrongNum+"";


        return why;


    }
}
