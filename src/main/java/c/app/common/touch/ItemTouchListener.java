package c.app.common.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import c.app.common.listener.PopupAnchor;

import com.pelnovan.pipi.view.StickerLayout;

/**
 * Touch handling for stickers and photo cells: a touch down brings a sticker to the front of its
 * StickerLayout (a photo stays under its frame, cover and stickers), a drag moves the view with
 * the finger, and a tap without a drag opens its popup at the raw touch point.
 */
public class ItemTouchListener implements View.OnTouchListener {

    public float downX, downY, startX, startY;
    public boolean dragging;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are used because the view moves under the finger, which would shift
        // view-relative ones. On ACTION_DOWN these values are stale and unused.
        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = v.getTranslationX();
                // The translation at touch down is the base that the drag offset is added to.
                startY = v.getTranslationY();
                dragging = false;
                if (v.getParent() instanceof StickerLayout) v.bringToFront();
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Once the slop is passed, dragging stays true, so later small moves still follow
                // the finger.
                if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    dragging = true;
                    v.setTranslationX(startX + dx);
                    v.setTranslationY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging && v instanceof PopupAnchor) {
                    ((PopupAnchor) v).showPopupAt(event.getRawX(), event.getRawY());
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what keeps MOVE and UP coming to this
        // view.
        return true;
    }
}
