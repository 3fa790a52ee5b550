/*
 * Paints a square panel from three bitmaps layered by one composite shader: a base and a frame
 * stretched to the panel, and an overlay scaled to cover it and centered. Either setter stores its
 * bitmaps and calls updateShader, which builds nothing until all three are set, then replaces the
 * paint's shader and requests a redraw. onMeasure sets the panel size and the ready flag, and
 * onDraw fills the view with the shader only after that. The shader matrices read viewWidth and
 * viewHeight, so they match the panel only when built after the first measure.
 */
package com.pelnovan.pipi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

public class BlurPanelView extends View {

    /**
     * Panel size in pixels used by the shader matrices; onMeasure sets both to the screen width,
     * not to the measured size.
     */
    public int viewWidth, viewHeight;
    public DisplayMetrics metrics;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Bitmap baseBitmap, frameBitmap, overlayBitmap;
    public boolean ready;

    public BlurPanelView(Context context) {
        super(context);
        metrics = getResources().getDisplayMetrics();
        // All three constructors repeat this same setup, so a change here must be made in each of
        // them.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
    }

    public BlurPanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        metrics = getResources().getDisplayMetrics();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
    }

    public BlurPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        metrics = getResources().getDisplayMetrics();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
    }

    public final void updateShader() {
        if (frameBitmap != null && baseBitmap != null && overlayBitmap != null) {
            BitmapShader baseShader = new BitmapShader(baseBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            baseShader.setLocalMatrix(createScaleMatrix(baseBitmap.getWidth(), baseBitmap.getHeight()));

            BitmapShader overlayShader = new BitmapShader(overlayBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            int bWidth = overlayBitmap.getWidth();
            int bHeight = overlayBitmap.getHeight();
            float xScale, yScale;
            float dx = 0, dy = 0;

            Matrix dstMatrix = new Matrix();
            //noinspection SuspiciousNameCombination
            if (bWidth * viewHeight > viewWidth * bHeight) {
                xScale = (float) viewHeight / bHeight;
                dx = (viewWidth - bWidth * xScale) * 0.5f;
                yScale = xScale;
            } else {
                yScale = (float) viewWidth / bWidth;
                dy = (viewHeight - bHeight * yScale) * 0.5f;
                xScale = yScale;
            }

            dstMatrix.setScale(xScale, yScale);
            dstMatrix.postTranslate(Math.round(dx), Math.round(dy));
            overlayShader.setLocalMatrix(dstMatrix);

            BitmapShader frameShader = new BitmapShader(frameBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            frameShader.setLocalMatrix(createScaleMatrix(frameBitmap.getWidth(), frameBitmap.getHeight()));

            // The overlay is the destination and the base the source; XOR keeps each where the
            // other is transparent and clears where both are opaque.
            ComposeShader overlay = new ComposeShader(overlayShader, baseShader, PorterDuff.Mode.XOR);
            // The frame is drawn as source over the XOR result, so it sits on top of both.
            ComposeShader xorAll = new ComposeShader(overlay, frameShader, PorterDuff.Mode.SRC_OVER);
            paint.setShader(xorAll);
            // postInvalidate lets the setters be called off the UI thread.
            postInvalidate();
        }
    }

    public final Matrix createScaleMatrix(int baseWidth, int baseHeight) {
        Matrix matrix = new Matrix();
        // Separate x and y scales stretch the bitmap to the panel without keeping its aspect; e.g.
        // a 540x270 bitmap in a 1080 panel gets 2.0 by 4.0.
        matrix.setScale(viewWidth * 1.0f / baseWidth, viewHeight * 1.0f / baseHeight);
        return matrix;
    }

    public final void setBlurBitmap(Bitmap newBitmap) {
        overlayBitmap = newBitmap;
        updateShader();
    }

    public final void setCoverBitmaps(Bitmap base, Bitmap frame) {
        baseBitmap = base;
        frameBitmap = frame;
        updateShader();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ready stays false until the first measure, so nothing is drawn before viewWidth and
        // viewHeight are set.
        if (ready) canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ready = true;
        // square panel as wide as the screen
        viewWidth = metrics.widthPixels;
        viewHeight = viewWidth;
    }
}
