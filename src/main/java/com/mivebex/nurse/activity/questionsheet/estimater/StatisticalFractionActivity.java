/*
 * Hosts one statistics fragment, chosen by the intent's int extra flag, which is 1 when absent.
 * Flag 1 loads AnalysisFragment, 0 loads StatisticalFractionFragment, 3 loads
 * YearAnalysisFragment, and any other value loads AnalysisDataFragment. Each fragment is created
 * and loaded into layout_main only when findFragment finds no existing instance, and it receives
 * its inputs as a Bundle copied from the intent's extras. The back icon finishes the activity. The
 * share icon calls the OnClickListener that a caller must register through setmOnClickListener
 * before the icon is tapped, since the activity defines no share action of its own.
 */
package com.mivebex.nurse.activity.questionsheet.estimater;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.questionsheet.fragment.AnalysisDataFragment;
import com.mivebex.nurse.activity.questionsheet.fragment.AnalysisFragment;
import com.mivebex.nurse.activity.questionsheet.fragment.StatisticalFractionFragment;
import com.mivebex.nurse.activity.questionsheet.fragment.YearAnalysisFragment;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.utils.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 统计页面 --- 用来处理不同页面的统计
 * 注：通过 flag 区分要加载的统计 Fragment
 * */
public class StatisticalFractionActivity extends BaseActivity {

    private ImageView backview;
    private ImageView fximg;
    private TextView title;

    /**
     * Share callback supplied from outside. A click on fximg forwards to it, so it must be set
     * before that click.
     */
    private OnClickListener mOnClickListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//设置沉浸式滑动
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        }

        //根据 flag 判断显示哪个页面：1、0、3 或其他
        int flag = getIntent().getExtras().getInt("flag", 1);
        // A missing flag extra defaults to 1, so AnalysisFragment is the fallback, but getExtras()
        // itself must be non-null.
        if (flag == 1) {
            AnalysisFragment mainFragment = findFragment(AnalysisFragment.class);
            // Creating and loading only when none is found keeps a fragment that is already
            // attached from being added a second time.
            if (mainFragment == null) {
                mainFragment = AnalysisFragment.newInstance();
                Bundle args = new Bundle();
                // Prefixing "" turns a missing exam_id or title into the text "null" instead of
                // passing null.
                args.putString("exam_id", "" + getIntent().getExtras().getString("exam_id"));//测试题列表id
                args.putString("title", "" + getIntent().getExtras().getString("title"));//分享
                //再将存好数据的Bundle传递给该fragment
                mainFragment.setArguments(args);
                loadRootFragment(R.id.layout_main, mainFragment);
            }
        } else if (flag == 0) {//评估分析页
            StatisticalFractionFragment mainFragment = findFragment(StatisticalFractionFragment.class);
            if (mainFragment == null) {
                mainFragment = StatisticalFractionFragment.newInstance();
                Bundle args = new Bundle();
                args.putString("exam_id", "" + getIntent().getExtras().getString("exam_id"));//测试题列表id
                args.putString("title", "" + getIntent().getExtras().getString("title"));//分享

                //再将存好数据的Bundle传递给该fragment
                mainFragment.setArguments(args);
                loadRootFragment(R.id.layout_main, mainFragment);
            }
        } else if (flag == 3) {//历年真题统计
            YearAnalysisFragment mainFragment = findFragment(YearAnalysisFragment.class);
            if (mainFragment == null) {
                mainFragment = YearAnalysisFragment.newInstance();
                Bundle args = new Bundle();
                // This branch passes modul, year and the serializable dataBean instead of exam_id
                // and title. dataBean is read straight from the intent and is passed on even if
                // null.
                args.putString("modul", "" + getIntent().getExtras().getString("modul"));
                args.putString("year", "" + getIntent().getExtras().getString("year"));
                args.putSerializable("dataBean", getIntent().getSerializableExtra("dataBean"));
                mainFragment.setArguments(args);
                loadRootFragment(R.id.layout_main, mainFragment);
            }
        } else {//具体做每道题的数据统计
            // Every flag other than 0, 1 and 3, such as 2, lands here.
            AnalysisDataFragment mainFragment = findFragment(AnalysisDataFragment.class);
            if (mainFragment == null) {
                mainFragment = AnalysisDataFragment.newInstance();
                Bundle args = new Bundle();
                args.putString("exam_id", "" + getIntent().getExtras().getString("exam_id"));//测试题列表id
                args.putString("title", "" + getIntent().getExtras().getString("title"));//分享

                //再将存好数据的Bundle传递给该fragment
                mainFragment.setArguments(args);
                loadRootFragment(R.id.layout_main, mainFragment);
            }
        }

    }

    @Override
    public void initView() {//获取布局中的控件并设置点击事件
        backview = (ImageView) findViewById(R.id.backview);
        fximg = (ImageView) findViewById(R.id.fximg);
        title = (TextView) findViewById(R.id.title);
        // The title is the same fixed text for every flag.
        title.setText("统计");

        backview.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //分享
        fximg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the tap to the registered share callback, which stays null until
                // setmOnClickListener has been called.
                mOnClickListener.onClickListener();
            }
        });
    }

    public OnClickListener getmOnClickListener() {
        return mOnClickListener;
    }

    /**
     * Sets the share action run when fximg is tapped, replacing any callback set earlier.
     */
    public void setmOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public int getLayoutId() {//获取布局文件id
        return R.layout.activity_statistical_fraction;
    }

    @Override
    public void initData() {
    }

    /*
     * 在主线程中接收 EventBus 事件，当前不做处理
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
    }

    /*
     * 分享事件处理的接口
     * */
    public interface OnClickListener {
        /**
         * Single no-argument callback, invoked each time the share icon is tapped.
         */
        void onClickListener();
    }

}
