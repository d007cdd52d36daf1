/*
 * Each test builds one activity straight from its class with the extras it reads, lets the test
 * server behind AppTestBase fill it, and then checks shown text, the activity it starts or the
 * player's video id. The course test runs three screens in a row under one registered user. After
 * each lesson tap it reads the video id through CourseInfoHeader.aliplayer, a static field.
 */
package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.CourseDetailActivity;
import com.mivebex.nurse.activity.LiveDetailListActivity;
import com.mivebex.nurse.activity.purchase.GoodsHomeActivity;
import com.mivebex.nurse.activity.rank.EntranceResultsActivity;
import com.mivebex.nurse.widget.CourseInfoHeader;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Goods detail, course detail and entrance results, which no tap in the app reaches: started by id with the extras their callers pass, as a host can. */
public class ScreensTest extends AppTestBase {

    /**
     * Runs setup, which takes the activity through create, start and resume, so onCreate has
     * already read the extras and begun loading when the instance comes back.
     */
    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras).setup().get();
    }

    @Test
    public void goodsDetailShowsWhatItsEndpointReturns() throws Exception {
        GoodsHomeActivity goods = open(GoodsHomeActivity.class, new Intent().putExtra("goods_id", "g1").putExtra("flag", "StoreListActivity"));
        // Waits for the price rather than asserting it at once, because the header is filled from
        // a server reply for g1 after setup returns.
        waitFor(() -> text(goods, R.id.tv_page_head).contains("¥89.00"));
    }

    @Test
    public void entranceResultsShowTheLoggedInUser() throws Exception {
        login(USER_PHONE, "123456");
        // No extras are passed, so the nickname comes from the session set up by login, which must
        // therefore run first.
        assertEquals("小护士张三", text(open(EntranceResultsActivity.class, new Intent()), R.id.nktxt));
    }

    @Test
    public void coursesReplayALessonBookAnUpcomingOneAndListRecordedLessons() throws Exception {
        String uid = register("13907000001", "课程学员").get("user_id").getAsString();
        login("13907000001", "123456");
        LiveDetailListActivity live = open(LiveDetailListActivity.class, new Intent().putExtra("id", "c1"));
        ForumTest.tap(live, "回放课表");
        ForumTest.tap(live, "第1讲 护理程序答疑");
        ForumTest.started(live, CommentListActivity.class);
        waitFor(() -> CourseInfoHeader.aliplayer.getVidSts() != null);
        assertEquals("vid-l1", CourseInfoHeader.aliplayer.getVidSts().getVid());

        // The grant is made before c2 is opened, because that screen loads its lesson list during
        // setup.
        server.grantPermission(uid, "act_course_1");
        LiveDetailListActivity paid = open(LiveDetailListActivity.class, new Intent().putExtra("id", "c2"));
        waitFor(() -> findText(paid.getWindow().getDecorView(), "冲刺第1讲 内科重点") != null);
        // The booking icon is found two parents above the title text, so this depends on the row
        // layout nesting the title exactly that deep.
        ImageView book = ((View) findText(paid.getWindow().getDecorView(), "冲刺第1讲 内科重点").getParent().getParent()).findViewById(R.id.imgstatus);
        // getCreatedFromResId names the drawable resource the icon was made from: noyuyue before
        // the tap, and yuyue once the booking reply has redrawn it.
        assertEquals(R.drawable.noyuyue, shadowOf(book.getDrawable()).getCreatedFromResId());
        book.performClick();
        waitFor(() -> shadowOf(book.getDrawable()).getCreatedFromResId() == R.drawable.yuyue);

        CourseDetailActivity recorded = open(CourseDetailActivity.class, new Intent().putExtra("id", "c3"));
        ForumTest.tap(recorded, "基础护理学精讲");
        // The lesson row appears only after its subject title is tapped open, so the test waits
        // for it before tapping.
        until(() -> ForumTest.find(recorded.getWindow().getDecorView(), "1第1课 护理程序概述") != null);
        ForumTest.tap(recorded, "1第1课 护理程序概述");
        ForumTest.started(recorded, CommentListActivity.class);
        waitFor(() -> CourseInfoHeader.aliplayer.getVidSts() != null);
        assertEquals("vid-c3-1", CourseInfoHeader.aliplayer.getVidSts().getVid());
    }
}
