package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivebex.nurse.activity.ContactServiceActivity;
import com.mivebex.nurse.activity.CourseDetailActivity;
import com.mivebex.nurse.activity.ErrorCorrectionActivity;
import com.mivebex.nurse.activity.RegisterCommon.RegisterSelectTimeActivity;
import com.mivebex.nurse.activity.UserCommentInfoActivity;
import com.mivebex.nurse.activity.mymessage.MessDetailActivity;
import com.mivebex.nurse.activity.purchase.GoodsHomeActivity;
import com.mivebex.nurse.activity.questionsheet.RecdationDetailActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.EstimateExplainActivity;
import com.mivebex.nurse.activity.rank.EntranceResultsActivity;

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

        assertEquals("小护士张三", text(open(EntranceResultsActivity.class, new Intent()), R.id.nktxt));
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
