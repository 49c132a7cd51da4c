/*
 * Robolectric tests for MainActivity, using native graphics so that saved PNGs are really drawn
 * and can be decoded. addRow writes result rows straight into the database before or while the
 * activity runs; text reads a TextView's string by id. The tests check that each tab shows the
 * newest row of its own type, that the buttons start the matching test activities and the logo
 * opens the website, and that saveResult writes numbered images only for runs that were not
 * charged.
 */
package com.mitano.batterylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private static void addRow(String start, int minutes, int initial, int last, int type, boolean charged) {
        new DatabaseCrawler(RuntimeEnvironment.getApplication())
                .addOrUpdateResult(start, minutes, initial, last, type, charged);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowTheLatestResultOfTheirType() {
        addRow("1000", 5, 90, 80, ResultsOpenHelper.TYPE_BROWSING, false);
        // Two browsing rows: the screen must show the second one, 42 minutes from 100% to 61%.
        addRow("2000", 42, 100, 61, ResultsOpenHelper.TYPE_BROWSING, false);
        // A charged video row shows device_charged in place of minutes and hides both battery
        // lines.
        addRow("3000", 7, 50, 40, ResultsOpenHelper.TYPE_VIDEO, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        String[] tags = {"browsing", "video", "gaming"};
        int[] labels = {R.string.browsing, R.string.video, R.string.gaming};
        int[] icons = {R.drawable.ic_tab_browsing, R.drawable.ic_tab_video, R.drawable.ic_tab_gaming};
        // Tags, labels and icons are parallel arrays indexed by tab position.
        for (int i = 0; i < tags.length; i++) {
            ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(main.mTabHost).getSpecByTag(tags[i]));
            assertEquals(main.getString(labels[i]), tab.getIndicatorLabel());
            assertEquals(icons[i], shadowOf(tab.getIndicatorIcon()).getCreatedFromResId());
        }
        assertEquals("browsing", main.mTabHost.getCurrentTabTag());
        assertEquals("42 minutes", text(main, R.id.browsing_result_minutes));
        assertEquals("Initial battery: 100%", text(main, R.id.browsing_result_initial));
        assertEquals("Final battery: 61%", text(main, R.id.browsing_result_final));

        assertEquals(main.getString(R.string.device_charged), text(main, R.id.video_result_minutes));
        assertEquals(View.GONE, main.findViewById(R.id.video_result_initial).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.video_result_final).getVisibility());

        // A type with no row shows test_not_run.
        assertEquals(main.getString(R.string.test_not_run), text(main, R.id.gaming_result_minutes));

        // Coming back from a test shows the same tab again.
        main.mTabHost.setCurrentTab(2);
        // Pausing and resuming must keep tab index 2, the gaming tab, selected.
        controller.pause().resume();
        assertEquals("gaming", main.mTabHost.getCurrentTabTag());
    }

    @Test
    public void buttonsStartTheTestsAndTheLogoOpensTheWebsite() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        int[] buttons = {R.id.btn_start_browsing, R.id.btn_start_video, R.id.btn_start_gaming};
        Class<?>[] tests = {BrowsingTestActivity.class, VideoTestActivity.class, GamingTestActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // The matching tab is selected first so its button is on screen; performClick returns
            // true only if a click listener ran.
            main.mTabHost.setCurrentTab(i);
            assertTrue(main.findViewById(buttons[i]).performClick());
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(tests[i].getName(), started.getComponent().getClassName());
        }

        main.findViewById(R.id.logo).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://next.portal.example", view.getDataString());
    }

    @Test
    public void saveResultWritesNumberedImages() throws Exception {
        // External storage is marked mounted so that saveResult can write into the Battery Tests
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File folder = new File(Environment.getExternalStorageDirectory(), "Battery Tests");

        // No row yet: nothing to save.
        main.saveResult(null);
        assertEquals(main.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());

        addRow("1000", 42, 100, 61, ResultsOpenHelper.TYPE_BROWSING, false);
        main.saveResult(null);
        File first = new File(folder, "Browsing-1.png");
        assertEquals(main.getString(R.string.image_saved, first.getAbsolutePath()),
                ShadowToast.getTextOfLatestToast());
        main.saveResult(null);
        // A second save adds Browsing-2.png instead of overwriting Browsing-1.png.
        assertTrue(new File(folder, "Browsing-2.png").exists());

        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(first));
        assertEquals(320, image.getWidth());
        // The minutes line is drawn in white across the template's centre.
        boolean drawn = false;
        for (int x = 0; x < image.getWidth(); x++) {
            // Scans row 115 for any opaque white pixel; once a match is found, the |= keeps drawn
            // true.
            drawn |= image.getPixel(x, 115) == 0xFFFFFFFF;
        }
        assertTrue(drawn);

        // A charged run gets no image.
        main.mTabHost.setCurrentTab(1);
        addRow("2000", 7, 50, 40, ResultsOpenHelper.TYPE_VIDEO, true);
        main.saveResult(null);
        assertEquals(main.getString(R.string.nice_try_charged), ShadowToast.getTextOfLatestToast());
        // The charged run must produce neither an image nor a file.
        assertFalse(new File(folder, "Video-1.png").exists());
    }
}
