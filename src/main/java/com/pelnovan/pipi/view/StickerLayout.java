/*
 * A FrameLayout for stickers in which at most one child is marked activated: bringing a child to
 * front activates it alone, and a press that reaches the layout itself clears every child.
 */
package com.pelnovan.pipi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StickerLayout extends FrameLayout {

    public StickerLayout(@NonNull Context context) {
        super(context);
        setupTouchHandling();
    }

    public StickerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupTouchHandling();
    }

    public StickerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouchHandling();
    }

    @Override
    public void bringChildToFront(View child) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View each = getChildAt(i);
            // Only the child brought to front ends up activated; all others are cleared in the
            // same pass.
            each.setActivated(child == each);
        }
        super.bringChildToFront(child);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupTouchHandling() {
        // Split motion events let separate pointers reach different children.
        setMotionEventSplittingEnabled(true);
        setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clearActivated();
            }
            // Returning false leaves the press unconsumed, so the listener only clears the marks.
            return false;
        });
    }

    public void clearActivated() {
        for (int i = 0, count = getChildCount(); i < count; i++) getChildAt(i).setActivated(false);
    }
}
