/*
 * Lets the user choose a major. A popup first offers two education levels, chosen by the incoming
 * "type" extra, and the level picked sets type to a value from "1" to "4". That type is then sent
 * with each major request. The fetched majors fill the list. Tapping a major that has children
 * ("have" equal to "1") fetches its sub-majors and opens RegisterSelectMajorTwoActivity. Tapping
 * any other major returns its title and id at once. A search from the keyboard sends the typed
 * word and opens RegisterSelectMajorFourActivity. The fields type, seleteEd and dataMajor are
 * shared across these steps. Any result that comes back from a child screen under code 4 or 5 is
 * passed up with the chosen level label added.
 */
package com.mivebex.nurse.activity.RegisterCommon;

import android.app.Activity;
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
import com.mivebex.nurse.activity.RegisterUserInfoActivity;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.RegisterBean.MajorBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.ToastUtil;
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

public class RegisterSelectMajorActivity extends BaseActivity {

    public ListView mRegister_comList;
    private ImageView backview;
    /**
     * Starts as the intent's list, but the ListView gets no adapter until getMajorData succeeds
     * and replaces this list. The click handler indexes into whatever list is current.
     */
    private List<MajorBean.DataBean> dataMajor = new ArrayList<>();
    public CommAdapter<MajorBean.DataBean> mCommAdapter;
    /**
     * On entry it must be "1" or "3" to pick the popup labels. After a selection it holds "1" to
     * "4". It goes into every request and decides request code 4 or 5.
     */
    private String type;
    public RelativeLayout rel_seach;
    public EditText edit_seach;
    /**
     * The two popup labels. If type is neither "1" nor "3" on the first call, both entries stay
     * null.
     */
    private String[] edtext = new String[2];
    /**
     * The label text the user picked. It is attached as "seleteEd" to every result passed back up.
     */
    private String seleteEd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        dataMajor = (List<MajorBean.DataBean>) getIntent().getSerializableExtra("dataList");
        // The launching intent must carry extras and a "type" value; the switch in seleteDialog
        // reads it.
        type = getIntent().getExtras().getString("type");
         /*获取展示*/
        edit_seach = (EditText) findViewById(R.id.edit_seach);
        rel_seach = (RelativeLayout) findViewById(R.id.rel_seach);
        // The layout is shared with other selection screens, so the search bar is made visible
        // only here.
        rel_seach.setVisibility(View.VISIBLE);
        // Opens the level popup at once, so nothing is listed until a level is chosen.
        seleteDialog();
        edit_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //判断是否有输入法键盘
                    final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        //隐藏软键盘
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // An empty query hides the keyboard but sends no request.
                    if (!edit_seach.getText().toString().equals("")) {
                        goMajorDataSeach();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Fills edtext from the current type and shows the popup. Its selection listener rewrites type
     * and starts the major fetch.
     */
    private void seleteDialog() {
        switch (type) {
            case "1":
                edtext[0] = "本科";
                edtext[1] = "专科";
                break;
            case "3":
                edtext[0] = "专硕";
                edtext[1] = "学硕";
                break;
            default:
                break;
        }

        // The popup ignores outside touches and the back key, so only choosing an entry closes it.
        // Its title is empty.
        new XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asCenterList("", edtext,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                seleteEd = text;
                                // Each label maps to its own type value. For example, entering
                                // with "3" and choosing the second label "学硕" sets type to "4",
                                // which later makes child screens start under request code 5.
                                switch (text) {
                                    case "本科":
                                        type = "1";
                                        break;
                                    case "专科":
                                        type = "2";
                                        break;
                                    case "专硕":
                                        type = "3";
                                        break;
                                    case "学硕":
                                        type = "4";
                                        break;
                                    default:
                                        break;
                                }
                                getMajorData();
                            }
                        }).show();
    }

    public void getMajorData() {
        HttpParams params = new HttpParams();
        params.put("type", type);
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.majorUrl, MajorBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MajorBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MajorBean model) {
                        if (model.getCode().equals("200")) {
                            // Replaces the list, and initRv builds a fresh adapter around it on
                            // every successful fetch.
                            dataMajor = model.getData();
                            initRv();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastShortMessage("网络请求失败");
                        // After a toast, the popup is shown again so the user can retry. If type
                        // is now "2" or "4", the switch falls to default and edtext keeps the
                        // labels from the first call.
                        seleteDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initRv() {
        mCommAdapter = new CommAdapter<MajorBean.DataBean>(dataMajor, mContext, R.layout.layout_register_item) {
            @Override
            protected void convert(ViewHolder viewHolder, MajorBean.DataBean item, int position) {
                viewHolder.setText(R.id.tv_register_select, item.getTitle());
                ImageView im = (ImageView) viewHolder.getView(R.id.imhgj);
                // When the launching intent sets "istrue", the imhgj icon is hidden on every row.
                // The extra is re-read for each row.
                boolean istrue = getIntent().getBooleanExtra("istrue", false);
                if (istrue) {
                    im.setVisibility(View.GONE);
                }
            }
        };
        mRegister_comList.setAdapter(mCommAdapter);
        mRegister_comList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A "have" value of "1" means the major has sub-majors to fetch. Any other value
                // ends the selection here.
                if (dataMajor != null && dataMajor.get(position).getHave().equals("1")) {
                    getMajorTwo(dataMajor.get(position).getMajor_id());
                } else {
                    // This intent is never started. It only carries "title" and the major id,
                    // under the key "area_id", back to the caller through setResult.
                    Intent intent = new Intent(RegisterSelectMajorActivity.this, RegisterUserInfoActivity.class);
                    intent.putExtra("title", dataMajor.get(position).getTitle());
                    intent.putExtra("area_id", dataMajor.get(position).getMajor_id());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

    }


    /**
     * Posts the typed word with the current type to majorUrl. A "200" reply opens the search
     * result screen with the list it returned.
     */
    public void goMajorDataSeach() {
        HttpParams params = new HttpParams();
        params.put("word", edit_seach.getText().toString());
        params.put("type", type);
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.majorUrl, MajorBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MajorBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MajorBean model) {
                        if (model.getCode().equals("200")) {
                            Intent intent = new Intent(RegisterSelectMajorActivity.this, RegisterSelectMajorFourActivity.class);
                            intent.putExtra("dataList", (Serializable) model.getData());
                            intent.putExtra("title", getIntent().getExtras().getString("title"));
                            // Always passes the fixed type "3" to the search result screen,
                            // whatever type is selected here.
                            intent.putExtra("type", "3");
                            intent.putExtra("is_true", true);
                            // Types "1" and "2" use request code 4, and types "3" and "4" use code
                            // 5. onActivityResult treats both codes the same way.
                            if (type.equals("1")||type.equals("2")){
                                startActivityForResult(intent, 4);
                            }else {
                                startActivityForResult(intent, 5);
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
     * The parameter named title receives a major id and is posted as major_id along with the
     * current type.
     */
    private void getMajorTwo(String title) {
        HttpParams params = new HttpParams();
        params.put("major_id", title);
        params.put("type", type);
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.majorUrl, MajorBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MajorBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(MajorBean model) {
                        if (model.getCode().equals("200")) {
                            Intent intent = new Intent(RegisterSelectMajorActivity.this, RegisterSelectMajorTwoActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("dataList", (Serializable) model.getData());
                            // Forwards this activity's own incoming "title" extra, not the tapped
                            // major's title.
                            intent.putExtra("title", getIntent().getExtras().getString("title"));
                            intent.putExtra("is_true", true);
                            if (type.equals("1")||type.equals("2")){
                                startActivityForResult(intent, 4);
                            }else {
                                startActivityForResult(intent, 5);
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
    protected void onDestroy() {
        super.onDestroy();
        // Calls the base dispose() after super.onDestroy(). The request subscriptions were
        // registered earlier through addDisposable.
        dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored, and resultCode is not checked.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 4:
                // Adds the chosen level label to the child's result and passes it up as RESULT_OK
                // before closing this screen.
                data.putExtra("seleteEd", seleteEd);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            case 5:
                data.putExtra("seleteEd", seleteEd);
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
