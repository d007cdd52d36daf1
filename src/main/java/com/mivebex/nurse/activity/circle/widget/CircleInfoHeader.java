/*
 * Builds the header of a forum post screen. From an activity and an article id it inflates its
 * layout, configures a WebView and starts loading the post from the server during construction.
 * getHeaderData fills the title, author, support/oppose counts, attachment list and poll from the
 * returned CircleInfoBean, which is kept in mCircleInfoBean and read and changed by every click
 * handler. The post body becomes an HTML page through page() and is shown in the WebView, whose
 * scripts call back into PrictData to open the image viewer or an external link. Support, oppose
 * and voting change the local bean and views first and then send the change to the server;
 * attachment taps first ask the server whether the user may open the file.
 */
package com.mivebex.nurse.activity.circle.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.UserCommentInfoActivity;
import com.mivebex.nurse.activity.circle.TbsFileViewActivity;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.activity.circle.bean.CircleInfoBean;
import com.mivebex.nurse.activity.circle.iml.CircleListener;
import com.mivebex.nurse.bean.ActivityBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.ShareBoxPopWindow;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ImageLoaderUtils;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.glideUtil.progress.GlideApp;
import com.mivebex.nurse.utils.interfaceIml.UMShareListenerIml;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;
import com.mivebex.nurse.widget.CircleImageView;
import com.mivebex.nurse.widget.NestedListView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 描述：帖子头部
 */
public class CircleInfoHeader extends RelativeLayout {


    /**
     * Page template whose %s receives the escaped post body. aOnClick finds which anchor was
     * tapped and passes its custom url attribute to the bridge's getCoument. prictaction passes
     * the tapped image's index among all img tags to getPrictData. The bridge name javaScxript has
     * to match the name given to addJavascriptInterface in initView, or these calls reach nothing.
     */
    private static final String WEBVIEW_CONTENT = "<html><head></head><script type='text/javascript'> function aOnClick( obj ){var aon = document.getElementsByTagName('a'); var alen = aon.length; for(var i=0;i<alen;i++){if(obj==aon[i]){javaScxript.getCoument(obj.getAttribute('url'));}}};  function prictaction( obj ){ var image = document.getElementsByTagName('img'); var imglen = image.length; for(var i=0;i<imglen;i++){if(obj==image[i]){javaScxript.getPrictData(i);}}};   </script><body style=\"text-align:justify;margin:0;letter-spacing:1.2;\">%s</body></html>";

    private TextView title;
    private CircleImageView imgheader;
    private ListView fjlistview;
    private TextView username;
    private TextView timedata, wrongtxt;
    private EditText titleContent;
    private TextView tv_support, tv_oppose;
    private WebView webview;
    /**
     * Holds the text that getImageData scans and lastPositionData decorates with image and click
     * spans before it is shown in titleContent.
     */
    private SpannableStringBuilder spanBuilder;
    private TextView tv_reply;
    //投票需要数据
    private NestedListView listOption;
    /**
     * Adapter over the poll options. It is rebuilt on each header load and refreshed after a
     * selection or a vote.
     */
    private CommAdapter<CircleInfoBean.DataBean.OptionsBeanX.OptionsBean> mCommAdapter;
    private LinearLayout toupiaolayout;
    private TextView canyuren;
    private TextView okTv;
    /**
     * Ten colour resources for the poll result bars, picked by option position; options past the
     * tenth get a random entry from this palette.
     */
    private int[] voteColors = new int[]{R.color.color_vote_item_0, R.color.color_vote_item_1, R.color.color_vote_item_2,
            R.color.color_vote_item_3, R.color.color_vote_item_4, R.color.color_vote_item_5, R.color.color_vote_item_6,
            R.color.color_vote_item_7, R.color.color_vote_item_8, R.color.color_vote_item_9};

    /**
     * Server response for this post; null until getHeaderData's onNext runs. Every handler reads
     * and changes this same object, so the counts on screen are kept here rather than in the
     * views.
     */
    private CircleInfoBean mCircleInfoBean;
    /**
     * Share title, content and URL copied from the post on each successful load, for callers that
     * offer sharing of the post.
     */
    public ActivityBean.DataBean.ShareInfoBean shareInfoBean = new ActivityBean.DataBean.ShareInfoBean();
    private Activity mContext;
    private View view;
    /**
     * Article id from the caller, sent as article_id in every request made here.
     */
    private String obj_id;
    /**
     * Receives the post's collection status after loading. It is called without a null check, so
     * it has to be set before the header response arrives.
     */
    private CircleListener mCircleListener;

    public CircleListener getmCircleListener() {
        return mCircleListener;
    }

    public void setmCircleListener(CircleListener mCircleListener) {
        this.mCircleListener = mCircleListener;
    }

    /**
     * Inflating with this view as root attaches the layout before initView looks up the children.
     * initView also starts the header request, so the network call begins inside the constructor.
     */
    public CircleInfoHeader(Activity context, String obj_id) {
        super(context);
        this.mContext = context;
        this.obj_id = obj_id;
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_circle_info_header, this);
        initView();
    }

    //动态加载图标
    private Drawable drawable;

    /**
     * Binds the views, configures the WebView, wires the click handlers and calls getHeaderData
     * last. Handlers that need the loaded post either check mCircleInfoBean for null or run inside
     * a try/catch, because they can be tapped before the response arrives.
     */
    public void initView() {
        //link
        drawable = mContext.getResources().getDrawable(R.drawable.lianjietu);

        title = (TextView) view.findViewById(R.id.title);
        imgheader = (CircleImageView) view.findViewById(R.id.imgheader);
        fjlistview = (ListView) view.findViewById(R.id.fjlistview);
        username = (TextView) view.findViewById(R.id.username);
        timedata = (TextView) view.findViewById(R.id.timedata);
        // titleContent is the view that receives the image-span text built in lastPositionData.
        titleContent = (EditText) view.findViewById(R.id.titleContent);//content
        webview = (WebView) view.findViewById(R.id.webview);
        wrongtxt = (TextView) view.findViewById(R.id.wrongtxt);
        tv_support = (TextView) view.findViewById(R.id.tv_support);
        tv_oppose = (TextView) view.findViewById(R.id.tv_oppose);
        tv_reply = (TextView) view.findViewById(R.id.tv_reply);

        listOption = (NestedListView) view.findViewById(R.id.listOption);
        toupiaolayout = (LinearLayout) view.findViewById(R.id.toupiaolayout);
        canyuren = (TextView) view.findViewById(R.id.canyuren);
        okTv = (TextView) view.findViewById(R.id.okTv);

        WebSettings s = webview.getSettings();
        // JavaScript is needed because taps on images and links in the page run the template's
        // functions, which call the bridge.
        s.setJavaScriptEnabled(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        // Pages loaded from file URLs may not reach other origins or other files, while plain file
        // access stays on.
        s.setAllowUniversalAccessFromFileURLs(false);
        s.setAllowFileAccess(true);
        s.setAllowFileAccessFromFileURLs(false);
        s.setDefaultTextEncodingName("utf-8");
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.getSettings().setDefaultFontSize(17);
        // The client runs imgReset after every page load.
        webview.setWebViewClient(new MyWebViewClient());
        // Exposes PrictData's @JavascriptInterface methods to page scripts under the name used in
        // WEBVIEW_CONTENT.
        webview.addJavascriptInterface(new PrictData(mContext), "javaScxript");

        //头像点击
        imgheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCircleInfoBean == null) {
                    return;
                }
                // The avatar and the title both open the author's profile. author_id is turned
                // into a string by concatenation before it is put as user_id.
                Intent intent = new Intent(mContext, UserCommentInfoActivity.class);
                intent.putExtra("user_id", "" + mCircleInfoBean.getData().getAuthor_id());
                mContext.startActivity(intent);
            }
        });
        //标题点击
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCircleInfoBean == null) {
                    return;
                }
                Intent intent = new Intent(mContext, UserCommentInfoActivity.class);
                intent.putExtra("user_id", "" + mCircleInfoBean.getData().getAuthor_id());
                mContext.startActivity(intent);
            }
        });

        //投票
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Submits the single chosen option. The option marked isTrue has its id stored
                    // as vote_option and its count raised by one, with an empty count read as
                    // zero, so "4" becomes "5". Any failure, such as a post that has not loaded,
                    // ends in the catch below.
                    for (int i = 0; i < mCircleInfoBean.getData().getOptions().getOptions().size(); i++) {
                        if (mCircleInfoBean.getData().getOptions().getOptions().get(i).isTrue()) {
                            String vote_nums = mCircleInfoBean.getData().getOptions().getOptions().get(i).getVote_nums();
                            mCircleInfoBean.getData().getOptions().setVote_option("" + mCircleInfoBean.getData().getOptions().getOptions().get(i).getId());
                            if (TextUtils.isEmpty(vote_nums)) {
                                vote_nums = "0";
                            }
                            mCircleInfoBean.getData().getOptions().getOptions().get(i).setVote_nums((Integer.parseInt(vote_nums) + 1) + "");
                        }
                    }

                    String user_count = mCircleInfoBean.getData().getOptions().getUser_count();
                    // The participant total grows by one for the single vote cast here.
                    mCircleInfoBean.getData().getOptions().setUser_count((Integer.parseInt(user_count) + 1) + "");
                    // is_vote has to become "1" before notifyDataSetChanged, because convert reads
                    // it to switch each row from the selection icon to the result bar and
                    // percentage.
                    mCircleInfoBean.getData().getOptions().setIs_vote("1");
                    canyuren.setText(mCircleInfoBean.getData().getOptions().getUser_count() + "人参与了投票");
                    okTv.setVisibility(View.GONE);
                    mCommAdapter.notifyDataSetChanged();
                    // The request goes out after the local state has already changed, and the
                    // display does not wait for it.
                    getTopicData();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });


        //点赞
        tv_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Support and oppose exclude each other, so while the post is opposed a
                    // support tap does nothing. Otherwise the tap toggles is_support, adjusts
                    // support_count locally, updates the label and sends type 1 through
                    // mOpporSuport with flag 2 to undo or 1 to do.
                    if (mCircleInfoBean.getData().getIs_opposition().equals("1")) {
                        return;
                    }

                    if (mCircleInfoBean.getData().getIs_support().equals("1")) {
                        //取消点赞
                        mCircleInfoBean.getData().setIs_support("0");
                        String support_count = mCircleInfoBean.getData().getSupport_count();
                        if (TextUtils.isEmpty(support_count)) {
                            support_count = "0";
                        }
                        // The count never goes below zero: "0" is written back unchanged and "3"
                        // becomes "2".
                        if (Integer.parseInt(support_count) > 0) {
                            mCircleInfoBean.getData().setSupport_count((Integer.parseInt(support_count) - 1) + "");
                        } else {
                            mCircleInfoBean.getData().setSupport_count(support_count);

                        }

                        tv_support.setText("赞同(" + mCircleInfoBean.getData().getSupport_count() + ")");

                        mOpporSuport(1, 2);

                    } else {
                        //点赞
                        mCircleInfoBean.getData().setIs_support("1");
                        String support_count = mCircleInfoBean.getData().getSupport_count();
                        if (TextUtils.isEmpty(support_count)) {
                            support_count = "0";
                        }

                        mCircleInfoBean.getData().setSupport_count((Integer.parseInt(support_count) + 1) + "");

                        //动画效果
                        CommonUtil.Toast_pop(view, 0);
                        tv_support.setText("已赞同(" + mCircleInfoBean.getData().getSupport_count() + ")");

                        mOpporSuport(1, 1);

                    }

                    // Recolours both labels from the new counts; a count that is not a number
                    // throws and is caught below.
                    getColorTv(Integer.parseInt(mCircleInfoBean.getData().getSupport_count()), Integer.parseInt(mCircleInfoBean.getData().getOpposition_count()));
                }catch (Exception e){
                    e.printStackTrace();
                }




            }
        });
        //反对
        tv_oppose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    //点赞过的不能反对
                    if (mCircleInfoBean.getData().getIs_support().equals("1")) {
                        return;
                    }

                    // Mirror of the support handler with the roles swapped: the tap toggles
                    // is_opposition, adjusts opposition_count, updates the label and sends type 2.
                    if (mCircleInfoBean.getData().getIs_opposition().equals("1")) {
                        //取消反对
                        mCircleInfoBean.getData().setIs_opposition("0");
                        String opposition_count = mCircleInfoBean.getData().getOpposition_count();
                        if (TextUtils.isEmpty(opposition_count)) {
                            opposition_count = "0";
                        }
                        // The same floor at zero as for support: "1" becomes "0" and "0" stays
                        // "0".
                        if (Integer.parseInt(opposition_count) > 0) {
                            mCircleInfoBean.getData().setOpposition_count((Integer.parseInt(opposition_count) - 1) + "");
                        } else {
                            mCircleInfoBean.getData().setOpposition_count(opposition_count);
                        }

                        tv_oppose.setText("反对(" + mCircleInfoBean.getData().getOpposition_count() + ")");

                        mOpporSuport(2, 2);

                    } else {
                        //反对
                        mCircleInfoBean.getData().setIs_opposition("1");

                        String opposition_count = mCircleInfoBean.getData().getOpposition_count();
                        if (TextUtils.isEmpty(opposition_count)) {
                            opposition_count = "0";
                        }

                        mCircleInfoBean.getData().setOpposition_count((Integer.parseInt(opposition_count) + 1) + "");

                        //动画效果
                        CommonUtil.Toast_pop(view, 1);
                        tv_oppose.setText("已反对(" + mCircleInfoBean.getData().getOpposition_count() + ")");

                        mOpporSuport(2, 1);

                    }

                    // Same recolouring as after a support tap, using the updated opposition count.
                    getColorTv(Integer.parseInt(mCircleInfoBean.getData().getSupport_count()), Integer.parseInt(mCircleInfoBean.getData().getOpposition_count()));
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        });

        // Runs last so every view and handler is in place before the response can fill them.
        getHeaderData();

    }

    /*
    *特殊图片改变
    *
    * */
    private void imgReset() {
        // Runs script in the current page that sets each img with id showimg to full width and
        // automatic height, which keeps its aspect ratio. page() gives every inserted post image
        // that id, so only those images are resized. It has to run after the page has loaded,
        // since it looks up elements in the page.
        webview.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName('img'); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "var img = objs[i];   "
                + "if(img.id=='showimg'){ img.style.width = '100%';img.style.height='auto';}"
                + "}" + "})()");
    }

    /*
     *   提交投票
     * */
    public void getTopicData() {
        // Collects the ids of the options marked isTrue. With the single-choice click handler
        // below this is normally one id.
        List<String> mList = new ArrayList<String>();
        for (int i = 0; i < mCircleInfoBean.getData().getOptions().getOptions().size(); i++) {
            if (mCircleInfoBean.getData().getOptions().getOptions().get(i).isTrue()) {
                mList.add(mCircleInfoBean.getData().getOptions().getOptions().get(i).getId());
            }
        }

        HttpParams params = new HttpParams();
        params.put("article_id", obj_id);
        // List.toString gives "[a, b]". Cutting the first and last characters leaves "a, b", so
        // several ids go out comma-separated and one id goes out bare, for example [12] becomes
        // "12". An empty list gives an empty string.
        params.put("option_id", mList.toString().substring(1,
                mList.toString().length() - 1)
                + "");
        // The request runs on the io scheduler and its callbacks come back on the main thread.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.voteApi, String.class,
                params).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String mSioneStringBean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /*
    *
    * 赞同反对接口
    * */
    public void mOpporSuport(int type, int flag) {
        // Sends one support or oppose change for this article after the caller has already updated
        // the screen. The reply's JSON "message" field is shown as a toast, and a reply that is
        // not JSON is only logged.
        HttpParams params = new HttpParams();
        params.put("article_id", obj_id + "");
        params.put("type", type + "");//1赞同；2反对
        params.put("flag", flag + "");//1操作；2取消操作
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.interAction, String.class,
                params).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {

            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jo = new JSONObject(s);
                            ToastUtil.toastShortMessage(jo.optString("message"));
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

    /*
    *
    * 帖子头部数据加载
    *
    * */
    public void getHeaderData() {
        // Loads the post for obj_id. On code "200" it fills every part of the header; any other
        // code shows the server's message instead. The bean is stored before the code check, so
        // handlers see it even when the code is not 200.
        HttpParams params = new HttpParams();
        params.put("article_id", obj_id);

        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.getArticleInfo, CircleInfoBean.class,
                params).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CircleInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CircleInfoBean circleInfoBean) {
                        mCircleInfoBean = circleInfoBean;
                        if (mCircleInfoBean.getCode().equals("200")) {

                            //分享内容
                            shareInfoBean.setShare_content(mCircleInfoBean.getData().getContent());
                            shareInfoBean.setShare_title(mCircleInfoBean.getData().getTitle());
                            shareInfoBean.setShare_url(mCircleInfoBean.getData().getShare_url());
                            //收藏
                            mCircleListener.mCollectStatus(mCircleInfoBean.getData().getIs_collection());
                            //标题
                            title.setText(mCircleInfoBean.getData().getTitle());
                            //头像
                            if (mContext != null && imgheader != null) {
                                // Any exception from starting the avatar load is swallowed, so the
                                // rest of the header is still filled.
                                try {
                                    Glide.with((Activity) mContext).load(mCircleInfoBean.getData().getAvatar())
                                            .centerCrop()
                                            .into(imgheader);
                                } catch (Exception e) {

                                }
                            }

                            //昵称
                            username.setText(mCircleInfoBean.getData().getNickname());

                            //设置颜色
                            username.setTextColor(Color.parseColor(mCircleInfoBean.getData().getUser_identity_color()));

                            //学校，回帖时间
                            timedata.setText(mCircleInfoBean.getData().getSchool_name() + " " + mCircleInfoBean.getData().getCtime());
                            //赞同反对框
                            tv_support.setText((mCircleInfoBean.getData().getIs_support().equals("1") ? "已赞同(" : "赞同(") + mCircleInfoBean.getData().getSupport_count() + ")");
                            // The support and oppose labels show an "already" prefix when the
                            // current user has taken that side, followed by the count in
                            // parentheses.
                            tv_oppose.setText((mCircleInfoBean.getData().getIs_opposition().equals("1") ? "已反对(" : "反对(") + mCircleInfoBean.getData().getOpposition_count() + ")");
                            tv_reply.setTextColor(mContext.getResources().getColor(R.color.font_back));
                            tv_reply.setBackgroundResource(R.drawable.gray_round_bg);
                            // The reply button shows the comment count followed by a space and the
                            // word for comments.
                            tv_reply.setText(mCircleInfoBean.getData().getComment_count() + " " + "评论");

                            //设置颜色
                            getColorTv(Integer.parseInt(mCircleInfoBean.getData().getSupport_count()), Integer.parseInt(mCircleInfoBean.getData().getOpposition_count()));

                            //特殊需求处理image,link
                            if (mCircleInfoBean.getData().getContent() != null) {
                                // page() builds the whole HTML from the body, images and links.
                                // Loading it as data with utf-8 keeps non-ASCII text intact.
                                webview.loadDataWithBaseURL(null, page(mCircleInfoBean.getData()), "text/html", "utf-8", null);

                            }


                            //附件
                            if (mCircleInfoBean.getData().getIs_enclosure().equals("1")) {
                                fjlistview.setVisibility(View.VISIBLE);
                                // Attachments show only when is_enclosure is "1". Each row shows
                                // the icon, with the launcher icon as placeholder, and a label of
                                // title, dot, type and size in full-width parentheses, so notes,
                                // pdf and 2M give notes.pdf（2M）.
                                CommAdapter<CircleInfoBean.DataBean.Enclosure> commAdapter = new CommAdapter<CircleInfoBean.DataBean.Enclosure>(mCircleInfoBean.getData().getEnclosure(), mContext, R.layout.layout_fujian_item) {
                                    @Override
                                    protected void convert(ViewHolder holder, CircleInfoBean.DataBean.Enclosure enclosure, final int position) {
                                        ImageView img = (ImageView) holder.getView(R.id.img);
                                        TextView name = (TextView) holder.getView(R.id.name);

                                        GlideApp.with((Activity) mContext).load(enclosure.getIcon())
                                                .apply(new RequestOptions().placeholder(R.drawable.ic_launcher))
                                                .into(img);

                                        name.setText(enclosure.getTitle() + "." + enclosure.getType_name() + "（" + enclosure.getSize() + "）");
                                    }
                                };

                                fjlistview.setAdapter(commAdapter);

                                fjlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                        // Opening an attachment first needs storage permission.
                                        // Without it the permission is requested, a toast explains
                                        // why and the tap ends here, so the user has to tap again
                                        // once it is granted. With it, getShareData asks the
                                        // server whether this user may open the file at row i.
                                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            //发起权限申请
                                            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission
                                                    .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

                                            ToastUtil.toastShortMessage("请允许打开医考帮存储权限，否则会影响查看！");
                                            return;
                                        } else {
                                            getShareData(i);
                                        }


                                    }
                                });

                            } else {
                                fjlistview.setVisibility(View.GONE);
                            }

                            //投票
                            if (mCircleInfoBean.getData().getOptions() != null) {
                                // The poll block appears only when the post has at least one
                                // option. When getOptions() itself is null, the layout's
                                // visibility is left as it is.
                                if (mCircleInfoBean.getData().getOptions().getOptions() != null && mCircleInfoBean.getData().getOptions().getOptions().size() > 0) {
                                    toupiaolayout.setVisibility(View.VISIBLE);
                                    //人参与投票
                                    canyuren.setText(mCircleInfoBean.getData().getOptions().getUser_count() + "人参与了投票");
                                    // Each option row has two modes driven by is_vote. Before
                                    // voting it shows a selection icon that follows isTrue. After
                                    // voting it shows a tick on the option matching vote_option,
                                    // plus a coloured bar and a percentage.
                                    mCommAdapter = new CommAdapter<CircleInfoBean.DataBean.OptionsBeanX.OptionsBean>(mCircleInfoBean.getData().getOptions().getOptions(),
                                            mContext, R.layout.activity_weitoupiaoitem) {
                                        @Override
                                        protected void convert(ViewHolder holder, CircleInfoBean.DataBean.OptionsBeanX.OptionsBean optionsBean, int i) {
                                            TextView tv_background = (TextView) holder.getView(R.id.tv_background);
                                            TextView toupiaocontent = (TextView) holder.getView(R.id.toupiaocontent);
                                            ImageView xuanze = (ImageView) holder.getView(R.id.xuanze);
                                            LinearLayout lineduihao = (LinearLayout) holder.getView(R.id.lineduihao);
                                            TextView baifenbi = (TextView) holder.getView(R.id.baifenbi);
                                            TextView select = (TextView) holder.getView(R.id.duigou);

                                            toupiaocontent.setText(optionsBean.getOption());

                                            if (mCircleInfoBean.getData().getOptions().getIs_vote().equals("0")) {
                                                lineduihao.setVisibility(View.GONE);
                                                xuanze.setVisibility(View.VISIBLE);

                                                xuanze.setImageResource(optionsBean.isTrue() ? R.drawable.toupiaoyixuan : R.drawable.toupiaoweixuan);
                                            } else {
                                                if (optionsBean.getId().equals(mCircleInfoBean.getData().getOptions().getVote_option())) {
                                                    select.setVisibility(View.VISIBLE);
                                                } else {
                                                    select.setVisibility(View.GONE);
                                                }
                                                lineduihao.setVisibility(View.VISIBLE);
                                                xuanze.setVisibility(View.GONE);
                                                //投票页面
                                                int vote_nums = Integer.parseInt(optionsBean.getVote_nums());
                                                int user_count = Integer.parseInt(mCircleInfoBean.getData().getOptions().getUser_count());
                                                // Share of participants who chose this option,
                                                // dividing by 1 instead of 0 when nobody has voted.
                                                // For example 3 votes out of 8 participants give
                                                // 37.5.
                                                float tuoPiao = user_count == 0 ? vote_nums * 100.0f / 1 : vote_nums * 100.0f / user_count;
                                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_background.getLayoutParams();
                                                // The bar spans that share of the screen width, so
                                                // 37.5 on a 1080-pixel-wide screen gives 405 pixels.
                                                params.width = (int) (tuoPiao * getResources().getDisplayMetrics().widthPixels / 100);
                                                tv_background.setLayoutParams(params);


                                                try {
                                                    // Rows 0 to 9 use their own colour, and later rows
                                                    // take a random palette colour on each bind. If
                                                    // setting the colour throws, the first colour is
                                                    // used.
                                                    tv_background.setBackgroundResource(i > voteColors.length - 1 ? voteColors[new Random().nextInt(voteColors.length)] : voteColors[i]);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    tv_background.setBackgroundResource(voteColors[0]);
                                                }
                                                DecimalFormat decimalFormat = new DecimalFormat("#0.0");

                                                // The percentage is formatted with one decimal and
                                                // trailing zeros are removed, so 37.5 stays "37.5"
                                                // and 50.0 becomes "50".
                                                baifenbi.setText(replacevalue(decimalFormat.format(tuoPiao)) + "%");

                                            }

                                        }
                                    };

                                    listOption.setAdapter(mCommAdapter);
                                    listOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            //未投票改变item值
                                            if (mCircleInfoBean.getData().getOptions().getIs_vote().equals("0")) {
                                                // Single choice: every option is cleared before the
                                                // tapped one is marked, and the confirm button
                                                // appears. After voting, taps change nothing.
                                                okTv.setVisibility(View.VISIBLE);
                                                for (int j = 0; j < mCircleInfoBean.getData().getOptions().getOptions().size(); j++) {
                                                    mCircleInfoBean.getData().getOptions().getOptions().get(j).setTrue(false);
                                                }
                                                mCircleInfoBean.getData().getOptions().getOptions().get(i).setTrue(true);
                                                mCommAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                } else {
                                    toupiaolayout.setVisibility(View.GONE);

                                }

                            }


                        } else {
                            // A non-200 code shows the message the server sent and leaves the
                            // header empty.
                            ToastUtil.toastShortMessage(mCircleInfoBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the error text, and completion hides it again.
                        wrongtxt.setVisibility(VISIBLE);

                    }

                    @Override
                    public void onComplete() {
                        wrongtxt.setVisibility(GONE);
                    }
                });


    }

    /*
    *
    * 特殊处理数据
    * */
    public void getImageData(CircleInfoBean mCircleInfoBean) {

        // Walks the bracketed segments of spanBuilder's text, such as [something]. Each segment
        // that contains "http" hands the next img_url entry, the segment's character range and the
        // running index to lastPositionData, while other segments use no URL. Any exception,
        // including running out of URLs, is caught and ends the walk.
        int startnumbers;
        try {
            if (mCircleInfoBean.getData().getImg_url() != null && mCircleInfoBean.getData().getImg_url().size() > 0) {
                Pattern patternImage = Pattern.compile("\\[[^\\]]+\\]");
                Matcher matcherImage = patternImage.matcher(spanBuilder.toString());
                startnumbers = 0;
                while (matcherImage.find()) {
                    //图片
                    if (matcherImage.group().contains("http")) {
                        lastPositionData(mCircleInfoBean.getData().getImg_url().get(startnumbers), matcherImage.start(), matcherImage.end(), startnumbers, mCircleInfoBean);
                        startnumbers++;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
    *
    * 设置颜色
    * */
    public void getColorTv(int support, int opposition) {
        // The side with more votes is highlighted, green for support or red for oppose, and the
        // other side goes light gray. A tie, including 0 to 0, leaves both gray.
        if (support > opposition) {
            tv_support.setTextColor(mContext.getResources().getColor(R.color.green));
            tv_oppose.setTextColor(mContext.getResources().getColor(R.color.gray_light));
        } else if (support < opposition) {
            tv_support.setTextColor(mContext.getResources().getColor(R.color.gray_light));
            tv_oppose.setTextColor(mContext.getResources().getColor(R.color.font_red));
        } else {
            tv_support.setTextColor(mContext.getResources().getColor(R.color.gray_light));
            tv_oppose.setTextColor(mContext.getResources().getColor(R.color.gray_light));
        }
    }

    /*
    *
    * 全角--半角转换
    * */
    public static String ToDBC(String input) {
        // Maps full-width characters to ASCII in place. The ideographic space 12288 becomes the
        // normal space 32, and characters 65281 to 65374 are shifted down by 65248 onto 33 to 126,
        // so full-width A (65313) becomes A (65). Other characters stay unchanged, and a null
        // input throws at toCharArray.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }

            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }


    /**
     * 位置关联
     *
     * @param start 开始位置
     * @param end   结束位置
     */
    public void lastPositionData(String img, final int start, final int end, final int postion, final CircleInfoBean mCircleInfoBean) {
        // Loads img as a bitmap. When it is ready, it places the bitmap over characters start to
        // end of spanBuilder as an image span sized to the content width, together with a click
        // span that opens the viewer at index postion. A null context returns before any load
        // starts.
        if (mContext == null) {
            return;
        }


        Glide.with(mContext)
                .asBitmap()
                .load(img)
                .listener(new RequestListener<Bitmap>() {
                    // Both callbacks return false, so Glide still delivers the result, or its
                    // failure, to the target below.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Width available inside titleContent's padding; the height keeps the
                        // bitmap's aspect ratio. A 1080 screen with 30 padding on each side gives
                        // 1020, and a 600x400 bitmap then becomes 1020x680.
                        int widthPixels = CommonUtil.getScreenWidth(mContext) - titleContent.getPaddingLeft() - titleContent.getPaddingRight();

                        int height = widthPixels * resource.getHeight() / resource.getWidth();


                        //超出范围
                        if (height > 4096) {
                            // Heights above 4096 are clamped to 4090, which changes the aspect
                            // ratio of very tall images.
                            height = 4090;
                        }
                        Drawable bd = new BitmapDrawable(resource);
                        bd.setBounds(0, 0, widthPixels, height);

                        ImageSpan span = new ImageSpan(bd, ImageSpan.ALIGN_BASELINE);

                        // The image is drawn over the placeholder text in place;
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
                        // span.
                        spanBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                        ClickableSpan clickSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // A tap opens the whole image list at this image's index, and an
                                // index past the end of the list is ignored.
                                if (mCircleInfoBean.getData().getImg_url() != null && mCircleInfoBean.getData().getImg_url().size() > 0) {
                                    if (postion >= mCircleInfoBean.getData().getImg_url().size()) {
                                        return;
                                    }
                                    List<String> list = new ArrayList<>();
                                    for (int j = 0; j < mCircleInfoBean.getData().getImg_url().size(); j++) {
                                        list.add(mCircleInfoBean.getData().getImg_url().get(j));
                                    }
                                    new XPopup.Builder(mContext)
                                            .asImageViewer(null, R.drawable.imgplacehodel_image, new ImageLoaderUtils())
                                            .setImageUrls(list)
                                            .setSrcView(null, postion)
                                            .show();
                                }
                            }
                        };
                        // The same range gets the click span. LinkMovementMethod is what routes
                        // taps on a ClickableSpan in a TextView to its onClick.
                        spanBuilder.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        titleContent.setMovementMethod(LinkMovementMethod.getInstance());

                        // Setting the text again after each image keeps the view current as images
                        // arrive in any order, and requestLayout asks for a new measure with the
                        // new heights.
                        titleContent.setText(spanBuilder);
                        titleContent.requestLayout();
                    }
                });


    }

    /** 帖子正文的网页：[image]、[link] 换成帖子的图片和链接（帖子页和发布前的预览都用） */
    public static String page(CircleInfoBean.DataBean post) {
        // The author's text goes in as text: a "<" can open no tag or script of its own.
        String contentStr = post.getContent().replace("<", "&lt;").replace(">", "&gt;");
        //图片
        if (post.getImg_url() != null && post.getImg_url().size() > 0) {
            // Each [image] placeholder, in order, becomes a paragraph holding an img tag with the
            // next img_url entry. The id showimg is what imgReset targets, and prictaction reports
            // the tap. onerror swaps in the bundled placeholder once and then clears itself, so a
            // failing placeholder cannot loop.
            Pattern patternImage = Pattern.compile("\\[image\\]");
            Matcher matcherImage = patternImage.matcher(contentStr);
            int startnumbers = 0;
            // The matcher runs over the string as it was before the loop and only counts
            // placeholders, while replaceFirst edits the current string from its start. The loop
            // stops when either side runs out, so three placeholders and two URLs leave the third
            // as literal text.
            while (matcherImage.find() && startnumbers < post.getImg_url().size()) {
                // htmlEncode turns quotes into entities, so a URL cannot close the single-quoted
                // src attribute. quoteReplacement keeps dollar signs and backslashes in it from
                // being read as group references by replaceFirst.
                contentStr = contentStr.replaceFirst("\\[image\\]", "<p><img id='showimg' onclick='prictaction(this)' src='"
                        + Matcher.quoteReplacement(htmlEncode(post.getImg_url().get(startnumbers)))
                        + "' onerror=\"this.src='file:///android_res/drawable/imgplacehodel_image.png';" +
                        "this.onerror=null\" /></p>");

                startnumbers++;
            }

        }
        //link
        if (post.getLink() != null && post.getLink().size() > 0) {
            // [link] placeholders are replaced the same way with anchors whose href does nothing.
            // The target goes into a custom url attribute that aOnClick passes to getCoument, the
            // title is the visible text, and the inline style draws the link icon to its left.
            Pattern patternLink = Pattern.compile("\\[link\\]");
            Matcher matcherLink = patternLink.matcher(contentStr);
            int startnumbers = 0;
            while (matcherLink.find() && startnumbers < post.getLink().size()) {
                contentStr = contentStr.replaceFirst("\\[link\\]", "<a  " +
                        "style=\"color:#6B400D;text-decoration:none;background:" +
                        "url('file:///android_res/drawable/lianjietu.png');" +
                        "background-size:18px 16px;background-repeat:no-repeat;" +
                        "padding-left:22px;box-sizing:border-box;background-position:0% 50%;\" " +
                        "onclick='aOnClick(this)' href='javascript:void(0)'  url='" + Matcher.quoteReplacement(htmlEncode(post.getLink().get(startnumbers).getUrl())) + "'>"
                        + Matcher.quoteReplacement(htmlEncode(post.getLink().get(startnumbers).getTitle())) + "</a>");

                startnumbers++;
            }
        }

        // String.format takes the body as a plain %s argument, so percent signs in the post are
        // not read as format codes. Every newline in the result then becomes a <br/> tag.
        String data = String.format(WEBVIEW_CONTENT, contentStr);
        return data.replaceAll("\n", "<br/>");
    }

    private static String htmlEncode(String value) {
        // Escapes HTML special characters. A missing value becomes the text "null", as string
        // concatenation would produce.
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

    /*
    *
    * 去0
    * */
    public String replacevalue(String v) {
        // Strips trailing zeros from a decimal string and then a trailing dot, so "37.50" gives
        // "37.5" and "100.0" gives "100". Strings with no dot after the first character, such as
        // "100", come back unchanged, and null or empty input becomes "0".
        if (v == null || v.equals("")) {
            v = "0";
        }
        if (v.indexOf(".") > 0) {
            // 去掉多余的0
            v = v.replaceAll("0+?$", "");
            // 如最后一位是.则去掉
            v = v.replaceAll("[.]$", "");
        }
        return v;
    }

    //获取web展示
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Image sizing has to run after the page has loaded, since the script looks up img
            // elements that exist only then.
            imgReset();
        }

    }

    //交互
    public class PrictData {

        Context context;

        public PrictData(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void getPrictData(final int posit) {
            // Called from prictaction with the tapped image's index. It copies img_url and opens
            // the image viewer at that index, and returns early when the index is past the list.
            // The page holds only the post's own img tags, because page() escapes angle brackets
            // in the text, so the index lines up with img_url.
            if (mCircleInfoBean.getData().getImg_url() != null && mCircleInfoBean.getData().getImg_url().size() > 0) {
                if (posit >= mCircleInfoBean.getData().getImg_url().size()) {
                    return;
                }
                List<String> list = new ArrayList<>();
                for (int j = 0; j < mCircleInfoBean.getData().getImg_url().size(); j++) {
                    list.add(mCircleInfoBean.getData().getImg_url().get(j));
                }


                // The bridge calls in on its own thread; the viewer is built on the UI thread.
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        new XPopup.Builder(mContext)
                                .asImageViewer(null, R.drawable.imgplacehodel_image, new ImageLoaderUtils())
                                .setImageUrls(list)
                                .setSrcView(null, posit)
                                .show();
                    }
                });
            }
        }

        @JavascriptInterface
        public void getCoument(String url) {
            try {
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    String protocol = uri.getScheme();
                    if (TextUtils.isEmpty(protocol)) {
                        url = "http://" + url;
                    }

                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    intent.setAction(Intent.ACTION_VIEW);
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //附件查看权限
    public void getShareData(final int position) {
        // Asks the server whether the current user may open this article's attachments, sending
        // the activity name and category 4, and acts on the reply. pass "1" opens the attachment
        // at position in the file viewer at once. Otherwise, if share is "1", a share box appears
        // and the file opens only after a successful share. A non-200 code shows a load-failure
        // toast.
        HttpParams params = new HttpParams();
        params.put("activity", "service_bbs_enclosure");
        params.put("category", "4");
        params.put("article_id", obj_id);
        HttpManagerService.request(mContext, HttpMethod.GET, HttpManageApi.mlistAndUserPermission, ActivityBean.class,
                params).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ActivityBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final ActivityBean mActivityBean) {
                        if (mActivityBean.getCode().equals("200")) {
                            if (TextUtils.equals(mActivityBean.getData().getPass(), "1")) {

                                // The viewer gets the file URL, a display title of title, dot and
                                // type, the bare name, the article id, the type and the size, all
                                // as strings.
                                Intent intent = new Intent(mContext, TbsFileViewActivity.class);
                                intent.putExtra("fileurl", "" + mCircleInfoBean.getData().getEnclosure().get(position).getUrl());
                                intent.putExtra("title", mCircleInfoBean.getData().getEnclosure().get(position).getTitle() + "." + mCircleInfoBean.getData().getEnclosure().get(position).getType_name());
                                intent.putExtra("name", mCircleInfoBean.getData().getEnclosure().get(position).getTitle() + "");
                                intent.putExtra("article_id", obj_id);
                                intent.putExtra("type_name", mCircleInfoBean.getData().getEnclosure().get(position).getType_name() + "");
                                intent.putExtra("type_size", mCircleInfoBean.getData().getEnclosure().get(position).getSize() + "");
                                mContext.startActivity(intent);
                            } else {

                                if (mActivityBean.getData().getShare().equals("1")) {
                                    // The share box is built with the share types from the reply.
                                    // Sharing from it uses obj_id plus ":4" as the id, the same
                                    // category 4 sent in the request.
                                    ShareBoxPopWindow shareBoxPopWindow = new ShareBoxPopWindow(mContext, mActivityBean.getData().getShare_info().getShare_type());
                                    new XPopup.Builder(mContext)
                                            .moveUpToKeyboard(false)
                                            .asCustom(shareBoxPopWindow)
                                            .show();
                                    //分享回调
                                    shareBoxPopWindow.setmShareListener(new ShareBoxPopWindow.ShareListener() {
                                        @Override
                                        public void mShareDataListener() {
                                            //分享
                                            CommonUtil.mShareData(mContext, obj_id + ":4", mActivityBean.getData().getShare_info(), new UMShareListenerIml() {
                                                @Override
                                                public void onResult(SHARE_MEDIA share_media) {
                                                    // Only a successful share opens the attachment, with
                                                    // the same extras as the direct path above; error
                                                    // and cancel only show a toast.
                                                    ToastUtil.toastShortMessage("分享成功");

                                                    Intent intent = new Intent(mContext, TbsFileViewActivity.class);
                                                    intent.putExtra("fileurl", "" + mCircleInfoBean.getData().getEnclosure().get(position).getUrl());
                                                    intent.putExtra("title", mCircleInfoBean.getData().getEnclosure().get(position).getTitle() + "." + mCircleInfoBean.getData().getEnclosure().get(position).getType_name());
                                                    intent.putExtra("name", mCircleInfoBean.getData().getEnclosure().get(position).getTitle() + "");
                                                    intent.putExtra("article_id", obj_id);
                                                    intent.putExtra("type_name", mCircleInfoBean.getData().getEnclosure().get(position).getType_name() + "");
                                                    intent.putExtra("type_size", mCircleInfoBean.getData().getEnclosure().get(position).getSize() + "");
                                                    mContext.startActivity(intent);
                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                    ToastUtil.toastShortMessage("分享失败");

                                                }

                                                @Override
                                                public void onCancel(SHARE_MEDIA share_media) {
                                                    ToastUtil.toastShortMessage("用户取消分享");

                                                }

                                                @Override
                                                public void onStart(SHARE_MEDIA share_media) {

                                                }
                                            });
                                        }
                                    });

                                } else {
                                    // Without a share option, a user whose join_us is "1" and
                                    // buy_it is "0" is sent to the poster page named in the reply.
                                    if (TextUtils.equals(mActivityBean.getData().getJoin_us(), "1") && TextUtils.equals(mActivityBean.getData().getBuy_it(), "1")) {
                                    } else if (TextUtils.equals(mActivityBean.getData().getJoin_us(), "1") && TextUtils.equals(mActivityBean.getData().getBuy_it(), "0")) {
                                        //海报
                                        Intent intent = new Intent(mContext, WebLongSaveActivity.class);
                                        intent.putExtra("title", mActivityBean.getData().getName() + "");
                                        intent.putExtra("web_url", mActivityBean.getData().getPoster_html() + "");
                                        mContext.startActivity(intent);
                                    }

                                    if (TextUtils.equals(mActivityBean.getData().getJoin_us(), "0")) {
                                        if (TextUtils.equals(mActivityBean.getData().getBuy_it(), "1")) {
                                            //购买

                                        }
                                    }
                                }


                            }

                        } else {
                            ToastUtil.toastShortMessage("加载失败");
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

}
