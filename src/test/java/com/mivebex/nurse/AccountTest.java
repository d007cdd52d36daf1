/*
 * Drives account flows end to end under Robolectric against the backend replacement: each test
 * reaches a screen through the app's own navigation, types into fields, taps views, and checks
 * toasts, stored preferences and follow-on screens. The private helpers at the bottom pair each
 * view action with a main-looper idle, so work the tap posted has run before the next assertion.
 * Started screens are not launched by themselves: next builds each one from the intent its caller
 * recorded, and back hands a finished picker's result to the screen that opened it, so tests must
 * call these in the order the app would.
 */
package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mivebex.nurse.activity.ForgetPasswordActivity;
import com.mivebex.nurse.activity.ForgetPasswordCompleteActivity;
import com.mivebex.nurse.activity.ForgetPasswordStepActivity;
import com.mivebex.nurse.activity.LoginActivity;
import com.mivebex.nurse.activity.MainActivity;
import com.mivebex.nurse.activity.PeopleInfoActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectDepartActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectHospitolActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectHospitolThreeActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectHospitolTwoActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectMajorActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectMajorTwoActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectOneActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectTimeActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectTwoActivity;
import com.mivebex.nurse.activity.RegisterCommon.WorkTimeActivity;
import com.mivebex.nurse.activity.RegisterUserActivity;
import com.mivebex.nurse.activity.RegisterUserInfoActivity;
import com.mivebex.nurse.activity.SettingActivity;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.utils.ConfigUtils;
import com.google.gson.JsonObject;
import com.mivebex.nurse.utils.Md5Util;
import com.mivebex.nurse.utils.SPUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: log in, register, reset the password, profile pickers, edit the profile, settings. */
public class AccountTest extends AppTestBase {

    /**
     * Empty fields, a malformed phone and a wrong password are rejected before the seeded user
     * logs in, and the saved credentials then prefill a fresh login screen.
     */
    @Test
    public void logInFromMyTab() throws Exception {
        LoginActivity login = loginScreen();
        // With both fields empty the username message is the one shown, so this check runs before
        // the phone format check.
        click(login, R.id.btn_login);
        assertEquals("请输入用户名", toast());
        // Five digits cannot form a valid phone, so the format message shows even though the
        // password is filled.
        type(login, R.id.edt_phone, "12345");
        type(login, R.id.edt_pwd, "123456");
        click(login, R.id.btn_login);
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.edt_phone, USER_PHONE);
        type(login, R.id.edt_pwd, "654321");
        // This tap comes before the agreement is ticked; ticking it afterwards is what leads to
        // the server's wrong-password reply and stores agreelogin as true.
        click(login, R.id.btn_login);
        click(login, R.id.agree);
        // The reply arrives on a background thread, so the test polls the main looper instead of
        // reading the toast once.
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertEquals(true, sp(ConfigUtils.agreelogin, false));
        type(login, R.id.edt_pwd, "123456");
        click(login, R.id.btn_login);
        // The login screen finishes only after a successful reply, so waiting on isFinishing is
        // waiting on the request.
        waitFor(login::isFinishing);
        MainActivity home = next(login, MainActivity.class);
        // user_id, nickname and work time from the login reply are persisted in preferences and
        // shown on the home screen.
        assertEquals("4", sp(ConfigUtils.user_id, ""));
        assertEquals("小护士张三", text(home, R.id.username));
        assertEquals("1-3年", sp(ConfigUtils.work_time_name, ""));
        // A newly built login screen reads the stored phone and password back into its fields.
        LoginActivity again = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(USER_PHONE, text(again, R.id.edt_phone));
        assertEquals("123456", text(again, R.id.edt_pwd));
    }

    /**
     * Sending a code to a registered phone is refused, the resend countdown runs and ends, a wrong
     * code is rejected, and the profile form completes registration.
     */
    @Test
    public void registerWithSmsCodeThenProfile() throws Exception {
        String phone = "13901000001";
        LoginActivity login = loginScreen();
        click(login, R.id.bt_register);
        RegisterUserActivity reg = next(login, RegisterUserActivity.class);
        type(reg, R.id.registerphone, USER_PHONE);
        // For an already registered number the server refuses the code and the button goes
        // straight back to 重新发送 instead of counting down.
        click(reg, R.id.bt_auth_code);
        waitFor(() -> "该手机号已注册".equals(toast()));
        assertEquals("重新发送", text(reg, R.id.bt_auth_code));
        type(reg, R.id.registerphone, phone);
        click(reg, R.id.bt_auth_code);
        waitFor(() -> "验证码已发送".equals(toast()));
        // idleFor advances the main looper's clock: 60 s in, the label still reads "N 秒后重新发送" and
        // the button is disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(text(reg, R.id.bt_auth_code).matches("\\d+ 秒后重新发送"));
        assertFalse(reg.findViewById(R.id.bt_auth_code).isEnabled());
        // After another 61 s (121 s in total) the countdown has ended, so its length lies between
        // 60 and 121 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", text(reg, R.id.bt_auth_code));
        type(reg, R.id.registerauthcode, "1");
        type(reg, R.id.registerpassword, "654321");
        click(reg, R.id.bt_next);
        // The toast is read right after the tap's idle with no waiting, so a wrong code is
        // rejected without a server round trip.
        assertEquals("请输入正确验证码！", toast());
        // issuedAuthCode reads the code the backend replacement issued for this phone and type
        // "1", the type the registration request used.
        type(reg, R.id.registerauthcode, server.issuedAuthCode(phone, "1"));
        click(reg, R.id.bt_next);
        RegisterUserInfoActivity info = next(reg, RegisterUserInfoActivity.class);
        click(info, R.id.bt_complete);
        // Completing without a photo is blocked before any other field is checked.
        assertEquals("请上传头像", toast());
        avatar(info);
        // The avatar preference ends with the picked file's name once the upload reply has been
        // stored.
        waitFor(() -> sp(ConfigUtils.avatar, "").toString().endsWith("/me.png"));
        type(info, R.id.et_nickname, "新护士");
        // Each pick opens the row's picker, taps the choice and hands the picker's result back to
        // this form.
        pick(info, R.id.rel_sex, RegisterSelectTimeActivity.class, "女");
        pick(info, R.id.rel_education_background, RegisterSelectTimeActivity.class, "本科");
        pick(info, R.id.rel_identity, RegisterSelectTimeActivity.class, "在职护士");
        pick(info, R.id.rl_exams_work_time, WorkTimeActivity.class, "3-5年");
        click(info, R.id.bt_complete);
        waitFor(info::isFinishing);
        MainActivity home = next(info, MainActivity.class);
        // One more idle lets the home screen apply the posted profile data before its name view is
        // read.
        idle();
        assertEquals("新护士", text(home, R.id.username));
        assertEquals("3-5年", sp(ConfigUtils.work_time_name, ""));
        assertEquals("女", sp(ConfigUtils.str_sex, ""));
        assertEquals("本科", sp(ConfigUtils.str_education, ""));
        assertEquals("在职护士", sp(ConfigUtils.str_occupation, ""));
        assertFalse(sp(ConfigUtils.token, "").toString().isEmpty());
    }

    /**
     * Resetting a password: an unregistered phone is refused, a wrong code is rejected as it is
     * typed, a short password is refused, and the new password then works for login.
     */
    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = "13901000002";
        // newUser registers the phone through the API with password 123456, so the reset starts
        // from a known account.
        newUser(phone);
        LoginActivity login = loginScreen();
        click(login, R.id.tv_forget_pwd);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.registerphone, "13901999999");
        click(forget, R.id.btn_login);
        waitFor(() -> "该手机号未注册".equals(toast()));
        type(forget, R.id.registerphone, phone);
        click(forget, R.id.btn_login);
        ForgetPasswordStepActivity step = next(forget, ForgetPasswordStepActivity.class);
        // Type "2" selects the code issued for this reset request rather than one for
        // registration.
        String code = server.issuedAuthCode(phone, "2");
        // Dropping the first character and appending "x" keeps the length but changes the text;
        // typing alone triggers the check, with no button tap.
        type(step, R.id.edit_underline, code.substring(1) + "x");
        assertEquals("请输入正确的验证码！", toast());
        type(step, R.id.edit_underline, code);
        // The correct code moves straight to the new-password screen, again without a tap.
        ForgetPasswordCompleteActivity done = next(step, ForgetPasswordCompleteActivity.class);
        // The new password goes into a field with the id registerphone; "abc" has 3 characters,
        // fewer than the required 6.
        type(done, R.id.registerphone, "abc");
        click(done, R.id.btn_login);
        assertEquals("密码不能小于6位！", toast());
        type(done, R.id.registerphone, "abcdef");
        click(done, R.id.btn_login);
        waitFor(done::isFinishing);
        assertEquals("密码修改成功", toast());
        // Logging in with the new password proves the server stored it; the password preference
        // holds the plain text.
        login(phone, "abcdef");
        assertEquals("abcdef", sp(ConfigUtils.password, ""));
    }

    /**
     * In edit mode each profile row opens a chain of pickers whose choice travels back through
     * every screen in the chain to the profile row.
     */
    @Test
    public void profilePickersFillTheRows() throws Exception {
        MainActivity main = login(USER_PHONE, "123456");
        main.findViewById(R.id.relInfo).performClick();
        PeopleInfoActivity info = next(main, PeopleInfoActivity.class);
        // rightview switches the profile into edit mode; rows refuse to open until then.
        click(info, R.id.rightview);
        openRow(info, R.id.rl_university);
        Activity one = next(info, RegisterSelectOneActivity.class);
        // Degree and province are chosen on the same screen; only then does the university list
        // open as a separate picker.
        press(one, "本科");
        press(one, "北京市");
        // The university picker's result goes to the first picker, which has finished by then, and
        // that picker's result goes to the profile.
        back(tap(one, RegisterSelectTwoActivity.class, "首都医科大学"), one);
        back(one, info);
        assertEquals("首都医科大学", text(info, R.id.tv_university));
        openRow(info, R.id.rl_exams_major);
        Activity major = next(info, RegisterSelectMajorActivity.class);
        press(major, "专硕");
        press(major, "护理学硕士");
        back(tap(major, RegisterSelectMajorTwoActivity.class, "外科护理方向"), major);
        back(major, info);
        assertEquals("外科护理方向", text(info, R.id.tv_exams_major));
        openRow(info, R.id.rl_work_unit);
        // The work-unit picker goes three levels deep, province, district, hospital, and results
        // are handed back in reverse order, city then province then profile.
        Activity province = next(info, RegisterSelectHospitolActivity.class);
        press(province, "上海市");
        Activity city = tap(province, RegisterSelectHospitolTwoActivity.class, "徐汇区");
        back(tap(city, RegisterSelectHospitolThreeActivity.class, "中山医院"), city);
        back(city, province);
        back(province, info);
        assertEquals("中山医院", text(info, R.id.tv_exams_work_unit));
        pick(info, R.id.rl_exams_time, RegisterSelectTimeActivity.class, "2026");
        assertEquals("2026", text(info, R.id.tv_exams_time));
    }

    /**
     * Editing the profile: rows refuse taps outside edit mode, the change-password link opens the
     * reset flow with type "2", and saving stores every change both locally and on the server.
     */
    @Test
    public void editMyProfile() throws Exception {
        String phone = "13901000003";
        newUser(phone);
        MainActivity main = login(phone, "123456");
        main.findViewById(R.id.relInfo).performClick();
        PeopleInfoActivity info = next(main, PeopleInfoActivity.class);
        // The newUser account has an avatar field, so the photo view is shown from the start.
        assertTrue(info.findViewById(R.id.iv_register_photo).isShown());
        click(info, R.id.rel_sex);
        assertEquals("请先点击编辑按钮进行修改！", toast());
        click(info, R.id.rightview);
        click(info, R.id.changepass);
        assertEquals("2", next(info, ForgetPasswordActivity.class).getIntent().getStringExtra("type"));
        avatar(info);
        waitFor(() -> sp(ConfigUtils.avatar, "").toString().endsWith("/me.png"));
        pick(info, R.id.rel_sex, RegisterSelectTimeActivity.class, "男");
        pick(info, R.id.rel_identity, RegisterSelectTimeActivity.class, "在职护士");
        pick(info, R.id.rl_exams_work_time, WorkTimeActivity.class, "3-5年");
        pick(info, R.id.rl_exams_work_section, RegisterSelectDepartActivity.class, "外科");
        type(info, R.id.et_nickname, "改过名的护士");
        // The second tap on rightview saves and closes the screen, unlike the first, which only
        // enabled editing.
        click(info, R.id.rightview);
        waitFor(info::isFinishing);
        assertEquals("改过名的护士", sp(ConfigUtils.nickname, ""));
        assertEquals("男", sp(ConfigUtils.str_sex, ""));
        assertEquals("在职护士", sp(ConfigUtils.str_occupation, ""));
        assertEquals("3-5年", sp(ConfigUtils.work_time_name, ""));
        assertEquals("外科", sp(ConfigUtils.department_name, ""));
        // A login request through the API reads back what the server stored, independent of the
        // app's cached preferences.
        JsonObject user = call("/User/Main/login", "mobile", phone, "password", Md5Util.MD5Encode("123456")).getAsJsonObject("data");
        assertEquals("男", user.get("str_sex").getAsString());
        assertEquals("在职护士", user.get("str_occupation").getAsString());
        assertEquals("3-5年", user.get("work_time_name").getAsString());
        assertEquals("外科", user.get("department_name").getAsString());
        assertEquals("改过名的护士", user.get("nickname").getAsString());
        assertTrue(user.get("avatar").getAsString().endsWith("/me.png"));
    }

    /**
     * Settings shows the version, privacy page and store link; logging out clears the token,
     * restores the home screen's login prompt and makes the settings entry open login.
     */
    @Test
    public void settingsPagesAndLogOut() throws Exception {
        MainActivity main = login(USER_PHONE, "123456");
        main.findViewById(R.id.system_config).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        assertEquals("版本号\t1.0", text(setting, R.id.banbenhao));
        click(setting, R.id.yinsizhengce);
        assertTrue(next(setting, WebLongSaveActivity.class).getIntent().getStringExtra("web_url").endsWith("/app/privacy.html"));
        click(setting, R.id.qupingfen);
        assertEquals("market://details?id=com.mivebex.nurse", shadowOf(setting).getNextStartedActivity().getDataString());
        assertEquals("退出登录", text(setting, R.id.loginout));
        click(setting, R.id.loginout);
        // Logout only happens after the confirmation dialog's OK button.
        click(setting, R.id.okbtn);
        next(setting, LoginActivity.class);
        assertEquals("", sp(ConfigUtils.token, ""));
        // The home screen that opened settings already shows its login prompt after logout, with
        // no restart needed.
        assertEquals(View.VISIBLE, main.findViewById(R.id.logintxt).getVisibility());
        main.findViewById(R.id.system_config).performClick();
        next(main, LoginActivity.class);
    }

    /**
     * Reads a preference through SPUtils, returning def when absent; the type of def decides
     * whether a boolean or a string comes back.
     */
    private static Object sp(String key, Object def) {
        return SPUtils.get(RuntimeEnvironment.getApplication(), key, def);
    }

    /**
     * Idles first so a toast posted by the last step shows; it returns the newest toast, which may
     * still be from an earlier step, so server replies are awaited with waitFor instead.
     */
    private static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** From the app's start, a logged-out user taps 登录/注册 on tab 4 (我的): the login screen opens. */
    private static LoginActivity loginScreen() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.tab_nav_tab3).performClick();
        press(main, "登录/注册");
        return next(main, LoginActivity.class);
    }

    /** Puts one picture in the gallery the PictureSelector stand-in reads, then taps the avatar. */
    private static void avatar(Activity a) throws Exception {
        // Files go into the app's external pictures directory, created if needed; the bytes are
        // not a real image, and later checks only look at the file name in the stored avatar URL.
        File dir = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Files.write(new File(dir, "me.png").toPath(), new byte[]{1, 2, 3});
        click(a, R.id.relheader);
    }

    /** Taps the shown row or choice with the given text (list rows through their list). */
    private static void press(Activity a, String text) throws Exception {
        // The text is looked up again after waiting, because a list may rebuild its rows while
        // loading and leave an earlier view stale.
        View root = a.getWindow().getDecorView();
        waitFor(() -> findText(root, text) != null);
        tapShown(findText(root, text));
    }

    /**
     * Builds the picker that from started, taps the choice and returns the picker so back can pass
     * its result on.
     */
    private static <T extends Activity> T tap(Activity from, Class<T> type, String text) throws Exception {
        T picker = next(from, type);
        press(picker, text);
        return picker;
    }

    /** Hands the result a finished picker set to the screen that started it for one. */
    private static void back(Activity picker, Activity to) {
        // A choice must close the picker; its result is only delivered by hand.
        assertTrue(picker.isFinishing());
        // The picker's own start intent is passed so the caller's onActivityResult receives the
        // request code it started the picker with.
        shadowOf(to).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /**
     * Taps a picker row until its picker starts: a row tapped before its list has loaded only reloads it. The system's
     * permission requests queued meanwhile (intents without a component) are not the picker and are dropped.
     */
    private static void openRow(Activity a, int row) throws Exception {
        // waitFor reruns this whole lambda, so the row is tapped again on each pass until a real
        // activity start is recorded.
        waitFor(() -> {
            click(a, row);
            while (shadowOf(a).peekNextStartedActivity() != null && shadowOf(a).peekNextStartedActivity().getComponent() == null) {
                shadowOf(a).getNextStartedActivity();
            }
            return shadowOf(a).peekNextStartedActivity() != null;
        });
    }

    /**
     * Covers one-level pickers: open the row, choose the entry, return the result to the same
     * screen.
     */
    private static void pick(Activity a, int row, Class<? extends Activity> type, String text) throws Exception {
        openRow(a, row);
        back(tap(a, type, text), a);
    }
}
