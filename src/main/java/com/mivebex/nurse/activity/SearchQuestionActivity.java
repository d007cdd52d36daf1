/*
 * Searches exam questions by keyword and opens a tapped result in SubQuestionMainActivity. The
 * search action, pull-to-refresh and load-more all call getQuestionSearchData. They share the page
 * counter and the list, which together decide whether a response replaces the rows with a new
 * adapter or is appended to them. getQuestionSearchData posts keyword and page, DES-decodes the
 * response's data field and Gson-parses it into DataBean rows. Tapping a row, for a logged-in
 * user, chains getQuestionData into getAnsQuestionData. These fetch the full question and the
 * user's saved answers, merge them, publish the result as JSON in App.mQuestionInfoData and start
 * the question screen.
 */
package com.mivebex.nurse.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.webdemo.com.jimlib.takevideo.utils.LogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.purchase.adapter.CommAdapter;
import com.mivebex.nurse.activity.purchase.adapter.ViewHolder;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.QuestionAnswerBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.DesUtil;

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
 * 搜索试题
 */
public class SearchQuestionActivity extends BaseActivity {

    public ImageView backview;
    private EditText ed_search;
    private ListView lv_search;
    public CommAdapter<QuestionBean.DataBean> mcAdapter;
    /**
     * Rows shown by mcAdapter. A page-1 response replaces this reference with the parsed list and
     * builds the adapter on that same object, so later addAll plus notifyDataSetChanged on list
     * grows the visible rows.
     */
    private List<QuestionBean.DataBean> list = new ArrayList<>();
    /**
     * Keyword used for highlighting matches in titles and numbers. It is stored only when the
     * keyboard search action fires, not on pull-to-refresh, so highlights follow the last
     * submitted keyword.
     */
    private String search_content="";
    public RefreshLayout mRefresh;
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_question;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String s) {

    }
    /**
     * One-based page sent with each search request. A new search or a refresh resets it to 1 and
     * load-more increments it. A network error on a page above 1 steps it back, so after page 3
     * fails the next load-more asks for 3 again.
     */
    private int page = 1;
    @Override
    public void initView() {
        backview = (ImageView) findViewById(R.id.backview);
        mRefresh = (RefreshLayout) findViewById(R.id.refreshLayout);
        lv_search = (ListView) findViewById(R.id.lv_search);
        ed_search = (EditText) findViewById(R.id.ed_search);
        ed_search.setText(search_content);
        // Needs mRefresh, which was found just above, because initRefreshView dereferences it
        // immediately.
        initRefreshView();
    }
    public void initRefreshView(){

        mRefresh.setEnableLoadMore(true);
        mRefresh.setEnableRefresh(true);
        // Pull-to-refresh restarts the search from page 1. Clearing the list and notifying before
        // the request empties the rows at once instead of leaving stale results visible during
        // loading.
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if(!ed_search.getText().toString().equals("")){
                    page = 1;
                    list.clear();
                    if (mcAdapter != null) mcAdapter.notifyDataSetChanged();
                    getQuestionSearchData(ed_search.getText().toString().trim());
                }else{
                    // With an empty box no request is made, so the spinner has to be stopped here;
                    // no response callback will stop it.
                    refreshLayout.finishRefresh();
                }
            }
        });
        // Load-more fetches the next page with the text currently in the box. The response handler
        // sees page above 1 and appends to list instead of rebuilding the adapter.
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if(!ed_search.getText().toString().equals("")){
                    // The counter moves before the request; onError in getQuestionSearchData
                    // undoes it if the request fails.
                    page++;
                    //加载下一页数据
                    getQuestionSearchData(ed_search.getText().toString().trim());
                }else{
                    // Without a request the load-more footer would keep spinning, so it is
                    // finished here.
                    refreshLayout.finishLoadMore();
                }
            }
        });

    }

    @Override
    public void initData() {
        //搜索框
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                // Only IME_ACTION_SEARCH is consumed, by returning true. Other editor actions
                // return false so the default handling still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method reports itself active,
                    // using the editor's window token.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    if (!ed_search.getText().toString().equals("")) {
                        page = 1;
                        list.clear();
                        if (mcAdapter != null) mcAdapter.notifyDataSetChanged();
                        // The trimmed keyword is saved before the request so the adapter built for
                        // page 1 highlights exactly what was sent.
                        search_content = ed_search.getText().toString().trim();
                        getQuestionSearchData(ed_search.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
        setListenerForWidget();
    }
    private void setListenerForWidget() {
        /**
         * 返回
         */
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /***
         * 选择试题
         */
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only logged-in users may open a question. For others the tap does nothing here.
                if ( CommonUtil.isLoginUser(mActivity)){
                    getQuestionData(list.get(i).getQuestion_id());
                }
            }
        });
    }

    /**
     * First step of opening a question: posts question_id with type "all" and reads the raw JSON
     * string. The loading dialog it shows stays up through the follow-up getAnsQuestionData call.
     * It is dismissed here only on a non-200 code, a parse failure or a network error.
     */
    public void getQuestionData(final String question_id){
        HttpParams params = new HttpParams();
        params.put("question_id",question_id+"");
        params.put("type","all");
        HttpManagerService.request(mContext, HttpMethod.POST, "http://quiz-api.example//question/main/getQuestion", String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                       showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String json) {
                        try{
                            // The response is an envelope whose code field must be the string
                            // "200" and whose data field is an encrypted string, not plain JSON.
                            JSONObject object = new JSONObject(json);
                            if (object.optString("code").equals("200")){
                                QuestionBean mQuestionBean =new QuestionBean();
                                // The data field is DES-decoded with the given key into a JSON
                                // object describing one question.
                                String objectStr=DesUtil.decode("DES_KEY_PLACEHOLDER",new JSONObject(json).optString("data"));
                                LogUtils.d("QuestionBean",""+objectStr);
                                // The single question is wrapped in a one-element list, so the
                                // merge step and the receiving screen get the same list shape that
                                // search results use.
                                List<QuestionBean.DataBean> data = new ArrayList<>();
                                QuestionBean.DataBean dataBean=  new Gson().fromJson(objectStr,QuestionBean.DataBean.class);
                                data.add(dataBean);

                                // If Gson yields null, the list still holds one element, and
                                // reading getSubject_name below throws into the catch, which
                                // dismisses loading.
                                if (data!=null&&data.size()>0){
                                    mQuestionBean.setData(data);
                                    // Subject and chapter names are carried along only to become
                                    // intent extras once the answers are merged.
                                    getAnsQuestionData(mQuestionBean,question_id,dataBean.getSubject_name(),dataBean.getChapter_name());
                                }
                            }else{
                                dismissLoading();
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            dismissLoading();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Second step: posts the question id to fetch the user's saved answers, which
     * HttpManagerService maps to QuestionAnswerBean. It merges them into mQuestionBean, publishes
     * the result and opens SubQuestionMainActivity.
     */
    public void getAnsQuestionData(final QuestionBean mQuestionBean, String questionId, final String subject_name, final String chapter_name){

        HttpParams params = new HttpParams();
        params.put("question_id",questionId+"");
        HttpManagerService.request(mContext, HttpMethod.POST, "http://quiz-api.example//question/main/getUserAnswer", QuestionAnswerBean.class, params)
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
                    public void onNext(QuestionAnswerBean mQuestionAnswerBean) {

                        // Ends the loading dialog that getQuestionData started.
                        dismissLoading();
                        // With any code other than "200" nothing is merged or published and no
                        // screen opens. Loading has already been dismissed above.
                        if (mQuestionAnswerBean.getCode().equals("200")){
                            if (mQuestionAnswerBean.getData()!=null&&mQuestionAnswerBean.getData().size()>0){
                                // Each answer record is matched to questions by question_id. Here
                                // mQuestionBean holds one question, so the inner loop runs once
                                // per record.
                                for (int i = 0;i<mQuestionAnswerBean.getData().size();i++){
                                    for(int j = 0;j<mQuestionBean.getData().size();j++){
                                        if (mQuestionBean.getData().get(j).getQuestion_id().equals(mQuestionAnswerBean.getData().get(i).getQuestion_id())){
                                            // A question counts as done only with a non-empty
                                            // saved answer and re_do equal to "0". Records with
                                            // another re_do value leave the question untouched.
                                            if (!TextUtils.isEmpty(mQuestionAnswerBean.getData().get(i).getAnswer())
                                                    &&mQuestionAnswerBean.getData().get(i).getRe_do().equals("0")){
                                                mQuestionBean.getData().get(j).setmDoNormal(1);  //回答过
                                            }
                                            if (mQuestionAnswerBean.getData().get(i).getRe_do().equals("0")){
                                                // Types "3" and "4" are scored through an integer
                                                // answer and sub-topics. Every other type is scored
                                                // by comparing answer strings.
                                                if (!mQuestionBean.getData().get(j).getType().equals("3")
                                                        &&!mQuestionBean.getData().get(j).getType().equals("4")){
                                                    mQuestionBean.getData().get(j).setOwnerAnswer(mQuestionAnswerBean.getData().get(i).getAnswer());//回答答案
                                                    // Commas are dropped before comparing, so a key
                                                    // "A,C" matches a saved answer "AC" or "A,C" and
                                                    // gives isRight 1. A saved "A,B" gives 0.
                                                    if (mQuestionBean.getData().get(j).getAnswer().replaceAll(",","").equals(mQuestionAnswerBean.getData().get(i).getAnswer().replaceAll(",",""))){
                                                        mQuestionBean.getData().get(j).setIsRight(1);//所选的是否是正确答案
                                                    }else{
                                                        mQuestionBean.getData().get(j).setIsRight(0);//所选的是否是正确答案
                                                    }
                                                }else{
                                                    mQuestionBean.getData().get(j).setOwnerAnswer(mQuestionAnswerBean.getData().get(i).getAnswer());//回答答案
                                                    try {
                                                        // For types "3" and "4" the saved answer itself is
                                                        // the result: "1" gives isRight 1. A non-numeric or
                                                        // empty answer throws NumberFormatException and
                                                        // falls back to 0.
                                                        int ownerAswner= Integer.parseInt(mQuestionAnswerBean.getData().get(i).getAnswer());
                                                        mQuestionBean.getData().get(j).setIsRight(ownerAswner);
                                                    }catch (Exception e){
                                                        mQuestionBean.getData().get(j).setIsRight(0);//所选的是否是正确答案
                                                    }
                                                    // Each answered sub-topic is matched by topic_id to
                                                    // the question's minor_topic entries. Its text,
                                                    // images, correctness and answered flag are copied
                                                    // onto the match, and unmatched entries keep their
                                                    // values.
                                                    if (mQuestionAnswerBean.getData().get(i).getTopics()!=null&&mQuestionAnswerBean.getData().get(i).getTopics().size()>0){
                                                        for(int s = 0 ;s<mQuestionAnswerBean.getData().get(i).getTopics().size();s++){
                                                            for (int k=0;k<mQuestionBean.getData().get(j).getMinor_topic().size();k++){
                                                                if (mQuestionBean.getData().get(j).getMinor_topic().get(k).getId().equals(mQuestionAnswerBean.getData().get(i).getTopics().get(s).getTopic_id())){
                                                                    mQuestionBean.getData().get(j).getMinor_topic().get(k).setContent(mQuestionAnswerBean.getData().get(i).getTopics().get(s).getAnswer());//开放题回答答案
                                                                    mQuestionBean.getData().get(j).getMinor_topic().get(k).setImgs(mQuestionAnswerBean.getData().get(i).getTopics().get(s).getAnswer_img());//开放题回答答案图片
                                                                    mQuestionBean.getData().get(j).getMinor_topic().get(k).setIsRight(mQuestionAnswerBean.getData().get(i).getTopics().get(s).getIs_right());//开放题回答结果
                                                                    mQuestionBean.getData().get(j).getMinor_topic().get(k).setIs_answer(mQuestionAnswerBean.getData().get(i).getTopics().get(s).getIs_answer());//开放题是否已作答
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
                            // The merged list reaches the next screen only through the static
                            // App.mQuestionInfoData as JSON. The intent carries just names, start
                            // index and mode.
                            App.mQuestionInfoData= new Gson().toJson(mQuestionBean.getData()).toString();
                            // Login is checked again because the check at click time came before
                            // two network round trips.
                            if ( CommonUtil.isLoginUser(mActivity)){
                                Intent intent = new Intent(mContext, SubQuestionMainActivity.class);
                                intent.putExtra("subName",""+subject_name);  //学科
                                intent.putExtra("childName",""+chapter_name);//章节
                                // Index 0 opens the first entry, which here is the only question.
                                intent.putExtra("mCurrentItem",0);//默认第一个
                                intent.putExtra("type","search");
                                startActivity(intent);
                            }



                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // When fetching answers fails, the screen still opens with the question as
                        // fetched, without the user's answers merged, and passes "commentme" as
                        // the type.
                        dismissLoading();

                        App.mQuestionInfoData= new Gson().toJson(mQuestionBean.getData()).toString();
                        if ( CommonUtil.isLoginUser(mActivity)){
                            Intent intent = new Intent(mContext, SubQuestionMainActivity.class);
                            intent.putExtra("subName",""+subject_name);  //学科
                            intent.putExtra("childName",""+chapter_name);//章节
                            intent.putExtra("mCurrentItem",0);//默认第一个
                            intent.putExtra("type","commentme");
                            mContext.startActivity(intent);
                        }
                    }
                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * 搜索试题
     */
    public void getQuestionSearchData(String search){

        // Each call posts the keyword and the current page. The response handler branches on page,
        // so callers must set page before calling.
        HttpParams params = new HttpParams();
        params.put("keyword",search);
        params.put("page",page);

        HttpManagerService.request(mContext, HttpMethod.POST, "http://quiz-api.example//question/main/search", String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                       showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String json) {
                        // Loading is dismissed before parsing, so every path below only has to
                        // settle the refresh and load-more indicators.
                        dismissLoading();
                        try{
                            JSONObject object = new JSONObject(json);
                            if (object.optString("code").equals("200")){
                                QuestionBean mQuestionBean =new QuestionBean();
                                // As in getQuestionData, data is a DES-encrypted string. Here it
                                // decodes to a JSON array of questions.
                                String objectStr=DesUtil.decode("YOUR_DES_KEY_HERE",object.optString("data"));
                                // A TypeToken is needed because Gson cannot recover the element
                                // type of a generic List from a Class literal.
                                List<QuestionBean.DataBean> data= new Gson().fromJson(objectStr, new TypeToken<List<QuestionBean.DataBean>>(){}.getType());
                                // A JSON null result leaves setData uncalled, so mQuestionBean
                                // keeps its default data.
                                if (data!=null){
                                    mQuestionBean.setData(data);
                                }

                                // Page 1 rebuilds the adapter over the new list. Later pages
                                // append to the same list object.
                                if (1==page){  //刷新

                                    list= mQuestionBean.getData();
                                    mcAdapter = new CommAdapter<QuestionBean.DataBean>(list,mContext, R.layout.adapter_search_question) {
                                        @Override
                                        protected void convert(ViewHolder helper, QuestionBean.DataBean item, int position) {
                                            TextView tv_search_title = (TextView) helper.getView(R.id.tv_search_title);
                                            LinearLayout llay_search_option = (LinearLayout) helper.getView(R.id.llay_search_option);
                                            // ListView recycles row views, so options added for an
                                            // earlier item must be removed before this item's
                                            // options are inflated.
                                            llay_search_option.removeAllViews();
                                            for (int i = 0 ;i<item.getOption().size();i++){
                                                LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                                                View popupwindowView = layoutInflater.inflate(R.layout.item_search_child, null);
                                                TextView tv_option = (TextView) popupwindowView.findViewById(R.id.tv_option);
                                                tv_option.setText(item.getOption().get(i).getKey()+"."+item.getOption().get(i).getTitle());
                                                llay_search_option.addView(popupwindowView);
                                            }
                                            String title =  item.getTitle();
                                            // Highlighting tries the keyword as typed, then
                                            // upper-case, then lower-case, and the first form
                                            // found wins. String.replace wraps every occurrence of
                                            // that form. With keyword "ab" and title "AB test",
                                            // only the upper-case pass matches, giving AB in red.
                                            // A mixed-case "Ab" would not be marked.
                                            if (item.getTitle().contains(search_content)){//高亮关键字
                                               title = item.getTitle().replace(search_content, "<font  color=\'#ef4d3f\'>" +search_content + "</font>");
                                            }else if ( item.getTitle().contains((search_content.toUpperCase()))){
                                                title = item.getTitle().replace(search_content.toUpperCase(), "<font  color=\'#ef4d3f\'>" +search_content.toUpperCase() + "</font>");
                                            }else if (  item.getTitle().contains((search_content.toLowerCase()))){
                                                title = item.getTitle().replace((search_content.toLowerCase()), "<font  color=\'#ef4d3f\'>" +search_content.toLowerCase() + "</font>");
                                            }
                                            String number =  item.getNumber();
                                            // The question number gets the same three-step
                                            // highlight as the title, so a keyword matching a
                                            // number is marked too.
                                            if (item.getNumber().contains(search_content)){//高亮关键字
                                                number = item.getNumber().replace(search_content, "<font  color=\'#ef4d3f\'>" +search_content + "</font>");
                                            }else if ( item.getNumber().contains((search_content.toUpperCase()))){
                                                number = item.getNumber().replace(search_content.toUpperCase(), "<font  color=\'#ef4d3f\'>" +search_content.toUpperCase() + "</font>");
                                            }else if (  item.getNumber().contains((search_content.toLowerCase()))){
                                                number = item.getNumber().replace((search_content.toLowerCase()), "<font  color=\'#ef4d3f\'>" +search_content.toLowerCase() + "</font>");
                                            }

                                            // Html.fromHtml turns the inserted font tags into
                                            // coloured spans. Number and title are joined with " .
                                            // ".
                                            tv_search_title.setText(Html.fromHtml(""+number+" . "+title));
                                        }
                                    };
                                    lv_search.setAdapter(mcAdapter);
                                    // Ends the refresh indicator for both a pull-to-refresh and a
                                    // keyboard search, since both request page 1.
                                    mRefresh.finishRefresh();
                                }else{
                                    // An empty later page ends loading with the no-more-data
                                    // state. A non-empty one appends and ends the footer normally.
                                    if (mQuestionBean.getData()!=null&&mQuestionBean.getData().size()>0){
                                        list.addAll(mQuestionBean.getData());
                                        mcAdapter.notifyDataSetChanged();
                                        mRefresh.finishLoadMore();
                                    }else{
                                        mRefresh.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            }else{
                                // Either a refresh or a load-more may be pending, so both
                                // indicators are finished on a non-200 code.
                                mRefresh.finishRefresh();
                                mRefresh.finishLoadMore();
                            }
                        }catch (Exception e){
                            // Decoding, JSON or Gson failures end both indicators the same way a
                            // non-200 code does.
                            e.printStackTrace();
                            mRefresh.finishRefresh();
                            mRefresh.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                       dismissLoading();
                       // A failed request rolls page back so the next load-more retries it. Page 1
                       // is never rolled back below 1.
                       if (page > 1) {
                           page--;
                       }
                       mRefresh.finishRefresh();
                       mRefresh.finishLoadMore();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


}
