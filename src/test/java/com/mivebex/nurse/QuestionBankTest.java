package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivebex.nurse.activity.MainActivity;
import com.mivebex.nurse.activity.QuestionListActivity;
import com.mivebex.nurse.activity.SubQuestionMainActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.StatisticalFractionActivity;
import com.mivebex.nurse.fragment.SubjectAssignFragment;
import com.mivebex.nurse.utils.Md5Util;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class QuestionBankTest extends AppTestBase {
    private static int users;

    /** Registers a new user of this class (1390 2xxxxxx) on the backend and logs in through LoginActivity. */
    private static MainActivity newUser() throws Exception {
        String phone = String.format("1390200%04d", ++users);
        post("/User/Main/authCode", new FormBody.Builder().add("mobile", phone).add("type", "1"));
        post("/User/Main/register", new FormBody.Builder().add("mobile", phone).add("code", server.issuedAuthCode(phone, "1"))
                .add("password", Md5Util.MD5Encode("123456")).add("nickname", "qb" + users));
        return login(phone, "123456");
    }

    private static void post(String path, FormBody.Builder form) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).post(form.build()).build()).execute().close();
    }

    /** The question board of tab 1 (qbType "0" chapters, "1" years), once its rows have loaded. */
    private static RecyclerView board(MainActivity main, int page) throws Exception {
        final SubjectAssignFragment[] f = new SubjectAssignFragment[1];
        waitFor(() -> {
            for (Fragment x : main.getSupportFragmentManager().getFragments()) {
                for (Fragment c : x.getChildFragmentManager().getFragments()) {
                    if (c instanceof SubjectAssignFragment && String.valueOf(page).equals(c.getArguments().getString("qbType"))) {
                        f[0] = (SubjectAssignFragment) c;
                    }
                }
            }
            return f[0] != null && f[0].mRecycleView.getAdapter().getItemCount() > 1;
        });
        return layout(f[0].mRecycleView);
    }

    private static <V extends View> V layout(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    /** Opens a row of the board (its title) and taps its child row at the given index; returns the grid screen. */
    private static QuestionListActivity openChapter(MainActivity main, RecyclerView board, String title, int child) throws Exception {
        View parent = null;
        for (int i = 0; i < board.getChildCount(); i++) {
            if (findText(board.getChildAt(i), title) != null) {
                parent = board.getChildAt(i);
            }
        }
        assertNotNull(title, parent);
        parent.findViewById(R.id.linechildview).performClick();
        AdapterView<?> children = parent.findViewById(R.id.childListview);
        children.performItemClick(children.getAdapter().getView(child, null, children), child, child);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main, QuestionListActivity.class);
    }

    /** Starts the activity the given one started last, keeping its controller (to leave it as the system would). */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The view of the question page showing the given question (1-based). */
    private static View page(SubQuestionMainActivity pager, int n) throws Exception {
        final View[] v = new View[1];
        waitFor(() -> {
            for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
                if (f.getArguments().getInt("mCurrentItem") == n && f.getView() != null) {
                    v[0] = f.getView();
                }
            }
            return v[0] != null && !((TextView) v[0].findViewById(R.id.questiondetails_tv_statistics)).getText().toString().contains("本题?");
        });
        return v[0];
    }

    /** Taps the options at the given indexes, then 提交 (the submit button; in test mode a single pick is sent at once). */
    private static void choose(View page, int... options) {
        AdapterView<?> list = page.findViewById(R.id.questiondetails_listView);
        for (int i : options) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        page.findViewById(R.id.submitview).performClick();
        idle();
    }

    static void dump(View v) {
        if (v instanceof TextView) System.out.println("TXT [" + ((TextView) v).getText() + "] " + v.isShown());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i));
    }

    /** The drawable resource behind the numbered cell at the given index of the grid. */
    private static int cell(GridView grid, int i) {
        return shadowOf(grid.getAdapter().getView(i, null, grid).findViewById(R.id.questionList_item_tv).getBackground()).getCreatedFromResId();
    }

    @Test
    public void practiseAChapterAndSeeTheAnswer() throws Exception {
        MainActivity main = newUser();
        RecyclerView board = board(main, 0);
        QuestionListActivity grid = openChapter(main, board, "基础护理学", 0);
        GridView cells = grid.findViewById(R.id.questionList_GridView);
        assertTrue(cells.getAdapter().getCount() > 1);
        cells.performItemClick(null, 0, 0);
        ActivityController<SubQuestionMainActivity> pager = open(grid, SubQuestionMainActivity.class);
        View first = page(pager.get(), 1);
        assertEquals("1.1001护理程序的第一步是", ((TextView) first.findViewById(R.id.questiondetails_tv_childTitle)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.jiexi).getVisibility());
        choose(first, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.jiexi).getVisibility());
        assertEquals("答案: A", ((TextView) first.findViewById(R.id.questiondetails_tv_Answer)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.questiondetails_tv_statistics)).getText().toString().contains("本人作答1次，对1次"));

        pager.get().findViewById(R.id.backview).performClick();
        pager.pause().stop().destroy();
        waitFor(() -> cell(cells, 0) == R.drawable.drawable_quetionlist_green);
        assertEquals(R.drawable.drawable_gray, cell(cells, 1));
        assertNotNull(findText(layout(board), "1/6"));
    }

    @Test
    public void pastPapersByYearThenTheYearStatistics() throws Exception {
        MainActivity main = newUser();
        QuestionListActivity grid = openChapter(main, board(main, 1), "2019", 0);
        GridView cells = grid.findViewById(R.id.questionList_GridView);
        assertEquals(3, cells.getAdapter().getCount());
        assertEquals("3", ((TextView) cells.getAdapter().getView(2, null, cells).findViewById(R.id.questionList_item_tv)).getText().toString());
        cells.performItemClick(null, 0, 0);
        ActivityController<SubQuestionMainActivity> pager = open(grid, SubQuestionMainActivity.class);
        choose(page(pager.get(), 1), 0);
        TextView commit = pager.get().findViewById(R.id.commit);
        assertEquals("统计", commit.getText().toString());
        commit.performClick();
        idle();
        View decor = pager.get().getWindow().getDecorView();
        assertNotNull(findText(decor, "您还有2题没做，确定要统计吗？"));
        findText(decor, "确定").performClick();
        pager.pause().stop().destroy();

        StatisticalFractionActivity stats = next(grid, StatisticalFractionActivity.class);
        assertTrue(grid.isFinishing());
        RecyclerView rows = stats.findViewById(R.id.recyclelist);
        waitFor(() -> rows.getAdapter().getItemCount() > 2);
        layout(rows);
        dump(rows);
        assertNotNull(findText(rows, "基础护理学"));
        assertNotNull(findText(rows, "共1，对1题，正确率100.0%，得1分"));
        assertNotNull(findText(rows, "共1，对0题，正确率0%，得0分"));
    }
}
