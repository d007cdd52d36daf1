package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.mivebex.nurse.activity.CourseDetailActivity;
import com.mivebex.nurse.activity.purchase.GoodsHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Goods detail and course detail, which no tap in the app reaches: started by id with the extras their callers pass, as a host can. */
public class ScreensTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras).setup().get();
    }

    @Test
    public void screensShowWhatTheirCallersHandThemOrTheirEndpointReturns() throws Exception {
        GoodsHomeActivity goods = open(GoodsHomeActivity.class, new Intent().putExtra("goods_id", "g1").putExtra("flag", "StoreListActivity"));
        waitFor(() -> text(goods, R.id.tv_page_head).contains("¥89.00"));
        CourseDetailActivity course = open(CourseDetailActivity.class, new Intent().putExtra("id", "c1"));
        waitFor(() -> course.mTitleList.length == 2);
        assertEquals("课程目录", course.mTitleList[0]);
    }
}
