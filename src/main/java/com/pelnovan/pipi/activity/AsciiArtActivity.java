/*
 * Loads a picked photo, shrinks it to one pixel per character cell and maps each pixel's
 * brightness to a character from CHARS, so the text view shows the photo as text. render reruns
 * when the slider is released or a photo is picked, and does nothing until a photo exists. Save
 * captures the text view as a bitmap, writes it on a background executor and posts a toast back
 * through the handler.
 */
package com.pelnovan.pipi.activity;

import a.a.b.b.g.f;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.sticker.BaseActivity;
import app.sticker.ProgressLabelListener;
import app.strings.EncryptedStrings;
import app.strings.ExecutorHolder;
import common.util.BitmapUtils;

import com.pelnovan.pipi.photocollage.R;

import java.io.File;

/**
 * Draws a picked photo as rows of characters, a denser character for a darker area, at the font
 * size chosen on the slider.
 */
public class AsciiArtActivity extends BaseActivity {

    // From dark to light.
    public static final String CHARS = "@%#*+=-:. ";

    public TextView fontSizeText;
    public TextView asciiText;
    public SeekBar fontSizeSeekBar;
    public Bitmap photo;

    @Override
    public int getLayoutResId() {
        return R.layout.abb;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.from).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        fontSizeText = findViewById(R.id.font_size);
        asciiText = findViewById(R.id.ascii_text);
        fontSizeSeekBar = findViewById(R.id.font_size_seekbar);
        // Releasing the slider draws the photo again at the new size.
        fontSizeSeekBar.setOnSeekBarChangeListener(new ProgressLabelListener(this) {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                render();
            }
        });
        // Starts at 8 sp; setting progress in code does not call onStopTrackingTouch, and no photo
        // is loaded yet anyway.
        fontSizeSeekBar.setProgress(4);
    }

    @Override
    public void onImagesPicked(String... paths) {
        // decodeFile gives null for an unreadable file, so render returns early.
        photo = BitmapFactory.decodeFile(paths[0]);
        render();
    }

    // The slider shows progress + 4 as the font size, in sp.
    public final void render() {
        if (photo == null) return;
        float size = fontSizeSeekBar.getProgress() + 4;
        asciiText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        Paint paint = asciiText.getPaint();
        float charWidth = paint.measureText("@");
        // How many characters fit across the screen, e.g. 1080 px at 12 px each gives 90; at least
        // 1 because createScaledBitmap rejects a zero size.
        int columns = Math.max(1, (int) (displayMetrics.widthPixels / charWidth));
        // Characters are taller than wide, so fewer rows keep the photo's proportions.
        int rows = Math.max(1, Math.round(columns * photo.getHeight() / (float) photo.getWidth()
                * charWidth / paint.getFontSpacing()));
        Bitmap small = Bitmap.createScaledBitmap(photo, columns, rows, true);
        StringBuilder text = new StringBuilder();
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                int c = small.getPixel(x, y);
                // Luma with weights 0.299, 0.587 and 0.114 in thousandths, giving 0 to 255; alpha
                // is ignored.
                int gray = (((c >> 16) & 255) * 299 + ((c >> 8) & 255) * 587 + (c & 255) * 114) / 1000;
                // Index 0 to 9: gray 0 picks '@', 255 picks the space, 128 gives 128 × 9 / 255 =
                // 4, the '+'.
                text.append(CHARS.charAt(gray * (CHARS.length() - 1) / 255));
            }
            if (y < rows - 1) text.append('\n');
        }
        asciiText.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.from:
                f.pickImage(this);
                break;
            case R.id.save:
                // The view is captured on the UI thread; only the write runs on the executor, and
                // an exception there shows no toast.
                Bitmap bitmap = BitmapUtils.captureView(asciiText);
                File file = f.createOutputFile(context, EncryptedStrings.outputName);
                ExecutorHolder.executor.submit(() -> {
                    try {
                        BitmapUtils.saveBitmap(context, bitmap, file);
                        handler.post(() -> BitmapUtils.showToast(R.string.st_10));
                    } catch (Exception e) {
                    }
                });
                break;
        }
    }
}
