/*
 * Touch listener with one shared instance that passes each event to
 * StickerEditorActivity.consumeTouch, so every touch on the attached view is consumed.
 */
package app.sticker;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {
    /**
     * Holds no state, so this single instance serves any view; the private constructor keeps it
     * the only one.
     */
    public static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();

    private ConsumeTouchListener() {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent m) {
        return StickerEditorActivity.consumeTouch(v, m);
    }
}
