package common.util;

import a.a.b.b.g.f;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Capturing, saving and opening images, and toasts.
 */
public class BitmapUtils {

    // The application context, kept when a screen starts, for toasts shown without a context.
    public static Context appContext;

    /**
     * The view must be laid out: with zero width or height, createBitmap throws
     * IllegalArgumentException.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Writes the bitmap as a PNG, then puts the file first in the history.
    public static void saveBitmap(Context context, Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Reached only after the stream has closed; a failed write throws before the file enters
        // the history.
        f.addToHistory(context, file.getAbsolutePath());
    }

    public static void showToast(int resId) {
        // appContext must be set before this is called.
        Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
    }

    public static void openFile(Context context, File file) {
        // The read grant lets the chosen viewer open the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(f.uriFor(context, file), "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
