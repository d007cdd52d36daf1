/*
 * Shows a centered popup whose WebView loads the web_url of the notice JSON stored in SPUtils
 * under ConfigUtils.notice. A tap on lineview triggers a navigation chosen by that same JSON's
 * jpush_type. onCreate configures the WebView, loads the page and wires the close and lineview
 * taps. gotoActivity re-reads and re-parses the stored notice on each tap instead of keeping what
 * onCreate parsed. Links clicked inside the page stay in the popup's WebView, and download links
 * are fetched with OkGo and their body is shown in place by the inner download listener.
 */
package com.mivebex.nurse.popwondow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lxj.xpopup.core.CenterPopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.activity.mymessage.MyMessageActivity;
import com.mivebex.nurse.activity.questionsheet.MoreTiDanActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.EstimateExplainActivity;
import com.mivebex.nurse.httpManage.JsonConvert;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class AdPopWindow extends CenterPopupView {

    private ImageView close;
    private LinearLayout lineview;
    private WebView webview;
    /**
     * Context given to the constructor; gotoActivity casts it to Activity for the login checks in
     * cases 2 and 4, so those cases need an Activity context, otherwise the cast throws and the
     * catch there makes the tap do nothing.
     */
    private Context mContext;

    public AdPopWindow(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_ad_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        webview = (WebView) findViewById(R.id.webview);
        // Colour 0 is fully transparent, and zeroing the background drawable's alpha as well keeps
        // the WebView see-through, so the popup's own layout shows around the page.
        webview.setBackgroundColor(0);
        webview.getBackground().setAlpha(0);
        lineview = (LinearLayout) findViewById(R.id.lineview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);// 可用JS
        settings.setSupportZoom(true);// 设置可以支持缩放
        settings.setAppCacheEnabled(true);// 开启H5(APPCache)缓存功能
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);// 开启 Database storage API 功能
        settings.setGeolocationEnabled(true);// 启用地理定位
        webview.removeJavascriptInterface("searchBoxJavaBredge_");// 屏蔽远程代码执行漏洞
        // 用于设置webview放大，如果页面本身做了自适应处理，就没必须要做这个了
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        // Together with the wide viewport, overview mode zooms the page out so its full width fits
        // the popup.
        settings.setLoadWithOverviewMode(true);

        //跳转链接在该界面加载，否则会提示由系统的浏览器加载
        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                webview.loadUrl(url);
                return true;
            }
        };
        webview.setDownloadListener(new MyWebViewDownLoadListener());
        try {
            // Concatenating with "" turns whatever SPUtils returns into a String; text that is not
            // a JSON object makes the constructor throw JSONException, which is caught below and
            // leaves the WebView unloaded.
            String notice = "" + SPUtils.get(mContext, ConfigUtils.notice,"");
            JSONObject data = new JSONObject(notice);
            // optString returns an empty string when web_url is absent, so a notice without that
            // key still reaches loadUrl instead of throwing.
            webview.loadUrl("" + data.optString("web_url"));
            webview.setWebViewClient(webViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }

        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Only this tap navigates; it does not dismiss the popup, which is closed only by the
        // close icon.
        lineview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity();
            }
        });

    }

    //跳转
    protected void gotoActivity() {
        // Any exception here, including a JSON parse failure or a failed Activity cast, is
        // swallowed by the empty catch, so the tap simply does nothing.
        try {
            String notice = "" + SPUtils.get(mContext, ConfigUtils.notice,"");
            JSONObject data = new JSONObject(notice);
            // optInt yields 0 when jpush_type is missing or not numeric, which lands in the no-op
            // group with 1, 3, 6, 7 and 9; values not listed match no case and also do nothing.
            switch (data.optInt("jpush_type")) {
                case 0:
                case 1:
                case 3:
                case 6:
                case 7:
                case 9:
                    break;
                case 5:
                    //连接跳转
                    Intent intent = new Intent(mContext, WebLongSaveActivity.class);
                    intent.putExtra("title", "护考帮");
                    intent.putExtra("web_url", data.optString("web_link"));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when mContext is not
                    // an Activity, which the cases without a login check rely on.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 2://帖子内容跳转
                    // When the login check fails the switch breaks without opening anything.
                    if (!CommonUtil.isLoginUser((Activity) mContext)) {
                        break;
                    }
                    intent = new Intent(mContext, CommentListActivity.class);
                    // target_user_id comes from the stored current user, not from the notice;
                    // module_type "1" with flag 7 separates this entry into CommentListActivity
                    // from type 10's obj_id with module_type "12" and flag 2.
                    intent.putExtra("target_user_id", "" + SPUtils.get(mContext, ConfigUtils.user_id,""));
                    intent.putExtra("module_type", "1");
                    intent.putExtra("id", "" + data.optString("id"));
                    intent.putExtra("flag", 7);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 8://消息中心
                    intent = new Intent(mContext, MyMessageActivity.class);
                    intent.putExtra("p", "1");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 4:
                    if (!CommonUtil.isLoginUser((Activity) mContext)) {
                        break;
                    }
                    // Empties the app-wide static exam lists before opening the exam screen, so
                    // entries from an earlier exam are not carried into it.
                    App.questExamDataList.clear();
                    App.questExamList.clear();
                    intent = new Intent(mContext, EstimateExplainActivity.class);
                    intent.putExtra("exam_id", data.optString("id"));
                    intent.putExtra("question_file", data.optString("question_file"));
                    intent.putExtra("title", data.optString("show_title"));
                    intent.putExtra("collection_id", "" + data.optString("collection_id"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 10:
                    intent = new Intent(mContext, CommentListActivity.class);
                    intent.putExtra("obj_id", "" + data.optString("id"));
                    intent.putExtra("module_type", "12");
                    intent.putExtra("flag", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 11:
                    intent = new Intent(mContext, MoreTiDanActivity.class);
                    intent.putExtra("c_id", "" + data.optString("id"));
                    intent.putExtra("titleLabel", "" + data.optString("show_title"));
                    intent.putExtra("type", "" + data.optString("show_type"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
            }
        } catch (Exception e) {

        }
    }


    /**
     * Handles links the page reports as downloads: the URL is fetched with OkGo on the IO
     * scheduler, the body is converted to a String through JsonConvert, and on the main thread it
     * replaces the WebView's content using the mimetype the page reported.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    final String mimetype, long contentLength) {

            try{
                // 请求下载链接的内容，并在webview中加载. The page chose the link, so it is fetched
                // bare, without the shared helper's token, secret and user id.
                OkGo.<String>get(url).converter(new JsonConvert<String>(String.class)).adapt(new ObservableBody<String>()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {

                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String content) {
                                // With a null base URL the content is rendered as the given
                                // mimetype in UTF-8; onError is empty, so a failed fetch leaves
                                // the current page as it was.
                                webview.loadDataWithBaseURL(null, content, mimetype, "utf-8", null);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

}
