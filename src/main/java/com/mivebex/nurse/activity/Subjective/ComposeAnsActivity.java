/*
 * Shows each sub-question of one subjective question as a page of a ViewPager, with a tab strip
 * that numbers the pages, and submits the answers typed into those pages. initView reads the
 * intent extras, builds one ComposeFragment page per entry in minor_topic and binds a
 * CommonNavigator indicator to the pager. Both back paths go through onBackData. It closes at once
 * when every entry is empty; otherwise it asks whether to keep the answers and deletes the locally
 * stored rows if the user declines. A "submit" String event runs putAnsData, which counts the
 * empty entries, asks for confirmation and then calls pushAnsData. pushAnsData posts the answers
 * as JSON to an endpoint chosen by flag and, on code 200, posts an EventThing and closes the page.
 */
package com.mivebex.nurse.activity.Subjective;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;
import cn.webdemo.com.supporfragment.tablayout.MagicIndicator;
import cn.webdemo.com.supporfragment.tablayout.ViewPagerHelper;
import cn.webdemo.com.supporfragment.tablayout.buildins.UIUtil;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.CommonNavigator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerIndicator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs.IPagerTitleView;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.indicators.LinePagerIndicator;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.SimplePagerTitleView;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.Subjective.fragment.ComposeFragment;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.event.EventThing;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.CenterPopWindow;
import com.mivebex.nurse.popwondow.OriginalQuestionPopWindow;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.interfaceIml.DialogListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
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
 * 主观题小题答案填写与提交页面
 */
public class ComposeAnsActivity extends BaseActivity {
    public String ans;
    public MagicIndicator magicIndicator;
    public TextView iconseach;
    public ViewPager mQuestionViewpager;
    public CommonNavigator mCommonNavigator;
    /**
     * Starts as an empty list, so the adapter still gets a valid list when the intent carries no
     * sub-questions.
     */
    public List<BaseViewPagerAdapter.PagerInfo> listviewpage = new ArrayList<>();;
    public BaseViewPagerAdapter mBaseView;
    /**
     * Starts as an empty array, so the navigator's getCount returns 0 and no tabs are built when
     * there are no sub-questions.
     */
    public String[] mTitleList = new String[0];
    public String title;
    public String counts;
    /**
     * The same value also picks the submit endpoint and the event key in pushAnsData. It is passed
     * to every page and is part of the key for local deletion.
     */
    public int flag=0;//1考试模式 2练习模式(提交后删除本地答案)
    public String titleimg;
    public String tihao;
    /**
     * initView replaces this with the "ans" extra, which may be null, so every loop over it first
     * checks for null and size.
     */
    public List<QuestionBean.DataBean.MinorTopic> minor_topic = new ArrayList<>();
    public String question_id;
    public ImageView leftimg;
    public String examid;//考试id,仅考试模式使用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing FLAG_ALT_FOCUSABLE_IM lets this window's views work with the input method.
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard to be shown whenever the window
        // gets focus, which suits typing answers.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_compose_ans;
    }

    @Override
    public void initView() {
        // getExtras() returns null when the intent has no extras, so this page needs to be started
        // with a bundle or these reads throw.
        title = getIntent().getExtras().getString("title");
        counts = getIntent().getExtras().getString("counts");
        flag = getIntent().getExtras().getInt("flag", 0);
        titleimg =  getIntent().getExtras().getString("titleimg");
        tihao =  getIntent().getExtras().getString("tihao");
        // Unchecked cast of the serialized sub-question list. A null or empty list leaves the
        // pager and the tab strip with no pages.
        minor_topic = (List<QuestionBean.DataBean.MinorTopic>) getIntent().getSerializableExtra("ans");
        question_id = getIntent().getExtras().getString("question_id");
        if(flag==1){
            // examid is read only in exam mode, and pushAnsData sends it only when flag is 1.
            examid = getIntent().getExtras().getString("examid");
        }
        if(minor_topic!=null&&minor_topic.size()>0){
            listviewpage = new ArrayList<>();
            mTitleList = new String[minor_topic.size()];
            for(int i=0;i<minor_topic.size();i++){
                // Titles are numbered from 1, so three sub-questions give 第1问, 第2问 and 第3问.
                mTitleList[i] = "第"+(i+1)+"问";
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("model", minor_topic.get(i));
                // Concatenating with "" turns a null question_id into the text "null" rather than
                // a null extra.
                bundle1.putString("questionId", ""+question_id);
                bundle1.putInt("flag", flag);
                // Each page is described by its title, its fragment class and its arguments, and
                // the adapter creates the ComposeFragment from these.
                listviewpage.add(new BaseViewPagerAdapter.PagerInfo(mTitleList[i], ComposeFragment.class, bundle1));
            }
        }
        magicIndicator = (MagicIndicator)findViewById(R.id.magic_indicator);
        iconseach =(TextView)findViewById(R.id.iconseach) ;
        leftimg =(ImageView)findViewById(R.id.leftimg) ;
        leftimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackData();
            }
        });
        mQuestionViewpager = (ViewPager)findViewById(R.id.viewpager);

        // 自定义指示器
        mCommonNavigator = new CommonNavigator(this);
        // 当title总长度超过屏幕时，设置pivotScale，加速title滚动至最后一个title位置所花费的时间，方便在滚到最后一个位置时，最右边的title正好可以完整展示
        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleList == null ? 0 : mTitleList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.leftMargin = CommonUtil.dip2px(mContext,10);
                layoutParams.rightMargin = CommonUtil.dip2px(mContext,20);

                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitleList[index]);//设置名字
                simplePagerTitleView.setLayoutParams(layoutParams);
                // getDimensionPixelSize already returns pixels, so the size is set in
                // COMPLEX_UNIT_PX to avoid converting it a second time.
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_normal_size));//设置字体大小
                simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.indicatornormalcolor));
                // Normal and selected colors are the same, so the text color does not mark the
                // current tab; the line indicator does.
                simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.indicatornormalcolor));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mQuestionViewpager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In MODE_EXACTLY the line uses the fixed 20dp width set below instead of
                // following each title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context,3));
                indicator.setLineWidth(UIUtil.dip2px(context,20));
                indicator.setRoundRadius(UIUtil.dip2px(context,3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                // The start of the line moves with an accelerating curve and the end with a
                // decelerating one (factor 2), so the line stretches and then shrinks as it slides
                // between tabs.
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(mContext.getResources().getColor(R.color.indicatorselectcolor));

                return indicator;
            }
        });

        magicIndicator.setNavigator(mCommonNavigator);

        mBaseView = new BaseViewPagerAdapter(mContext,getSupportFragmentManager(), listviewpage);
        mQuestionViewpager.setAdapter(mBaseView);
        // Pages within five positions of the current one stay attached, so the input in nearby
        // sub-question pages survives swiping between them.
        mQuestionViewpager.setOffscreenPageLimit(5);

        mQuestionViewpager.setCurrentItem(0);
        mQuestionViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Binding forwards the pager's scroll and selection callbacks to the indicator, so swiping
        // and tapping a tab both keep the tab strip and the page in step.
        ViewPagerHelper.bind(magicIndicator, mQuestionViewpager);

        iconseach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OriginalQuestionPopWindow originalQuestionPopWindow =new OriginalQuestionPopWindow(ComposeAnsActivity.this,title,titleimg,tihao,counts,minor_topic);
                // The keyboard is kept visible on this page, and moveUpToKeyboard(false) stops the
                // popup from being pushed up by it.
                new XPopup.Builder(ComposeAnsActivity.this).moveUpToKeyboard(false).asCustom(originalQuestionPopWindow).show();
            }
        });

    }

    @Override
    public void initData() {
    }

    @Override
    public void onBackPressedSupport() {
        // The system back action runs the same check as the left image, so both routes either
        // close at once or ask about keeping the answers.
        onBackData();
    }

    /**
     * 后退操作的判断逻辑
     */
    public void onBackData(){
        //如果数据都为空,则直接返回
        if(minor_topic!=null&&minor_topic.size()>0){
            // Counts sub-questions that have no images and empty content. For example, with 3
            // sub-questions that are all empty, count reaches 3 and the page closes without a
            // dialog.
            int count = 0;
            for (int i = 0; i < minor_topic.size(); i++) {
                if((minor_topic.get(i).getImgs()==null||minor_topic.get(i).getImgs().size()<=0)&&minor_topic.get(i).getContent().equals("")){
                    count++;
                }
            }
            if(count==minor_topic.size()){
                finish();
                return;
            }
        }
        // Confirming only closes the page and leaves the locally stored answers in place.
        // Declining deletes them through deleteData and then closes.
        CenterPopWindow centerPopWindow = new CenterPopWindow(ComposeAnsActivity.this, "是否保留此次答案解析？");
        centerPopWindow.setmDialogListener(new DialogListener() {
            @Override
            public void okClick() {
                ToastUtil.toastShortMessage("答案解析保存成功！");
                finish();
            }
            @Override
            public void cancleClick() {
                deleteData();
                finish();
            }
        });
        new XPopup.Builder(ComposeAnsActivity.this).moveUpToKeyboard(false).asCustom(centerPopWindow).show();

    }
    /**
     * 删除该答案
     */
    public void deleteData(){
        // The deletion runs on the IO scheduler, so it can still be running after finish() has
        // been called from the dialog or the submit callback.
        Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    //从数据库删除
                    int size = App.database.getMinTopicDao().deleteExited(question_id,""+ SPUtils.get(mContext, ConfigUtils.AppId,""), flag);
                    // The rows to delete are chosen by question id, the AppId stored in SPUtils
                    // (default "") and flag. The returned int is emitted, but the consumer ignores
                    // it.
                    emitter.onNext(size);
                    }
            }).subscribeOn(Schedulers.io())   //进行订阅的过程，即创建的过程
                .observeOn(AndroidSchedulers.mainThread())   //对于上面创建的事件，在主线程进行处理     //消费事件
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer size) throws Exception {
                    }
                });
    }
    /**
     *先进行判断所有的答案解析是否完全填写,然后再考虑是否提交
     */
    public void putAnsData() {
        // When minor_topic is null or empty, nothing happens and no message is shown.
        if(minor_topic!=null&&minor_topic.size()>0) {
            int count = 0;
            for (int i = 0; i < minor_topic.size(); i++) {
                if((minor_topic.get(i).getImgs()==null||minor_topic.get(i).getImgs().size()<=0)&&minor_topic.get(i).getContent().equals("")){
                    count++;
                }
            }
            // If every sub-question is empty, only a toast is shown and nothing is sent.
            if(count==minor_topic.size()){
                ToastUtil.toastShortMessage("请您认真填写答案");
                return;
            }
            CenterPopWindow centerPopWindow;
            XPopup.Builder builder;
            // If no sub-question is empty, the dialog asks to submit all of them.
            if (count == 0) {
                centerPopWindow = new CenterPopWindow(ComposeAnsActivity.this, "确定要提交所有答题！");
                centerPopWindow.setmDialogListener(new DialogListener() {
                    @Override
                    public void okClick() {
                        pushAnsData();
                    }

                    @Override
                    public void cancleClick() {
                    }

                });
            builder = new XPopup.Builder(ComposeAnsActivity.this);
            } else {//填写了,但还不完全
            // The dialog text carries the empty count. For example, 2 empty sub-questions out of 5
            // give 您还有2个小题未答.
            centerPopWindow = new CenterPopWindow(ComposeAnsActivity.this, "您还有" + count + "个小题未答，是否继续提交！");
            centerPopWindow.setmDialogListener(new DialogListener() {
                @Override
                public void okClick() {
                    pushAnsData();
                }

                @Override
                public void cancleClick() {
                }

            });
            builder = new XPopup.Builder(ComposeAnsActivity.this);
            }
            // Both branches build the same kind of dialog, and only the Ok button goes on to
            // pushAnsData.
            builder.moveUpToKeyboard(false).asCustom(centerPopWindow).show();
        }
    }

    /**
     * 真实的提交数据
     */
    public void pushAnsData() {
        // Every sub-question is sent, empty ones included. Prefixing "" turns null content into
        // the text "null".
        List<SubmitAns>ansList = new ArrayList<>();
        if(minor_topic!=null&&minor_topic.size()>0) {
            for (int i = 0; i < minor_topic.size(); i++) {
                SubmitAns submitAns = new SubmitAns();
                submitAns.setTopic_id(minor_topic.get(i).getId());
                submitAns.setAnswer("" + minor_topic.get(i).getContent());
                submitAns.setAnswer_img(minor_topic.get(i).getImgs());
                ansList.add(submitAns);
            }
            HttpParams params = new HttpParams();
            params.put("question_id",""+question_id);
            // The whole answer list goes out as a single Gson JSON string in the "answer"
            // parameter, next to question_id.
            params.put("answer",""+new Gson().toJson(ansList).toString());

            // For any flag other than 1 or 2, httpurl stays "" and the request is still made with
            // that URL.
            String httpurl = "";
            if(flag==1){//考试模式
                httpurl = HttpManageApi.epostAnalysisApi;
                // Only exam submissions carry exam_id.
                params.put("exam_id",""+examid);
            }else if(flag==2){//练习模式
                httpurl = HttpManageApi.postAnalysisApi;
            }else {
              //其他模式,不关心
            }
            // The request runs on the IO scheduler, and results come back on the main thread,
            // where the toasts, the event posts and finish() must run.
            HttpManagerService.request(mContext, HttpMethod.POST, httpurl, String.class, params)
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
                        public void onNext(String str) {
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                // Success is decided by the reply's "code" field. optString
                                // returns "" when the field is missing, so such a reply counts as
                                // a failure.
                                if (jsonObject.optString("code").equals("200")) {
                                    ToastUtil.toastShortMessage("提交成功！");
                                    if(flag==1){
                                        //发送消息
                                        EventBusActivityScope.getDefault(ComposeAnsActivity.this).post(new EventThing<>("examsubmitAns"+question_id,minor_topic));
                                    }else if(flag==2){
                                        EventBusActivityScope.getDefault(ComposeAnsActivity.this).post(new EventThing<>("submitAns"+question_id,minor_topic));
                                        // In practice mode the local copy is deleted after a
                                        // successful submission, as the flag field's comment
                                        // requires.
                                        deleteData();
                                    }else {

                                    }
                                    // The page closes only on success. Every failure path shows a
                                    // toast and keeps the page open so the user can submit again.
                                    finish();
                                } else {
                                    ToastUtil.toastShortMessage("提交失败！");
                                }
                            } catch (Exception e) {
                                // A reply that is not valid JSON logs the error and shows the
                                // failure toast. The page stays open.
                                e.printStackTrace();
                                ToastUtil.toastShortMessage("提交失败！");
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network or request errors show the same failure toast as a non-200
                            // reply.
                            ToastUtil.toastShortMessage("提交失败！");
                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        }
    }

    //接收提交消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String mesage) {
        // EventBus calls this on the main thread for posted Strings. Only "submit" starts the
        // submit flow, and any other message is ignored.
        if(mesage.equals("submit")){
            putAnsData();
        }
    }
}
