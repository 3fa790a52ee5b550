/*
 * Drives each editing screen the main menu opens, from picking a photo to what the screen shows or
 * saves: collage, picture-in-picture, cover, outline clip, filter and ASCII art. cell pulls a
 * collage cell's image view out of the grid. clickItem scrolls a list until a row is bound before
 * it taps that row. save clicks Save and decodes the single file it expects in the history. Most
 * checks read pixels of the shown or saved bitmaps, so their expected values hold only for the
 * photos each test makes.
 */
package com.pelnovan.pipi;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import a.a.b.b.g.f;

import app.strings.EncryptedStrings;

import com.pelnovan.pipi.activity.*;
import com.pelnovan.pipi.photocollage.R;
import com.pelnovan.pipi.view.ExchangeImageView;
import com.pelnovan.pipi.view.ImageStickerView;

import org.junit.Test;

import java.io.File;

/** The editing screens the main menu opens. */
public class ScreenTest extends AppTest {

    /**
     * Each grid child holds a container whose first child is the cell's ExchangeImageView; the
     * casts fail if that nesting changes.
     */
    static ExchangeImageView cell(ShapeEditActivity collage, int index) {
        return (ExchangeImageView) ((ViewGroup) ((ViewGroup) collage.shapeGrid.getChildAt(index)).getChildAt(0)).getChildAt(0);
    }

    /**
     * Scrolls first, because a row that is off screen has no view holder to click.
     */
    static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void collageCellsFollowTheShapeAndAPickedPhotoFillsTheTappedCell() throws Exception {
        ShapeEditActivity collage = start(ShapeEditActivity.class);
        // The collage opens with a single cell, and the shape list binds nine shapes.
        assertEquals(1, collage.shapeGrid.getChildCount());
        collage.findViewById(R.id.menu_shape).performClick();
        RecyclerView shapes = collage.findViewById(R.id.shapeRecyclerView);
        waitFor(() -> shapes.getChildCount() == 9);
        // Shape 7 lays out six cells in three columns.
        shapes.getChildAt(7).findViewById(R.id.item_shape).performClick();
        assertEquals(6, collage.shapeGrid.getChildCount());
        assertEquals(3, collage.shapeGrid.getColumnCount());

        // Tapping cell 4 before the pick sends the photo to that cell only; its neighbour stays
        // empty.
        tap(cell(collage, 4));
        pick(collage, photo("a.png", Color.GREEN, 40, 30));
        waitFor(() -> cell(collage, 4).hasImage);
        assertFalse(cell(collage, 3).hasImage);
        assertEquals(Color.GREEN, f.getBitmap(cell(collage, 4)).getPixel(1, 1));

        // Another shape keeps the photo in the cell of the same index.
        shapes.getChildAt(8).findViewById(R.id.item_shape).performClick();
        assertEquals(9, collage.shapeGrid.getChildCount());
        waitFor(() -> cell(collage, 4).hasImage);

        collage.findViewById(R.id.menu_border).performClick();
        ((SeekBar) collage.findViewById(R.id.borderSeekBar)).setProgress(12);
        assertEquals(12, collage.shapeGrid.getChildAt(8).getPaddingLeft());
        idle();
        ViewGroup last = (ViewGroup) collage.shapeGrid.getChildAt(8);
        assertEquals(last.getWidth() - 12, last.getChildAt(0).getRight());
        assertEquals(last.getHeight() - 12, last.getChildAt(0).getBottom());
        // The picked border colour is drawn as the grid's background.
        EditorTest.pickRed(collage.findViewById(R.id.borderColorPicker));
        assertEquals(Color.RED, ((ColorDrawable) collage.shapeGrid.getBackground()).getColor());
        AppStart.shot(collage, "target/collage.png");

        // Restore clears the picked paths and empties the cells.
        collage.findViewById(R.id.restore).performClick();
        assertEquals(0, collage.imagePaths.size());
        assertFalse(cell(collage, 4).hasImage);
    }

    @Test
    public void pictureInPictureShowsThePhotoOverABlurAndAFrameFromTheAssets() throws Exception {
        PhotoEditActivity pip = start(PhotoEditActivity.class);
        // A photo that fails to load leaves the screen free, whether picked or passed in.
        tap(pip.exchangeImageView);
        pick(pip, new File("missing.png"));
        waitFor(() -> !pip.progressDialog.isShowing());
        // Here the missing path is passed under EncryptedStrings.textM.
        PhotoEditActivity passed = start(PhotoEditActivity.class, new Intent(pip, PhotoEditActivity.class).putExtra(EncryptedStrings.textM, "missing.png"));
        waitFor(() -> !passed.progressDialog.isShowing());
        // The frame and the background start from the assets, with two covers to choose from.
        waitFor(() -> pip.backgroundView.frameBitmap != null && pip.backgroundView.overlayBitmap != null);
        assertEquals(2, pip.coverAdapter.getItemCount());
        Bitmap firstFrame = pip.backgroundView.frameBitmap, assetBackground = pip.backgroundView.overlayBitmap;

        Bitmap stripes = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // Two-pixel black and white stripes blur to a grey between 60 and 200 in the background,
        // while the photo itself keeps black at column 0.
        for (int x = 0; x < 60; x++) for (int y = 0; y < 60; y++) stripes.setPixel(x, y, x % 4 < 2 ? Color.BLACK : Color.WHITE);
        tap(pip.exchangeImageView);
        pick(pip, photo("s.png", stripes));
        waitFor(() -> pip.exchangeImageView.hasImage);
        waitFor(() -> pip.backgroundView.overlayBitmap != assetBackground);
        Bitmap blur = pip.backgroundView.overlayBitmap;
        int grey = blur.getPixel(30, 30);
        assertTrue(Color.red(grey) > 60 && Color.red(grey) < 200);
        assertEquals(Color.BLACK, f.getBitmap(pip.exchangeImageView).getPixel(0, 30));
        AppStart.shot(pip, "target/pip.png");

        pip.findViewById(R.id.menu_cover).performClick();
        clickItem(pip.findViewById(R.id.coverRecyclerView), 1);
        // Choosing cover 1 swaps in a new frame bitmap.
        waitFor(() -> pip.backgroundView.frameBitmap != firstFrame);
        // The photo picked by a tap on it stays under the frame in the saved file.
        Bitmap saved = save(pip);
        assertEquals(pip.backgroundView.frameBitmap.getPixel(2, 100), saved.getPixel(2, saved.getHeight() / 2));
    }

    // Saves once the screen has drawn what the user sees.
    static Bitmap save(Activity editor) {
        // Idles first so the screen has laid out and drawn before Save. The wait expects exactly
        // one history entry, so this helper works only once per test.
        idle();
        editor.findViewById(R.id.save).performClick();
        waitFor(() -> f.getHistory(editor).size() == 1);
        return BitmapFactory.decodeFile(f.getHistory(editor).get(0));
    }

    @Test
    public void coverScreenShowsThePhotoUnderTheChosenCover() throws Exception {
        CoverEditActivity cover = start(CoverEditActivity.class);
        tap(cover.previewView);
        pick(cover, photo("a.png", Color.YELLOW, 40, 60));
        waitFor(() -> cover.previewView.hasImage && cover.coverImage.getDrawable() != null);
        // The first cover is the asset ass_i/1.png, and there are two covers.
        assertEquals(f.assetUri("ass_i/1.png"), cover.coverAdapter.getItem(0));
        assertEquals(2, cover.coverAdapter.getItemCount());
        AppStart.shot(cover, "target/cover.png");

        Object firstCover = cover.coverImage.getDrawable();
        cover.findViewById(R.id.menu_cover).performClick();
        clickItem(cover.findViewById(R.id.coverRecyclerView), 1);
        // Choosing cover 1 marks it selected; adding the text WWW then redraws the cover image.
        assertEquals(1, cover.coverAdapter.selectedPosition);
        ((EditText) cover.findViewById(R.id.text)).setText("WWW");
        cover.findViewById(R.id.add_sticker_text).performClick();
        waitFor(() -> cover.coverImage.getDrawable() != null && cover.coverImage.getDrawable() != firstCover);
        // The photo picked by a tap on it stays under the cover and the text in the saved file.
        Bitmap saved = save(cover);
        // The top-centre pixel of the saved file must match the corner pixel of asset ass_i/2.png.
        assertEquals(BitmapFactory.decodeStream(cover.getAssets().open("ass_i/2.png")).getPixel(0, 0), saved.getPixel(saved.getWidth() / 2, 1));
        // The photo is yellow, high in red and green, so any pixel low in both is counted as the
        // drawn text.
        boolean text = false;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) text |= Color.red(saved.getPixel(x, y)) < 60 && Color.green(saved.getPixel(x, y)) < 60;
        }
        assertTrue(text);

        // Restore removes both the photo and the cover background.
        cover.findViewById(R.id.restore).performClick();
        assertFalse(cover.previewView.hasImage);
        assertNull(cover.coverAdapter.background);
    }

    @Test
    public void tracedOutlineBecomesASticker() throws Exception {
        ClipActivity clip = start(ClipActivity.class);
        clip.findViewById(R.id.from).performClick();
        pick(clip, photo("a.png", Color.BLUE, 100, 100));
        waitFor(() -> clip.freedomDrawView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // After the first pick, both the clip panel and the pen hint show.
        assertEquals(View.VISIBLE, clip.findViewById(R.id.clip_root).getVisibility());
        assertEquals(View.VISIBLE, clip.findViewById(R.id.pen_help1).getVisibility());
        touch(clip.findViewById(R.id.pen_help1), MotionEvent.ACTION_DOWN, 1, 1);
        idle();

        View draw = clip.freedomDrawView;
        // The trace is a triangle with corners (20,20), (60,20) and (20,60); its 40 by 40 bounds
        // give the size of the cut.
        touch(draw, MotionEvent.ACTION_DOWN, 20, 20);
        touch(draw, MotionEvent.ACTION_MOVE, 60, 20);
        touch(draw, MotionEvent.ACTION_MOVE, 20, 60);
        touch(draw, MotionEvent.ACTION_UP, 20, 60);
        AppStart.shot(clip, "target/clip.png");
        waitFor(() -> clip.findViewById(R.id.okay_clip_root).getVisibility() == View.VISIBLE);
        clip.findViewById(R.id.okay_clip_root).performClick();
        waitFor(() -> clip.stickerLayout.getChildCount() == 1);
        assertEquals(View.INVISIBLE, clip.findViewById(R.id.clip_root).getVisibility());
        Bitmap cut = f.getBitmap((ImageStickerView) clip.stickerLayout.getChildAt(0));
        // The sticker shows clipBitmap itself.
        assertSame(clip.clipBitmap, cut);
        assertEquals(40, cut.getWidth());
        assertEquals(40, cut.getHeight());
        // Inside the triangle, (10,5) keeps the blue of the photo; (35,35) lies past the edge from
        // (60,20) to (20,60), so it is transparent.
        assertEquals(Color.BLUE, cut.getPixel(10, 5));
        assertEquals(0, Color.alpha(cut.getPixel(35, 35)));

        // The pen hint shows only the first time.
        clip.findViewById(R.id.from).performClick();
        pick(clip, photo("b.png"));
        waitFor(() -> clip.findViewById(R.id.clip_root).getVisibility() == View.VISIBLE);
        // A trace that runs past the photo's right and bottom edges is cut at them.
        idle();
        // This trace runs 50 px past the right and bottom edges; the cut stops at the view's
        // edges, so each side is the view's size less the 20 px start.
        touch(draw, MotionEvent.ACTION_DOWN, 20, 20);
        touch(draw, MotionEvent.ACTION_MOVE, draw.getWidth() + 50, 20);
        touch(draw, MotionEvent.ACTION_UP, 20, draw.getHeight() + 50);
        AppStart.shot(clip, "target/clip-edges.png");
        waitFor(() -> clip.findViewById(R.id.okay_clip_root).getVisibility() == View.VISIBLE);
        clip.findViewById(R.id.okay_clip_root).performClick();
        waitFor(() -> clip.stickerLayout.getChildCount() == 2);
        assertEquals(draw.getWidth() - 20, clip.clipBitmap.getWidth());
        assertEquals(draw.getHeight() - 20, clip.clipBitmap.getHeight());
        assertEquals(View.GONE, start(ClipActivity.class).findViewById(R.id.pen_help1).getVisibility());
    }

    @Test
    public void filterChangesThePhotoAsNamed() throws Exception {
        ImageEditActivity edit = start(ImageEditActivity.class);
        // A photo that fails to load leaves the screen free, whether picked or passed in.
        tap(edit.imageView);
        pick(edit, new File("missing.png"));
        waitFor(() -> !edit.progressDialog.isShowing());
        // Here the missing path is passed under EncryptedStrings.extraKey, not textM as on the
        // picture-in-picture screen.
        ImageEditActivity passed = start(ImageEditActivity.class, new Intent(edit, ImageEditActivity.class).putExtra(EncryptedStrings.extraKey, "missing.png"));
        waitFor(() -> !passed.progressDialog.isShowing());
        tap(edit.imageView);
        pick(edit, photo("a.png", Color.rgb(250, 30, 30), Color.BLUE));
        waitFor(() -> edit.imageView.hasImage);
        Bitmap source = f.getBitmap(edit.imageView);
        edit.findViewById(R.id.menu_filter).performClick();
        RecyclerView previews = edit.findViewById(R.id.coverRecyclerView);
        // The filter list offers 24 previews.
        assertEquals(24, edit.filterAdapter.getItemCount());

        // Preview 9 must turn the pixel at a quarter of the width grey, with equal red, green and
        // blue, and must hide filterView.
        clickItem(previews, 9);
        waitFor(() -> f.getBitmap(edit.imageView) != source);
        int grey = f.getBitmap(edit.imageView).getPixel(source.getWidth() / 4, 1);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        assertEquals(View.INVISIBLE, edit.filterView.getVisibility());
        AppStart.shot(edit, "target/filter.png");

        Bitmap grey1 = f.getBitmap(edit.imageView);
        // Preview 21 must leave blue at the left edge, at (0, 1).
        clickItem(previews, 21);
        waitFor(() -> f.getBitmap(edit.imageView) != grey1);
        assertEquals(Color.BLUE, f.getBitmap(edit.imageView).getPixel(0, 1));
    }

    @Test
    public void asciiArtDrawsThePhotoAsTextAtTheChosenSize() throws Exception {
        AsciiArtActivity ascii = start(AsciiArtActivity.class);
        ascii.findViewById(R.id.from).performClick();
        // The black and white photo gives a first row that starts with @ for dark and ends with a
        // space for light.
        pick(ascii, photo("a.png", Color.BLACK, Color.WHITE));
        String[] rows = ascii.asciiText.getText().toString().split("\n");
        assertTrue(rows[0].startsWith("@") && rows[0].endsWith(" "));
        // The size reads 8 at first, and progress 16 reads 20.
        assertEquals(ascii.getString(R.string.st_14, 8), ascii.fontSizeText.getText().toString());

        SeekBar size = ascii.findViewById(R.id.font_size_seekbar);
        size.setProgress(16);
        assertEquals(ascii.getString(R.string.st_14, 20), ascii.fontSizeText.getText().toString());
        EditorTest.slide(size, 16);
        String[] larger = ascii.asciiText.getText().toString().split("\n");
        assertTrue(larger[0].length() < rows[0].length());
        // A larger font gives shorter rows, and the row count shrinks by the same ratio, within
        // one row, so the picture keeps its shape.
        assertEquals(rows.length * larger[0].length() / rows[0].length(), larger.length, 1);

        ascii.findViewById(R.id.save).performClick();
        waitFor(() -> f.getHistory(ascii).size() == 1);
        // Save must write a non-empty file as the only history entry.
        assertTrue(new File(f.getHistory(ascii).get(0)).length() > 0);
    }
}
