package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.luck.picture.lib.entity.LocalMedia;
import com.mivebex.nurse.db.dao.MinorTopicDao;
import com.mivebex.nurse.db.model.MinorTopicEntity;
import com.mivebex.nurse.utils.DesUtil;
import com.mivebex.nurse.utils.TimeCount;
import com.mivebex.nurse.utils.interfaceIml.TimeCountIml;
import com.mivebex.nurse.widget.edittext.Check;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import nurseserver.Des;

import org.junit.Test;

public class InfraTest extends AppTestBase {

    @Test
    public void desDecodesWhatTheServerEncrypts() throws Exception {
        String text = "{\"code\":\"123456\",\"题\":[1,2]}";
        assertEquals(text, DesUtil.decode("DES_KEY_PLACEHOLDER", Des.encode("DES_KEY_PLACEHOLDER", text)));
    }

    @Test
    public void answerDraftsAreInsertedUpdatedReadAndDeleted() throws Exception {
        Executors.newSingleThreadExecutor().submit(() -> {
            draftsRoundTrip();
            return null;
        }).get();
    }

    private static void draftsRoundTrip() {
        MinorTopicDao dao = App.database.getMinTopicDao();
        MinorTopicEntity draft = new MinorTopicEntity();
        draft.setQuestionId("q1");
        draft.setmTopicId("t1");
        draft.setUserId("u1");
        draft.setAppId("30");
        draft.setmAnsTxt("first");
        dao.insertSingleTopic(draft);
        dao.updateTopic("q1", "t1", "second", "30", 0);
        ArrayList<LocalMedia> photos = new ArrayList<>();
        photos.add(new LocalMedia("/sdcard/Pictures/a.png", false, false));
        dao.updateTopic("q1", "t1", photos, "30", 0);

        MinorTopicEntity stored = dao.getTopicList("q1", "30", "t1", 0).blockingGet();
        assertEquals("second", stored.getmAnsTxt());
        assertEquals("/sdcard/Pictures/a.png", stored.getImgs().get(0).getPath());

        assertEquals(1, dao.deleteExited("q1", "30", 0));
        assertTrue(dao.getTopicList("q1", "30", "t1", 0).onErrorReturnItem(new MinorTopicEntity()).blockingGet().getmAnsTxt() == null);
    }

    @Test
    public void phoneCheck() {
        assertTrue(Check.match(Check.PHONE, "13812345678"));
        assertFalse(Check.match(Check.PHONE, "12812345678"));
        assertFalse(Check.match(Check.PHONE, "1381234567"));
    }

    @Test
    public void countdownTicksThenStops() {
        final List<Long> ticks = new ArrayList<>();
        final boolean[] stopped = new boolean[1];
        TimeCount count = new TimeCount(3000, 1000);
        count.setmTimeCountIml(new TimeCountIml() {
            @Override
            public void onstartCount(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void stopCount() {
                stopped[0] = true;
            }
        });
        count.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(stopped[0]);
        assertFalse(ticks.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(stopped[0]);
    }
}
