package com.pelnovan.pipi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import a.a.b.b.g.f;

import com.esafirm.imagepicker.model.Image;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Shared steps for the tests: start a screen, wait for the app's worker threads and Glide, make
 * photo files, answer the image picker, touch a view.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    // Animation frames only come when a test moves the clock, so the editors' endless help
    // animation cannot keep idle() busy.
    @Before
    public void reset() throws Exception {
        ShadowChoreographer.setPaused(true);
        // FileProvider keeps the folders of the first test it served; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The default intent only names the activity class, with no extras.
     */
    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume; visible attaches the window so that views get a
        // size.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        idle();
        return controller.get();
    }

    // Runs what is due on the main thread and one frame (layout, drawing, one animation step).
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    // Idles the main looper until the condition holds, giving worker threads time to post back.
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 500 rounds of about 20 ms real time plus an idle each, roughly ten
        // seconds or more.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Real time: Robolectric's SystemClock.sleep only moves its own clock.
            LockSupport.parkNanos(20_000_000);
            idle();
        }
        // The condition is checked once more here, so a condition that becomes true on the last
        // round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    // A photo file of one colour, in the folder the image picker lists.
    public static File photo(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return photo(name, bitmap);
    }

    // A photo whose left half is one colour and right half another.
    public static File photo(String name, int left, int right) throws Exception {
        // 40 x 20: columns 0..19 get left and columns 20..39 keep right.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(right);
        for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) bitmap.setPixel(x, y, left);
        return photo(name, bitmap);
    }

    public static File photo(String name, Bitmap bitmap) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static File photo(String name) throws Exception {
        return photo(name, Color.RED, 40, 30);
    }

    // Answers the image picker the activity opened (request 553) with these files.
    public static void pick(Activity activity, File... files) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // 553 must match the request code the activity uses for its picker; any other pending
        // request fails the test.
        assertTrue(request != null && request.requestCode == 553);
        ArrayList<Image> images = new ArrayList<>();
        // Each Image carries only the file path.
        for (File file : files) images.add(new Image(file.getAbsolutePath()));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectedImages", images));
        // Lets the main thread handle the result before the caller checks.
        idle();
    }

    // A touch of the given kind at a point in the view's own coordinates, as the app sends one.
    public static void touch(View view, int action, float x, float y) {
        f.sendTouch(view, x, y, action);
    }

    public static void tap(View view) {
        // Down then up at the centre, with no move, so the app sees a tap rather than a drag.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }
}
