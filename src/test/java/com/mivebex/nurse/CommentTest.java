/*
 * Exercises comments on questions, question sets and posts, with the logged-in app doing the UI
 * steps and direct form POSTs seeding data as other users. Unlike the account tests it waits with
 * until, which also moves the main looper's clock so delayed work posted by the screens runs;
 * started and open build each next screen from the intent its caller recorded. Comment rows are
 * found by their text: findText locates the visible text, row climbs to its R.id.linciew
 * container, and menu or openMenu tap the text to raise a popup and pick an entry. Seed users come
 * from newUser, whose nickname is 用户 plus the phone's last six digits.
 */
package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.MainActivity;
import com.mivebex.nurse.activity.MyAllCommentActivity;
import com.mivebex.nurse.activity.PrivateLetterActivity;
import com.mivebex.nurse.activity.PublicCommentActivity;
import com.mivebex.nurse.activity.QuestionListActivity;
import com.mivebex.nurse.activity.SubQuestionMainActivity;
import com.mivebex.nurse.activity.UserCommentInfoActivity;
import com.mivebex.nurse.activity.circle.CorpCupActivity;
import com.mivebex.nurse.activity.questionsheet.RecdationActivity;
import com.mivebex.nurse.bean.CommentBean;
import com.mivebex.nurse.utils.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommentTest extends AppTestBase {

    // Write a comment with a picture on a question, reply to it, edit it.
    @Test
    public void writeReplyAndEditACommentOnAQuestion() throws Exception {
        newUser("13904000001");
        Activity page = openQuestion(login("13904000001", "123456"), 0);
        page.findViewById(R.id.btn_comment).performClick();
        PublicCommentActivity write = open(page, PublicCommentActivity.class);
        assertEquals("写评论", ((TextView) write.findViewById(R.id.title)).getText().toString());
        publish(write, "");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // "太短了" has 3 characters, fewer than the required 5.
        publish(write, "太短了");
        assertEquals("评论内容不能小于5个字符", ShadowToast.getTextOfLatestToast());
        // The picture goes where the write screen's picker reads from; its bytes are the first
        // four of the PNG signature.
        File pic = new File(write.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shot.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        write.findViewById(R.id.addimg).performClick();
        // b_img holds the uploaded picture's URL once the server answers, and only then does the
        // remove button show.
        until(() -> write.b_img.startsWith(server.url()));
        assertEquals(View.VISIBLE, write.findViewById(R.id.close).getVisibility());
        publish(write, "第一步是护理评估");
        until(write::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        pic.delete();

        page.findViewById(R.id.questiondetails_btn_commentNum).performClick();
        CommentListActivity list = open(page, CommentListActivity.class);
        View root = list.getWindow().getDecorView();
        until(() -> findText(root, "第一步是护理评估") != null);
        // A comment with a picture shows the picture view in its row.
        assertEquals(View.VISIBLE, row(root, "第一步是护理评估").findViewById(R.id.commentimg).getVisibility());

        menu(list, "第一步是护理评估", "回复");
        PublicCommentActivity reply = open(list, PublicCommentActivity.class);
        // The reply title uses the author's nickname: "13904000001".substring(5) gives "000001",
        // so 用户000001.
        assertEquals("回复用户000001", ((TextView) reply.findViewById(R.id.title)).getText().toString());
        publish(reply, "补充：再做护理诊断");
        until(reply::isFinishing);
        // Replies appear under their parent as "nickname：content", and only after the list
        // reloads.
        refresh(list, "用户000001：补充：再做护理诊断");

        menu(list, "第一步是护理评估", "编辑");
        PublicCommentActivity edit = open(list, PublicCommentActivity.class);
        // The edit screen opens with the comment's current text filled in.
        assertEquals("第一步是护理评估", ((EditText) edit.findViewById(R.id.content)).getText().toString());
        publish(edit, "第一步是护理评估（已改）");
        until(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        refresh(list, "第一步是护理评估（已改）");
        menu(list, "第一步是护理评估（已改）", "删除");
        until(() -> findText(root, "该评论已删除") != null);
        // A deleted comment keeps its row with placeholder text and hides its picture.
        assertEquals(View.GONE, row(root, "该评论已删除").findViewById(R.id.commentimg).getVisibility());

        // A login through the API issues a new session, so the server then rejects the app's
        // stored token: the publish toasts 请先登录 and the write screen stays open.
        call("/User/Main/login", "mobile", "13904000001", "password", Md5Util.MD5Encode("123456"));
        list.findViewById(R.id.tv_topic_detail_add_comment).performClick();
        PublicCommentActivity stale = open(list, PublicCommentActivity.class);
        publish(stale, "登录已在别处失效时的评论");
        until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());
    }

    // Admin: publish as a virtual user picked in CorpCupActivity, then edit the comment's support count.
    @Test
    public void anAdminPublishesAsAVirtualUserAndSetsItsCounts() throws Exception {
        // The seeded account 13800000003 is the one whose publish goes through the virtual-user
        // picker; it opens the question at cell 2.
        Activity page = openQuestion(login("13800000003", "123456"), 2);
        page.findViewById(R.id.btn_comment).performClick();
        PublicCommentActivity write = open(page, PublicCommentActivity.class);
        publish(write, "管理员代发的一条评论");
        // Publishing as this account opens the picker first instead of posting; the test builds
        // that picker itself from the recorded intent.
        Intent pickIntent = started(write, CorpCupActivity.class);
        CorpCupActivity pick = Robolectric.buildActivity(CorpCupActivity.class, pickIntent).setup().get();
        until(() -> findText(pick.getWindow().getDecorView(), "李四同学") != null);
        AdapterView<?> users = pick.findViewById(R.id.lv_virtual_user);
        // Rows are matched by their adapter item, the name string, and clicked with a null view,
        // which works whether or not the row has been laid out.
        for (int i = 0; i < users.getCount(); i++) {
            if ("李四同学".equals(users.getItemAtPosition(i))) {
                users.performItemClick(null, i, i);
            }
        }
        assertTrue(pick.isFinishing());
        // RESULT_OK with the picker's data lets the write screen finish the publish under the
        // chosen name.
        shadowOf(write).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        until(write::isFinishing);

        page.findViewById(R.id.questiondetails_btn_commentNum).performClick();
        CommentListActivity list = open(page, CommentListActivity.class);
        View root = list.getWindow().getDecorView();
        until(() -> findText(root, "管理员代发的一条评论") != null);
        assertEquals("李四同学", ((TextView) row(root, "管理员代发的一条评论").findViewById(R.id.commentList_item_tv_userName)).getText().toString());
        menu(list, "管理员代发的一条评论", "编辑");
        PublicCommentActivity edit = open(list, PublicCommentActivity.class);
        // For this account the edit screen also exposes the support count and time fields.
        assertTrue(edit.findViewById(R.id.supporttxt).isShown());
        ((EditText) edit.findViewById(R.id.supporttxt)).setText("12");
        ((EditText) edit.findViewById(R.id.timetxt)).setText("2026-01-02 08:30");
        publish(edit, "管理员代发的一条评论");
        until(edit::isFinishing);
        // The list does not reload by itself, so each pass pulls to refresh until the new count
        // shows.
        until(() -> {
            list.mRefresh.autoRefresh();
            return "赞同(12)".contentEquals(((TextView) row(root, "管理员代发的一条评论").findViewById(R.id.tv_support)).getText());
        });
        // The row's second line ends with the time set on the edit screen, "2026-01-02 08:30".
        assertTrue(((TextView) row(root, "管理员代发的一条评论").findViewById(R.id.commentList_item_tv_school)).getText().toString().endsWith("2026-01-02 08:30"));
    }

    // Read a question's comments and react: like, reply thread, copy, report, private letter, user page, delete.
    @Test
    public void readAndReactToQuestionComments() throws Exception {
        // newUser returns {user_id, token}; the comments are seeded on q102, the question the test
        // then opens at grid cell 1.
        String[] author = newUser("13904000002");
        String[] me = newUser("13904000003");
        String top = comment(author, "q102", "", "生理需要是最基本的需要");
        comment(author, "q102", top, "回复一：同意");
        comment(author, "q102", top, "回复二：记住金字塔");
        comment(me, "q102", "", "我自己的一条评论内容");
        Activity page = openQuestion(login("13904000003", "123456"), 1);
        page.findViewById(R.id.questiondetails_btn_commentNum).performClick();
        CommentListActivity list = open(page, CommentListActivity.class);
        View root = list.getWindow().getDecorView();
        until(() -> findText(root, "生理需要是最基本的需要") != null);
        // The top comment's row previews a reply as "nickname：content", here 用户000002 from
        // "13904000002".
        assertNotNull(findText(root, "用户000002：回复二：记住金字塔"));
        View row = row(root, "生理需要是最基本的需要");

        ((TextView) row.findViewById(R.id.tv_support)).performClick();
        // A like updates the row's label to 已赞同(1) at once.
        until(() -> "已赞同(1)".contentEquals(((TextView) row(root, "生理需要是最基本的需要").findViewById(R.id.tv_support)).getText()));
        // The hot section is not rebuilt by the like itself; it lists the comment only after a
        // reload.
        assertFalse(hot(list).contains("生理需要是最基本的需要"));
        until(() -> {
            list.mRefresh.autoRefresh();
            return hot(list).contains("生理需要是最基本的需要");
        });

        ((TextView) row(root, "生理需要是最基本的需要").findViewById(R.id.tv_reply)).performClick();
        CommentListActivity thread = open(list, CommentListActivity.class);
        until(() -> findText(thread.getWindow().getDecorView(), "回复一：同意") != null);
        assertNotNull(findText(thread.getWindow().getDecorView(), "回复二：记住金字塔"));
        assertEquals("写回复", ((TextView) thread.findViewById(R.id.tv_topic_detail_add_comment)).getText().toString());

        View others = openMenu(list, "生理需要是最基本的需要");
        // For a comment by another user the second row of menu options is hidden.
        assertFalse(others.findViewById(R.id.ll_options_2).isShown());
        tap(findText(others, "复制"));
        ClipboardManager clip = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("生理需要是最基本的需要", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The same reason is sent twice: the first report is accepted, the second refused as a
        // duplicate.
        for (String answer : new String[]{"举报成功", "您已举报过该评论"}) {
            menu(list, "生理需要是最基本的需要", "举报");
            until(() -> popup(list) != null);
            AdapterView<?> reasons = popup(list).findViewById(R.id.listview);
            // Position 2 is an entry in the popup's list of report reasons, clicked with a null
            // view.
            reasons.performItemClick(null, 2, 2);
            until(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
        }

        menu(list, "生理需要是最基本的需要", "私信");
        started(list, PrivateLetterActivity.class);

        row(root, "生理需要是最基本的需要").findViewById(R.id.commentList_item_userIcon).performClick();
        UserCommentInfoActivity user = open(list, UserCommentInfoActivity.class);
        // Tapping the avatar opens the author's page, passing the author's id as an extra.
        assertEquals(author[0], user.getIntent().getStringExtra("user_id"));
        until(() -> findText(user.getWindow().getDecorView(), "回复二：记住金字塔") != null);

        // tv_new selects the newest-first ordering, where the user's own comment is shown.
        list.findViewById(R.id.tv_new).performClick();
        assertTrue(list.findViewById(R.id.tv_new).isSelected());
        ((TextView) row(root, "我自己的一条评论内容").findViewById(R.id.tv_oppose)).performClick();
        assertEquals("已反对(1)", ((TextView) row(root, "我自己的一条评论内容").findViewById(R.id.tv_oppose)).getText().toString());
        menu(list, "我自己的一条评论内容", "删除");
        until(() -> findText(root, "该评论已删除") != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        ((TextView) row(root, "该评论已删除").findViewById(R.id.tv_oppose)).performClick();
        assertEquals("评论已删除", ShadowToast.getTextOfLatestToast());

        // The like icon opens the list of liked comments, titled 我的点赞.
        list.findViewById(R.id.iv_topic_detail_zan).performClick();
        CommentListActivity liked = open(list, CommentListActivity.class);
        assertEquals("我的点赞", ((TextView) liked.findViewById(R.id.title)).getText().toString());
        until(() -> findText(liked.getWindow().getDecorView(), "生理需要是最基本的需要") != null);
    }

    // Comment on a question set from the set's screen.
    @Test
    public void commentOnAQuestionSet() throws Exception {
        // Commenting from a question set: its comment list takes the set's name as title and shows
        // the new comment after a reload.
        newUser("13904000004");
        MainActivity main = login("13904000004", "123456");
        main.findViewById(R.id.tab_nav_tab1).performClick();
        until(() -> findText(main.getWindow().getDecorView(), "基础护理高频考点题单") != null);
        tap(findText(main.getWindow().getDecorView(), "基础护理高频考点题单"));
        RecdationActivity set = open(main, RecdationActivity.class);
        set.findViewById(R.id.pinglunrel).performClick();
        CommentListActivity list = open(set, CommentListActivity.class);
        assertEquals("基础护理高频考点题单", ((TextView) list.findViewById(R.id.title)).getText().toString());
        list.findViewById(R.id.tv_topic_detail_add_comment).performClick();
        PublicCommentActivity write = open(list, PublicCommentActivity.class);
        publish(write, "这个题单很适合考前复习");
        until(write::isFinishing);
        refresh(list, "这个题单很适合考前复习");
    }

    // My comments with their counts, from the personal centre.
    @Test
    public void myCommentsWithCounts() throws Exception {
        // Seeds two question comments (module 1), one post comment (module 12) and one on a
        // mock-exam question (module 5); the counts then read 2 and 1, so the module 5 comment is
        // counted in neither.
        String[] me = newUser("13904000005");
        comment(me, "q101", "", "我在题目下的第一条评论");
        comment(me, "q104", "", "我在题目下的第二条评论");
        comment(me, "1", "12", "我在帖子下的一条评论");
        call("/comment/main/publish", "user_id", me[0], "token", me[1], "obj_id", "e1q1", "module_type", "5", "content", "我在模考题下的一条评论");
        MainActivity main = login("13904000005", "123456");
        MyAllCommentActivity mine = openMyComments(main);
        until(() -> "2".contentEquals(((TextView) mine.findViewById(R.id.questionnum)).getText()));
        assertEquals("1", ((TextView) mine.findViewById(R.id.circlenum)).getText().toString());

        mine.findViewById(R.id.tikupinglun).performClick();
        CommentListActivity list = open(mine, CommentListActivity.class);
        View root = list.getWindow().getDecorView();
        until(() -> findText(root, "我在题目下的第二条评论") != null);
        assertNotNull(findText(root, "我在题目下的第一条评论"));
        // The question-comment list leaves out the post comment.
        assertNull(findText(root, "我在帖子下的一条评论"));
        findText(row(root, "我在题目下的第一条评论"), "查看原题").performClick();
        // 查看原题 opens the question screen with type "commentme".
        assertEquals("commentme", started(list, SubQuestionMainActivity.class).getStringExtra("type"));

        mine.findViewById(R.id.tiezipinglun).performClick();
        CommentListActivity posts = open(mine, CommentListActivity.class);
        until(() -> findText(posts.getWindow().getDecorView(), "我在帖子下的一条评论") != null);
        findText(posts.getWindow().getDecorView(), "查看原帖").performClick();
        // 查看原帖 opens the post's comment list with flag 2.
        assertEquals(2, started(posts, CommentListActivity.class).getIntExtra("flag", 0));
    }

    private static MyAllCommentActivity openMyComments(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_nav_tab3).performClick();
        // The personal tab's entry is only usable once it is shown, so the test waits for it
        // before tapping.
        until(() -> main.findViewById(R.id.mycomment) != null && main.findViewById(R.id.mycomment).isShown());
        main.findViewById(R.id.mycomment).performClick();
        return open(main, MyAllCommentActivity.class);
    }

    /** Tab 题库: subject 基础护理学, chapter 护理程序, then the question at the given cell; returns the question pages. */
    private static Activity openQuestion(MainActivity main, int cell) throws Exception {
        View root = main.getWindow().getDecorView();
        until(() -> findText(root, "基础护理学") != null);
        tap(findText(root, "基础护理学"));
        // Chapter 0 is opened through the list's item click; the cell picks a question in the
        // chapter grid.
        AdapterView<?> chapters = root.findViewById(R.id.childListview);
        chapters.performItemClick(null, 0, 0);
        QuestionListActivity grid = open(main, QuestionListActivity.class);
        ((AdapterView<?>) grid.findViewById(R.id.questionList_GridView)).performItemClick(null, cell, cell);
        SubQuestionMainActivity page = open(grid, SubQuestionMainActivity.class);
        // Returns only after the comment button's label ends with 评论, so the page has set it
        // before tests tap it.
        until(() -> ((TextView) page.findViewById(R.id.questiondetails_btn_commentNum)).getText().toString().endsWith("评论"));
        return page;
    }

    /**
     * Types the content and taps the publish button; it does not wait for the reply, so callers
     * follow with until or read the toast.
     */
    private static void publish(PublicCommentActivity write, String text) {
        ((EditText) write.findViewById(R.id.content)).setText(text);
        write.findViewById(R.id.mRightView).performClick();
        idle();
    }

    /** Taps the comment's text, then the menu entry with this label. */
    private static void menu(Activity list, String content, String entry) throws Exception {
        tap(findText(openMenu(list, content), entry));
        idle();
    }

    private static View openMenu(Activity list, String content) throws Exception {
        // Tapping a comment's text raises its option popup, the top child of the window's decor
        // view.
        findText(list.getWindow().getDecorView(), content).performClick();
        until(() -> popup(list) != null);
        return popup(list);
    }

    /** Clicks the view, or the nearest parent that takes clicks. */
    private static void tap(View v) {
        // Climbs from the view to the nearest ancestor with a click listener; unlike tapShown it
        // never clicks through an AdapterView.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The intent of the next activity started (waiting for it; system intents skipped), checking its class. */
    private static Intent started(Activity from, Class<?> type) throws Exception {
        // Intents without a component, such as permission requests, are skipped; the first real
        // start must be of the expected class.
        Intent[] found = new Intent[1];
        until(() -> {
            do {
                found[0] = shadowOf(from).getNextStartedActivity();
            } while (found[0] != null && found[0].getComponent() == null);
            return found[0] != null;
        });
        assertEquals(type.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    /**
     * Builds and sets up the screen as the system would after from started it.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The list row that shows this comment text. */
    private static View row(View root, String content) {
        // The text must be shown; the climb stops at the first ancestor with the row id linciew.
        View v = findText(root, content);
        while (v.getId() != R.id.linciew) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Pulls the list down to reload it, until the text shows. */
    private static void refresh(CommentListActivity list, String text) throws Exception {
        // Each pass triggers a pull-to-refresh and checks again, since the list never reloads by
        // itself.
        until(() -> {
            list.mRefresh.autoRefresh();
            return findText(list.getWindow().getDecorView(), text) != null;
        });
    }

    /** The comment texts above the 最新评论 title. */
    private static List<String> hot(CommentListActivity list) {
        // mItems holds the hot comments first, then a header entry named 最新评论, then the newest
        // ones; collecting stops at the header.
        List<String> out = new ArrayList<>();
        for (CommentBean.DataBean.HotBean b : list.mItems) {
            if ("最新评论".equals(b.getName())) {
                break;
            }
            out.add(b.getContent());
        }
        return out;
    }

    /** Publishes as the user before the app logs them in; a parent id makes a reply, "12" a post comment. */
    private static String comment(String[] user, String obj, String parentOrModule, String content) throws Exception {
        // Module "12" posts a comment on the post obj with no parent; any other value is a
        // question comment (module 1), with the value as parent id and "" making a top-level one.
        // The new comment's id is returned.
        boolean post = "12".equals(parentOrModule);
        return call("/comment/main/publish", "user_id", user[0], "token", user[1], "obj_id", obj,
                "module_type", post ? "12" : "1", "parent_id", post ? "" : parentOrModule, "content", content)
                .getAsJsonObject("data").get("id").getAsString();
    }
}
