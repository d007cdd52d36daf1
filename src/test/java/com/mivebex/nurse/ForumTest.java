/*
 * Robolectric tests that drive the forum tab of MainActivity against the test server. They cover
 * listing boards and posts, voting, agreeing and collecting on a post, attachments and their
 * permission, the board editor, writing posts as a user and as an admin who picks boards and an
 * author, and search. Static helpers find views by their trailing text, climb from a text to its
 * clickable row or list item, build the next started activity from its intent, and pull a
 * RecyclerView up to load more. Most tests go through forum(), which waits until a seeded post
 * title shows. Results live on the server, so reopen() and a second login check what it kept.
 */
package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.MainActivity;
import com.mivebex.nurse.activity.circle.ArticeViewActivity;
import com.mivebex.nurse.activity.circle.CircleBankuaiActivity;
import com.mivebex.nurse.activity.circle.CircleChannelActivity;
import com.mivebex.nurse.activity.circle.CirclePushActivity;
import com.mivebex.nurse.activity.circle.CircleSearchActivity;
import com.mivebex.nurse.activity.circle.CorpCupActivity;
import com.mivebex.nurse.activity.circle.TbsFileViewActivity;
import com.mivebex.nurse.activity.circle.bean.CircleInfoBean;
import com.mivebex.nurse.activity.circle.widget.CircleInfoHeader;
import com.mivebex.nurse.activity.circle.widget.CircleRichEditor;
import com.mivebex.nurse.bean.CommentBean;
import com.mivebex.nurse.fragment.ForumListFragment;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jp.wasabeef.richeditor.RichEditor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ForumTest extends AppTestBase {

    /** The first shown text view whose text ends with the given text (list titles carry icon spans in front). */
    static TextView find(View root, String text) {
        // The match uses endsWith rather than equals and also needs isShown, so hidden copies of
        // the same text are skipped. The search is depth-first in child index order, so the first
        // match in that order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().endsWith(text) && root.isShown()) {
            return (TextView) root;
        }
        // The loop condition also does the type check: a view that is not a ViewGroup runs zero
        // iterations and falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the second bottom tab and blocks until a seeded post title is found anywhere in the
     * window, so the first page of the list has loaded before the caller reads it. It returns the
     * same activity so calls can be chained.
     */
    static MainActivity forum(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_nav_tab2).performClick();
        waitFor(() -> findText(main.getWindow().getDecorView(), "COPD 病人氧疗的护理要点") != null);
        return main;
    }

    /**
     * Forum views sit inside the ForumListFragment, not the activity layout, so the lookup goes
     * through PersonalCentreTest.tabView with that fragment type.
     */
    static View forumView(MainActivity main, int id) {
        return PersonalCentreTest.tabView(main, ForumListFragment.class, id);
    }

    /** Taps the row (or list item) that shows the given text. */
    static void tap(Activity a, String text) throws Exception {
        // The wait comes first because the text may arrive with an asynchronous load; after it,
        // the find in the loop header does not return null.
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
        View row = null;
        // Walks from the matched text up through its parents. A ListView ancestor wins: the item
        // goes through performItemClick, so the list's item listener gets the position and id.
        // Otherwise the lowest clickable ancestor is remembered and clicked once the walk reaches
        // the top.
        for (View x = find(a.getWindow().getDecorView(), text); x.getParent() instanceof View; x = (View) x.getParent()) {
            if (x.getParent() instanceof ListView) {
                ListView list = (ListView) x.getParent();
                int at = list.getPositionForView(x);
                list.performItemClick(x, at, list.getItemIdAtPosition(at));
                idle();
                return;
            }
            // row is only set while it is still null, so the innermost ancestor with the
            // R.id.mchilckview id or a click listener is kept, not an outer container.
            row = row == null && (x.getId() == R.id.mchilckview || x.hasOnClickListeners()) ? x : row;
        }
        // If no ancestor was clickable, row is still null here and the call throws, which fails
        // the test.
        row.performClick();
        idle();
    }

    static CommentListActivity openPost(MainActivity main, String title) throws Exception {
        tap(forum(main), title);
        // The post is built from the intent that the tap started, not created directly.
        CommentListActivity post = next(main, CommentListActivity.class);
        // Runs the main looper 300 ms forward in virtual time, so delayed posts in the new
        // activity run before the wait for the title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> findText(post.getWindow().getDecorView(), title) != null);
        return post;
    }

    /** Waits for the given activity to start from a (skipping permission requests) and starts it. */
    static <T extends Activity> T started(Activity a, Class<T> type) throws Exception {
        // A one-element array lets the lambda keep the intent across polls, because a lambda can
        // only capture effectively final locals.
        Intent[] got = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            // Each poll takes one recorded intent. An intent with no component, such as a
            // permission request, leaves the earlier value, so only an explicit activity intent
            // ends the wait.
            got[0] = i != null && i.getComponent() != null ? i : got[0];
            return got[0] != null;
        });
        // Fails if the first activity started with a component is not of the expected type.
        assertEquals(type.getName(), got[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, got[0]).setup().get();
    }

    static CommentListActivity reopen(CommentListActivity post, String shown) throws Exception {
        // A fresh CommentListActivity built from the same intent loads the post from the server
        // again. shown is a text that proves the reloaded state, such as the agree count.
        CommentListActivity again = Robolectric.buildActivity(CommentListActivity.class, post.getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> findText(again.getWindow().getDecorView(), shown) != null);
        return again;
    }

    /** Pulls the list up at its end, as a user loads more (requests answered at once); true if rows were added. */
    static boolean pullUp(RecyclerView list) {
        // The row count before the pull, compared at the end to tell whether a page was added.
        int rows = list.getAdapter().getItemCount();
        // Scrolls far past the end so the gesture below starts with the last row on screen.
        list.scrollBy(0, 1000000);
        long t = SystemClock.uptimeMillis();
        // Swapping RxJava's io scheduler for trampoline makes the load request started by the
        // gesture run synchronously on this thread. The finally block resets the handler even if
        // dispatch throws.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        try {
            // A down at y=800, moves to 700 and then 100, and an up at 100 make a 700-pixel upward
            // drag. All four events share time t and go to the list's parent rather than to the
            // list.
            for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 800}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
                ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
            }
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // Lets the main thread apply the loaded page before the count is compared.
        idle();
        return list.getAdapter().getItemCount() > rows;
    }

    static void toast(String text) throws Exception {
        // Only the latest toast is checked, so an earlier identical toast that nothing replaced
        // also passes at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forumTabListsBoardsAndPostsAndOpensAPost() throws Exception {
        // The default user sees two boards and the recommend tab but not the third board, which
        // the channel editor test adds for another user. The filter and buy-book views stay hidden
        // on this tab.
        MainActivity main = forum(login(USER_PHONE, "123456"));
        View root = main.getWindow().getDecorView();
        assertNotNull(findText(root, "推荐"));
        assertNotNull(findText(root, "备考经验"));
        assertNotNull(findText(root, "真题讨论"));
        assertNull(findText(root, "资料分享"));
        assertFalse(forumView(main, R.id.tv_filtrate).isShown() || forumView(main, R.id.rl_buy_book).isShown());
        tap(main, "COPD 病人氧疗的护理要点");
        // Only the raw extras are checked here: the post id 4, module type 12 and flag 2. No
        // activity is built.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("obj_id"));
        assertEquals("12", open.getStringExtra("module_type"));
        assertEquals(2, open.getIntExtra("flag", 0));
    }

    @Test
    public void postVotesAgreesCollectsAndTheServerKeepsIt() throws Exception {
        MainActivity main = forum(login(USER_PHONE, "123456"));
        RecyclerView list = (RecyclerView) forumView(main, R.id.recyclelist);
        // Pages through the whole list until a pull adds nothing. After the actions below, the
        // list is expected to hold 20 rows again and to load one more page.
        while (pullUp(list)) {
            // to the end: the next page until an empty one
        }
        // Scrolls back to the top so the post title is on screen, because find() only matches
        // shown views.
        list.scrollBy(0, -1000000);
        CommentListActivity post = openPost(main, "大家觉得今年专业实务难吗？");
        View root = post.getWindow().getDecorView();
        assertNotNull(findText(root, "0人参与了投票"));
        // The confirm button stays hidden until an option is chosen.
        assertFalse(post.findViewById(R.id.okTv).isShown());
        ListView options = post.findViewById(R.id.listOption);
        // Chooses the second option (position 1, id 1) and confirms; the vote count goes from 0 to
        // 1 at once.
        options.performItemClick(options.getChildAt(1), 1, 1);
        post.findViewById(R.id.okTv).performClick();
        assertNotNull(findText(root, "1人参与了投票"));
        post.findViewById(R.id.tv_support).performClick();
        toast("点赞成功");
        // After agreeing, the oppose tap leaves the oppose count at 0.
        post.findViewById(R.id.tv_oppose).performClick();
        assertNotNull(findText(root, "反对(0)"));
        post.findViewById(R.id.collectimg).performClick();
        toast("收藏成功");
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertTrue(pullUp(list));

        // A fresh activity shows the agree count 1 and one vote at 100%, and the collect tap now
        // removes the collection. Together these show the server kept all three actions.
        CommentListActivity again = reopen(post, "已赞同(1)");
        root = again.getWindow().getDecorView();
        assertNotNull(findText(root, "1人参与了投票"));
        assertNotNull(findText(root, "100%"));
        again.findViewById(R.id.collectimg).performClick();
        toast("已取消收藏");
        again.findViewById(R.id.shareimg).performClick();
        idle();
        // Makes the next share report success; before this call, the same share ends in a cancel
        // toast in the exam tests.
        ShareAction.setNextShareSucceeds(true);
        findText(root, "微信").performClick();
        toast("分享成功");
    }

    @Test
    public void postBodyCommentsAndAttachment() throws Exception {
        MainActivity main = login(USER_PHONE, "123456");
        CommentListActivity post = openPost(main, "三个月备考护资的经验分享");
        // Reads the HTML that the post's WebView last got through loadDataWithBaseURL. It must
        // keep the image path and the link text.
        String body = shadowOf((WebView) post.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(body.contains("/static/bbs/a1.png") && body.contains(">护考帮题单</a>"));
        // Polls the comment adapter for a hot comment with this content; rows of other types fail
        // the instanceof check and are skipped.
        waitFor(() -> {
            ListAdapter rows = post.mCommentListView.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                if (rows.getItem(i) instanceof CommentBean.DataBean.HotBean && "感谢分享，很有用！".equals(((CommentBean.DataBean.HotBean) rows.getItem(i)).getContent())) {
                    return true;
                }
            }
            return false;
        });

        // A newly registered user opens a post with an attachment. Without storage permission, the
        // first tap only shows a toast asking for it.
        register("13919000001", "资料");
        CommentListActivity file = openPost(login("13919000001", "123456"), "基础护理学思维导图（附件下载）");
        ListView files = file.findViewById(R.id.fjlistview);
        files.performItemClick(files.getChildAt(0), 0, 0);
        toast("请允许打开医考帮存储权限，否则会影响查看！");
        shadowOf(file.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        files.performItemClick(files.getChildAt(0), 0, 0);
        // Once permission is granted, the same tap shows a view with R.id.close. The last child of
        // the decor view holds the share image that is tapped next.
        waitFor(() -> file.findViewById(R.id.close) != null);
        ViewGroup decor = (ViewGroup) file.getWindow().getDecorView();
        ShareAction.setNextShareSucceeds(true);
        decor.getChildAt(decor.getChildCount() - 1).findViewById(R.id.img).performClick();
        toast("分享成功");
        // Without the file permission the viewer still starts, but its file url is empty, and the
        // server answers the file path with 404.
        assertEquals("", started(file, TbsFileViewActivity.class).getIntent().getStringExtra("fileurl"));
        assertTrue(get(server.url() + "/static/files/mindmap.pdf").startsWith("404 "));

        // The user id is read back from SharedPreferences through SPUtils so the server can grant
        // this user the file permission.
        server.grantPermission((String) SPUtils.get(file, ConfigUtils.user_id, ""), "act_bbs_file");
        CommentListActivity again = reopen(file, "基础护理学思维导图（附件下载）");
        files = again.findViewById(R.id.fjlistview);
        files.performItemClick(files.getChildAt(0), 0, 0);
        TbsFileViewActivity viewer = started(again, TbsFileViewActivity.class);
        // The title shows the file name followed by an upper-case copy of its extension.
        assertEquals("基础护理学思维导图.pdf.PDF", text(viewer, R.id.title));
        viewer.findViewById(R.id.tv_file_open).performClick();
        // The open button starts an intent whose data url now serves the PDF with status 200.
        assertTrue(get(shadowOf(viewer).getNextStartedActivity().getDataString()).startsWith("200 %PDF"));
    }

    /** A GET as the app that opens the file sends it: the status, a space and the body. */
    static String get(String url) throws Exception {
        // try-with-resources closes the response. The body is read in full, so a missing file
        // gives a result such as "404 " followed by the error body.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.code() + " " + r.body().string();
        }
    }

    @Test
    public void channelEditorSavesTheUsersBoards() throws Exception {
        // Tapping a board in the editor adds the one not yet shown and removes a shown one. A
        // fresh login shows the same boards, so the choice outlives the session.
        MainActivity main = forum(login("13800000005", "123456"));
        forumView(main, R.id.addchannel).performClick();
        CircleChannelActivity editor = next(main, CircleChannelActivity.class);
        tap(editor, "资料分享");
        tap(editor, "真题讨论");
        editor.findViewById(R.id.tv_channel_done).performClick();
        // The forum tab is checked only after the editor has finished.
        waitFor(editor::isFinishing);
        waitFor(() -> findText(main.getWindow().getDecorView(), "资料分享") != null);
        assertNull(findText(main.getWindow().getDecorView(), "真题讨论"));
        View again = forum(login("13800000005", "123456")).getWindow().getDecorView();
        assertNotNull(findText(again, "资料分享"));
        assertNull(findText(again, "真题讨论"));
    }

    /**
     * Opens the post editor from the floating button and sets the title and rich-text body
     * directly. Each call opens a new editor.
     */
    static CirclePushActivity editor(MainActivity main, String title, String html) throws Exception {
        forumView(main, R.id.floatButton).performClick();
        CirclePushActivity push = next(main, CirclePushActivity.class);
        ((EditText) push.findViewById(R.id.title_circle)).setText(title);
        ((CircleRichEditor) push.findViewById(R.id.sourceview_content)).setHtml(html);
        return push;
    }

    /**
     * Fills and confirms the latest dialog, the link dialog opened by the link button, which
     * inserts a link into the editor body.
     */
    static void link(CirclePushActivity push) {
        push.findViewById(R.id.circle_lianjie).performClick();
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.et_link_title)).setText("我的错题本");
        ((EditText) link.findViewById(R.id.et_link_url)).setText("http://example.com/notes");
        link.findViewById(R.id.tv_link_ok).performClick();
    }

    @Test
    public void userPostsWithALinkAndAnImageThatShowInTheBoard() throws Exception {
        MainActivity main = forum(login(USER_PHONE, "123456"));
        // Publishing with an empty title is refused with a toast.
        CirclePushActivity push = editor(main, "", "");
        push.findViewById(R.id.tv_publish).performClick();
        toast("标题不能为空");
        push = editor(main, "第一次发帖说说我的备考心得", "坚持每天刷题，效果很好");
        // A single filled vote option is refused, because at least two are needed. Once the box is
        // emptied again, publishing later succeeds without a vote.
        push.findViewById(R.id.addoption).performClick();
        ((EditText) ((ViewGroup) push.findViewById(R.id.linetoupiao)).getChildAt(0)).setText("有用");
        push.findViewById(R.id.tv_publish).performClick();
        toast("投票选项必须大于等于2！");
        ((EditText) ((ViewGroup) push.findViewById(R.id.linetoupiao)).getChildAt(0)).setText("");
        // An empty location object is fed straight into the editor's location listener, an inner
        // class, so it is created with push.new.
        push.new MyLocationListener().onReceiveLocation(new BDLocation());
        link(push);
        // The editor's private link listener is read by reflection and called as if the user
        // tapped the inserted link. That opens the link dialog again, and the new title and url
        // replace the old ones in the body.
        RichEditor.OnLinkClickListener tapped = ReflectionHelpers.getField(push.findViewById(R.id.sourceview_content), "linkClickListener");
        tapped.onLinkClick("http://example.com/notes", "我的错题本");
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_link_title)).setText("我的新错题本");
        ((EditText) edit.findViewById(R.id.et_link_url)).setText("http://example.com/notes2");
        edit.findViewById(R.id.tv_link_ok).performClick();
        // Writes an 8x8 PNG into the app's pictures folder. After camera and storage are granted,
        // the camera button puts its file name into the editor's HTML.
        File pic = new File(push.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "post.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(push.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        push.findViewById(R.id.circle_paizhao).performClick();
        // An effectively final copy of push that the lambda can capture.
        CirclePushActivity editing = push;
        waitFor(() -> editing.mStrHtml.contains("post.png"));
        // The local file is deleted before publishing, yet the shown post carries a server
        // /upload/ url.
        pic.delete();
        push.findViewById(R.id.tv_publish).performClick();
        toast("发布成功");
        assertTrue(push.isFinishing());
        CommentListActivity post = openPost(main, "第一次发帖说说我的备考心得");
        String body = shadowOf((WebView) post.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(body.contains("坚持每天刷题，效果很好") && body.contains("url='http://example.com/notes2'>我的新错题本</a>"));
        assertTrue(body.contains(server.url() + "/upload/"));
        // CircleInfoHeader.page fills image markers from img_url. With one url and two markers,
        // the second marker is left as "[image]".
        CircleInfoBean.DataBean typed = new Gson().fromJson("{\"content\":\"图[image]与[image]\",\"img_url\":[\"a.png\"]}", CircleInfoBean.DataBean.class);
        assertTrue(CircleInfoHeader.page(typed).contains("与[image]"));
    }

    @Test
    public void adminPreviewsThenPicksBoardsAndAVirtualAuthor() throws Exception {
        // Only this admin's editor offers preview, board choice and author choice. After two
        // addoption taps, the options are filled at children 0 and 2 of the option layout.
        MainActivity main = forum(login("13800000003", "123456"));
        CirclePushActivity push = editor(main, "管理员发起的备考时间投票", "大家每天花多少时间复习？");
        push.findViewById(R.id.addoption).performClick();
        push.findViewById(R.id.addoption).performClick();
        ViewGroup options = push.findViewById(R.id.linetoupiao);
        ((EditText) options.getChildAt(0)).setText("两小时");
        ((EditText) options.getChildAt(2)).setText("四小时");
        link(push);
        push.findViewById(R.id.yulan).performClick();
        // The preview shows the title, and its HTML already contains the inserted link.
        ArticeViewActivity preview = started(push, ArticeViewActivity.class);
        assertEquals("管理员发起的备考时间投票", ((TextView) preview.findViewById(R.id.tv_artice_title)).getText().toString());
        assertTrue(shadowOf((WebView) preview.findViewById(R.id.wv_artice_content)).getLastLoadDataWithBaseURL().data.contains(">我的错题本</a>"));

        // The step button opens the board picker, which refuses to confirm until a board is
        // chosen.
        push.findViewById(R.id.step).performClick();
        CircleBankuaiActivity boards = next(push, CircleBankuaiActivity.class);
        boards.findViewById(R.id.rightbtn).performClick();
        toast("请选择要发表的板块");
        tap(boards, "真题讨论");
        tap(boards, "资料分享");
        boards.findViewById(R.id.rightbtn).performClick();
        // The result is delivered by hand with receiveResult, using the picker's starting intent
        // and the result it set. push then opens the author picker, and after that result it
        // publishes.
        shadowOf(push).receiveResult(boards.getIntent(), Activity.RESULT_OK, shadowOf(boards).getResultIntent());
        CorpCupActivity users = next(push, CorpCupActivity.class);
        tap(users, "李四同学");
        shadowOf(push).receiveResult(users.getIntent(), Activity.RESULT_OK, shadowOf(users).getResultIntent());
        toast("发布成功");

        View root = main.getWindow().getDecorView();
        // Switches to one of the chosen boards, where the new post shows the picked author and
        // zero votes.
        findText(root, "真题讨论").performClick();
        CommentListActivity post = openPost(main, "管理员发起的备考时间投票");
        assertNotNull(findText(post.getWindow().getDecorView(), "李四同学"));
        assertNotNull(findText(post.getWindow().getDecorView(), "0人参与了投票"));
    }

    @Test
    public void searchFindsPostsByKeywordAndOpensOne() throws Exception {
        MainActivity main = forum(login(USER_PHONE, "123456"));
        forumView(main, R.id.iconseach).performClick();
        CircleSearchActivity search = next(main, CircleSearchActivity.class);
        EditText box = search.findViewById(R.id.ed_search);
        ListView list = search.findViewById(R.id.lv_search);
        // An empty search sets no adapter at all.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertNull(list.getAdapter());
        box.setText("护理");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tap(search, "COPD 病人氧疗的护理要点");
        Intent open = next(search, CommentListActivity.class).getIntent();
        assertEquals("4", open.getStringExtra("obj_id"));
        // The list still holds the two hits after a post was opened from it.
        assertEquals(2, list.getAdapter().getCount());
        box.setText("没有这样的帖子");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no hits ends with an adapter holding zero rows, not with no adapter.
        waitFor(() -> list.getAdapter().getCount() == 0);
    }
}
