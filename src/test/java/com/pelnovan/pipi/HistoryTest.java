/*
 * Checks the saved-photo history and the three screens built on it: the recent-photos grid, the
 * Aee viewer and the camera screen. The history helper saves named photos into output files and
 * adds each one to the history. The tests then read the list back and compare it with what each
 * screen shows or changes. They expect the list newest first, with no path repeated.
 */
package com.pelnovan.pipi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import a.a.b.b.g.f;

import app.strings.EncryptedStrings;

import com.pelnovan.pipi.activity.Aee;
import com.pelnovan.pipi.activity.CameraActivity;
import com.pelnovan.pipi.activity.RecentPhotosActivity;
import com.pelnovan.pipi.photocollage.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

/** The history of saved photos: recent photos, the viewer and the camera. */
public class HistoryTest extends AppTest {

    // Saved photos in the app's own picture folder, as the editors leave them.
    static List<String> history(String... names) throws Exception {
        for (String name : names) {
            File saved = f.createOutputFile(RuntimeEnvironment.getApplication(), name);
            Files.copy(photo(name).toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
            f.addToHistory(RuntimeEnvironment.getApplication(), saved.getAbsolutePath());
            // The pause keeps successive additions apart in time; the returned list is the history
            // as the app reads it, newest first.
            Thread.sleep(2);
        }
        return f.getHistory(RuntimeEnvironment.getApplication());
    }

    @Test
    public void historyIsNewestFirstWithoutRepeats() throws Exception {
        // Adding a, b, then a again must give a, b: a repeated path moves to the front instead of
        // being listed twice.
        for (String path : new String[]{"/p/a.png", "/p/b.png", "/p/a.png"}) f.addToHistory(RuntimeEnvironment.getApplication(), path);
        assertEquals(Arrays.asList("/p/a.png", "/p/b.png"), f.getHistory(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void recentPhotosSwipeRemovesWithUndoAndTapOpensTheViewer() throws Exception {
        List<String> paths = history("a.png", "b.png", "c.png");
        RecentPhotosActivity recent = start(RecentPhotosActivity.class);
        RecyclerView grid = recent.findViewById(R.id.recyclerView);
        // paths is newest first, so c.png is expected in the grid's first cell.
        assertEquals(new File(paths.get(0)), recent.adapter.getItem(0));

        // Swiping the middle cell removes b.png from the history at once; undo must restore the
        // full list and put the cell back at index 1.
        recent.swipeCallback.onSwiped(grid.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList(paths.get(0), paths.get(2)), f.getHistory(recent));
        assertEquals(2, recent.adapter.getItemCount());
        waitFor(() -> recent.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        recent.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(paths, f.getHistory(recent));
        assertEquals(new File(paths.get(1)), recent.adapter.getItem(1));

        // After undo the third cell may not be bound yet, so the test waits for its view holder
        // before tapping it.
        waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent viewer = shadowOf(recent).getNextStartedActivity();
        assertEquals(Aee.class.getName(), viewer.getComponent().getClassName());
        // The viewer is opened with the tapped position under EncryptedStrings.extraKey.
        assertEquals(2, viewer.getIntExtra(EncryptedStrings.extraKey, -1));
    }

    @Test
    public void viewerOpensAtTheIndexTogglesTheBarAndShares() throws Exception {
        List<String> paths = history("a.png", "b.png", "c.png");
        Aee viewer = start(Aee.class, new Intent(RuntimeEnvironment.getApplication(), Aee.class).putExtra(EncryptedStrings.extraKey, 1));
        assertEquals(1, viewer.pager.getCurrentItem());
        // The title is the one-based position over the count: index 1 of three reads 2/3.
        assertEquals("2/3", viewer.titleView.getText().toString());
        View bar = viewer.findViewById(com.google.android.material.R.id.action_bar);
        // Waits until the image is drawn before the screenshot and the taps.
        waitFor(() -> viewer.findViewById(R.id.item_image) != null
                && ((android.widget.ImageView) viewer.findViewById(R.id.item_image)).getDrawable() != null);
        AppStart.shot(viewer, "target/viewer.png");
        // Each tap on the image toggles the action bar, first hidden, then shown.
        viewer.adapter.onClick(viewer.findViewById(R.id.item_image));
        assertEquals(View.GONE, bar.getVisibility());
        viewer.adapter.onClick(viewer.findViewById(R.id.item_image));
        assertEquals(View.VISIBLE, bar.getVisibility());

        viewer.findViewById(R.id.share).performClick();
        // Share starts a chooser, so the send intent is read from its EXTRA_INTENT; its stream
        // must point at the photo at index 1.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(f.uriFor(viewer, new File(paths.get(1))), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cameraPhotoJoinsTheHistoryAndACancelledOneLeavesNoFile() throws Exception {
        CameraActivity camera = start(CameraActivity.class);
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The capture request asks the camera app to write into photoFile through the uri the app
        // builds for that file.
        assertEquals(f.uriFor(camera, camera.photoFile), request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The test writes the photo into photoFile itself before it reports RESULT_OK; the path
        // must then join the history and the screen must finish.
        Files.copy(photo("taken.png").toPath(), camera.photoFile.toPath());
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(camera.photoFile.getAbsolutePath()), f.getHistory(camera));
        assertTrue(camera.isFinishing());

        CameraActivity cancelled = start(CameraActivity.class);
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture leaves no photoFile, and the history keeps only the one entry from
        // the first capture.
        assertFalse(cancelled.photoFile.exists());
        assertEquals(1, f.getHistory(cancelled).size());
        assertTrue(cancelled.isFinishing());
    }
}
