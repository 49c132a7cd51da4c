/*
 * Robolectric tests for the browsing, video and gaming test activities, driven entirely from the
 * shared main looper. battery fakes an ACTION_BATTERY_CHANGED broadcast and drains the looper so
 * receivers handle it at once. minutePasses advances the looper clock by one minute so timed work
 * runs. latest reads back the newest stored row of one type through DatabaseCrawler. child finds a
 * view inside mLayout. Each test builds its activity with setup, then steps battery, time and
 * callbacks and checks both the stored row and the screen.
 */
package com.mitano.batterylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import de.ralrovik.monjori.Results;

@RunWith(RobolectricTestRunner.class)
public class BatteryTestsTest {

    private static void battery(int level, int plugged) {
        // A plugged value of 0 means on battery; any nonzero value, such as 1 for AC, means
        // charging.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("plugged", plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void minutePasses() {
        // idleFor runs every task posted to the main looper that falls due within the minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    private static Map<String, Object> latest(int type) {
        return new DatabaseCrawler(RuntimeEnvironment.getApplication()).getLatestResultOfType(type);
    }

    private static <T extends View> T child(BatteryTestActivity test, Class<T> type) {
        // Returns the first child of the requested class and fails the test with the type's name
        // if there is none.
        for (int i = 0; i < test.mLayout.getChildCount(); i++) {
            if (type.isInstance(test.mLayout.getChildAt(i))) {
                return type.cast(test.mLayout.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void browsingRecordsMinutesAndBattery() throws Exception {
        BrowsingTestActivity test = Robolectric.buildActivity(BrowsingTestActivity.class).setup().get();
        battery(80, 0);
        minutePasses();

        Map<String, Object> row = latest(ResultsOpenHelper.TYPE_BROWSING);
        // Minutes come back as the string "1" while battery levels compare as integers, so the
        // expected values keep those types.
        assertEquals("1", row.get("minutes"));
        assertEquals(80, row.get("initial_battery"));
        assertEquals(80, row.get("final_battery"));
        assertEquals("Battery: 80%", test.mBatteryLevel.getText().toString());
        assertEquals("Elapsed: 1 min", test.mTimeElapsed.getText().toString());

        // A later broadcast moves only the final level.
        battery(79, 0);
        row = latest(ResultsOpenHelper.TYPE_BROWSING);
        assertEquals(80, row.get("initial_battery"));
        assertEquals(79, row.get("final_battery"));

        // The first page is requested at once; the browsing timer hands it to the main thread.
        WebView web = child(test, WebView.class);
        // The timer runs on its own thread and posts the load, so this polls for up to 100 × 20
        // ms, draining the looper each time.
        for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("http://portal.example", shadowOf(web).getLastLoadedUrl());

        // A tick on the timer's thread after the page finished touches no WebView there.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://portal.example");
        Field task = BrowsingTestActivity.class.getDeclaredField("mBrowsingTask");
        task.setAccessible(true);
        // Runs the private timer task on a fresh thread to imitate a tick; until the looper is
        // drained the URL must stay unchanged, which proves the next load was posted to the main
        // thread.
        Thread tick = new Thread((Runnable) task.get(test));
        tick.start();
        tick.join();
        assertEquals("http://portal.example", shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://next.portal.example", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void chargingAbortsTheRun() {
        ActivityController<BrowsingTestActivity> run = Robolectric.buildActivity(BrowsingTestActivity.class).setup();
        BrowsingTestActivity test = run.get();
        battery(80, 1);

        // The charged flag is stored and read back as the string "true".
        assertEquals("true", latest(ResultsOpenHelper.TYPE_BROWSING).get("charged"));
        assertTrue(test.isFinishing());
        // Once destroyed, no fling is left to repost itself.
        run.pause().stop().destroy();
        assertFalse(test.mHandler.hasCallbacks(test.mScroll));
    }

    @Test
    public void videoFallsBackToSdThenStopsWriting() {
        VideoTestActivity test = Robolectric.buildActivity(VideoTestActivity.class).setup().get();
        ShadowVideoView video = shadowOf(child(test, VideoView.class));
        String base = "android.resource://" + test.getPackageName() + "/";
        assertEquals(base + R.raw.serenity_hd, video.getVideoURIString());

        battery(80, 0);
        // The error code 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN; the first error must switch
        // playback from the HD to the SD resource.
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals(base + R.raw.serenity_sd, video.getVideoURIString());
        minutePasses();
        assertEquals("1", latest(ResultsOpenHelper.TYPE_VIDEO).get("minutes"));

        // After a second error a further minute must leave the stored minutes at 1, so recording
        // has stopped.
        video.getOnErrorListener().onError(null, 1, 0);
        minutePasses();
        assertEquals("1", latest(ResultsOpenHelper.TYPE_VIDEO).get("minutes"));
    }

    @Test
    public void gamingCountsFramesAndRecordsTheRun() {
        GamingTestActivity test = Robolectric.buildActivity(GamingTestActivity.class).setup().get();
        child(test, GLSurfaceView.class);
        // No GL surface exists here: drive the renderer as the GL thread would.
        test.mRenderer.onSurfaceCreated(null, null);
        test.mRenderer.onSurfaceChanged(null, 320, 240);
        test.mRenderer.onDrawFrame(null);
        test.mRenderer.onDrawFrame(null);
        // Two frames give exactly 2, so the counter was zero before drawing began.
        assertEquals(2, Results.frames);

        battery(80, 0);
        minutePasses();
        Map<String, Object> row = latest(ResultsOpenHelper.TYPE_GAMING);
        assertEquals("1", row.get("minutes"));
        assertEquals(80, row.get("final_battery"));
    }
}
