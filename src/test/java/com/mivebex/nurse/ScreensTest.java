package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.ContactServiceActivity;
import com.mivebex.nurse.activity.CourseDetailActivity;
import com.mivebex.nurse.activity.ErrorCorrectionActivity;
import com.mivebex.nurse.activity.LiveDetailListActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectTimeActivity;
import com.mivebex.nurse.activity.UserCommentInfoActivity;
import com.mivebex.nurse.activity.mymessage.MessDetailActivity;
import com.mivebex.nurse.activity.purchase.GoodsHomeActivity;
import com.mivebex.nurse.activity.questionsheet.RecdationDetailActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.EstimateExplainActivity;
import com.mivebex.nurse.widget.CourseInfoHeader;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The screens the first commit starts but didn't hold, opened with the extras their callers pass. */
public class ScreensTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras).setup().get();
    }

    @Test
    public void screensShowWhatTheirCallersHandThemOrTheirEndpointReturns() throws Exception {
        MessDetailActivity message = open(MessDetailActivity.class, new Intent().putExtra("title", "通知").putExtra("content", "明天考试"));
        assertEquals("明天考试", text(message, R.id.tv_page_text));

        RecdationDetailActivity set = open(RecdationDetailActivity.class, new Intent().putExtra("title", "题单")
                .putExtra("description", "简介").putExtra("cover_img", "").putExtra("times", "3人做过"));
        assertEquals("3人做过", text(set, R.id.tv_set_times));

        ContactServiceActivity service = open(ContactServiceActivity.class, new Intent());
        waitFor(() -> text(service, R.id.tv_page_text).contains("技术支持") && text(service, R.id.tv_page_text).contains("在线客服"));

        GoodsHomeActivity goods = open(GoodsHomeActivity.class, new Intent().putExtra("goods_id", "g1").putExtra("flag", "StoreListActivity"));
        waitFor(() -> text(goods, R.id.tv_page_head).contains("¥89.00"));

        login(USER_PHONE, "123456");
        EstimateExplainActivity exam = open(EstimateExplainActivity.class, new Intent().putExtra("exam_id", "e1")
                .putExtra("question_file", "2").putExtra("title", "模拟考试").putExtra("collection_id", ""));
        waitFor(() -> text(exam, R.id.tv_exam_info).contains("满分"));

        CourseDetailActivity course = open(CourseDetailActivity.class, new Intent().putExtra("id", "c1"));
        waitFor(() -> course.mTitleList.length == 2);
        assertEquals("课程目录", course.mTitleList[0]);

        UserCommentInfoActivity user = open(UserCommentInfoActivity.class, new Intent().putExtra("user_id", "2").putExtra("jiav", ""));
        waitFor(() -> text(user, R.id.tv_page_head).contains("答疑老师王老师"));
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

        server.grantPermission(uid, "act_course_1");
        LiveDetailListActivity paid = open(LiveDetailListActivity.class, new Intent().putExtra("id", "c2"));
        waitFor(() -> findText(paid.getWindow().getDecorView(), "冲刺第1讲 内科重点") != null);
        ImageView book = ((View) findText(paid.getWindow().getDecorView(), "冲刺第1讲 内科重点").getParent().getParent()).findViewById(R.id.imgstatus);
        assertEquals(R.drawable.noyuyue, shadowOf(book.getDrawable()).getCreatedFromResId());
        book.performClick();
        waitFor(() -> shadowOf(book.getDrawable()).getCreatedFromResId() == R.drawable.yuyue);

        CourseDetailActivity recorded = open(CourseDetailActivity.class, new Intent().putExtra("id", "c3"));
        ForumTest.tap(recorded, "基础护理学精讲");
        until(() -> ForumTest.find(recorded.getWindow().getDecorView(), "1第1课 护理程序概述") != null);
        ForumTest.tap(recorded, "1第1课 护理程序概述");
        ForumTest.started(recorded, CommentListActivity.class);
        waitFor(() -> CourseInfoHeader.aliplayer.getVidSts() != null);
        assertEquals("vid-c3-1", CourseInfoHeader.aliplayer.getVidSts().getVid());
    }

    @Test
    public void pickerReturnsTheChosenTitleAndPosition() {
        RegisterSelectTimeActivity picker = open(RegisterSelectTimeActivity.class, new Intent()
                .putExtra("dataList", new ArrayList<>(Arrays.asList("男", "女", "保密"))).putExtra("sextrue", true).putExtra("title", "性别"));
        ListView list = picker.findViewById(R.id.mRegister_comList);
        shadowOf(list).performItemClick(1);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("女", result.getStringExtra("title"));
        assertEquals(1, result.getIntExtra("position", -1));
    }

    @Test
    public void errorReportNeedsTextThenReachesTheServer() throws Exception {
        login(USER_PHONE, "123456");
        ErrorCorrectionActivity report = open(ErrorCorrectionActivity.class, new Intent().putExtra("question_id", "q101"));
        report.findViewById(R.id.tv_correction_submit).performClick();
        assertEquals("请填写纠错内容", ShadowToast.getTextOfLatestToast());
        ((TextView) report.findViewById(R.id.et_correction)).setText("答案应为 B");
        report.findViewById(R.id.tv_correction_submit).performClick();
        waitFor(report::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
