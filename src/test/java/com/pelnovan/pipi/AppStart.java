package com.pelnovan.pipi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host does: the launcher activity from the manifest, its 1 s, then the
 * screen it opens. Prints each activity's class name and writes a screenshot under target/.
 * Run only by the README's start command (`mvn test -Dtest=AppStart`), not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Follows each screen to the one it starts; the loop ends when a screen starts nothing.
        while (intent != null) {
            // The class comes from the intent's component name, so each started intent must name
            // an activity class explicitly.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().visible().get();
            String name = activity.getClass().getSimpleName();
            System.out.println(name);
            // One second of main-looper time lets the launcher's delayed start run before the next
            // intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shot(activity, "target/" + name + ".png");
            // This consumes the started intent, so each one is followed only once.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    public static void shot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A screen with no content of its own (it only asks another app) has nothing to show.
        if (root.getWidth() == 0) return;
        // Captures the whole window, including the decor, at its laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
