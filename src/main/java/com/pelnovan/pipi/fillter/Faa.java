/*
 * Filters a preview copy of the source bitmap according to a FilterEffect, using one of three
 * back-ends: a colour matrix drawn through a Canvas, a per-pixel function over the whole pixel
 * array, or a scale-and-rotate Matrix. setFilterEffect reads the current source, runs filter on
 * the shared executor and posts the result back through a main-looper handler, which shows it and
 * passes it to the listener. Every effect starts again from the source bitmap, so effects never
 * stack. Every case except the default builds a new bitmap.
 */
package com.pelnovan.pipi.fillter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.photo.core.filter.FilterEffect;
import app.strings.ExecutorHolder;

import java.util.Random;
import java.util.function.IntUnaryOperator;

/**
 * Preview layer over the photo: shows a filtered copy of the source bitmap. Filters are computed
 * on the shared executor; the result is shown and handed to the listener on the main thread.
 */
public class Faa extends AppCompatImageView {

    public interface OnResultListener {
        void onResult(Bitmap bitmap);
    }

    /** Computes one output pixel from the source pixels of a w x h image. */
    private interface PixelOp {
        int at(int[] px, int x, int y, int w, int h);
    }

    /**
     * Bound to the main looper so that setImageBitmap and the listener always run on the UI
     * thread, even though the filtering runs on a worker.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap sourceBitmap;
    private OnResultListener resultListener;

    public Faa(Context context) {
        super(context);
    }

    public Faa(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Faa(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public void setOnResultListener(OnResultListener listener) {
        resultListener = listener;
    }

    /** Does nothing until a source is set. */
    public void setFilterEffect(FilterEffect effect) {
        // Copying the field first means a setSourceBitmap call that arrives while the job is still
        // running cannot change which bitmap this job filters.
        final Bitmap src = sourceBitmap;
        if (src == null) return;
        ExecutorHolder.executor.submit(() -> {
            final Bitmap result = filter(src, effect);
            mainHandler.post(() -> {
                setImageBitmap(result);
                // The listener is read when the post runs, not when the job is submitted, so a
                // listener set in the meantime still receives this result.
                if (resultListener != null) resultListener.onResult(result);
            });
        });
    }

    private static Bitmap filter(Bitmap src, FilterEffect effect) {
        switch (effect) {
            case AUTO_FIX:
                // contrast(1.15, 8) gives the offset 128 * (1 - 1.15) + 8 = -11.2, so a value of
                // 200 becomes 230 - 11.2, which is about 219.
                return colorMatrix(src, contrast(1.15f, 8));
            case BRIGHTNESS:
                return colorMatrix(src, contrast(1, 40));
            case CONTRAST:
                // The offset is -64, so 128 stays at 128, 200 rises to 236 and 40 falls to 0 after
                // clamping.
                return colorMatrix(src, contrast(1.5f, 0));
            case DOCUMENTARY:
                // Colour is reduced to 30% saturation first, and the contrast boost is then
                // applied to that muted image.
                return colorMatrix(src, then(saturation(0.3f), contrast(1.2f, 0)));
            case DUE_TONE:
                // A pixel's grey value is mapped onto a straight line of colours, from the first
                // colour at black to the second at white.
                return colorMatrix(src, duoTone(0x1e2a5a, 0xf0c88c));
            case FILL_LIGHT:
                // 0.75 * v + 64: shadows rise most, white stays white.
                return colorMatrix(src, contrast(0.75f, 32));
            case GRAY_SCALE:
                return colorMatrix(src, saturation(0));
            case LOMISH:
                // This makes two passes: the colour matrix produces one bitmap, and vignette then
                // builds a second bitmap from it.
                return vignette(colorMatrix(src, then(saturation(1.4f), contrast(1.3f, 0))));
            case NEGATIVE:
                // Each channel v becomes 255 - v, and alpha is left unchanged.
                return colorMatrix(src, channels(-1, -1, -1, 255, 255, 255));
            case SATURATE:
                return colorMatrix(src, saturation(1.8f));
            case SEPIA:
                // Each output channel is a weighted sum of R, G and B. The red row sums to 1.351
                // and the green row to 1.203, so bright pixels clip toward warm tones, while the
                // blue row sums to 0.937.
                return colorMatrix(src, new ColorMatrix(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0}));
            case TEMPERATURE:
                // For an input of 100, red becomes 120 and blue becomes 75, while green is
                // unchanged.
                return colorMatrix(src, channels(1.1f, 1, 0.85f, 10, 0, -10));
            case TINT:
                return colorMatrix(src, channels(0.95f, 1.1f, 0.95f, 0, 15, 0));
            case CROSS_PROCESS:
                // For an input of 100, red becomes 105, green 105 and blue 110; dark pixels gain
                // blue and bright pixels gain red.
                return colorMatrix(src, channels(1.2f, 1.1f, 0.8f, -15, -5, 30));
            case BLACK_WHITE:
                return pixels(src, (px, x, y, w, h) -> {
                    int c = px[y * w + x];
                    // The weights are integers in thousandths, so the grey value stays within
                    // 0..255. For example, pure red gives 299 * 255 / 1000 = 76, which falls below
                    // the threshold and turns black.
                    int grey = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
                    return (c & 0xff000000) | (grey >= 128 ? 0xffffff : 0);
                });
            case GRAIN:
                // The fixed seed and the row-major order of pixels mean the same image always gets
                // the same grain. nextInt(41) - 20 gives an offset between -20 and 20.
                Random random = new Random(42);
                return pixels(src, (px, x, y, w, h) -> {
                    int n = random.nextInt(41) - 20;
                    // The same offset n is added to all three channels, so the grain changes
                    // brightness but not hue.
                    return perChannel(px[y * w + x], v -> v + n);
                });
            case POSTERIZE:
                // Four levels per channel: 0, 85, 170, 255.
                return pixels(src, (px, x, y, w, h) -> perChannel(px[y * w + x], v -> (v >> 6) * 85));
            case SHARPEN:
                return pixels(src, (px, x, y, w, h) -> {
                    // 3x3 kernel 0,-1,0 / -1,5,-1 / 0,-1,0; edge pixels repeat.
                    int c = px[y * w + x];
                    int l = px[y * w + Math.max(x - 1, 0)], r = px[y * w + Math.min(x + 1, w - 1)];
                    int u = px[Math.max(y - 1, 0) * w + x], d = px[Math.min(y + 1, h - 1) * w + x];
                    int rgb = 0;
                    // s takes the values 16, 8 and 0, which select red, green and blue. The
                    // kernel's weights sum to 1, so a flat area keeps its value: 5c - 4c = c.
                    for (int s = 16; s >= 0; s -= 8) {
                        int v = 5 * (c >> s & 255) - (l >> s & 255) - (r >> s & 255)
                                - (u >> s & 255) - (d >> s & 255);
                        rgb |= clamp(v) << s;
                    }
                    return (c & 0xff000000) | rgb;
                });
            case FISH_EYE:
                return pixels(src, (px, x, y, w, h) -> {
                    // The +0.5 moves to the pixel's centre, and dividing by the half-size makes r
                    // equal 1 on the ellipse that touches the image's edges.
                    float cx = w / 2f, cy = h / 2f, dx = x + 0.5f - cx, dy = y + 0.5f - cy;
                    float r = (float) Math.hypot(dx / cx, dy / cy);
                    // Inside the inscribed ellipse each pixel samples nearer the centre, which
                    // magnifies the middle; outside it nothing moves.
                    if (r >= 1) return px[y * w + x];
                    // Because r < 1 here, the sample point lies on the same ray but closer to the
                    // centre: at r = 0.5 it is halfway in. The lower bound cannot go below 0, so
                    // only the upper bound needs clamping.
                    int sx = Math.min((int) (cx + dx * r), w - 1), sy = Math.min((int) (cy + dy * r), h - 1);
                    return px[sy * w + sx];
                });
            case VIGNETTE:
                return vignette(src);
            case FLIP_HORIZONTAL:
                // A scale of -1 on one axis mirrors the image across that axis.
                return transform(src, -1, 1, 0);
            case FLIP_VERTICAL:
                return transform(src, 1, -1, 0);
            case ROTATE:
                // createBitmap takes the bounds after rotation, so a 90° turn swaps the output's
                // width and height.
                return transform(src, 1, 1, 90);
            default:
                // Any effect without a case returns the source object itself, not a copy.
                return src;
        }
    }

    private static Bitmap colorMatrix(Bitmap src, ColorMatrix matrix) {
        // The output is always ARGB_8888, whatever config the source uses.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        // Same density, so the canvas draws the source 1:1.
        result.setDensity(src.getDensity());
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        return result;
    }

    private static Bitmap pixels(Bitmap src, PixelOp op) {
        int w = src.getWidth(), h = src.getHeight();
        // Keeping separate input and output arrays lets the sharpen and fish-eye cases read
        // unchanged neighbouring pixels while writing their results.
        int[] in = new int[w * h], out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) out[y * w + x] = op.at(in, x, y, w, h);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setDensity(src.getDensity());
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    /** Scales, then rotates clockwise; Bitmap.createBitmap moves the result back to 0,0. */
    private static Bitmap transform(Bitmap src, float sx, float sy, float degrees) {
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
    }

    /** Darkens by squared distance from the centre, to 40% in the corners. */
    private static Bitmap vignette(Bitmap src) {
        return pixels(src, (px, x, y, w, h) -> {
            // dx and dy run from just above -1 to just below 1 at pixel centres. At the middle of
            // an edge the factor is 1 - 0.3 = 0.7.
            float dx = (2f * x + 1) / w - 1, dy = (2f * y + 1) / h - 1;
            float f = 1 - 0.3f * (dx * dx + dy * dy);
            return perChannel(px[y * w + x], v -> (int) (v * f));
        });
    }

    /** Scales R, G and B by rs, gs and bs, then adds rt, gt and bt. */
    private static ColorMatrix channels(float rs, float gs, float bs, float rt, float gt, float bt) {
        // The matrix is 4 rows by 5 columns; the fifth column adds an offset in 0..255 units. The
        // last row leaves alpha unchanged.
        return new ColorMatrix(new float[]{
                rs, 0, 0, 0, rt,
                0, gs, 0, 0, gt,
                0, 0, bs, 0, bt,
                0, 0, 0, 1, 0});
    }

    /** Scales every channel by c around mid-grey, then adds b. */
    private static ColorMatrix contrast(float c, float b) {
        // t is chosen so that 128 maps to 128 + b, because c * 128 + 128 * (1 - c) = 128.
        float t = 128 * (1 - c) + b;
        return channels(c, c, c, t, t, t);
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix matrix = new ColorMatrix();
        // A value of 0 gives grey, 1 leaves the colours unchanged, and values above 1 strengthen
        // them.
        matrix.setSaturation(s);
        return matrix;
    }

    /** Maps grey from black to white onto the range dark..light (both 0xRRGGBB). */
    private static ColorMatrix duoTone(int dark, int light) {
        float[] m = new float[20];
        for (int i = 0; i < 3; i++) {
            // s takes the values 16, 8 and 0, so row i picks the red, green or blue byte of both
            // colour ints.
            int s = 16 - 8 * i;
            // The luminance weights sum to 1, so a grey level g maps to low + k * g, reaching the
            // light colour's channel at g = 255.
            float low = dark >> s & 255, k = ((light >> s & 255) - low) / 255f;
            m[i * 5] = 0.299f * k;
            m[i * 5 + 1] = 0.587f * k;
            m[i * 5 + 2] = 0.114f * k;
            m[i * 5 + 4] = low;
        }
        // Index 18 is row 3, column 3, which copies alpha straight through.
        m[18] = 1;
        return new ColorMatrix(m);
    }

    /** first, then second. */
    private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
        // postConcat applies first and then second, and it changes first in place; each caller
        // passes a freshly built matrix.
        first.postConcat(second);
        return first;
    }

    /** Applies f to R, G and B (clamped to 0..255); alpha is kept. */
    private static int perChannel(int c, IntUnaryOperator f) {
        // Each channel is clamped separately before being shifted back into place, so an overflow
        // in one channel cannot spill into the next.
        return (c & 0xff000000) | clamp(f.applyAsInt(c >> 16 & 255)) << 16
                | clamp(f.applyAsInt(c >> 8 & 255)) << 8 | clamp(f.applyAsInt(c & 255));
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
