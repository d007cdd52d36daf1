/*
 * Shows one question set as a grid of numbered cells, coloured by answered, right, wrong or
 * not-yet-handed-in state, and opens the per-question screen on tap. When the "series" extra is
 * "0", the list comes from two chained POST requests: the encrypted question list, then the user's
 * saved answers merged into it. Otherwise the list is read from the JSON in App.mUpDataSource.
 * mDataList backs the grid, and it is written back to App.mUpDataSource before a question opens.
 * The preference flag ConfigUtils.isceshitidan and isSubMitTrue decide the cell colours, the
 * hand-in wording and whether back leaves straight away. Redo clears answers on the server and
 * locally, and hand-in tallies the list into a score dialog.
 */
package com.mivebex.nurse.activity.questionsheet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;
import cn.webdemo.com.supporfragment.tablayout.buildins.UIUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.HandinhandBean;
import com.mivebex.nurse.bean.QuestionAnswerBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.CenterPopWindow;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.DesUtil;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.interfaceIml.DialogListener;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;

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

public class QuestionSetChildListActivity extends BaseActivity {

    private TextView title;//标题
    private ImageView mBtnActionbarBack;
    private GridView gridView;
    /**
     * Backing list of the grid adapter. init() and getAnsWerData replace it as a whole; redo,
     * hand-in and the list event change it in place.
     */
    private List<QuestionBean.DataBean> mDataList = new ArrayList<>();
    private TextView mBtnActionbarRight;
    /**
     * Filled by getQuestionData and read by getAnsWerData, which merges answers into its items.
     * The second request therefore relies on the first having set it.
     */
    private QuestionBean mRecdQuestionBean;
    private TextView questionList_tv_title;
    /**
     * Set true once a hand-in has been scored, and reset on every onResume. After coming back from
     * another screen, back therefore asks for a hand-in again.
     */
    private boolean isSubMitTrue=false;//是否已交卷

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_set_child_list;
    }

    @Override
    public void initData() {
    }

    /**
     * Kept so that handInDialog can refuse to stack a second hand-in popup while this one is still
     * showing.
     */
    CenterPopWindow mCenterPop;

    /**
     * Rebuilt whenever mDataList is replaced as a whole; redo, hand-in and the list event only
     * call notifyDataSetChanged on it.
     */
    private CommAdapter<QuestionBean.DataBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the extras to carry a non-null "type". For "comment" and "praise" lists, the
        // redo button is hidden.
        if (getIntent().getExtras().getString("type").equals("comment")||getIntent().getExtras().getString("type").equals("praise")){
            mBtnActionbarRight.setVisibility(View.INVISIBLE);
        }
        // Tints the status bar with the toolbar start colour, only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColorForSwipeBack(this,mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any earlier hand-in no longer counts once the screen is shown again, so a later back
        // press in "all" mode can prompt again.
        isSubMitTrue=false;
    }

    @Override
    public void initView() {
        // All view setup happens in init(), which also starts loading the data.
        init();
    }

    public void init() {
        title=findViewById( R.id.title);
        mBtnActionbarBack = findViewById(R.id.backview);
        mBtnActionbarRight = (TextView) findViewById(R.id.redoTxt);
        gridView = findViewById(R.id.questionList_GridView);
        questionList_tv_title = findViewById(R.id.questionList_tv_title);
        // The chapter name header is filled here but stays visible only when "series" is "2" (see
        // the check below).
        questionList_tv_title.setText(getIntent().getStringExtra("chapter_name"));
        title.setText(getIntent().getExtras().getString("subject_name"));
        mBtnActionbarRight.setVisibility(View.VISIBLE);

        // The right action bar text acts as the redo button; its click opens clearnDialog.
        mBtnActionbarRight.setText("重做");


        if (!getIntent().getExtras().getString("series").equals("2")) {
            questionList_tv_title.setVisibility(View.GONE);
        }
        // Back from the action bar applies the same rules as onKeyDown. Any type other than "all"
        // finishes at once, and so does a finished hand-in. With the flag on, an unfinished list
        // shows the hand-in popup instead of leaving. For example, with 10 questions of which 3
        // still have isdoType 0, the count is 3 and the popup appears.
        mBtnActionbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!getIntent().getExtras().getString("type").equals("all")){
                    finish();
                }else {
                    if (isSubMitTrue){
                        finish();
                    }else {
                        // The stored flag defaults to false. When it is off, back always finishes
                        // even if nothing was handed in.
                        Boolean mIstemepList=(Boolean) SPUtils.get(mContext, ConfigUtils.isceshitidan, false);
                        if (mIstemepList){
                            int mUnDoQustionCount=0;//未完成的题目

                            if (mDataList != null && mDataList.size() > 0) {

                                for (int i = 0; i < mDataList.size(); i++) {
                                    // isdoType 0 marks a question not yet handed in.
                                    // mHandinScoreData sets it to 1 for answered items, and redo
                                    // resets it to 0.
                                    if (mDataList.get(i).getIsdoType() == 0) {
                                        mUnDoQustionCount++;
                                    }
                                }
                            }
                            if (mUnDoQustionCount>0){
                                handInDialog(0);
                            }else {
                                finish();
                            }

                        }else {
                            finish();
                        }
                    }
                }
            }
        });

        // Series "0" loads from the network. Every other series reuses the list already serialised
        // in App.mUpDataSource, so the grid appears without a request or loading view.
        if (getIntent().getExtras().getString("series").equals("0")) {
            getQuestionData();
        } else {
            mDataList= new Gson().fromJson( App.mUpDataSource, new TypeToken<List<QuestionBean.DataBean>>() {
            }.getType());
            // Colour rules: no own answer gives a gray cell. With the flag off, an answered cell
            // is green when isRight is 1 and red otherwise. With the flag on, the same green/red
            // applies only to items marked isNotAll or already handed in (isdoType 1). Other
            // answered items get the black cell.
            mAdapter = new CommAdapter<QuestionBean.DataBean>(mDataList, mContext, R.layout.layout_questionlist_item) {
                @Override
                protected void convert(ViewHolder holder, QuestionBean.DataBean item, int position) {
                    TextView question = (TextView) holder.getView(R.id.questionList_item_tv);
                    question.setText(item.getSort_num()+"");
                    int color;
                    if (TextUtils.isEmpty(item.getOwnerAnswer())) {
                        question.setBackgroundResource(R.drawable.drawable_gray);
                        color = mContext.getResources().getColor(R.color.font_back);
                    } else {
                        Boolean mIstemoList=(Boolean) SPUtils.get(mContext, ConfigUtils.isceshitidan, false);
                        if (mIstemoList){
                            if (item.getIsNotAll()==1){
                                if (item.getIsRight() == 1) {//如果作对了
                                    question.setBackgroundResource(R.drawable.drawable_quetionlist_green);
                                    color = mContext.getResources().getColor(R.color.font_write);
                                } else {//作错了
                                    question.setBackgroundResource(R.drawable.drawable_quetionlist_red);
                                    color = mContext.getResources().getColor(R.color.font_write);
                                }
                            }else if (item.getIsdoType()==1){
                                if (item.getIsRight() == 1) {//如果作对了
                                    question.setBackgroundResource(R.drawable.drawable_quetionlist_green);
                                    color = mContext.getResources().getColor(R.color.font_write);
                                } else {//作错了
                                    question.setBackgroundResource(R.drawable.drawable_quetionlist_red);
                                    color = mContext.getResources().getColor(R.color.font_write);
                                }
                            }else {
                                question.setBackgroundResource(R.drawable.drawzble_quetionlist_black);
                                color = mContext.getResources().getColor(R.color.font_write);
                            }
                        }else {
                            if (item.getIsRight() == 1) {//如果作对了
                                question.setBackgroundResource(R.drawable.drawable_quetionlist_green);
                                color = mContext.getResources().getColor(R.color.font_write);
                            } else {//作错了
                                question.setBackgroundResource(R.drawable.drawable_quetionlist_red);
                                color = mContext.getResources().getColor(R.color.font_write);
                            }
                        }
                    }
                    question.setTextColor(color);
                    // Each cell is a square one eighth of the screen width wide; on a 1080 px wide
                    // screen, cells are 135 by 135 px.
                    question.setLayoutParams(new RelativeLayout.LayoutParams((UIUtil.getScreenWidth(mContext) / 8), (UIUtil.getScreenWidth(mContext) / 8)));
                }
            };
            gridView.setAdapter(mAdapter);
        }
        // Before opening a question, the whole current list is serialised into App.mUpDataSource.
        // The next screen works on that shared copy, and the tapped position tells it where to
        // start.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                App.mUpDataSource = new Gson().toJson(mDataList).toString();

                Intent mIntent = new Intent(QuestionSetChildListActivity.this, SubQuestionMainActivity.class);
                // Prefixing with "" turns a missing extra into the text "null" rather than a null
                // value.
                mIntent.putExtra("subject_name", "" + getIntent().getStringExtra("subject_name"));
                mIntent.putExtra("chapter_name", "" + getIntent().getStringExtra("chapter_name"));
                mIntent.putExtra("position", position);
                mIntent.putExtra("series", "" + getIntent().getExtras().getString("series"));
                mIntent.putExtra("type", "" + getIntent().getExtras().getString("type"));
                mIntent.putExtra("collection_id", "" + getIntent().getExtras().getString("collection_id"));
                startActivity(mIntent);
            }
        });
        // Redo always asks for confirmation first; nothing is cleared until the popup's OK is
        // pressed.
        mBtnActionbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearnDialog();

            }
        });
    }

    /**
     * First of two chained requests. It shows the loading view on subscribe and posts
     * collection_id and type. On code "200" it decodes the encrypted "data" field into the
     * question list and hands over to getAnsWerData, which dismisses loading when it completes. An
     * empty list, another code, any parse exception or a network error dismisses loading here and
     * leaves the grid unchanged.
     */
    public void getQuestionData() {


        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("collection_id", "" + getIntent().getStringExtra("collection_id"));
        mHttpParams.put("type", "" + getIntent().getStringExtra("type"));

        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mQuestionSetUrl, String.class, mHttpParams)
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
                    public void onNext(String result) {
                        try {

                            JSONObject object = new JSONObject(result);
                            // Any code other than "200" is skipped and only dismisses the loading
                            // view here.
                            if (object.optString("code").equals("200")) {
                                // The "data" field is DES-encoded text; after decoding it is a
                                // JSON array of question items parsed by Gson below.
                                String mListInfo = DesUtil.decode("YOUR_DES_KEY_HEX", new JSONObject(result).optString("data"));
                                mRecdQuestionBean = new QuestionBean();
                                List<QuestionBean.DataBean> mDataBeanList = new ArrayList<>();
                                //将gson字符串转化为list集合
                                mDataBeanList = new Gson().fromJson(mListInfo, new TypeToken<List<QuestionBean.DataBean>>() {
                                }.getType());
                                if (mDataBeanList != null && mDataBeanList.size() > 0) {
                                    mRecdQuestionBean.setData(mDataBeanList);
                                    // Marking every item isNotAll = 1 makes answered cells show
                                    // right/wrong colours even with the flag on and before any
                                    // hand-in.
                                    for (int i = 0; i < mRecdQuestionBean.getData().size(); i++) {
                                        mRecdQuestionBean.getData().get(i).setIsNotAll(1);
                                    }
                                    // The loading view stays up across this second request and is
                                    // dismissed in its onComplete or onError.
                                    getAnsWerData();
                                } else {
                                    dismissLoading();
                                }


                            } else {
                                dismissLoading();
                            }

                        } catch (Exception e) {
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
     * Fetches the user's stored answers (module_type "1") for the same collection and type, and
     * merges them into mRecdQuestionBean by question_id. It then rebuilds the adapter from that
     * list, whether or not the code was "200", because the rebuild runs after the merge block.
     */
    public void getAnsWerData() {
        HttpParams mHttpParams = new HttpParams();
        mHttpParams.put("module_type", "1");
        mHttpParams.put("collection_id", "" + getIntent().getStringExtra("collection_id"));
        mHttpParams.put("type", "" + getIntent().getStringExtra("type"));
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//question/sets/getUserAnswer", QuestionAnswerBean.class, mHttpParams)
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
                    public void onNext(QuestionAnswerBean result) {
                        try {
                            if (result.getCode().equals("200")) {
                                if (result.getData() != null && result.getData().size() > 0) {
                                    for (int i = 0; i < result.getData().size(); i++) {
                                        // Each returned answer is compared with each question, so
                                        // the cost is answers times questions. An answer is
                                        // applied only when its re_do is "0"; other answers leave
                                        // the question blank.
                                        for (int m = 0; m < mRecdQuestionBean.getData().size(); m++) {
                                            if (mRecdQuestionBean.getData().get(m).getQuestion_id().equals(result.getData().get(i).getQuestion_id())) {
                                                if (result.getData().get(i).getRe_do().equals("0")) {
                                                    // For types "3" and "4" the answer text itself is
                                                    // used as isRight: "1" gives right, any other number
                                                    // is stored as is, and non-numeric text falls back
                                                    // to 0. Sub-topic answers are then copied onto
                                                    // minor_topic entries with the same id.
                                                    if (mRecdQuestionBean.getData().get(m).getType().equals("3")||mRecdQuestionBean.getData().get(m).getType().equals("4")) {
                                                        mRecdQuestionBean.getData().get(m).setOwnerAnswer(result.getData().get(i).getAnswer());
                                                        try {
                                                            int mAnswerId = Integer.parseInt(result.getData().get(i).getAnswer());
                                                            mRecdQuestionBean.getData().get(m).setIsRight(mAnswerId);
                                                        } catch (Exception e) {
                                                            mRecdQuestionBean.getData().get(m).setIsRight(0);
                                                        }

                                                        if (result.getData().get(i).getTopics()!=null&&result.getData().get(i).getTopics().size()>0){
                                                            for (int k=0;k<result.getData().get(i).getTopics().size();k++){
                                                                    for (int j=0;j<mRecdQuestionBean.getData().get(m).getMinor_topic().size();j++){
                                                                        if (mRecdQuestionBean.getData().get(m).getMinor_topic().get(j).getId().equals(result.getData().get(i).getTopics().get(k).getTopic_id())){
                                                                            mRecdQuestionBean.getData().get(m).getMinor_topic().get(j).setContent(result.getData().get(i).getTopics().get(k).getAnswer());
                                                                            mRecdQuestionBean.getData().get(m).getMinor_topic().get(j).setImgs(result.getData().get(i).getTopics().get(k).getAnswer_img());
                                                                            mRecdQuestionBean.getData().get(m).getMinor_topic().get(j).setIsRight(result.getData().get(i).getTopics().get(k).getIs_right());
                                                                            mRecdQuestionBean.getData().get(m).getMinor_topic().get(j).setIs_answer(result.getData().get(i).getTopics().get(k).getIs_answer());

                                                                        }
                                                                    }
                                                            }

                                                        }
                                                    } else {
                                                        // For the other types, right or wrong comes from
                                                        // comparing answers with commas removed. "A,C"
                                                        // against "AC" gives "AC" both times, so isRight
                                                        // becomes 1. "C,A" against "A,C" gives "CA" and
                                                        // "AC", so it becomes 0 because order counts.
                                                        mRecdQuestionBean.getData().get(m).setOwnerAnswer(result.getData().get(i).getAnswer());
                                                        //单选题多选题
                                                        //设置当前是否为正确题目
                                                        if(mRecdQuestionBean.getData().get(m).getAnswer().replaceAll(",","").equals(result.getData().get(i).getAnswer().replaceAll(",",""))){
                                                            mRecdQuestionBean.getData().get(m).setIsRight(1);//正确
                                                        }else {
                                                            mRecdQuestionBean.getData().get(m).setIsRight(0);//错误
                                                        }

                                                    }


                                                }
                                            }


                                        }

                                    }

                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The grid's list becomes the merged list object itself, so later
                            // in-place edits to mDataList change these same items.
                            mDataList = mRecdQuestionBean.getData();
                            mAdapter = new CommAdapter<QuestionBean.DataBean>(mDataList, mContext, R.layout.layout_questionlist_item) {
                                @Override
                                protected void convert(ViewHolder holder, QuestionBean.DataBean item, int position) {
                                    TextView question = (TextView) holder.getView(R.id.questionList_item_tv);
                                    question.setText(item.getSort_num()+"");
                                    int color;
                                    // Colour rules for the network path: no own answer gives gray.
                                    // With the flag off, green or red follows isRight. With the
                                    // flag on, green or red applies only to items marked isNotAll
                                    // or handed in, and any other answered item is shown gray.
                                    if (!TextUtils.isEmpty(item.getOwnerAnswer())) {//题目的答案不为空的话 即做过了
                                        Boolean mIstemoList=(Boolean) SPUtils.get(mContext, ConfigUtils.isceshitidan, false);
                                        if (mIstemoList){
                                            if (item.getIsNotAll()==1){
                                                if (item.getIsRight() == 1) {//如果作对了
                                                    question.setBackgroundResource(R.drawable.drawable_quetionlist_green);
                                                    color = mContext.getResources().getColor(R.color.font_back);
                                                } else {//作错了
                                                    question.setBackgroundResource(R.drawable.drawable_quetionlist_red);
                                                    color = mContext.getResources().getColor(R.color.font_write);
                                                }
                                            }else if (item.getIsdoType()==1){
                                                if (item.getIsRight() == 1) {//如果作对了
                                                    question.setBackgroundResource(R.drawable.drawable_quetionlist_green);
                                                    color = mContext.getResources().getColor(R.color.font_back);
                                                } else {//作错了
                                                    question.setBackgroundResource(R.drawable.drawable_quetionlist_red);
                                                    color = mContext.getResources().getColor(R.color.font_write);
                                                }
                                            }else {
                                                question.setBackgroundResource(R.drawable.drawable_gray);
                                                color = mContext.getResources().getColor(R.color.font_back);
                                            }
                                        }else {
                                            if (item.getIsRight() == 1) {//如果作对了
                                                question.setBackgroundResource(R.drawable.drawable_quetionlist_green);
                                            } else {//作错了
                                                question.setBackgroundResource(R.drawable.drawable_quetionlist_red);
                                            }
                                            color = mContext.getResources().getColor(R.color.font_write);
                                        }
                                    } else {//题目的答案为空的话 即未作答
                                        question.setBackgroundResource(R.drawable.drawable_gray);
                                        color = mContext.getResources().getColor(R.color.font_back);
                                    }
                                    question.setTextColor(color);
                                    // Same square sizing as the cached-list adapter: an eighth of
                                    // the screen width per side.
                                    question.setLayoutParams(new RelativeLayout.LayoutParams((UIUtil.getScreenWidth(mContext) / 8), (UIUtil.getScreenWidth(mContext) / 8)));
                                }
                            };
                            gridView.setAdapter(mAdapter);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // Ends the loading view that getQuestionData opened; onError above does
                        // the same on failure.
                        dismissLoading();
                    }
                });

    }

    /**
     * Asks before clearing every answer in this chapter or set, then clears both the server side
     * and the local list.
     */
    public void clearnDialog() {
        String mTitle = "";
        // The popup text depends on type: "note", "collection" and "error" have their own wording,
        // anything else gets the general one.
        if (getIntent().getExtras().getString("type").equals("note")){
            mTitle = "是否确定重做本章节下所有的题目";
        }else if (getIntent().getExtras().getString("type").equals("collection")){
            mTitle = "是否确定重做本章节下所有收藏的题目";
        }else if (getIntent().getExtras().getString("type").equals("error")){
            mTitle = "是否确定重做本章节下所有的错题";
        }else {
            mTitle = "是否确定重做章节下所有题";
        }
        final CenterPopWindow popupWindow = new CenterPopWindow(this, mTitle);
        new XPopup.Builder(this).moveUpToKeyboard(false).asCustom(popupWindow).show();
        popupWindow.setmDialogListener(new DialogListener() {
            @Override
            public void okClick() {
                // Types "error", "collection" and "note" go through the redo request carrying that
                // type. Any other type clears in batch without a type.
                if (getIntent().getStringExtra("type").equals("error")){
                    clearAnsweredRedo("error");
                }else if (getIntent().getStringExtra("type").equals("collection")){
                    clearAnsweredRedo("collection");
                }else if (getIntent().getStringExtra("type").equals("note")){
                    clearAnsweredRedo("note");
                }else {
                    clearAnswered();
                }
                // The local reset runs right away and does not wait for the server reply: own
                // answer empty, isRight 2, isdoType 0 and every option's type "0". An empty own
                // answer makes each adapter draw the cell gray.
                if (mDataList != null && mDataList.size() > 0) {

                    for (int i = 0; i < mDataList.size(); i++) {
                        mDataList.get(i).setOwnerAnswer("");
                        mDataList.get(i).setIsRight(2);
                        mDataList.get(i).setIsdoType(0);//设置未交卷
                        if (mDataList.get(i).getOption() != null && mDataList.get(i).getOption().size() > 0) {
                            for (int j = 0; j < mDataList.get(i).getOption().size(); j++) {
                                mDataList.get(i).getOption().get(j).setType("0");
                            }
                        }
                    }
                    // Only reached when the list has items; an empty list needs no redraw.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void cancleClick() {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts "mResultSuccessful" on the activity-scoped event bus when this screen is
        // destroyed.
        EventBusActivityScope.getDefault(QuestionSetChildListActivity.this).post("mResultSuccessful");
    }

    /**
     * Sends the redo request for one list type. chapter_id is sent only when the extra is
     * non-empty, and collection_id is always sent, as "null" text if missing. A success reply is
     * ignored, because the local list was already reset by the caller.
     */
    protected void clearAnsweredRedo(String type) {
        HttpParams mHttpParams = new HttpParams();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("chapter_id"))) {
            mHttpParams.put("chapter_id", getIntent().getStringExtra("chapter_id"));
        }
        mHttpParams.put("collection_id", "" + getIntent().getStringExtra("collection_id"));
        mHttpParams.put("module_type", "1");
        mHttpParams.put("type", type);
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//question/sets/redo", String.class, mHttpParams)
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
                    public void onNext(String result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reload the server's answers so the grid matches them again.
                        if ("0".equals(getIntent().getExtras().getString("series"))) {
                            getQuestionData();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Same as clearAnsweredRedo but without a type parameter, used for lists that are not error,
     * collection or note lists.
     */
    protected void clearAnswered() {
        HttpParams mHttpParams = new HttpParams();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("chapter_id"))) {
            mHttpParams.put("chapter_id", getIntent().getStringExtra("chapter_id"));
        }
        mHttpParams.put("collection_id", "" + getIntent().getStringExtra("collection_id"));
        mHttpParams.put("module_type", "1");
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//question/sets/cleanBatch", String.class, mHttpParams)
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
                    public void onNext(String result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reload the server's answers so the grid matches them again.
                        if ("0".equals(getIntent().getExtras().getString("series"))) {
                            getQuestionData();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * The "doFinishPost" event scores the list straight away: handInDialog(1) skips the
     * confirmation popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String string) {
        if (string.equals("doFinishPost")) {
            handInDialog(1);
        }
    }

    /**
     * Replaces the list contents in place, keeping the same list object the adapter already holds,
     * and redraws. A null or empty list is ignored, so the grid is never emptied this way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<QuestionBean.DataBean> mDataBeanList) {
        if (mDataBeanList != null && mDataBeanList.size() > 0) {
            mDataList.clear();
            mDataList.addAll(mDataBeanList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs the same leave-or-hand-in rules as the action bar back button. Requiring repeat count 0
     * means holding the key down does not trigger them again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!getIntent().getExtras().getString("type").equals("all")){
                finish();
            }else {
                if (isSubMitTrue){
                    finish();
                }else {
                    Boolean mIstemepList=(Boolean) SPUtils.get(mContext, ConfigUtils.isceshitidan, false);
                    if (mIstemepList){
                        int mUnDoQustionCount=0;//未完成的题目

                        if (mDataList != null && mDataList.size() > 0) {

                            for (int i = 0; i < mDataList.size(); i++) {
                                if (mDataList.get(i).getIsdoType() == 0) {
                                    mUnDoQustionCount++;
                                }
                            }
                        }
                        if (mUnDoQustionCount>0){
                            handInDialog(0);
                        }else {
                            finish();
                        }

                    }else {
                        finish();
                    }
                }
            }
        }
        // Back is consumed here; every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true here also covers repeated back events, so they neither finish the
            // activity nor reach the default handler.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Counts items with an empty own answer to build the confirmation text; a mIsShowPop of 1
     * skips the popup and scores at once. With the flag on the wording is about handing in,
     * otherwise about tallying. For example, 3 unanswered items give "您还有3题没做，确定要交卷吗？".
     */
    public void handInDialog(int mIsShowPop) {

        int mNoAnswer = 0;//未回答
        for (int i = 0; i < mDataList.size(); i++) {
            if (TextUtils.isEmpty(mDataList.get(i).getOwnerAnswer())) {
                mNoAnswer++;
            }
        }
        if (mIsShowPop==1){
            mHandinScoreData();
            return;
        }
        String mTitle = "";
        Boolean mIstemoList=(Boolean) SPUtils.get(mContext, ConfigUtils.isceshitidan, false);
        if (mIstemoList){
            if (mNoAnswer == 0) {
                mTitle = "确定要交卷吗";
            } else {
                mTitle = "您还有"+mNoAnswer+"题没做，确定要交卷吗？";
            }
        }else {
            if (mNoAnswer == 0) {
                mTitle = "确定要统计吗";
            }else {
                mTitle = "您还有"+mNoAnswer+"题没做，确定要统计吗？";
            }

        }
        // A popup that is already showing blocks a second one, so repeated back presses do not
        // stack dialogs.
        if(null!=mCenterPop&&mCenterPop.isShow()){
            return;
        }
        mCenterPop = new CenterPopWindow(this, mTitle);
        // Back cannot dismiss this popup; only its own buttons close it.
        new XPopup.Builder(this).moveUpToKeyboard(false).dismissOnBackPressed(false).asCustom(mCenterPop).show();
        mCenterPop.setmDialogListener(new DialogListener() {
            @Override
            public void okClick() {
                //交卷
                mHandinScoreData();
            }

            @Override
            public void cancleClick() {
            }
        });

    }

    /**
     * Tallies answered, right and wrong items, marks each answered item handed in (isdoType 1,
     * which changes its cell colour), then shows the score dialog. The rate shown is whichever is
     * larger, with ties going to the wrong rate. For example, 8 answered with 6 right gives 0.75
     * against 0.25, so 75 is shown with type 0. With 5 right and 5 wrong, type 1 shows the wrong
     * rate of 50.
     */
    public void mHandinScoreData() {
        HandinhandBean mBean = new HandinhandBean();
        mBean.setSubName("" + getIntent().getExtras().getString("subject_name"));
        mBean.setChildName("" + getIntent().getExtras().getString("chapter_name"));
        // The total counts every item in the list, answered or not.
        mBean.setTotal("" + mDataList.size());
        int mDoneCount = 0;//完成的题目
        int mRightCount = 0;//正确的题目
        int mWrongCount = 0;//错误的题目
        // These hold counts first and become fractions after dividing by the answered count. Using
        // double avoids integer division, which would give 0 for 6/8.
        double mRightRate = 0.0;//正确的题目初始值
        double mWrongRate = 0.0;//错误的题目初始值
        if (mDataList != null && mDataList.size() > 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (!mDataList.get(i).getOwnerAnswer().isEmpty()) {
                    mDataList.get(i).setIsdoType(1);
                    mDoneCount++;
                    if (mDataList.get(i).getIsRight() == 1) {
                        mRightRate++;
                        mRightCount++;
                    } else {
                        mWrongRate++;
                        mWrongCount++;
                    }
                }

            }

        }
        mBean.setDone(mDoneCount + "");//已答题
        mBean.setRightCount(mRightCount + "");//答对
        mBean.setWrongCount(mWrongCount + "");//错误
        // With no answered item, no rate or type is set, so the dialog shows whatever the bean
        // holds by default.
        if (mDoneCount != 0) {
            mRightRate = mRightRate / mDoneCount;
            mWrongRate = mWrongRate / mDoneCount;
            if (mWrongRate < mRightRate) {
                mBean.setErroRate(CommonUtil.getNumber(mRightRate * 100) + "");
                mBean.setType(0);
            } else {
                mBean.setErroRate("" + CommonUtil.getNumber(mWrongRate * 100));
                mBean.setType(1);
            }
        }
        showSelectPop(mBean);
        mAdapter.notifyDataSetChanged();
        // Marks the list as handed in so that the next back press finishes the screen directly.
        isSubMitTrue=true;

    }

    /**
     * Fills a full-width centred dialog from the bean. The window's width and content are set
     * after show(), and its views are looked up only after setContentView.
     */
    public void showSelectPop(HandinhandBean mbean) {
        final AlertDialog dlg = new AlertDialog.Builder(QuestionSetChildListActivity.this, R.style.MyDialog).create();
        dlg.show();
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dlg.getWindow().setAttributes(params);
        final Window window = dlg.getWindow();
        dlg.setCanceledOnTouchOutside(true);
        // 设置窗口里的内容
        window.setContentView(R.layout.layout_score_item2);
        window.setGravity(Gravity.CENTER);
        TextView mSubTitle = dlg.findViewById(R.id.subtitle);
        TextView mChapterTitle = dlg.findViewById(R.id.childtitle);
        TextView mscoreTitle = dlg.findViewById(R.id.scoretxt);
        TextView mScore = dlg.findViewById(R.id.score);
        TextView mTotal = dlg.findViewById(R.id.total);
        TextView mDone = dlg.findViewById(R.id.done);
        TextView mRightCountTxt = dlg.findViewById(R.id.rightcount);
        TextView mWrongCountTxt = dlg.findViewById(R.id.wrongcount);
        mSubTitle.setText(mbean.getSubName());
        mChapterTitle.setText(mbean.getChildName());
        // Type 0 means the shown rate is the right rate; any other type labels it as the wrong
        // rate.
        mscoreTitle.setText(mbean.getType() == 0 ? "正确率" : "错误率");
        mScore.setText(mbean.getErroRate());
        mTotal.setText("共计 " + mbean.getTotal() + " 题");
        mDone.setText("已答 " + mbean.getDone() + " 题");
        mRightCountTxt.setText("答对 " + mbean.getRightCount() + " 题");
        mWrongCountTxt.setText("答错 " + mbean.getWrongCount() + " 题");
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the score dialog, including by a touch outside it, keeps the list
                // counted as handed in.
                isSubMitTrue=true;

            }
        });
    }
}
