package c.app.common.listener;

/**
 * A view that opens its popup menu at a point on the screen.
 */
public interface PopupAnchor {
    /**
     * x and y are raw screen coordinates, as given by MotionEvent getRawX and getRawY.
     */
    void showPopupAt(float x, float y);
}
