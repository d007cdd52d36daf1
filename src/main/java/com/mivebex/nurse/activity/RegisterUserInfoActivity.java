/*
 * Collects a new user's profile as the second registration step: avatar, nickname, sex, education,
 * identity, schools, majors, exam time, work unit, department and work time. At start it fires
 * parallel server requests that fill the option lists held in fields. Each picker row opens a
 * selection activity with one of those lists and a request code. onActivityResult turns the pick
 * into an ID field and a label. The avatar goes through PictureSelector crop, then upload, into
 * avatarUrl. putRegisterData validates, posts the form, saves the returned profile through SPUtils
 * and moves to MainActivity.
 */
package com.mivebex.nurse.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectDepartActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectHospitolActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectMajorActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectOneActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectTimeActivity;
import com.mivebex.nurse.activity.RegisterCommon.WorkTimeActivity;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.LoginUserBean;
import com.mivebex.nurse.bean.RegisterBean.GradUateTomeBean;
import com.mivebex.nurse.bean.RegisterBean.MajorBean;
import com.mivebex.nurse.bean.RegisterBean.RegisterDataBean;
import com.mivebex.nurse.bean.RegisterBean.RegisterDepartmentBean;
import com.mivebex.nurse.bean.RegisterBean.RegisterIdentityBean;
import com.mivebex.nurse.bean.RegisterBean.WorkTimeBean;
import com.mivebex.nurse.bean.RequestCommonBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.Md5Util;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.widget.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick handles every picker row, the header and the complete button by switching on the
 * view id; only the back view gets its own listener.
 */
public class RegisterUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBtnBackView;
    private CircleImageView mImageHeader;
    private RelativeLayout mRelHeader;
    private RelativeLayout rl_university;    //本科院校
    private TextView tv_university;
    private RelativeLayout rl_university_major;  //本科院校专业
    private TextView tv_university_major;
    private RelativeLayout rl_exams_university;  //考研院校
    private TextView tv_exams_university;
    private RelativeLayout rl_exams_major;  //考研专业
    private TextView tv_exams_major;
    private RelativeLayout rl_exams_time;   //考研时间
    private TextView tv_exams_time;
    private Button bt_complete;
    private RelativeLayout rel_sex;
    private TextView et_sex;
    private EditText et_nickname;
    /**
     * Replaced by the picker result in onActivityResult; holds at most one item because getPicData
     * sets maxSelectNum(1).
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Server-side avatar value returned by putImgPicData; putRegisterData refuses to submit while
     * it is empty, so the upload must finish before registration.
     */
    private String avatarUrl;
    private RelativeLayout rel_education_background;
    private TextView et_education_background;
    private RelativeLayout rel_identity;
    private TextView et_identity;
    private TextView tv_exams_work_unit;//工作单位
    private RelativeLayout rl_exams_work_section;
    private TextView tv_work_section;//工作科室
    private RelativeLayout rl_exams_work_time;
    private TextView tv_work_time;//工作时间
    /**
     * The selection fields below are written only in onActivityResult, each from the result of one
     * request code, and read when building the registration request.
     */
    private String REGISTER_UNIVERSITY_ID = "";
    private String REGISTER_UNIVERSITY_MAJOR_ID = "";
    private String REGISTER_EXAMS_UNIVERSITY_ID = "";
    private String REGISTER_EXAMS_MAJOR_ID = "";
    private String REGISTER_EXAMS_TIME = "";
    private String REGISTER_SEX_STR = "";
    /**
     * Replaced by the "area_id" extra of request code 7 and sent as hospital_id; until a work unit
     * is picked it keeps this initial text.
     */
    private String REGISTER_HOSPITOL_ID = "register_hospitol_id";
    /**
     * Replaced by request code 8's "area_id" and sent as department_id; keeps its initial text
     * until then.
     */
    private String REGISTERDEPART_ID = "register_depart_id";
    /**
     * Replaced by the "work_id" extra of request code 9 and sent as work_time_id.
     */
    private String WORK_TIME_ID = "work_time_id";
    /**
     * Set from occupation.get(position).getId() when request code 17 returns.
     */
    private String OCCUPATION_ID = "";
    private String EDUCATION_ID="";
    /**
     * Set to "ben" or "zhuan" from the "seleteEd" extra of request code 1; stays "" for any other
     * value.
     */
    private String now_student_type = "";
    /**
     * Set to "xue" or "zhuan" from the "seleteEd" extra of request code 5.
     */
    private String target_student_type = "";
    private RelativeLayout rl_work_unit;
    /**
     * Option lists start empty and are replaced, not merged, by each successful response. onClick
     * treats a null or empty list as "not loaded yet" and retries instead of opening a picker.
     */
    private List<RegisterDataBean.DataBean> data = new ArrayList<>();
    private List<MajorBean.DataBean> dataMajor = new ArrayList<>();
    private List<MajorBean.DataBean> dataMajor2 = new ArrayList<>();
    private List<String> datatime = new ArrayList<>();
    private List<RegisterDataBean.DataBean> dataHospitol = new ArrayList<>();
    private List<RegisterDepartmentBean.DataBean> dataDepartmentList = new ArrayList<>();
    private List<WorkTimeBean.DataBean> mWorkTime = new ArrayList<>();
    /**
     * occupation and education both come from one identity response, and their indices match the
     * positions the picker returns for codes 17 and 18.
     */
    private List<RegisterIdentityBean.DataBean.OccupationBean> occupation = new ArrayList<>();
    private List<RegisterIdentityBean.DataBean.EducationBean> education = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The third argument to setColorForSwipeBack is 0 on API 23 and above and 20 below it;
        // both calls use the same toolbar start color.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        } else {
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 20);
        }
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by BaseActivity; every id looked up in initView must exist in it, or
        // findViewById returns null and the setOnClickListener calls fail.
        return R.layout.activity_register_user_info;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String response) {

    }

    @Override
    public void initView() {
        // Binds views and wires listeners; the fields read later by onClick, onActivityResult and
        // putRegisterData are all assigned here.
        mRelHeader = (RelativeLayout) findViewById(R.id.relheader);
        mImageHeader = (CircleImageView) findViewById(R.id.iv_register_photo);
        mBtnBackView = (TextView) findViewById(R.id.back_view);
        mBtnBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen; no selection or uploaded avatar is kept.
                finish();
            }
        });
        mRelHeader.setOnClickListener(this);
        rl_university = (RelativeLayout) findViewById(R.id.rl_university);
        tv_university = (TextView) findViewById(R.id.tv_university);

        rl_university_major = (RelativeLayout) findViewById(R.id.rl_university_major);
        tv_university_major = (TextView) findViewById(R.id.tv_university_major);

        rl_exams_university = (RelativeLayout) findViewById(R.id.rl_exams_university);
        tv_exams_university = (TextView) findViewById(R.id.tv_exams_university);

        rl_exams_major = (RelativeLayout) findViewById(R.id.rl_exams_major);
        tv_exams_major = (TextView) findViewById(R.id.tv_exams_major);

        rl_exams_time = (RelativeLayout) findViewById(R.id.rl_exams_time);
        tv_exams_time = (TextView) findViewById(R.id.tv_exams_time);

        bt_complete = (Button) findViewById(R.id.bt_complete);
        rel_sex = (RelativeLayout) findViewById(R.id.rel_sex);
        et_sex = (TextView) findViewById(R.id.et_sex);
        et_nickname = (EditText) findViewById(R.id.et_nickname);

        rel_education_background = (RelativeLayout) findViewById(R.id.rel_education_background);
        et_education_background = (TextView) findViewById(R.id.et_education_background);
        rel_identity = (RelativeLayout) findViewById(R.id.rel_identity);
        et_identity = (TextView) findViewById(R.id.et_identity);
        rel_identity.setOnClickListener(this);
        rel_education_background.setOnClickListener(this);

        rl_university.setOnClickListener(this);
        rl_university_major.setOnClickListener(this);
        rl_exams_university.setOnClickListener(this);
        rl_exams_major.setOnClickListener(this);
        rl_exams_time.setOnClickListener(this);
        rel_sex.setOnClickListener(this);
        bt_complete.setOnClickListener(this);


        tv_exams_work_unit = (TextView) findViewById(R.id.tv_exams_work_unit);
        tv_work_section = (TextView) findViewById(R.id.tv_work_section);
        // This TextView uses the id tv_exams_work_time1, so its field name and view id differ.
        tv_work_time = (TextView) findViewById(R.id.tv_exams_work_time1);
        rl_work_unit = (RelativeLayout) findViewById(R.id.rl_work_unit);
        rl_exams_work_section = (RelativeLayout) findViewById(R.id.rl_exams_work_section);
        rl_exams_work_time = (RelativeLayout) findViewById(R.id.rl_exams_work_time);
        rl_work_unit.setOnClickListener(this);
        rl_exams_work_section.setOnClickListener(this);
        rl_exams_work_time.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Loading starts as soon as data setup runs, so the lists are usually ready by the time
        // the user taps a row.
        getInfoData();
    }

    //调取服务器地址
    public void getInfoData() {
        getIdentityData();
        getRegisterData1();
        getMajorData();
        getMajorData2();
        getExamsTimes();
        getHospitalData();
        getDepartmentData();
        getWorkTimeData();
    }

    //医院
    public void getHospitalData() {
        // Empty body; a "200" response replaces dataHospitol, which the work-unit row (request
        // code 7) passes to RegisterSelectHospitolActivity.
        HttpParams params = new HttpParams();
        // subscribeOn(io) runs the request off the main thread; observeOn(mainThread) delivers
        // onNext there, so the list field is only written on the thread that onClick reads it
        // from.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mHospitalUrl, RegisterDataBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegisterDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription goes to addDisposable; onDestroy later calls dispose().
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(RegisterDataBean bean) {
                        // Any code other than "200" leaves the previous list in place, and onError
                        // does nothing. A failed load therefore shows up only as the empty-list
                        // toast in onClick.
                        if (bean.getCode().equals("200")) {
                            dataHospitol = bean.getData();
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


    //获取身份
    public void getIdentityData() {
        // Loads both the occupation and education option lists with a GET. The identity and
        // education rows both call this method as their retry.
        HttpParams params = new HttpParams();
        HttpManagerService.request(mContext, HttpMethod.GET, HttpManageApi.mGetIdentityUrl, RegisterIdentityBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegisterIdentityBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(RegisterIdentityBean bean) {

                        // Any exception thrown while reading the response is caught and printed,
                        // so a malformed body leaves both lists unchanged instead of crashing the
                        // observer.
                        try {
                            if (bean.getCode().equals("200")) {
                                // Both lists are replaced only after the code check passes, so a
                                // partial response does not set one of them alone.
                                occupation = bean.getData().getOccupation();
                                education = bean.getData().getEducation();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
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

    //工作时间
    public void getWorkTimeData() {
        HttpParams params = new HttpParams();
        // Result feeds the work-time row (request code 9), which passes mWorkTime to
        // WorkTimeActivity.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mWorkTimeUrl, WorkTimeBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WorkTimeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(WorkTimeBean bean) {
                        if (bean.getCode().equals("200")) {
                            // mWorkTime is replaced by reference with the server list.
                            mWorkTime = bean.getData();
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

    //科室
    public void getDepartmentData() {
        HttpParams params = new HttpParams();
        // Result feeds the work-section row (request code 8) through RegisterSelectDepartActivity.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mDepartmentUrl, RegisterDepartmentBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegisterDepartmentBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(RegisterDepartmentBean bean) {
                        if (bean.getCode().equals("200")) {
                            dataDepartmentList = bean.getData();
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
     * Loads the university list stored in data. That one list serves both the undergraduate row
     * (code 1, type "1") and the postgraduate row (code 2, type "2").
     */
    public void getRegisterData1() {
        HttpParams params = new HttpParams();
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mShengfen, RegisterDataBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegisterDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(RegisterDataBean bean) {
                        if (bean.getCode().equals("200")) {
                            // On "200", data is replaced by reference. A null getData would make
                            // onClick take the retry branch, because of its null check.
                            data = bean.getData();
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


    //高校本科专业
    public void getMajorData() {
        // Same endpoint as getMajorData2; the only difference is the type parameter, "1" here and
        // "3" there, and which list field receives the result.
        HttpParams params = new HttpParams();
        params.put("type", "1", new boolean[0]);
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
                    public void onNext(MajorBean bean) {
                        if (bean.getCode().equals("200")) {
                            // dataMajor backs request code 4, which also passes type "1" to the
                            // picker.
                            dataMajor = bean.getData();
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

    //高校考研专业
    public void getMajorData2() {
        HttpParams params = new HttpParams();
        // type "3" matches the type extra that the postgraduate major row (request code 5) passes
        // to RegisterSelectMajorActivity.
        params.put("type", "3", new boolean[0]);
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
                    public void onNext(MajorBean bean) {
                        if (bean.getCode().equals("200")) {
                            // dataMajor2 is kept apart from dataMajor, so the two major pickers
                            // never share a list.
                            dataMajor2 = bean.getData();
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


    private void getExamsTimes() {
        HttpParams params = new HttpParams();
        // The response is a plain list of strings, passed as-is to RegisterSelectTimeActivity for
        // request code 3.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mGetGraduateTimeUrl, GradUateTomeBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GradUateTomeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(GradUateTomeBean bean) {
                        if (bean.getCode().equals("200")) {
                            // The picker returns the chosen string itself as "title", which
                            // becomes REGISTER_EXAMS_TIME.
                            datatime = bean.getData();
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
    public void onClick(View v) {
        // Request codes used here must match the cases in onActivityResult: 1 to 9 for the school,
        // time, major, sex and work rows, 17 for identity, 18 for education.
        switch (v.getId()) {
            case R.id.rl_university:   //本科
                // Opens the picker only when the list has loaded. Otherwise it restarts all eight
                // requests and shows a toast, so the user taps again once the data has arrived.
                if (data != null && data.size() != 0) {
                    Intent intent = new Intent(RegisterUserInfoActivity.this, RegisterSelectOneActivity.class);
                    // The list is put into the Intent as a Serializable extra, so its element type
                    // must be serializable too.
                    intent.putExtra("dataList", (Serializable) data);
                    intent.putExtra("type", "1");
                    intent.putExtra("title", "本科院校");
                    startActivityForResult(intent, 1);
                } else {
                    getInfoData();
                    ToastUtil.toastShortMessage("获取信息失败");
                }
                break;
            case R.id.rl_exams_university: //考研
                if (data != null && data.size() != 0) {
                    Intent intent = new Intent(RegisterUserInfoActivity.this, RegisterSelectOneActivity.class);
                    intent.putExtra("dataList", (Serializable) data);
                    // Same list and activity as the undergraduate row; only the type extra, title
                    // and request code differ.
                    intent.putExtra("type", "2");
                    intent.putExtra("title", "考研院校");

                    startActivityForResult(intent, 2);
                } else {
                    getInfoData();
                    ToastUtil.toastShortMessage("获取信息失败");
                }
                break;
            case R.id.rl_exams_time:  //考研时间
                // An empty or missing exam-time list also reloads everything, not just the time
                // list.
                if (datatime != null && datatime.size() != 0) {
                    Intent intent = new Intent(RegisterUserInfoActivity.this, RegisterSelectTimeActivity.class);
                    intent.putExtra("dataList", (Serializable) datatime);
                    intent.putExtra("title", "考研时间");

                    startActivityForResult(intent, 3);
                } else {
                    getInfoData();
                    ToastUtil.toastShortMessage("获取信息失败");
                }
                break;
            case R.id.rl_university_major: //本科院校专业
                if (dataMajor != null && dataMajor.size() != 0) {
                    Intent intent1 = new Intent(RegisterUserInfoActivity.this, RegisterSelectMajorActivity.class);
                    intent1.putExtra("dataList", (Serializable) dataMajor);
                    intent1.putExtra("type", "1");
                    intent1.putExtra("title", "本科专业");
                    // istrue is passed as true to RegisterSelectMajorActivity, as in the
                    // postgraduate major row.
                    intent1.putExtra("istrue", true);
                    startActivityForResult(intent1, 4);
                } else {
                    getInfoData();
                    ToastUtil.toastShortMessage("获取信息失败");
                }
                break;
            case R.id.rl_exams_major: //考研院校专业
                if (dataMajor2 != null && dataMajor2.size() != 0) {
                    Intent intent1 = new Intent(RegisterUserInfoActivity.this, RegisterSelectMajorActivity.class);
                    intent1.putExtra("dataList", (Serializable) dataMajor2);
                    intent1.putExtra("type", "3");
                    intent1.putExtra("title", "考研专业");
                    intent1.putExtra("istrue", true);
                    startActivityForResult(intent1, 5);
                } else {
                    getInfoData();
                    ToastUtil.toastShortMessage("获取信息失败");
                }
                break;
            case R.id.bt_complete:
                // Validation and submission happen in putRegisterData; a failed check there only
                // shows a toast.
                putRegisterData();
                break;
            case R.id.rel_sex:

                // Sex options are built locally on each tap, so this row never needs a network
                // check. The returned title is mapped to a code in onActivityResult.
                List<String> datasex = new ArrayList<>();
                datasex.add("男");
                datasex.add("女");
                datasex.add("保密");
                Intent intent = new Intent(RegisterUserInfoActivity.this, RegisterSelectTimeActivity.class);
                intent.putExtra("dataList", (Serializable) datasex);
                intent.putExtra("sextrue", true);
                intent.putExtra("title", "性别");
                // The current label goes along as "name"; it is "" when nothing has been chosen
                // yet.
                intent.putExtra("name", "" + et_sex.getText().toString());
                startActivityForResult(intent, 6);
                break;
            case R.id.relheader:
                // The picker result comes back under PictureConfig.CHOOSE_REQUEST and triggers the
                // crop preview and upload.
                getPicData();
                break;
            case R.id.rl_work_unit:   //工作单位
                // Unlike the school rows, the work rows retry only their own request before
                // showing the failure toast.
                if (dataHospitol == null || dataHospitol.size() == 0) {
                    getHospitalData();
                    ToastUtil.toastShortMessage("获取信息失败");
                } else {
                    Intent intent1 = new Intent(RegisterUserInfoActivity.this, RegisterSelectHospitolActivity.class);
                    intent1.putExtra("dataList", (Serializable) dataHospitol);
                    intent1.putExtra("title", "工作单位");
                    startActivityForResult(intent1, 7);
                }
                break;
            case R.id.rl_exams_work_section: //工作科室
                if (dataDepartmentList == null || dataDepartmentList.size() == 0) {
                    getDepartmentData();
                    ToastUtil.toastShortMessage("获取信息失败");
                } else {
                    Intent intent1 = new Intent(RegisterUserInfoActivity.this, RegisterSelectDepartActivity.class);
                    intent1.putExtra("dataList", (Serializable) dataDepartmentList);
                    intent1.putExtra("title", "工作科室");
                    startActivityForResult(intent1, 8);
                }
                break;
            case R.id.rl_exams_work_time: //工作时间
                if (mWorkTime == null || mWorkTime.size() == 0) {
                    getWorkTimeData();
                    ToastUtil.toastShortMessage("获取信息失败");
                } else {
                    Intent intent1 = new Intent(RegisterUserInfoActivity.this, WorkTimeActivity.class);
                    intent1.putExtra("dataList", (Serializable) mWorkTime);
                    intent1.putExtra("istrue", true);
                    intent1.putExtra("title", "工作时间");

                    startActivityForResult(intent1, 9);
                }
                break;
            case R.id.rel_identity: //身份
                // The picker gets only titles; it returns the tapped index as "position", and
                // onActivityResult looks the ID up in occupation by that index. The title list is
                // built in the same order as occupation so the two stay in step.
                if (occupation !=null&&occupation.size() !=0){
                    List<String> occupationlist = new ArrayList<>();
                    for (int i = 0;i<occupation.size();i++){
                        occupationlist.add(occupation.get(i).getTitle());
                    }
                    Intent intent12 = new Intent(RegisterUserInfoActivity.this, RegisterSelectTimeActivity.class);
                    intent12.putExtra("dataList", (Serializable) occupationlist);
                    intent12.putExtra("occupation", true);
                    intent12.putExtra("name", "" + et_identity.getText().toString());
                    intent12.putExtra("title", "选择身份");
                    startActivityForResult(intent12, 17);
                }else {
                    // Identity and education share one request, so either row's retry reloads both
                    // lists.
                    getIdentityData();
                    ToastUtil.toastShortMessage("获取信息失败");
                }
                break;
            case R.id.rel_education_background: //学历

                // Same title-to-index scheme as identity, using request code 18 and the education
                // list.
                if (education !=null && education.size() != 0){
                    List<String> educationlist = new ArrayList<>();
                    for (int i = 0; i<education.size(); i++){
                        educationlist.add(education.get(i).getTitle());
                    }
                    Intent intent13 = new Intent(RegisterUserInfoActivity.this, RegisterSelectTimeActivity.class);
                    intent13.putExtra("dataList", (Serializable) educationlist);
                    intent13.putExtra("education", true);
                    intent13.putExtra("title", "选择学历");
                    intent13.putExtra("name", "" + et_education_background.getText().toString());
                    startActivityForResult(intent13, 18);
                }else {
                    getIdentityData();
                    ToastUtil.toastShortMessage("获取信息失败");
                }

                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast: avatar,
     * nickname present, nickname length, sex, education, identity. Only when all pass is the
     * request sent.
     */
    public void putRegisterData() {
        if (TextUtils.isEmpty(avatarUrl)) {
            ToastUtil.toastShortMessage("请上传头像");
        } else if (TextUtils.isEmpty(et_nickname.getText().toString())) {
            ToastUtil.toastShortMessage("请输入昵称");
        } else if (et_nickname.getText().toString().length() < 2) {
            ToastUtil.toastShortMessage("昵称至少两个字符");
        } else if (TextUtils.isEmpty(et_sex.getText().toString())) {
            ToastUtil.toastShortMessage("请选择您的性别");
        } else if (et_education_background.getText().toString().trim().equals("")) {
            ToastUtil.toastShortMessage("请选择学历");
        } else if (et_identity.getText().toString().equals("")) {
            ToastUtil.toastShortMessage("请选择身份");
        } else {
            HttpParams params = new HttpParams();
            params.put("avatar", "" + avatarUrl, new boolean[0]);
            // mobile and code are read from the extras of the Intent that started this activity;
            // getExtras() must not be null here.
            params.put("mobile", "" + getIntent().getExtras().getString("mobile"), new boolean[0]);
            params.put("code", "" + getIntent().getExtras().getString("code"), new boolean[0]);
            params.put("nickname", "" + et_nickname.getText().toString(), new boolean[0]);
            // The password extra is hashed with Md5Util.MD5Encode before it is sent; the plain
            // extra is read again on success for SPUtils.
            params.put("password", "" + Md5Util.MD5Encode(getIntent().getStringExtra("password")), new boolean[0]);

            // These IDs come from onActivityResult; the empty-string defaults are sent as-is for
            // any picker left untouched.
            params.put("education", EDUCATION_ID, new boolean[0]);
            params.put("occupation", OCCUPATION_ID, new boolean[0]);
            params.put("sex", REGISTER_SEX_STR, new boolean[0]);
            params.put("hospital_id", REGISTER_HOSPITOL_ID, new boolean[0]);
            params.put("department_id", REGISTERDEPART_ID, new boolean[0]);
            params.put("work_time_id", WORK_TIME_ID, new boolean[0]);
            HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mRegisterApi, LoginUserBean.class, params)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {

                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LoginUserBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(LoginUserBean bean) {
                            // On "200" the returned profile is written field by field into SPUtils
                            // under ConfigUtils keys. Each value is prefixed with "" so a null
                            // becomes the text "null", except avatar, which is stored unconverted.
                            if (bean.getCode().equals("200")) {
                                SPUtils.put(mContext, ConfigUtils.user_id, "" + bean.getData().getUser_id());
                                SPUtils.put(mContext, ConfigUtils.avatar, bean.getData().getAvatar());
                                SPUtils.put(mContext, ConfigUtils.nickname, "" + bean.getData().getNickname());
                                SPUtils.put(mContext, ConfigUtils.user_uuid, "" + bean.getData().getUser_uuid());
                                SPUtils.put(mContext, ConfigUtils.sex, "" + bean.getData().getSex());
                                SPUtils.put(mContext, ConfigUtils.str_sex, "" + bean.getData().getStr_sex());
                                SPUtils.put(mContext, ConfigUtils.token, "" +  bean.getData().getToken());
                                SPUtils.put(mContext, ConfigUtils.secret, "" + bean.getData().getSecret());
                                SPUtils.put(mContext, ConfigUtils.identity, "" + bean.getData().getIdentity());
                                SPUtils.put(mContext, ConfigUtils.identity_description, "" + bean.getData().getIdentity_description());
                                SPUtils.put(mContext, ConfigUtils.admin, "" + bean.getData().getAdmin());
                                SPUtils.put(mContext, ConfigUtils.ban, "" + bean.getData().getBan());
                                // phone and password are taken from this activity's Intent rather
                                // than the response.
                                SPUtils.put(mContext, ConfigUtils.phone, "" + getIntent().getExtras().getString("mobile"));
                                SPUtils.put(mContext, ConfigUtils.password, "" + getIntent().getStringExtra("password"));
                                //科室id
                                SPUtils.put(mContext, ConfigUtils.department_id, "" + bean.getData().getDepartment_id());
                                SPUtils.put(mContext, ConfigUtils.department_name, "" + bean.getData().getDepartment_name());
                                //工作单位
                                SPUtils.put(mContext, ConfigUtils.hospital_id, "" + bean.getData().getHospital_id());
                                SPUtils.put(mContext, ConfigUtils.hospital_name, "" + bean.getData().getHospital_name());
                                //工作时间
                                SPUtils.put(mContext, ConfigUtils.work_time_id, "" + bean.getData().getWork_time_id());
                                SPUtils.put(mContext, ConfigUtils.work_time_name, "" + bean.getData().getWork_time_name());
                                //学历
                                SPUtils.put(mContext, ConfigUtils.education_id, "" + bean.getData().getEducation());
                                SPUtils.put(mContext, ConfigUtils.str_education, "" + bean.getData().getStr_education());
                                //身份
                                SPUtils.put(mContext, ConfigUtils.occupation_id, "" + bean.getData().getOccupation());
                                SPUtils.put(mContext, ConfigUtils.str_occupation, "" + bean.getData().getStr_occupation());
                                SPUtils.put(mContext, ConfigUtils.complete_user_info, "" + bean.getData().getComplete_user_info());

                                // Posts ConfigUtils.ExitLogin on the activity-scoped bus before
                                // leaving. This class's own String subscriber leaves such events
                                // unhandled.
                                EventBusActivityScope.getDefault(RegisterUserInfoActivity.this).post(ConfigUtils.ExitLogin);

                                Intent intent1 = new Intent(RegisterUserInfoActivity.this, MainActivity.class);
                                // NEW_TASK with CLEAR_TOP starts MainActivity and, if an instance
                                // is already in the task, clears the activities above it. finish()
                                // then removes this screen.
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent1);
                                finish();
                            } else {
                                // A non-"200" code shows the server's message; nothing is saved
                                // and the screen stays open for another try.
                                ToastUtil.toastShortMessage("" + bean.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Transport or parsing failures show a fixed toast; the form keeps its
                            // values.
                            ToastUtil.toastShortMessage("注册失败");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }

    //头像
    public void putImgPicData(String imagUrl) {
        // Uploads the image at imagUrl as the multipart "file" field. onNext stores the returned
        // value both in SPUtils and in avatarUrl.
        HttpParams params = new HttpParams();
        params.put("file", new File(imagUrl));
        HttpManagerService.request(mContext, HttpMethod.POST, "http://app.example//User/Main/avatar", RequestCommonBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // This doOnSubscribe sits after subscribeOn, so it runs on the subscribing
                        // thread, the main thread, and the loading view appears before the upload
                        // starts.
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RequestCommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(RequestCommonBean bean) {
                        // The code is not checked; whatever getData returns becomes avatarUrl.
                        // putRegisterData then passes its avatar check only if that value is
                        // non-empty.
                        SPUtils.put(mContext, ConfigUtils.avatar, bean.getData());
                        avatarUrl = bean.getData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading is dismissed on both error and completion, so it always closes
                        // when the stream ends either way.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    //选择并裁剪头像
    public void getPicData() {
        // Opens a single-image gallery with camera, then a square, circle-dimmed crop without
        // compression. Only the cropped path is used, so enableCrop must stay on for the upload in
        // onActivityResult to happen.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_Sina_style)
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(true)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are matched only on request code; resultCode is never checked, so any returned
        // Intent is applied.
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without setting an Intent leaves every field unchanged.
        if (data == null) return;
        switch (requestCode) {
            case 1:   //本科院校
                // The picker's "area_id" becomes the ID and its "title" becomes the row label.
                REGISTER_UNIVERSITY_ID = data.getStringExtra("area_id");
                // A missing "seleteEd" extra makes this string switch throw, so the picker must
                // always send it for request code 1.
                switch (data.getStringExtra("seleteEd")){
                    case "本科":
                        now_student_type = "ben";
                        break;
                    case "专科":
                        now_student_type = "zhuan";
                        break;
                }

                tv_university.setText(data.getStringExtra("title"));
                break;
            case 2:  //考研院校
                REGISTER_EXAMS_UNIVERSITY_ID = data.getStringExtra("area_id");
                tv_exams_university.setText(data.getStringExtra("title"));
                break;
            case 3:  //考研时间
                // Exam time keeps the chosen text itself; no separate ID is returned.
                tv_exams_time.setText(data.getStringExtra("title"));
                REGISTER_EXAMS_TIME = data.getStringExtra("title");
                break;
            case 4:   //本科院校专业
                tv_university_major.setText(data.getStringExtra("title"));
                REGISTER_UNIVERSITY_MAJOR_ID = data.getStringExtra("area_id");
                break;
            case 5:   //考研院校专业
                tv_exams_major.setText(data.getStringExtra("title"));
                // Maps the major's degree type: "学硕" to "xue", "专硕" to "zhuan"; other values keep
                // the previous target_student_type.
                switch (data.getStringExtra("seleteEd")){
                    case "学硕":
                        target_student_type = "xue";
                        break;
                    case "专硕":
                        target_student_type = "zhuan";
                        break;
                }
                REGISTER_EXAMS_MAJOR_ID = data.getStringExtra("area_id");
                break;
            case 6: //性别
                String sex = data.getStringExtra("title");
                et_sex.setText(data.getStringExtra("title"));
                // Turns the chosen label into the sex code: "男" gives "1", "女" gives "2", and
                // anything else, including "保密", gives "0".
                REGISTER_SEX_STR = sex.equals("男") ? "1" : sex.equals("女") ? "2" : "0";
                break;
            case 7://工作单位
                tv_exams_work_unit.setText(data.getStringExtra("title"));
                REGISTER_HOSPITOL_ID = data.getStringExtra("area_id");
                break;
            case 8://工作科室
                REGISTERDEPART_ID = data.getStringExtra("area_id");
                tv_work_section.setText(data.getStringExtra("title"));
                break;
            case 9://工作时间
                // Work time reads "work_id" rather than the "area_id" used by the other pickers.
                WORK_TIME_ID = data.getStringExtra("work_id");
                tv_work_time.setText(data.getStringExtra("title"));
                break;
            case 17://身份
                String title2 = data.getStringExtra("title");
                // A missing "position" defaults to 0 and selects the first occupation. The index
                // must be within the list that was shown, or get throws.
                int position2 = data.getIntExtra("position",0);
                OCCUPATION_ID = occupation.get(position2).getId();
                et_identity.setText(title2);
                break;
            case 18:   //学历
                String title3 = data.getStringExtra("title");
                int position3 = data.getIntExtra("position",0);
                // Education uses the same index lookup into the education list as identity uses
                // for occupation.
                EDUCATION_ID = education.get(position3).getId();
                et_education_background.setText(title3);
                break;
            case PictureConfig.CHOOSE_REQUEST: {
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data);
                // 例如 LocalMedia 里面返回三种path
                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                for (LocalMedia media : selectList) {
                    // Only cropped results are used. The cropped file is shown in the header with
                    // Glide at once and then uploaded; avatarUrl is set only when the upload
                    // responds.
                    if (media.isCut()) {
                        if (media.getCutPath() != null) {
                            Glide.with(this).load(media.getCutPath()).into(mImageHeader);
                            putImgPicData(media.getCutPath());
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy() so the registered request subscriptions end with the
        // activity, and their callbacks stop touching its views.
        dispose();
    }
}
