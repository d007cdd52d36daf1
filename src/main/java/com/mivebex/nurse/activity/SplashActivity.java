/*
 * Shows a full-screen splash with a boot image and a countdown label, then sends the user on to
 * another page. onCreate first closes a duplicate launcher start. Otherwise it starts a TimeCount
 * with 3000 and 1000, whose tick callback updates the label and whose end callback moves on;
 * tapping the image or the label cancels the count and moves on at once. The next page is
 * AndyViewPagerActivity until the FIRSTSTART flag is true and MainActivity after that. While the
 * ConfigUtils.agree flag is false, a ReminderPopwindow appears first, and only its agree callback
 * continues. In parallel, getRootPage fetches start-page settings, stores them through SPUtils and
 * replaces the boot image.
 */
package com.mivebex.nurse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.popwondow.ReminderPopwindow;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.TimeCount;
import com.mivebex.nurse.utils.interfaceIml.TimeCountIml;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements TimeCountIml{
    ImageView imgButtom;
    ImageView imgLogoBottom;
    TextView jump;
    /**
     * Created only when onCreate gets past the finishing check, so it can still be null in
     * onDestroy; the click handlers and stopCount cancel it before moving on.
     */
    private TimeCount timeCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the immersive flags are set before the content is built;
        // the null background means the window draws nothing of its own behind the layout.
        hideNav();
        getWindow().setBackgroundDrawable(null);
        // initTaskRoot may call finish(). super.onCreate still runs after it, the countdown does not.
        initTaskRoot();
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // A finishing instance returns here, so no TimeCount is created; onDestroy's null check
        // covers exactly this case.
        if (isFinishing()) {
            return;
        }
        // This activity receives the onstartCount and stopCount callbacks of the TimeCount, which
        // is built with 3000 and 1000.
        timeCount = new TimeCount(3000,1000);
        timeCount.setmTimeCountIml(this);
        timeCount.start();
    }
    @Override
    public void hideNav() {
        final View decorView = getWindow().getDecorView();
        // Combines a stable, full-screen layout with hidden navigation and status bars;
        // SYSTEM_UI_FLAG_IMMERSIVE keeps the bars hidden during interaction until the user swipes
        // in from an edge.
        final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }


    @Override
    public void initView() {
        jump=findViewById(R.id.jump);
        imgButtom=findViewById(R.id.imgButtom);
        imgLogoBottom=findViewById(R.id.img_logo_bottom);
        // The start-page request begins only after imgButtom and imgLogoBottom are assigned,
        // because its response writes to both views.
        getRootPage();
        imgButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops the countdown from reaching stopCount and moving on a
                // second time. A tap on the image passes onClick true, while the label tap and the
                // countdown end pass false.
                timeCount.cancel();
                // SPUtils.get is called with false as its default and the result is cast to
                // boolean; anything but true for FIRSTSTART leads to AndyViewPagerActivity.
                if (!(boolean) SPUtils.get(mContext,"FIRSTSTART",false)) {
                    goToAndy(true);
                }else {
                    goToMain(true);
                }
            }
        });
        jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeCount.cancel();
                if (!(boolean) SPUtils.get(mContext,"FIRSTSTART",false)){
                    goToAndy(false);
                }else{
                    goToMain(false);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData() {

    }

    /**
     * Opens MainActivity with the onClick extra and finishes the splash. When the agree flag is
     * false, this happens only from the popup's agree callback, and neither an outside touch nor
     * Back dismisses that popup, so the user stays on the splash until agreeing.
     */
    public void goToMain(boolean onClick){
        if (!(boolean) SPUtils.get(mContext, ConfigUtils.agree,false)){
            ReminderPopwindow basePopupView = new ReminderPopwindow(SplashActivity.this, new ReminderPopwindow.onclickImL() {
                @Override
                public void agree( ) {
                    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                    mainIntent.putExtra("onClick", onClick);
                    startActivity(mainIntent);
                    finish();
                }
            });
            new XPopup.Builder(SplashActivity.this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(basePopupView)
                    .show();
        }else {
            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
            mainIntent.putExtra("onClick", onClick);
            startActivity(mainIntent);
            finish();
        }
    }
    /**
     * Same flow as goToMain but targets AndyViewPagerActivity; the two are parallel, so a change
     * to the agreement check belongs in both.
     */
    public void goToAndy(boolean onClick){
        if (!(boolean) SPUtils.get(mContext, ConfigUtils.agree,false)){
            ReminderPopwindow basePopupView = new ReminderPopwindow(SplashActivity.this, new ReminderPopwindow.onclickImL() {
                @Override
                public void agree() {
                    Intent mainIntent = new Intent(SplashActivity.this, AndyViewPagerActivity.class);
                    mainIntent.putExtra("onClick", onClick);
                    startActivity(mainIntent);
                    finish();
                }
            });
            new XPopup.Builder(SplashActivity.this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(basePopupView)
                    .show();
        }else {
            Intent mainIntent = new Intent(SplashActivity.this, AndyViewPagerActivity.class);
            mainIntent.putExtra("onClick", onClick);
            startActivity(mainIntent);
            finish();
        }
    }
    /**
     * If this activity is not the root of its task and was started by a launcher MAIN intent,
     * another activity already sits below it in the task, so it finishes and the existing task
     * shows. A launcher intent with a null action throws inside the try; the exception is caught,
     * and the activity stays open.
     */
    public void initTaskRoot() {
        try {
            if (!isTaskRoot()) {
                final Intent intent = getIntent();
                final String intentAction = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && intentAction.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getRootPage(){
        HttpParams params=new HttpParams();
        // Width and height joined by an underscore, for example 1080_1920 on a 1080 by 1920
        // screen.
        params.put("size", CommonUtil.getScreenWidth(this) + "_" + CommonUtil.getScreenHeight(this));
        // The request runs on the io scheduler, and results are delivered on the main thread,
        // which the view changes in onNext require.
        HttpManagerService.request(mContext, HttpMethod.GET, HttpManageApi.mstartPageApi, String.class, params)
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
                            JSONObject msrat = new JSONObject(s);
                            // Only a code field equal to the string 200 is acted on; any other
                            // code leaves the stored values and the default image alone.
                            if (msrat.optString("code").equals("200")) {
                                // Each field is stored as a string: boot_page is an object, so
                                // optString stores its JSON text, and exam_time goes under the
                                // startexam_time key. If data is missing, optJSONObject returns
                                // null, and the NullPointerException is caught below before
                                // anything is stored.
                                SPUtils.put(mContext, ConfigUtils.share, new JSONObject(s).optJSONObject("data").optString("share"));
                                SPUtils.put(mContext, ConfigUtils.notice, new JSONObject(s).optJSONObject("data").optString("notice"));
                                SPUtils.put(mContext, ConfigUtils.book, new JSONObject(s).optJSONObject("data").optString("book"));
                                SPUtils.put(mContext, ConfigUtils.boot_page, new JSONObject(s).optJSONObject("data").optString("boot_page"));
                                SPUtils.put(mContext, ConfigUtils.startexam_time, new JSONObject(s).optJSONObject("data").optString("exam_time"));
                                // Hides the bottom logo, then loads boot_page.img_url into
                                // imgButtom, showing R.drawable.logo until the image arrives.
                                imgLogoBottom.setVisibility(View.GONE);
                                Glide.with(mContext)
                                        .load(new JSONObject(s).optJSONObject("data").optJSONObject("boot_page").optString("img_url"))
                                        .placeholder(R.drawable.logo)
                                        .into(imgButtom);

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // A failed request is ignored: the layout's image stays and the countdown
                    // still moves on.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Empty String subscriber, present for the same reason as in other activities of this base
     * class; events that arrive are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early (Back) stops the countdown, so it opens no page afterwards.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    @Override
    public void onstartCount(long millisUntilFinished) {
        // Integer division floors the remaining time: 2500 ms shows the label text followed by 2.
        jump.setText("跳转"+millisUntilFinished/1000);
    }

    @Override
    public void stopCount() {
        // The count has already ended, so cancelling is only a guard; the next page follows the
        // same FIRSTSTART rule as a tap on the label, with onClick false.
        if (timeCount!=null){
            timeCount.cancel();
        }
        if (!(boolean) SPUtils.get(mContext,"FIRSTSTART",false)){
            goToAndy(false);
        }else{
            goToMain(false);
        }

    }
}
