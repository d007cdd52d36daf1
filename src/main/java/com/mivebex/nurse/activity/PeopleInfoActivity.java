/*
 * Shows and edits the user's profile: avatar, nickname, sex, education, identity, schools, majors,
 * exam time and workplace details. The screen is filled first from values stored through SPUtils,
 * while getInfoData fetches into fields the option lists that each picker needs. The top-right
 * button flips the type field between read-only mode (0) and edit mode (1). In edit mode, tapping
 * a row opens a picker activity; its result comes back to onActivityResult under a request code
 * and updates both the row's label and a matching id field. Pressing the button again validates
 * the form and posts the profile; on success it stores the values through SPUtils, posts an event
 * and closes the screen.
 */
package com.mivebex.nurse.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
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
import org.json.JSONObject;

/**
 * One onClick serves every editable row plus the avatar and password rows, and it is gated by
 * type. The edit/save button and the back button have their own anonymous listeners, so they work
 * in both modes.
 */
public class PeopleInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backview;
    private TextView rightview;

    /**
     * Root container walked by change(), which restyles its child rows and nested rows whenever
     * the mode flips.
     */
    private LinearLayout linview;

    private CircleImageView mImageHeader;
    private RelativeLayout mRelHeader;
    private RelativeLayout changepass;

    private EditText et_nickname;
    /**
     * Holds the media list from the last gallery result (request code 188), overwritten on each
     * pick.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * 0 means read-only and 1 means edit mode; onClick rejects row taps with a toast while this is
     * 0.
     */
    private int type = 0;

    //本科院校
    private RelativeLayout rl_university;
    private TextView tv_university;

    //本科专业
    private RelativeLayout rl_university_major;
    private TextView tv_university_major;

    //考研院校
    private RelativeLayout rl_exams_university;
    private TextView tv_exams_university;

    //考研专业
    private RelativeLayout rl_exams_major;
    private TextView tv_exams_major;

    //考研时间
    private RelativeLayout rl_exams_time;
    private TextView tv_exams_time;

    /**
     * Each id starts out holding the value stored through SPUtils (set in initUserData) and is
     * overwritten by the matching picker result in onActivityResult.
     */
    private String REGISTER_UNIVERSITY_ID = "";
    private String REGISTER_UNIVERSITY_MAJOR_ID = "";
    private String REGISTER_EXAMS_UNIVERSITY_ID = "";
    private String REGISTER_EXAMS_MAJOR_ID = "";
    private String REGISTER_EXAMS_TIME = "";

    private RelativeLayout rel_sex;
    private TextView et_sex;
    /**
     * Sex code sent to the server: "1" or "2" for the first two options and "0" for any other, as
     * mapped in onActivityResult case 6.
     */
    private String REGISTER_SEX_STR = "";

    //工作单位
    private RelativeLayout rl_work_unit;
    private TextView tv_exams_work_unit;
    /**
     * The initial text is overwritten by initUserData, which initView runs before any save, so a
     * save request carries either the stored hospital id or the one picked under request code 7.
     */
    private String REGISTER_HOSPITOL_ID = "register_hospitol_id";

    //工作科室
    private RelativeLayout rl_exams_work_section;
    private TextView tv_work_section;
    private String REGISTERDEPART_ID = "register_depart_id";

    //工作时间
    private RelativeLayout rl_exams_work_time;
    private TextView tv_work_time;
    private String WORK_TIME_ID = "work_time_id";

    /**
     * Set from occupation.get(position).getId() when request 17 returns, so it stays tied to the
     * list order the picker was built from.
     */
    private String OCCUPATION_ID = "";

    /**
     * Set from education.get(position).getId() when request 18 returns.
     */
    private String EDUCATION_ID = "";

    /**
     * School list from getRegisterData1. Both school rows (request codes 1 and 2) open their
     * picker with this list.
     */
    private List<RegisterDataBean.DataBean> data = new ArrayList<RegisterDataBean.DataBean>();
    /**
     * Majors fetched with type "1"; the list backing request code 4.
     */
    private List<MajorBean.DataBean> dataMajor = new ArrayList<MajorBean.DataBean>();
    /**
     * Majors fetched with type "3"; the list backing request code 5.
     */
    private List<MajorBean.DataBean> dataMajor2 = new ArrayList<MajorBean.DataBean>();
    /**
     * Plain strings from the graduate-time request, shown as-is by the picker for request code 3.
     */
    private List<String> datatime = new ArrayList<String>();

    /**
     * Stays empty until request 1 returns one of the two recognised values; an empty value is sent
     * unchanged in the save request.
     */
    private String now_student_type = "";
    /**
     * Set only by request 5 to "xue" or "zhuan"; otherwise sent as an empty string.
     */
    private String target_student_type = "";

    /**
     * Each list below starts empty and is replaced wholesale by its fetch on a "200" response. Its
     * row shows a toast and refetches while the list is still empty.
     */
    private List<RegisterDataBean.DataBean> dataHospitol = new ArrayList<RegisterDataBean.DataBean>();
    private List<RegisterDepartmentBean.DataBean> dataDepartmentList = new ArrayList<RegisterDepartmentBean.DataBean>();
    private List<WorkTimeBean.DataBean> mWorkTime = new ArrayList<WorkTimeBean.DataBean>();
    private List<RegisterIdentityBean.DataBean.OccupationBean> occupation = new ArrayList<>();

    private List<RegisterIdentityBean.DataBean.EducationBean> education = new ArrayList<>();

    private TextView et_education_background;
    private RelativeLayout rel_education_background;
    private TextView et_identity;
    private RelativeLayout rel_identity;

    /**
     * Must be non-empty for putRegisterData to proceed. It is loaded from SPUtils and replaced by
     * the server's value after a successful avatar upload.
     */
    private String avatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar tinting is applied only on API level 19 and above; older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);

        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_people_info;
    }

    @Override
    public void initView() {

        linview = findViewById(R.id.linview);
        mRelHeader = findViewById(R.id.relheader);
        mImageHeader = findViewById(R.id.iv_register_photo);
        backview = findViewById(R.id.backview);
        rightview = findViewById(R.id.rightview);
        changepass = (RelativeLayout) findViewById(R.id.changepass);
        changepass.setOnClickListener(this);
        // The toggle button is shown only on this screen and starts with the edit label, matching
        // type 0.
        rightview.setVisibility(View.VISIBLE);
        rightview.setText("修改");
        rightview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First press: enter edit mode, switch the label to save, and restyle the rows as
                // editable through change(1).
                if (type == 0) {
                    type = 1;
                    rightview.setText("保存");
                    change(1);
                } else {
                    // Second press: type and label are reset before putRegisterData runs. If
                    // validation returns early on a missing field, rows still stop accepting taps
                    // until the button is pressed again.
                    type = 0;
                    rightview.setText("修改");
                    putRegisterData();
                }
            }
        });

        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without saving; picker results not yet posted are dropped.
                finish();
            }
        });

        // The avatar row goes through onClick, so picking a photo is also blocked in read-only
        // mode.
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


        et_nickname = (EditText) findViewById(R.id.et_nickname);


        et_sex = (TextView) findViewById(R.id.et_sex);
        rel_sex = (RelativeLayout) findViewById(R.id.rel_sex);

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

        tv_exams_work_unit = (TextView) findViewById(R.id.tv_exams_work_unit);
        tv_work_section = (TextView) findViewById(R.id.tv_work_section);
        // The work-time label lives under a view id that differs from its container's naming
        // pattern; tv_work_time is the field the rest of the class uses.
        tv_work_time = (TextView) findViewById(R.id.tv_exams_work_time1);

        rl_work_unit = (RelativeLayout) findViewById(R.id.rl_work_unit);
        rl_exams_work_section = (RelativeLayout) findViewById(R.id.rl_exams_work_section);
        rl_exams_work_time = (RelativeLayout) findViewById(R.id.rl_exams_work_time);

        rl_work_unit.setOnClickListener(this);
        rl_exams_work_section.setOnClickListener(this);
        rl_exams_work_time.setOnClickListener(this);

        // change(0) applies the read-only styling before initUserData writes the stored values
        // into the same views.
        change(0);
        initUserData();


    }

    @Override
    public void initData() {
        // Starts every option-list request. The requests run in the background, so row taps can
        // happen before the lists arrive and then hit the empty-list branch in onClick.
        getInfoData();
    }

    public void initUserData() {

        // Appending "" turns the Object that SPUtils returns into a String. With nothing stored,
        // avatarUrl becomes "" and putRegisterData will ask for an avatar.
        avatarUrl = SPUtils.get(mContext, ConfigUtils.avatar, "") + "";
        // The raw stored value is handed to Glide, which loads it center-cropped into the round
        // header image.
        Glide.with(mContext)
                .load(SPUtils.get(mContext, ConfigUtils.avatar, ""))
                .centerCrop()
                .into(mImageHeader);
        et_nickname.setText(SPUtils.get(mContext, ConfigUtils.nickname, "") + "");
        et_sex.setText(SPUtils.get(mContext, ConfigUtils.str_sex, "") + "");
        // The display text and the numeric code for sex are stored under separate keys and
        // restored separately, so they stay consistent only if both were saved together.
        REGISTER_SEX_STR = SPUtils.get(mContext, ConfigUtils.sex, "")+"";


        tv_university.setText(SPUtils.get(mContext, ConfigUtils.now_name, "") + "");
        REGISTER_UNIVERSITY_ID = SPUtils.get(mContext, ConfigUtils.now_id, "") + "";
        tv_university_major.setText(SPUtils.get(mContext, ConfigUtils.now_major_name, "") + "");
        REGISTER_UNIVERSITY_MAJOR_ID = SPUtils.get(mContext, ConfigUtils.now_major_id, "") + "";
        tv_exams_university.setText(SPUtils.get(mContext, ConfigUtils.target_name, "") + "");
        REGISTER_EXAMS_UNIVERSITY_ID = SPUtils.get(mContext, ConfigUtils.target_id, "") + "";
        tv_exams_major.setText(SPUtils.get(mContext, ConfigUtils.target_major_name, "") + "");
        REGISTER_EXAMS_MAJOR_ID = SPUtils.get(mContext, ConfigUtils.target_major_id, "") + "";
        tv_exams_time.setText(SPUtils.get(mContext, ConfigUtils.exam_time, "") + "");
        // Exam time is its own id: the same stored string fills both the label and
        // REGISTER_EXAMS_TIME.
        REGISTER_EXAMS_TIME = SPUtils.get(mContext, ConfigUtils.exam_time, "") + "";

        tv_work_section.setText(SPUtils.get(mContext, ConfigUtils.department_name, "") + "");
        tv_exams_work_unit.setText(SPUtils.get(mContext, ConfigUtils.hospital_name, "") + "");
        tv_work_time.setText(SPUtils.get(mContext, ConfigUtils.work_time_name, "") + "");

        // Workplace ids are restored separately from their names so that a save without re-picking
        // resends the stored ids.
        REGISTER_HOSPITOL_ID = SPUtils.get(mContext, ConfigUtils.hospital_id, "") + "";
        REGISTERDEPART_ID = SPUtils.get(mContext, ConfigUtils.department_id, "") + "";
        WORK_TIME_ID = SPUtils.get(mContext, ConfigUtils.work_time_id, "") + "";

        // These ids have no row label of their own; the matching display text is restored into the
        // education and identity rows below.
        OCCUPATION_ID = SPUtils.get(mContext, ConfigUtils.occupation_id, "") + "";
        EDUCATION_ID = SPUtils.get(mContext, ConfigUtils.education_id, "") + "";

        et_education_background.setText(SPUtils.get(mContext, ConfigUtils.str_education, "") + "");
        et_identity.setText(SPUtils.get(mContext, ConfigUtils.str_occupation, "") + "");


    }

    /**
     * i == 0 applies the read-only look and any other value the editable look. Rows are found by
     * walking linview, not by id, so layout changes in activity_people_info alter what gets
     * restyled.
     */
    public void change(int i) {
        for (int i1 = 0; i1 < linview.getChildCount(); i1++) {
            // Grouped rows: a LinearLayout child of linview whose RelativeLayout children each
            // hold one or more TextViews. EditText extends TextView, so any nested EditText is
            // caught here as well.
            if (linview.getChildAt(i1) instanceof LinearLayout) {
                LinearLayout view = (LinearLayout) (linview.getChildAt(i1));

                for (int j = 0; j < view.getChildCount(); j++) {
                    if (view.getChildAt(j) instanceof RelativeLayout) {
                        RelativeLayout ll = (RelativeLayout) view.getChildAt(j);
                        for (int k = 0; k < ll.getChildCount(); k++) {
                            if (ll.getChildAt(k) instanceof TextView) {
                                TextView textview = (TextView) ll.getChildAt(k);
                                // Read-only mode clears the arrow, greys the text and hides every
                                // TextView in the row, whatever its index.
                                if (i == 0) {
                                    textview.setCompoundDrawables(null, null, null, null);
                                    textview.setTextColor(mContext.getResources().getColor(R.color.gray_light));
                                    textview.setVisibility(View.INVISIBLE);
                                } else {
                                    // Only TextViews after the first one in a row get the arrow.
                                    // For example, in a row with a label at index 0 and a value at
                                    // index 1, only the value shows the right indicator.
                                    if (k > 0) {
                                        Drawable drawable_right = mContext.getResources().getDrawable(R.drawable.icon_indicator_right);
                                        // setCompoundDrawables needs explicit bounds, so the
                                        // drawable's intrinsic minimum size is used; without
                                        // bounds it would not appear.
                                        drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
                                        textview.setCompoundDrawables(null, null, drawable_right, null);
                                    }
                                    textview.setTextColor(mContext.getResources().getColor(R.color.font_back));
                                    textview.setVisibility(View.VISIBLE);

                                }

                            }
                        }

                    }

                }

            }
            // Rows placed directly under linview are handled differently: their TextViews stay
            // visible and are only recoloured, while their ImageViews, such as arrows, are hidden
            // or shown.
            if (linview.getChildAt(i1) instanceof RelativeLayout) {
                RelativeLayout ll = (RelativeLayout) linview.getChildAt(i1);

                for (int j = 0; j < ll.getChildCount(); j++) {
                    if (ll.getChildAt(j) instanceof TextView) {
                        TextView textview = (TextView) ll.getChildAt(j);
                        textview.setTextColor(
                                i == 0 ?
                                        mContext.getResources().getColor(R.color.gray_light) :
                                        mContext.getResources().getColor(R.color.font_back)

                        );

                    }
                    if (ll.getChildAt(j) instanceof ImageView) {
                        ImageView textview = (ImageView) ll.getChildAt(j);

                        if (i == 0)
                            textview.setVisibility(View.INVISIBLE);
                        else {

                            textview.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
        }


    }

    //获取资料数据
    public void getInfoData() {
        // Fires eight independent requests in no guaranteed completion order. Each one fills only
        // its own field and ignores failures, so any list may still be empty afterwards.
        getIdentityData();
        getRegisterData1();
        getMajorData();
        getMajorData2();
        getExamsTimes();
        getHospitalData();
        getDepartmentData();
        getWorkTimeData();

    }

    //获取身份信息
    public void getIdentityData() {
        HttpParams params = new HttpParams();
        // Identity and education options come from a single GET request; every other fetch in this
        // class uses POST.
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
                        // Registering the subscription lets dispose() in onDestroy cancel it if
                        // the screen closes before the response arrives.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(RegisterIdentityBean registerBean) {
                        // Any exception while reading the response is printed, and occupation and
                        // education keep their previous lists.
                        try {
                            // Both lists are replaced only when the code is "200"; on any other
                            // code the old lists, possibly empty, remain.
                            if (registerBean.getCode().equals("200")) {
                                occupation = registerBean.getData().getOccupation();
                                education = registerBean.getData().getEducation();
                            }
                        } catch (Exception e) {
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

    //获取医院数据
    public void getHospitalData() {
        HttpParams params = new HttpParams();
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
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(RegisterDataBean registerBean) {
                        if (registerBean.getCode().equals("200")) {
                            // The reference is swapped rather than merged, so a refetch fully
                            // replaces the hospital list passed to the next picker.
                            dataHospitol = registerBean.getData();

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
                    public void onNext(WorkTimeBean registerBean) {
                        if (registerBean.getCode().equals("200")) {
                            mWorkTime = registerBean.getData();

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

    //工作科室
    public void getDepartmentData() {
        HttpParams params = new HttpParams();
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
                    public void onNext(RegisterDepartmentBean registerBean) {
                        if (registerBean.getCode().equals("200")) {
                            // Departments are fetched without any hospital parameter, so the same
                            // list is offered whatever work unit is selected.
                            dataDepartmentList = registerBean.getData();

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

    //省份数据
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
                    public void onNext(RegisterDataBean registerBean) {
                        if (registerBean.getCode().equals("200")) {
                            // This list backs both school pickers, and tapping either school row
                            // refetches all eight lists while it is empty.
                            data = registerBean.getData();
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


    //本科专业
    public void getMajorData() {
        HttpParams params = new HttpParams();
        // Same endpoint as getMajorData2; only this "type" parameter ("1" here, "3" there) tells
        // the two major lists apart.
        params.put("type", "1");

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
                    public void onNext(MajorBean registerBean) {
                        if (registerBean.getCode().equals("200")) {
                            dataMajor = registerBean.getData();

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


    //考研专业
    public void getMajorData2() {
        HttpParams params = new HttpParams();
        // The result goes to dataMajor2, which backs the target-major picker (request code 5).
        params.put("type", "3");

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
                    public void onNext(MajorBean registerBean) {
                        if (registerBean.getCode().equals("200")) {
                            dataMajor2 = registerBean.getData();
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
                    public void onNext(GradUateTomeBean registerBean) {
                        if (registerBean.getCode().equals("200")) {
                            // The server sends plain strings, which the picker for request 3
                            // displays and returns unchanged as the exam time.
                            datatime = registerBean.getData();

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
    public void onClick(View view) {
        // The check runs before the switch, so every row, including the password and avatar rows,
        // is blocked until edit mode is on.
        if (type == 0) {
            ToastUtil.toastShortMessage("请先点击编辑按钮进行修改！");
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.changepass:
                // The password row gets its own Intent and is not started for a result, so nothing
                // comes back to onActivityResult from it.
                Intent intent2 = new Intent(PeopleInfoActivity.this, ForgetPasswordActivity.class);
                intent2.putExtra("type", "2");
                startActivity(intent2);
                break;

            case R.id.rel_education_background:
                // The title list is built in the same order as education, so the "position"
                // returned for request 18 indexes straight back into education to get the id.
                if (education != null && education.size() != 0) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < education.size(); i++) {
                        list.add(education.get(i).getTitle());
                    }
                    intent = new Intent(PeopleInfoActivity.this, RegisterSelectTimeActivity.class);
                    // The titles go into an ArrayList, which is Serializable, so the cast lets
                    // them travel as an Intent extra.
                    intent.putExtra("dataList", (Serializable) list);
                    intent.putExtra("education", true);
                    intent.putExtra("title", "选择学历");
                    intent.putExtra("name", et_education_background.getText().toString() + "");
                    startActivityForResult(intent, 18);
                } else {
                    ToastUtil.toastShortMessage("获取信息失败");
                    // An empty identity list refetches only that one request, unlike the school
                    // and major rows, which refetch all eight.
                    getIdentityData();
                }

                break;
            case R.id.rel_identity:
                // Same pattern as education: titles follow occupation's order, and request 17 maps
                // the returned position back to an occupation id.
                if (occupation != null && occupation.size() != 0) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < occupation.size(); i++) {
                        list.add(occupation.get(i).getTitle());
                    }
                    intent = new Intent(PeopleInfoActivity.this, RegisterSelectTimeActivity.class);
                    intent.putExtra("dataList", (Serializable) list);
                    intent.putExtra("occupation", true);
                    intent.putExtra("title", "选择身份");
                    intent.putExtra("name", et_identity.getText().toString() + "");
                    startActivityForResult(intent, 17);
                } else {
                    ToastUtil.toastShortMessage("获取信息失败");
                    getIdentityData();
                }
                break;
            case R.id.relheader:
                getPicData();
                break;
            case R.id.rl_university:

                // Both school rows share the data list; the "type" extra ("1" or "2") and the
                // request code (1 or 2) decide which school field the result fills.
                if (data != null && data.size() != 0) {
                    intent = new Intent(PeopleInfoActivity.this, RegisterSelectOneActivity.class);
                    intent.putExtra("dataList", (Serializable) data);
                    intent.putExtra("type", "1");
                    intent.putExtra("title", "本科院校");
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtil.toastShortMessage("获取信息失败");
                    // The whole option set is refetched, so one empty list triggers eight new
                    // requests.
                    getInfoData();
                }
                break;
            case R.id.rl_university_major:
                if (dataMajor != null && dataMajor.size() != 0) {
                    intent = new Intent(PeopleInfoActivity.this, RegisterSelectMajorActivity.class);
                    intent.putExtra("dataList", (Serializable) dataMajor);
                    intent.putExtra("type", "1");
                    intent.putExtra("title", "本科专业");
                    // The major pickers get an extra "istrue" flag, which the school pickers do
                    // not get.
                    intent.putExtra("istrue", true);
                    startActivityForResult(intent, 4);
                } else {
                    ToastUtil.toastShortMessage("获取信息失败");
                    getInfoData();
                }
                break;
            case R.id.rl_exams_university:
                if (data != null && data.size() != 0) {
                    intent = new Intent(PeopleInfoActivity.this, RegisterSelectOneActivity.class);
                    intent.putExtra("dataList", (Serializable) data);
                    intent.putExtra("type", "2");
                    intent.putExtra("title", "考研院校");
                    startActivityForResult(intent, 2);
                } else {
                    ToastUtil.toastShortMessage("获取信息失败");
                    getInfoData();
                }
                break;
            case R.id.rl_exams_major:
                if (dataMajor2 != null && dataMajor2.size() != 0) {
                    intent = new Intent(PeopleInfoActivity.this, RegisterSelectMajorActivity.class);
                    intent.putExtra("dataList", (Serializable) dataMajor2);
                    intent.putExtra("type", "3");
                    intent.putExtra("title", "考研专业");
                    intent.putExtra("istrue", true);
                    startActivityForResult(intent, 5);
                } else {
                    ToastUtil.toastShortMessage("获取信息失败");
                    getInfoData();
                }
                break;
            case R.id.rl_exams_time:
                if (datatime != null && datatime.size() != 0) {
                    intent = new Intent(PeopleInfoActivity.this, RegisterSelectTimeActivity.class);
                    intent.putExtra("dataList", (Serializable) datatime);
                    intent.putExtra("title", "考研时间");
                    startActivityForResult(intent, 3);
                } else {
                    ToastUtil.toastShortMessage("获取信息失败");
                    getInfoData();
                }
                break;

            case R.id.rel_sex:
                // The three sex options are fixed here and need no request; case 6 maps the chosen
                // text back to a numeric code.
                List<String> list3 = new ArrayList<>();
                list3.add("男");
                list3.add("女");
                list3.add("保密");
                intent = new Intent(PeopleInfoActivity.this, RegisterSelectTimeActivity.class);
                intent.putExtra("dataList", (Serializable) list3);
                intent.putExtra("sextrue", true);
                intent.putExtra("title", "性别");
                intent.putExtra("name", et_sex.getText().toString() + "");
                startActivityForResult(intent, 6);


                break;
            case R.id.rl_work_unit://工作单位


                // Workplace rows refetch only their own list when it is empty, not the whole set.
                if (dataHospitol != null && dataHospitol.size() > 0) {
                    intent = new Intent(PeopleInfoActivity.this, RegisterSelectHospitolActivity.class);
                    intent.putExtra("dataList", (Serializable) dataHospitol);
                    intent.putExtra("title", "工作单位");
                    startActivityForResult(intent, 7);
                } else {
                    ToastUtil.toastShortMessage("获取信息失败");
                    getHospitalData();
                }


                break;
            case R.id.rl_exams_work_section:
                if (dataDepartmentList != null && dataDepartmentList.size() > 0) {
                    intent = new Intent(PeopleInfoActivity.this, RegisterSelectDepartActivity.class);
                    intent.putExtra("dataList", (Serializable) dataDepartmentList);
                    intent.putExtra("title", "工作科室");
                    startActivityForResult(intent, 8);
                } else {
                    ToastUtil.toastShortMessage("获取信息失败");
                    getDepartmentData();
                }
                break;
            case R.id.rl_exams_work_time://工作时间
                // Work-time results come back under "work_id" rather than "area_id", as case 9
                // reads.
                if (mWorkTime != null && mWorkTime.size() > 0) {
                    intent = new Intent(PeopleInfoActivity.this, WorkTimeActivity.class);
                    intent.putExtra("dataList", (Serializable) mWorkTime);
                    intent.putExtra("istrue", true);
                    intent.putExtra("title", "工作时间");
                    startActivityForResult(intent, 9);
                } else {
                    ToastUtil.toastShortMessage("获取信息失败");
                    getWorkTimeData();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Validates the form, then posts the profile. On a "200" reply it persists the sent values,
     * posts an event and finishes; any other reply shows the server message and stays on the
     * screen.
     */
    public void putRegisterData() {


        // Checks run in this order and stop at the first failure: avatar, sex, education,
        // identity. Only education trims whitespace before comparing.
        if (avatarUrl.equals("")) {
            ToastUtil.toastShortMessage("请上传头像");
            return;
        } else if (TextUtils.isEmpty(et_sex.getText().toString())) {
            ToastUtil.toastShortMessage("请选择您的性别");
            return;
        } else if (et_education_background.getText().toString().trim().equals("")) {
            ToastUtil.toastShortMessage("请选择学历");
            return;
        } else if (et_identity.getText().toString().equals("")) {
            ToastUtil.toastShortMessage("请选择身份");
            return;
        }

        // Ids are sent as they are held in the fields, so a row that was never re-picked sends its
        // id restored from SPUtils.
        HttpParams params = new HttpParams();
        params.put("avatar", avatarUrl + "");
        params.put("education", EDUCATION_ID);
        params.put("occupation", OCCUPATION_ID);
        params.put("sex", REGISTER_SEX_STR);
        params.put("target_student_type", target_student_type);
        params.put("now_student_type", now_student_type);
        params.put("nickname", et_nickname.getText().toString());
        params.put("hospital_id", REGISTER_HOSPITOL_ID);
        params.put("department_id", REGISTERDEPART_ID);
        params.put("work_time_id", WORK_TIME_ID);

        // The reply is requested as a raw String and parsed by hand with JSONObject below, rather
        // than mapped to a bean.
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//User/Main/userUpdate", String.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading indicator appears when the request subscribes; onError or
                        // onComplete dismisses it.
                        showLoading();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);

                    }

                    @Override
                    public void onNext(String str) {
                        try {
                            // optString returns "" when "code" is missing, so a reply without a
                            // code takes the error-toast branch.
                            if (new JSONObject(str).optString("code").equals("200")) {
                                // The read-only look is restored before the screen closes,
                                // matching the type and label already reset by the toggle.
                                change(0);
                                // Only nickname, sex, workplace, education and identity values are
                                // written back here; the avatar was already stored when it was
                                // uploaded.
                                SPUtils.put(mContext, ConfigUtils.nickname, et_nickname.getText().toString() + "");
                                SPUtils.put(mContext, ConfigUtils.sex, REGISTER_SEX_STR + "");
                                SPUtils.put(mContext, ConfigUtils.str_sex, et_sex.getText().toString() + "");

                                SPUtils.put(mContext, ConfigUtils.department_id, REGISTERDEPART_ID + "");
                                SPUtils.put(mContext, ConfigUtils.department_name, tv_work_section.getText().toString() + "");
                                SPUtils.put(mContext, ConfigUtils.hospital_id, REGISTER_HOSPITOL_ID + "");
                                SPUtils.put(mContext, ConfigUtils.hospital_name, tv_exams_work_unit.getText().toString() + "");

                                SPUtils.put(mContext, ConfigUtils.work_time_id, WORK_TIME_ID + "");
                                SPUtils.put(mContext, ConfigUtils.work_time_name, tv_work_time.getText().toString() + "");


                                SPUtils.put(mContext, ConfigUtils.education_id, EDUCATION_ID + "");
                                SPUtils.put(mContext, ConfigUtils.str_education, et_education_background.getText().toString() + "");
                                SPUtils.put(mContext, ConfigUtils.occupation_id, OCCUPATION_ID + "");
                                SPUtils.put(mContext, ConfigUtils.str_occupation, et_identity.getText().toString() + "");


                                // The event is posted on the activity-scoped bus before finish(),
                                // so subscribers in that scope receive ConfigUtils.ExitLogin while
                                // this activity still exists.
                                EventBusActivityScope.getDefault(PeopleInfoActivity.this).post(ConfigUtils.ExitLogin);

                                finish();

                            } else {
                                // A failure reply shows the server's "message" text; appending ""
                                // keeps the toast a String even when the field is absent.
                                ToastUtil.toastShortMessage(new JSONObject(str).optString("message") + "");
                            }
                        } catch (Exception e) {
                            // A malformed reply is only printed, and nothing is persisted.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse errors hide the loader and show a generic save-failure
                        // toast; the edited values stay on screen.
                        dismissLoading();
                        ToastUtil.toastShortMessage("信息保存失败");
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Uploads the chosen file as a multipart "file" parameter. The URL the server returns becomes
     * the new avatarUrl and is stored at once, even before the profile is saved.
     */
    public void putImgPicData(String path) {
        HttpParams params = new HttpParams();
        params.put("file", new File(path));

        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//User/Main/avatar", RequestCommonBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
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
                    public void onNext(RequestCommonBean registerBean) {
                        // A null data field counts as failure: the toast is shown and avatarUrl
                        // keeps its previous value, so putRegisterData still uses the old avatar.
                        if (registerBean.getData() != null) {
                            SPUtils.put(mContext, ConfigUtils.avatar, registerBean.getData());
                            // The stored avatar and the field are set together, so a later
                            // initUserData shows the uploaded image even if the profile save never
                            // happens.
                            avatarUrl = registerBean.getData();
                        } else {
                            ToastUtil.toastShortMessage("头像上传失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtil.toastShortMessage("头像上传失败");
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Opens the gallery for a single image with a square crop; the chosen image arrives in
     * onActivityResult under request code 188, which previews and uploads the cropped file.
     */
    public void getPicData() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_Sina_style)// 主题样式设置 具体参考 values/styles
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(1)// 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)
                .compress(false)// 是否压缩
                .synOrAsy(true)
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(true)
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(true)
                // 是否可拖动裁剪框
                .circleDimmedLayer(true)
                .openClickSound(false)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);//结果回调onActivityResult code
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        String title;

        switch (requestCode) {

            case 1://本科院校
                REGISTER_UNIVERSITY_ID = data.getStringExtra("area_id");
                title = data.getStringExtra("title");
                String aStatic = data.getStringExtra("seleteEd");
                // The "seleteEd" extra sets now_student_type: one value gives "ben" and the other
                // "zhuan". Any other value leaves the previous type in place.
                switch (aStatic) {
                    case "本科":
                        now_student_type = "ben";
                        break;
                    case "专科":
                        now_student_type = "zhuan";
                        break;
                }
                tv_university.setText(title);


                break;
            case 2://考研院校
                REGISTER_EXAMS_UNIVERSITY_ID = data.getStringExtra("area_id");
                title = data.getStringExtra("title");
                tv_exams_university.setText(title);

                break;
            case 3://考研时间
                title = data.getStringExtra("title");
                tv_exams_time.setText(title);
                REGISTER_EXAMS_TIME = data.getStringExtra("title");
                break;
            case 4://本科专业
                title = data.getStringExtra("title");
                tv_university_major.setText(title);


                REGISTER_UNIVERSITY_MAJOR_ID = data.getStringExtra("area_id");

                break;
            case 5://考研专业
                title = data.getStringExtra("title");


                String aStatic2 = data.getStringExtra("seleteEd");
                // Same idea for the target major: the two recognised values give "xue" or "zhuan";
                // anything else keeps the current target_student_type.
                switch (aStatic2) {
                    case "学硕":
                        target_student_type = "xue";
                        break;
                    case "专硕":
                        target_student_type = "zhuan";
                        break;
                }


                tv_exams_major.setText(title);
                REGISTER_EXAMS_MAJOR_ID = data.getStringExtra("area_id");
                break;
            case 6://性别
                String value = data.getStringExtra("title");
                et_sex.setText(data.getStringExtra("title"));

                // Example: picking the first option gives "1", the second gives "2", and the third
                // or any other text gives "0".
                REGISTER_SEX_STR = (value.equals("男")) ? "1" :
                        ((value.equals("女")) ? "2" : "0");
                break;


            case 7://工作单位
                title = data.getStringExtra("title");
                tv_exams_work_unit.setText(title);
                REGISTER_HOSPITOL_ID = data.getStringExtra("area_id");
                break;

            case 8://工作科室
                REGISTERDEPART_ID = data.getStringExtra("area_id");
                title = data.getStringExtra("title");
                tv_work_section.setText(title);
                break;

            case 9://工作时间
                WORK_TIME_ID = data.getStringExtra("work_id");
                title = data.getStringExtra("title");
                tv_work_time.setText(title);
                break;

            case 18:
                title = data.getStringExtra("title");
                // The position defaults to 0 when absent and indexes education as it stands now,
                // so the list must not have been replaced since the picker was opened.
                int position = data.getIntExtra("position", 0);
                EDUCATION_ID = education.get(position).getId();
                et_education_background.setText(title);
                break;
            case 17:
                title = data.getStringExtra("title");
                int position2 = data.getIntExtra("position", 0);
                // The position is read against the current occupation list in the same way as case
                // 18.
                OCCUPATION_ID = occupation.get(position2).getId();
                et_identity.setText(title);
                break;

            case 188://选择图片
                // maxSelectNum(1) in getPicData limits the loop to at most one item, and only a
                // cropped image with a cut path is previewed and uploaded.
                selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    if (media.isCut()) {
                        if (media.getCutPath() != null) {
                            Glide.with(this).load(media.getCutPath()).into(mImageHeader);
                            putImgPicData(media.getCutPath());
                        }
                    }
                }
                break;
            default:
                break;
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {

    }

    @Override
    protected void onDestroy() {
        // Runs after the base class's teardown to cancel the subscriptions registered through
        // addDisposable.
        super.onDestroy();
        //页面结束时，取消该Activity中的所有请求操作
        dispose();
    }

}
