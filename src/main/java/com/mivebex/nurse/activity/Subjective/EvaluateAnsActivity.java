/*
 * Shows the sub-questions of one subjective question as swipeable pages so the user can score
 * their own answer, then uploads those scores. initView reads the topic list and the question and
 * exam ids from the launching Intent. It builds one EvaluateFragment page and one tab title per
 * topic, and binds a tab bar to the ViewPager. The submit button runs submitData, which gathers
 * the chosen score of every scoring point from the activity's topic objects and stops if any score
 * is empty. It then hands the list to putData, which posts it and, when the server answers with
 * code "200", broadcasts it on the activity-scoped event bus before closing.
 */
package com.mivebex.nurse.activity.Subjective;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.Subjective.fragment.EvaluateFragment;
import com.mivebex.nurse.activity.questionsheet.estimater.esbean.SubmitEvaluateBean;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.event.EventThing;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ToastUtil;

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

/*
* 自评主观题答案
* */
public class EvaluateAnsActivity extends BaseActivity {
    public ImageView leftimg;
    public TextView submit;
    /**
     * Page descriptions handed to BaseViewPagerAdapter, one per minor topic, in the same order as
     * mTitleList and minor_topic.
     */
    public List<BaseViewPagerAdapter.PagerInfo> listviewpage = new ArrayList<>();
    public ViewPager mQuestionViewpager;
    public MagicIndicator magicIndicator;
    public CommonNavigator mCommonNavigator;
    /**
     * Starts as an empty array so the navigator's getCount returns 0 when the Intent carries no
     * topics.
     */
    public String[] mTitleList = new String[0];
    public BaseViewPagerAdapter mBaseView;
    /**
     * Replaced in initView by the Intent extra, which may be null; submitData reads the selection
     * state from these objects.
     */
    public List<QuestionBean.DataBean.MinorTopic> minor_topic=new ArrayList<>();
    public  String question_id;
    public String exam_id;

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * Receives String events on the main thread but does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventBean){

    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate_ans;
    }

    @Override
    public void initView() {
        // "ans" must hold a serializable list of MinorTopic; question_id and exam_id are read from
        // the same extras and later sent with the scores.
        minor_topic=(List<QuestionBean.DataBean.MinorTopic>)getIntent().getSerializableExtra("ans");
        question_id=getIntent().getExtras().getString("question_id");
        exam_id=getIntent().getExtras().getString("exam_id");

        // With a null or empty list no pages or titles are built, and the pager and tab bar stay
        // empty.
        if(minor_topic!=null&&minor_topic.size()>0){
            listviewpage = new ArrayList<>();
            mTitleList = new String[minor_topic.size()];
            for (int i = 0; i < minor_topic.size(); i++) {
                // Titles are 1-based, so the third topic (i = 2) is labelled "第3问".
                mTitleList[i] = "第"+(i+1)+"问";

                Bundle bundle = new Bundle();
                bundle.putSerializable("model",minor_topic.get(i));
                // String concatenation turns a missing question_id into the text "null" rather
                // than null.
                bundle.putString("questionId",""+question_id);
                listviewpage.add(new BaseViewPagerAdapter.PagerInfo(mTitleList[i], EvaluateFragment.class, bundle));
            }
        }
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        leftimg=(ImageView)findViewById(R.id.leftimg);
        leftimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit=(TextView)findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });

        mQuestionViewpager=(ViewPager)findViewById(R.id.viewpager);
        mCommonNavigator = new CommonNavigator(this);
        // The pivot fraction sets where the navigator tries to keep the selected title while
        // scrolling.
        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from mTitleList, so tabs and pages stay equal in number as long
                // as both are built in the same loop above.
                return mTitleList == null ? 0 : mTitleList.length;
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                LinearLayout.LayoutParams mLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayout.leftMargin= CommonUtil.dip2px(mContext, 10.0f);
                mLayout.rightMargin= CommonUtil.dip2px(mContext, 20.0f);
                // ScaleTransitionPagerTitleView scales the title text with the page scroll;
                // because the normal and selected colours below are the same, selection is shown
                // only by scaling and the indicator line.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitleList[index]);
                simplePagerTitleView.setLayoutParams(mLayout);
                // Unit 0 is pixels, so the dimension resource, already converted to pixels, is not
                // scaled a second time.
                simplePagerTitleView.setTextSize(0,getResources().getDimensionPixelSize(R.dimen.text_normal_size));
                simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.indicatornormalcolor));
                simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.indicatornormalcolor));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the tab's position, which equals the page position because
                        // titles and pages share one order.
                        mQuestionViewpager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 20dp width set below instead of
                // matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(mContext.getResources().getColor(R.color.indicatorselectcolor));
                return indicator;
            }
        });
        magicIndicator.setNavigator(mCommonNavigator);
        mBaseView = new BaseViewPagerAdapter(mContext, getSupportFragmentManager(), listviewpage);
        mQuestionViewpager.setAdapter(mBaseView);
        // Keeps up to five pages on each side of the current one alive, so fragments for most
        // questions are not recreated while swiping.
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
        // Links the tab bar to the pager's scroll events so the indicator follows swipes as well
        // as tab clicks.
        ViewPagerHelper.bind(magicIndicator,mQuestionViewpager);

    }

    public void submitData() {
        // Builds one SubmitEvaluateBean per topic, holding one ScoreBean per scoring point, in
        // topic and point order.
        List<SubmitEvaluateBean> submit=new ArrayList<>();
        for (int i=0;i<minor_topic.size();i++){
            SubmitEvaluateBean sb=new SubmitEvaluateBean();
            sb.setTopic_id(minor_topic.get(i).getId());
            List<SubmitEvaluateBean.ScoreBean> scoreBeans=new ArrayList<>();
            for (int j=0;j<minor_topic.get(i).getPoints().size();j++){
                SubmitEvaluateBean.ScoreBean scoreBean=new SubmitEvaluateBean.ScoreBean();
                scoreBean.setPoint_id(minor_topic.get(i).getPoints().get(j).getId());
                for (int k=0;k<minor_topic.get(i).getPoints().get(j).getOptionClicks().size();k++){
                    // An option counts as chosen when its onItemClick flag is 1; if several
                    // options are flagged, the last one in the list sets the score.
                    if(minor_topic.get(i).getPoints().get(j).getOptionClicks().get(k).getOnItemClick()==1){
                        // keep only the number in front of the "分" suffix
                        scoreBean.setScore(minor_topic.get(i).getPoints().get(j).getOptionClicks().get(k).getScore().split("分")[0]);
                    }
                }
                scoreBeans.add(scoreBean);
            }
            sb.setScore(scoreBeans);
            submit.add(sb);
        }

        // Checks every point after the whole list is built; a single empty score shows the toast
        // and returns before any request is made.
        for (int i=0;i<submit.size();i++){
            for (int j=0;j<submit.get(i).getScore().size();j++){
                if(submit.get(i).getScore().get(j).getScore().equals("")){
                    ToastUtil.toastShortMessage("请认真选择完所有评分！");
                    return;
                }
            }
        }
        putData(submit);
    }

    /**
     * submit is final so the success callback can broadcast the same list that was sent.
     */
    public void putData(final List<SubmitEvaluateBean> submit) {
        HttpParams params = new HttpParams();
        params.put("question_id", ""+question_id);
        // All scores travel as one JSON string in the "score" form field, next to question_id and
        // exam_id.
        String json =new Gson().toJson(submit);
        params.put("score", ""+json.toString());
        params.put("exam_id",""+exam_id);
        // The request runs on the IO scheduler and its callbacks run on the main thread, so
        // toasts, event posts and finish() happen on the UI thread.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.postSelfRatingApi, String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            // optString also returns "200" when the code is a JSON number, so both
                            // forms count as success; any other code, or a missing one, shows the
                            // failure toast.
                            if(jsonObject.optString("code").equals("200")){
                                // Listeners in this activity's event-bus scope match on
                                // "evaluething" followed by the question id to pick up the
                                // submitted scores; the post happens before finish() so it is sent
                                // while the activity still exists.
                                EventBusActivityScope.getDefault(EvaluateAnsActivity.this).post(new EventThing<>("evaluething"+question_id, submit));
                                finish();
                            }else{
                                ToastUtil.toastShortMessage("提交分数失败！");
                            }
                        } catch (Exception e) {
                            // A response that is not valid JSON is only logged; no toast is shown
                            // and the activity stays open.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        // Network or request errors show the same failure toast as a non-200 code
                        // and leave the activity open so the user can retry.
                        ToastUtil.toastShortMessage("提交分数失败！");
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

}
