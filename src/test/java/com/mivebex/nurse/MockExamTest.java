package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lxj.xpopup.core.BasePopupView;
import com.mivebex.nurse.activity.MainActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.EstimateExplainActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.SubQuestionMainActivity;
import com.mivebex.nurse.utils.Md5Util;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MockExamTest extends AppTestBase {

    // J29: the exam's intro, answer it item by item (English material too), hand in, see the graded answer card.
    @Test
    public void takeAMockExamAndHandItIn() throws Exception {
        newUser("13906000001");
        EstimateExplainActivity intro = openExam(setsTab("13906000001"), "护士资格模拟考试（一）");
        assertEquals("共 6 题，满分 15 分", text(intro, R.id.tv_exam_info));
        assertEquals("开始考试", text(intro, R.id.tv_exam_start));
        intro.findViewById(R.id.tv_exam_start).performClick();
        ViewPager pager = intro.findViewById(R.id.questiondetails_viewPager);
        waitFor(() -> page(intro, 0) != null);
        choose(intro, 0, 0);
        assertEquals(1, pager.getCurrentItem());
        choose(intro, 1, 1);
        choose(intro, 2, 0, 1, 2, 4);
        page(intro, 2).findViewById(R.id.questiondetails_btn_pushAnswer).performClick();
        settle();
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(5);
        settle();
        page(intro, 5).findViewById(R.id.cat).performClick();
        settle();
        assertNotNull(findText(popup(intro), "The fluid level in the drip chamber kept falling. Before anything else, the nurse checked the drip chamber for leaks."));
        choose(intro, 5, 0);
        intro.findViewById(R.id.tv_exam_submit).performClick();
        waitFor(intro::isFinishing);
        assertEquals("交卷成功", ShadowToast.getTextOfLatestToast());
        SubQuestionMainActivity review = next(intro, SubQuestionMainActivity.class);
        waitFor(() -> page(review, 0) != null);
        page(review, 0).findViewById(R.id.relgufenlb).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("6.0分", ((TextView) card.findViewById(R.id.scoreStr)).getText().toString());
        assertEquals("3", ((TextView) card.findViewById(R.id.rightNum)).getText().toString());
        assertEquals("3", ((TextView) card.findViewById(R.id.wrongNum)).getText().toString());
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the options (by index) of the objective item on page i. */
    private static void choose(Activity a, int i, int... options) {
        ListView list = page(a, i).findViewById(R.id.questiondetails_listView);
        for (int o : options) {
            list.performItemClick(null, o, o);
        }
        settle();
    }

    /** The view of the pager's fragment for item i (argument indexP, or else its position among the pages). */
    private static View page(Activity a, int i) {
        settle();
        int n = 0;
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().containsKey("questionBean") && f.getView() != null
                    && f.getArguments().getInt("indexP", n) == i) {
                return f.getView();
            }
            n++;
        }
        return null;
    }

    private static View popup(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        return top instanceof BasePopupView ? top : null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JsonObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(server.url() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** Registers a user of these tests; returns its id and token. */
    private static String[] newUser(String phone) throws Exception {
        post("/User/Main/authCode", "mobile", phone, "type", "1");
        JsonObject d0 = post("/User/Main/register", "mobile", phone, "code", server.issuedAuthCode(phone, "1"),
                "password", Md5Util.MD5Encode("123456"), "nickname", "考生" + phone.substring(7));
        System.out.println("DBG reg " + d0 + " " + server.url() + " " + System.getProperty("nurse.server") + " " + server.getClass().getClassLoader() + " " + AppRunner.class.getClassLoader());
        JsonObject d = d0.getAsJsonObject("data");
        return new String[]{d.get("user_id").getAsString(), d.get("token").getAsString()};
    }

    /** Logs the user in, starts the app and opens the question-set tab. */
    private static MainActivity setsTab(String phone) throws Exception {
        try { login(phone, "123456"); } catch (AssertionError e) { System.out.println("DBG toast " + ShadowToast.getTextOfLatestToast()); throw e; }
        MainActivity main = startMain();
        main.findViewById(R.id.tab_nav_tab1).performClick();
        waitFor(() -> findText(main.getWindow().getDecorView(), "护士资格模拟考试（一）") != null);
        return main;
    }

    /** Taps the exam card with this title; the intro opens and loads. */
    private static EstimateExplainActivity openExam(Activity main, String title) throws Exception {
        tapCard(main, title);
        EstimateExplainActivity intro = next(main, EstimateExplainActivity.class);
        waitFor(() -> intro.findViewById(R.id.tv_exam_start).isShown());
        return intro;
    }

    private static void tapCard(Activity main, String title) {
        View v = findText(main.getWindow().getDecorView(), title);
        while (v.getId() != R.id.relciew) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }
}
