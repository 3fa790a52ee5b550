/*
 * Drives the images-to-GIF and video-to-GIF screens under Robolectric and checks the files and
 * state they leave. Images reach ImageToGifActivity in two ways: through the picker, handled by
 * tickInPicker, or by a direct call to onImagesPicked. A merge then runs in the background and
 * ends in a GifResultDialog. The written GIF is taken from the first history entry and its frames
 * are counted with Glide's GifHeaderParser. Video reaches the same screen as a copied file, and
 * the frames registered on ShadowMediaMetadataRetriever become its images.
 */
package com.pelnovan.pipi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import a.a.b.b.g.f;

import app.base.core.dialog.GifResultDialog;
import app.strings.EncryptedStrings;

import c.d.a.b.PickerActivity;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.pelnovan.pipi.activity.ImageToGifActivity;
import com.pelnovan.pipi.activity.VideoToGifActivity;
import com.pelnovan.pipi.photocollage.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Future;
import java.util.concurrent.locks.LockSupport;

/** Images to GIF, and video to GIF through it. */
public class GifTest extends AppTest {

    /**
     * Waits until a snackbar's action button is in the view tree, then looks it up again, because
     * the wait condition only reports whether it exists.
     */
    static View snackbarAction(Activity activity) {
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        return activity.findViewById(com.google.android.material.R.id.snackbar_action);
    }

    // Ticks the listed rows in the picker the activity opened and returns them with Done.
    static void tickInPicker(Activity activity, int... rows) {
        // Takes the next pending start-for-result request, so this must run right after the click
        // that opened the picker; an earlier request left unread would be taken instead.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is built from the request's own intent, so it gets the extras the app sent.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, request.intent).setup().get();
        ListView list = picker.listView;
        // Each listed position is clicked once, with the position also passed as the row id and no
        // view.
        for (int row : rows) list.performItemClick(null, row, row);
        ((android.view.ViewGroup) list.getParent()).getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data back to the opening activity, then idles so the
        // work that result posts can run.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void twoImagesMergeIntoAGifAndOneAsksForMore() throws Exception {
        photo("a.png", Color.RED, 40, 30);
        // The pause keeps the two photos from being made in the same millisecond; the checks below
        // expect picker row 0 to be b.png and row 1 to be a.png.
        Thread.sleep(5);
        photo("b.png", Color.BLUE, 40, 30);
        ImageToGifActivity gif = start(ImageToGifActivity.class);
        gif.findViewById(R.id.add_image).performClick();
        tickInPicker(gif, 0);
        assertEquals("b.png", ((File) gif.imageAdapter.getItem(0)).getName());
        assertEquals(View.VISIBLE, gif.imageList.getVisibility());
        assertEquals(View.GONE, gif.findViewById(R.id.click_add_images).getVisibility());

        // With one image, merging shows a snackbar with the st_3 text, and its action opens the
        // picker again.
        gif.findViewById(R.id.merge_gif_ctrl).performClick();
        View more = snackbarAction(gif);
        assertEquals(gif.getString(R.string.st_3), ((TextView) gif.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        more.performClick();
        tickInPicker(gif, 1);
        assertEquals(2, gif.imageAdapter.getItemCount());

        ((SeekBar) gif.findViewById(R.id.frame_rate_seekbar)).setProgress(4);
        assertEquals("10 fps", gif.frameRateValue.getText().toString());
        gif.findViewById(R.id.merge_gif_ctrl).performClick();
        // The progress panel shows while the merge runs and is hidden again once the result dialog
        // appears.
        assertEquals(View.VISIBLE, gif.findViewById(R.id.merge_ing_root).getVisibility());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GifResultDialog);
        assertEquals(View.GONE, gif.findViewById(R.id.merge_ing_root).getVisibility());
        // The newest history entry is the GIF just written; its header must report one frame per
        // image, and the dialog must show its absolute path.
        File made = new File(f.getHistory(gif).get(0));
        GifHeader header = new GifHeaderParser().setData(Files.readAllBytes(made.toPath())).parseHeader();
        assertEquals(2, header.getNumFrames());
        assertEquals(made.getAbsolutePath(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gif_path)).getText().toString());
    }

    @Test
    public void framesReorderByDragAndASwipeRemovesWithUndo() throws Exception {
        ImageToGifActivity gif = start(ImageToGifActivity.class);
        gif.onImagesPicked(photo("a.png").getAbsolutePath(), photo("b.png").getAbsolutePath(), photo("c.png").getAbsolutePath(), photo("d.png").getAbsolutePath());
        idle();
        RecyclerView list = gif.imageList;
        // Moving position 0 onto 1 swaps the neighbours: a, b, c, d becomes b, a, c, d.
        gif.swipeCallback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals("b.png", ((File) gif.imageAdapter.getItem(0)).getName());
        assertEquals("a.png", ((File) gif.imageAdapter.getItem(1)).getName());
        // Idling lets the list rebind so the view holders match the new positions before the next
        // move.
        idle();
        // One row down in the three-column grid: the frames between keep their order.
        gif.swipeCallback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(3));
        // From b, a, c, d, moving position 0 to 3 takes b out and puts it last, giving a, c, d, b.
        assertEquals("[a.png, c.png, d.png, b.png]", gif.imageAdapter.items.stream().map(o -> ((File) o).getName()).collect(java.util.stream.Collectors.toList()).toString());
        idle();

        // Swiping position 2 removes d.png and leaves three frames; undo must put it back at the
        // same index.
        gif.swipeCallback.onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.RIGHT);
        assertEquals(3, gif.imageAdapter.getItemCount());
        snackbarAction(gif).performClick();
        assertEquals("d.png", ((File) gif.imageAdapter.getItem(2)).getName());
    }

    @Test
    public void cancelStopsTheMerge() throws Exception {
        ImageToGifActivity gif = start(ImageToGifActivity.class);
        gif.onImagesPicked(photo("a.png").getAbsolutePath(), photo("b.png").getAbsolutePath());
        gif.findViewById(R.id.merge_gif_ctrl).performClick();
        gif.findViewById(R.id.merge_cancel).performClick();
        assertEquals(View.GONE, gif.findViewById(R.id.merge_ing_root).getVisibility());
        // Fifty idle passes give any late result a chance to post; no GifResultDialog may appear.
        for (int i = 0; i < 50; i++) idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof GifResultDialog);

        // A Cancel that lands after the GIF is written, before its result is shown.
        gif.findViewById(R.id.merge_gif_ctrl).performClick();
        // futures is read with size and valueAt, and its last entry is taken as this merge's task.
        Future merge = gif.futures.valueAt(gif.futures.size() - 1);
        // Parks in 20 ms steps, at most 500 times or about ten seconds, until the background merge
        // is done.
        for (int i = 0; i < 500 && !merge.isDone(); i++) LockSupport.parkNanos(20_000_000);
        assertTrue(merge.isDone());
        // This Cancel arrives after the task has finished, yet no result dialog may show and no
        // history entry may remain.
        gif.findViewById(R.id.merge_cancel).performClick();
        for (int i = 0; i < 50; i++) idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof GifResultDialog);
        assertTrue(f.getHistory(gif).isEmpty());
    }

    @Test
    public void videoFramesReachImagesToGif() throws Exception {
        VideoToGifActivity video = start(VideoToGifActivity.class);
        ShadowActivity.IntentForResult request = shadowOf(video).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("video/*", request.intent.getType());
        File chosen = photo("clip.mp4");
        shadowOf(video).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // After a pick, the video screen finishes and starts the next screen with the path of a
        // copy under the EncryptedStrings.textM extra; the copy must match the chosen file byte
        // for byte.
        waitFor(video::isFinishing);
        Intent next = shadowOf(video).getNextStartedActivity();
        String copy = next.getStringExtra(EncryptedStrings.textM);
        assertArrayEquals(Files.readAllBytes(chosen.toPath()), Files.readAllBytes(new File(copy).toPath()));

        // A 500 ms duration with frames at 0, 200 and 400 ms, keyed in microseconds, gives three
        // frames with red values of 0, 100 and 200.
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_DURATION, "500");
        for (int ms = 0; ms < 500; ms += 200) {
            Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(ms / 2, 0, 0));
            ShadowMediaMetadataRetriever.addFrame(copy, ms * 1000L, frame);
        }
        org.robolectric.android.controller.ActivityController<ImageToGifActivity> controller =
                Robolectric.buildActivity(ImageToGifActivity.class, next).setup();
        ImageToGifActivity gif = controller.get();
        assertEquals(gif.getString(R.string.st_8), gif.tipTitle.getText().toString());
        waitFor(() -> gif.imageAdapter.getItemCount() == 3);
        waitFor(() -> gif.findViewById(R.id.merge_ing_root).getVisibility() == View.GONE);
        File frame = (File) gif.imageAdapter.getItem(2);
        assertTrue(frame.exists());

        // Destroying the screen must delete both the extracted frame files and the copied video.
        controller.pause().stop().destroy();
        assertFalse(frame.exists());
        assertFalse(new File(copy).exists());

        // A cancelled pick only finishes the screen: any intent started after it must have no
        // explicit component.
        VideoToGifActivity cancelled = start(VideoToGifActivity.class);
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        for (Intent started; (started = shadowOf(cancelled).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }
}
