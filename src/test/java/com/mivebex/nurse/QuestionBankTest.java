/*
 * Robolectric tests of the question-bank tab. They cover chapter practice, past papers by year
 * with statistics, test mode with hand-in, score and redo, leaving test mode, and the
 * wrong-question list. Each test creates its own user with newUser, so answer state starts empty.
 * board and list find a BaseHeaderFragment by its qbType argument and wait for its rows, then
 * layout measures the RecyclerView so that its rows exist as children. openChapter expands a row
 * and taps one of its child entries to reach the numbered grid. open builds the question pager
 * through a controller, so a test can pause, stop and destroy it as the system would. page waits
 * for a question fragment whose statistics have loaded, and cell reads a grid cell's background
 * resource to tell answer states apart.
 */
package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivebex.nurse.activity.MainActivity;
import com.mivebex.nurse.activity.QuestionListActivity;
import com.mivebex.nurse.activity.SubQuestionMainActivity;
import com.mivebex.nurse.activity.WNCQuestionActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.StatisticalFractionActivity;
import com.mivebex.nurse.fragment.BaseHeaderFragment;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;

import java.util.concurrent.Callable;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class QuestionBankTest extends AppTestBase {
    /** The question board of tab 1 (qbType "0" chapters, "1" years), once its rows have loaded. */
    private static RecyclerView board(MainActivity main, int page) throws Exception {
        // Tab 1 is taken as the first fragment of main's manager, and its pages live in that
        // fragment's child manager. The page number is the qbType, and min 1 means at least two
        // rows.
        return list(main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager(), String.valueOf(page), 1);
    }

    /** The list of the BaseHeaderFragment with the given qbType among the manager's fragments, once it has more than min rows. */
    private static RecyclerView list(FragmentManager fm, String qbType, int min) throws Exception {
        // A one-element array lets the lambda hand the found fragment out of waitFor. If several
        // fragments match, the last one wins.
        final BaseHeaderFragment[] f = new BaseHeaderFragment[1];
        waitFor(() -> {
            for (Fragment c : fm.getFragments()) {
                if (c instanceof BaseHeaderFragment && qbType.equals(c.getArguments().getString("qbType"))) {
                    f[0] = (BaseHeaderFragment) c;
                }
            }
            // The check is strictly greater than min, so min 0 waits for at least one row.
            return f[0] != null && f[0].mRecycleView.getAdapter().getItemCount() > min;
        });
        return layout(f[0].mRecycleView);
    }

    /**
     * A RecyclerView only creates row views during layout, so it is measured and laid out at
     * exactly 1080 by 4000. Rows beyond that height are not created, and row and findText cannot
     * see them.
     */
    private static <V extends View> V layout(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    /** The row of the list that shows the given title. */
    private static View row(RecyclerView list, String title) {
        // Only rows that layout has attached are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), title) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Opens a row of the list (its title) and taps its child row at the given index; returns the grid screen. */
    private static QuestionListActivity openChapter(Activity main, RecyclerView board, String title, int child) throws Exception {
        View parent = row(board, title);
        // A board row carries either a linechildview or a groupview header. Clicking the header
        // expands the row's childListview.
        View header = parent.findViewById(R.id.linechildview);
        (header != null ? header : parent.findViewById(R.id.groupview)).performClick();
        AdapterView<?> children = parent.findViewById(R.id.childListview);
        // The child item is clicked with a view freshly made by its adapter, since the expanded
        // list may not be laid out yet.
        children.performItemClick(children.getAdapter().getView(child, null, children), child, child);
        // Started intents without a component are discarded as they come, until an explicit one is
        // queued. next then takes that intent as QuestionListActivity.
        waitFor(() -> {
            Intent started = shadowOf(main).peekNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                shadowOf(main).getNextStartedActivity();
            }
            return started != null && started.getComponent() != null;
        });
        return next(main, QuestionListActivity.class);
    }

    /** Starts the activity the given one started last, keeping its controller (to leave it as the system would). */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Takes the most recently started intent, checks its target class, and builds the activity
        // through create, start and resume, keeping the controller for the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The view of the question page showing the given question (1-based). */
    private static View page(SubQuestionMainActivity pager, int n) throws Exception {
        final View[] v = new View[1];
        waitFor(() -> {
            for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
                // Question fragments are matched by their 1-based mCurrentItem argument. The wait
                // lasts until that fragment has a view and its statistics text no longer contains
                // 本题?.
                if (f.getArguments().getInt("mCurrentItem") == n && f.getView() != null) {
                    v[0] = f.getView();
                }
            }
            return v[0] != null && !((TextView) v[0].findViewById(R.id.questiondetails_tv_statistics)).getText().toString().contains("本题?");
        });
        return v[0];
    }

    /** Taps the option at the given index of a question page. */
    private static void choose(View page, int option) {
        AdapterView<?> list = page.findViewById(R.id.questiondetails_listView);
        // The item view comes from the adapter, and the idle lets the click's handling run before
        // the caller checks anything.
        list.performItemClick(list.getAdapter().getView(option, null, list), option, option);
        idle();
    }

    /** Checks that a confirm popup over the screen shows the message, then taps its 确定. */
    private static void confirm(Activity screen, String message) {
        // Idles first so the popup has been shown. The message doubles as the assertion's failure
        // text.
        idle();
        View decor = screen.getWindow().getDecorView();
        assertNotNull(message, findText(decor, message));
        findText(decor, "确定").performClick();
        idle();
    }

    /** The drawable resource behind the numbered cell at the given index of the grid. */
    private static int cell(GridView grid, int i) {
        // Builds a fresh cell view from the adapter, so the result reflects the grid's current
        // data. The shadow's getCreatedFromResId gives the drawable resource behind its
        // background.
        return shadowOf(grid.getAdapter().getView(i, null, grid).findViewById(R.id.questionList_item_tv).getBackground()).getCreatedFromResId();
    }

    @Test
    public void practiseAChapterAndSeeTheAnswer() throws Exception {
        // Chapter 0 of 基础护理学 holds three questions. Tapping cell 0 opens the pager at question 1.
        newUser("13902000001");
        MainActivity main = login("13902000001", "123456");
        RecyclerView board = board(main, 0);
        QuestionListActivity grid = openChapter(main, board, "基础护理学", 0);
        GridView cells = grid.findViewById(R.id.questionList_GridView);
        assertEquals(3, cells.getAdapter().getCount());
        cells.performItemClick(null, 0, 0);
        ActivityController<SubQuestionMainActivity> pager = open(grid, SubQuestionMainActivity.class);
        View first = page(pager.get(), 1);
        assertEquals("1.1001护理程序的第一步是", ((TextView) first.findViewById(R.id.questiondetails_tv_childTitle)).getText().toString());
        // In practice mode the analysis stays hidden until an answer is submitted. Submitting
        // option 0 reveals answer A and a record of one attempt, one correct.
        assertEquals(View.GONE, first.findViewById(R.id.jiexi).getVisibility());
        choose(first, 0);
        first.findViewById(R.id.submitview).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.jiexi).getVisibility());
        assertEquals("答案: A", ((TextView) first.findViewById(R.id.questiondetails_tv_Answer)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.questiondetails_tv_statistics)).getText().toString().contains("本人作答1次，对1次"));

        // Leaves through the back button and then takes the pager down with its controller. The
        // grid then marks cell 0 green while cell 1 stays gray.
        pager.get().findViewById(R.id.backview).performClick();
        pager.pause().stop().destroy();
        waitFor(() -> cell(cells, 0) == R.drawable.drawable_quetionlist_green);
        assertEquals(R.drawable.drawable_gray, cell(cells, 1));
        // The board has to be laid out again before its progress count 1/6 can be found.
        assertNotNull(findText(layout(board), "1/6"));
    }

    // The 2019 paper of 专业实务 leaves out q303: its subject 外科护理学 is locked for a new user.
    @Test
    public void pastPapersByYearThenTheYearStatistics() throws Exception {
        newUser("13902000002");
        MainActivity main = login("13902000002", "123456");
        // The year board is page 1, and its 2019 row's first entry opens a two-question grid.
        QuestionListActivity grid = openChapter(main, board(main, 1), "2019", 0);
        GridView cells = grid.findViewById(R.id.questionList_GridView);
        assertEquals(2, cells.getAdapter().getCount());
        cells.performItemClick(null, 0, 0);
        ActivityController<SubQuestionMainActivity> pager = open(grid, SubQuestionMainActivity.class);
        View first = page(pager.get(), 1);
        choose(first, 0);
        first.findViewById(R.id.submitview).performClick();
        TextView commit = pager.get().findViewById(R.id.commit);
        // In this mode the action button reads 统计. With one of the two questions answered, the
        // confirm message reports one left undone.
        assertEquals("统计", commit.getText().toString());
        commit.performClick();
        confirm(pager.get(), "您还有1题没做，确定要统计吗？");
        pager.pause().stop().destroy();

        // Statistics start from the grid, and the grid finishes itself.
        StatisticalFractionActivity stats = next(grid, StatisticalFractionActivity.class);
        assertTrue(grid.isFinishing());
        RecyclerView rows = stats.findViewById(R.id.recyclelist);
        waitFor(() -> rows.getAdapter().getItemCount() > 2);
        layout(rows);
        assertNotNull(findText(rows, "基础护理学"));
        // Two summary rows appear, one for the answered and correct question and one for the
        // unanswered question, counted as one total with none right.
        assertNotNull(findText(rows, "共1，对1题，正确率100.0%，得1分"));
        assertNotNull(findText(rows, "共1，对0题，正确率0.0%，得0分"));
        View subject = row(rows, "基础护理学");
        subject.findViewById(R.id.groupview).performClick();
        AdapterView<?> chapters = subject.findViewById(R.id.childListview);
        // Tapping a chapter's layid opens a review pager that shows the analysis from the start.
        chapters.getAdapter().getView(0, null, chapters).findViewById(R.id.layid).performClick();
        View review = page(next(stats, SubQuestionMainActivity.class), 1);
        assertEquals(View.VISIBLE, review.findViewById(R.id.jiexi).getVisibility());
    }

    /** Switches tab 1 to test mode (模式[测试]) and opens chapter 呼吸系统疾病病人的护理 (three questions). */
    private static QuestionListActivity testModeChapter(MainActivity main) throws Exception {
        RecyclerView board = board(main, 0);
        TextView mode = main.findViewById(R.id.tv_filtrate);
        // The filter opens a popup window. Its ceshimoshi item switches the board to test mode,
        // and the label shows the new mode.
        mode.performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ceshimoshi).performClick();
        assertEquals("模式[测试]", mode.getText().toString());
        return openChapter(main, board, "内科护理学", 0);
    }

    @Test
    public void testModeHidesTheAnswerUntilHandInThenRedoClears() throws Exception {
        newUser("13902000003");
        MainActivity main = login("13902000003", "123456");
        QuestionListActivity grid = testModeChapter(main);
        GridView cells = grid.findViewById(R.id.questionList_GridView);
        cells.performItemClick(null, 0, 0);
        ActivityController<SubQuestionMainActivity> pager = open(grid, SubQuestionMainActivity.class);
        View first = page(pager.get(), 1);
        // In test mode a chosen answer does not reveal the analysis.
        choose(first, 1);
        assertEquals(View.GONE, first.findViewById(R.id.jiexi).getVisibility());
        ((ViewPager) pager.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        View second = page(pager.get(), 2);
        // Test mode posts every tap on its own: each is let land before the next, as a user's taps would.
        Callable<String> q202 = () -> call("/question/main/getUserAnswer", "question_id", "q202",
                "user_id", "" + SPUtils.get(main, ConfigUtils.user_id, ""), "token", "" + SPUtils.get(main, ConfigUtils.token, "")).toString();
        // Choosing option 1 and then option 0 on q202 is recorded server-side as wrong and then
        // right. Each result is waited for before the next tap.
        choose(second, 1);
        waitFor(() -> q202.call().contains("\"is_right\":0"));
        choose(second, 0);
        waitFor(() -> q202.call().contains("\"is_right\":1"));
        TextView commit = pager.get().findViewById(R.id.commit);
        // Question 3 is left unanswered, so the hand-in confirm reports one left.
        assertEquals("交卷", commit.getText().toString());
        commit.performClick();
        confirm(pager.get(), "您还有1题没做，确定要交卷吗？");
        pager.pause().stop().destroy();

        // The score dialog shows 50 with three questions and one wrong, which agrees with one
        // wrong out of the two answered, not out of all three.
        android.app.Dialog score = ShadowDialog.getLatestDialog();
        assertEquals("错误率", ((TextView) score.findViewById(R.id.scoretxt)).getText().toString());
        assertEquals("50", ((TextView) score.findViewById(R.id.score)).getText().toString());
        assertEquals("共计 3 题", ((TextView) score.findViewById(R.id.total)).getText().toString());
        assertEquals("答错 1 题", ((TextView) score.findViewById(R.id.wrongcount)).getText().toString());
        // The wrong question's cell turns red, and 错题 on the board then lists one wrong question.
        assertEquals(R.drawable.drawable_quetionlist_red, cell(cells, 0));
        score.dismiss();
        ((View) findText(board(main, 0), "错题").getParent()).performClick();
        assertNotNull(findText(list(next(main, WNCQuestionActivity.class).getSupportFragmentManager(), "0", 0), "错1题"));

        // Redo clears the grid at once. Reopening the chapter from the board is repeated until its
        // first cell reads back gray as well.
        grid.findViewById(R.id.redoTxt).performClick();
        confirm(grid, "是否确定重做章节下所有题");
        assertEquals(R.drawable.drawable_gray, cell(cells, 0));
        waitFor(() -> {
            GridView again = openChapter(main, board(main, 0), "内科护理学", 0).findViewById(R.id.questionList_GridView);
            return cell(again, 0) == R.drawable.drawable_gray;
        });
    }

    @Test
    public void leavingTestModeWithAnswersNotHandedInAsksToHandIn() throws Exception {
        newUser("13902000004");
        MainActivity main = login("13902000004", "123456");
        QuestionListActivity grid = testModeChapter(main);
        ((GridView) grid.findViewById(R.id.questionList_GridView)).performItemClick(null, 0, 0);
        ActivityController<SubQuestionMainActivity> pager = open(grid, SubQuestionMainActivity.class);
        // One answer is chosen in test mode and the pager is left without handing in. The cell is
        // marked with drawzble_quetionlist_black.
        choose(page(pager.get(), 1), 0);
        pager.get().findViewById(R.id.backview).performClick();
        pager.pause().stop().destroy();
        assertEquals(R.drawable.drawzble_quetionlist_black, cell(grid.findViewById(R.id.questionList_GridView), 0));
        // Going back from the grid then asks to hand in, counting two unanswered questions, and
        // the grid stays open.
        grid.findViewById(R.id.backview).performClick();
        idle();
        assertNotNull(findText(grid.getWindow().getDecorView(), "您还有2题没做，确定要交卷吗？"));
        assertFalse(grid.isFinishing());
    }

    @Test
    public void myWrongQuestionsListOnlyThose() throws Exception {
        newUser("13902000005");
        MainActivity main = login("13902000005", "123456");
        RecyclerView board = board(main, 0);
        QuestionListActivity grid = openChapter(main, board, "基础护理学", 0);
        ((GridView) grid.findViewById(R.id.questionList_GridView)).performItemClick(null, 1, 1);
        ActivityController<SubQuestionMainActivity> pager = open(grid, SubQuestionMainActivity.class);
        View second = page(pager.get(), 2);
        choose(second, 0);
        second.findViewById(R.id.submitview).performClick();
        pager.get().findViewById(R.id.backview).performClick();
        pager.pause().stop().destroy();

        ((View) findText(board, "错题").getParent()).performClick();
        WNCQuestionActivity wnc = next(main, WNCQuestionActivity.class);
        assertEquals("我的错题", ((TextView) wnc.findViewById(R.id.title)).getText().toString());
        // The wrong-question list, with qbType "0" and min 0, shows only the subject that has a
        // wrong answer.
        RecyclerView mine = list(wnc.getSupportFragmentManager(), "0", 0);
        assertNotNull(findText(mine, "错1题"));
        assertEquals(null, findText(mine, "内科护理学"));
        // Its grid holds a single cell numbered 2, marked red.
        GridView cells = openChapter(wnc, mine, "基础护理学", 0).findViewById(R.id.questionList_GridView);
        assertEquals(1, cells.getAdapter().getCount());
        assertEquals("2", ((TextView) cells.getAdapter().getView(0, null, cells).findViewById(R.id.questionList_item_tv)).getText().toString());
        assertEquals(R.drawable.drawable_quetionlist_red, cell(cells, 0));
        // The grid's context is the QuestionListActivity that openChapter reached. Its redo clears
        // only the wrong questions and turns the cell gray.
        Activity list = (Activity) cells.getContext();
        list.findViewById(R.id.redoTxt).performClick();
        confirm(list, "是否确定重做本章节下所有的错题");
        assertEquals(R.drawable.drawable_gray, cell(cells, 0));
    }
}
