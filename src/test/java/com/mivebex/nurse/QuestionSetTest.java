/*
 * Tests the question-set screens end to end under Robolectric. Each test registers a fresh phone
 * number and opens the sets tab. It then follows the intents that each click records, screen by
 * screen, and asserts on visible text and on the JSON that mine returns. tap turns a visible text
 * into a click on its list row. open removes the next recorded intent from a source activity and
 * builds the target screen from it. leave closes a screen through its back view. open consumes
 * intents in the order they were started, so each click that starts a screen needs its open on the
 * same source before the next such click.
 */
package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivebex.nurse.activity.MainActivity;
import com.mivebex.nurse.activity.questionsheet.MoreTiDanActivity;
import com.mivebex.nurse.activity.questionsheet.QuestionSetChildListActivity;
import com.mivebex.nurse.activity.questionsheet.RecdationActivity;
import com.mivebex.nurse.activity.questionsheet.RecdationDetailActivity;
import com.mivebex.nurse.activity.questionsheet.RecdationInfoActivity;
import com.mivebex.nurse.activity.questionsheet.SubQuestionMainActivity;
import com.mivebex.nurse.activity.questionsheet.SubRecdationActivity;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuestionSetTest extends AppTestBase {

    /**
     * Searches from the decor view, so any text in the window counts; callers treat a null result
     * as the text being absent, as the assertNull checks do.
     */
    private static TextView text(Activity a, String s) {
        return findText(a.getWindow().getDecorView(), s);
    }

    /** Taps the row or card showing the text: an adapter item click, else a click on the card. */
    private static void tap(Activity a, String s) {
        // Precondition: the text lies inside a row of some AdapterView; the loop climbs until it
        // holds that row itself, because getPositionForView and performItemClick need the list's
        // direct child.
        View v = text(a, s);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int pos = list.getPositionForView(v);
        // performItemClick returns false when the list has no item click listener; the click then
        // goes to the row's relciew view instead.
        if (!list.performItemClick(v, pos, list.getItemIdAtPosition(pos))) {
            v.findViewById(R.id.relciew).performClick();
        }
        idle();
    }

    /**
     * Polls with peek so nothing is consumed while waiting. It then removes the intent, checks
     * that it targets type, and builds the screen from that same intent so extras such as
     * collection_id reach it.
     */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * After finish the controller does not move the lifecycle by itself, so pause, stop and
     * destroy are driven here; the idle lets posted work on the screen underneath run.
     */
    private static void leave(ActivityController<?> c) {
        c.get().findViewById(R.id.backview).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        idle();
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Covers both ways into a set. A one-level set is reached from the more list, through its info
     * page, to the full question grid. A chaptered set is tapped on the tab; its screen shows
     * per-chapter counters, the author line over the cover, and a description page.
     */
    @Test
    public void browseSetsOpenOneLevelSetFromMoreAndChapteredSetFromTab() throws Exception {
        newUser("13905000001");
        MainActivity main = setsTab("13905000001");
        assertNull(text(main, "即将上线"));
        assertNotNull(text(main, "护士资格模拟考试（二）"));

        text(main, "更多题单").performClick();
        MoreTiDanActivity more = open(main, MoreTiDanActivity.class).get();
        waitFor(() -> text(more, "外科护理冲刺题单") != null);
        assertEquals("精选题单", shown(more, R.id.title));
        tap(more, "内科护理易错题精选");
        RecdationInfoActivity info = open(more, RecdationInfoActivity.class).get();
        assertEquals("答疑老师王老师", shown(info, R.id.tv_set_author));
        info.findViewById(R.id.tv_set_start).performClick();
        QuestionSetChildListActivity all = open(info, QuestionSetChildListActivity.class).get();
        waitFor(() -> text(all, "5") != null);

        // main was never finished, so its list is still live and can be tapped after the more-list
        // screens were opened over it.
        tap(main, "基础护理高频考点题单");
        RecdationActivity set = open(main, RecdationActivity.class).get();
        waitFor(() -> text(set, "第二部分 生命体征") != null);
        // The counter sits beside the chapter title in the same parent layout; a new user reads
        // 0/3, and answering one question makes it 1/3 in the practise test.
        assertEquals("0/3", ((TextView) ((View) text(set, "第一部分 护理程序").getParent()).findViewById(R.id.main_groups_tv_num)).getText().toString());
        assertEquals("题单作者：护考小助手", shown(set, R.id.timrs));
        Rect cover = new Rect(), author = new Rect();
        set.findViewById(R.id.headerimg).getGlobalVisibleRect(cover);
        // getGlobalVisibleRect returns false for a view with no visible area, so this needs the
        // author line visible and its on-screen rectangle wholly inside the cover's.
        assertTrue(set.findViewById(R.id.timrs).getGlobalVisibleRect(author) && cover.contains(author));
        set.findViewById(R.id.desc).performClick();
        assertEquals("精选基础护理学高频考点，按章节分类练习。", shown(open(set, RecdationDetailActivity.class).get(), R.id.tv_set_description));
    }

    @Test
    public void lockedSetStaysLockedUntilGranted() throws Exception {
        newUser("13905000002");
        MainActivity main = setsTab("13905000002");
        tap(main, "外科护理冲刺题单");
        // A locked set answers the tap in place with the unlock hint, so no intent is queued; the
        // question listing for s3 fetched through mine reports the lock as well.
        waitFor(() -> text(main, "加入学习群即可解锁本题单") != null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(mine("/question/sets/question", "collection_id", "s3", "type", "all").toString().contains("未解锁"));

        // The grant goes to the user id kept under ConfigUtils.user_id; afterwards the same tap
        // starts the info screen with collection s3 in its extras.
        server.grantPermission((String) SPUtils.get(main, ConfigUtils.user_id, ""), "act_set_surgery");
        tap(main, "外科护理冲刺题单");
        assertEquals("s3", open(main, RecdationInfoActivity.class).get().getIntent().getStringExtra("collection_id"));
    }

    @Test
    public void practiseAChapterSeeMyErrorsAndRedoIt() throws Exception {
        newUser("13905000003");
        MainActivity main = setsTab("13905000003");
        tap(main, "基础护理高频考点题单");
        RecdationActivity set = open(main, RecdationActivity.class).get();
        waitFor(() -> text(set, "第一部分 护理程序") != null);
        // The first tap expands the chapter group, the second picks the section row inside it.
        tap(set, "第一部分 护理程序");
        tap(set, "评估与诊断");
        ActivityController<QuestionSetChildListActivity> gridCtl = open(set, QuestionSetChildListActivity.class);
        QuestionSetChildListActivity grid = gridCtl.get();
        assertEquals("评估与诊断", shown(grid, R.id.questionList_tv_title));
        tap(grid, "1");
        ActivityController<SubQuestionMainActivity> pageCtl = open(grid, SubQuestionMainActivity.class);
        SubQuestionMainActivity page = pageCtl.get();
        waitFor(() -> ((TextView) page.findViewById(R.id.questiondetails_tv_statistics)).length() > 0);

        // Submitting with no choice only toasts; once B is chosen, submitting reveals answer A, so
        // B is recorded as wrong.
        page.findViewById(R.id.questiondetails_btn_pushAnswer).performClick();
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        tap(page, "B.护理诊断");
        page.findViewById(R.id.questiondetails_btn_pushAnswer).performClick();
        assertTrue(text(page, "答案: A").isShown());
        leave(pageCtl);
        // The wrong answer reaches the error list asynchronously, so the test polls for q101 among
        // s1's error answers before leaving the grid.
        waitFor(() -> mine("/question/sets/getUserAnswer", "collection_id", "s1", "type", "error").toString().contains("q101"));
        leave(gridCtl);
        waitFor(() -> text(set, "1/3") != null);

        set.findViewById(R.id.tv_question_cuoti).performClick();
        SubRecdationActivity errors = open(set, SubRecdationActivity.class).get();
        waitFor(() -> text(errors, "第一部分 护理程序") != null);
        assertEquals("我的错题", shown(errors, R.id.title));

        tap(set, "评估与诊断");
        QuestionSetChildListActivity again = open(set, QuestionSetChildListActivity.class).get();
        // The idle lets the confirmation appear before 确定 is looked up; confirming clears the
        // stored answers, so q101 drops out of s1's answers.
        again.findViewById(R.id.redoTxt).performClick();
        idle();
        text(again, "确定").performClick();
        waitFor(() -> !mine("/question/sets/getUserAnswer", "collection_id", "s1").toString().contains("q101"));
    }

    @Test
    public void testModeHandInShowsScoreAndCollectingTheSetIsStored() throws Exception {
        newUser("13905000004");
        MainActivity main = setsTab("13905000004");
        tap(main, "基础护理高频考点题单");
        RecdationActivity set = open(main, RecdationActivity.class).get();
        // qiehuan opens a mode choice; picking 测试模式 reloads the chapters, hence the wait before
        // tapping.
        set.findViewById(R.id.qiehuan).performClick();
        idle();
        text(set, "测试模式").performClick();
        waitFor(() -> text(set, "第一部分 护理程序") != null);
        tap(set, "第一部分 护理程序");
        tap(set, "评估与诊断");
        QuestionSetChildListActivity grid = open(set, QuestionSetChildListActivity.class).get();
        tap(grid, "1");
        SubQuestionMainActivity page = open(grid, SubQuestionMainActivity.class).get();
        assertEquals("交卷", shown(page, R.id.commit));
        tap(page, "A.护理评估");
        page.findViewById(R.id.commit).performClick();
        idle();
        // Confirming hand-in opens the score dialog: with A chosen on the first question and
        // nothing on the second, it reports 1 right of 2.
        text(page, "确定").performClick();
        Dialog score = ShadowDialog.getLatestDialog();
        assertEquals("答对 1 题", ((TextView) score.findViewById(R.id.rightcount)).getText().toString());
        assertEquals("共计 2 题", ((TextView) score.findViewById(R.id.total)).getText().toString());

        // The set screen stayed underneath, so its shoucang button still works; the stored flag
        // comes back from the set info as the string "1".
        set.findViewById(R.id.shoucang).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mine("/question/sets/info", "collection_id", "s1").toString().contains("\"is_collected\":\"1\""));
    }
}
