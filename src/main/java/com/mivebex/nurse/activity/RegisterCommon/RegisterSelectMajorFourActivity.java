/*
 * Shows a list of major entries received through the "dataList" extra and returns the tapped entry
 * to the calling screen as an activity result. The title comes from the "title" extra. A true
 * "is_true" flag hides each row's image. A tap puts the entry's title and major id under "title"
 * and "area_id", sets RESULT_OK and finishes. The two tap branches differ only in the class named
 * in the result intent, which does not change who receives it.
 */
package com.mivebex.nurse.activity.RegisterCommon;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.RegisterBean.MajorBean;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterSelectMajorFourActivity extends BaseActivity {
    private List<MajorBean.DataBean> dataMajor = new ArrayList<>();
    public ListView mRegister_comList;
    public CommAdapter<MajorBean.DataBean> mCommAdapter;
    public ImageView backview;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//API 19
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_register_select_one;
    }

    @Override
    public void initView() {
        setTitle(getIntent().getExtras().getString("title"));
        mRegister_comList = this.findViewById(R.id.mRegister_comList);
        backview = this.findViewById(R.id.backview);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The list field is replaced before the adapter is built, so the adapter binds to the list
        // that was passed in rather than the empty initial list.
        dataMajor = (List<MajorBean.DataBean>) getIntent().getSerializableExtra("dataList");
        type = getIntent().getExtras().getString("type");
        mCommAdapter = new CommAdapter<MajorBean.DataBean>(dataMajor, mContext, R.layout.layout_register_item) {
            @Override
            protected void convert(ViewHolder holder, final MajorBean.DataBean s, int position) {
                holder.setText(R.id.tv_register_select, s.getTitle());
                ImageView imageView = holder.getView(R.id.imhgj);
                // RegisterSelectMajorThreeActivity sets this flag to true when it opens this
                // screen. The flag is the same for every row, so hiding without ever restoring
                // visibility stays consistent across recycled rows.
                if (getIntent().getBooleanExtra("is_true",false)){
                    imageView.setVisibility(View.GONE );
                }

            }
        };
        mRegister_comList.setAdapter(mCommAdapter);
        mRegister_comList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the exact string "3" takes this branch. For example, type "1" falls through
                // to the else branch.
                if( type.equals("3")){
                    Intent intent = new Intent(RegisterSelectMajorFourActivity.this, RegisterSelectMajorActivity.class);
                    intent.putExtra("title",dataMajor.get(i).getTitle());
                    // The major id is stored under "area_id", which is the key the receiving
                    // screen reads the chosen id from.
                    intent.putExtra("area_id",dataMajor.get(i).getMajor_id());
                    // setResult delivers this intent back to the screen that started this one.
                    // When that screen is RegisterSelectMajorThreeActivity, its onActivityResult
                    // passes the intent further up.
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Intent intent = new Intent(RegisterSelectMajorFourActivity.this, RegisterSelectMajorThreeActivity.class);
                    intent.putExtra("title",dataMajor.get(i).getTitle());
                    intent.putExtra("area_id",dataMajor.get(i).getMajor_id());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispose();
    }

}
