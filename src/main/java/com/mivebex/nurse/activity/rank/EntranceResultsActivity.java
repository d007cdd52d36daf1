/*
 * Shows the nickname, target name and target major name stored through SPUtils on a results
 * screen, and handles taps on its header views. Views arrive in the @BindView fields through
 * EntranceResultsActivity_ViewBinding, which also sends taps on the four clickable views to
 * onViewClicked.
 */
package com.mivebex.nurse.activity.rank;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.widget.NestedListView;

public class EntranceResultsActivity extends BaseActivity {
    @BindView(R.id.backview)
    ImageView backview;
    @BindView(R.id.nktxt)
    TextView nktxt;
    @BindView(R.id.stxt)
    TextView stxt;
    @BindView(R.id.kyyxview)
    RelativeLayout kyyxview;
    @BindView(R.id.kytxt)
    TextView kytxt;
    @BindView(R.id.kyzyview)
    RelativeLayout kyzyview;
    @BindView(R.id.listview)
    NestedListView listview;
    @BindView(R.id.catview)
    TextView catview;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Each value is read from SPUtils under its ConfigUtils key; concatenating with "" turns
        // the returned value into a String for setText.
        nktxt.setText(SPUtils.get(mContext, ConfigUtils.nickname, "") + "");//昵称
        stxt.setText(SPUtils.get(mContext, ConfigUtils.target_name, "") + "");
        kytxt.setText(SPUtils.get(mContext, ConfigUtils.target_major_name, "") + "");

    }

    @OnClick({R.id.backview, R.id.kyyxview, R.id.kyzyview, R.id.catview})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id: the back view closes the screen and catview only
        // shows a short toast.
        switch (view.getId()) {
            case R.id.backview:
                finish();
                break;
            case R.id.kyyxview:
                break;
            case R.id.kyzyview:
                break;
            case R.id.catview:
                ToastUtil.toastShortMessage("点击查看排名");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        // Layout resource whose ids must include every bound field's id, since the binding
        // requires each of them.
        return R.layout.activity_entrance_results;
    }


}
