/*
 * Static helpers shared by the editor screens. Their only state is the saved-photo history, one
 * newline-joined string kept in shared preferences that getHistory reads, saveHistory writes and
 * addToHistory reorders. The file helpers chain together: createOutputFile names a new file, a
 * caller or writeGif fills it, and uriFor turns it into a content URI for shareFile or another
 * app. blur copies the pixels into an array, runs blurLines over every row and then every column
 * twice, and writes the array back.
 */
package a.a.b.b.g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import c.d.a.b.l;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.pelnovan.pipi.view.ImageStickerView;
import com.pelnovan.pipi.view.StickerLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared helpers: units, picker, stickers, touches, files, GIFs, the photo history, video frames,
 * sharing and blur.
 */
public class f {

    /**
     * Used both as the preferences file name and as the key inside it.
     */
    public static final String HISTORY = "history";

    // Milliseconds between two frames taken from a video.
    public static final long FRAME_INTERVAL_MS = 200;

    /**
     * Multiplies by the screen density; at density 2.0, 16 dp gives 32 px.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // The hidden strings are handed back as they are: nothing is decoded.
    public static byte[] a(byte[] bytes, String key) {
        return bytes;
    }

    public static Bitmap getBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Returns null when there is no drawable or it is not a BitmapDrawable, since instanceof
        // is false for null.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    // Opens the image picker for one photo; the result reaches the activity's onImagesPicked.
    public static void pickImage(Activity activity) {
        l builder = new l.a_2(activity);
        builder.a_5.a(1);
        builder.a();
    }

    public static void addStickerBitmap(Context context, StickerLayout stickerLayout, Bitmap bitmap) {
        ImageStickerView sticker = new ImageStickerView(context);
        sticker.setImageBitmap(bitmap);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        stickerLayout.addView(sticker, lp);
        // bringToFront puts the new sticker above the children already there, so it is drawn on
        // top and gets touches first.
        sticker.bringToFront();
    }

    // Sends one touch (a MotionEvent action) at the given point to the view.
    public static void sendTouch(View view, float x, float y, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled right after dispatch, so the view must not keep a reference to it.
        event.recycle();
    }

    public static Uri assetUri(String path) {
        return Uri.parse("file:///android_asset/" + path);
    }

    public static File createOutputFile(Context context, String suffix) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files directory is used instead.
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        // The name is the current time in milliseconds plus the suffix, so two calls in the same
        // millisecond return the same path.
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    public static void writeGif(File file, int delayMs, List<Bitmap> bitmaps) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.start(out);
            encoder.setDelay(delayMs);
            // A repeat count of 0 makes the GIF loop forever; every frame gets the same delay.
            encoder.setRepeat(0);
            for (Bitmap bitmap : bitmaps) {
                encoder.addFrame(bitmap);
            }
            encoder.finish();
        }
    }

    // The history of saved photos, newest first.
    public static List<String> getHistory(Context context) {
        String stored = context.getSharedPreferences(HISTORY, Context.MODE_PRIVATE).getString(HISTORY, "");
        List<String> paths = new ArrayList<>();
        // The empty check matters because splitting an empty string yields one empty entry;
        // copying into an ArrayList makes the list mutable for addToHistory.
        if (!TextUtils.isEmpty(stored)) paths.addAll(Arrays.asList(stored.split("\n")));
        return paths;
    }

    public static void saveHistory(Context context, List<String> paths) {
        context.getSharedPreferences(HISTORY, Context.MODE_PRIVATE).edit().putString(HISTORY, TextUtils.join("\n", paths)).apply();
    }

    public static void addToHistory(Context context, String path) {
        List<String> paths = getHistory(context);
        // Removing first moves an existing path to the front instead of listing it twice; the list
        // has no size limit.
        paths.remove(path);
        paths.add(0, path);
        saveHistory(context, paths);
    }

    // Frames of the video every FRAME_INTERVAL_MS over its length, each written to a temporary file.
    public static List<File> extractVideoFrames(Context context, String videoPath) throws IOException {
        List<File> files = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // parseLong throws if the duration is missing, and the finally block still releases
            // the retriever.
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Example: a 1000 ms video gives times 0, 200, 400, 600 and 800, so at most five
            // files; a zero duration gives none.
            for (long ms = 0; ms < duration; ms += FRAME_INTERVAL_MS) {
                // getFrameAtTime takes microseconds, hence the factor 1000; times with no frame
                // are skipped below.
                Bitmap frame = retriever.getFrameAtTime(ms * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) continue;
                // The temporary files stay in the cache directory; the caller owns them.
                File file = File.createTempFile("frame", ".png", context.getCacheDir());
                try (OutputStream out = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                files.add(file);
            }
        } finally {
            retriever.release();
        }
        return files;
    }

    public static Uri uriFor(Context context, File file) {
        // The authority must match the FileProvider declared for this package and the file must
        // lie in one of its paths, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void shareFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uriFor(context, file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    // A box blur of the given radius, run across rows and then down columns, twice.
    public static Bitmap blur(Bitmap bitmap, int radius, boolean reuse) {
        // With reuse set and a mutable input, the input is blurred in place; otherwise a mutable
        // ARGB_8888 copy is blurred and the input is left as it was.
        Bitmap out = reuse && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            // Rows: h lines of w pixels one apart. Columns: w lines of h pixels a row width apart.
            blurLines(pixels, w, h, 1, w, radius);
            blurLines(pixels, h, w, w, 1, radius);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    // Averages each line of length n (pixels step apart; lines stride apart) over a window.
    static void blurLines(int[] pixels, int n, int lines, int step, int stride, int radius) {
        // Each line is copied first so averages already written back never feed later averages on
        // the same line.
        int[] line = new int[n];
        for (int j = 0; j < lines; j++) {
            int base = j * stride;
            for (int i = 0; i < n; i++) line[i] = pixels[base + i * step];
            int a = 0, r = 0, g = 0, b = 0, count = 0;
            // Starting at -radius fills the window before the first write. Example, radius 1, n 3:
            // i=-1 adds pixel 0; i=0 adds 1 and writes avg(0,1); i=1 adds 2 and writes avg(0..2);
            // i=2 drops 0 and writes avg(1,2).
            for (int i = -radius; i < n; i++) {
                // The window [i - radius, i + radius] slides one pixel: add its new right end and
                // drop the pixel that left on the left.
                int in = i + radius, drop = i - radius - 1;
                if (in < n) {
                    int c = line[in];
                    // Alpha is read with >>> so the top byte is unsigned.
                    a += c >>> 24; r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255; count++;
                }
                if (drop >= 0) {
                    int c = line[drop];
                    a -= c >>> 24; r -= (c >> 16) & 255; g -= (c >> 8) & 255; b -= c & 255; count--;
                }
                // For a radius of 0 or more, pixel i is always in the window, so count is at least
                // 1 and each channel average stays in 0–255.
                if (i >= 0) pixels[base + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
