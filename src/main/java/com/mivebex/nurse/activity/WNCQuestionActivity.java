/*
 * Hosts one WNCSubjectAssignFragment that shows the user's list of a kind chosen by the "type"
 * intent extra, along with a "qbType" value. Both extras are copied into the fragment's arguments,
 * and "type" also picks the header text: error, collection, comment, praise or note. When the
 * activity is destroyed it posts "reload" through EventBusActivityScope so String subscribers can
 * refresh.
 */
package com.mivebex.nurse.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.fragment.WNCSubjectAssignFragment;
import com.mivebex.nurse.utils.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 错 题
* 收 藏
* */
public class WNCQuestionActivity extends BaseActivity {


    private ImageView backview;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= 19){
            //透明化系统栏-----  渐变撞色
            StatusBarUtil.setColorForSwipeBack(WNCQuestionActivity.this,
                    mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        }

        // Reuses a fragment the framework already restored, for example after recreation; only
        // when none exists is a new one created and loaded, so it is never added twice.
        WNCSubjectAssignFragment fragment = (WNCSubjectAssignFragment) findFragment(WNCSubjectAssignFragment.class);
        if (fragment == null){
            fragment = WNCSubjectAssignFragment.newInstance();
            Bundle bundle = new Bundle();
            // Concatenating with "" makes a missing extra arrive as the text "null" instead of a
            // null value.
            bundle.putString("type", "" +getIntent().getExtras().getString("type"));
            bundle.putString("qbType", "" +getIntent().getExtras().getString("qbType"));
            fragment.setArguments(bundle);
            loadRootFragment(R.id.layout_main, fragment);
        }
    }

    @Override
    public void initView() {
        backview = (ImageView)findViewById(R.id.backview);
        title = (TextView)findViewById(R.id.title);
        // Requires the "type" extra; a value matching none of the five cases leaves the title as
        // the layout sets it.
        if (getIntent().getExtras().getString("type").equals("error")){
            title.setText("我的错题");
        }else if (getIntent().getExtras().getString("type").equals("collection")){
            title.setText("我的收藏");
        }else if (getIntent().getExtras().getString("type").equals("comment")){
            title.setText("我的评论");
        }
        else if (getIntent().getExtras().getString("type").equals("praise")){
            title.setText("我的点赞");
        }
        else if (getIntent().getExtras().getString("type").equals("note")){
            title.setText("我的笔记");
        }

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy so the screen that opened this one can reload its data.
        EventBusActivityScope.getDefault(this).post("reload");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wncquestion;
    }

    /**
     * Empty handler, so String events reaching this activity are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {

    }

    @Override
    public void initData() {

    }

}
