/*
 * Shows a list of questions, parsed from the JSON string in App.mUpDataSource, as one ViewPager
 * page each, and lets the user hand them in or tally them. init parses the list, labels the commit
 * button from a shared-preferences flag and builds the pages. The commit button counts unanswered
 * questions and asks for confirmation in handInDialog, whose OK posts the list and "doFinishPost"
 * on the activity-scoped EventBus before finishing. mDataList is the state all of this shares:
 * each page receives one of its items, and onDestroy uploads its answered items through
 * submitAnswered and posts it again. An "mIndex" event moves the pager one page forward.
 */
package com.mivebex.nurse.activity.questionsheet;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.Subjective.fragment.SubjectiveFragment;
import com.mivebex.nurse.activity.questionsheet.fragment.SubQuestionFragment;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.CenterPopWindow;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.interfaceIml.DialogListener;
import com.mivebex.nurse.utils.interfaceIml.OptimizationSlipIml;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class SubQuestionMainActivity extends BaseActivity implements
        OptimizationSlipIml {
    private TextView include_btn_right_tv;
    private TextView include_title_center;
    private ViewPagerCompat mViewPager;

    private BaseViewPagerAdapter mAdapter;
    /**
     * Index of the page on screen. It starts from the "position" extra and follows onPageSelected,
     * and onEventMainThread compares it with the last index of mDataList.
     */
    private int position = 0;
    private TextView questionList_tv_title;
    private ImageView backview;
    /**
     * Replaced in init by the Gson result, which is null when the source string is null or empty,
     * so every use checks for both null and an empty list.
     */
    private List<QuestionBean.DataBean> mDataList = new ArrayList<QuestionBean.DataBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        Bundle data = getIntent().getExtras();
        String type = data.getString("type");
        // include_btn_right_tv is assigned only in init, which also sets it VISIBLE, so this
        // hiding has to come after init. For any type other than "all" the button ends up hidden.
        if (!type.equals("all")) {
            //　　　统计成绩
            include_btn_right_tv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initView() {
        init();

    }

    public void init() {
        Gson gson = new Gson();
        String data = App.mUpDataSource;
        // The TypeToken keeps the generic element type, so Gson builds DataBean items rather than
        // plain maps.
        mDataList = gson.fromJson(data,
                new TypeToken<List<QuestionBean.DataBean>>() {
                }.getType());

        include_btn_right_tv = findViewById(R.id.commit);
        questionList_tv_title = findViewById(R.id.questionList_tv_title);
        // 交卷
        include_btn_right_tv.setVisibility(View.VISIBLE);
        include_btn_right_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counts questions whose own answer is null or empty; for example, 10 questions
                // with 7 answered gives 3. Nothing happens when the list is empty.
                if (mDataList != null && mDataList.size() > 0) {
                    int noanwser = 0;
                    for (int i = 0; i < mDataList.size(); i++) {
                        if (TextUtils.isEmpty(mDataList.get(i).getOwnerAnswer())) {
                            noanwser++;
                        }
                    }
                    //弹窗确认
                    handInDialog(noanwser);

                }
            }
        });


        // The same flag picks the prompt wording in handInDialog, so the button label and the
        // dialog text always match.
        if ((Boolean) SPUtils.get(mContext, ConfigUtils.isceshitidan, false)) {
            //测题组卷进来的
            include_btn_right_tv.setText("交卷");
        } else {

            include_btn_right_tv.setText("统计");
        }

        include_title_center = findViewById(R.id.title);

        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setListener(this);
        position = getIntent().getIntExtra("position", 0);
        // Appending "" turns a missing extra into the text "null" instead of passing null to
        // setText.
        include_title_center.setText(getIntent().getStringExtra("subject_name") + "");
        questionList_tv_title.setText(getIntent().getStringExtra("chapter_name") + "");
        if (TextUtils.isEmpty(getIntent().getStringExtra("chapter_name"))) {
            questionList_tv_title.setVisibility(View.GONE);
        }
        backview = findViewById(R.id.backview);
        backview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<BaseViewPagerAdapter.PagerInfo> pagers = new ArrayList<>();
        // Pages are made only for type "3" (SubjectiveFragment) and types "1" or "2"
        // (SubQuestionFragment). "kuangbei" and any other type add no page, so page indices line
        // up with mDataList indices only when every item has one of those three types.
        if (mDataList != null && mDataList.size() > 0) {
            for (int i = 0; i < mDataList.size(); i++) {

                Bundle bundle = new Bundle();

                // Each fragment gets its own bean, the shared collection_id and the question count
                // as a string, for example "20" for 20 questions.
                bundle.putSerializable("questionBean", mDataList.get(i));
                bundle.putString("collection_id", getIntent().getExtras().getString("collection_id") + "");
                bundle.putString("total", mDataList.size() + "");

                if (mDataList.get(i).getType().equals("3")) {
                    pagers.add(new BaseViewPagerAdapter.PagerInfo("填空题", SubjectiveFragment.class, bundle));
                } else if (mDataList.get(i).getType().equals("1") || mDataList.get(i).getType().equals("2")) {
                    pagers.add(new BaseViewPagerAdapter.PagerInfo("真题", SubQuestionFragment.class, bundle));
                } else if (mDataList.get(i).getType().equals("kuangbei")) {

                }

            }


            mAdapter = new BaseViewPagerAdapter(mContext, getSupportFragmentManager(), pagers);
            mViewPager.setAdapter(mAdapter);
            // The starting page comes from the "position" extra and defaults to 0.
            mViewPager.setCurrentItem(position);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                //页面切换后调用
                //position  新的页面位置
                @Override
                public void onPageSelected(int position) {
                    // Qualified with the activity name because the parameter of the same name
                    // hides the field.
                    SubQuestionMainActivity.this.position = position;
                }

                //页面正在滑动的时候，回调
                //position  当前页面(滑动页面左侧页面位置)
                //positionOffset  页面偏移的百分比
                //positionOffsetPixels 页面偏移的像素位置
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                //pager状态
                //SCROLL_STATE_IDLE 静止状态
                //SCROLL_STATE_DRAGGING 拖拽状态
                //SCROLL_STATE_SETTLING 滑动后自然沉降的状态
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_sub_question_main;
    }

    @Override
    public void initData() {

    }

    /*
     * 弹窗确认
     * */
    public void handInDialog(int noansweCont) {
        // Picks one of four prompts from the mode flag and the unanswered count. In test mode with
        // 3 unanswered the text is "您还有3题没做，确定要交卷吗？", and with 0 unanswered it is "确定要交卷吗".
        String dialogString = "";
        if ((Boolean) SPUtils.get(mContext, ConfigUtils.isceshitidan, false)) {
            //测题组卷进来的
            if (noansweCont == 0) {

                dialogString = "确定要交卷吗";
            } else {
                dialogString = "您还有" + noansweCont + "题没做，确定要交卷吗？";
            }
        } else {

            if (noansweCont == 0) {


                dialogString = "确定要统计吗";
            } else {
                dialogString = "您还有" + noansweCont + "题没做，确定要统计吗？";
            }
        }


        CenterPopWindow centerPopWindow = new CenterPopWindow(this, dialogString);
        new XPopup.Builder(this)
                // 弹窗不随软键盘上移
                .moveUpToKeyboard(false)
                .asCustom(centerPopWindow)
                .show();
        centerPopWindow.setmDialogListener(new DialogListener() {
            @Override
            public void okClick() {
                // The list is posted before "doFinishPost", so subscribers already hold the
                // answers when the finish signal arrives. Finishing then leads to onDestroy, which
                // uploads the answers and posts the list a second time. Cancel does nothing here.
                EventBusActivityScope.getDefault(SubQuestionMainActivity.this).post(mDataList);
                EventBusActivityScope.getDefault(SubQuestionMainActivity.this).post("doFinishPost");
                SubQuestionMainActivity.this.finish();
            }

            @Override
            public void cancleClick() {


            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, not only after confirmation, so answers given before leaving with
        // the back button are uploaded too. The list is then posted on the activity-scoped bus.
        submitAnswered();
        EventBusActivityScope.getDefault(this).post(mDataList);

    }

    /**
     * 注册事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String str) {
        // Only the string "mIndex" has an effect; any other string is ignored. With 5 questions,
        // position 4 shows the last-question toast, while position 2 moves the pager to page 3.
        if (str.equals("mIndex")) {

            if (position == mDataList.size() - 1) {
                //已经是最后一题

                ToastUtil.toastShortMessage("已是最后一题，请交卷");
                return;
            }
            mViewPager.setCurrentItem(position + 1);
        }
    }

    @Override
    public void onclickIntBack(int position) {
        // Called by ViewPagerCompat, which got this activity as its listener in init. Only the
        // value 1 gives a toast; any other value is ignored.
        if (position == 1) {
            //已经是最后一道题
            ToastUtil.toastShortMessage("已经是最后一题！");
        }
    }


    //提交答案接口
    private void submitAnswered() {
        if (mDataList != null && mDataList.size() > 0) {

            JSONArray array = new JSONArray();
            for (int i = 0; i < mDataList.size(); i++) {
                // Unanswered questions are left out, so the server receives only answered ones.
                // is_right is sent as its string form.
                if (!TextUtils.isEmpty(mDataList.get(i).getOwnerAnswer())) {
                    JSONObject jsonobject = new JSONObject();
                    try {
                        jsonobject.put("answer", mDataList.get(i).getOwnerAnswer());
                        jsonobject.put("question_id", mDataList.get(i).getQuestion_id());
                        jsonobject.put("is_right", mDataList.get(i).getIsRight() + "");
                        array.put(jsonobject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            //提交答案接口
            HttpParams params = new HttpParams();
            // 没有已作答的题目时不提交
            if (array.length() == 0)
                return;
            params.put("answer", array.toString());//答案数组
            params.put("module_type", "1");
            // The request runs on the io scheduler and is not retried. A failed upload, from the
            // network or the server, is reported with a toast.
            HttpManagerService.request(
                    mContext,
                    HttpMethod.POST,
                    "http://api.example//question/main/batchAnswer",
                    String.class,
                    params).subscribeOn(Schedulers.io()).doOnSubscribe(
                    new Consumer<Disposable>() {
                        // This doOnSubscribe hook does nothing.
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                        }
                    }
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(String result) {
                    try {
                        // Only a body whose "code" field is the string "200" counts as success.
                        // Any other code, or a body that is not JSON, falls through to the failure
                        // toast.
                        if (new JSONObject(result).optString("code").equals("200")) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtil.toastShortMessage("答案提交失败");
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.toastShortMessage("答案提交失败");
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }
}
