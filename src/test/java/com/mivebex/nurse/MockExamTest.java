/*
 * Robolectric tests of the mock exam flow, started from the sets tab: taking and handing in an
 * exam, a locked exam that opens only after a server-side grant, score statistics, ranking and
 * self-grading, and sharing the score. Exam items are fragments in a ViewPager. page() finds the
 * fragment for an item by its arguments after settle() runs the looper 100 ms, and choose() and
 * tapShown() act on that view. review() hands in an exam through direct server calls before any UI
 * opens, so those tests start from known answers. launched() builds activities started from
 * fragments by draining the application's started intents.
 */
package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivebex.nurse.activity.MainActivity;
import com.mivebex.nurse.activity.Subjective.ComposeAnsActivity;
import com.mivebex.nurse.activity.Subjective.EvaluateAnsActivity;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.EstimateExplainActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.RankingActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.StatisticalFractionActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.SubQuestionMainActivity;
import com.umeng.socialize.ShareAction;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MockExamTest extends AppTestBase {

    // The exam's intro, answer the items shown one by one (English material, case analysis written in the answer
    // page), hand in, see the graded answer card and grade the case analysis at once; then redo it.
    @Test
    public void takeAMockExamAndHandItIn() throws Exception {
        newUser("13906000001");
        MainActivity main = setsTab("13906000001");
        EstimateExplainActivity intro = openExam(main, "护士资格模拟考试（一）");
        // The start button reads "开始考试" only before a first hand-in; afterwards it reads "重新考试".
        assertEquals("共 6 题，满分 15 分", text(intro, R.id.tv_exam_info));
        assertEquals("开始考试", text(intro, R.id.tv_exam_start));
        intro.findViewById(R.id.tv_exam_start).performClick();
        ViewPager pager = intro.findViewById(R.id.questiondetails_viewPager);
        waitFor(() -> page(intro, 0) != null);
        // The first item's answer area stays hidden until the item is answered.
        assertFalse(page(intro, 0).findViewById(R.id.questiondetails_tv_Answer).isShown());
        // A single-choice item moves the pager on after one tap: after choosing on page 0, the
        // pager is at 1.
        choose(intro, 0, 0);
        assertEquals(1, pager.getCurrentItem());
        choose(intro, 1, 1);
        // Page 2 takes several options (0, 1, 2 and 4) and is sent with its own button, which
        // moves the pager to 3.
        choose(intro, 2, 0, 1, 2, 4);
        tapShown(page(intro, 2).findViewById(R.id.questiondetails_btn_pushAnswer));
        settle();
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(5);
        settle();
        // The item on page 5 has English material, which the cat button shows in a popup before
        // the item is answered.
        tapShown(page(intro, 5).findViewById(R.id.cat));
        settle();
        assertNotNull(findText(popup(intro), "The fluid level in the drip chamber kept falling. Before anything else, the nurse checked the drip chamber for leaks."));
        choose(intro, 5, 0);
        pager.setCurrentItem(4);
        // The case analysis on page 4 opens its answer page from a fragment, so the activity is
        // found with launched().
        page(intro, 4).findViewById(R.id.floatButton).performClick();
        ComposeAnsActivity compose = launched(ComposeAnsActivity.class);
        settle();
        // Every editup box on the page gets the same answer, so each part of the case is filled.
        type(compose.getWindow().getDecorView(), "外科手术热");
        compose.findViewById(R.id.submit).performClick();
        waitFor(() -> popup(compose) != null);
        popup(compose).findViewById(R.id.okbtn).performClick();
        waitFor(compose::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        // Handing in finishes the intro with a toast and opens the review.
        intro.findViewById(R.id.tv_exam_submit).performClick();
        waitFor(intro::isFinishing);
        assertEquals("交卷成功", ShadowToast.getTextOfLatestToast());
        SubQuestionMainActivity review = next(intro, SubQuestionMainActivity.class);
        waitFor(() -> page(review, 0) != null);
        TextView statistics = page(review, 0).findViewById(R.id.questiondetails_tv_statistics);
        assertTrue(statistics.isShown() && statistics.getText().toString().startsWith("统计：全部考生作答"));
        // The answer card dialog shows 6.0 points with 3 right and 3 wrong. Tapping its cell at
        // index 4 brings up a grade button on the review, which opens the grading page.
        tapShown(page(review, 0).findViewById(R.id.relgufenlb));
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("6.0分", ((TextView) card.findViewById(R.id.scoreStr)).getText().toString());
        assertEquals("3", ((TextView) card.findViewById(R.id.rightNum)).getText().toString());
        assertEquals("3", ((TextView) card.findViewById(R.id.wrongNum)).getText().toString());
        tapShown(((ViewGroup) card.findViewById(R.id.gridView1)).getChildAt(4));
        waitFor(() -> findText(review.getWindow().getDecorView(), "评分") != null);
        tapShown(findText(review.getWindow().getDecorView(), "评分"));
        launched(EvaluateAnsActivity.class);
        // Reopening the exam offers a retake, and starting it resets the answers with a toast.
        EstimateExplainActivity again = openExam(main, "护士资格模拟考试（一）");
        assertEquals("重新考试", text(again, R.id.tv_exam_start));
        again.findViewById(R.id.tv_exam_start).performClick();
        waitFor(() -> again.findViewById(R.id.tv_exam_submit).isShown());
        assertEquals("已重置", ShadowToast.getTextOfLatestToast());
    }

    // A locked exam (share to unlock) stays locked after a share not done and after a share done (nor takes
    // answers or gives its score points); only a granted permission opens it. A locked set with a poster opens the poster page.
    @Test
    public void lockedExamOpensOnlyWhenGranted() throws Exception {
        String[] user = newUser("13906000003");
        // Before any UI opens, the server refuses answers and self-grading for exam e2 with code
        // 403 for a user without the grant.
        for (String path : new String[]{"/exam/answer/postAnswerRight", "/exam/main/selfRating"}) {
            assertEquals(403, call(path, "user_id", user[0], "token", user[1], "exam_id", "e2", "question_id", "e2q5", "is_right", "1").get("code").getAsInt());
        }
        MainActivity main = setsTab("13906000003");
        tapCard(main, "护士资格模拟考试（二）");
        waitFor(() -> popup(main) != null);
        // The first share is cancelled, so no activity starts.
        popup(main).findViewById(R.id.img).performClick();
        waitFor(() -> "用户取消分享".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        ShareAction.setNextShareSucceeds(true);
        tapCard(main, "护士资格模拟考试（二）");
        waitFor(() -> popup(main) != null);
        popup(main).findViewById(R.id.img).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Even after a successful share the intro opens, but the server still reports the exam as
        // locked and the start button stays hidden.
        EstimateExplainActivity shared = next(main, EstimateExplainActivity.class);
        waitFor(() -> "该试卷未解锁".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shared.findViewById(R.id.tv_exam_start).isShown());
        // Only after the server grant does the intro load the exam, with 5 items worth 13 points.
        server.grantPermission(user[0], "act_mock2");
        EstimateExplainActivity intro = openExam(main, "护士资格模拟考试（二）");
        assertEquals("共 5 题，满分 13 分", text(intro, R.id.tv_exam_info));
        tapCard(main, "外科护理冲刺题单");
        waitFor(() -> popup(main) != null);
        // A locked set with a poster opens WebLongSaveActivity with the set's static page as
        // web_url.
        popup(main).findViewById(R.id.fenxiang_line).performClick();
        WebLongSaveActivity poster = next(main, WebLongSaveActivity.class);
        assertTrue(poster.getIntent().getStringExtra("web_url").endsWith("/static/activity/act_set_surgery.html"));
    }

    // After handing in: the score by part and by subject, the ranking, and the case-analysis part waiting for
    // self-grading: mark it right, grade its points (1分 each), and the first topic shows +1分; a chapter opens its items.
    @Test
    public void scoreStatisticsAndRanking() throws Exception {
        SubQuestionMainActivity review = review("13906000002");
        page(review, 0).findViewById(R.id.relgufentj).performClick();
        StatisticalFractionActivity parts = next(review, StatisticalFractionActivity.class);
        waitFor(() -> findText(parts.getWindow().getDecorView(), "待评分") != null);
        // With the answers from review(), the single-choice part scores 6 points and the
        // multiple-choice part 0.
        View single = row(parts, "单选题");
        assertEquals("6分", ((TextView) single.findViewById(R.id.score)).getText().toString());
        assertEquals("0分", ((TextView) row(parts, "多选题").findViewById(R.id.score)).getText().toString());
        // Tapping a part opens a second statistics page broken down by subject.
        single.performClick();
        StatisticalFractionActivity subjects = next(parts, StatisticalFractionActivity.class);
        waitFor(() -> findText(subjects.getWindow().getDecorView(), "内科护理学") != null);
        page(review, 0).findViewById(R.id.relgufenpm).performClick();
        RankingActivity ranking = next(review, RankingActivity.class);
        waitFor(() -> findText(ranking.getWindow().getDecorView(), "用户000002") != null);
        // The ranking row shows the score and the time, separated by two tabs; 600 is the
        // exam_time sent in review().
        assertEquals("6分\t\t600", text(ranking, R.id.tv_username));
        assertTrue(text(ranking, R.id.school).startsWith("全国排名"));
        row(parts, "主观题").performClick();
        StatisticalFractionActivity subjective = next(parts, StatisticalFractionActivity.class);
        waitFor(() -> findText(subjective.getWindow().getDecorView(), "外科护理学") != null);
        View group = findText(subjective.getWindow().getDecorView(), "外科护理学");
        ((View) group.getParent()).performClick();
        settle();
        row(subjective, "围手术期护理").performClick();
        SubQuestionMainActivity self = next(subjective, SubQuestionMainActivity.class);
        waitFor(() -> findText(self.getWindow().getDecorView(), "评分") != null);
        // Marking the case analysis as right makes the grading line appear.
        page(self, 0).findViewById(R.id.zuoduil).performClick();
        waitFor(() -> page(self, 0).findViewById(R.id.lineview).isShown());
        findText(self.getWindow().getDecorView(), "评分").performClick();
        EvaluateAnsActivity grade = launched(EvaluateAnsActivity.class);
        settle();
        // Three options show 1 point, one for each grading point, and each one is tapped.
        assertEquals(3, pick(grade.getWindow().getDecorView(), "1分"));
        grade.findViewById(R.id.submit).performClick();
        waitFor(grade::isFinishing);
        // After the grade is submitted, the first topic shows +1 point.
        waitFor(() -> findText(self.getWindow().getDecorView(), "+1分") != null);
        // Back on the subject statistics, expanding a subject and tapping a chapter opens that
        // chapter's items.
        tapShown(findText(subjects.getWindow().getDecorView(), "基础护理学"));
        settle();
        tapShown(findText(subjects.getWindow().getDecorView(), "静脉输液"));
        SubQuestionMainActivity chapter = next(subjects, SubQuestionMainActivity.class);
        waitFor(() -> findText(chapter.getWindow().getDecorView(), "E1Q1.静脉输液时，茂菲滴管内液面自行下降的原因是") != null);
    }

    /** Builds the activity of this type that the app started last (from a fragment too, with serializable extras). */
    private static <T extends Activity> T launched(Class<T> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains every intent the application recorded, in order, and keeps the last one for
            // this type. Earlier unrelated intents are consumed along the way.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()) ? i : found[0];
            }
            return found[0] != null;
        });
        // The extras hold serializable objects of app classes, and this class loader is needed to
        // read them back.
        found[0].setExtrasClassLoader(type.getClassLoader());
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Writes the text into every answer box. */
    private static void type(View v, String text) {
        // Sets the text on a matching view and still walks its children.
        if (v.getId() == R.id.editup) {
            ((TextView) v).setText(text);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            type(((ViewGroup) v).getChildAt(i), text);
        }
    }

    /** Taps every grading option showing this score; returns how many. */
    private static int pick(View v, String score) {
        // A match clicks the parent of the score view, the option row, and does not descend any
        // further.
        if (v.getId() == R.id.score && v instanceof TextView && score.equals(((TextView) v).getText().toString())) {
            ((View) v.getParent()).performClick();
            return 1;
        }
        int n = 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += pick(((ViewGroup) v).getChildAt(i), score);
        }
        return n;
    }

    // Share the score from the statistics page: not done by the share stand-in, then done.
    @Test
    public void shareTheScore() throws Exception {
        SubQuestionMainActivity review = review("13906000004");
        page(review, 0).findViewById(R.id.relgufentj).performClick();
        StatisticalFractionActivity parts = next(review, StatisticalFractionActivity.class);
        waitFor(() -> findText(parts.getWindow().getDecorView(), "待评分") != null);
        parts.findViewById(R.id.fximg).performClick();
        waitFor(() -> popup(parts) != null);
        popup(parts).findViewById(R.id.dialog_share_btn_wechat).performClick();
        waitFor(() -> "用户取消分享".equals(ShadowToast.getTextOfLatestToast()));
        ShareAction.setNextShareSucceeds(true);
        parts.findViewById(R.id.fximg).performClick();
        waitFor(() -> popup(parts) != null);
        popup(parts).findViewById(R.id.dialog_share_btn_qq).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new user who handed in exam e1 (3 right of 5 objective items, both case-analysis parts written); their review page. */
    private static SubQuestionMainActivity review(String phone) throws Exception {
        String[] u = newUser(phone);
        call("/exam/answer/postAnalysis", "user_id", u[0], "token", u[1], "exam_id", "e1", "question_id", "e1q5", "answer",
                "[{\"topic_id\":\"e1t1\",\"answer\":\"外科手术热\",\"answer_img\":[]},{\"topic_id\":\"e1t2\",\"answer\":\"半卧位\",\"answer_img\":[]}]");
        call("/exam/answer/postBatch", "user_id", u[0], "token", u[1], "exam_id", "e1", "exam_time", "600", "answer",
                "[{\"question_id\":\"e1q1\",\"answer\":\"A\"},{\"question_id\":\"e1q2\",\"answer\":\"A\"},{\"question_id\":\"e1q3\",\"answer\":\"A,B\"},"
                + "{\"question_id\":\"e1q4\",\"answer\":\"A\"},{\"question_id\":\"e1q5\",\"answer\":\"2\"},{\"question_id\":\"e1q6\",\"answer\":\"B\"}]");
        EstimateExplainActivity intro = openExam(setsTab(phone), "护士资格模拟考试（一）");
        assertEquals("重新考试", text(intro, R.id.tv_exam_start));
        intro.findViewById(R.id.tv_exam_score).performClick();
        SubQuestionMainActivity review = next(intro, SubQuestionMainActivity.class);
        waitFor(() -> page(review, 0) != null);
        return review;
    }

    /** The list row whose title shows this text. */
    private static View row(Activity a, String title) {
        // Climbs from the text to the ancestor with R.id.layid. It fails if the text is not shown
        // or no such ancestor exists.
        View v = findText(a.getWindow().getDecorView(), title);
        while (v.getId() != R.id.layid) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void settle() {
        // Runs the main looper 100 ms forward in virtual time so posted work and short delays
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the shown options (by index) of the objective item shown on page i. */
    private static void choose(Activity a, int i, int... options) {
        // The child title must show, which marks the page as an objective item. Options are list
        // children, so only rows already laid out can be tapped by index.
        assertTrue(page(a, i).findViewById(R.id.questiondetails_tv_childTitle).isShown());
        ListView list = page(a, i).findViewById(R.id.questiondetails_listView);
        for (int o : options) {
            tapShown(list.getChildAt(o));
        }
        settle();
    }

    /** The view of the pager's fragment for item i (argument indexP, or else its position among the pages). */
    private static View page(Activity a, int i) {
        // Settles first so pending fragment work is done. The fallback index n counts every
        // fragment in the manager, including those without a questionBean argument, while only
        // fragments with one and a view can match.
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

    /** Taps the exam card with this title; the intro opens and loads. */
    private static EstimateExplainActivity openExam(Activity main, String title) throws Exception {
        // Waits for a started intent before next(), because the card tap may start the intro only
        // after a load. Then it waits for the start button to show.
        tapCard(main, title);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        EstimateExplainActivity intro = next(main, EstimateExplainActivity.class);
        waitFor(() -> intro.findViewById(R.id.tv_exam_start).isShown());
        return intro;
    }

    private static void tapCard(Activity main, String title) {
        View v = findText(main.getWindow().getDecorView(), title);
        // Climbs to the card root with R.id.relciew; idle() then lets the work of the click run.
        while (v.getId() != R.id.relciew) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }
}
