/*
 * Exercises launch and the main screen against the test server kept by AppTestBase. It covers the
 * first-start agreement and guide, a splash that is left early or opened over a task, the
 * permission result and the two-press exit, and an offered update that downloads and installs. It
 * also covers start image and notice routing, a forced logout after the same phone logs in
 * elsewhere, and push notifications routed by type. Preferences go through SPUtils on the
 * Robolectric application, and delays are passed by advancing the main looper with idleFor. Tests
 * that change server.appData() put the old values back in a finally block, because that JSON is
 * shared with the other tests.
 */
package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivebex.nurse.activity.AndyViewPagerActivity;
import com.mivebex.nurse.activity.LoginActivity;
import com.mivebex.nurse.activity.MainActivity;
import com.mivebex.nurse.activity.SplashActivity;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.activity.mymessage.MyMessageActivity;
import com.mivebex.nurse.fragment.QuestionHomeNewFragment;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.Md5Util;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.interfaceIml.JPsuhReceiver;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class StartupTest extends AppTestBase {

    /**
     * The Robolectric application, used as the context for SPUtils and for the package manager
     * query.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartAsksAgreementShowsGuideThenMain() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // An empty string is the default, so the wait ends once the splash has stored the boot
        // page JSON from the start request.
        waitFor(() -> !"".equals(SPUtils.get(app(), ConfigUtils.boot_page, "")));
        assertTrue(new JSONObject((String) SPUtils.get(app(), ConfigUtils.boot_page, "")).getString("img_url").contains("?w="));
        assertEquals("04-12", SPUtils.get(app(), ConfigUtils.startexam_time, ""));
        assertEquals("30", SPUtils.get(app(), ConfigUtils.AppId, ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(((TextView) splash.findViewById(R.id.jump)).getText().toString().startsWith("跳转"));

        // With 4.1 s of looper time now passed in total, nothing may have been started: the splash
        // must not leave on a timer while the agreement is unanswered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        findText(splash.getWindow().getDecorView(), "同意").performClick();
        idle();
        // The click stores agree as true; together with FIRSTSTART, which is set once the guide
        // ends, it decides the route of the next start.
        assertEquals(true, SPUtils.get(app(), ConfigUtils.agree, false));
        AndyViewPagerActivity guide = next(splash, AndyViewPagerActivity.class);
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        guide.findViewById(R.id.tv_start).performClick();
        next(guide, MainActivity.class);
        assertEquals(true, SPUtils.get(app(), "FIRSTSTART", false));

        // With both flags now true, the second splash is expected to go straight to MainActivity
        // after four seconds, skipping the agreement and the guide.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        next(again, MainActivity.class);
    }

    @Test
    public void splashLeftEarlyOrOpenedOverTheTaskStartsNothing() throws Exception {
        // Both flags are set first so a splash would head straight for MainActivity after its
        // delay, as at the end of the first test.
        SPUtils.put(app(), ConfigUtils.agree, true);
        SPUtils.put(app(), "FIRSTSTART", true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // The first splash is destroyed before its delay has passed.
        left.pause().stop().destroy();
        ActivityController<SplashActivity> extra = Robolectric.buildActivity(SplashActivity.class, launcher);
        // This is set before setup, so onCreate already sees a splash that is not the task root
        // and finishes at once.
        shadowOf(extra.get()).setIsTaskRoot(false);
        extra.setup();
        assertTrue(extra.get().isFinishing());
        // Four seconds is longer than the delay seen in the first test, so a start still pending
        // from the destroyed splash would have happened by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void mainAsksPermissionsAndLeavesOnSecondBack() throws Exception {
        MainActivity main = startMain();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(asked.requestedPermissions.length >= 8);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so only the second
        // permission comes back as denied (-1).
        int[] results = new int[asked.requestedPermissions.length];
        results[1] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertEquals("未全部授权，部分功能可能无法使用！", ShadowToast.getTextOfLatestToast());
        // No looper time passes between the two presses, so the second press comes at the same
        // clock time as the first.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // The version record lives in the shared server data. Raising version_code to 2 makes the
        // start check offer an update, and the finally block sets it back to 1 for the other
        // tests.
        JsonObject version = server.appData().getAsJsonObject("version");
        version.addProperty("version_code", 2);
        try {
            // Granted before MainActivity starts, so permission checks made during its start see
            // the grant.
            shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            MainActivity main = startMain();
            waitFor(() -> main.getWindow().getDecorView().findViewById(R.id.btn_ok) != null);
            View decor = main.getWindow().getDecorView();
            assertTrue(((TextView) decor.findViewById(R.id.tv_update_info)).getText().toString().contains("排行榜"));
            assertFalse(decor.findViewById(R.id.npb).isShown());
            decor.findViewById(R.id.btn_ok).performClick();
            // peek leaves the intent queued, so the wait can look for the ACTION_VIEW start
            // without consuming it before getNextStartedActivity reads it below.
            waitFor(() -> {
                Intent started = shadowOf(main).peekNextStartedActivity();
                return started != null && Intent.ACTION_VIEW.equals(started.getAction());
            });
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install URI must carry the app's FileProvider authority, making it a content URI
            // rather than a file path.
            assertEquals("com.mivebex.nurse.fileProvider", install.getData().getAuthority());
            byte[] apk = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "kaoyanhui/Download/kaoyanhui.apk").toPath());
            // An APK is a ZIP archive, so the downloaded file must begin with the ZIP signature
            // bytes P and K.
            assertEquals("PK", new String(apk, 0, 2, StandardCharsets.US_ASCII));
        } finally {
            version.addProperty("version_code", 1);
        }
    }

    @Test
    public void tappedStartImageAndNoticeRouteToPromotedContent() throws Exception {
        JsonObject start = server.appData().getAsJsonObject("start_page");
        JsonObject boot = start.getAsJsonObject("boot_page");
        JsonObject notice = start.getAsJsonObject("notice");
        // Hidden 0 shows the book band, jpush_type 5 with a web_link routes a tap on the start
        // image to that page, and the notice gets a URL; all four are reset in the finally block.
        start.getAsJsonObject("book").addProperty("hidden", "0");
        boot.addProperty("jpush_type", 5);
        boot.addProperty("web_link", server.url() + "/static/book.html");
        notice.addProperty("web_url", server.url() + "/static/book.html");
        try {
            SPUtils.put(app(), ConfigUtils.agree, true);
            SPUtils.put(app(), "FIRSTSTART", true);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Waits until the splash has stored the notice from the start data before the image is
            // tapped.
            waitFor(() -> !"".equals(SPUtils.get(app(), ConfigUtils.notice, "")));
            splash.findViewById(R.id.imgButtom).performClick();
            MainActivity main = next(splash, MainActivity.class);
            // The tap opens MainActivity first, which then opens the web page; the URL that page
            // receives is the boot page's web_link.
            assertEquals(server.url() + "/static/book.html", next(main, WebLongSaveActivity.class).getIntent().getStringExtra("web_url"));
            assertNotNull(main.getWindow().getDecorView().findViewById(R.id.webview));
            // The notice popup, whose web view was found above, is closed before the book band is
            // checked.
            popup(main).findViewById(R.id.close).performClick();
            View dismiss = PersonalCentreTest.tabView(main, QuestionHomeNewFragment.class, R.id.tv_delete);
            assertTrue(dismiss.isShown());
            dismiss.performClick();
            // A fresh MainActivity is used to show that dismissing the band outlasts the activity
            // that showed it.
            assertFalse(PersonalCentreTest.tabView(startMain(), QuestionHomeNewFragment.class, R.id.rl_buy_book).isShown());
        } finally {
            start.getAsJsonObject("book").addProperty("hidden", "200");
            boot.addProperty("jpush_type", 0);
            boot.addProperty("web_link", "");
            notice.addProperty("web_url", "");
        }
    }

    @Test
    public void loginElsewhereForcesLogout() throws Exception {
        login(USER_PHONE, "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("onClick", false)).setup();
        MainActivity main = controller.get();
        idle();
        // No view with id exitbuttom exists yet, because no other login has happened.
        assertNull(main.getWindow().getDecorView().findViewById(R.id.exitbuttom));

        // A plain HTTP POST with the same phone and the MD5 of the password logs in outside the
        // app, as a second device would.
        HttpURLConnection other = (HttpURLConnection) new URL(server.url() + "/User/Main/login").openConnection();
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            out.write(("mobile=" + USER_PHONE + "&password=" + Md5Util.MD5Encode("123456")).getBytes("UTF-8"));
        }
        assertEquals(200, other.getResponseCode());

        // Pausing and resuming makes the activity check its session again, and that is when the
        // dialog holding exitbuttom appears.
        controller.pause().resume();
        waitFor(() -> main.getWindow().getDecorView().findViewById(R.id.exitbuttom) != null);
        main.getWindow().getDecorView().findViewById(R.id.exitbuttom).performClick();
        assertEquals("", SPUtils.get(app(), ConfigUtils.token, ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openedPushRoutesByType() throws Exception {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName());
        // The intent is limited to the app's package, so the query resolves only receivers
        // declared in this app's manifest, and the first of them must be JPsuhReceiver.
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(opened, 0);
        assertEquals(JPsuhReceiver.class.getName(), receivers.get(0).activityInfo.name);

        MainActivity main = startMain();
        // Drains the activities started along with MainActivity, so each later
        // getNextStartedActivity sees only what the receiver starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        // Type 5 carries a web_link and a web_link_title, and the started WebLongSaveActivity must
        // get that title as its title extra.
        new JPsuhReceiver().onReceive(app(), new Intent(opened).putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"type\":5,\"web_link\":\"http://example.invalid/a\",\"web_link_title\":\"公告\"}"));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebLongSaveActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("公告", web.getStringExtra("title"));

        new JPsuhReceiver().onReceive(app(), new Intent(opened).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":8}"));
        assertEquals(MyMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Type 6 is expected to start no activity at all.
        new JPsuhReceiver().onReceive(app(), new Intent(opened).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":6}"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
