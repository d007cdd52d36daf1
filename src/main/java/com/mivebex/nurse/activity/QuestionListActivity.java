/*
 * Shows a grid of question numbers for one chapter or past-exam year, colours each cell by its
 * answer state, and handles hand-in, scoring and redo. The question list is parsed in initView
 * from the shared App.mQuestionInfoData JSON string, and a cell click writes the current list back
 * there before opening SubQuestionMainActivity at that position. Updated lists arrive through the
 * list EventBus event, which refreshes the grid and posts fresh counts as an AnswerDataBean.
 * Hand-in runs from handInDialog into mHandinScoreData, which either opens the statistics screen
 * for past exams or shows a score dialog. The isSubMitTrue flag records that hand-in has happened,
 * so the back button can simply leave.
 */
package com.mivebex.nurse.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.mivebex.nurse.activity.questionsheet.estimater.StatisticalFractionActivity;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.AnswerDataBean;
import com.mivebex.nurse.bean.HandinhandBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.bean.RequestCommonObjectBean;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.CenterPopWindow;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionListActivity extends BaseActivity {

    /**
     * Backing list for the grid. Later code changes items in place and refreshes with
     * notifyDataSetChanged, and the list event replaces its contents with clear and addAll rather
     * than assigning a new list.
     */
    private List<QuestionBean.DataBean> mDataBean = new ArrayList<>();
    private CommAdapter<QuestionBean.DataBean> mAdapter;
    private GridView mQuestionGridView;
    private TextView mTitleView;
    private TextView mChildTitleView;
    private ImageView mBackView;
    private TextView mReDoView; //重做
    /**
     * Read from the "qbType" extra in initView. A value of "1" also turns on year sorting,
     * year_sort labels and the modul/year request fields.
     */
    private String qbType = "0";  //知识类型为0  真题类型为1
    /**
     * Filled from the "modul" extra only when qbType is "1". Otherwise it stays empty and is never
     * put into a request or intent.
     */
    private String modul = ""; //历史真题用

    /**
     * Kept so handInDialog can tell whether its confirm popup is already on screen and avoid
     * opening a second one.
     */
    CenterPopWindow mCenterPop;

    /**
     * Stats bean built by doQuestionData and replaced on every call.
     */
    private AnswerDataBean mAnsData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tints the status bar with the toolbar start colour only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        }
    }

    @Override
    public void initView() {
        mBackView = findViewById(R.id.backview);
        mTitleView = findViewById(R.id.title);
        mReDoView = findViewById(R.id.redoTxt);
        // Requires intent extras to exist. The "type" extra must also be present, because equals
        // is called on it directly here and in several handlers. qbType falls back to "0" when
        // absent.
        qbType = getIntent().getExtras().getString("qbType", "0");

        // Comment and praise lists hide redo. INVISIBLE keeps the view's space in the layout.
        if (getIntent().getExtras().getString("type").equals("comment") || getIntent().getExtras().getString("type").equals("praise")) {
            mReDoView.setVisibility(View.INVISIBLE);
        } else {
            mReDoView.setVisibility(View.VISIBLE);
        }
        mQuestionGridView = findViewById(R.id.questionList_GridView);
        mChildTitleView = findViewById(R.id.questionList_tv_title);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "all" lists can hold test answers that are not yet handed in, so every
                // other type just finishes.
                if (getIntent().getExtras().getString("type").equals("all")) { //已交卷就直接finish。
                    if (isSubMitTrue) {
                        finish();
                    } else {
                        // In test mode, counts questions whose isdoType is still 0, that is, not
                        // yet handed in. For example, 20 questions with 18 handed in gives 2,
                        // which opens the early hand-in prompt instead of leaving. Outside test
                        // mode the screen closes without asking.
                        if ((Boolean) SPUtils.get(mContext, ConfigUtils.isTestMode, false) == true) {

                            int unHandinCount = 0;
                            if (mDataBean != null && mDataBean.size() > 0) {
                                for (int i = 0; i < mDataBean.size(); i++) {
                                    if (mDataBean.get(i).getIsdoType()==0) {
                                        unHandinCount = unHandinCount + 1;
                                    }
                                }
                            }
                            if (unHandinCount>0){
                                handInDialog(0);
                            }else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }
                } else {
                    finish();
                }
            }
        });
        mTitleView.setText("" + getIntent().getExtras().getString("subName"));
        mChildTitleView.setText("" + getIntent().getExtras().getString("childName"));
        // Reads whatever JSON is currently in App.mQuestionInfoData. The item click handler writes
        // the list back into the same field, so both screens share one serialized copy.
        mDataBean = new Gson().fromJson(App.mQuestionInfoData, new TypeToken<List<QuestionBean.DataBean>>() {
        }.getType());


        if ("1".equals(qbType)) { //再次排序
            modul = getIntent().getExtras().getString("modul", "");
            // Past-exam questions are ordered by numeric year_sort, so "3" comes before "12",
            // unlike a string sort. Integer.parseInt throws NumberFormatException if any value is
            // not integer text.
            Collections.sort(mDataBean, new Comparator<QuestionBean.DataBean>() {
                public int compare(QuestionBean.DataBean o1, QuestionBean.DataBean o2) {
                    return Integer.parseInt(o1.getYear_sort()) - Integer.parseInt(o2.getYear_sort());
                }
            });
        }

        mAdapter = new CommAdapter<QuestionBean.DataBean>(mDataBean, mContext, R.layout.layout_questionlist_item) {
            @Override
            protected void convert(ViewHolder holder, final QuestionBean.DataBean item, int position) {
                final TextView mItemTv = holder.getView(R.id.questionList_item_tv);
                // Knowledge questions show their sort_num. Past-exam questions show year_sort,
                // which matches the order sorted above.
                if ("0".equals(qbType)) {
                    mItemTv.setText("" + item.getSort_num() + "");
                } else {
                    mItemTv.setText("" + item.getYear_sort() + "");
                }
                int fontColor;
                // A cell with no own answer is grey with a dark font. Every other state uses the
                // light font.
                if (TextUtils.isEmpty(item.getOwnerAnswer())) {
                    mItemTv.setBackgroundResource(R.drawable.drawable_gray);
                    fontColor = mContext.getResources().getColor(R.color.font_back);
                } else {
                    // In test mode, right or wrong is shown only after the question is marked
                    // through isNotAll, isdoType or mDoNormal. Until then an answered cell stays
                    // black, so the result is hidden.
                    if ((Boolean) SPUtils.get(mContext, ConfigUtils.isTestMode, false) == true) {
                        if (item.getIsNotAll() == 1 || item.getIsdoType() == 1 || item.getmDoNormal() == 1) {
                            if (item.getIsRight() == 1) {
                                mItemTv.setBackgroundResource(R.drawable.drawable_quetionlist_green);
                            } else {
                                mItemTv.setBackgroundResource(R.drawable.drawable_quetionlist_red);
                            }
                            fontColor = mContext.getResources().getColor(R.color.font_write);
                        } else {
                            mItemTv.setBackgroundResource(R.drawable.drawzble_quetionlist_black);
                            fontColor = mContext.getResources().getColor(R.color.font_write);
                        }
                    } else {
                        // Outside test mode, isRight 1 is green and 0 is red. Any other value,
                        // such as the 2 set by redo, is black.
                        if (item.getIsRight() == 1) {
                            mItemTv.setBackgroundResource(R.drawable.drawable_quetionlist_green);
                        } else if (item.getIsRight() == 0) {
                            mItemTv.setBackgroundResource(R.drawable.drawable_quetionlist_red);
                        } else {
                            mItemTv.setBackgroundResource(R.drawable.drawzble_quetionlist_black);
                        }
                        fontColor = mContext.getResources().getColor(R.color.font_write);
                    }
                }
                mItemTv.setTextColor(fontColor);
                // Cells are squares one eighth of the screen width. For example, a 1080 px wide
                // screen gives 135 px cells.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIUtil.getScreenWidth(mContext) / 8,
                        UIUtil.getScreenWidth(mContext) / 8);
                mItemTv.setLayoutParams(layoutParams);

            }
        };
        mQuestionGridView.setAdapter(mAdapter);
        mQuestionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Serializes the list, including local answer state, into the shared string so the
                // question screen starts from the same data. The grid position is passed as
                // mCurrentItem, which is the index in the list after any year sort.
                App.mQuestionInfoData = new Gson().toJson(mDataBean).toString();
                Intent intent = new Intent(QuestionListActivity.this, SubQuestionMainActivity.class);
                intent.putExtra("subName", "" + mTitleView.getText().toString());
                intent.putExtra("childName", "" + mChildTitleView.getText().toString());
                intent.putExtra("mCurrentItem", position);
                intent.putExtra("qbType", qbType);
                intent.putExtra("type", "" + getIntent().getExtras().getString("type"));
                // Only past-exam lists forward modul, matching the field's rule.
                if ("1".equals(qbType)) {
                    intent.putExtra("modul", modul);
                }
                startActivity(intent);
            }
        });
        mReDoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearnDialog();
            }
        });
    }

    //重做
    public void getReDoThing(String type) {
        // Asks the server to reset answers for list types other than "all". Chapter lists are
        // identified by chapter_id. Past exams are identified by modul plus a year taken from the
        // subName extra. The type argument is the list type, such as note, collection or error.
        // The response is ignored, and the caller resets local state without waiting for it.
        final HttpParams params = new HttpParams();
        if ("0".equals(qbType)) {

            params.put("chapter_id", "" + getIntent().getExtras().getString("chapter_id"), new boolean[0]);

        } else {

            params.put("modul", modul, new boolean[0]);
            params.put("year", "" + getIntent().getExtras().getString("subName"), new boolean[0]);
        }
        // module_type is fixed at "1" in both reset requests.
        params.put("module_type", "1", new boolean[0]);
        params.put("type", "" + type, new boolean[0]);

        HttpManagerService.request(mContext, HttpMethod.POST, "http://quiz.example//question/main/redo", String.class, params)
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
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //重做
    public void clearnDialog() {
        String content = "";
        // Chooses the prompt wording by list type: note, collection, error, or any other type.
        if (getIntent().getExtras().getString("type").equals("note")) {
            content = "是否确定重做本章节下所有的题目";
        } else if (getIntent().getExtras().getString("type").equals("collection")) {
            content = "是否确定重做本章节下所有收藏的题目";
        } else if (getIntent().getExtras().getString("type").equals("error")) {
            content = "是否确定重做本章节下所有的错题";
        } else {
            content = "是否确定重做章节下所有题";
        }
        CenterPopWindow mPopWindow = new CenterPopWindow(this, content);
        new XPopup.Builder(this).moveUpToKeyboard(false)
                .asCustom(mPopWindow)
                .show();
        mPopWindow.setmDialogListener(new DialogListener() {
            @Override
            public void okClick() {
                // "all" lists are cleared through clearAnswered, and other types through the redo
                // request with their type. Both requests run in the background, and the local
                // reset below runs at once.
                if (!getIntent().getStringExtra("type").equals("all")) {
                    getReDoThing("" + getIntent().getStringExtra("type"));
                } else {
                    //要区分做过的和整体测试
                    clearAnswered();
                }
                if (mDataBean != null && mDataBean.size() > 0) {
                    for (int i = 0; i < mDataBean.size(); i++) {
                        // For "all", mDoNormal goes to 0 so test-mode results stay hidden until
                        // the next hand-in. Other types get 1, so in test mode a question shows
                        // right or wrong as soon as it is answered again.
                        if (getIntent().getStringExtra("type").equals("all")) {
                            mDataBean.get(i).setmDoNormal(0);
                        } else {
                            mDataBean.get(i).setmDoNormal(1);
                        }
                        mDataBean.get(i).setOwnerAnswer("");
                        mDataBean.get(i).setIsdoType(0);
                        // 2 marks a question as neither right nor wrong. Its answer is also
                        // emptied, so the grid shows it grey.
                        mDataBean.get(i).setIsRight(2);
                        // Option types go back to "0". Minor-topic answers have their answered
                        // flag, text and image list cleared.
                        if (mDataBean.get(i).getOption() != null && mDataBean.get(i).getOption().size() > 0) {
                            for (int j = 0; j < mDataBean.get(i).getOption().size(); j++) {
                                mDataBean.get(i).getOption().get(j).setType("0");
                            }
                        }
                        if (mDataBean.get(i).getMinor_topic() != null && mDataBean.get(i).getMinor_topic().size() > 0) {
                            for (int j = 0; j < mDataBean.get(i).getMinor_topic().size(); j++) {
                                mDataBean.get(i).getMinor_topic().get(j).setIs_answer(0);
                                mDataBean.get(i).getMinor_topic().get(j).setContent("");
                                mDataBean.get(i).getMinor_topic().get(j).setImgs(new ArrayList<String>());
                            }
                        }
                    }
                    // Redraws the grid and posts counts that now show nothing answered. For
                    // example, 30 items post total 30 and done 0.
                    mAdapter.notifyDataSetChanged();
                    doQuestionData(mDataBean);
                }
            }

            @Override
            public void cancleClick() {

            }
        });
    }

    //模拟测试的重做，实际上是清空其答题记录
    public void clearAnswered() {
        // Builds the same parameters as getReDoThing, minus the type. The server's response and
        // errors are only logged.
        final HttpParams params = new HttpParams();

        if ("0".equals(qbType)) {
            params.put("chapter_id", "" + getIntent().getExtras().getString("chapter_id"), new boolean[0]);
        } else {
            params.put("modul", modul, new boolean[0]);
            params.put("year", "" + getIntent().getExtras().getString("subName"), new boolean[0]);
        }
        params.put("module_type", "1", new boolean[0]);

        HttpManagerService.request(mContext, HttpMethod.POST, "http://quiz.example//question/main/cleanBatch", RequestCommonObjectBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RequestCommonObjectBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RequestCommonObjectBean s) {
                        Log.e("devtag", "onNext: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("devtag", "onError: ");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<QuestionBean.DataBean> pageNumber) {
        // Null or empty lists are ignored. Counts are computed and posted from the incoming list
        // before its items are copied into mDataBean.
        if (pageNumber != null && pageNumber.size() > 0) {
            //计算答题情况。总共多少道，已做几道，答对几道，答错几道。
            doQuestionData(pageNumber);
            mDataBean.clear();
            mDataBean.addAll(pageNumber);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String isFinish) {
        // Only "doFinishPost" triggers a normal hand-in, and other strings are ignored. The event
        // value must be non-null, because equals is called on it.
        if (isFinish.equals("doFinishPost")) {
            handInDialog(1);
            isSubMitTrue = true;
        }
    }

    /**
     * Set by mHandinScoreData, by dismissing the score dialog and by the finish event. Cleared in
     * onResume.
     */
    private boolean isSubMitTrue = false;

    //模拟测试时   重做前的交卷
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled. Returning true for the back key blocks
        // the default back action, so finish is always called explicitly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Same decision as the back view's click handler. A test-mode "all" list with
            // questions not yet handed in opens the early hand-in prompt instead of closing.
            if (getIntent().getExtras().getString("type").equals("all")) {
                if (isSubMitTrue) {
                    finish();
                } else {
                    if ((Boolean) SPUtils.get(mContext, ConfigUtils.isTestMode, false) == true) {

                        int unHandinCount = 0;
                        if (mDataBean != null && mDataBean.size() > 0) {
                            for (int i = 0; i < mDataBean.size(); i++) {
                                if (mDataBean.get(i).getIsdoType()==0) {
                                    unHandinCount = unHandinCount + 1;
                                }
                            }
                        }
                        if (unHandinCount>0){
                            handInDialog(0);
                        }else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            } else {
                finish();
            }
        }
        // Keys other than back are passed on to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * isPartly 1 scores at once, and 0 asks for confirmation first. unHandin counts questions
     * whose own answer is null or empty, for use in the prompt.
     */
    public void handInDialog(int isPartly) {  //  1正常交卷     0 提前交卷
        int unHandin = 0;
        for (int i = 0; i < mDataBean.size(); i++) {
            if (TextUtils.isEmpty(mDataBean.get(i).getOwnerAnswer())) {
                unHandin = unHandin + 1;
            }
        }
        if (isPartly == 1) {   //正常交卷
            if (mDataBean != null && mDataBean.size() > 0) {
                for (int i = 0; i < mDataBean.size(); i++) {
                    // Answered questions are marked as handed in and normally done, so test-mode
                    // colouring in the grid now reveals right or wrong.
                    if (!"".equals(mDataBean.get(i).getOwnerAnswer())) {
                        mDataBean.get(i).setIsdoType(1);
                        mDataBean.get(i).setmDoNormal(1);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            mHandinScoreData();
        } else {  //提前交
            String msg = "";
            // Test mode asks whether to hand in the paper, and other modes ask whether to tally.
            // When questions are left, the prompt includes their count; for example, 3 unanswered
            // puts 3 in the message.
            if ((Boolean) SPUtils.get(mContext, ConfigUtils.isTestMode, false) == true) {
                if (unHandin == 0) {
                    msg = "确定要交卷吗";
                } else {
                    msg = "您还有" + unHandin + "题没做，确定要交卷吗？";
                }
            } else {
                if (unHandin == 0) {
                    msg = "确定要统计吗";
                } else {
                    msg = "您还有" + unHandin + "题没做，确定要统计吗？";
                }
            }

            // A new popup is created only when none is visible, so repeated back presses do not
            // stack dialogs. The back key cannot dismiss it, so the user must choose.
            if (mCenterPop == null || !mCenterPop.isShow()) {
                mCenterPop = new CenterPopWindow(this, msg);
                new XPopup.Builder(this).moveUpToKeyboard(false)
                        .dismissOnBackPressed(false).asCustom(mCenterPop)
                        .show();
                mCenterPop.setmDialogListener(new DialogListener() {
                    @Override
                    public void okClick() {
                        if (mDataBean != null && mDataBean.size() > 0) {
                            for (int i = 0; i < mDataBean.size(); i++) {
                                if (!"".equals(mDataBean.get(i).getOwnerAnswer())) {
                                    mDataBean.get(i).setIsdoType(1);
                                    mDataBean.get(i).setmDoNormal(1);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        mHandinScoreData();
                    }

                    @Override
                    public void cancleClick() {
                    }
                });
            }
        }
    }

    //提交分数。(进行统计)
    public void mHandinScoreData() {
        // Builds the score summary from mDataBean. Total is every question, and only answered ones
        // count toward done, right and wrong.
        HandinhandBean mHandinBean = new HandinhandBean();
        mHandinBean.setSubName("" + getIntent().getExtras().getString("subName"));
        mHandinBean.setChildName("" + getIntent().getExtras().getString("childName"));
        mHandinBean.setTotal("" + mDataBean.size());
        int done = 0;
        int rightcount = 0;
        int wrongcount = 0;
        double mCurrentRightProgress = 0;
        double mCurrentWrongProgress = 0;
        if (mDataBean != null && mDataBean.size() > 0) {
            for (int i = 0; i < mDataBean.size(); i++) {
                // Expects every own answer to be non-null here. isRight 1 counts as right and any
                // other value as wrong, while doQuestionData counts only 0 as wrong.
                if (!mDataBean.get(i).getOwnerAnswer().isEmpty()) {
                    done = done + 1;
                    if (mDataBean.get(i).getIsRight() == 1) {
                        mCurrentRightProgress = mCurrentRightProgress + 1;
                        rightcount = rightcount + 1;
                    } else {
                        wrongcount = wrongcount + 1;
                        mCurrentWrongProgress = mCurrentWrongProgress + 1;
                    }
                }
            }
        }
        mHandinBean.setDone("" + done);
        mHandinBean.setRightCount("" + rightcount);
        mHandinBean.setWrongCount("" + wrongcount);
        // Rates are fractions of answered questions, not of the total. For example, 4 answered
        // with 3 right gives 0.75 against 0.25, so ErroRate becomes getNumber(75.0) with type 0.
        if (done != 0) {
            double mRightRate = 0.0;
            double mWorkRate = 0.0;
            if ((double) mCurrentRightProgress >= 0) {
                mRightRate = mCurrentRightProgress / (double) done;
            }
            if ((double) mCurrentWrongProgress >= 0) {
                mWorkRate = mCurrentWrongProgress / (double) done;
            }
            // Ties go to the error rate. For example, 2 right and 2 wrong give 0.5 each, so type
            // is 1 with rate 50. When nothing is answered, rate and type are never set.
            if (mRightRate > mWorkRate) {
                mHandinBean.setErroRate("" + CommonUtil.getNumber(mRightRate * 100));
                mHandinBean.setType(0);
            } else {
                mHandinBean.setErroRate("" + CommonUtil.getNumber(mWorkRate * 100));
                mHandinBean.setType(1);
            }
        }
        // Marked as submitted before either branch, so a back press afterwards just leaves.
        isSubMitTrue = true;
        // Past exams open the statistics screen with flag 3, modul, year and the full list, then
        // finish this screen. The Serializable cast needs the runtime list to be serializable.
        if (qbType.equals("1")) { //真题题的情况
            Intent intent = new Intent(mContext, StatisticalFractionActivity.class);
            intent.putExtra("title", "统计");
            intent.putExtra("exam_id", "");
            intent.putExtra("flag", 3);
            intent.putExtra("modul", "" + getIntent().getExtras().getString("modul"));
            intent.putExtra("year", "" + getIntent().getExtras().getString("subName"));
            intent.putExtra("dataBean", (Serializable) mDataBean);
            startActivity(intent);
            finish();
        } else {
            showSelectPop(mHandinBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HandinhandBean mHandinBean) {
    }

    //分数框
    public void showSelectPop(HandinhandBean mHandinBean) {
        // The dialog is shown before its width and content are set. The TextViews can only be
        // found after setContentView has run.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.layout_score_item2); //更改视图
        window.setGravity(Gravity.CENTER);

        TextView subtitle = dialog.findViewById(R.id.subtitle);
        TextView childtitle = dialog.findViewById(R.id.childtitle);
        TextView scoretxt = dialog.findViewById(R.id.scoretxt);
        TextView score = dialog.findViewById(R.id.score);
        TextView total = dialog.findViewById(R.id.total);
        TextView done = dialog.findViewById(R.id.done);
        TextView rightcount = dialog.findViewById(R.id.rightcount);
        TextView wrongcount = dialog.findViewById(R.id.wrongcount);


        subtitle.setText(mHandinBean.getSubName());
        childtitle.setText(mHandinBean.getChildName());
        // Type 0 labels the figure as the correct rate and type 1 as the error rate.
        scoretxt.setText(mHandinBean.getType() == 0 ? "正确率" : "错误率");
        score.setText(mHandinBean.getErroRate());
        total.setText("共计 " + mHandinBean.getTotal() + " 题");
        done.setText("已答 " + mHandinBean.getDone() + " 题");
        rightcount.setText("答对 " + mHandinBean.getRightCount() + " 题");
        wrongcount.setText("答错 " + mHandinBean.getWrongCount() + " 题");
        // Dismissing the score dialog in any way also marks the paper as submitted.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isSubMitTrue = true;
            }
        });
    }

    //统计答题情况并发送
    public void doQuestionData(List<QuestionBean.DataBean> pageNumber) {
        // Counts answered questions. isRight 0 counts as wrong, and any other value as right. For
        // example, answered items with isRight 1, 0 and 2 give done 3, wrong 1 and right 2.
        int wrong = 0;  //错的题目
        int done = 0;   //已做的题目
        int right = 0;   //对的题目
        for (int i = 0; i < pageNumber.size(); i++) {
            if (!TextUtils.isEmpty(pageNumber.get(i).getOwnerAnswer())) {
                done = done + 1;
                if (pageNumber.get(i).getIsRight() == 0) {
                    wrong = wrong + 1;
                } else {
                    right = right + 1;
                }
            }
        }
        mAnsData = new AnswerDataBean();
        // subject_id is set only when the extra exists. chapter_id is always set, and a missing
        // extra becomes the text "null" through string concatenation.
        if (getIntent().getExtras().getString("subject_id") != null) {
            mAnsData.setSubject_id("" + getIntent().getExtras().getString("subject_id"));
        }
        if ("1".equals(qbType)) {
            mAnsData.setModul(modul);
            mAnsData.setYear("" + getIntent().getExtras().getString("subName"));
        }
        mAnsData.setChapterId("" + getIntent().getExtras().getString("chapter_id"));
        mAnsData.setDone("" + done);
        mAnsData.setRightcount("" + right);
        mAnsData.setWrongcount("" + wrong);
        mAnsData.setTotal("" + pageNumber.size());
        // Posted on the activity-scoped bus for this activity rather than a global bus.
        EventBusActivityScope.getDefault(this).post(mAnsData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag each time the activity returns to the front, so after coming back from
        // another screen the back press checks again for questions not yet handed in.
        isSubMitTrue = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
    }

}
