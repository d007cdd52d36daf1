/*
 * Shows a list of questions, parsed from JSON held in App.mQuestionInfoData, as a pager with one
 * fragment per question: question type "3" gets a SubjectiveFragment and any other type gets a
 * SubjectQuestionFragment. Intent extras set the starting page, the qbType and type values handed
 * to every page, and the header texts. A posted "mIndex" string moves the pager to the next page.
 * The commit button counts unanswered questions and asks for confirmation before the activity
 * closes. On confirmation, and on every pause, mDataList is posted on the activity-scoped event
 * bus; mHandinScoreData turns the same list into counts and a rate for a score popup.
 */
package com.mivebex.nurse.activity;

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
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.Subjective.fragment.SubjectiveFragment;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.bean.HandinhandBean;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.fragment.SubjectQuestionFragment;
import com.mivebex.nurse.popwondow.CenterPopWindow;
import com.mivebex.nurse.popwondow.ScorePopWindow;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.interfaceIml.DialogListener;
import com.mivebex.nurse.utils.interfaceIml.OptimizationSlipIml;
import com.mivebex.nurse.widget.ViewPagerCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * OptimizationSlipIml lets the pager report swipes past its last page through onclickIntBack.
 */
public class SubQuestionMainActivity extends BaseActivity implements OptimizationSlipIml {
    private ViewPagerCompat mQViewPager;
    private ImageView mBackView;
    private BaseViewPagerAdapter mAdapter;
    private TextView mTitleView;
    private TextView mCommitView;
    private TextView mChildView;
    /**
     * initData replaces this list with the parsed JSON, so it can be null when nothing was parsed;
     * later loops check for null or empty first.
     */
    private List<QuestionBean.DataBean> mDataList = new ArrayList<>();
    private CurronPositionLister mCurronPositionLister;
    /**
     * Zero-based index of the visible page. It starts from the intent extra, onPageSelected
     * updates it, and the "mIndex" handler reads it.
     */
    private int mCurrentItem = 0;
    private String qbType = "0";
    private String type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the base activity's swipe-back gesture for this screen.
        setSwipeBackEnable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sub_question_main;
    }

    @Override
    public void initView() {
        // Zero-based start page, which initData applies with setCurrentItem.
        mCurrentItem = getIntent().getIntExtra("mCurrentItem", 0);
        mBackView = findViewById(R.id.backview);
        mTitleView = findViewById(R.id.title);
        mCommitView = findViewById(R.id.commit);
        mChildView = findViewById(R.id.questionList_tv_title);
        mQViewPager = findViewById(R.id.viewpager);
        qbType = getIntent().getExtras().getString("qbType", "0");
        type = getIntent().getExtras().getString("type");
        // The commit button appears only in "all" mode; INVISIBLE keeps its space in the header
        // layout.
        if (type.equals("all")) {
            mCommitView.setVisibility(View.VISIBLE);
        } else {
            mCommitView.setVisibility(View.INVISIBLE);
        }
        // The stored test-mode flag picks the button wording, and handInDialog checks the same
        // flag, so the button and the dialog match.
        if ((boolean) SPUtils.get(mContext, ConfigUtils.isTestMode, false)) {
            mCommitView.setText("交卷");
        } else {
            mCommitView.setText("统计");
        }
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });
        // Concatenating with "" shows a missing extra as the text "null" instead of passing null.
        mTitleView.setText("" + getIntent().getExtras().getString("subName"));
        mChildView.setText("" + getIntent().getExtras().getString("childName"));
        mCommitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts questions whose own answer is null or empty. For example, 10 questions
                // with 7 answered gives z = 3, which the dialog reports. An empty list does
                // nothing.
                if (mDataList != null && mDataList.size() > 0) {
                    int z = 0;
                    for (int d = 0; d < mDataList.size(); d++) {
                        if (TextUtils.isEmpty(mDataList.get(d).getOwnerAnswer())) {
                            z++;
                        }
                    }
                    handInDialog(z);
                }
            }
        });

    }

    @Override
    public void initData() {
        // Gson returns null for empty input, which is why the pager is built only for a non-empty
        // result.
        mDataList = new Gson().fromJson(App.mQuestionInfoData, new TypeToken<List<QuestionBean.DataBean>>() {
        }.getType());
        List<BaseViewPagerAdapter.PagerInfo> list = new ArrayList<BaseViewPagerAdapter.PagerInfo>();
        if (mDataList != null && mDataList.size() > 0) {
            for (int d = 0; d < mDataList.size(); d++) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("questionBean", mDataList.get(d));
                // Every page receives the same total, so a fragment can show its position out of
                // the list size.
                bundle.putString("total", mDataList.size() + "");
                bundle.putString("qbType", qbType);
                bundle.putString("type", type);
                // Page numbers given to fragments are one-based (d + 1), while the pager index and
                // mCurrentItem are zero-based.
                bundle.putInt("mCurrentItem", d+1);
                if (mDataList.get(d).getType().equals("3")) {
                    list.add(new BaseViewPagerAdapter.PagerInfo("分析题", SubjectiveFragment.class, bundle));
                }else {
                    list.add(new BaseViewPagerAdapter.PagerInfo("真题", SubjectQuestionFragment.class, bundle));
                }
            }
            mAdapter = new BaseViewPagerAdapter(mContext, getSupportFragmentManager(), list);
            mQViewPager.setAdapter(mAdapter);
            mQViewPager.setCurrentItem(mCurrentItem);
            // Registers this activity for the pager's end-swipe callback, handled in
            // onclickIntBack.
            mQViewPager.setListener(this);
            mQViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Keeps mCurrentItem in step with the visible page, so a later "mIndex" event
                    // advances from where the user is.
                    mCurrentItem = i;
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

        }
    }

    @Override
    public void onclickIntBack(int mIndex) {
        // Only an index of 1 produces the last-question toast; other values are ignored.
        if (mIndex == 1) {
            ToastUtil.toastShortMessage("已经是最后一题！");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        // Any posted string other than "mIndex" is ignored.
        if (message.equals("mIndex")) {
            try {
                // With 5 questions and mCurrentItem 3, the pager moves to index 4. At index 4 the
                // check fails and a toast is shown instead.
                if (mCurrentItem < mDataList.size()-1) {
                    mQViewPager.setCurrentItem(mCurrentItem+1);
                } else {
                    ToastUtil.toastShortMessage("已是最后一题，请交卷");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mIndex is the unanswered count from the commit button. Zero gives a plain confirmation;
     * otherwise the number goes into the message.
     */
    public void handInDialog(int mIndex) {
        String message = "";
        if ((boolean) SPUtils.get(mContext, ConfigUtils.isTestMode, false)) {
            if (mIndex == 0) {
                message = "确定要交卷吗";
            } else {
                message = "您还有" + mIndex + "题没做，确定要交卷吗？";
            }
        } else {
            if (mIndex == 0) {
                message = "确定要统计吗";
            } else {
                message = "您还有" + mIndex + "题没做，确定要统计吗？";
            }
        }
        CenterPopWindow centerPopWindow = new CenterPopWindow(this, message);
        new XPopup.Builder(this)
                .asCustom(centerPopWindow)
                .show();
        centerPopWindow.setmDialogListener(new DialogListener() {
            @Override
            public void okClick() {
                    finish();
                    EventBusActivityScope.getDefault(mActivity).post(mDataList);
                    EventBusActivityScope.getDefault(mActivity).post("doFinishPost");
            }

            @Override
            public void cancleClick() {

            }
        });
    }


    /**
     * Done counts questions with a non-empty own answer. getIsRight() == 1 counts as right, and
     * anything else as wrong. For example, 8 done with 6 right gives 0.75 against 0.25, so the
     * rate is 75 and the type is 0. With 3 right and 5 wrong, the rate is 62.5 and the type is 1.
     * An even 4/4 split also gives type 1, because the comparison is strict. With nothing
     * answered, no rate or type is set.
     */
    public void mHandinScoreData() {
        HandinhandBean mHandinhandBean = new HandinhandBean();
        mHandinhandBean.setSubName("" + getIntent().getExtras().getString("subName"));
        mHandinhandBean.setChildName("" + getIntent().getExtras().getString("childName"));
        // The total counts every question, answered or not.
        mHandinhandBean.setTotal("" + mDataList.size());
        int one = 0;
        int zero = 0;
        int mDone = 0;
        int mErro = 0;
        int mRight = 0;
        if (mDataList != null && mDataList.size() > 0) {
            for (int d = 0; d < mDataList.size(); d++) {
                if (!mDataList.get(d).getOwnerAnswer().isEmpty()) {
                    mDone++;
                    if (mDataList.get(d).getIsRight() == 1) {
                        one++;
                        mRight++;
                    } else {
                        zero++;
                        mErro++;
                    }
                }
            }
        }
        mHandinhandBean.setDone("" + mDone);
        mHandinhandBean.setRightCount("" + mRight);
        mHandinhandBean.setWrongCount("" + mErro);
        if (mDone != 0) {
            double mOne = one / (double) mDone;
            double mZero = zero / (double) mDone;
            if (mOne > mZero) {
                mHandinhandBean.setErroRate("" + CommonUtil.getNumber(mOne * 100));
                mHandinhandBean.setType(0);
            } else {
                mHandinhandBean.setErroRate("" + CommonUtil.getNumber(mZero * 100));
                mHandinhandBean.setType(1);
            }
        }
        ScorePopWindow listPopwindow = new ScorePopWindow(mActivity, mHandinhandBean);
        new XPopup.Builder(mActivity)
                .asCustom(listPopwindow)
                .show();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posting on every pause means subscribers also get the list when the user leaves the
        // screen, not only after confirming.
        if (mActivity != null) {
            EventBusActivityScope.getDefault(mActivity).post(mDataList);
        }
    }


    public CurronPositionLister getmCurronPositionLister() {
        return mCurronPositionLister;
    }

    public void setmCurronPositionLister(CurronPositionLister mCurronPositionLister) {
        this.mCurronPositionLister = mCurronPositionLister;
    }

    /**
     * Callback type for reporting a page index; a holder is stored through the getter and setter
     * above.
     */
    public interface CurronPositionLister {
        void mCurronPositionLister(int mCurrentItem);
    }
}
