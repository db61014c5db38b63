/*
 * Finds the app's launcher activity through the package manager and builds it. It then idles the
 * main looper in real time until the splash starts another activity, and builds that screen
 * visible. launch() is shared with HomeStartTest. start() prints the screen's texts and renders
 * its decor view into a PNG under target.
 */
package com.ixrivik.rutasmetrodf;

import static com.ixrivik.TestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Plays the launcher: starts the manifest's MAIN/LAUNCHER activity, runs the main looper until the
 * splash opens the next screen, prints that screen's texts and saves its picture as
 * target/start.png. Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rMX-w360dp-h760dp-xhdpi")
public class StartApp {

    /** Starts the launcher activity and returns the first screen it opens, set up and resumed. */
    static Activity launch() throws Exception {
        // Restricting the query to this package keeps other launcher activities out of the result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first match is used; an empty result throws IndexOutOfBoundsException.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, main).setup().get();
        Intent next = null;
        // Each round drains the main looper and checks for a started activity. It sleeps 50 ms
        // only when none was found and stops after 30 s of wall-clock time.
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        if (next == null) throw new AssertionError("the splash opened no screen within 30 s");
        // Robolectric records the start but does not run it, so the target screen is built from
        // the same intent and taken to visible by hand.
        Class<? extends Activity> target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(target, next).setup().visible().get();
        // The final idle runs work posted during setup, such as first layouts, before callers
        // inspect the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        View decor = screen.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        // TestSupport.texts appends what it collects from the decor tree to `out`.
        texts(decor, out);
        System.out.println("Screen: " + screen.getClass().getName() + "\n" + out);
        // NATIVE graphics mode makes draw() produce real pixels. The qualifiers give a 360 by 760
        // dp screen at xhdpi, so the decor is up to 720 by 1520 px. A zero-sized decor would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        File png = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
