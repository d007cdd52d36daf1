/*
 * Shows a list of areas handed in through the "dataList" extra and, when one is tapped, asks the
 * hospital endpoint for the hospitals of the incoming province and that area. A non-empty "200"
 * response opens RegisterSelectHospitolThreeActivity with the hospital list, city_id and
 * province_id, under request code 7. When that screen returns data, this activity passes the same
 * intent up as RESULT_OK and closes. The loading indicator is shown while a request is subscribed
 * and hidden when it ends or fails.
 */
package com.mivebex.nurse.activity.RegisterCommon;

import android.app.Activity;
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
import com.mivebex.nurse.bean.RegisterBean.HospitolDataBean;
import com.mivebex.nurse.bean.RegisterBean.RegisterDataBean;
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

public class RegisterSelectHospitolTwoActivity extends BaseActivity {

    public ListView mRegister_comList;
    private ImageView backview;
    /**
     * Replaced in initView by the intent's list. Row positions in the ListView index straight into
     * this list in the click handler.
     */
    private List<RegisterDataBean.DataBean> data = new ArrayList<>();
    public CommAdapter<RegisterDataBean.DataBean> mCommAdapter;
    /**
     * Read once from the launching intent and sent unchanged with every hospital request from this
     * screen.
     */
    private String province_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is only applied on API 19 (KITKAT) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_select_one;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        backview = (ImageView) findViewById(R.id.backview);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRegister_comList = (ListView) findViewById(R.id.mRegister_comList);
        data = (List<RegisterDataBean.DataBean>) getIntent().getSerializableExtra("dataList");
        // getExtras() must return a bundle here, so the launching intent has to carry extras.
        province_id = getIntent().getExtras().getString("province_id");
        mCommAdapter = new CommAdapter<RegisterDataBean.DataBean>(data, mContext, R.layout.layout_register_item) {

            @Override
            protected void convert(ViewHolder viewHolder, RegisterDataBean.DataBean item, int position) {
                viewHolder.setText(R.id.tv_register_select, item.getTitle());

            }
        };
        mRegister_comList.setAdapter(mCommAdapter);
        mRegister_comList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The province id goes into the parameter named area_id and the tapped row's area
                // id goes into city_id. For example, province_id "5" and a row with area_id "12"
                // post province_id=5 and city_id=12.
                getProvinceData(province_id, data.get(position).getArea_id());
            }
        });

    }


    /**
     * Posts the two ids to mHospitalUrl on the io scheduler and handles the HospitolDataBean reply
     * on the main thread.
     */
    public void getProvinceData(String area_id, String city_id) {
        HttpParams params = new HttpParams();
        params.put("province_id", area_id);
        params.put("city_id", city_id);
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mHospitalUrl, HospitolDataBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                      // Runs as the subscription starts, so the indicator appears before the
                      // request goes out. onError and onComplete both hide it again.
                      showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HospitolDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription with the base activity.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HospitolDataBean model) {
                        // The code is compared as the string "200". Any other code leaves the user
                        // on this screen, and onComplete still hides the loading indicator.
                        if (model.getCode().equals("200")) {
                            // An empty hospital list opens nothing.
                            if (model.getData().size() > 0) {
                                Intent intent = new Intent(RegisterSelectHospitolTwoActivity.this, RegisterSelectHospitolThreeActivity.class);
                                intent.putExtra("dataList", (Serializable) model.getData());
                                intent.putExtra("city_id", city_id);
                                intent.putExtra("province_id", area_id);
                                // Request code 7 is the only code that onActivityResult acts on.
                                startActivityForResult(intent, 7);
                            }


                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored, and resultCode is never checked.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 7:
                // Hands the next screen's intent, with all its extras, unchanged to this
                // activity's caller.
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Receives String events on the main thread and ignores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
    }
}
