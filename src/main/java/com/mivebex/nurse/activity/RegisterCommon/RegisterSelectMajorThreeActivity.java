/*
 * Shows a list of major entries and resolves a tap in one of two ways. Entries whose "have" value
 * is "1" get their children fetched with a POST to majorUrl, and the children are opened in
 * RegisterSelectMajorFourActivity. Other entries are returned straight to the caller as title and
 * "area_id". The child screen is started for result with request code 4 for type "1" and 5
 * otherwise. onActivityResult forwards the returned intent unchanged as this screen's own result
 * and finishes, so a deep selection travels back through each level. The request's Disposable is
 * registered with addDisposable, and onDestroy calls dispose().
 */
package com.mivebex.nurse.activity.RegisterCommon;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.RegisterBean.MajorBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;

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

public class RegisterSelectMajorThreeActivity extends BaseActivity {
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
        dataMajor = (List<MajorBean.DataBean>) getIntent().getSerializableExtra("dataList");
        type = getIntent().getExtras().getString("type");
        mCommAdapter = new CommAdapter<MajorBean.DataBean>(dataMajor, mContext, R.layout.layout_register_item) {
            @Override
            protected void convert(ViewHolder holder, final MajorBean.DataBean s, int position) {
                holder.setText(R.id.tv_register_select, s.getTitle());
                ImageView imageView = holder.getView(R.id.imhgj);
                if (getIntent().getBooleanExtra("is_true",false)){
                    imageView.setVisibility(View.GONE );
                }

            }
        };
        mRegister_comList.setAdapter(mCommAdapter);
        mRegister_comList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A "have" value of "1" marks an entry with sublevels. Such an entry triggers a
                // server lookup instead of returning immediately.
                if (dataMajor != null && dataMajor.get(i).getHave().equals("1")) {
                    getMajorTwo(dataMajor.get(i).getMajor_id());
                } else {
                    Intent intent = new Intent(RegisterSelectMajorThreeActivity.this, RegisterSelectMajorTwoActivity.class);
                    intent.putExtra("title", dataMajor.get(i).getTitle());
                    intent.putExtra("area_id",dataMajor.get(i).getMajor_id());
                    // The title and "area_id" pair set here is the same result shape that
                    // RegisterSelectMajorFourActivity returns, so callers read both paths the same
                    // way.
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

    /**
     * Asks the server for the children of major_id, filtered by this screen's type. On success it
     * opens the child list for result. The network work runs on the io scheduler, and the response
     * is handled on the main thread.
     */
    private void getMajorTwo(String major_id) {
        HttpParams params = new HttpParams();
        params.put("major_id", major_id);
        params.put("type", type);
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.majorUrl, MajorBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable v) throws Exception {

                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MajorBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the Disposable ties the request to the activity through the base
                // class's collection that onDestroy's dispose() acts on.
                addDisposable(d);
            }

            @Override
            public void onNext(MajorBean o) {
                // Only code "200" leads to navigation. Any other code, and any error in onError,
                // leaves this screen unchanged.
                if (o.getCode().equals("200")){
                    Intent intent = new Intent(RegisterSelectMajorThreeActivity.this, RegisterSelectMajorFourActivity.class);
                    intent.putExtra("type", type);
                    // The cast lets the list go through putExtra(String, Serializable). The child
                    // screen reads it back with getSerializableExtra.
                    intent.putExtra("dataList", (Serializable) o.getData());
                    // The child screen reuses this screen's own title rather than the tapped
                    // entry's title.
                    intent.putExtra("title", getIntent().getExtras().getString("title"));
                    // Set to true so that the child screen hides the image in each of its rows.
                    intent.putExtra("is_true", true);
                    // For example, type "1" uses request code 4 and type "2" uses 5. Both codes
                    // are handled the same way in onActivityResult.
                    if (type.equals("1")){
                        startActivityForResult(intent,4);
                    }else {
                        startActivityForResult(intent,5);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 回传数据为空，直接返回，不执行任何操作
        if (data == null){
            return;
        }

        // 请求码匹配时，根据返回结果进行相应操作
        switch ( requestCode ){
            case 4:
                // The child's intent, which already holds "title" and "area_id", is passed up
                // unchanged, so the original caller gets the deepest selection.
                setResult(RESULT_OK,data);
                finish();
                break;
            case 5:
                setResult(RESULT_OK,data);
                finish();
                break;
        }
    }

}
