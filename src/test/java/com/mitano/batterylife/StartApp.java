/*
 * Picks the activity the package manager would launch instead of naming MainActivity, then builds
 * it with that launch intent. For each tab tag it joins the tag and a suffix into a resource name,
 * such as browsing plus _result_minutes, and looks up the id with getIdentifier. It then draws the
 * decor view at its laid-out size into an ARGB_8888 bitmap and writes that bitmap out as a PNG
 * file.
 */
package com.mitano.batterylife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, prints what each tab shows and saves the screen to
 * target/main-screen.png. Not among the default tests: run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mitano.batterylife");
        // asSubclass throws ClassCastException if the launch component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

        TabHost tabs = main.findViewById(R.id.tabHost);
        for (String tag : new String[] {"browsing", "video", "gaming"}) {
            System.out.println("[" + shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorLabel() + "]");
            for (String part : new String[] {"_result_minutes", "_result_initial", "_result_final"}) {
                // An unknown name yields 0, and the cast on the next line then fails on the
                // resulting null view.
                int id = main.getResources().getIdentifier(tag + part, "id", main.getPackageName());
                System.out.println("  " + ((TextView) main.findViewById(id)).getText());
            }
        }

        View screen = main.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view has a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist;
        // try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/main-screen.png");
    }
}
