/*
 * Lets the user trace a freehand outline over the displayed image and cuts that outline out as a
 * new bitmap. onTouchEvent records finger points into touchPoints and flags when the stroke ends;
 * onDraw shows a red trail with an indicator icon while tracing, then a translucent fill and the
 * confirm buttons. cropToClip, run through ExecutorHolder.executor, takes the points' bounding
 * box, rebuilds the center-cropped image to cut that box, masks it with the outline and posts the
 * result to each listener's ClipActivity. touchPoints is a synchronized list because the executor
 * task reads and clears it while touch handling adds to it.
 */
package com.pelnovan.pipi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ApplicationVersionSignature;

import app.strings.ExecutorHolder;
import app.listener.ImageLoadListener;

import com.pelnovan.pipi.activity.ClipActivity;
import com.pelnovan.pipi.photocollage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClipImageView
        extends AppCompatImageView {
    public Context context;
    public DisplayMetrics displayMetrics;
    public Bitmap indicatorBitmap;
    public Paint strokePaint = new Paint();
    public Paint clearPaint = new Paint();
    /**
     * Points are in view coordinates; ACTION_DOWN clears them, and cropToClip clears them after a
     * cut.
     */
    public List<Point> touchPoints = Collections.synchronizedList(new ArrayList<>());
    public List<ClipListener> listeners;
    /**
     * True once the current stroke has ended by lift or cancel; onDraw then switches from the live
     * trail to the filled outline.
     */
    public boolean gestureEnded = false;

    /**
     * Acts on the confirm row in every listener's activity; with no listeners it does nothing.
     */
    public final void setButtonsVisible(boolean buttonsVisible) {
        if (listeners != null) {
            for (ClipListener clipListener : listeners) {
                clipListener.getClipActivity().findViewById(R.id.okay_clip_root).setVisibility(buttonsVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public final void init() {
        try {
            context = getContext();

            displayMetrics = getResources().getDisplayMetrics();

            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Stroke width is 2dp rounded to whole pixels: density 3.0 gives 6.5, truncated to 6.
            strokePaint.setStrokeWidth((int) (context.getResources().getDisplayMetrics().density * 2.0f + 0.5f));
            strokePaint.setColor(Color.RED);
            strokePaint.setAntiAlias(true);

            clearPaint.setColor(Color.parseColor("#00ffffff"));
            clearPaint.setAntiAlias(true);

            // cropDrawable repeats this center-crop scaling, so the cut matches what is on screen
            // only while this scale type holds.
            setScaleType(ScaleType.CENTER_CROP);

            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
            requestBuilder.load(R.drawable.dr_30);

            Key signature = ApplicationVersionSignature.obtain(context);
            requestBuilder = requestBuilder.apply(new RequestOptions().signature(signature));
            // The indicator loads asynchronously; onDraw skips it until this callback has stored
            // the bitmap.
            requestBuilder.listener(new ImageLoadListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    indicatorBitmap = (Bitmap) resource;
                    return false;
                }
            });
            // The requested size is 64dp square in pixels, e.g. 176 at density 2.75.
            requestBuilder.submit((int) (64 * displayMetrics.density), (int) (64 * displayMetrics.density));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches count only when the view is enabled and both it and its parent are visible;
        // otherwise returning false lets the event pass on.
        if (isEnabled()) {
            boolean isVisible = getVisibility() == VISIBLE;
            ViewParent parent = getParent();
            if (parent != null) {
                // The parent is cast to FrameLayout, so this view must sit directly in one.
                isVisible = isVisible && ((FrameLayout) parent).getVisibility() == VISIBLE;
            }

            if (isVisible) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new press drops the previous outline and resets the ended flag.
                        touchPoints.clear();
                        touchPoints.add(new Point(x, y));
                        gestureEnded = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchPoints.add(new Point(x, y));
                        break;
                    case MotionEvent.ACTION_UP:
                        touchPoints.add(new Point(x, y));
                        gestureEnded = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancel ends the stroke without adding a final point.
                        gestureEnded = true;
                        break;
                }

                postInvalidate();
                // Returning true on the press keeps move and up events coming to this view.
                return true;
            }
        }
        return false;
    }

    public interface ClipListener {
        ClipActivity getClipActivity();
    }

    public ClipImageView(Context context) {
        super(context);
        init();
    }

    public ClipImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClipImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Smallest x of the outline, raised to 0 if the finger went past the left edge; e.g. xs -5, 30
     * and 80 give 0. Needs at least one point, which cropToClip checks.
     */
    private final int getClipLeft() {
        int result = Integer.MAX_VALUE;
        for (Point point : touchPoints) {
            if (result > point.x)
                result = point.x;
        }
        if (result < 0) return 0;
        return result;
    }

    /**
     * Largest x, clamped at 0 and at the view width when the finger left the view on that side.
     */
    private final int getClipRight() {
        int result = Integer.MIN_VALUE;
        for (Point point : touchPoints) {
            if (result < point.x)
                result = point.x;
        }
        if (result < 0) return 0;
        return Math.min(result, getWidth());
    }

    /**
     * Smallest y of the outline, raised to 0 in the same way as the left edge.
     */
    private final int getClipTop() {
        int result = Integer.MAX_VALUE;
        for (Point point : touchPoints) {
            if (result > point.y)
                result = point.y;
        }
        if (result < 0) return 0;
        return result;
    }

    /**
     * Largest y of the outline, clamped to 0 and to the view height.
     */
    private final int getClipBottom() {
        int result = Integer.MIN_VALUE;
        for (Point point : touchPoints) {
            if (result < point.y)
                result = point.y;
        }
        if (result < 0) return 0;
        return Math.min(result, getHeight());
    }

    /**
     * Cuts a view-space rectangle out of the image as shown under center crop and returns it, or
     * null on any failure, such as a drawable that is not a BitmapDrawable or a rectangle that
     * runs past the scaled bitmap.
     */
    public final Bitmap cropDrawable(int left, int top, int width, int height) {
        try {
            BitmapDrawable bitmapDrawableInput = (BitmapDrawable) getDrawable();
            Bitmap bitmapInput = bitmapDrawableInput.getBitmap();
            int bWidth = bitmapInput.getWidth();
            int bHeight = bitmapInput.getHeight();
            float xScale, yScale;
            float dx = 0, dy = 0;

            //noinspection SuspiciousNameCombination
            if (bWidth * getHeight() > getWidth() * bHeight) {
                xScale = (float) getHeight() / bHeight;
                dx = (getWidth() - bWidth * xScale) * 0.5f;
                yScale = xScale;
            } else {
                yScale = (float) getWidth() / bWidth;
                dy = (getHeight() - bHeight * yScale) * 0.5f;
                xScale = yScale;
            }

            Matrix dstMatrix = getImageMatrix();
            dstMatrix.setScale(xScale, yScale);
            dstMatrix.postTranslate(Math.round(dx), Math.round(dy));
            // createBitmap places the transformed image at its own origin, so the translation does
            // not show in its pixels and the offset is applied to the coordinates below instead.
            Bitmap dstBitmap = Bitmap.createBitmap(bitmapInput, 0, 0,
                    bitmapInput.getWidth(), bitmapInput.getHeight(), dstMatrix, true);

            // Subtracting the offset maps view to image space: with dx = -300, a left of 100 reads
            // from x 400.
            return Bitmap.createBitmap(dstBitmap, (int) (left - dx), (int) (top - dy), width, height);
        } catch (Exception e) {
        }
        return null;
    }

    public final void cropToClip() {
        // The task runs on ExecutorHolder.executor and reads the view's size and touchPoints from
        // there.
        ExecutorHolder.executor.submit(() -> {
            try {
                // No points means no outline, so nothing is cut.
                if (touchPoints.size() < 1) {
                    return;
                }

                int left = getClipLeft();
                int top = getClipTop();
                int right = getClipRight();
                int bottom = getClipBottom();
                // Bounding box of the outline in view coordinates; left and top are raised to 0,
                // right and bottom clamped to the view size.
                Rect rect = new Rect(left, top, right, bottom);

                int width = Math.abs(rect.left - rect.right);
                int height = Math.abs(rect.top - rect.bottom);
                // A single tap or a perfectly straight stroke gives zero width or height, and the
                // cut is skipped.
                if (width <= 0 || height <= 0) return;

                Bitmap croppedBitmap = cropDrawable(left, top, width, height);

                Paint imagePaint = new Paint();
                imagePaint.setAntiAlias(true);
                imagePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                imagePaint.setColor(Color.WHITE);

                Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas imageCanvas = new Canvas(maskBitmap);

                Path path = new Path();
                // The outline is shifted into the box's own coordinates so it lines up with the
                // cropped bitmap drawn at 0,0.
                path.moveTo(touchPoints.get(0).x - rect.left, touchPoints.get(0).y - rect.top);

                for (int i = 1, n = touchPoints.size(); i < n; i++) {
                    path.lineTo(touchPoints.get(i).x - rect.left, touchPoints.get(i).y - rect.top);
                }

                // fill the traced outline, then keep only the image pixels inside it
                imageCanvas.drawPath(path, imagePaint);
                imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                imageCanvas.drawBitmap(croppedBitmap, 0, 0, imagePaint);

                // Clearing the points removes the traced outline from the next redraw.
                touchPoints.clear();

                // The result is handed over with post; each listener's activity gets the masked
                // bitmap as clipBitmap and shows it.
                post(() -> {
                    if (listeners != null) {
                        for (ClipListener listener : listeners) {
                            ClipActivity clipActivity = listener.getClipActivity();
                            clipActivity.clipBitmap = maskBitmap;
                            clipActivity.setBitmap(clipActivity.clipBitmap);
                        }
                    }
                });
            } catch (Exception e) {
            }
        });
    }

    /**
     * Null listeners are ignored; the list is created on the first add, and a listener added twice
     * is notified twice.
     */
    public void addListener(ClipListener listener) {
        if (listener == null) return;
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // At least two points are needed to draw a segment.
            if (touchPoints.size() > 1) {
                if (gestureEnded) {
                    Path path = new Path();
                    path.moveTo(touchPoints.get(0).x, touchPoints.get(0).y);
                    for (int i = 1, n = touchPoints.size(); i < n; i++) {
                        path.lineTo(touchPoints.get(i).x, touchPoints.get(i).y);
                    }

                    // After the stroke ends the path is filled translucent white; a fill closes it
                    // back to the first point, and the return leaves the confirm buttons shown.
                    strokePaint.setColor(Color.parseColor("#33ffffff"));
                    canvas.drawPath(path, strokePaint);
                    setButtonsVisible(true);
                    return;
                } else {
                    strokePaint.setColor(Color.RED);
                    // While tracing, each pair of consecutive points is joined by a red segment.
                    for (int i = 1, n = touchPoints.size(); i < n; i++) {
                        canvas.drawLine(touchPoints.get(i - 1).x, touchPoints.get(i - 1).y,
                                touchPoints.get(i).x, touchPoints.get(i).y, strokePaint);
                    }
                    if (indicatorBitmap != null) {
                        Point lastPoint = touchPoints.get(touchPoints.size() - 1);
                        // The indicator's bottom-left corner sits at the finger's latest point.
                        canvas.drawBitmap(indicatorBitmap,
                                lastPoint.x,
                                lastPoint.y - indicatorBitmap.getHeight(),
                                strokePaint);
                    }
                }
            }
            // Reached with fewer than two points or while still tracing, so the confirm buttons
            // are hidden in both cases.
            setButtonsVisible(false);
        } catch (Exception e) {
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                FrameLayout parent = (FrameLayout) getParent();
                float maxDisplayWidth = parent.getWidth();
                float maxDisplayHeight = parent.getHeight();
                FrameLayout.LayoutParams params;
                // Sizes the view to the bitmap's aspect inside its FrameLayout parent and centers
                // it: a wider image fills the width, otherwise the height. E.g. 2000x1000 in a
                // 1080-wide parent gives 1080 by 540.
                if (width > height) {
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (maxDisplayWidth / width * height));
                } else {
                    params = new FrameLayout.LayoutParams((int) (maxDisplayHeight / height * width),
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                params.gravity = Gravity.CENTER;
                setLayoutParams(params);
            } catch (Exception e) {
            }
        }
        // The bitmap is set even when the resize fails, and a null bitmap skips the resize.
        super.setImageBitmap(bitmap);
    }
}
