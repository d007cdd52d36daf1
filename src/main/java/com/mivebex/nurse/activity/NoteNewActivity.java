/*
 * Edits the note attached to one question, using the notestr, noteStatus and question_id extras
 * from the launching intent. The save button picks one of three outcomes: no request, a save, or a
 * clear, where a clear sends an empty note. A successful request posts an activity-scoped event
 * string built from the outcome and the question id, and then closes the screen. The keyboard is
 * opened after a 500 ms delay and hidden whenever the activity finishes.
 */
package com.mivebex.nurse.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.bean.RequestCommonObjectBean;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 笔记编辑界面
 */

public class NoteNewActivity extends BaseActivity {
    private ImageView backview;
    private EditText edit_note;
    private TextView commit;

    private String notestr;
    private String noteStatus;
    private int type=0; //1:保存，2:清空


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the layout when the keyboard appears. STATE_HIDDEN keeps the
        // keyboard closed on entry, so the delayed timer in initView is what opens it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initView() {
        backview = (ImageView)findViewById(R.id.backview);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commit=(TextView)findViewById(R.id.commit);
        edit_note = (EditText)findViewById(R.id.edit_note);
        // All three extras are read without null checks, so noteStatus must be present. Any value
        // other than "0" falls into the edit branch of the save handler.
        notestr=getIntent().getExtras().getString("notestr");
        noteStatus=getIntent().getExtras().getString("noteStatus");



        edit_note.setText(getIntent().getExtras().getString("notestr"));

        // In edit mode the cursor is moved to the end of the existing text. This requires notestr
        // to be non-null.
        if(noteStatus.equals("1")){//编辑笔记
            edit_note.setText(notestr);
            edit_note.setSelection(notestr.length());
        }

        edit_note.setEnabled(true);
        commit.setText("保存");
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //noteStatus 0:新增，1:修改
                if(noteStatus.equals("0")){
                    // For a new note, blank input (after trim) only shows a toast and sends
                    // nothing.
                    if(edit_note.getText().toString().trim().equals("")){
                        ToastUtil.toastShortMessage("笔记不能为空");
                    }else{
                        submitNotes(1);
                    }
                }else{
                    // For an existing note, clearing all text sends the trimmed empty string as a
                    // clear (type 2).
                    if(edit_note.getText().toString().trim().equals("")){
                        submitNotes(2);
                    }else{
                        // The trimmed input is compared with the untrimmed original. If notestr is
                        // "abc " and the field still shows "abc ", the trimmed "abc" differs from
                        // it, so a save request is sent instead of closing locally.
                        if(notestr.equals(edit_note.getText().toString().trim())){

                            ToastUtil.toastShortMessage("保存成功！");
                            finish();

                        }else{
                            submitNotes(1);
                        }
                    }
                }
            }
        });



        // After 500 ms, a java.util.Timer thread asks the input method to show the keyboard for
        // the note field.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMgr = (InputMethodManager)edit_note.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(edit_note, 0);
            }
        }, 500);
    }

    //占层关闭输入法
    @Override
    public void finish() {
        super.finish();
        hideInputMethod();
    }
    /**
     * 占层隐藏输入法方法
     */
    protected void hideInputMethod(){
        InputMethodManager inputMethodManager;
        // 隐藏输入法
        View localView = getCurrentFocus();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Nothing is hidden when no view currently has focus, because there is no window token to
        // pass.
        if (inputMethodManager != null&&localView!=null) {
            inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(),
                    0);
        }
    }

    //提交笔记
    private void submitNotes(final int type){
        HttpParams params = new HttpParams();
        // A missing question_id becomes the text "null" through concatenation. The note is
        // trimmed, and on the clear path it is "".
        params.put("question_id",""+this.getIntent().getExtras().getString("question_id"));
        params.put("note",""+edit_note.getText().toString().trim());
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.exam-app.example//question/main/note", RequestCommonObjectBean.class,params)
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
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(RequestCommonObjectBean requestCommonObjectBean) {
                        // The server message is shown for every response. The screen closes only
                        // on code "200"; otherwise it stays open so the user can retry.
                        ToastUtil.toastShortMessage(requestCommonObjectBean.getMessage());
                        if(requestCommonObjectBean.getCode().equals("200")){
                            //1:保存，2:清空
                            if(type==1){
                                // Subscribers in this activity's EventBus scope match on the
                                // combined string. For example, question_id "42" yields
                                // "notesave42" for a save and "noteclear42" for a clear.
                                EventBusActivityScope.getDefault(NoteNewActivity.this).post("notesave"+getIntent().getExtras().getString("question_id")+"");
                            }else{
                                EventBusActivityScope.getDefault(NoteNewActivity.this).post("noteclear"+getIntent().getExtras().getString("question_id")+"");
                            }

                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures show a generic retry toast and leave the typed note
                        // in place.
                        ToastUtil.toastShortMessage("保存失败，请重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<QuestionBean.DataBean> list) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_course_chapter;
    }

    @Override
    public void initData() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addDisposable call in submitNotes, releasing the request subscription
        // through the inherited dispose().
        dispose();
    }

}
