package com.mivebex.nurse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.mivebex.nurse.activity.LoginActivity;
import com.mivebex.nurse.activity.MainActivity;
import com.mivebex.nurse.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.Md5Util;
import com.mivebex.nurse.utils.SPUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

import nurseserver.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Runs the app under Robolectric against the backend replacement, which nurse.server points at. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected static final BackendServer server = AppRunner.SERVER;

    /** A seed user of the backend replacement (password 123456). */
    protected static final String USER_PHONE = "13800000004";

    /** Starts the app from SplashActivity as a returning user (agreement given, guide seen). */
    protected static MainActivity startMain() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), ConfigUtils.agree, true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "FIRSTSTART", true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return next(splash, MainActivity.class);
    }

    /** Logs in through LoginActivity with the given phone and password; returns the MainActivity it opens. */
    protected static MainActivity login(String phone, String password) throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), ConfigUtils.agreelogin, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        return next(login, MainActivity.class);
    }

    /** A form POST to the backend replacement, as another device or an operator sends it. */
    protected static JsonObject call(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(server.url() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** Registers a user on the backend replacement (password 123456); returns the reply's data (user_id, token). */
    protected static JsonObject register(String phone, String nickname, String... more) throws Exception {
        call("/User/Main/authCode", "mobile", phone, "type", "1");
        String[] kv = new String[8 + more.length];
        String[] base = {"mobile", phone, "code", server.issuedAuthCode(phone, "1"), "password", Md5Util.MD5Encode("123456"), "nickname", nickname};
        System.arraycopy(base, 0, kv, 0, 8);
        System.arraycopy(more, 0, kv, 8, more.length);
        return call("/User/Main/register", kv).getAsJsonObject("data");
    }

    /** Registers a new user (password 123456, nickname 用户 + the phone's last six digits, profile filled); returns its user_id and token. */
    protected static String[] newUser(String phone) throws Exception {
        JsonObject d = register(phone, "用户" + phone.substring(5), "avatar", "", "education", "2", "occupation", "1", "sex", "2");
        return new String[]{d.get("user_id").getAsString(), d.get("token").getAsString()};
    }

    /** A call as the user the app has logged in, to read what the server stored. */
    protected static JsonObject mine(String path, String... kv) throws Exception {
        String[] all = new String[kv.length + 4];
        System.arraycopy(kv, 0, all, 0, kv.length);
        all[kv.length] = "user_id";
        all[kv.length + 1] = "" + SPUtils.get(RuntimeEnvironment.getApplication(), ConfigUtils.user_id, "");
        all[kv.length + 2] = "token";
        all[kv.length + 3] = "" + SPUtils.get(RuntimeEnvironment.getApplication(), ConfigUtils.token, "");
        return call(path, all);
    }

    /** Logs the user in, starts the app and opens the question-set tab once its cards show. */
    protected static MainActivity setsTab(String phone) throws Exception {
        login(phone, "123456");
        MainActivity main = startMain();
        main.findViewById(R.id.tab_nav_tab1).performClick();
        waitFor(() -> findText(main.getWindow().getDecorView(), "护士资格模拟考试（一）") != null);
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Runs the main looper until the condition holds; requests finish on background threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Like waitFor, but lets the main looper's clock run too (work posted with a delay). */
    protected static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!Boolean.TRUE.equals(condition.call())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one starts next (waiting for it; permission requests skipped), as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            do {
                found[0] = shadowOf(from).getNextStartedActivity();
            } while (found[0] != null && found[0].getComponent() == null);
            return found[0] != null;
        });
        if (!type.getName().equals(found[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + found[0]);
        }
        found[0].setExtrasClassLoader(type.getClassLoader());
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** The popup shown over the activity, or null. */
    protected static View popup(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        return top instanceof BasePopupView ? top : null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a view the user sees: a row (or a view in it without its own listener) through its list, else the view. */
    protected static void tapShown(View v) {
        if (!v.isShown()) {
            throw new AssertionError("not shown: " + v);
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        } else {
            v.performClick();
        }
        idle();
    }

    /** The first visible view in the tree whose text equals the given text. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
