/*
 * Shows a collection's chapters in an expandable list and opens a chapter's question list when the
 * user picks one. getQuestionList loads the chapter tree and fills the list; a click calls
 * getQuestionData, which fetches and decodes that chapter's questions into mRecdQuestionBean.
 * getQuestionData then calls getAnsWerData, which merges the user's saved answers into those
 * questions. It passes the merged list to QuestionSetChildListActivity through App.mUpDataSource.
 * The "collection_id", "type" and "series" intent extras are read at each step, and "series"
 * decides whether a group row or a child row names the chapter.
 */
package com.mivebex.nurse.activity.questionsheet;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.questionsheet.adapter.RecdAdapter;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.ChapterNewBean;
import com.mivebex.nurse.bean.QuestionAnswerBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.bean.QuestionDataStaticSetListBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.DesUtil;
import com.mivebex.nurse.utils.StatusBarUtil;

import io.reactivex.Observable;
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

/**
 * Screen built on BaseActivity, which supplies the layout id hook, the initView and initData
 * hooks, mContext, the loading dialog and disposable tracking.
 */
public class SubRecdationActivity extends BaseActivity {


    private ExpandableListView elv_tiku_question;
    private RecdAdapter mRecdAdapter;
    private ImageView backview;
    private TextView title;
    /**
     * Chapter groups from the last successful list response; the click listeners index into this
     * field, so it must stay in step with the adapter.
     */
    private List<ChapterNewBean.DataBean> data = new ArrayList<>();
    private ChapterNewBean mChapterNewBean;
    private QuestionDataStaticSetListBean mStatics;
    List<QuestionDataStaticSetListBean.DataBean> dataBeans = new ArrayList<>();
    /**
     * Questions of the chapter being opened, set by getQuestionData before getAnsWerData runs,
     * then read by getAnsWerData's success and error paths to build the next screen's data.
     */
    private QuestionBean mRecdQuestionBean;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        }
    }

    @Override
    public void initView() {
        elv_tiku_question = (ExpandableListView) findViewById(R.id.elv_tiku_question);
        backview = (ImageView)findViewById(R.id.backview) ;
        title = (TextView)findViewById(R.id.title);
        // getExtras() must be non-null here, so the screen has to be started with at least one
        // extra.
        title.setText(getIntent().getExtras().getString("title"));
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sub_recdation;
    }

    @Override
    public void initData() {

        getQuestionList();
    }

    /**
     * Posts the collection id and type to the chapter-list endpoint; the request runs on the io
     * scheduler and its callbacks run on the main thread.
     */
    public void getQuestionList(){
        HttpParams httpParams = new HttpParams();
        // The empty-string prefix turns a missing extra into the text "null" rather than a null
        // parameter.
        httpParams.put("collection_id", ""+getIntent().getStringExtra("collection_id"));
        httpParams.put("type", ""+getIntent().getStringExtra("type"));
        Observable<ChapterNewBean> flowable = HttpManagerService.request(mContext,
                HttpMethod.POST, HttpManageApi.mListchapterUrl, ChapterNewBean.class,  httpParams);
        flowable.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ChapterNewBean>(){

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ChapterNewBean chapterNewBean) {
                mChapterNewBean = chapterNewBean;
                // The adapter and listeners are set up only on code "200"; any other code leaves
                // the list empty, but the loading dialog is still dismissed below.
                if(mChapterNewBean.getCode().equals("200")){
                   data = mChapterNewBean.getData();
                    mRecdAdapter = new RecdAdapter(getApplicationContext(),data, getIntent().getStringExtra("type"), getIntent().getExtras().getString("series"));
                    elv_tiku_question.setAdapter(mRecdAdapter);


                    //点击子节点，加载该章节的题目
                    elv_tiku_question.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {



                            // Group index i and child index i1 pick the chapter, e.g. i=2, i1=0
                            // loads data[2].children[0]; the group bean and i1 go along so the
                            // next screen's titles can be read back from them.
                            getQuestionData(data.get(i).getChildren().get(i1).getChapter_id(),dataBeans,data.get(i),i1);
                            return true;
                        }
                    });

                    elv_tiku_question.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                            // With series "1" a group row is itself a chapter, so the click loads
                            // it with position 0 and returns true to stop the group from
                            // expanding.
                            if(getIntent().getExtras().getString("series").equals("1")){

                                getQuestionData(data.get(i).getChapter_id(),dataBeans,data.get(i),0);

                                return true;

                            }
                            // Returning false lets ExpandableListView expand or collapse the group
                            // as usual.
                            return false;
                        }
                    });

                }
                // onComplete and onError also dismiss the dialog, so closing it more than once
                // must be harmless in BaseActivity.
                dismissLoading();

            }



            @Override
            public void onError(Throwable t) {
                dismissLoading();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }
    /**
     * Requests a chapter's question set as a raw string, because its data field is encoded and
     * must be decoded before Gson can parse it.
     */
    public void getQuestionData(String chapter_id, List<QuestionDataStaticSetListBean.DataBean>dataBeans, ChapterNewBean.DataBean dataBean, int poistion){
        HttpParams params = new HttpParams();
        params.put("collection_id", ""+  getIntent().getStringExtra("collection_id"));
        params.put("chapter_id", ""+  chapter_id);
        params.put("type", ""+getIntent().getStringExtra("type"));
        Observable<String> flowable = HttpManagerService.request(mContext,
                HttpMethod.POST, HttpManageApi.mQuestionSetUrl, String.class,  params);
        flowable.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>(){

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(String s) {

                try{
                    JSONObject jsonObject=new JSONObject(s);
                    // Any code other than "200" falls through with no navigation; onComplete then
                    // hides the loading dialog.
                    if(jsonObject.optString("code").equals("200")){
                        String result = new JSONObject(s).optString("data");
                        // The data field is decoded with DesUtil and a fixed key, which yields a
                        // JSON array of questions.
                        String data = DesUtil.decode("YOUR_DES_KEY_HERE", result);
                        mRecdQuestionBean = new QuestionBean();
                        List<QuestionBean.DataBean> questionBeans = new ArrayList<>();

                        Gson gson = new Gson();
                        List<QuestionBean.DataBean> questionBeansa = gson.fromJson(data, new TypeToken<List<QuestionBean.DataBean>>() {}.getType());
                        // A null or empty list stops here, so the answer request and the
                        // navigation only happen when the chapter has at least one question.
                        if(questionBeansa!=null&&questionBeansa.size()>0){


                            mRecdQuestionBean.setData(questionBeansa);
                            // Every question gets setIsNotAll(1) before the answers are merged in.
                            for(int i = 0; i < mRecdQuestionBean.getData().size(); i++){
                                mRecdQuestionBean.getData().get(i).setIsNotAll(1);

                            }
                            // The chapter id, group bean and position are passed on unchanged so
                            // getAnsWerData can build the intent for the same chapter.
                            getAnsWerData(chapter_id,dataBean,poistion);


                        }
                    }

                } catch(Exception e ){
                    // Bad JSON, a decode failure or a Gson error lands here and only dismisses the
                    // loading dialog, so nothing opens.
                    e.printStackTrace();
                    dismissLoading();
                }

            }



            @Override
            public void onError(Throwable t) {
                dismissLoading();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }
    /**
     * Fetches the user's saved answers for the chapter, with module_type "1", and merges them into
     * mRecdQuestionBean. The next screen opens whether this call succeeds or fails.
     */
    public void getAnsWerData(String chapter_id,ChapterNewBean.DataBean dataBean,int poistion){
        HttpParams params = new HttpParams();
        params.put("module_type", "1");
        params.put("collection_id", ""+  getIntent().getStringExtra("collection_id"));
        params.put("chapter_id", ""+  chapter_id);
        params.put("type", ""+getIntent().getStringExtra("type"));
        Observable<QuestionAnswerBean> flowable = HttpManagerService.request(mContext,
                HttpMethod.POST, "http://quiz.example//question/sets/getUserAnswer", QuestionAnswerBean.class,  params );
        flowable.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<QuestionAnswerBean>(){

            @Override
            public void onSubscribe(Disposable disposable) {
                // The subscription is registered with BaseActivity's tracked disposables, unlike
                // the two requests above.
                addDisposable(disposable);
            }

            @Override
            public void onNext( QuestionAnswerBean bamBubBean) {
                if(bamBubBean.getCode().equals("200")){

                    //整合答案


                    if(bamBubBean.getData()!=null&&bamBubBean.getData().size()>0){
                        // The nested loops compare every answer record with every question,
                        // O(answers × questions). Only pairs with equal question_id and re_do "0"
                        // are merged.
                        for(int j = 0; j< bamBubBean.getData().size();j++){
                            for(int i = 0; i<  mRecdQuestionBean.getData().size(); i++) {

                                if( mRecdQuestionBean.getData().get(i).getQuestion_id().equals( bamBubBean.getData().get(j).getQuestion_id())  && bamBubBean.getData().get(j).getRe_do().equals("0")){
                                    // Question types "3" and "4" store their correctness in the
                                    // answer field itself and carry per-sub-topic answers. All
                                    // other types are marked by comparing answer strings.
                                    if( mRecdQuestionBean.getData().get(i).getType().equals("3") || mRecdQuestionBean.getData().get(i).getType().equals("4")){
                                        mRecdQuestionBean.getData().get(i).setOwnerAnswer( bamBubBean.getData().get(j).getAnswer());
                                        try {
                                            // A non-numeric answer throws NumberFormatException
                                            // and is recorded as 0; "1" gives isRight 1.
                                            mRecdQuestionBean.getData().get(i).setIsRight(Integer.parseInt( bamBubBean.getData().get(j).getAnswer()));
                                        }catch (Exception e){
                                            mRecdQuestionBean.getData().get(i).setIsRight(0);
                                        }

                                        if( bamBubBean.getData().get(j).getTopics()!=null&&  bamBubBean.getData().get(j).getTopics().size()>0){
                                            for(int k = 0; k< bamBubBean.getData().get(j).getTopics().size();k++){
                                                for(int l = 0; l< mRecdQuestionBean.getData().get(i).getMinor_topic().size(); l++ ){
                                                    // Each returned topic is matched to the question's
                                                    // minor_topic entry with the same id; topics with no
                                                    // matching id are ignored.
                                                    if( mRecdQuestionBean.getData().get(i).getMinor_topic().get(l).getId().equals( bamBubBean.getData().get(j).getTopics().get(k).getTopic_id())){
                                                        mRecdQuestionBean.getData().get(i).getMinor_topic().get(l).setContent( bamBubBean.getData().get(j).getTopics().get(k).getAnswer());
                                                        mRecdQuestionBean.getData().get(i).getMinor_topic().get(l).setImgs( bamBubBean.getData().get(j).getTopics().get(k).getAnswer_img());
                                                        mRecdQuestionBean.getData().get(i).getMinor_topic().get(l).setIsRight( bamBubBean.getData().get(j).getTopics().get(k).getIs_right());
                                                        mRecdQuestionBean.getData().get(i).getMinor_topic().get(l).setIs_answer( bamBubBean.getData().get(j).getTopics().get(k).getIs_answer());

                                                    }
                                                }
                                            }
                                        }




                                    }else{
                                        mRecdQuestionBean.getData().get(i).setOwnerAnswer( bamBubBean.getData().get(j).getAnswer());
                                        // Commas are stripped from both sides before comparing, so
                                        // a key of "A,C" matches a saved "AC" and sets isRight 1.
                                        // "A,B" against "AC" gives 0. Order still matters: "CA"
                                        // does not match "AC".
                                        if(mRecdQuestionBean.getData().get(i).getAnswer().replaceAll(",","").equals(bamBubBean.getData().get(j).getAnswer().replaceAll(",",""))){
                                            mRecdQuestionBean.getData().get(i).setIsRight(1);
                                        } else{
                                            mRecdQuestionBean.getData().get(i).setIsRight(0);
                                        }
                                    }


                                }

                            }
                        }
                    }

                }
                // This runs even when the code is not "200", in which case the questions go
                // forward with no answers merged.
                if(getIntent().getExtras().getString("series").equals("1")){
                    // The question list is handed over as JSON in the shared static
                    // App.mUpDataSource rather than in the intent.
                    App.mUpDataSource = new Gson().toJson( mRecdQuestionBean.getData()).toString();
                    Intent  intent = new Intent(SubRecdationActivity.this, QuestionSetChildListActivity.class);
                    intent.putExtra("subject_name",  dataBean.getTitle());
                    intent.putExtra("chapter_name", "" );
                    intent.putExtra("chapter_id",       dataBean.getChapter_id());
                    intent.putExtra("collection_id", ""+  getIntent().getStringExtra("collection_id"));
                    intent.putExtra("type", ""+getIntent().getStringExtra("type"));
                    intent.putExtra("series", ""+getIntent().getExtras().getString("series"));
                    startActivity(intent);
                } else{
                    App.mUpDataSource = new Gson().toJson( mRecdQuestionBean.getData()).toString();
                    Intent  intent = new Intent(SubRecdationActivity.this, QuestionSetChildListActivity.class);
                    intent.putExtra("subject_name",  dataBean.getTitle());
                    // poistion is the child index from the click, so it selects the same child
                    // whose chapter id was requested.
                    intent.putExtra("chapter_name", dataBean.getChildren().get(poistion).getTitle());
                    intent.putExtra("chapter_id",        dataBean.getChildren().get(poistion).getChapter_id());
                    intent.putExtra("collection_id", ""+  getIntent().getStringExtra("collection_id"));
                    intent.putExtra("type", ""+getIntent().getStringExtra("type"));
                    intent.putExtra("series", ""+getIntent().getExtras().getString("series"));
                    startActivity(intent);
                }



            }
            @Override
            public void onError(Throwable t) {
                dismissLoading();

                // On a failed answer request the same navigation runs, opening the chapter with
                // the unmerged questions.
                if(getIntent().getExtras().getString("series").equals("1")){
                    App.mUpDataSource = new Gson().toJson( mRecdQuestionBean.getData()).toString();
                    Intent  intent = new Intent(SubRecdationActivity.this, QuestionSetChildListActivity.class);
                    intent.putExtra("subject_name",  dataBean.getTitle());
                    intent.putExtra("chapter_name", "" );
                    intent.putExtra("chapter_id",       dataBean.getChapter_id());
                    intent.putExtra("collection_id", ""+  getIntent().getStringExtra("collection_id"));
                    intent.putExtra("type", ""+getIntent().getStringExtra("type"));
                    intent.putExtra("series", ""+getIntent().getExtras().getString("series"));
                    startActivity(intent);
                } else{
                    App.mUpDataSource = new Gson().toJson( mRecdQuestionBean.getData()).toString();
                    Intent  intent = new Intent(SubRecdationActivity.this, QuestionSetChildListActivity.class);
                    intent.putExtra("subject_name",  dataBean.getTitle());
                    intent.putExtra("chapter_name", dataBean.getChildren().get(poistion).getTitle());
                    intent.putExtra("chapter_id",        dataBean.getChildren().get(poistion).getChapter_id());
                    intent.putExtra("collection_id", ""+  getIntent().getStringExtra("collection_id"));
                    intent.putExtra("type", ""+getIntent().getStringExtra("type"));
                    intent.putExtra("series", ""+getIntent().getExtras().getString("series"));
                    startActivity(intent);
                }

            }
            @Override
            public void onComplete() {
                // Only completion hides the dialog on success, since this request's subscribe hook
                // never shows one.
                dismissLoading();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String ww) {
    }

}
