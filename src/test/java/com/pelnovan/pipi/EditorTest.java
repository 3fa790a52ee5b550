/*
 * Robolectric tests for the sticker editing shared by the editors, and for the photo-cell menu of
 * the collage screen. They use AppTest's helpers to start screens, idle the main looper, wait for
 * worker threads, answer the image picker and send touches. Where images are loaded or filtered
 * off the main thread, the tests poll with waitFor, comparing bitmap identity or pixel values
 * rather than waiting a fixed time.
 */
package com.pelnovan.pipi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import a.a.b.b.g.f;

import app.popup.ColorFilterPopup;
import app.popup.TransformPopup;

import com.github.caltavik.simpledroidcolorpicker.pickers.CircleColorPicker;
import com.pelnovan.pipi.activity.ImageEditActivity;
import com.pelnovan.pipi.activity.ShapeEditActivity;
import com.pelnovan.pipi.photocollage.R;
import com.pelnovan.pipi.view.ExchangeImageView;
import com.pelnovan.pipi.view.ImageStickerView;
import com.pelnovan.pipi.view.StickerTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The sticker editing that every editor shares, and the photo-cell menu. */
public class EditorTest extends AppTest {

    // A touch on the colour wheel's right edge picks pure red.
    static void pickRed(CircleColorPicker wheel) {
        // Idling first lets the wheel lay out, so its width and height are not zero when the touch
        // point is computed.
        idle();
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() - 1, wheel.getHeight() / 2f);
    }

    @Test
    public void textStickerTakesTheWheelColourAndEmptyTextShowsAHint() {
        ImageEditActivity editor = start(ImageEditActivity.class);
        editor.findViewById(R.id.menu_text).performClick();
        idle();
        editor.findViewById(R.id.add_sticker_text).performClick();
        // Adding with an empty text field only shows the hint toast and adds no sticker.
        assertEquals(editor.getString(R.string.st_h), ShadowToast.getTextOfLatestToast());
        assertEquals(0, editor.stickerLayout.getChildCount());

        // The colour is chosen before the sticker is added, so the new sticker takes it.
        pickRed(editor.findViewById(R.id.colorPicker));
        ((EditText) editor.findViewById(R.id.text)).setText("Hello");
        editor.findViewById(R.id.add_sticker_text).performClick();
        StickerTextView sticker = (StickerTextView) editor.stickerLayout.getChildAt(0);
        assertEquals("Hello", sticker.getText().toString());
        assertEquals(Color.RED, sticker.getCurrentTextColor());
        // The new sticker starts activated, and the text field is cleared for the next one.
        assertTrue(sticker.isActivated());
        assertEquals("", ((EditText) editor.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void stickerFromASetIsDraggedMirroredAndDeleted() {
        ImageEditActivity editor = start(ImageEditActivity.class);
        editor.findViewById(R.id.menu_sticker).performClick();
        // The sticker grid fills from worker threads, so the test polls until two cells are laid
        // out.
        waitFor(() -> ((RecyclerView) editor.findViewById(R.id.stickerRecyclerView)).getChildCount() == 2);
        assertEquals(6, editor.categoryAdapter.getItemCount());
        assertEquals(f.assetUri("ass_e/1.png"), editor.stickerAdapter.getItem(0));
        // Another set fills the grid from its own folder.
        ((RecyclerView) editor.findViewById(R.id.stickerTypeRecyclerView)).getChildAt(2).performClick();
        RecyclerView stickers = editor.findViewById(R.id.stickerRecyclerView);
        // A cell's tag holds its asset URI, and the first cell's tag changing to the new folder
        // shows that the new set has loaded.
        waitFor(() -> f.assetUri("ass_f/1.png").equals(stickers.getChildAt(0).getTag()));
        stickers.getChildAt(0).performClick();
        waitFor(() -> editor.stickerLayout.getChildCount() == 1);
        ImageStickerView sticker = (ImageStickerView) editor.stickerLayout.getChildAt(0);
        // The original bitmap is kept to detect later when the mirror has replaced it.
        Bitmap before = f.getBitmap(sticker);
        // Adding a sticker counts as an unsaved change; the save test checks that this becomes
        // false again after saving.
        assertTrue(editor.isBusy());

        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 60, 40);
        touch(sticker, MotionEvent.ACTION_UP, 60, 40);
        // A move of (50, 30) from the down point becomes exactly that translation.
        assertEquals(50, sticker.getTranslationX(), 0.01);
        assertEquals(30, sticker.getTranslationY(), 0.01);
        // A drag does not open the popup.
        assertNull(sticker.popup);

        tap(sticker);
        assertTrue(sticker.popup.isShowing());
        sticker.popup.findView(R.id.mirror_sticker).performClick();
        waitFor(() -> f.getBitmap(sticker) != null && f.getBitmap(sticker) != before);
        // Glide may show the new bitmap at another scale: compare where the shape's weight lies.
        double side = centreX(before);
        // This guards against a shape whose weight sits near the middle, where mirroring would
        // pass trivially.
        assertTrue(Math.abs(side - 0.5) > 0.05);
        // Mirroring maps the weight's position s to 1 - s.
        assertEquals(1 - side, centreX(f.getBitmap(sticker)), 0.02);

        tap(sticker);
        sticker.popup.findView(R.id.repeat_sticker).performClick();
        assertEquals(2, editor.stickerLayout.getChildCount());
        tap(sticker);
        sticker.popup.findView(R.id.remove_sticker).performClick();
        assertEquals(1, editor.stickerLayout.getChildCount());
        // The repeat made a copy; removing the tapped sticker leaves only that copy.
        assertNotSame(sticker, editor.stickerLayout.getChildAt(0));
    }

    @Test
    public void helpHintShowsOnceUntilTapped() {
        ImageEditActivity editor = start(ImageEditActivity.class);
        View help = editor.findViewById(R.id.help_shape_page);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
        // Dismissing the hint is remembered across new starts of the same editor, but
        // ShapeEditActivity still shows its own hint.
        assertEquals(View.GONE, start(ImageEditActivity.class).findViewById(R.id.help_shape_page).getVisibility());
        assertEquals(View.VISIBLE, start(ShapeEditActivity.class).findViewById(R.id.help_shape_page).getVisibility());
    }

    @Test
    public void saveWritesTheFileIntoTheHistoryAndOffersToOpenIt() {
        ImageEditActivity editor = start(ImageEditActivity.class);
        ((EditText) editor.findViewById(R.id.text)).setText("Saved text");
        editor.findViewById(R.id.add_sticker_text).performClick();
        editor.findViewById(R.id.save).performClick();
        // The output path is read right after the click, before the save finishes.
        File file = editor.outputFile;
        // The snackbar with its action is the sign that the save has finished.
        waitFor(() -> editor.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertEquals(Arrays.asList(file.getAbsolutePath()), f.getHistory(editor));
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath());
        View panel = editor.findViewById(R.id.image_panel);
        // The saved image has the panel's size.
        assertEquals(panel.getWidth(), saved.getWidth());
        assertEquals(panel.getHeight(), saved.getHeight());
        assertFalse(editor.isBusy());

        editor.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The action starts a chooser, and the real VIEW intent travels inside it as EXTRA_INTENT.
        Intent open = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(f.uriFor(editor, file), open.getData());
    }

    @Test
    public void leavingWithChangesAsksFirst() throws Exception {
        ImageEditActivity editor = start(ImageEditActivity.class);
        editor.findViewById(R.id.previous).performClick();
        // With no changes, leaving finishes at once without showing a dialog.
        assertTrue(editor.isFinishing());

        editor = start(ImageEditActivity.class);
        // Picking a photo counts as a change, so leaving now asks first.
        editor.onImagesPicked(photo("a.png").getAbsolutePath());
        // A save that fails, here on a path that a folder has taken, keeps the screen open.
        ImageEditActivity failing = editor;
        failing.outputFile.mkdirs();
        failing.findViewById(R.id.previous).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> failing.saveFuture.isDone());
        // A second idle runs the main-thread work that the finished future posts.
        idle();
        assertFalse(failing.isFinishing());
        assertFalse(failing.progressDialog.isShowing());
        // This failure shows no toast.
        assertNull(ShadowToast.getLatestToast());

        // Removing the folder lets the next save write the file.
        failing.outputFile.delete();
        editor.findViewById(R.id.previous).performClick();
        assertFalse(editor.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ImageEditActivity saving = editor;
        waitFor(saving::isFinishing);
        assertEquals(saving.outputFile.getAbsolutePath(), f.getHistory(saving).get(0));
    }

    @Test
    public void permissionsAreAskedThroughEasyPermissions() {
        ImageEditActivity editor = start(ImageEditActivity.class);
        String[] asked = shadowOf(editor).getLastRequestedPermission().requestedPermissions;
        // The order of the permissions is checked as well as their set, and the request code is 1.
        assertEquals(Arrays.asList("android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"), Arrays.asList(asked));
        assertEquals(1, shadowOf(editor).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Once all the permissions are granted, a new start asks for nothing.
        assertNull(shadowOf(start(ImageEditActivity.class)).getLastRequestedPermission());
    }

    @Test
    public void photoCellMenuRepicksRecoloursAndSetsTheBackground() throws Exception {
        ShapeEditActivity collage = start(ShapeEditActivity.class);
        // The cell is the first child of the first child of the grid's first child.
        ExchangeImageView cell = (ExchangeImageView) ((ViewGroup) ((ViewGroup) collage.shapeGrid.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // Tapping an empty cell opens the image picker instead of the menu.
        tap(cell);
        pick(collage, photo("a.png", Color.rgb(200, 40, 40), 40, 30));
        waitFor(() -> cell.hasImage);

        tap(cell);
        assertTrue(cell.popup.isShowing());
        assertEquals(View.VISIBLE, cell.popup.findView(R.id.edit_style).getVisibility());
        cell.popup.findView(R.id.edit_style).performClick();
        ColorFilterPopup filter = cell.popup.colorFilterPopup;
        assertTrue(filter.isShowing());
        slide(filter.saturationSeekBar, 0);
        int grey = f.getBitmap(cell).getPixel(5, 5);
        // Saturation 0 makes the three channels equal, within 1.
        assertEquals(Color.red(grey), Color.green(grey), 1);
        assertEquals(Color.green(grey), Color.blue(grey), 1);
        slide(filter.lumSeekBar, 50);
        int dim = f.getBitmap(cell).getPixel(5, 5);
        // Lightness at 50 halves the grey value while keeping the saturation change, within 2.
        assertEquals(Color.red(grey) / 2, Color.red(dim), 2);

        tap(cell);
        cell.popup.findView(R.id.back_color).performClick();
        pickRed(cell.popup.backColorPopup.colorPicker);
        // The chosen colour goes to the cell's parent, not to the cell itself.
        assertEquals(Color.RED, ((ColorDrawable) ((View) cell.getParent()).getBackground()).getColor());

        tap(cell);
        cell.popup.findView(R.id.choose_image).performClick();
        pick(collage, photo("b.png", Color.BLUE, 40, 30));
        assertNull(filter.originalBitmap);
        // A re-pick clears the stored original and resets saturation to its full value of 100.
        assertEquals(100, filter.saturationSeekBar.getProgress());
        // One slider moved after the re-pick filters the new photo by itself alone.
        waitFor(() -> f.getBitmap(cell).getPixel(5, 5) == Color.BLUE);
        slide(filter.saturationSeekBar, 100);
        // Saturation at 100 leaves the new blue photo unchanged, which shows that neither the grey
        // nor the dimming from the earlier photo carried over.
        assertEquals(Color.BLUE, f.getBitmap(cell).getPixel(5, 5));
    }

    // The horizontal centre of the opaque pixels, as a fraction of the width.
    static double centreX(Bitmap bitmap) {
        // Each pixel is weighted by its alpha. For a 40-pixel-wide bitmap opaque only in its left
        // half, the result is 10 / 40 = 0.25. A fully transparent bitmap gives 0 / 0, which is
        // NaN.
        double sum = 0, weight = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int alpha = Color.alpha(bitmap.getPixel(x, y));
                sum += alpha * (x + 0.5);
                weight += alpha;
            }
        }
        return sum / weight / bitmap.getWidth();
    }

    static void slide(SeekBar bar, int progress) {
        // setProgress alone does not count as a user change, so the listener calls that follow
        // report fromUser as true.
        bar.setProgress(progress);
        // A drag starts and ends on the slider.
        android.widget.SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
    }

    @Test
    public void transformSlidersMapToRotationScaleAndAlpha() {
        ImageEditActivity editor = start(ImageEditActivity.class);
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The 200 zeros overwrite columns 10..19 in all 20 rows, leaving a left half that is
        // opaque blue and a right half that is transparent.
        bitmap.setPixels(new int[200], 0, 10, 10, 0, 10, 20);
        f.addStickerBitmap(editor, editor.stickerLayout, bitmap);
        ImageStickerView sticker = (ImageStickerView) editor.stickerLayout.getChildAt(0);
        sticker.setRotation(-30);
        sticker.setScaleX(1.5f);
        tap(sticker);
        sticker.popup.findView(R.id.scale_rotate_sticker).performClick();
        TransformPopup transform = sticker.popup.transformPopup;
        // A rotation of -30 shows as 150 and, further down, a progress of 90 sets -90, which is
        // consistent with progress = rotation + 180.
        assertEquals(150, transform.rotateSeekBar.getProgress());
        // A scale of 1.5 shows as 15, and a progress of 0 further down gives a scale of 0.1.
        assertEquals(15, transform.scaleSeekBar.getProgress());
        assertEquals(View.VISIBLE, transform.findView(R.id.alphaRoot).getVisibility());

        slide(transform.rotateSeekBar, 90);
        assertEquals(-90, sticker.getRotation(), 0.01);
        slide(transform.scaleSeekBar, 0);
        assertEquals(0.1f, sticker.getScaleX(), 0.001);
        slide(transform.alphaSeekBar, 51);
        waitFor(() -> f.getBitmap(sticker) != null && f.getBitmap(sticker) != bitmap);
        // Pixel (5, 5) lies in the opaque left half, so it shows the faded alpha of 51.
        assertEquals(51, Color.alpha(f.getBitmap(sticker).getPixel(5, 5)), 1);
        // Fading again starts from the unfaded sticker, with a mirror made in between.
        tap(sticker);
        sticker.popup.findView(R.id.mirror_sticker).performClick();
        slide(transform.alphaSeekBar, 255);
        // After the mirror, the opaque half is on the right, so a pixel at three quarters of the
        // width is checked for full alpha.
        waitFor(() -> f.getBitmap(sticker) != null && Color.alpha(f.getBitmap(sticker).getPixel(f.getBitmap(sticker).getWidth() * 3 / 4, 5)) == 255);

        ((EditText) editor.findViewById(R.id.text)).setText("T");
        editor.findViewById(R.id.add_sticker_text).performClick();
        StickerTextView text = (StickerTextView) editor.stickerLayout.getChildAt(1);
        tap(text);
        // Text stickers hide the mirror action and show a different label on the scale-and-rotate
        // button.
        assertEquals(View.GONE, text.popup.findView(R.id.mirror_sticker).getVisibility());
        assertEquals(editor.getString(R.string.st_18), ((TextView) text.popup.findView(R.id.scale_rotate_sticker)).getText().toString());
    }
}
