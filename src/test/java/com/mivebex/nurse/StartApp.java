/*
 * Drives the app in launch order, from SplashActivity through the agreement and the guide pager
 * into MainActivity, then clicks each of the four bottom tabs, saving a picture after every step.
 * Each save lays the decor view out at 720 by 1280, draws it into a bitmap and writes a numbered
 * PNG. The native graphics mode makes that drawing produce real pixels, and the numbers make the
 * files sort in the order they were taken.
 */
package com.mivebex.nurse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mivebex.nurse.activity.AndyViewPagerActivity;
import com.mivebex.nurse.activity.MainActivity;
import com.mivebex.nurse.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the backend replacement, launches SplashActivity as the launcher would, taps
 * through to the main screen and its four tabs, and writes a PNG of each screen to target/screens/.
 * Run it with `mvn test -Dtest=StartApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    /**
     * Counts saved screens; a full run writes 01_splash, 02_agreement and 03_guide, then
     * 04_main_tab0 to 07_main_tab3.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Thread.sleep(500);
        idle();
        save(splash, "splash");
        // Advances the main looper's clock by four seconds, running every post that falls due in
        // that span, so the next picture shows the agreement prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        save(splash, "agreement");
        findText(splash.getWindow().getDecorView(), "同意").performClick();
        idle();
        AndyViewPagerActivity guide = next(splash, AndyViewPagerActivity.class);
        save(guide, "guide");
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
        guide.findViewById(R.id.tv_start).performClick();
        MainActivity main = next(guide, MainActivity.class);
        // Each tab is drawn once it shows what it loads (a seed subject, exam, post, the login band).
        String[] shown = {"基础护理学", "护士资格模拟考试（一）", "COPD 病人氧疗的护理要点", "登录/注册"};
        for (int tab = 0; tab < 4; tab++) {
            // The id is looked up by a name built from the loop index, so tab 2 gives
            // tab_nav_tab2; getIdentifier returns 0 for a name it does not know.
            main.findViewById(getId("tab_nav_tab" + tab)).performClick();
            // Copied into a local because the lambda below can capture only effectively final
            // variables, and tab is not.
            String text = shown[tab];
            until(() -> findText(main.getWindow().getDecorView(), text) != null);
            save(main, "main_tab" + tab);
        }
    }

    private static int getId(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", "com.mivebex.nurse");
    }

    private void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Measuring and laying out with EXACTLY specs before drawing gives the views the same 720
        // by 1280 size as the bitmap, whatever size the window had.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter is raised before it is used and padded to two digits, so the third save,
        // named guide, becomes 03_guide.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d_%s.png", ++shot, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + String.format("%02d_%s.png", shot, name));
    }
}
