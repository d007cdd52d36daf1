/*
 * Lets the user write a comment, optionally attach one image, and either publish a new comment or
 * update an existing one. initView wires the views, prefills fields when the intent says
 * isEditing, and starts the location client, whose listener fills the shared address field in the
 * background. Picking an image uploads it at once, and a successful upload stores the returned
 * s_img and b_img. The right-hand button calls putEdit when editing; otherwise it calls putData,
 * except that admins first pick a virtual user in CorpCupActivity and onActivityResult then calls
 * putData. A successful request posts "Refreshcomments" on the activity-scoped EventBus and
 * finishes.
 */
package com.mivebex.nurse.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.SupportHelper;
import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.CorpCupActivity;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.StatusBarUtil;
import com.mivebex.nurse.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PublicCommentActivity extends BaseActivity {
    public TextView title;
    public TextView back_view;
    public ImageView close;
    public EditText content;
    public ImageView addimg;
    public TextView mRightView;
    private EditText timetxt;
    private EditText supporttxt;
    private EditText opposetxt;
    private LinearLayout linview;
    public String mContentStr;
    public String virtual_user_id;
    /**
     * An empty string means no image. These are filled from the extras when editing and by a
     * successful upload, and cleared by the close button or a failed upload; both requests send
     * the pair only when s_img is not empty.
     */
    public String s_img = "";
    public String b_img = "";
    /**
     * Stays empty until the first location fix that carries a province; later fixes never
     * overwrite it, so a comment published before any fix sends an empty address.
     */
    private String address = "";
    private List<LocalMedia> selectList = new ArrayList<>();
    private LocationClient locationClient;
    /**
     * Holds the subscription of the latest image upload so the close button can cancel it;
     * otherwise a late success could restore s_img and b_img after the user removed the image.
     */
    private Disposable mUploadDisposable;
    /**
     * Request code for CorpCupActivity; onActivityResult tells it apart from the picker's code
     * 188.
     */
    public static int mAdminBackCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches set the same toolbar colour; only the last argument differs, 0 on Android
        // M and above and 20 below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 0);
        } else {
            StatusBarUtil.setColorForSwipeBack(this, mContext.getResources().getColor(R.color.toolbar_start_color), 20);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_public_comment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Location starts before any view lookup so a fix can arrive while the user is still
        // typing.
        initLocationOption();
        close = findViewById(R.id.close);
        mRightView = findViewById(R.id.mRightView);
        mRightView.setText("发表");
        back_view = findViewById(R.id.back_view);
        content = findViewById(R.id.content);
        timetxt = findViewById(R.id.timetxt);
        supporttxt = findViewById(R.id.supporttxt);
        opposetxt = findViewById(R.id.opposetxt);
        linview = findViewById(R.id.linview);
        title = findViewById(R.id.title);
        // getExtras() is dereferenced here and throughout, so this screen must be started with
        // extras.
        title.setText(getIntent().getExtras().getString("nickName"));
        addimg = findViewById(R.id.addimg);

        // Posting to the view's queue with a 200 ms delay runs the focus request and the soft
        // keyboard call after initView has returned and the layout is on screen.
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.requestFocus();
                content.findFocus();
                SupportHelper.showSoftInput(content);
            }
        }, 200);
        // module_type "1" gets no special handling here; the value is forwarded unchanged in both
        // requests.
        if (getIntent().getExtras().getString("module_type").equals("1")) {

        }
        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPicData();
            }
        });

        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEditing picks the update path. Otherwise the admin flag decides: "1" opens
                // CorpCupActivity with an empty bundle and publishing waits for its result, while
                // any other value publishes at once.
                if (getIntent().getBooleanExtra("isEditing", false)) {
                    putEdit();
                } else {
                    if (SPUtils.get(mContext, ConfigUtils.admin, "0").equals("1")) {//如果是管理员
                        Intent intent1 = new Intent(PublicCommentActivity.this, CorpCupActivity.class);
                        Bundle bundle = new Bundle();
                        intent1.putExtra("bundleIntent", bundle);
                        startActivityForResult(intent1, mAdminBackCode);
                    } else {
                        putData();
                    }
                }

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to the no-image state: placeholder shown, any running upload cancelled,
                // and both URLs cleared so the next request omits the image.
                close.setVisibility(View.INVISIBLE);
                Glide.with(mContext).load(R.drawable.addimg).centerCrop().into(addimg);
                if (mUploadDisposable != null) {
                    mUploadDisposable.dispose();
                }
                s_img = "";
                b_img = "";
            }
        });
        // Editing prefill. The content extra must be non-null because isEmpty() is called on it
        // directly; s_img and b_img are likewise dereferenced when checked or sent.
        if (getIntent().getBooleanExtra("isEditing", false)) {
            //可编辑
            s_img = getIntent().getExtras().getString("s_img");
            b_img = getIntent().getExtras().getString("b_img");
            mContentStr = getIntent().getExtras().getString("content");
            if (!mContentStr.isEmpty()) {
                content.setText(mContentStr);
                content.setSelection(mContentStr.length());
            }
            if (!b_img.isEmpty()) {
                Glide.with(mContext).load(b_img).centerCrop().into(addimg);
            }
            // times must be a numeric string. A non-numeric value throws inside the try, the catch
            // prints it, and timetxt stays empty, so putEdit refuses until a time is typed.
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("times"))) {
                try {
                    String time = CommonUtil.longToString(Long.parseLong(getIntent().getExtras().getString("times")), "yyyy-MM-dd HH:mm");
                    timetxt.setText(time + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            supporttxt.setText(getIntent().getExtras().getString("support"));
            opposetxt.setText(getIntent().getExtras().getString("oppose"));
        }

        // The time, support and oppose inputs in linview are shown only to an admin who is
        // editing. Here the default is "" and elsewhere "0"; both count as non-admin.
        if (SPUtils.get(mContext, ConfigUtils.admin, "").equals("1")) {
            if (getIntent().getBooleanExtra("isEditing", false)) {
                linview.setVisibility(View.VISIBLE);
            } else {
                linview.setVisibility(View.GONE);
            }
        } else {
            linview.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化定位参数配置
     */

    private void initLocationOption() {
        // Built on the application context and stopped in onDestroy; the listener is registered
        // before start() so no fix is missed.
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        locationClient.registerLocationListener(new MyLocationListener());
        //可选，设置地位模式，高精度，低功耗，仅设备
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位结果坐标系，百度的为：bd09ll，国测局的则设置为gcj02
        option.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔
        option.setScanSpan(3000);
        //可选，设置是否附带地址信息
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setNeedDeviceDirect(false);
        //可选，设置是否当GPS有效时按照1S/1次的频率输出到GPS结果
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        //可选，设置是否在定位结果中返回地址描述
        option.setIsNeedLocationDescribe(true);
        //可选，设置是否在定位结果中返回周边POI列表
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        //可选，设置是否开启Gps定位
        option.setOpenGps(true);
        //可选，设置是否返回海拔高度信息
        option.setIsNeedAltitude(false);
        //可选，开启位置变化时自动回调
        option.setOpenAutoNotifyMode();
        //可选，设置自动回调位置时主动监听函数，前者为最小时间间隔，后两个参数含义见LocationClientOption类
        option.setOpenAutoNotifyMode(3000, 1, 1);
        locationClient.setLocOption(option);
        //开始定位
        locationClient.start();
    }


    //监听位置
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            double latitude = location.getLatitude();    //获取纬度信息
            double longitude = location.getLongitude();    //获取经度信息
            float radius = location.getRadius();    //获取定位精度
            String coorType = location.getCoorType();
            //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准

            int errorCode = location.getLocType();
            //获取定位类型、定位错误返回码
            if ("".equals(address) && location.getProvince() != null) {
                // Chooses the address form. If province and city hold the same name, the result is
                // city plus district (province "A", city "A", district "B" gives "AB"); otherwise
                // it is province plus city ("P" and "C" give "PC").
                if (location.getProvince().equals(location.getCity())) {
                    address = location.getCity() + location.getDistrict();
                } else {
                    address = location.getProvince() + location.getCity();
                }
                Log.e("devtag", "onReceiveLocation: " + address);
            }
        }
    }


    /**
     * Text rules apply only when no image is attached. With no image, "abcd" (4 characters) is
     * rejected as too short and "abcde" passes; with an image, even empty text is sent.
     */
    public void putData() {
        if (TextUtils.isEmpty(b_img)) {
            if (TextUtils.isEmpty(content.getText().toString())) {
                ToastUtil.toastShortMessage("评论内容不能为空");
                return;
            }
            if (content.getText().toString().length() < 5) {
                ToastUtil.toastShortMessage("评论内容不能小于5个字符");
                return;
            }
        }
        HttpParams params = new HttpParams();
        params.put("comment_type", "2");
        params.put("obj_id", "" + getIntent().getExtras().getString("obj_id"));
        params.put("module_type", "" + getIntent().getExtras().getString("module_type"));
        // Sent as whatever the listener has stored so far, possibly empty.
        params.put("address", address);
        // Both image keys depend on s_img alone; the upload sets the two fields together, so they
        // are present or absent as a pair.
        if (!TextUtils.isEmpty(s_img)) {
            params.put("s_img", "" + s_img);
            params.put("b_img", "" + b_img);

        }
        //回复评论时才传，发表则不传
        if (getIntent().getExtras().getBoolean("isReply", false)) {
            //用于回复评论和回复多级评论时
            params.put("parent_id", getIntent().getExtras().getString("parent_id"));
            // Reply targets are added only when isReply is true; a new top-level comment sends
            // none of them.
            params.put("reply_primary_id", getIntent().getExtras().getString("reply_primary_id"));
            params.put("to_user_id", getIntent().getExtras().getString("to_user_id"));

        }

        params.put("content", "" + content.getText().toString());


        // virtual_user_id is set only by the CorpCupActivity result, so it is sent just for admins
        // who came through that screen.
        if (SPUtils.get(mContext, ConfigUtils.admin, "0").equals("1") && !TextUtils.isEmpty(virtual_user_id)) {//如果是管理员
            params.put("virtual_user_id", "" + virtual_user_id);
        }
        // The request runs on the io scheduler and results arrive on the main thread; onSubscribe
        // registers the subscription with addDisposable, so dispose() in onDestroy covers it.
        HttpManagerService.request(mContext, HttpMethod.POST, "http://api.example//comment/main/publish", String.class, params)
                .subscribeOn(Schedulers.io())//在io线程进行网络请求
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//在主线程处理请求结果
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            // The server message is shown whatever the code. Only code "200"
                            // refreshes the comment list and closes the screen; a body that is not
                            // JSON is caught and the screen stays open.
                            ToastUtil.toastShortMessage(new JSONObject(s).optString("message"));
                            if (new JSONObject(s).optString("code").equals("200")) {
                                //发送消息刷新评论
                                EventBusActivityScope.getDefault(PublicCommentActivity.this).post("Refreshcomments");
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a toast; the fields stay as they are, so the user can tap publish
                        // again.
                        ToastUtil.toastShortMessage("发表失败，请检查网络");
                    }

                    @Override
                    public void onComplete() {

                    }


                });
    }

    /**
     * Text rules when editing: with no image they match putData; with an image, empty text is
     * allowed but non-empty text still needs 5 characters (image plus "abc" is rejected, image
     * plus "" passes). A time is always required.
     */
    public void putEdit() {
        if (TextUtils.isEmpty(b_img)) {
            if (TextUtils.isEmpty(content.getText().toString())) {
                ToastUtil.toastShortMessage("评论内容不能为空");
                return;
            }
            if (content.getText().toString().length() < 5) {
                ToastUtil.toastShortMessage("评论内容不能小于5个字符");
                return;
            }
        } else if (!content.getText().toString().isEmpty()) {
            if (content.getText().toString().length() < 5) {
                ToastUtil.toastShortMessage("评论内容不能小于5个字符");
                return;
            }
        }
        if (timetxt.getText().toString().isEmpty()) {
            ToastUtil.toastShortMessage("评论时间不能为空！");
            return;
        }
        HttpParams params = new HttpParams();
        // Sends the stored current user's id, or "" if none is saved.
        params.put("user_id", "" + SPUtils.get(mContext, ConfigUtils.user_id, ""));
        params.put("content", "" + content.getText().toString());
        params.put("comment_type", "2");
        params.put("module_type", "" + getIntent().getExtras().getString("module_type"));
        params.put("id", getIntent().getExtras().getString("id"));
        // ctime is sent as the text in the field, either the prefilled formatted time or whatever
        // the admin typed.
        params.put("ctime", timetxt.getText().toString());

        // Counts are added only when filled in, so clearing a field leaves that count out of the
        // update.
        if (!supporttxt.getText().toString().isEmpty()) {
            params.put("praise_num", "" + supporttxt.getText().toString());
        }
        if (!opposetxt.getText().toString().isEmpty()) {
            params.put("oppose_num", "" + opposetxt.getText().toString());
        }
        if (!TextUtils.isEmpty(s_img)) {
            params.put("s_img", "" + s_img);
            params.put("b_img", "" + b_img);

        }
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mUpdata, String.class, params)
                .subscribeOn(Schedulers.io())//在io线程进行网络请求
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//在主线程处理请求结果
                .subscribe(new Observer<String>() {
                    // This subscription is not passed to addDisposable, unlike the publish and
                    // upload requests.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            // The success check runs before the toast; finish() only schedules the
                            // close, so the message is still shown on success.
                            if (new JSONObject(s).optString("code").equals("200")) {
                                EventBusActivityScope.getDefault(PublicCommentActivity.this).post("Refreshcomments");
                                finish();
                            }
                            ToastUtil.toastShortMessage(new JSONObject(s).optString("message"));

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

    /**
     * Opens the gallery with a camera option for exactly one image, compression on and cropping
     * off; the result returns through onActivityResult under request code 188.
     */
    public void getPicData() {
        PictureSelector.create(PublicCommentActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_Sina_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .isGif(true)
                // 是否开启点击声音
                .openClickSound(false)
                .minimumCompressSize(1024)
                .forResult(188);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result, as when the picker or CorpCupActivity is backed out of, returns here, so
        // an admin who cancels never publishes.
        if (data == null) {

            return;
        }
        // Only RESULT_OK is handled; any other result code is ignored.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 188) {
                    // 图片选择结果回调，只取压缩后的path
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia local : selectList) {
                        if (local.isCompressed()) {
                            close.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(local.getCompressPath()).centerCrop().into(addimg);
                            // The preview shows at once but s_img and b_img keep their old values
                            // until the upload succeeds, so publishing in between sends the
                            // previous pair, or no image on a first pick.
                            putImageData(local.getCompressPath());

                        }
                    }
                } else if (requestCode == mAdminBackCode) {
                    //管理员选择虚拟用户后返回，确认发表
                    Bundle bundle = data.getBundleExtra("bundleIntent");
                    virtual_user_id = bundle.getString("virtual_user_id");
                    // Publishing follows the admin's choice directly; there is no second
                    // confirmation tap.
                    putData();
                }
                break;
        }
    }

    public void putImageData(String path) {
        HttpParams params = new HttpParams();
        // The image goes in the multipart field "file"; the upload API replies with the small and
        // large URLs.
        params.put("file", new File(path));

        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.uploadForCommentApi, String.class, params)
                .subscribeOn(Schedulers.io())//在io线程进行网络请求
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//在主线程处理请求结果
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        // Each new upload replaces the stored handle, so the close button cancels
                        // only the most recent one.
                        mUploadDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            // Both URLs are read from the "data" object. If it is missing,
                            // optJSONObject returns null, the call throws, the empty catch
                            // swallows it, and the previous values remain.
                            b_img = new JSONObject(s).optJSONObject("data").optString("b_img");
                            s_img = new JSONObject(s).optJSONObject("data").optString("s_img");
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed upload restores the same no-image state as the close button, so
                        // a later publish omits the image.
                        ToastUtil.toastShortMessage("图片上传失败");
                        close.setVisibility(View.INVISIBLE);
                        Glide.with(mContext).load(R.drawable.addimg).centerCrop().into(addimg);
                        s_img = "";
                        b_img = "";
                    }

                    @Override
                    public void onComplete() {

                    }


                });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose() handles the subscriptions registered with addDisposable; the location client
        // is stopped separately because its updates would otherwise keep repeating.
        dispose();
        if (locationClient != null) {
            locationClient.stop();
        }
    }



}
