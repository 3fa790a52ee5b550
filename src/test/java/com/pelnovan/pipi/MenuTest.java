/*
 * Checks the main menu's entry points. These are the splash screen's one-second delay, each icon
 * opening its screen and that screen starting, and the work the menu redoes when it returns to the
 * foreground.
 */
package com.pelnovan.pipi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import a.a.b.b.g.f;

import com.pelnovan.pipi.activity.*;
import com.pelnovan.pipi.photocollage.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class MenuTest extends AppTest {

    @Test
    public void splashOpensTheMenuAfterOneSecond() {
        Agg splash = Robolectric.buildActivity(Agg.class).setup().get();
        // 900 ms is not enough; 200 ms more, 1100 ms in all, passes the one-second mark and the
        // menu starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachIconOpensItsScreen() throws Exception {
        // A history entry is added first, using a throwaway menu as context, because the
        // recent-photos icon stays hidden while the history is empty.
        f.addToHistory(start(MainMenuActivity.class), photo("a.png").getAbsolutePath());
        MainMenuActivity menu = start(MainMenuActivity.class);
        // ids and screens are parallel arrays: the icon at each index must open the screen at the
        // same index.
        int[] ids = {R.id.collage_icon, R.id.img_pip_icon, R.id.img_list_icon, R.id.magazine_icon, R.id.v2gif_icon,
                R.id.crop_icon, R.id.camera_icon, R.id.i2gif_icon, R.id.img_edit_icon, R.id.ascii_icon};
        Class<?>[] screens = {ShapeEditActivity.class, PhotoEditActivity.class, RecentPhotosActivity.class,
                CoverEditActivity.class, VideoToGifActivity.class, ClipActivity.class, CameraActivity.class,
                ImageToGifActivity.class, ImageEditActivity.class, AsciiArtActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(menu.findViewById(ids[i]).performClick());
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each intent is started for real, so a screen that cannot start fails the test.
            Activity screen = start(screens[i].asSubclass(Activity.class), intent);
            AppStart.shot(screen, "target/" + screens[i].getSimpleName() + ".png");
        }
    }

    @Test
    public void recentIconFollowsTheHistoryAndComingBackStartsTheAdLoader() throws Exception {
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        MainMenuActivity menu = controller.get();
        // With no history the recent icon starts hidden; an entry added while the menu is stopped
        // must make it visible on return.
        assertEquals(View.GONE, menu.findViewById(R.id.img_list_icon).getVisibility());
        f.addToHistory(menu, photo("a.png").getAbsolutePath());
        menu.findViewById(R.id.collage_icon).performClick();
        controller.pause().stop();
        // Stopping drops the loader; coming back creates it again and clears pendingReload.
        assertNull(menu.loader);
        controller.restart().start().resume();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.img_list_icon).getVisibility());
        assertNotNull(menu.loader);
        assertFalse(menu.pendingReload);
    }
}
