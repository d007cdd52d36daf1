/*
 * Runs the first step of a two-screen picker used during registration. It shows the list passed in
 * as "dataList". Tapping an entry posts that entry's area id to the mShengfen endpoint, and the
 * keyboard search action posts the typed word to the same endpoint. A successful response opens
 * RegisterSelectTwoActivity with the returned list and waits for a result. When type is "1", a
 * blocking dialog first asks for one of two categories, which is stored in seleteEd, and the list
 * is built only after that choice. The entry chosen on the second screen is passed back to this
 * screen's own caller with seleteEd attached, and this screen then closes.
 */
package com.mivebex.nurse.activity.RegisterCommon;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.RegisterBean.RegisterDataBean;
import com.mivebex.nurse.bean.RegisterBean.RegisterSchoolBean;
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

public class RegisterSelectOneActivity extends BaseActivity {


    public ListView mRegister_comList;
    public CommAdapter<RegisterDataBean.DataBean> mCommAdapter;
    public EditText edit_seach;
    public RelativeLayout rel_seach;
    /**
     * Entries shown in the list, replaced in initView by the "dataList" extra. The click handler
     * reads them by position, so this list must stay in the same order as the adapter's rows.
     */
    private List<RegisterDataBean.DataBean> data = new ArrayList<>();
    /**
     * Labels offered by the category dialog; seleteDialog fills both slots just before the dialog
     * is shown.
     */
    private String[] edtext = new String[2];
    /**
     * Category text picked in the dialog. It stays "" when type is "2", because only type "1"
     * opens the dialog, so the forwarded result then carries an empty seleteEd.
     */
    private String seleteEd = "";
    /**
     * Mode from the "type" extra: "1" for schools and "2" for rotation preference. It is sent as
     * the type request parameter and also picks the request code used for the second screen.
     */
    private String type;
    @Override
    public int getLayoutId() {
        return R.layout.activity_register_select_one;
    }

    private ImageView backview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        }
    }

    @Override
    public void initView() {
        // Both "title" and "type" are read from the extras without null checks, so the launching
        // screen must supply them.
        setTitle(getIntent().getExtras().getString("title"));
        mRegister_comList = (ListView) findViewById(R.id.mRegister_comList);
        backview = (ImageView) findViewById(R.id.backview);

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edit_seach = (EditText) findViewById(R.id.edit_seach);
        // The cast relies on the caller having put a serializable list of
        // RegisterDataBean.DataBean under "dataList".
        data = (List<RegisterDataBean.DataBean>) getIntent().getSerializableExtra("dataList");
        type = getIntent().getExtras().getString("type");
        //判断是不是学校
        switch (type) {
            // For schools the list is deferred: seleteDialog's onSelect calls initRv, so no
            // adapter exists until a category is chosen. Type "2" builds the list at once, and any
            // other value builds nothing.
            case "1"://学校
                //弹出学校分类
              seleteDialog();
                break;
            case "2"://轮岗意向
                //展示轮岗意向
                initRv();
                break;

        }

        rel_seach = (RelativeLayout) findViewById(R.id.rel_seach);
        // The search bar is made visible for every type, and search results open the same second
        // screen as a tap.
        rel_seach.setVisibility(View.VISIBLE);
        edit_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning false for every other
                // action leaves the default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//搜索
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // An empty field sends no request, but a field holding only spaces is still
                    // sent exactly as typed.
                    if (!edit_seach.getText().toString().equals("")) {
                        goSchoolDataSeach();
                    }
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * 展示列表
     */
    private void initRv() {
        // Rows show only the title. The adapter is given the same list that the click handler
        // indexes, so a row position maps directly to an entry in data.
        mCommAdapter = new CommAdapter<RegisterDataBean.DataBean>(data, mContext, R.layout.layout_register_item) {
            @Override
            protected void convert(ViewHolder viewHolder, RegisterDataBean.DataBean dataBean, int position) {
                viewHolder.setText(R.id.tv_register_select, dataBean.getTitle());
            }
        };
        mRegister_comList.setAdapter(mCommAdapter);
        mRegister_comList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap does not close this screen. It requests the sub-list for that entry's area
                // id, and the screen moves on only if a non-empty response arrives.
                getProvinceData(data.get(position).getArea_id());
            }
        });
    }

    /***
     * 弹出dialog
     */
    private void seleteDialog() {
        edtext[0] = "本科";
        edtext[1] = "专科";
        // Touch-outside and back dismissal are both turned off. The only way past the dialog is to
        // choose one of the two labels, and that choice sets seleteEd before the list appears.
        new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCenterList("", edtext,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                seleteEd = text;
                                initRv();
                            }
                        })
                .show();
    }



    /**
     * 省份
     */
    public void getProvinceData(String areaId) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("province_id", areaId, new boolean[0]);
        httpParams.put("type", type, new boolean[0]);// 1=学校;2=轮岗意向

        // The request runs on an IO thread and its result is delivered on the main thread, so
        // onNext can start an activity directly.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mShengfen, RegisterSchoolBean.class, httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegisterSchoolBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable here lets the dispose() call in onDestroy
                        // cover this request.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(RegisterSchoolBean mRegisterHomeBean) {
                        // The reply needs both the code "200" and at least one entry. For example,
                        // a "200" reply with zero entries opens nothing, and the user stays on
                        // this screen with no message.
                        if (mRegisterHomeBean.getCode().equals("200") && mRegisterHomeBean.getData().size() > 0) {
                            Intent mIntent=new Intent(RegisterSelectOneActivity.this,RegisterSelectTwoActivity.class);
                            // The list is cast to Serializable so it can go into the Intent; the
                            // second screen casts it back to a list of
                            // RegisterSchoolBean.DataBean.
                            mIntent.putExtra("dataList", (Serializable) mRegisterHomeBean.getData());
                            mIntent.putExtra("title", getIntent().getExtras().getString("title"));
                            mIntent.putExtra("type", type);
                            // Passing true for istrue makes the second screen hide each row's
                            // imhgj icon.
                            mIntent.putExtra("istrue", true);
                            // Request code 1 is used for schools and 2 for any other type;
                            // onActivityResult treats both codes the same way.
                            if (type.equals("1")) {
                                startActivityForResult(mIntent, 1);
                            } else {
                                startActivityForResult(mIntent, 2);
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
     * 学校搜索
     */
    public void goSchoolDataSeach() {

        HttpParams httpParams = new HttpParams();
        // The typed text is sent unchanged as word. The type parameter is read again from the
        // extras, which gives the same value that initView stored in the type field.
        httpParams.put("word", edit_seach.getText().toString(), new boolean[0]);
        httpParams.put("type", getIntent().getExtras().getString("type"), new boolean[0]);// 1=学校;2=轮岗意向
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mShengfen, RegisterSchoolBean.class, httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegisterSchoolBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(RegisterSchoolBean mRegisterHomeBean) {

                        // Unlike getProvinceData, only the code is checked here. A "200" reply
                        // with an empty list still opens the second screen, which then shows no
                        // rows.
                        if (mRegisterHomeBean.getCode().equals("200")) {
                            Intent mIntent=new Intent(RegisterSelectOneActivity.this,RegisterSelectTwoActivity.class);
                            mIntent.putExtra("dataList", (Serializable) mRegisterHomeBean.getData());
                            mIntent.putExtra("type", type);
                            mIntent.putExtra("title", getIntent().getExtras().getString("title"));
                            mIntent.putExtra("istrue", true);
                            if (type.equals("1")) {
                                startActivityForResult(mIntent, 1);
                            } else {
                                startActivityForResult(mIntent, 2);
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
    public void initData() {

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and hands the subscriptions collected through addDisposable
        // in both request methods to the inherited dispose().
        dispose();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventBusCenter) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent means the second screen closed without a choice, for example
        // through its back icon. In that case this screen stays open and returns nothing.
        if (data==null){
            return;
        }
        switch (requestCode) {
            case 1:
                // The second screen's Intent, holding "title" and "area_id", is forwarded as this
                // screen's result with seleteEd added. Finishing here returns the user straight to
                // the screen that opened the picker.
                data.putExtra("seleteEd", seleteEd);
                setResult(RESULT_OK, data);
                finish();
                break;
            case 2://轮岗意向
                data.putExtra("seleteEd", seleteEd);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
