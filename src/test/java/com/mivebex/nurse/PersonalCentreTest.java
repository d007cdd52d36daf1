/*
 * Robolectric tests that drive the personal-centre tab and the screens reached from it or from
 * search: question search, login gating on every tab, messages, following authors, contact, and
 * orders. Most tests log in, tap through real views, and use waitFor on loaded text before
 * asserting, because the content arrives asynchronously. The static helpers are shared with other
 * tests. personal opens tab 3 and taps a row of PersonalCenterFragment, relying on tabView to find
 * views inside whichever fragment backs a tab. unread finds the unread dot of one message row, and
 * settle gives loading a fixed time where only absence can be checked.
 */
package com.mivebex.nurse;

import static com.mivebex.nurse.ForumTest.find;
import static com.mivebex.nurse.ForumTest.started;
import static com.mivebex.nurse.ForumTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.ContactServiceActivity;
import com.mivebex.nurse.activity.LoginActivity;
import com.mivebex.nurse.activity.MainActivity;
import com.mivebex.nurse.activity.PrivateLetterActivity;
import com.mivebex.nurse.activity.SearchQuestionActivity;
import com.mivebex.nurse.activity.SubQuestionMainActivity;
import com.mivebex.nurse.activity.UserCommentInfoActivity;
import com.mivebex.nurse.activity.mymessage.MessDetailActivity;
import com.mivebex.nurse.activity.purchase.activity.GouMaiXiangQingActivity;
import com.mivebex.nurse.activity.mymessage.MyMessageActivity;
import com.mivebex.nurse.fragment.PersonalCenterFragment;
import com.mivebex.nurse.fragment.QuestionHomeNewFragment;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonalCentreTest extends AppTestBase {

    /**
     * Scans the fragments attached to main's support manager and looks up id in the first one of
     * the given class. That fragment's view must already exist. If no such fragment is attached,
     * the AssertionError names the tab class that was missing.
     */
    static View tabView(MainActivity main, Class<? extends Fragment> tab, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /**
     * Gives pending work a fixed window of 25 rounds of idle plus a 20 ms sleep, roughly half a
     * second in all. It is for checks that something does not appear, where there is no condition
     * that waitFor could wait on.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /** The unread mark of the reply to the user's comment in the message list. */
    static int unread(MyMessageActivity messages) throws Exception {
        // The row only exists once the list has loaded, so it is waited for before being looked
        // up.
        waitFor(() -> find(messages.getWindow().getDecorView(), "李四同学：评估、诊断、计划、实施、评价") != null);
        View row = find(messages.getWindow().getDecorView(), "李四同学：评估、诊断、计划、实施、评价");
        // Climbs from the matched text to its cardviewid card, so that redyuan is read from this
        // row and not from the first row in the window.
        while (row.getId() != R.id.cardviewid) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.redyuan).getVisibility();
    }

    /**
     * The first idle lets the tab switch create PersonalCenterFragment's view before tabView
     * searches it. The second idle lets the row's click start its activity, so that the caller's
     * next call can find it.
     */
    static void personal(MainActivity main, int row) {
        main.findViewById(R.id.tab_nav_tab3).performClick();
        idle();
        tabView(main, PersonalCenterFragment.class, row).performClick();
        idle();
    }

    // A question of the locked subject 外科护理学 (q303) is neither found nor opened by its id.
    @Test
    public void searchQuestionsAndOpenAFoundOne() throws Exception {
        MainActivity main = login(USER_PHONE, "123456");
        tabView(main, QuestionHomeNewFragment.class, R.id.iconseach).performClick();
        SearchQuestionActivity search = next(main, SearchQuestionActivity.class);
        EditText box = search.findViewById(R.id.ed_search);
        ListView list = search.findViewById(R.id.lv_search);
        // A search with an empty box must not fill the list, so the adapter stays null.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertNull(list.getAdapter());
        box.setText("破伤风");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no matches still sets an adapter, just with zero rows, which is why the
        // wait is on the adapter and not on the row count.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        // Asks the server directly, using the user_id and token that login stored through SPUtils
        // (each defaults to "" if missing), and expects code 403 for q303.
        assertEquals(403, call("/question/main/getQuestion", "question_id", "q303", "user_id", "" + SPUtils.get(main, ConfigUtils.user_id, ""),
                "token", "" + SPUtils.get(main, ConfigUtils.token, "")).get("code").getAsInt());
        box.setText("首选的药物");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for exactly three results, so that the row tapped next is present.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        tap(search, "2002 . 支气管哮喘急性发作时首选的药物是");
        SubQuestionMainActivity question = started(search, SubQuestionMainActivity.class);
        // The opened question screen is told it came from search, and App.mQuestionInfoData must
        // carry q202, the question that was tapped.
        assertEquals("search", question.getIntent().getStringExtra("type"));
        assertTrue(App.mQuestionInfoData.contains("\"question_id\":\"q202\""));
        waitFor(() -> find(question.getWindow().getDecorView(), "支气管哮喘急性发作时首选的药物是") != null);
    }

    /** A logged-out user taps the rows that need a login on each tab (题库, 刷题, 论坛, 我的): each opens the login screen. */
    @Test
    public void loggedOutTapsOnLoginGatedRowsOpenLogin() throws Exception {
        // Starts the main screen with no login, so every gated row should divert to LoginActivity.
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        // The subject list loads asynchronously, so the taps wait until 基础护理学 is shown.
        waitFor(() -> findText(root, "基础护理学") != null);
        ((View) findText(root, "收藏").getParent()).performClick();
        // Each next call takes the activity that the preceding tap started, and it must be the
        // login screen.
        next(main, LoginActivity.class);
        View subject = findText(root, "基础护理学");
        // The click handler sits on the linechildview ancestor of the subject's text, so the test
        // climbs to it before clicking.
        while (subject.getId() != R.id.linechildview) {
            subject = (View) subject.getParent();
        }
        subject.performClick();
        next(main, LoginActivity.class);
        tabView(main, QuestionHomeNewFragment.class, R.id.iconseach).performClick();
        next(main, LoginActivity.class);

        // Switches to tab 1 and climbs from the exam title to its relciew card, which carries the
        // click.
        main.findViewById(R.id.tab_nav_tab1).performClick();
        waitFor(() -> findText(root, "护士资格模拟考试（一）") != null);
        View card = findText(root, "护士资格模拟考试（一）");
        while (card.getId() != R.id.relciew) {
            card = (View) card.getParent();
        }
        card.performClick();
        next(main, LoginActivity.class);

        // Covers the forum tab: opening a post and tapping its search icon each lead to login.
        tap(ForumTest.forum(main), "COPD 病人氧疗的护理要点");
        next(main, LoginActivity.class);
        ForumTest.forumView(main, R.id.iconseach).performClick();
        next(main, LoginActivity.class);

        // Each of the five personal-centre rows is tried in turn. personal re-selects tab 3 every
        // time, so the order of rows does not matter.
        for (int row : new int[]{R.id.wodexiaoxi, R.id.privateletter, R.id.connectview, R.id.tv_my_order, R.id.mycomment}) {
            personal(main, row);
            next(main, LoginActivity.class);
        }
    }

    @Test
    public void myMessagesListCommentsAndNoticesAndClearTheDot() throws Exception {
        MainActivity main = login(USER_PHONE, "123456");
        main.findViewById(R.id.tab_nav_tab3).performClick();
        // The messagered dot on the personal tab and tab_nav_dot on the navigation bar both show
        // unread messages once they load.
        View dot = tabView(main, PersonalCenterFragment.class, R.id.messagered);
        waitFor(dot::isShown);
        assertTrue(main.findViewById(R.id.tab_nav_dot).isShown());
        personal(main, R.id.wodexiaoxi);
        // Tapping 我的消息 hides the dot at once, and this is checked before the messages screen is
        // even built.
        assertEquals(View.GONE, dot.getVisibility());
        MyMessageActivity messages = next(main, MyMessageActivity.class);
        View root = messages.getWindow().getDecorView();
        // The reply to the user's comment starts out marked unread.
        assertEquals(View.VISIBLE, unread(messages));
        tap(messages, "查看原题");
        // 查看原题 opens the commented question with type "commentme".
        assertEquals("commentme", started(messages, SubQuestionMainActivity.class).getIntent().getStringExtra("type"));
        ((ViewPager) messages.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 of the pager holds the notices. A plain notice opens MessDetailActivity with its
        // text.
        tap(messages, "服务器维护通知");
        MessDetailActivity detail = next(messages, MessDetailActivity.class);
        assertNotNull(findText(detail.getWindow().getDecorView(), "12月10日凌晨2点至4点系统维护，期间暂停服务。"));
        tap(messages, "精华帖推荐");
        CommentListActivity post = next(messages, CommentListActivity.class);
        // A featured-post notice opens that post instead, with obj_id "4" and flag 2.
        assertEquals("4", post.getIntent().getStringExtra("obj_id"));
        assertEquals(2, post.getIntent().getIntExtra("flag", 0));

        // A fresh MyMessageActivity built from the same intent shows the reply as read, so opening
        // it was recorded beyond the first screen's state.
        assertEquals(View.GONE, unread(Robolectric.buildActivity(MyMessageActivity.class, messages.getIntent()).setup().get()));
    }

    @Test
    public void followAnAuthorThenFindAndUnfollowInPrivateLetters() throws Exception {
        // Uses account 13800000005, opens the post, and taps its title to reach the author's page.
        MainActivity main = login("13800000005", "123456");
        CommentListActivity post = ForumTest.openPost(main, "三个月备考护资的经验分享");
        findText(post.getWindow().getDecorView(), "三个月备考护资的经验分享").performClick();
        UserCommentInfoActivity page = next(post, UserCommentInfoActivity.class);
        waitFor(() -> findText(page.getWindow().getDecorView(), "关注") != null);
        findText(page.getWindow().getDecorView(), "关注").performClick();
        // Following switches the page's button to 取消关注 after the 关注成功 toast.
        ForumTest.toast("关注成功");
        assertNotNull(findText(page.getWindow().getDecorView(), "取消关注"));

        // Page 1 of the private letters screen lists the users being followed.
        personal(main, R.id.privateletter);
        PrivateLetterActivity letters = next(main, PrivateLetterActivity.class);
        View root = letters.getWindow().getDecorView();
        ((ViewPager) letters.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> findText(root, "小护士张三") != null);
        assertNotNull(findText(root, "护考小助手"));
        tap(letters, "小护士张三");
        // Tapping 小护士张三 opens that user's page with user_id "4". Tapping 护考小助手 starts another
        // PrivateLetterActivity instead.
        assertEquals("4", next(letters, UserCommentInfoActivity.class).getIntent().getStringExtra("user_id"));
        tap(letters, "护考小助手");
        assertEquals(PrivateLetterActivity.class.getName(), shadowOf(letters).getNextStartedActivity().getComponent().getClassName());

        View row = findText(root, "小护士张三");
        // Climbs to the row that is a direct child of the ListView, so that 取消关注 is clicked in
        // this user's row only.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        findText(row, "取消关注").performClick();
        ForumTest.toast("取消关注成功");
        // After the success toast, the unfollowed user's row is already gone from the open list.
        assertNull(findText(root, "小护士张三"));
        row = findText(root, "护考小助手");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        findText(row, "取消关注").performClick();
        // The second unfollow has no toast check, so the test waits for the row to disappear.
        waitFor(() -> findText(root, "护考小助手") == null);
        // Reopens the private letters screen. 护考小助手 is listed again there, and counting across the
        // list's children shows it in exactly one row.
        personal(main, R.id.privateletter);
        PrivateLetterActivity reopened = next(main, PrivateLetterActivity.class);
        ((ViewPager) reopened.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView follows = reopened.findViewById(R.id.country_lvcountry);
        waitFor(() -> findText(follows, "护考小助手") != null);
        int rows = 0;
        for (int i = 0; i < follows.getChildCount(); i++) {
            rows += findText(follows.getChildAt(i), "护考小助手") != null ? 1 : 0;
        }
        assertEquals(1, rows);
        // A rebuilt author page from the same intent offers 关注 again.
        UserCommentInfoActivity again = Robolectric.buildActivity(UserCommentInfoActivity.class, page.getIntent()).setup().get();
        waitFor(() -> findText(again.getWindow().getDecorView(), "关注") != null);
    }

    @Test
    public void contactServiceShowsServiceHoursAndSupport() throws Exception {
        MainActivity main = login(USER_PHONE, "123456");
        personal(main, R.id.connectview);
        // The contact page text loads asynchronously. The test waits until it holds both the
        // service-hours line and the contact line.
        TextView text = next(main, ContactServiceActivity.class).findViewById(R.id.tv_page_text);
        waitFor(() -> text.getText().toString().contains("服务时间：每天 09:00-21:00")
                && text.getText().toString().contains("邮箱：support@nurse.example"));
    }

    @Test
    public void myOrdersListTheUsersOrders() throws Exception {
        // Account 13800000005 has orders in both the 已付款 and 已发货 states.
        MainActivity main = login("13800000005", "123456");
        personal(main, R.id.tv_my_order);
        GouMaiXiangQingActivity orders = next(main, GouMaiXiangQingActivity.class);
        waitFor(() -> find(orders.getWindow().getDecorView(), "已付款") != null);
        assertNotNull(find(orders.getWindow().getDecorView(), "已发货"));
        // A second main screen logged in as USER_PHONE shows no shipped order. settle stands in
        // for a wait, because an absent row has no condition to wait on.
        MainActivity other = login(USER_PHONE, "123456");
        personal(other, R.id.tv_my_order);
        GouMaiXiangQingActivity none = next(other, GouMaiXiangQingActivity.class);
        settle();
        assertNull(find(none.getWindow().getDecorView(), "已发货"));
    }
}
