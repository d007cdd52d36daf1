/*
 * Tests the tools on question pages of the question tab under Robolectric. Each test registers and
 * logs in a fresh phone number. open then goes from subject row to chapter to grid cell into the
 * question pager, and the test finds the page fragment for one question id and works its buttons.
 * Popups are looked up as children of the window's decor view, unsent answers are read straight
 * from the app's Room DAO, and results stored on the server are read through mine. Steps that end
 * in network, database or posted work are followed by until, which polls until its condition
 * holds.
 */
package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.JsonObject;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.mivebex.nurse.activity.ErrorCorrectionActivity;
import com.mivebex.nurse.activity.MainActivity;
import com.mivebex.nurse.activity.NoteNewActivity;
import com.mivebex.nurse.activity.QuestionListActivity;
import com.mivebex.nurse.activity.SubQuestionMainActivity;
import com.mivebex.nurse.activity.Subjective.ComposeAnsActivity;
import com.mivebex.nurse.activity.Subjective.fragment.ComposeFragment;
import com.mivebex.nurse.activity.Subjective.fragment.SplitViewFragment;
import com.mivebex.nurse.activity.Subjective.fragment.SubjectiveFragment;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.db.model.MinorTopicEntity;
import com.mivebex.nurse.fragment.SubjectQuestionFragment;
import com.mivebex.nurse.popwondow.CenterPopWindow;
import com.mivebex.nurse.popwondow.LabelPopWindow;
import com.mivebex.nurse.popwondow.NotePopWindow;
import com.mivebex.nurse.popwondow.OriginalQuestionPopWindow;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.widget.TextClick;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Question tools: case-analysis answers and drafts, self-marking, notes, collecting, labels, error reports, media. */
public class QuestionToolsTest extends AppTestBase {
    /** Question tab: taps the subject row, the chapter in it, then the grid cell; returns the question pager. */
    private static SubQuestionMainActivity open(MainActivity main, String subject, int chapter, int cell) throws Exception {
        // The subject text may appear only after the tab loads, so the lookup waits first and then
        // walks up to the linechildview row, whose listener expands it.
        View root = main.getWindow().getDecorView();
        until(() -> findText(root, subject) != null);
        View row = findText(root, subject);
        while (row.getId() != R.id.linechildview) {
            row = (View) row.getParent();
        }
        // Empties main's queue of earlier started intents, so the intent peeked after the chapter
        // click is the one that click produced.
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        row.performClick();
        View item = row;
        // The climb starts at the row itself and stops at the nearest view whose subtree holds a
        // childListview.
        while (item.findViewById(R.id.childListview) == null) {
            item = (View) item.getParent();
        }
        ListView chapters = item.findViewById(R.id.childListview);
        // Positions are zero-based and passed as both position and id with a null view: chapter 1
        // is the second chapter, and cell 3 below is the fourth grid cell.
        chapters.performItemClick(null, chapter, chapter);
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        QuestionListActivity list = next(main, QuestionListActivity.class);
        GridView grid = list.findViewById(R.id.questionList_GridView);
        grid.performItemClick(null, cell, cell);
        SubQuestionMainActivity pager = next(list, SubQuestionMainActivity.class);
        // The pager builds its page fragments after setup, so it is returned only once at least
        // one fragment exists.
        until(() -> pager.getSupportFragmentManager().getFragments().size() > 0);
        return pager;
    }

    /**
     * Polls find until a fragment matches, then runs it once more to return that fragment; find
     * has already checked the type, so the unchecked cast holds.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(FragmentManager fm, Class<T> type, String key, String id) throws Exception {
        until(() -> find(fm, type, key, id) != null);
        return (T) find(fm, type, key, id);
    }

    /**
     * Matches by class and by the argument under key. A DataBean gives its question id, a
     * MinorTopic its id, and anything else its string form, so a missing bundle or key becomes
     * "null". The check is contains, not equals: 2006 would also match 12006, and an id passed
     * with surrounding quotes matches only a string form that has those quotes.
     */
    private static Fragment find(FragmentManager fm, Class<?> type, String key, String id) {
        for (Fragment f : fm.getFragments()) {
            Object arg = f.getArguments() == null ? null : f.getArguments().get(key);
            String argId = arg instanceof QuestionBean.DataBean ? ((QuestionBean.DataBean) arg).getQuestion_id()
                    : arg instanceof QuestionBean.DataBean.MinorTopic ? ((QuestionBean.DataBean.MinorTopic) arg).getId() : "" + arg;
            if (type.isInstance(f) && argId.contains(id)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Walks the decor view's children from last added to first, so the latest popup of that type
     * is returned; null means none is attached, which tests use to confirm a popup closed.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T popup(Activity a, Class<T> type) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(decor.getChildAt(i))) {
                return (T) decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The note and collect tests call this before touching buttons, waiting until the statistics
     * line no longer contains 本题?.
     */
    private static void waitStats(Fragment f) throws Exception {
        until(() -> !((TextView) f.getView().findViewById(R.id.questiondetails_tv_statistics)).getText().toString().contains("本题?"));
    }

    /**
     * Identifies an icon by the resource id its drawable was created from, so tests compare it
     * with R.drawable constants; the view must be an ImageView.
     */
    private static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** The draft row of a sub-question in the app's Room store (null when none); Room reads off the main thread. */
    private static MinorTopicEntity draft(String qid, String topic) {
        // Uses the AppId kept in SPUtils and the fixed type 2, runs on the io scheduler and blocks
        // for the result; when the query yields nothing or throws a runtime exception, null is
        // returned, which callers read as no draft.
        try {
            return App.database.getMinTopicDao().getTopicList(qid, "" + SPUtils.get(RuntimeEnvironment.getApplication(), ConfigUtils.AppId, ""), topic, 2)
                    .subscribeOn(Schedulers.io()).blockingGet();
        } catch (RuntimeException none) {
            return null;
        }
    }

    /**
     * Opens the compose screen from submitview and waits until both sub-question drafts of q207
     * exist in Room and the t2071 page has a view. It then advances the main looper clock by 200
     * ms to run tasks posted with delays. A second call after a kept draft reopens the same rows.
     */
    private static ComposeAnsActivity compose(SubQuestionMainActivity pager, SubjectiveFragment f) throws Exception {
        f.getView().findViewById(R.id.submitview).performClick();
        ComposeAnsActivity c = next(pager, ComposeAnsActivity.class);
        ComposeFragment first = page(c.getSupportFragmentManager(), ComposeFragment.class, "model", "t2071");
        until(() -> draft("q207", "t2071") != null && draft("q207", "t2072") != null && first.getView() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return c;
    }

    @Test
    public void answerCaseAnalysisWithPhotoKeepsDraftThenSubmits() throws Exception {
        newUser("13903000001");
        SubQuestionMainActivity pager = open(login("13903000001", "123456"), "内科护理学", 1, 3);
        SubjectiveFragment f = page(pager.getSupportFragmentManager(), SubjectiveFragment.class, "questionBean", "q207");
        ComposeAnsActivity c = compose(pager, f);
        // iconseach shows the question text in OriginalQuestionPopWindow; closes brings back the
        // compose pages before typing.
        c.findViewById(R.id.iconseach).performClick();
        until(() -> popup(c, OriginalQuestionPopWindow.class) != null);
        assertEquals("2007.简述急性心肌梗死病人的饮食与排便护理", ((TextView) popup(c, OriginalQuestionPopWindow.class)
                .findViewById(R.id.questiondetails_tv_childTitle)).getText().toString());
        popup(c, OriginalQuestionPopWindow.class).findViewById(R.id.closes).performClick();
        ComposeFragment first = page(c.getSupportFragmentManager(), ComposeFragment.class, "model", "t2071");
        ((EditText) first.getView().findViewById(R.id.editup)).setText("流质饮食，少量多餐");
        // The file written here begins with the PNG signature bytes and sits in the app's external
        // pictures directory; the circle_biaoqing tap is then expected to attach one image, seen
        // as one child of showline.
        File pics = c.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pics.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pics, "ans1.png"))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        first.getView().findViewById(R.id.circle_biaoqing).performClick();
        ViewGroup shown = first.getView().findViewById(R.id.showline);
        until(() -> shown.getChildCount() == 1);
        // Text and image are written to the Room draft while editing, before any submit or exit.
        until(() -> draft("q207", "t2071").getImgs().size() == 1 && "流质饮食，少量多餐".equals(draft("q207", "t2071").getmAnsTxt()));

        // Leaving through leftimg asks whether to keep the answer; okbtn keeps the draft and
        // finishes the screen, so the second compose shows the same text and image.
        c.findViewById(R.id.leftimg).performClick();
        until(() -> popup(c, CenterPopWindow.class) != null);
        assertEquals("是否保留此次答案解析？", ((TextView) popup(c, CenterPopWindow.class).findViewById(R.id.centerview)).getText().toString());
        popup(c, CenterPopWindow.class).findViewById(R.id.okbtn).performClick();
        assertTrue(c.isFinishing());

        ComposeAnsActivity again = compose(pager, f);
        ComposeFragment reopened = page(again.getSupportFragmentManager(), ComposeFragment.class, "model", "t2071");
        until(() -> "流质饮食，少量多餐".equals(((EditText) reopened.getView().findViewById(R.id.editup)).getText().toString()));
        ViewGroup reshown = reopened.getView().findViewById(R.id.showline);
        until(() -> reshown.getChildCount() == 1);

        reopened.getView().findViewById(R.id.submit).performClick();
        until(() -> popup(again, CenterPopWindow.class) != null);
        // Only t2071 was filled, so the warning counts one of the two sub-questions as unanswered;
        // okbtn submits anyway.
        assertEquals("您还有1个小题未答，是否继续提交！", ((TextView) popup(again, CenterPopWindow.class).findViewById(R.id.centerview)).getText().toString());
        popup(again, CenterPopWindow.class).findViewById(R.id.okbtn).performClick();
        until(again::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        // After a successful submit the draft row is deleted, the question page shows line_viewok,
        // and its SplitViewFragment for t2071 shows the submitted text.
        until(() -> draft("q207", "t2071") == null);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.line_viewok).getVisibility());
        until(() -> {
            Fragment tab = find(f.getChildFragmentManager(), SplitViewFragment.class, "model", "\"t2071\"");
            return tab != null && tab.getView() != null
                    && "流质饮食，少量多餐".equals(((TextView) tab.getView().findViewById(R.id.content)).getText().toString());
        });
        // Reads the first topic of the first stored answer for q207, which must hold the typed
        // text and one image.
        JsonObject topic = mine("/question/main/getUserAnswer", "question_id", "q207").getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonArray("topics").get(0).getAsJsonObject();
        assertEquals("流质饮食，少量多餐", topic.get("answer").getAsString());
        assertEquals(1, topic.getAsJsonArray("answer_img").size());
    }

    @Test
    public void emptyAnswerIsRefusedAndCancelledDraftIsDropped() throws Exception {
        newUser("13903000002");
        SubQuestionMainActivity pager = open(login("13903000002", "123456"), "内科护理学", 1, 3);
        SubjectiveFragment f = page(pager.getSupportFragmentManager(), SubjectiveFragment.class, "questionBean", "q207");
        ComposeAnsActivity c = compose(pager, f);
        ComposeFragment first = page(c.getSupportFragmentManager(), ComposeFragment.class, "model", "t2071");
        // An empty answer is refused with a toast and no popup.
        first.getView().findViewById(R.id.submit).performClick();
        assertEquals("请您认真填写答案", ShadowToast.getTextOfLatestToast());
        ((EditText) first.getView().findViewById(R.id.editup)).setText("卧床");
        until(() -> "卧床".equals(draft("q207", "t2071").getmAnsTxt()));
        // The back key raises the same keep-answer popup as leftimg; cancelbtn finishes the screen
        // and deletes the t2071 draft, unlike the okbtn path in the first test.
        c.onBackPressed();
        until(() -> popup(c, CenterPopWindow.class) != null);
        popup(c, CenterPopWindow.class).findViewById(R.id.cancelbtn).performClick();
        assertTrue(c.isFinishing());
        until(() -> draft("q207", "t2071") == null);
    }

    @Test
    public void selfMarkingColoursTheTabAndCountsInStatistics() throws Exception {
        newUser("13903000003");
        MainActivity main = login("13903000003", "123456");
        // The answer is posted through mine before the page opens, so the page starts answered
        // with line_viewok shown.
        mine("/question/main/postAnalysis", "question_id", "q207", "answer", "[{\"topic_id\":\"t2071\",\"answer\":\"流质\",\"answer_img\":[]}]");
        SubQuestionMainActivity pager = open(main, "内科护理学", 1, 3);
        SubjectiveFragment f = page(pager.getSupportFragmentManager(), SubjectiveFragment.class, "questionBean", "q207");
        View v = f.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.line_viewok).getVisibility());
        // With the token blanked, the zuoduil tap is rejected with 请先登录 and the panel stays;
        // restoring the token lets the second tap go through.
        String token = "" + SPUtils.get(main, ConfigUtils.token, "");
        SPUtils.put(main, ConfigUtils.token, "");
        v.findViewById(R.id.zuoduil).performClick();
        until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, v.findViewById(R.id.line_viewok).getVisibility());
        SPUtils.put(main, ConfigUtils.token, token);
        v.findViewById(R.id.zuoduil).performClick();
        // A successful mark hides line_viewok, shows lineview and sets the fragment's defcolor to
        // question_green_color; statQuestion then reports right_count 1 both at the top level and
        // inside answer.
        until(() -> v.findViewById(R.id.line_viewok).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, v.findViewById(R.id.lineview).getVisibility());
        assertEquals(main.getResources().getColor(R.color.question_green_color), f.defcolor);
        JsonObject stat = mine("/question/main/statQuestion", "question_id", "q207", "module_type", "1").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1, stat.getAsJsonObject("answer").get("right_count").getAsInt());
        assertEquals(1, stat.get("right_count").getAsInt());
    }

    @Test
    public void noteIsWrittenShownEditedAndCleared() throws Exception {
        newUser("13903000004");
        // Cell 2 of the same chapter opens question 2006, shown by SubjectQuestionFragment.
        SubQuestionMainActivity pager = open(login("13903000004", "123456"), "内科护理学", 1, 2);
        SubjectQuestionFragment f = page(pager.getSupportFragmentManager(), SubjectQuestionFragment.class, "questionBean", "2006");
        waitStats(f);
        View edit = f.getView().findViewById(R.id.questiondetails_btn_edit);
        edit.performClick();
        NoteNewActivity note = next(pager, NoteNewActivity.class);
        // An empty first note is refused with a toast and nothing is saved.
        note.findViewById(R.id.commit).performClick();
        assertEquals("笔记不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) note.findViewById(R.id.edit_note)).setText("硝酸甘油舌下含服");
        note.findViewById(R.id.commit).performClick();
        until(note::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Once a note exists the icon is nimgpress, and a second tap on edit shows the saved note
        // in NotePopWindow instead of opening the editor.
        assertEquals(R.drawable.nimgpress, icon(edit));

        edit.performClick();
        until(() -> popup(pager, NotePopWindow.class) != null);
        NotePopWindow pop = popup(pager, NotePopWindow.class);
        assertEquals("硝酸甘油舌下含服", ((TextView) pop.findViewById(R.id.tv_note_content)).getText().toString());
        pop.findViewById(R.id.popu_edit).performClick();
        NoteNewActivity again = next(pager, NoteNewActivity.class);
        EditText text = again.findViewById(R.id.edit_note);
        assertEquals("硝酸甘油舌下含服", text.getText().toString());
        // Unlike a first note, an edit to empty text is accepted and removes the note: the icon
        // returns to nimgdefault and getNote answers code 404.
        text.setText("");
        again.findViewById(R.id.commit).performClick();
        until(again::isFinishing);
        assertEquals(R.drawable.nimgdefault, icon(edit));
        assertEquals(404, mine("/question/main/getNote", "question_id", "2006", "module_type", "1").get("code").getAsInt());
    }

    @Test
    public void collectAndUncollect() throws Exception {
        newUser("13903000005");
        SubQuestionMainActivity pager = open(login("13903000005", "123456"), "内科护理学", 1, 2);
        SubjectQuestionFragment f = page(pager.getSupportFragmentManager(), SubjectQuestionFragment.class, "questionBean", "2006");
        waitStats(f);
        View collect = f.getView().findViewById(R.id.questiondetails_btn_collect);
        TextView stats = f.getView().findViewById(R.id.questiondetails_tv_statistics);
        // Each tap toggles the collection: toast, icon and the count in the statistics line change
        // at once, while the server flag is polled with until.
        collect.performClick();
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.cimgpress, icon(collect));
        // The statistics text is the assertion message, so a failure prints the actual line.
        assertTrue(stats.getText().toString(), stats.getText().toString().startsWith("统计：本题1人收藏"));
        until(() -> mine("/question/main/statQuestion", "question_id", "2006").getAsJsonArray("data").get(0).getAsJsonObject().get("is_collection").getAsInt() == 1);
        collect.performClick();
        assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.cimgdefault, icon(collect));
        assertTrue(stats.getText().toString().startsWith("统计：本题0人收藏"));
        until(() -> mine("/question/main/statQuestion", "question_id", "2006").getAsJsonArray("data").get(0).getAsJsonObject().get("is_collection").getAsInt() == 0);
    }

    @Test
    public void labelTheQuestion() throws Exception {
        newUser("13903000006");
        SubQuestionMainActivity pager = open(login("13903000006", "123456"), "内科护理学", 1, 2);
        SubjectQuestionFragment f = page(pager.getSupportFragmentManager(), SubjectQuestionFragment.class, "questionBean", "2006");
        ((ListView) f.getView().findViewById(R.id.questiondetails_listView)).performItemClick(null, 0, 0);
        // Option 0 is chosen and submitted first; the label prompt is looked for only after that.
        f.getView().findViewById(R.id.submitview).performClick();
        until(() -> findText(f.getView(), "点击为本题添加标签") != null);
        findText(f.getView(), "点击为本题添加标签").performClick();
        until(() -> popup(pager, LabelPopWindow.class) != null);
        ViewGroup tags = popup(pager, LabelPopWindow.class).findViewById(R.id.mTagMuilFlowLayout);
        // The popup offers four tags; after tapping the second its text reads 重点 1, and
        // xuanzetijiao sends it, so the label entry at index 1 comes back with user_label 1 and
        // count 1 and the popup is removed.
        assertEquals(4, tags.getChildCount());
        tags.getChildAt(1).performClick();
        assertEquals("重点 1", ((TextView) tags.getChildAt(1)).getText().toString());
        popup(pager, LabelPopWindow.class).findViewById(R.id.xuanzetijiao).performClick();
        until(() -> {
            JsonObject l = mine("/question/main/label", "question_id", "2006").getAsJsonArray("data").get(1).getAsJsonObject();
            return "1".equals(l.get("user_label").getAsString()) && l.get("count").getAsInt() == 1;
        });
        assertNull(popup(pager, LabelPopWindow.class));
    }

    @Test
    public void titleImageTextbookPagesAndVideos() throws Exception {
        newUser("13903000007");
        SubQuestionMainActivity pager = open(login("13903000007", "123456"), "内科护理学", 1, 2);
        SubjectQuestionFragment f = page(pager.getSupportFragmentManager(), SubjectQuestionFragment.class, "questionBean", "2006");
        View v = f.getView();
        // The title image opens the viewer on one image; dismiss closes it before the answer is
        // submitted.
        v.findViewById(R.id.imgtitle).performClick();
        until(() -> popup(pager, ImageViewerPopupView.class) != null);
        // The viewer's ViewPager is taken as the first child of the popup's first child, so this
        // depends on ImageViewerPopupView's layout.
        ViewPager images = (ViewPager) ((ViewGroup) popup(pager, ImageViewerPopupView.class).getChildAt(0)).getChildAt(0);
        assertEquals(1, images.getAdapter().getCount());
        popup(pager, ImageViewerPopupView.class).dismiss();

        ((ListView) v.findViewById(R.id.questiondetails_listView)).performItemClick(null, 1, 1);
        // Submitting option 1 shows the analysis jiexi, whose content text holds two TextClick
        // spans; clicking the second opens the viewer on two images at index 1.
        v.findViewById(R.id.submitview).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.jiexi).getVisibility());
        TextView restore = v.findViewById(R.id.questiondetails_tv_content_ques);
        TextClick[] marks = ((Spanned) restore.getText()).getSpans(0, restore.getText().length(), TextClick.class);
        assertEquals(2, marks.length);
        marks[1].onClick(restore);
        until(() -> popup(pager, ImageViewerPopupView.class) != null);
        images = (ViewPager) ((ViewGroup) popup(pager, ImageViewerPopupView.class).getChildAt(0)).getChildAt(0);
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(1, images.getCurrentItem());

        // The video pager has two items, and of its two child views exactly one is an
        // AliyunVodPlayerView, which the XOR checks.
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_question_video).getVisibility());
        ViewPager videos = v.findViewById(R.id.viewpager_question_video);
        assertEquals(2, videos.getAdapter().getCount());
        until(() -> videos.getChildCount() == 2);
        assertTrue(videos.getChildAt(0) instanceof AliyunVodPlayerView ^ videos.getChildAt(1) instanceof AliyunVodPlayerView);
    }

    @Test
    public void reportAnErrorInTheQuestion() throws Exception {
        newUser("13903000008");
        SubQuestionMainActivity pager = open(login("13903000008", "123456"), "内科护理学", 1, 3);
        SubjectiveFragment f = page(pager.getSupportFragmentManager(), SubjectiveFragment.class, "questionBean", "q207");
        f.getView().findViewById(R.id.tv_correction).performClick();
        ErrorCorrectionActivity report = next(pager, ErrorCorrectionActivity.class);
        // An empty report is refused with a toast.
        report.findViewById(R.id.tv_correction_submit).performClick();
        assertEquals("请填写纠错内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_correction)).setText("第2问的解析缺少缓泻剂的用法");
        // Same token handling as in self-marking: without a token, submit fails with 请先登录 and the
        // screen stays open; with the token back, the report goes out and the screen finishes with
        // the thanks toast.
        String token = "" + SPUtils.get(report, ConfigUtils.token, "");
        SPUtils.put(report, ConfigUtils.token, "");
        report.findViewById(R.id.tv_correction_submit).performClick();
        until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!report.isFinishing());
        SPUtils.put(report, ConfigUtils.token, token);
        report.findViewById(R.id.tv_correction_submit).performClick();
        until(report::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
