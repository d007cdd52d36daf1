/*
 * Edits a shipping address and saves it to the server. initView takes a ShowAddressBean.DataBean
 * from the intent extra "dataBean", fills the form from it and seeds the selected province and
 * city ids. Tapping the area row downloads the area list and opens a bottom dialog with a province
 * wheel and a city wheel; confirming replaces the ids and the shown area text. Tapping save checks
 * the fields in a fixed order, then posts them with the shared ids; a "200" reply posts
 * "TianJiaSuccess" on the activity-scoped event bus and closes the screen.
 */
package com.mivebex.nurse.activity.purchase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.purchase.beans.AreaGetPCData;
import com.mivebex.nurse.activity.purchase.beans.ShowAddressBean;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.widget.LoopView;
import com.mivebex.nurse.widget.PagePickerView;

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
 * @功能：地址管理-新增收货地址
 */
public class TianjiashouhuodizhiActivity extends BaseActivity {
    /**
     * Shows the chosen province and city as one string; the save check only tests that this text
     * is non-empty, not the ids behind it.
     */
    TextView t2;
    EditText tt2;
    TextView tv_baocun;
    EditText tv_shouhuoren;
    EditText tv_phone;
    EditText tv_youxiangbainhao;
    private RelativeLayout r3l_Area;
    /**
     * Seeded from mDataBean in init and overwritten when the picker is confirmed; getSaveAddress
     * sends these as "province" and "city".
     */
    private String mProV_id;  //选中的省id
    private String mCroV_id;  // 选中的市id
    /**
     * 点击监听
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any tap for which CommonUtil.isFastClick() returns true is dropped before the view
            // id is dispatched.
            if (CommonUtil.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.backview:
                    finish();
                    break;
                case R.id.tv_baocun:
                    //保存地址

                    if (tv_shouhuoren.getText().toString().trim().equals("")) {
                        AlertToast("请填写收货人姓名");
                        return;
                    }

                    if (tv_phone.getText().toString().trim().equals("")) {
                        AlertToast("请填写收货人手机号");
                        return;
                    }

                    // Accepts exactly 11 characters after trimming: 10 or 12 both fail. Only the
                    // length is tested, not the characters.
                    if (tv_phone.getText().toString().trim().length() > 11 || tv_phone.getText().toString().trim().length() < 11) {
                        AlertToast("手机号为11位，请输入正确的手机号");
                        return;
                    }

                    // Passes whenever init filled t2 from the bean titles; it is empty only if
                    // both titles were null or empty and no area was picked.
                    if (t2.getText().toString().trim().equals("")) {
                        AlertToast("请选择您选在的省市县");
                        return;
                    }

                    if (tt2.getText().toString().trim().equals("")) {
                        AlertToast("请填写收货人详细地址");
                        return;
                    }


                    if (tv_youxiangbainhao.getText().toString().trim().equals("")) {
                        AlertToast("请填写收货地址的邮编");
                        return;
                    }

                    // Unlike the checks above, this one does not return: the else branch is the
                    // only path that reaches getSaveAddress, and a postcode must be exactly 6
                    // characters after trimming.
                    if (tv_youxiangbainhao.getText().toString().trim().length() > 6 || tv_youxiangbainhao.getText().toString().trim().length() < 6) {
                        AlertToast("邮政编号为6位，请输入正确的邮政编号");
                    }else{
                        getSaveAddress();
                    }
                    break;
                case R.id.r3:
                    // Each tap on the area row downloads the area list again and opens a fresh
                    // picker dialog.
                    getAreaData();
                    break;
            }
        }
    };

    /**
     * Filled in initView. init reads it without a null check, so the screen expects the "dataBean"
     * extra to be present.
     */
    public ShowAddressBean.DataBean mDataBean;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_xinzengshouhuodizhi;
    }

    @Override
    public void initView() {
        mDataBean = (ShowAddressBean.DataBean) getIntent().getSerializableExtra("dataBean");
        init();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
    }

    @Override
    public void initData() {
    }


    private void init() {
        tv_shouhuoren = (EditText) findViewById(R.id.tv_shouhuoren);
        tv_phone = (EditText) findViewById(R.id.tv_phone);
        tv_youxiangbainhao = (EditText) findViewById(R.id.tv_youxiangbainhao);
        t2 = (TextView) findViewById(R.id.t2);
        tt2 = (EditText) findViewById(R.id.tt2);
        tv_baocun = (TextView) findViewById(R.id.tv_baocun);
        r3l_Area = (RelativeLayout) findViewById(R.id.r3);
        tt2.setOnClickListener(onclick);
        tv_baocun.setOnClickListener(onclick);
        findViewById(R.id.backview).setOnClickListener(onclick);
        r3l_Area.setOnClickListener(onclick);

        tv_shouhuoren.setText(mDataBean.getName());
        tv_phone.setText(mDataBean.getMobile());
        tv_youxiangbainhao.setText(mDataBean.getPostcode());
        // Null titles become "", so the text never shows "null". For example, province "A" with a
        // null city title gives "A". The two parts are joined with no separator.
        t2.setText((mDataBean.getProvince_title() == null ? "" : mDataBean.getProvince_title()) + ""
                + (mDataBean.getCity_title() == null ? "" : mDataBean.getCity_title()));
        tt2.setText(mDataBean.getStreet());

        // Seeding the ids from the bean means saving without opening the picker resends the
        // address's existing province and city.
        mProV_id = mDataBean.getProvince();
        mCroV_id = mDataBean.getCity();
    }

    public void AlertToast(final String message) {
        // Skips the toast when no context is set.
        if (mContext != null) {  //防止窗体为空时
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存地址
     */
    protected void getSaveAddress() {
        HttpParams params = new HttpParams();
        // addr_id is added only when it differs from the empty string; the field list is the same
        // otherwise.
        if(!TextUtils.equals(mDataBean.getAddr_id(), "")){
            params.put("addr_id", mDataBean.getAddr_id());
        }
        params.put("province", mProV_id);
        params.put("city", mCroV_id);
        // The untrimmed text is sent, although validation checked the trimmed value.
        params.put("street", tt2.getText().toString());
        params.put("mobile", tv_phone.getText().toString());
        params.put("name", tv_shouhuoren.getText().toString());
        params.put("postcode", tv_youxiangbainhao.getText().toString());
        // The request runs on the io scheduler and the reply is observed on the main thread, so
        // the toasts and finish() run on the UI thread.
        HttpManagerService.request(mContext, HttpMethod.POST, "https://api.example//Shop/Main/editUserAddress", String.class, params)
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
                    public void onNext(String s) {
                        try {
                            // A reply that is not valid JSON lands in the catch below, and the
                            // screen stays open with a failure message.
                            JSONObject jsonObj = new JSONObject(s);
                            // optString returns "" when "code" is missing, which fails the
                            // comparison and shows the failure toast.
                            if (jsonObj.optString("code").equals("200")) {
                                // The event is posted before finish(), so subscribers in the same
                                // activity scope receive "TianJiaSuccess" while this screen
                                // closes.
                                EventBusActivityScope.getDefault(TianjiashouhuodizhiActivity.this).post("TianJiaSuccess");
                                finish();
                            } else {
                                AlertToast("添加失败");
                            }
                        } catch (Exception r) {
                            AlertToast("添加失败");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        AlertToast("添加失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private PagePickerView pagePickerView;
    /**
     * Title lists for the province and city wheels. They are reused across dialogs and cleared
     * each time one is built.
     */
    private ArrayList<String> str_arr_one = new ArrayList<>();
    private ArrayList<String> str_arr_two = new ArrayList<>();

    private void getAreaData() {
        HttpParams params = new HttpParams();
        HttpManagerService.request(mContext, HttpMethod.GET, "https://api.example//Shop/Main/area", String.class, params)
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
                    public void onNext(String s) {
                        try {
                            // A malformed body, or a reply whose code is null, throws here and
                            // ends in the catch with the failure toast.
                            AreaGetPCData mAreaGetPCData = new Gson().fromJson(s, AreaGetPCData.class);
                            if (mAreaGetPCData.getCode().equals("200")) {
                                // Type 1 (province and city) is the only mode that fills the
                                // lists.
                                showPagePickerTwo(1, mAreaGetPCData);
                            } else {
                                AlertToast("获取地址失败");
                            }
                        } catch (Exception r) {
                            r.printStackTrace();
                            AlertToast("获取地址失败");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        AlertToast("获取地址失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Wheel positions that the confirm button reads. A province change resets the city position to
     * 0.
     */
    private int one_location = 0;  //省份
    private int two_location = 0;  //城市

    private void showPagePickerTwo(final int type, final AreaGetPCData mAreaGetPCData) {
        // Reset so each new dialog starts at the first province and its first city, matching the
        // wheels' fresh data.
        one_location = 0;
        two_location = 0;
        pagePickerView = new PagePickerView(mContext, true);
        str_arr_one.clear();
        str_arr_two.clear();
        if (type == 1) {   //省市
            for (int i = 0; i < mAreaGetPCData.getData().size(); i++) {
                str_arr_one.add(mAreaGetPCData.getData().get(i).getTitle());
            }
            // The city wheel starts with the first province's cities, so the reply must hold at
            // least one province.
            List<AreaGetPCData.DataBean.SubBean> subBean = mAreaGetPCData.getData().get(0).getSub();
            for (int i = 0; i < subBean.size(); i++) {
                str_arr_two.add(subBean.get(i).getTitle());
            }
        }
        pagePickerView.setData(str_arr_one);
        pagePickerView.setData2(str_arr_two);
        //创建dialog
        final Dialog pageDialog = new Dialog(this, R.style.LabelPickerDialog);
        if (pagePickerView.getParent() != null) {
            ((ViewGroup) pagePickerView.getParent()).removeAllViews();
        }
        pageDialog.setContentView(pagePickerView);
        Window window = pageDialog.getWindow();
        // The dialog sits at the bottom of the screen with a transparent background.
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.dialog_transparent_bg);
        pageDialog.show();
        //监听选择的内容
        pagePickerView.labelView.setListener(new LoopView.LoopListener() {
            @Override
            public void onItemSelect(LoopView wheelView, int p) {
                // Choosing a province rebuilds the city list from that province's sub list. For
                // example, p = 2 loads getData().get(2).getSub() and sets the city position back
                // to 0.
                one_location = p;
                two_location = 0;
                if (type == 1) {
                    List<AreaGetPCData.DataBean.SubBean> subBean = mAreaGetPCData.getData().get(p).getSub();
                    str_arr_two.clear();
                    for (int i = 0; i < subBean.size(); i++) {
                        str_arr_two.add(subBean.get(i).getTitle());
                    }
                }
                // Pushes the rebuilt city list to the second wheel.
                pagePickerView.setData2(str_arr_two);
                pagePickerView.labelView2.getCurrentPosition();
            }
        });
        pagePickerView.labelView2.setListener(new LoopView.LoopListener() {
            @Override
            public void onItemSelect(LoopView wheelView, int p) {
                // Only the city position changes here; the province stays as last selected.
                two_location = p;
            }
        });
        //监听两个按钮
        pagePickerView.findViewById(R.id.view_wheeltime_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isFastClick()) {
                    return;
                }
                if (type == 1) {  //省市
                    // Resolves both ids from the stored positions. With one_location 1 and
                    // two_location 3, the city id comes from sub[3] of province 1 and the text
                    // becomes the province title followed directly by the city title.
                    List<AreaGetPCData.DataBean.SubBean> subBean = mAreaGetPCData.getData().get(one_location).getSub();
                    mCroV_id = subBean.get(two_location).getArea_id().toString();
                    mProV_id = mAreaGetPCData.getData().get(one_location).getArea_id();
                    t2.setText(mAreaGetPCData.getData().get(one_location).getTitle() + subBean.get(two_location).getTitle().toString());
                }
                // Closed only after the ids and text are updated.
                pageDialog.dismiss();
            }
        });
        pagePickerView.findViewById(R.id.view_wheeltime_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without touching mProV_id, mCroV_id or t2, so the
                // previous choice stays in force.
                pageDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; this screen handles no result itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
