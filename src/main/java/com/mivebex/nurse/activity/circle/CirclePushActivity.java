/*
 * Lets a user write a titled post in a rich-text HTML editor, insert links and uploaded images,
 * add optional vote options, then either request a preview or publish it. The editor reports its
 * HTML into mStrHtml. Each inserted link or image is recorded in a bean keyed by the same
 * time-based id written into its markup as data-id. On submit, the HTML is normalized and checked,
 * links and images become [link] and [image] placeholders, and the matching beans fill
 * mLinkDataListTemp and imageDataTemp. The remaining tags are then stripped and the text is sent.
 * For a stored admin flag of "1", publishing passes through two more screens (request codes 273
 * and 546) before pushData. A location client runs from initView to onDestroy and fills the
 * address sent with the post.
 */
package com.mivebex.nurse.activity.circle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.bean.CircleInfoBean;
import com.mivebex.nurse.activity.circle.bean.ImageDataBean;
import com.mivebex.nurse.activity.circle.bean.LinkDataBean;
import com.mivebex.nurse.activity.circle.widget.CircleRichEditor;
import com.mivebex.nurse.activity.circle.widget.UrlLinkActivity;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.CenterPopWindow;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.interfaceIml.DialogListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.richeditor.RichEditor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CirclePushActivity extends BaseActivity {

    ImageView include_btn_left;
    TextView tv_publish;
    private CircleRichEditor sourceview_content;
    public LinearLayout format_bar;
    private ImageView circle_biaoqing, circle_paizhao, circle_lianjie, circle_toupai;
    public LinearLayout pushoption;
    public TextView addoption;
    TextView step, yulan;
    public EditText title_circle;
    CenterPopWindow mPopwindow;
    /**
     * Every image uploaded in this session, or passed in for re-editing, each keyed by the id
     * written into its editor markup. Submit matches data-id values against these ids to find the
     * server b_img URL of each image still in the content.
     */
    private List<ImageDataBean> mImageList = new ArrayList<>();
    //链接信息
    private List<LinkDataBean> mLinkDataList = new ArrayList<>();
    /**
     * Holds the vote option EditTexts added by getViewData, each followed by a divider View; every
     * option check walks its children in order and looks only at the EditTexts.
     */
    public LinearLayout linetoupiao;
    /**
     * Rebuilt on each viewArticle or pushTieziData run with the links whose data-id still appears
     * in the markup, in document order. pushArticleData and pushData send it as the link JSON, so
     * it is only current after one of those two has run.
     */
    private List<LinkDataBean> mLinkDataListTemp = new ArrayList<>();
    /**
     * Latest HTML reported by the editor's text change listener. Every validation, the button
     * coloring and the exit check read this copy rather than asking the editor.
     */
    public String mStrHtml = "";
    /**
     * Matches one tag from '<' to the next '>'; it is applied last, to delete whatever markup
     * remains after links and images became placeholders.
     */
    private static final String REGEX_HTML = "<[^>]+>";
    /**
     * b_img URLs of the images still present in the markup at the last submit, in document order,
     * sent as img_url.
     */
    public List<String> imageDataTemp = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM and asking for SOFT_INPUT_STATE_ALWAYS_VISIBLE makes the
        // soft keyboard show when the window gains focus.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_push;
    }

    @Override
    public void initData() {
    }
    /**
     * Registered on the location client in initLocationOption; its only effect on the post is
     * writing the address field.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            double latitude = location.getLatitude(); // 获取纬度信息
            double longitude = location.getLongitude(); // 获取经度信息
            float radius = location.getRadius(); // 获取定位精度

            String coorType = location.getCoorType();
            // 获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准

            int errorCode = location.getLocType();
            // The address is filled only on the first callback that finds it empty and has a
            // province; later fixes every 3000 ms leave it unchanged. A failed fix has none.
            if("".equals(address) && location.getProvince() != null){
                location.getCity();
                location.getProvince();
                location.getDistrict();
               // When province and city are the same string, the address is city plus district:
               // province X, city X, district Y gives "XY". Otherwise it is province plus city,
               // and the district is dropped.
               if (location.getProvince().equals(location.getCity())) {
                    address = location.getCity() + location.getDistrict();
                }else {
                    address = location.getProvince() + location.getCity();
               }
                Log.e("LocTag","onReceiveLocation: "+address);
            }
        }

    }
    @Override
    public void initView() {
        // Starting location first gives the listener the whole editing session to fill address
        // before a publish sends it.
        initLocationOption();
        format_bar = findViewById(R.id.format_bar);
        // The empty click listeners on format_bar and pushoption make those bars clickable, so
        // taps on them are consumed instead of reaching the views below.
        format_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        title_circle = findViewById(R.id.title_circle);
        title_circle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The format bar acts on the editor, so it is hidden while the title has focus.
                // post defers the change to a later UI pass.
                if (hasFocus) {
                    format_bar.post(new Runnable() {
                        @Override
                        public void run() {
                            format_bar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        title_circle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Button colors are recomputed on every title edit. The toast for more than 50
                // characters does not cut the text; the 10 to 50 range is checked again at submit.
                changeColor();
                if (s.length() > 50) {
                    Toast.makeText(mContext, "超出字数限制", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sourceview_content = findViewById(R.id.sourceview_content);
        //默认文字提示
        sourceview_content.setPlaceholder("输入内容，限10-10000个字");
        include_btn_left = findViewById(R.id.include_btn_left);
        step = findViewById(R.id.step);
        yulan = findViewById(R.id.yulan);
        tv_publish = findViewById(R.id.tv_publish);
        // With the stored admin flag "1", step and yulan show and tv_publish hides; otherwise only
        // tv_publish shows. Both step and tv_publish run pushTieziData, which picks the admin or
        // direct path itself.
        if (SPUtils.get(mContext, ConfigUtils.admin, "0").equals("1")) {
            step.setVisibility(View.VISIBLE);
            yulan.setVisibility(View.VISIBLE);
            tv_publish.setVisibility(View.GONE);
        } else {
            step.setVisibility(View.GONE);
            yulan.setVisibility(View.GONE);
            tv_publish.setVisibility(View.VISIBLE);
        }
        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushTieziData();
            }
        });
        if (SPUtils.get(mContext, ConfigUtils.admin, "0").equals("1")) {
            tv_publish.setText("下一步");
        } else {
            tv_publish.setText("发表");
        }
        yulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewArticle();
            }
        });
        include_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the vote panel is open, the back arrow closes it and restores the back
                // icon; otherwise dialog decides whether to leave. onKeyDown does the same for the
                // hardware key.
                if (pushoption.getVisibility() == View.VISIBLE) {
                    pushoption.setVisibility(View.GONE);
                    include_btn_left.setImageResource(R.drawable.back);
                } else {
                    dialog();
                }
            }
        });
        step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushTieziData();
            }
        });
        circle_biaoqing = findViewById(R.id.circle_biaoqing);
        circle_paizhao = findViewById(R.id.circle_paizhao);
        circle_lianjie = findViewById(R.id.circle_lianjie);
        circle_toupai = findViewById(R.id.circle_toupai);
        linetoupiao = findViewById(R.id.linetoupiao);
        addoption = findViewById(R.id.addoption);
        pushoption = findViewById(R.id.pushoption);
        pushoption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        addoption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds one more vote option row to linetoupiao.
                getViewData();
            }
        });
        //记录内容长度
        sourceview_content.setOnTextLengthChangeListener(new RichEditor.OnTextLengthChangeListener() {
            @Override
            public void onTextLengthChange(long strLenth) {
                // strLeth keeps the last length the editor reported. Once any text exists, the
                // editor font is set to black, replacing the grey placeholder color used for a new
                // post.
                strLeth = strLenth;
                changeColor();
                if (strLeth > 0) {
                    sourceview_content.post(new Runnable() {
                        @Override
                        public void run() {
                            sourceview_content.setFontView("#000");
                        }
                    });
                }
                if (strLeth > 10000) {
                    ToastUtil.toastShortMessage("超出内容长度！");
                }
            }
        });
        sourceview_content.setOnFocusChangeListener(new RichEditor.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean focus) {
                if (focus) {
                    // Gaining focus sends message 0, so the handler turns the font black if HTML
                    // already exists, and shows the format bar; losing focus hides the bar.
                    mHandler.sendEmptyMessage(0);
                    format_bar.post(new Runnable() {
                        @Override
                        public void run() {
                            format_bar.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    format_bar.post(new Runnable() {
                        @Override
                        public void run() {
                            format_bar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        circle_toupai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the vote panel and swaps the back icon to match; while the panel is
                // open, back closes it instead of leaving.
                if (pushoption.getVisibility() == View.VISIBLE) {
                    pushoption.setVisibility(View.GONE);
                    include_btn_left.setImageResource(R.drawable.back);
                } else {
                    pushoption.setVisibility(View.VISIBLE);
                    include_btn_left.setImageResource(R.drawable.quxiaotoupiao);
                }
            }
        });
        //监听内容变化
        sourceview_content.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Only stores the HTML. Buttons recolor from the length listener and the title
                // watcher, and both of those read this field.
                mStrHtml = text;
            }
        });
        //链接
        circle_lianjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlLinkActivity dialog = new UrlLinkActivity(CirclePushActivity.this, new UrlLinkActivity.OnDialogClickListener() {
                    @Override
                    public void onConfirmButtonClick(String title, String url) {
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                            // The id is the calling thread's CPU time in milliseconds. The same
                            // value goes into the markup through insertLink and into a
                            // LinkDataBean, so submit can pair them by data-id. An empty title or
                            // url inserts nothing.
                            long time = SystemClock.currentThreadTimeMillis();
                            sourceview_content.insertLink(time, url, title);
                            LinkDataBean mLinkData = new LinkDataBean();
                            mLinkData.setId(time);
                            mLinkData.setTitle(title);
                            mLinkData.setUrl(url);
                            mLinkDataList.add(mLinkData);
                        } else {
                            return;
                        }
                    }
                }, "", "");
                dialog.show();
            }
        });
        //进入修改连接
        sourceview_content.setOnLinkClickListener(new RichEditor.OnLinkClickListener() {
            @Override
            public void onLinkClick(String url, String content) {
                // The dialog opens prefilled with the clicked link's text and url.
                UrlLinkActivity dialog = new UrlLinkActivity(CirclePushActivity.this, new UrlLinkActivity.OnDialogClickListener() {
                    @Override
                    public void onConfirmButtonClick(String title, String url) {
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                            // The editor markup and the LinkDataBean with the same data-id change
                            // together, so the post sends the edited link.
                            String id = sourceview_content.changeLink(url, title);
                            // Every bean whose id, as a string, equals the id returned by
                            // changeLink takes the new title and url.
                            for (LinkDataBean link : mLinkDataList) {
                                if (String.valueOf(link.getId()).equals(id)) {
                                    link.setTitle(title);
                                    link.setUrl(url);
                                }
                            }
                        } else {
                            return;
                        }
                    }
                }, content, url);
                dialog.show();
            }
        });
        //拍照
        circle_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker needs both CAMERA and WRITE_EXTERNAL_STORAGE. If either is missing,
                // three permissions are requested with code 1 and the picker is not opened on this
                // tap.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                ) {
                    getPicData();
                } else {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
            }
        });

        //重新编辑
        if (!getIntent().getExtras().getString("htmlContent").equals("")) {
            // Re-edit path: a non-empty htmlContent extra refills the editor and title. mImageList
            // is replaced with the serialized list so images already in the markup still resolve
            // by data-id at submit. The launching intent must carry extras with a non-null
            // htmlContent; an empty string starts a new post.
            mHandler.sendEmptyMessage(0);
            sourceview_content.setHtml(getIntent().getExtras().getString("htmlContent"));
            title_circle.setText(getIntent().getExtras().getString("htmlTitle"));
            mImageList.clear();
            mImageList = (List<ImageDataBean>) getIntent().getSerializableExtra("mImageList");
        } else {
            //默认文字提示
            sourceview_content.setFontView("#ccc");
            // For a new post the title is empty and shorter than 10, so changeColor starts every
            // submit button in the hintcircle color.
            changeColor();
        }
    }

    /**
     * 自选图片
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Opens the gallery limited to exactly one image, with a camera entry, compression and GIFs
     * allowed. The result comes back through onActivityResult, whose picture branch uploads it.
     */
    public void getPicData() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_Sina_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .isGif(true)
                .openClickSound(false)
                .minimumCompressSize(1024)
                .forResult(188);
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread.
     * Message 0 turns the editor font black only when mStrHtml is non-empty and otherwise leaves
     * the grey placeholder color.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (!TextUtils.isEmpty(mStrHtml)) {
                        sourceview_content.post(new Runnable() {
                            @Override
                            public void run() {
                                sourceview_content.setFontView("#000");
                            }
                        });
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The editor is a WebView subclass, as the calls show. It is detached from its parent
        // before loading stops, history and views are cleared and it is destroyed, and the field
        // is then set to null. The location client is stopped as well, so its periodic fixes end
        // with the screen.
        if (sourceview_content != null) {
            ViewParent parent = sourceview_content.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(sourceview_content);
            }
            sourceview_content.stopLoading();
            sourceview_content.getSettings().setJavaScriptEnabled(false);
            sourceview_content.clearHistory();
            sourceview_content.clearView();
            sourceview_content.removeAllViews();
            sourceview_content.destroy();
            sourceview_content = null;
        }
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    /***********发布帖子操作*********************/

    /**
     * 预览文章
     */
    public void viewArticle() {
        //处理格式
        String htmlTemp = mStrHtml.replace("<div>", "\n").replace("</div>", "").replace("<br>", "")
                .replace("&nbsp;", "").replace("\n\t\t\t\t", "").replace("\r", "").trim();
        // htmlTemp above turns each div into a line break, drops </div>, <br>, &nbsp; and carriage
        // returns, then trims. viewTitle collects the single failure message that is toasted at
        // the end.
        String viewTitle = "";

        // The title is measured with newlines and spaces removed. An empty title fails, then fewer
        // than 10 or more than 50 characters fails; "a b c d e f g h i j" counts as 10 and passes.
        if (TextUtils.isEmpty(title_circle.getText().toString().replace("\n", "").replaceAll(" ", ""))) {
            viewTitle = "标题不能为空";
        } else if (title_circle.getText().toString().replace("\n", "").replaceAll(" ", "").toString().length() < 10 ||
                title_circle.getText().toString().replace("\n", "").replaceAll(" ", "").toString().length() > 50) {
            viewTitle = "标题长度不符合！";
        } else if (TextUtils.isEmpty(htmlTemp)) {
            viewTitle = "内容不能为空";
        } else {
            //匹配文字图片链接，内容文字长度
            //匹配图片
            String regEx_img;
            Pattern p_img;
            Matcher m_img;
            boolean result_img = false;

            //匹配href超链接标签开始
            String regEx_a = "<a[^>].*?</a>";
            Pattern p_a;
            Matcher m_a;
            String htmlTemp2 = htmlTemp;
            regEx_img = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
            p_img = Pattern.compile(regEx_img);
            m_img = p_img.matcher(htmlTemp2);
            // find is called once, so only the first image tag is removed from htmlTemp2. The link
            // matcher runs on htmlTemp and likewise removes only the first link. result_img is
            // true if either kind is present.
            if (m_img.find()) {
                result_img = true;
                htmlTemp2 = htmlTemp2.replace(m_img.group(), "");
            }
            p_a = Pattern.compile(regEx_a);
            m_a = p_a.matcher(htmlTemp);
            if (m_a.find()) {
                result_img = true;
                htmlTemp2 = htmlTemp2.replace(m_a.group(), "");

            }
            // Content with no image and no link must have 10 to 10000 characters once spaces are
            // removed. Content with either skips the length check entirely.
            if (result_img == false && (htmlTemp2.replaceAll(" ", "").toString().length() < 10 || htmlTemp2.replaceAll(" ", "").toString().length() > 10000)) {
                viewTitle = "内容长度不符合！";
            } else {
                // From here the shared temp lists are rebuilt for this submit, replacing whatever
                // an earlier preview or publish left.
                mLinkDataListTemp.clear();
                //匹配链接
                String regEx = "<a[^>].*?</a>";
                Pattern pLink = Pattern.compile(regEx);
                Matcher mLink = pLink.matcher(htmlTemp);
                String idRegex = "data-id=[\"].*?[\"]";
                Pattern pLinkId = Pattern.compile(idRegex);
                Matcher mLinkId;
                // mLink keeps scanning the string it was created on, so reassigning htmlTemp
                // inside the loop does not disturb the iteration. replace swaps every identical
                // copy of the tag for [link].
                while (mLink.find()) {
                    mLinkId = pLinkId.matcher(mLink.group());
                    while (mLinkId.find()) {
                        for (int p = 0; p < mLinkDataList.size(); p++) {
                            // substring(9, length - 1) strips the 9-character prefix data-id=" and
                            // the closing quote, so data-id="1234" gives 1234. A non-numeric value
                            // throws NumberFormatException, which nothing here catches. Every bean
                            // with a matching id is added.
                            if (mLinkDataList.get(p).getId() == Long.parseLong(mLinkId.group().substring(9, mLinkId.group().length() - 1))) {
                                mLinkDataListTemp.add(mLinkDataList.get(p));
                            }
                        }
                    }
                    htmlTemp = htmlTemp.replace(mLink.group(), "[link]");
                }

                imageDataTemp.clear();
                //匹配图片
                regEx = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
                Pattern pImg = Pattern.compile(regEx);
                Matcher mImg = pImg.matcher(htmlTemp);
                idRegex = "data-id=[\"].*?[\"]";
                pLinkId = Pattern.compile(idRegex);
                // Images follow the same pattern, but the matching bean's b_img URL is collected
                // and the tag becomes [image]. An image whose id matches no bean still becomes
                // [image] but adds no URL.
                while (mImg.find()) {
                    mLinkId = pLinkId.matcher(mImg.group());
                    while (mLinkId.find()) {
                        for (int p = 0; p < mImageList.size(); p++) {
                            if (mImageList.get(p).getId() == Long.parseLong(mLinkId.group().substring(9, mLinkId.group().length() - 1))) {
                                imageDataTemp.add(mImageList.get(p).getB_img());
                            }
                        }
                    }
                    htmlTemp = htmlTemp.replace(mImg.group(), "[image]");
                }
                //替换掉其他的标签
                Pattern htmlPattern = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
                // Remaining tags are deleted, so pushArticleData receives plain text with
                // placeholders: hi<a data-id="7">x</a><b>!</b> with a bean for id 7 ends as
                // hi[link]!.
                Matcher htmlMatcher = htmlPattern.matcher(htmlTemp);
                htmlTemp = htmlMatcher.replaceAll("");
                pushArticleData(htmlTemp);
                return;
            }
        }
        // Reached only when a check failed; the success path returned after pushArticleData.
        ToastUtil.toastShortMessage(viewTitle);
    }

    /**
     * 帖子发布下一步
     */
    public void pushTieziData() {
        //处理格式
        String htmlTemp = mStrHtml.replace("<div>", "\n").replace("</div>", "").replace("<br>", "")
                .replace("&nbsp;", "").replace("\n\t\t\t\t", "").replace("\r", "").trim();
        // Uses the same normalization and title and content checks as viewArticle, then checks the
        // vote options before building the placeholders.
        String viewTitle = "";

        if (TextUtils.isEmpty(title_circle.getText().toString().replace("\n", "").replaceAll(" ", ""))) {
            viewTitle = "标题不能为空";
        } else if (title_circle.getText().toString().replace("\n", "").replaceAll(" ", "").toString().length() < 10 ||
                title_circle.getText().toString().replace("\n", "").replaceAll(" ", "").toString().length() > 50) {
            viewTitle = "标题长度不符合！";
        } else if (TextUtils.isEmpty(htmlTemp)) {
            viewTitle = "内容不能为空";
        } else {
            //匹配文字图片链接，内容文字长度
            //匹配图片
            String regEx_img;
            Pattern p_img;
            Matcher m_img;
            boolean result_img = false;

            //匹配href超链接标签开始
            String regEx_a = "<a[^>].*?</a>";
            Pattern p_a;
            Matcher m_a;
            String htmlTemp2 = htmlTemp;
            regEx_img = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
            p_img = Pattern.compile(regEx_img);
            m_img = p_img.matcher(htmlTemp2);
            if (m_img.find()) {
                result_img = true;
                htmlTemp2 = htmlTemp2.replace(m_img.group(), "");

            }
            p_a = Pattern.compile(regEx_a);
            m_a = p_a.matcher(htmlTemp);
            if (m_a.find()) {
                result_img = true;
                htmlTemp2 = htmlTemp2.replace(m_a.group(), "");

            }
            if (result_img == false && (htmlTemp2.replaceAll(" ", "").toString().length() < 10 || htmlTemp2.replaceAll(" ", "").toString().length() > 10000)) {
                viewTitle = "内容长度不符合！";
            } else {
                //匹配投票
                List<String> nums = new ArrayList<>();
                // p counts EditText children so the toast can name the failing option. Empty
                // options are skipped. A non-empty option must have 2 to 15 characters, or the
                // whole submit stops with that toast.
                int p = 0;
                for (int i = 0; i < linetoupiao.getChildCount(); i++) {
                    if (linetoupiao.getChildAt(i) instanceof EditText) {
                        p++;
                        if (!TextUtils.isEmpty(((EditText) linetoupiao.getChildAt(i)).getText())) {
                            if (((EditText) linetoupiao.getChildAt(i)).getText().toString().length() < 2 || ((EditText) linetoupiao.getChildAt(i)).getText().toString().length() > 15) {
                                viewTitle = "选项" + p + "长度不符合！";
                                ToastUtil.toastShortMessage(viewTitle);
                                return;
                            } else {
                                nums.add(((EditText) linetoupiao.getChildAt(i)).getText().toString());
                            }
                        }
                    }
                }

                // Zero filled options means a plain post, and two or more means a vote; exactly
                // one falls through to the message below.
                if (nums == null || nums.size() != 1) {
                    mLinkDataListTemp.clear();
                    //匹配链接
                    String regEx = "<a[^>].*?</a>";
                    Pattern pLink = Pattern.compile(regEx);
                    Matcher mLink = pLink.matcher(htmlTemp);
                    String idRegex = "data-id=[\"].*?[\"]";
                    Pattern pLinkId = Pattern.compile(idRegex);
                    Matcher mLinkId;
                    while (mLink.find()) {
                        mLinkId = pLinkId.matcher(mLink.group());
                        while (mLinkId.find()) {
                            for (int i = 0; i < mLinkDataList.size(); i++) {
                                if (mLinkDataList.get(i).getId() == Long.parseLong(mLinkId.group().substring(9, mLinkId.group().length() - 1))) {
                                    mLinkDataListTemp.add(mLinkDataList.get(i));
                                }
                            }
                        }
                        htmlTemp = htmlTemp.replace(mLink.group(), "[link]");
                    }

                    imageDataTemp.clear();
                    //匹配图片
                    regEx = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
                    Pattern pImg = Pattern.compile(regEx);
                    Matcher mImg = pImg.matcher(htmlTemp);
                    idRegex = "data-id=[\"].*?[\"]";
                    pLinkId = Pattern.compile(idRegex);
                    while (mImg.find()) {
                        mLinkId = pLinkId.matcher(mImg.group());
                        while (mLinkId.find()) {
                            for (int i = 0; i < mImageList.size(); i++) {
                                if (mImageList.get(i).getId() == Long.parseLong(mLinkId.group().substring(9, mLinkId.group().length() - 1))) {
                                    imageDataTemp.add(mImageList.get(i).getB_img());
                                }
                            }
                        }
                        htmlTemp = htmlTemp.replace(mImg.group(), "[image]");
                    }
                    //替换掉其他的标签
                    Pattern htmlPattern = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
                    Matcher htmlMatcher = htmlPattern.matcher(htmlTemp);
                    htmlTemp = htmlMatcher.replaceAll("");
                    // With admin flag "1", the stripped body goes to CircleBankuaiActivity under
                    // request code 273 and onActivityResult continues the chain. Otherwise
                    // pushData is called with an empty cid and virtual_user_id.
                    if(SPUtils.get(mContext, ConfigUtils.admin, "0").equals("1")){
                        Intent intent = new Intent(CirclePushActivity.this,CircleBankuaiActivity.class);
                        intent.putExtra("bodys",htmlTemp);
                        CirclePushActivity.this.startActivityForResult(intent,273);
                    }else{
                        pushData("",htmlTemp,"");
                    }
                    return;
                } else {
                    viewTitle = "投票选项必须大于等于2！";
                }
            }
        }
        ToastUtil.toastShortMessage(viewTitle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without data is ignored, including a cancelled pick that returns none.
        // resultCode is not consulted.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // Only compressed media are uploaded. A compressed path ending in .WEBP, in any
                // case, stops the loop with a toast, so later items are skipped. Each accepted
                // file is decoded by Glide and passed with its bitmap to getImageData, which needs
                // the width and height.
                selectList = PictureSelector.obtainMultipleResult(data);
                for (final LocalMedia media : selectList) {
                    if (media.isCompressed()) {
                        if (media.getCompressPath().toUpperCase().endsWith(".WEBP")) {
                            ToastUtil.toastShortMessage("不支持此文件格式，请选择其它图片上传！");
                            return;
                        } else {
                            try {
                                Glide.with(mContext).asBitmap().load(media.getCompressPath()).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        if (resource != null) {
                                            getImageData(media.getCompressPath(), resource);
                                        } else {
                                            ToastUtil.toastShortMessage("图片已损坏请重新上传！");
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                break;
            case 273:
                // Result of CircleBankuaiActivity: admins carry its cid and bodys in a bundle to
                // CorpCupActivity under code 546; otherwise they go straight to pushData. The "" +
                // prefix turns a missing value into the string "null".
                if(SPUtils.get(mContext, ConfigUtils.admin, "0").equals("1")){
                    Bundle  bundle = new Bundle();
                    bundle.putString("cid", "" + data.getExtras().getString("cid"));
                    bundle.putString("bodys", "" + data.getExtras().getString("bodys"));
                    Intent intent = new Intent(mContext, CorpCupActivity.class);
                    intent.putExtra("bundleIntent",bundle);
                    CirclePushActivity.this.startActivityForResult(intent,546);
                }else{
                    pushData(data.getExtras().getString("cid"),data.getExtras().getString("bodys"),"");
                }
                break;
            case 546:
                 // Result of CorpCupActivity: cid, bodys and virtual_user_id come from its
                 // bundleIntent extra and complete the admin publish through pushData.
                 pushData(data.getBundleExtra("bundleIntent").getString("cid") ,data.getBundleExtra("bundleIntent").getString("bodys"),data.getBundleExtra("bundleIntent").getString("virtual_user_id"));
                break;
        }
    }

    /**
     * Last length from the editor's length listener; only that listener writes and reads it.
     */
    long strLeth = 0;

    /**
     * 发布按钮文字颜色
     */
    public void changeColor() {
        // Uses the same normalization as submit, except <br> becomes a tab. The buttons only
        // change color; a click still runs the full checks in pushTieziData or viewArticle.
        String htmlTemp = mStrHtml.replace("<div>", "\n").replace("</div>", "").replace("<br>", "\t").replace("&nbsp;", "")
                .replace("\n\t\t\t\t", "").replace("\r", "").trim();
        String htmlTemp2 = htmlTemp;
        String regEx = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(htmlTemp);
        boolean result = false;
        //替换掉图片
        if (m.find()) {
            result = true;
            htmlTemp2 = htmlTemp2.replace(m.group(), "");
        }
        //匹配href超链接标签开始
        String regEx_a = "<a[^>].*?</a>";
        Pattern p_a = Pattern.compile(regEx_a);
        Matcher m_a = p_a.matcher(htmlTemp);
        if (m_a.find()) {
            result = true;
            htmlTemp2 = htmlTemp2.replace(m_a.group(), "");

        }
        // With an image or link, a title of at least 10 characters, after newlines and spaces are
        // removed, is enough for font_write; otherwise the buttons use hintcircle.
        if (result) {
            //有图片或链接时只校验标题长度
            if (title_circle.getText().toString().replaceAll("\n", "").replaceAll(" ", "").toString().length() >= 10) {
                // Each color change is posted to its view, so it runs on the UI thread after the
                // current message.
                step.post(new Runnable() {
                    @Override
                    public void run() {
                        step.setTextColor(mContext.getResources().getColor(R.color.font_write));
                    }
                });
                yulan.post(new Runnable() {
                    @Override
                    public void run() {
                        yulan.setTextColor(mContext.getResources().getColor(R.color.font_write));
                    }
                });
                tv_publish.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_publish.setTextColor(mContext.getResources().getColor(R.color.font_write));
                    }
                });
            } else {
                step.post(new Runnable() {
                    @Override
                    public void run() {
                        step.setTextColor(mContext.getResources().getColor(R.color.hintcircle));
                    }
                });
                yulan.post(new Runnable() {
                    @Override
                    public void run() {
                        yulan.setTextColor(mContext.getResources().getColor(R.color.hintcircle));
                    }
                });
                tv_publish.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_publish.setTextColor(mContext.getResources().getColor(R.color.hintcircle));
                    }
                });
            }
        } else {
            //文字类的
            if (title_circle.getText().toString().replaceAll("\n", "").replaceAll(" ", "").toString().length() >= 10
                    && htmlTemp2.replaceAll(" ", "").toString().length() >= 10 && htmlTemp2.replaceAll(" ", "").toString().length() < 10000) {
                // Reached for text-only content with a title of at least 10 characters and content
                // of 10 to 9999 characters without spaces. A title of 12 with content of 9 stays
                // hintcircle.
                step.post(new Runnable() {
                    @Override
                    public void run() {
                        step.setTextColor(mContext.getResources().getColor(R.color.font_write));
                    }
                });
                yulan.post(new Runnable() {
                    @Override
                    public void run() {
                        yulan.setTextColor(mContext.getResources().getColor(R.color.font_write));
                    }
                });
                tv_publish.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_publish.setTextColor(mContext.getResources().getColor(R.color.font_write));
                    }
                });

            } else {
                step.post(new Runnable() {
                    @Override
                    public void run() {
                        step.setTextColor(mContext.getResources().getColor(R.color.hintcircle));
                    }
                });
                yulan.post(new Runnable() {
                    @Override
                    public void run() {
                        yulan.setTextColor(mContext.getResources().getColor(R.color.hintcircle));
                    }
                });
                tv_publish.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_publish.setTextColor(mContext.getResources().getColor(R.color.hintcircle));
                    }
                });

            }
        }
    }


    /**
     * 监听返回键： 关闭投票选项或询问用户是否退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press of a repeat is handled. True is returned for the back key;
        // every other key reaches the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (pushoption.getVisibility() == View.VISIBLE) {
                pushoption.setVisibility(View.GONE);
                include_btn_left.setImageResource(R.drawable.back);
            } else {
                dialog();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 增加投票选项
     */
    public void getViewData() {
        // index is raised before use, so with its initial 1 the first added option is labelled 2.
        // When index reaches 50 the add button hides, which happens on the 49th tap.
        index++;
        if (index >= 50) {
            addoption.setVisibility(View.GONE);
        }
        // The row is inflated without a parent, so layout params are given to addView. The 1-pixel
        // View added after it is a divider, which the option checks skip because it is not an
        // EditText.
        EditText et_content = (EditText) LayoutInflater.from(mContext).inflate(R.layout.layout_option, null);
        et_content.setHint(" 选项" + index);

        View view = new View(mContext);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(mParams);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.linecolor));
        //添加到容器中
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        linetoupiao.addView(et_content, params);
        linetoupiao.addView(view);
    }

    /**
     * Number shown in the latest option hint; it starts at 1 and only grows.
     */
    public int index = 1;

    /**
     * 退出确认弹窗
     */
    public void dialog() {
        // With an empty title and no editor HTML the screen closes at once. Otherwise a
        // confirmation popup opens, and a popup that is already showing blocks a second one.
        if (TextUtils.isEmpty(title_circle.getText().toString()) && TextUtils.isEmpty(mStrHtml)) {
            finish();
            return;
        }
        if (mPopwindow != null && mPopwindow.isShow()) {
            return;
        }
        mPopwindow = new CenterPopWindow(this, "退出后文本将不被保存，确定退出？");
        new XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(false)
                .asCustom(mPopwindow)
                .show();
        // The listener is attached after show. Only okClick finishes the screen; cancel leaves the
        // draft as it is.
        mPopwindow.setmDialogListener(new DialogListener() {
            @Override
            public void okClick() {
                finish();
            }

            @Override
            public void cancleClick() {
            }
        });
    }

    /**
     * 上传图片
     */
    public void getImageData(String imgUrl, Bitmap bm) {
        // Sends the local file at imgUrl as the "file" field to the upload endpoint. bm is used
        // only for its size once the upload succeeds.
        HttpParams params = new HttpParams();
        File file = new File(imgUrl);
        params.put("file", file);
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.uploadForComment, String.class, params)
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                try {
                    // On code "200" the editor inserts the local path with a new time-based id and
                    // the bitmap size. An ImageDataBean stores that id with the server's b_img and
                    // s_img, and submit later finds the image's b_img by this id. Other codes
                    // toast the server message.
                    if (new JSONObject(s).optString("code").equals("200")) {
                        long time = SystemClock.currentThreadTimeMillis();
                        sourceview_content.insertImage(imgUrl, time, bm.getWidth(), bm.getHeight());
                        ImageDataBean imageDatas = new ImageDataBean();
                        imageDatas.setId(time);
                        imageDatas.setB_img(new JSONObject(s).optJSONObject("data").optString("b_img"));
                        imageDatas.setS_img(new JSONObject(s).optJSONObject("data").optString("s_img"));
                        mImageList.add(imageDatas);
                        // The scroll target is the image height scaled to screen width plus the
                        // editor's height and scroll. For an 800x600 bitmap, a 1080 screen, height
                        // 1200 and scrollY 300: 600*1080/800 = 810, total 2310. A width of 0 would
                        // throw ArithmeticException.
                        int viewHeight = bm.getHeight() * CommonUtil.getScreenWidth(mContext) / bm.getWidth() + (sourceview_content.getHeight() + sourceview_content.getScrollY());
                        sourceview_content.post(new Runnable() {
                            public void run() {
                                sourceview_content.scrollTo(0, viewHeight);
                            }
                        });
                    } else {
                        Toast.makeText(mContext, new JSONObject(s).optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network errors end here without any message.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

        });

    }

    /***************************接口调用**************************************/

    public void pushArticleData(String htmlTemp) {

        // viewArticle does not check options, so this loop is their only check on the preview
        // path. It uses the same 2 to 15 character rule and the same rejection of exactly one
        // filled option.
        List<String> nums = new ArrayList<>();
        int p = 0;
        for (int i = 0; i < linetoupiao.getChildCount(); i++) {
            if (linetoupiao.getChildAt(i) instanceof EditText) {
                p++;
                if (!TextUtils.isEmpty(((EditText) linetoupiao.getChildAt(i)).getText())) {
                    if (((EditText) linetoupiao.getChildAt(i)).getText().toString().length() < 2 || ((EditText) linetoupiao.getChildAt(i)).getText().toString().length() > 15) {
                        ToastUtil.toastShortMessage("选项" + p + "长度不符合！");
                        return;
                    } else {
                        nums.add(((EditText) linetoupiao.getChildAt(i)).getText().toString());
                    }
                }
            }
        }
        if (nums == null || nums.size() != 1) {

        } else {
            ToastUtil.toastShortMessage("投票选项必须大于等于2！");
            return;
        }

        HttpParams httpParams = new HttpParams();
        // type "2" with the options as a JSON array marks a vote, and "1" a plain post. The title,
        // placeholder content and the link and image lists filled by viewArticle go to the preview
        // endpoint; no address or cid is sent.
        if (nums.size() > 0) {
            httpParams.put("type", "2");
            httpParams.put("options", "" + new Gson().toJson(nums));
        } else {
            httpParams.put("type", "1");
        }
        httpParams.put("title", title_circle.getText().toString().trim());
        httpParams.put("content", htmlTemp);
        httpParams.put("link", new Gson().toJson(mLinkDataListTemp).toString());
        httpParams.put("img_url", new Gson().toJson(imageDataTemp).toString());
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.viewArticle, String.class, httpParams).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                try {
                    // On success the data object is parsed into CircleInfoBean.DataBean and handed
                    // as Serializable to ArticeViewActivity, and this screen stays open for more
                    // editing.
                    if (new JSONObject(s).optString("code").equals("200")) {

                        Intent intent = new Intent(CirclePushActivity.this, ArticeViewActivity.class);
                        intent.putExtra("data", (Serializable) new Gson().fromJson(new JSONObject(s).optString("data"), CircleInfoBean.DataBean.class));
                        startActivity(intent);
                    } else {
                        ToastUtil.toastShortMessage(new JSONObject(s).optString("message"));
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

    public void pushData(String cid ,String bodys,String virtual_user_id) {
        // Final publish: rechecks the title, a non-empty body and the options, then posts to
        // addArticle. It relies on mLinkDataListTemp and imageDataTemp built by the pushTieziData
        // call that began this submit, including across the admin screens.
        String viewTitle = "";

        if (TextUtils.isEmpty(title_circle.getText().toString().replace("\n", "").replaceAll(" ", ""))) {
            viewTitle = "标题不能为空";
        } else if (title_circle.getText().toString().replace("\n", "").replaceAll(" ", "").toString().length() < 10 ||
                title_circle.getText().toString().replace("\n", "").replaceAll(" ", "").toString().length() > 50) {
            viewTitle = "标题长度不符合！";
        } else if (TextUtils.isEmpty(bodys)) {
            viewTitle = "内容不能为空";
        } else {
            List<String> nums = new ArrayList<>();
            int p = 1;
            for (int i = 0; i < linetoupiao.getChildCount(); i++) {
                if (linetoupiao.getChildAt(i) instanceof EditText) {
                    p++;
                    if (!TextUtils.isEmpty(((EditText) linetoupiao.getChildAt(i)).getText())) {
                        if (((EditText) linetoupiao.getChildAt(i)).getText().toString().length() < 2 || ((EditText) linetoupiao.getChildAt(i)).getText().toString().length() > 15) {
                            viewTitle = "选项" + p + "长度不符合！";
                            ToastUtil.toastShortMessage(viewTitle);
                            return;
                        } else {
                            nums.add(((EditText) linetoupiao.getChildAt(i)).getText().toString());
                        }
                    }
                }
            }

            if (nums == null || nums.size() != 1) {
                HttpParams httpParams = new HttpParams();
                if (nums.size() > 0) {
                    httpParams.put("type", "2");
                    httpParams.put("options", "" + new Gson().toJson(nums));
                } else {
                    httpParams.put("type", "1");
                }
                httpParams.put("title", title_circle.getText().toString().trim());
                httpParams.put("address", address);
                httpParams.put("content", bodys);
                httpParams.put("link", new Gson().toJson(mLinkDataListTemp).toString());
                httpParams.put("img_url", new Gson().toJson(imageDataTemp).toString());
                // Admins also send virtual_user_id and cid from the CorpCupActivity result; on the
                // direct path both are empty strings.
                if (SPUtils.get(mContext, ConfigUtils.admin, "0").equals("1")) {
                    httpParams.put("virtual_user_id", virtual_user_id);
                    httpParams.put("cid", cid);
                }
                HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.addArticle, String.class, httpParams).subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {

                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            // On success a "Refreshcircle" String event goes to the
                            // activity-scoped bus and the screen finishes. The server message is
                            // toasted whether or not the code is 200, and onError shows a generic
                            // failure toast.
                            if (new JSONObject(s).optString("code").equals("200")) {
                                EventBusActivityScope.getDefault(CirclePushActivity.this).post("Refreshcircle");
                                finish();
                            }
                            ToastUtil.toastShortMessage(new JSONObject(s).optString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toastShortMessage("发布失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                return;
            } else {
                viewTitle = "投票选项必须大于等于2！";
            }
        }
        ToastUtil.toastShortMessage(viewTitle);
    }
        /**
         * Stays empty until the first location callback with a province. pushData sends it as-is,
         * empty or not.
         */
        private String address = "";
    /**
     * Created and started in initLocationOption and stopped in onDestroy.
     */
    private LocationClient locationClient;
    /**
     * Builds a client on the application context, registers MyLocationListener, asks for
     * high-accuracy bd09ll fixes with address details repeated every 3000 ms, and then starts it.
     * Only the address result reaches the post.
     */
    private void initLocationOption() {
    //定位服务的客户端
    locationClient = new LocationClient(getApplicationContext());
    //声明LocationClientOption对象
    LocationClientOption locationOption = new LocationClientOption();
    //注册监听函数
    locationClient.registerLocationListener(new MyLocationListener());
    locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
    //设置定位模式为高精度

    locationOption.setCoorType("bd09ll");
    //设置返回经纬度坐标类型为百度经纬度坐标
    locationOption.setScanSpan(3000);
    //设置发起定位请求的间隔，单位ms

    locationOption.setIsNeedAddress(true);
    //设置需要地址信息

    locationOption.setIsNeedLocationDescribe(true);
    //设置需要地址描述

    locationOption.setNeedDeviceDirect(false);
    //设置不需要设备方向结果

    locationOption.setLocationNotify(true);
    //设置当GPS有效时按照1S/1次频率输出GPS结果

    locationOption.setIgnoreKillProcess(true);
    //设置stop时不杀死定位进程

    locationOption.setIsNeedLocationDescribe(true);
    //设置需要地址描述

    locationOption.setIsNeedLocationPoiList(true);
    //设置需要POI列表

    locationOption.SetIgnoreCacheException(false);
    //设置收集CRASH信息

    locationOption.setOpenGps(true);
    //设置开启Gps定位

    locationOption.setIsNeedAltitude(false);
    //设置定位时不需要海拔信息

    locationOption.setOpenAutoNotifyMode();
    //设置打开自动回调位置模式
    locationOption.setOpenAutoNotifyMode(3000, 1, LocationClientOption.LOC_SENSITIVITY_HIGHT);
    //按设置的间隔、回调模式和灵敏度进行主动回调
    //第一个参数为毫秒，第二个参数为回调模式，第三个参数为灵敏度

    locationClient.setLocOption(locationOption);
    //将配置好的LocationClientOption对象传递给LocationClient对象使用

    locationClient.start();
    //发起定位请求
}
    /**
     * Subscribes to String events on the main thread; the body is empty, so receiving one changes
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {

    }

}
