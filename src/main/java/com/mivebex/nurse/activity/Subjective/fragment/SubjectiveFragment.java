/*
 * Shows one analysis question and its sub-questions, driven entirely by the QuestionBean.DataBean
 * read from the fragment arguments. initViews binds the views and fills the header, then
 * putDataView fills the source text, labels, statistics, answer-state panels, the sub-question
 * list and a ViewPager of SplitViewFragment pages with a MagicIndicator tab bar. Every request
 * goes through HttpManagerService, runs on the io scheduler and is delivered on the main thread,
 * where it updates mUpdateBean and re-renders. The ownerAnswer and isRight fields decide which
 * panels show and what colour the indicator gets, while the statistics decide the difficulty stars
 * and action icons. Events on the activity-scoped bus, registered in initViews and unregistered in
 * onDestroy, refresh the pages after a submission and the note icon after a note is saved or
 * cleared.
 */
package com.mivebex.nurse.activity.Subjective.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.ErrorCorrectionActivity;
import com.mivebex.nurse.activity.NoteNewActivity;
import com.mivebex.nurse.activity.PublicCommentActivity;
import com.mivebex.nurse.activity.Subjective.ComposeAnsActivity;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.base.ViewHolder;
import com.mivebex.nurse.bean.BiaoqianBeab;
import com.mivebex.nurse.bean.NoteBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.bean.QuestionDataStaticSetListBean;
import com.mivebex.nurse.event.EventThing;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.LabelPopWindow;
import com.mivebex.nurse.popwondow.NotePopWindow;
import com.mivebex.nurse.utils.ColorPhrase;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.interfaceIml.BiaoqianInterface;
import com.mivebex.nurse.utils.interfaceIml.NoteListener;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.widget.MyScrollView;
import com.mivebex.nurse.widget.NestedListView;
import com.mivebex.nurse.widget.WrapContentHeightViewPager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Handles its own clicks and the drag handle's touches, so one onClick switch serves the action
 * buttons and one onTouch serves the bottom panel resize.
 */
public class SubjectiveFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {


    private TextView questiondetails_tv_childTitle;
    private TextView questiontype,currenttxt;
    public TextView zuocuol,zuoduil;
    private TextView souceText;
    private LinearLayout line_viewok;
    private Button submitview;
    public MyScrollView myscorllview;
    public MagicIndicator magicIndicator;
    public CommonNavigator mCommonNavigator;
    /**
     * Raw screen Y at touch-down plus the spacer's height at that moment; during a move, this
     * minus the current raw Y gives the new panel height.
     */
    private float mPointerOffset;
    private ImageView abbr;
    private ImageView titleimg;

    public NestedListView listview;
    public BaseViewPagerAdapter mBaseView;
    /**
     * Page descriptions handed to mBaseView; getSplitData only fills it when the question has
     * minor topics, otherwise it stays null.
     */
    public List<BaseViewPagerAdapter.PagerInfo> listviewpage;
    /**
     * One title per sub-question; the navigator adapter also uses its length as the tab count, so
     * the empty initial array yields zero tabs until the list is built.
     */
    public String[] mTitleList = new String[]{};
    public WrapContentHeightViewPager mQuestionViewpager;
    public LinearLayout modeol;

    /**
     * Total question count shown after the sort number in currenttxt; "0" when the fragment has no
     * arguments.
     */
    private String total;
    private int YData;
    private int YData2;
    /**
     * Spacer whose height is kept equal to bottom_sheet1's height by onTouch, so the content above
     * makes room for the panel.
     */
    public View view3;
    private RelativeLayout bottom_sheet1,buttomrelview;
    private LinearLayout lineview,linansData;
    /**
     * Colour for the current answer state: the default indicator colour when unanswered or
     * pending, green when right and red when wrong; initDoAndNoDo and initColor both rewrite it.
     */
    public int defcolor;
    /**
     * Index of the selected sub-question page, updated in onPageSelected; dopostAnswerRight uses
     * it to pick which minor topic's id to send.
     */
    public int positio;


    private TextView biaotxt;
    private LinearLayout linbiaoqian;
    private RelativeLayout rl_column;
    private HorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content,ll_more_columns;
    /**
     * The indicator built by the navigator adapter, kept so onPageSelected can recolour it without
     * rebuilding the navigator.
     */
    public LinePagerIndicator mIPagerIndicator;

    //数据体
    private Button btn_comment;
    private ImageView questiondetails_btn_centerMsg;
    private ImageView questiondetails_btn_zantong;
    private ImageView questiondetails_btn_collect;
    private ImageView questiondetails_btn_edit;
    private Button questiondetails_btn_commentNum;
    private TextView questiondetails_tv_statistics;
    private LinearLayout questiondetails_layout_diff;
    /**
     * The question on screen; every request's question_id, every event match and every view state
     * comes from this bean.
     */
    private QuestionBean.DataBean mUpdateBean;


    /**
     * initViews reads a serializable "questionBean" and a string "total" from these arguments, so
     * a caller has to add both to this bundle before the view is created.
     */
    public static SubjectiveFragment newInstance() {
        Bundle bundle = new Bundle();
        SubjectiveFragment fragment = new SubjectiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initViews; the activity-scoped bus would otherwise keep
        // delivering events to a destroyed fragment.
        super.onDestroy();
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }

    @Override
    protected void initViews(ViewHolder holder, View rootView) {
        // Registered before any view work so that submit and note events posted while the page is
        // shown reach the two onEventMainThread handlers.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        questiondetails_btn_zantong =holder.get(R.id.questiondetails_btn_zantong);
        questiondetails_btn_centerMsg = holder.get(R.id.questiondetails_btn_centerMsg);
        questiondetails_btn_collect = holder.get(R.id.questiondetails_btn_collect);
        questiondetails_btn_edit = holder.get(R.id.questiondetails_btn_edit);
        btn_comment = holder.get(R.id.btn_comment);
        titleimg = holder.get(R.id.titleimg);
        btn_comment.setOnClickListener(this);
        questiondetails_btn_centerMsg.setOnClickListener(this);
        questiondetails_btn_zantong.setOnClickListener(this);
        questiondetails_btn_collect.setOnClickListener(this);
        questiondetails_btn_edit.setOnClickListener(this);
        holder.get(R.id.tv_correction).setOnClickListener(this);
        lineview= holder.get(R.id.lineview);
        myscorllview = holder.get(R.id.myscorllview);
        linansData = holder.get(R.id.linansData);
        bottom_sheet1 = holder.get(R.id.bottom_sheet1);
        buttomrelview = holder.get(R.id.buttomrelview);
        questiondetails_btn_commentNum = holder.get(R.id.questiondetails_btn_commentNum);
        questiondetails_btn_commentNum.setOnClickListener(this);
        questiondetails_layout_diff = holder.get(R.id.questiondetails_layout_diff);
        questiondetails_tv_statistics = holder.get(R.id.questiondetails_tv_statistics);

        linbiaoqian = holder.get(R.id.linbiaoqian);
        biaotxt = holder.get(R.id.biaotxt);
        rl_column = holder.get(R.id.rl_column);
        modeol = holder.get(R.id.modeol);
        zuocuol = holder.get(R.id.zuocuol);
        zuoduil = holder.get(R.id.zuoduil);
        mColumnHorizontalScrollView = holder.get(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = holder.get(R.id.mRadioGroup_content);
        ll_more_columns = holder.get(R.id.ll_more_columns);
        souceText= holder.get(R.id.souceText);
        magicIndicator =  holder.get(R.id.magic_indicator);
        mQuestionViewpager=  holder.get(R.id.viewpager);
        listview = holder.get(R.id.listview);
        questiontype =  holder.get(R.id.questiontype);
        currenttxt =  holder.get(R.id.currenttxt);
        line_viewok =  holder.get(R.id.line_viewok);
        submitview =  holder.get(R.id.submitview);
        view3 =  holder.get(R.id.view3);
        questiondetails_tv_childTitle =  holder.get(R.id.questiondetails_tv_childTitle);
        abbr = holder.get(R.id.abbr);
        abbr.setOnTouchListener(this);
        Bundle mBundle = getArguments();
        // Without arguments an empty bean stands in, and total falls back to "0".
        mUpdateBean = mBundle != null ? (QuestionBean.DataBean) mBundle.getSerializable("questionBean") : new QuestionBean.DataBean();
        total= mBundle != null ? mBundle.getString("total") : "0";
        questiontype.setText("分析题");
        // For example, sort number 3 and total "20" show "3/20"; this text is later copied into
        // each page bundle and into the compose intent.
        currenttxt.setText(mUpdateBean.getSort_num()+"/"+total);
        questiondetails_tv_childTitle.setText(mUpdateBean.getTitle());
        // Starting colour before any answer state is applied; initDoAndNoDo and initColor
        // overwrite it.
        defcolor=mContext.getResources().getColor(R.color.indicatorselectcolor);

        // Runs only after currenttxt is set, because getSplitData copies currenttxt's text into
        // every page bundle.
        putDataView();

        // A null or empty image URL hides the title image.
        if (mUpdateBean==null||mUpdateBean.getTitle_img()==null||mUpdateBean.getTitle_img().equals("")){
            titleimg.setVisibility(View.GONE);
        }else{
            titleimg.setVisibility(View.VISIBLE);

            // The image is first decoded as a bitmap so its real width and height are known before
            // the final display size is chosen.
            Glide.with(getActivity())
                    .asBitmap()
                    .load(mUpdateBean.getTitle_img())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The width is the screen width minus the view's horizontal padding,
                            // and the height keeps the aspect ratio. For example, a 1080 px screen
                            // with 20 px padding on each side gives 1040, and an 800x400 image
                            // then gets 1040*400/800 = 520.
                            int screenWidth= CommonUtil.getScreenWidth(getActivity())-titleimg.getPaddingLeft()-titleimg.getPaddingRight();
                            int screenHeight=(screenWidth*(resource.getHeight()))/resource.getWidth();
                            // Heights above 4096 are capped at 4090; the width is not changed to
                            // match.
                            if(screenHeight>4096){
                                screenHeight=4090;
                            }
                            // The suffix test ignores case. GIF URLs are loaded again as an
                            // animated GIF at the computed size; other images reuse the decoded
                            // bitmap with an optional centre crop.
                            if (mUpdateBean.getTitle_img().toUpperCase().endsWith(".GIF")){
                                Glide.with(mContext)
                                        .asGif()
                                        .load(mUpdateBean.getTitle_img()).override(screenWidth, screenHeight).into(titleimg);
                            }else{
                                Glide.with(mContext)
                                        .load(resource).override(screenWidth, screenHeight)
                                        .optionalCenterCrop().into(titleimg);
                            }
                        }
                    });
            titleimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title image passes the view and its URL to CommonUtil.showImag.
                    CommonUtil.showImag(getActivity(),titleimg,mUpdateBean.getTitle_img());
                }
            });
        }



        submitview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the compose screen with the title, the minor-topic list as a
                // Serializable, the counter text, the ids and flag 2. This fragment reacts to the
                // "submitAns" event for this question id in onEventMainThread.
                Intent intent=new Intent(getActivity(), ComposeAnsActivity.class);
                intent.putExtra("title",""+mUpdateBean.getTitle());
                intent.putExtra("ans",(Serializable)mUpdateBean.getMinor_topic());
                intent.putExtra("counts",""+currenttxt.getText().toString());
                intent.putExtra("question_id",""+mUpdateBean.getQuestion_id());
                intent.putExtra("titleimg",""+mUpdateBean.getTitle_img());
                intent.putExtra("tihao",""+mUpdateBean.getNumber());
                intent.putExtra("flag",2);
                startActivity(intent);
            }
        });
        // zuoduil reports the selected sub-question as right ("1") and zuocuol as wrong ("0");
        // both go through dopostAnswerRight, which uses positio.
        zuoduil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dopostAnswerRight("1");
            }
        });
        zuocuol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dopostAnswerRight("0");
            }
        });

    }


    /**
     * Acts only when the event string equals "submitAns" followed by this question's id, so pages
     * for other questions in the same activity ignore it. It marks the answer as pending
     * (ownerAnswer "2", isRight 2), reapplies the panels, takes the new minor topics when the
     * event carries them and rebuilds the pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventThing msg) {
        if (msg.getOnEventStr().equals("submitAns"+mUpdateBean.getQuestion_id())) {
            mUpdateBean.setOwnerAnswer("2");
            mUpdateBean.setIsRight(2);
            initDoAndNoDo();
            if (msg.getOnEventMessage()!=null) {
                mUpdateBean.setMinor_topic(msg.getOnEventMessage());
            }
            // This local list is distinct from the listviewpage field; it reaches the pager only
            // through setPageInfo below.
            List<BaseViewPagerAdapter.PagerInfo> listviewpage=new ArrayList<>();//list 是动态创建的
            // Resized to the new topic count so the navigator's getCount and getTitleView match
            // the rebuilt pages.
            mTitleList = new String[mUpdateBean.getMinor_topic().size()];
            for(int i=0;i<mUpdateBean.getMinor_topic().size();i++){
                // Titles count from 1, so index 0 becomes the first question title.
                mTitleList[i]="第"+(i+1)+"问";
                Bundle bundle = new Bundle();
                // Same bundle keys as getSplitData: each page gets its own topic as JSON under
                // "model" and the whole topic list under "models".
                bundle.putString("model",new Gson().toJson(mUpdateBean.getMinor_topic().get(i)).toString());
                bundle.putString("models",new Gson().toJson(mUpdateBean.getMinor_topic()).toString());
                bundle.putString("question_id",mUpdateBean.getQuestion_id());
                bundle.putString("title",""+mUpdateBean.getTitle());
                bundle.putString("currenttxt",""+currenttxt.getText().toString());
                bundle.putString("exam_id","");
                bundle.putString("titleimg",""+mUpdateBean.getTitle_img());
                bundle.putString("tihao",""+mUpdateBean.getNumber());
                listviewpage.add(new BaseViewPagerAdapter.PagerInfo(mTitleList[i],SplitViewFragment.class,bundle));
            }
            // The navigator rereads mTitleList first, then the adapter swaps in the new page list.
            mCommonNavigator.notifyDataSetChanged();

            mBaseView.setPageInfo(listviewpage);
            mBaseView.notifyDataSetChanged();
        }
    }

    /**
     * Order matters here: initStaticData draws any statistics already cached in the bean straight
     * away, and getStaticsData later replaces them with fetched ones and draws again. getSplitData
     * builds mCommonNavigator and mBaseView, which later handlers rely on.
     */
    public void putDataView() {

        souceText.setText("来源："+mUpdateBean.getSource());
        getBiaoData();
        initStaticData();
        initDoAndNoDo();
        getSplitData();
        getStaticsData();

    }

    /**
     * ownerAnswer must be non-null because equals is called on it. An empty value means
     * unanswered, so only the submit button shows. Otherwise the answer data is shown. isRight 2
     * (pending) shows line_viewok, 1 shows the bottom bar in green, and any other value shows it
     * in red.
     */
    public void initDoAndNoDo(){
        if (mUpdateBean.getOwnerAnswer().equals("")){
            lineview.setVisibility(View.GONE);
            linansData.setVisibility(View.GONE);
            submitview.setVisibility(View.VISIBLE);
            buttomrelview.setVisibility(View.GONE);
            line_viewok.setVisibility(View.GONE);
        }else{
            linansData.setVisibility(View.VISIBLE);
            submitview.setVisibility(View.GONE);
            if (mUpdateBean.getIsRight()==2){
                defcolor=mContext.getResources().getColor(R.color.indicatorselectcolor);
                buttomrelview.setVisibility(View.GONE);
                line_viewok.setVisibility(View.VISIBLE);
                lineview.setVisibility(View.GONE);
            }else if(mUpdateBean.getIsRight()==1){
                defcolor= mContext.getResources().getColor(R.color.question_green_color);
                buttomrelview.setVisibility(View.VISIBLE);
                lineview.setVisibility(View.VISIBLE);
                line_viewok.setVisibility(View.GONE);
            }else{
                defcolor= mContext.getResources().getColor(R.color.question_red_color);
                buttomrelview.setVisibility(View.VISIBLE);
                lineview.setVisibility(View.VISIBLE);
                line_viewok.setVisibility(View.GONE);
            }
        }
    }

    public void getSplitData() {

        // The list and pages are built only when there are minor topics; the navigator and pager
        // below are set up either way.
        if (mUpdateBean.getMinor_topic()!=null&&mUpdateBean.getMinor_topic().size()>0) {
            // Each row of the sub-question list uses item_ans and shows the topic title in an
            // EditText plus its optional image.
            CommAdapter mAdapter = new CommAdapter<QuestionBean.DataBean.MinorTopic>(mUpdateBean.getMinor_topic(), mContext, R.layout.item_ans) {
                @Override
                protected void convert(com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder holder, QuestionBean.DataBean.MinorTopic data, int position) {
                    EditText ansid = holder.getView(R.id.ansid);
                    ImageView img= holder.getView(R.id.img);
                    ansid.setText(data.getTitle());
                    // Only an empty string hides the row image; title_img has to be non-null for
                    // this check to run.
                    if (data.getTitle_img().equals("")){
                        img.setVisibility(View.GONE);
                    }else{
                        img.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(data.getTitle_img()).into(img);
                    }
                }
            };
            listview.setAdapter(mAdapter);
            listviewpage = new ArrayList<>();//list 是动态创建的
            mTitleList = new String[mUpdateBean.getMinor_topic().size()];
            for(int i=0;i<mUpdateBean.getMinor_topic().size();i++){
                mTitleList[i]="第"+(i+1)+"问";
                Bundle bundle = new Bundle();
                // Each page is serialised with Gson into a string bundle, so SplitViewFragment
                // gets a copy of the data rather than the bean itself.
                bundle.putString("model",new Gson().toJson(mUpdateBean.getMinor_topic().get(i)).toString());
                bundle.putString("models",new Gson().toJson(mUpdateBean.getMinor_topic()).toString());
                bundle.putString("question_id",mUpdateBean.getQuestion_id());
                bundle.putString("title",""+mUpdateBean.getTitle());
                bundle.putString("currenttxt",""+currenttxt.getText().toString());
                bundle.putString("titleimg",""+mUpdateBean.getTitle_img());
                bundle.putString("tihao",""+mUpdateBean.getNumber());
                bundle.putString("exam_id","");
                listviewpage.add(new BaseViewPagerAdapter.PagerInfo(mTitleList[i],SplitViewFragment.class,bundle));
            }

        }
        mCommonNavigator = new CommonNavigator(getActivity());
        // Where the navigator anchors the selected tab as the bar scrolls, given as a fraction of
        // its width.
        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null array; the tab count always equals the number of titles.
                return mTitleList == null ? 0 : mTitleList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                LinearLayout.LayoutParams mLayoutLP;
                mLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 10 dp left and 20 dp right margins, converted to pixels for the layout params.
                mLayoutLP.leftMargin = CommonUtil.dip2px(mContext,10);
                mLayoutLP.rightMargin = CommonUtil.dip2px(mContext,20);
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);

                simplePagerTitleView.setText(mTitleList[index]);
                simplePagerTitleView.setLayoutParams(mLayoutLP);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_normal_size));
                simplePagerTitleView.setNormalColor(mContext.getResources().getColor(R.color.indicatornormalcolor));
                // Normal and selected title colours are the same, so the indicator line alone
                // carries the answer-state colour.
                simplePagerTitleView.setSelectedColor(mContext.getResources().getColor(R.color.indicatornormalcolor));
                // Tapping a tab moves the pager to that index; index is final so each listener
                // keeps its own value.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mQuestionViewpager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 20 dp wide, 3 dp high line with rounded ends,
                // whatever the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Stored so page changes can recolour it; initColor gives it the colour for the
                // current answer state as soon as it is created.
                mIPagerIndicator=  indicator;
                initColor(mIPagerIndicator);
                return indicator;
            }
        });
        magicIndicator.setNavigator(mCommonNavigator);
        mBaseView = new BaseViewPagerAdapter(mContext,getChildFragmentManager(),listviewpage);
        mQuestionViewpager.setAdapter(mBaseView);
        // Keeps one page on each side of the current one alive.
        mQuestionViewpager.setOffscreenPageLimit(1);
        mQuestionViewpager.setCurrentItem(0);
        mQuestionViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The answer state belongs to the whole question, not to a page, so recolouring
                // and reapplying visibility give the same result on every page; the main effect
                // here is the new positio and the scroll.
                positio=position;
                initColor(mIPagerIndicator);
                initDoAndNoDo();
                scrollToView();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Ties the indicator's position and animation to the pager's scroll and selection
        // callbacks.
        ViewPagerHelper.bind(magicIndicator, mQuestionViewpager);
    }

    /**
     * Scrolls the outer scroll view past the sub-question list so the pager sits at the top. The
     * measured height is 0 before layout, in which case this scrolls to the top.
     */
    public void scrollToView(){
        myscorllview.scrollTo(0,listview.getMeasuredHeight());
    }

    /**
     * An empty or "2" (pending) ownerAnswer gives the default colour. Otherwise isRight 1 gives
     * green and 0 gives red. For example, after dopostAnswerRight("0") stores ownerAnswer "0" and
     * isRight 0, the line turns red. Any other isRight leaves both the indicator and defcolor
     * unchanged.
     */
    public void initColor(LinePagerIndicator indecator) {
        if (mUpdateBean.getOwnerAnswer().equals("")||mUpdateBean.getOwnerAnswer().equals("2")) {
            indecator.setColors(mContext.getResources().getColor(R.color.indicatorselectcolor));
            defcolor=mContext.getResources().getColor(R.color.indicatorselectcolor);
        }else{
            if (mUpdateBean.getIsRight()==1){
                indecator.setColors(mContext.getResources().getColor(R.color.question_green_color));
                defcolor= mContext.getResources().getColor(R.color.question_green_color);
            }else if(mUpdateBean.getIsRight()==0){
                indecator.setColors(mContext.getResources().getColor(R.color.question_red_color));
                defcolor= mContext.getResources().getColor(R.color.question_red_color);
            }

        }
    }


    /**
     * Fetches this question's labels and renders them with initBiaoQianData.
     */
    public void getBiaoData() {
        HttpParams params = new HttpParams();
        params.put("question_id", mUpdateBean.getQuestion_id());
        HttpManagerService.request(mContext, HttpMethod.POST,"https://api.questionbank.example//question/main/label", BiaoqianBeab.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BiaoqianBeab>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered through addDisposable, the helper from BaseFragment, as the
                        // other requests in this class are, except submitFavorites.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(final BiaoqianBeab biaoqianBeab) {
                        // A code of "200" renders the list, and ll_more_columns then opens the
                        // popup with that same list. Any other code, like a network error, clears
                        // the chips and shows the placeholder text with a question mark.
                        if (biaoqianBeab.getCode().equals("200")){
                            final List<BiaoqianBeab.DataBean> mList = biaoqianBeab.getData();
                            initBiaoQianData(mList);
                            ll_more_columns.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showlog(mList,v);
                                }
                            });
                        }else{
                            biaotxt.setText("标签：？");
                            mRadioGroup_content.removeAllViews();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        biaotxt.setText("标签：？");
                        mRadioGroup_content.removeAllViews();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * is_right is "1" or "0". The topic id is the id of the minor topic at positio, so the
     * judgement applies to the page selected at the time of the tap. positio has to be a valid
     * index into the topic list.
     */
    public void dopostAnswerRight(final String is_right) {
        HttpParams params = new HttpParams();
        params.put("question_id",mUpdateBean.getQuestion_id());
        params.put("is_right",""+is_right);
        params.put("topic_id",""+mUpdateBean.getMinor_topic().get(positio).getId());
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.postAnswerRightApi, String.class,params)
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
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject =new JSONObject(s);
                            if (jsonObject.optString("code").equals("200")) {
                                // The answer is recorded both as text and as the number; for
                                // example "1" gives ownerAnswer "1" and isRight 1, which
                                // initDoAndNoDo and initColor turn into the green state.
                                mUpdateBean.setOwnerAnswer(""+is_right);
                                mUpdateBean.setIsRight(Integer.parseInt(is_right));
                                initDoAndNoDo();
                                // Stays on the same page, and the navigator is refreshed so the
                                // tabs and indicator pick up the new state.
                                mQuestionViewpager.setCurrentItem(positio);
                                mCommonNavigator.notifyDataSetChanged();
                            }else{
                                // A non-200 reply shows the server's message. A reply that is not
                                // valid JSON, or an is_right that does not parse as an integer,
                                // lands in the catch and shows the generic failure toast.
                                ToastUtil.toastShortMessage(new JSONObject(s).optString("message"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            AlertToast("提交失败，请稍后再试！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AlertToast("提交失败，请稍后再试！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }





    /**
     * Empty or null data clears the chips and shows the placeholder. Otherwise the first item's
     * count decides the mode: below 3 a single prompt chip appears that opens the label popup.
     */
    public void initBiaoQianData(final List<BiaoqianBeab.DataBean> dataBiao){
        if (dataBiao!=null&&dataBiao.size()>0) {
            biaotxt.setText("标签：");
            mRadioGroup_content.removeAllViews();
            if (dataBiao.get(0).getCount()<3){
                LayoutInflater layoutInflater= LayoutInflater.from(mContext);
                View view = layoutInflater.inflate(R.layout.layout_biaoqian_item, null);
                TextView bq = view.findViewById(R.id.bqview);
                bq.setBackgroundResource(R.drawable.gray_deek_round_bg);
                bq.setTextColor(mContext.getResources().getColor(R.color.font_back));
                bq.setText("点击为本题添加标签");
                bq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showlog(dataBiao,v);
                    }
                });
                mRadioGroup_content.addView(bq);
            }else{
                // Otherwise only the first three items are examined, and each becomes a chip only
                // if its count is at least 3. For example, counts 5, 4, 2, 7 give chips for 5 and
                // 4; the 2 is skipped and the 7 is never reached.
                for(int  i=0;i<Math.min(3,dataBiao.size());i++){
                    if (dataBiao.get(i).getCount()>=3) {
                        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                        View view = layoutInflater.inflate(R.layout.layout_biaoqian_item, null);
                        TextView bq = view.findViewById(R.id.bqview);
                        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The right margin is in raw pixels, unlike the dp-converted tab margins.
                        linParams.rightMargin=20;

                        bq.setText(dataBiao.get(i).getLabel() + " " + dataBiao.get(i).getCount());
                        // Color.parseColor needs a colour string it recognises, such as "#RRGGBB",
                        // and throws IllegalArgumentException otherwise.
                        bq.setTextColor(Color.parseColor(dataBiao.get(i).getColor()));
                        bq.setLayoutParams(linParams);
                        bq.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Every chip opens the same popup with the full list.
                                showlog(dataBiao,v);
                            }
                        });
                        mRadioGroup_content.addView(bq);
                    }
                }
            }
        }else{
            mRadioGroup_content.removeAllViews();
            biaotxt.setText("标签：？");
        }
    }



    /**
     * Opens LabelPopWindow with the list. When it reports back, the chips are redrawn from the
     * returned list and the ids whose user_label is "1" are joined with commas and posted. For
     * example, ids "4" and "9" flagged give "4,9". With a non-empty list and nothing flagged, an
     * empty string is posted.
     */
    public void showlog(final List<BiaoqianBeab.DataBean> mList, View v) {
        LabelPopWindow bottomSearchPopupView = new LabelPopWindow(getActivity(), mList, new BiaoqianInterface() {
            @Override
            public void mBiaoianLinster(List<BiaoqianBeab.DataBean> mLists, boolean flag) {
                initBiaoQianData(mLists);
                StringBuilder builldid=new StringBuilder();
                List<String> strList=new ArrayList<>();
                if (mLists!=null&&mLists.size()>0){
                    for(int i=0;i<mLists.size();i++){
                        // user_label has to be non-null for this equals call; only the exact
                        // string "1" counts as selected.
                        if (mLists.get(i).getUser_label().equals("1")){
                            strList.add(mLists.get(i).getId());
                        }
                    }

                    if (strList!=null&&strList.size()>0) {
                        for (int j = 0; j < strList.size(); j++) {
                            builldid.append(strList.get(j));
                            if (j < strList.size() - 1) {
                                builldid.append(",");
                            }
                        }
                    }

                    postBiaoqianData(""+mUpdateBean.getQuestion_id(),builldid.toString(),mLists);
                }
            }
        });
        new XPopup.Builder(getActivity())
                .asCustom(bottomSearchPopupView)
                .show();

    }


    /**
     * Sends the user's chosen label ids for the question; the response and any error are ignored,
     * and the chips were already redrawn from the popup's list.
     */
    public void postBiaoqianData(final String question_id, String id, final List<BiaoqianBeab.DataBean> mLists) {
        HttpParams params = new HttpParams();
        params.put("question_id",question_id,new boolean[]{});
        params.put("label_id",id,new boolean[]{});
        HttpManagerService.request(mContext, HttpMethod.POST,"https://api.questionbank.example//question/main/userLabel", String.class, params)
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
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {}
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * With statistics present, the overall rate is right*100/(right+wrong), or 0 when there are no
     * attempts; for example 30 right and 10 wrong give 75. Without statistics, the comment count,
     * statistics line and difficulty show question-mark placeholders and no stars are drawn.
     */
    public void initStaticData() {
        if (mUpdateBean.getmStaticsData()!=null){
            double correctPer = 0;
            String grft="0";
            if (mUpdateBean.getmStaticsData().getRight_count() + mUpdateBean.getmStaticsData().getWrong_count() > 0) {
                correctPer = (double)( mUpdateBean.getmStaticsData().getRight_count()*100) / (mUpdateBean.getmStaticsData().getRight_count() + mUpdateBean.getmStaticsData().getWrong_count())  ;
                grft=CommonUtil.getNumber(correctPer);
            }
            questiondetails_btn_commentNum.setText(mUpdateBean.getmStaticsData().getComment_count() + "评论");
            CharSequence colorChar = null;
            if(mUpdateBean.getmStaticsData().getAnswer().getRight_count()+mUpdateBean.getmStaticsData().getAnswer().getWrong_count()>0) {
                // The personal figures sit inside braces so ColorPhrase colours them while the
                // rest stays black. For example, 2 right out of 4 gives a personal rate of 50.
                String allStr = "统计：本题"+mUpdateBean.getmStaticsData().getCollection_count()+"人收藏，全部考生作答"+ (mUpdateBean.getmStaticsData().getRight_count() + mUpdateBean.getmStaticsData().getWrong_count()) + "次，对" + mUpdateBean.getmStaticsData().getRight_count() + "次，正确率" + grft + "%，本人作答{" + (mUpdateBean.getmStaticsData().getAnswer().getRight_count()+mUpdateBean.getmStaticsData().getAnswer().getWrong_count()) + "}次，对{" + (mUpdateBean.getmStaticsData().getAnswer().getRight_count()) + "}次，正确率{" + CommonUtil.getNumber(((double)(mUpdateBean.getmStaticsData().getAnswer().getRight_count()*100))/(mUpdateBean.getmStaticsData().getAnswer().getRight_count()+mUpdateBean.getmStaticsData().getAnswer().getWrong_count())) + "%}";
                // The personal figures turn red when the overall rate is higher than the user's
                // own, and green otherwise. With 75 overall against 50 personal they are red.
                if (correctPer > ((double)( mUpdateBean.getmStaticsData().getAnswer().getRight_count()*100))/(mUpdateBean.getmStaticsData().getAnswer().getRight_count()+mUpdateBean.getmStaticsData().getAnswer().getWrong_count())) {
                    colorChar = ColorPhrase.from(allStr).withSeparator("{}").innerColor(0xffef4d3f).outerColor(0xff000000).format();
                    questiondetails_tv_statistics.setText(colorChar);
                } else {
                    colorChar = ColorPhrase.from(allStr).withSeparator("{}").innerColor(0xff5eae06).outerColor(0xff000000).format();
                    questiondetails_tv_statistics.setText(colorChar);
                }
            }else{
                // With no personal attempts the personal figures are question marks, always
                // coloured red.
                String allStr ="统计：本题"+mUpdateBean.getmStaticsData().getCollection_count()+"人收藏，全部考生作答"+ (mUpdateBean.getmStaticsData().getRight_count() + mUpdateBean.getmStaticsData().getWrong_count()) + "次，对" + mUpdateBean.getmStaticsData().getRight_count() + "次，正确率" + grft + "%，本人作答{?}次，对{?}次，正确率{?%}";
                colorChar = ColorPhrase.from(allStr).withSeparator("{}").innerColor(0xffef4d3f).outerColor(0xff000000).format();
                questiondetails_tv_statistics.setText(colorChar);
            }




            // Cleared first because this method runs again after the fetch and after each
            // favourite toggle; without clearing, the label and stars would pile up.
            questiondetails_layout_diff.removeAllViews();
            TextView tv = new TextView(mContext);
            tv.setTextSize(12);
            tv.setTextColor(mContext.getResources().getColor(R.color.black));
            tv.setText("难度：");
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            linParams.rightMargin=10;
            tv.setLayoutParams(linParams);
            questiondetails_layout_diff.addView(tv);
            // Stars come from the overall rate: above 95 gives 1, above 80 gives 2, above 60 gives
            // 3, above 30 gives 4, and anything else gives 5. So 75 gives 3 yellow stars, and a
            // question with no attempts (rate 0) gives 5.
            int diff = 1;
            if (correctPer > 95) {
                diff = 1;
            } else if (correctPer > 80) {
                diff = 2;
            } else if (correctPer > 60) {
                diff = 3;
            } else if (correctPer > 30) {
                diff = 4;
            } else {
                diff = 5;
            }
            // Always five images: the first diff are yellow and the rest grey.
            for (int i = 0; i < 5; i++) {
                ImageView img = new ImageView(mContext);
                if (i < diff) {
                    img.setImageResource(R.drawable.icon_star_yellow);
                } else {
                    img.setImageResource(R.drawable.icon_star_gary);
                }
                questiondetails_layout_diff.addView(img);
            }

            // Each flag of 0 shows the default icon and any other value shows the pressed one.
            if (mUpdateBean.getmStaticsData().getIs_note() == 0) {
                noNoteimg();
            } else {
                haveNoteimg();
            }
            if (mUpdateBean.getmStaticsData().getIs_collection() == 0) {
                noCollectimg();
            } else {
                havaCollectimg();
            }
            if (mUpdateBean.getmStaticsData().getIs_comment() == 0) {
                noCommingimg();
            } else {
                havaCommingimg();
            }
            if (mUpdateBean.getmStaticsData().getIs_praise() == 0) {
                noParise();
            } else {
                haveParise();
            }
        }else{
            questiondetails_btn_commentNum.setText("?" + "评论");
            questiondetails_tv_statistics.setText("统计：本题?人收藏，全部考生作答?次，对?次，正确率?%，本人作答?次，对?次，正确率?%");

            questiondetails_layout_diff.removeAllViews();
            TextView tv = new TextView(mContext);
            tv.setTextSize(12);
            tv.setTextColor(mContext.getResources().getColor(R.color.black));
            tv.setText("难度：?");
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            linParams.rightMargin=10;
            tv.setLayoutParams(linParams);
            questiondetails_layout_diff.addView(tv);

        }
    }

    /**
     * Requests statistics with module_type 1 and keeps only the entry whose question_id matches
     * this question. Storing it in the bean lets onClick and the note events use it, and
     * initStaticData redraws the section. Errors are ignored, so the placeholders stay.
     */
    public void getStaticsData() {
        HttpParams params = new HttpParams();
        params.put("question_id", mUpdateBean.getQuestion_id());
        params.put("module_type",""+1);
        HttpManagerService.request(mContext, HttpMethod.POST,"https://api.questionbank.example//question/main/statQuestion", QuestionDataStaticSetListBean.class,params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QuestionDataStaticSetListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(QuestionDataStaticSetListBean mQuestionDataStaticSetListBean) {
                        if (mQuestionDataStaticSetListBean.getCode().equals("200")){
                            if (mQuestionDataStaticSetListBean!=null&&mQuestionDataStaticSetListBean.getData()!=null&&mQuestionDataStaticSetListBean.getData().size()>0){
                                for(int i=0;i<mQuestionDataStaticSetListBean.getData().size();i++){
                                    if (mQuestionDataStaticSetListBean.getData().get(i).getQuestion_id().equals(mUpdateBean.getQuestion_id())){
                                        mUpdateBean.setmStaticsData(mQuestionDataStaticSetListBean.getData().get(i));
                                        initStaticData();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Each of the eight helpers from here on swaps one action icon between its default and pressed
     * drawable; initStaticData, onClick and the note events choose between them.
     */
    public void noNoteimg() {
        questiondetails_btn_edit.setImageResource(R.drawable.nimgdefault);
    }

    public void haveNoteimg() {
        questiondetails_btn_edit.setImageResource(R.drawable.nimgpress);
    }

    public void havaCommingimg() {
        questiondetails_btn_centerMsg.setImageResource(R.drawable.comimgpress);
    }

    public void noCommingimg() {
        questiondetails_btn_centerMsg.setImageResource(R.drawable.comimgdefault);
    }

    public void noParise() {
        questiondetails_btn_zantong.setImageResource(R.drawable.pimgdefault);
    }

    public void haveParise() {
        questiondetails_btn_zantong.setImageResource(R.drawable.pimgpress);
    }

    public void noCollectimg() {
        questiondetails_btn_collect.setImageResource(R.drawable.cimgdefault);
    }

    public void havaCollectimg() {
        questiondetails_btn_collect.setImageResource(R.drawable.cimgpress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subjective;
    }

    //拖动把手调整底部面板高度
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view3.getLayoutParams();
        RelativeLayout.LayoutParams  params2 = (RelativeLayout.LayoutParams) bottom_sheet1.getLayoutParams();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The starting height is read from the spacer, which stays equal to the panel
                // because both are set together below.
                mPointerOffset = ev.getRawY() + params1.height;
                break;
            case MotionEvent.ACTION_MOVE:
                params2.height = Math.max(0, (int) (mPointerOffset - ev.getRawY()));
                // The panel never shrinks below the handle plus modeol, so the handle stays
                // reachable.
                params2.height = Math.max(params2.height, abbr.getMeasuredHeight()+modeol.getMeasuredHeight());
                bottom_sheet1.setLayoutParams(params2);
                params1.height = params2.height;
                view3.setLayoutParams(params1);
        }
        // Consuming every event keeps the MOVE events coming to this listener after ACTION_DOWN.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comment:

                Intent intentcom=new Intent(getActivity(), PublicCommentActivity.class);
                intentcom.putExtra("obj_id", mUpdateBean.getQuestion_id() + "");
                intentcom.putExtra("module_type","1");
                intentcom.putExtra("nickName","写评论");
                startActivity(intentcom);
                break;
            case R.id.questiondetails_btn_edit:
                // The note, favourite and comment-count buttons need loaded statistics; until then
                // they only show a loading toast.
                if (mUpdateBean.getmStaticsData() == null) {
                    AlertToast("原题加载中,请稍后再试！");
                    return;
                }
                // With no note yet, the editor opens empty; otherwise getNoteData fetches the note
                // and shows it first.
                if (mUpdateBean.getmStaticsData().getIs_note()==0) {
                    Intent mNoteTipIntent = new Intent(mContext, NoteNewActivity.class);
                    mNoteTipIntent.putExtra("question_id",mUpdateBean.getQuestion_id());
                    mNoteTipIntent.putExtra("notestr","");
                    mNoteTipIntent.putExtra("noteStatus",""+mUpdateBean.getmStaticsData().getIs_note());
                    startActivity(mNoteTipIntent);
                }else {
                    getNoteData();
                }
                break;
            case R.id.questiondetails_btn_centerMsg:
                Intent intentC = new Intent(getActivity(), CommentListActivity.class);
                intentC.putExtra("obj_id", mUpdateBean.getQuestion_id() + "");
                intentC.putExtra("module_type","1");
                // The comment list opens with flag 8 from the message icon, 9 from the praise icon
                // and 1 from the comment-count button, which also passes whether the user has
                // commented and has praised.
                intentC.putExtra("flag",8);
                startActivity(intentC);
                break;
            case R.id.questiondetails_btn_zantong:
                Intent intentZ = new Intent(getActivity(), CommentListActivity.class);
                intentZ.putExtra("obj_id", mUpdateBean.getQuestion_id() + "");
                intentZ.putExtra("module_type","1");
                intentZ.putExtra("flag",9);
                startActivity(intentZ);
                break;
            case R.id.questiondetails_btn_collect:
                if (mUpdateBean.getmStaticsData() == null) {
                    AlertToast("原题加载中,请稍后再试！");
                    return;
                }
                // The toggle updates the screen without waiting for the server: it sends the
                // request, swaps the icon, shows the toast and changes the local flag and count.
                // The count does not go below 0 when removing. initStaticData then redraws the
                // collection number.
                if (mUpdateBean.getmStaticsData().getIs_collection() == 0) {
                    submitFavorites(1);
                    havaCollectimg();
                    AlertToast("收藏成功！");
                    mUpdateBean.getmStaticsData().setIs_collection(1);
                    mUpdateBean.getmStaticsData().setCollection_count(mUpdateBean.getmStaticsData().getCollection_count() + 1);
                } else {
                    submitFavorites(0);
                    noCollectimg();
                    AlertToast("取消收藏成功！");
                    mUpdateBean.getmStaticsData().setIs_collection(0);
                    if(mUpdateBean.getmStaticsData().getCollection_count()>0){
                        mUpdateBean.getmStaticsData().setCollection_count(mUpdateBean.getmStaticsData().getCollection_count() - 1);
                    }
                }
                initStaticData();
                break;
            case R.id.questiondetails_btn_commentNum:
                if (mUpdateBean.getmStaticsData() == null) {
                    AlertToast("原题加载中,请稍后再试！");
                    return;
                }
                Intent intent = new Intent(getActivity(), CommentListActivity.class);
                intent.putExtra("obj_id", mUpdateBean.getQuestion_id() + "");
                intent.putExtra("module_type","1");
                if (mUpdateBean.getmStaticsData().getIs_comment() ==1) {
                    intent.putExtra("havecomment",true);
                }else {
                    intent.putExtra("havecomment",false);
                }
                if (mUpdateBean.getmStaticsData().getIs_praise() ==1) {
                    intent.putExtra("haveparsecomment",true);
                }else {
                    intent.putExtra("haveparsecomment",false);
                }
                intent.putExtra("flag",1);
                startActivity(intent);
                break;
            case R.id.tv_correction:
                Intent correctionIntent = new Intent(getActivity(), ErrorCorrectionActivity.class);
                correctionIntent.putExtra("question_id", mUpdateBean.getQuestion_id() + "");
                startActivity(correctionIntent);
                break;
            default:
                break;
        }
    }


    /**
     * Note events are plain strings with the question id appended, such as "notesave" plus the id,
     * so only the matching question reacts. Both branches assume the statistics have loaded,
     * because they write to getmStaticsData().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String result) {
        if (result.equals("notesave"+mUpdateBean.getQuestion_id())) {
            mUpdateBean.getmStaticsData().setIs_note(1);
            haveNoteimg();
        }
        if (result.equals("noteclear"+mUpdateBean.getQuestion_id())) {
            mUpdateBean.getmStaticsData().setIs_note(0);
            noNoteimg();
        }
    }

    /**
     * operation 1 adds the question to favourites and 0 removes it, as called from onClick. The
     * reply and errors are ignored because the screen has already been updated.
     */
    private void submitFavorites(int type) {
        HttpParams params = new HttpParams();
        params.put("question_id", mUpdateBean.getQuestion_id());
        params.put("operation", type + "");
        HttpManagerService.request(mContext, HttpMethod.POST,"https://api.questionbank.example//question/main/collection", String.class, params)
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

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the saved note. The server's message is shown as a toast whatever the code; on "200"
     * a NotePopWindow shows the content, and its action opens the editor prefilled with that
     * content and the current is_note flag.
     */
    public void getNoteData() {
        HttpParams params = new HttpParams();
        params.put("module_type","1");
        params.put("question_id",""+mUpdateBean.getQuestion_id());
        HttpManagerService.request(mContext, HttpMethod.POST,"https://api.questionbank.example//question/main/getNote", NoteBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NoteBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(final NoteBean mNoteBean) {
                        ToastUtil.toastShortMessage(mNoteBean.getMessage());
                        if (mNoteBean.getCode().equals("200")) {
                            NotePopWindow notePopWindow = new NotePopWindow(getActivity(), mNoteBean.getData().getContent());
                            // moveUpToKeyboard(false) keeps the popup in place when the keyboard
                            // opens.
                            new XPopup.Builder(getActivity()).moveUpToKeyboard(false).asCustom(notePopWindow).show();
                            notePopWindow.setmNoteListener(new NoteListener() {
                                @Override
                                public void onDoClick() {
                                    Intent mNoteTipIntent = new Intent(mContext, NoteNewActivity.class);
                                    mNoteTipIntent.putExtra("question_id",mUpdateBean.getQuestion_id());
                                    mNoteTipIntent.putExtra("notestr",mNoteBean.getData().getContent());
                                    mNoteTipIntent.putExtra("noteStatus",""+mUpdateBean.getmStaticsData().getIs_note());
                                    startActivity(mNoteTipIntent);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AlertToast("笔记加载失败，请稍后再试！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
