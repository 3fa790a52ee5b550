// Stand-in for the SimpleDroidColorPicker library (not served by any registry): a colour wheel,
// hue round the circle, saturation from white at the centre to full at the rim, value 1.
package com.github.caltavik.simpledroidcolorpicker.pickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircleColorPicker extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OnColorChangedListener listener;
    // Black by default, so text coloured from the picker is readable before any pick.
    public int color = Color.BLACK;
    public float centerX, centerY, markerRadius;
    public float radius = 1;

    public CircleColorPicker(Context context) {
        this(context, null);
    }

    public CircleColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerRadius = 8 * getResources().getDisplayMetrics().density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(markerRadius / 3);
    }

    public void setOnColorChangedListener(OnColorChangedListener l) {
        listener = l;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        radius = Math.max(1, Math.min(w, h) / 2f - markerRadius);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60 % 360, 1, 1});
        }
        wheelPaint.setShader(new SweepGradient(centerX, centerY, hues, null));
        whitePaint.setShader(new RadialGradient(centerX, centerY, radius,
                Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        canvas.drawCircle(centerX, centerY, radius, whitePaint);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        double angle = Math.toRadians(hsv[0]);
        float x = centerX + (float) Math.cos(angle) * hsv[1] * radius;
        float y = centerY + (float) Math.sin(angle) * hsv[1] * radius;
        markerPaint.setColor(hsv[2] < 0.5f ? Color.WHITE : Color.BLACK);
        canvas.drawCircle(x, y, markerRadius, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        // Screen y points down, so the angle runs clockwise like the sweep gradient.
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360;
        }
        float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        color = Color.HSVToColor(new float[]{hue, saturation, 1});
        invalidate();
        if (listener != null) {
            listener.onColorChanged(color);
        }
        return true;
    }
}
