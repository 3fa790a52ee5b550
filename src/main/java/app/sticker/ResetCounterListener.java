/*
 * Callback that puts the clip screen's mode back to 0 whenever a selection is reported.
 */
package app.sticker;

import app.listener.IntCallback;

import com.pelnovan.pipi.activity.ClipActivity;

//裁剪页
public class ResetCounterListener implements IntCallback {
    public final ClipActivity activity;

    public ResetCounterListener(ClipActivity clipActivity) {
        this.activity = clipActivity;
    }

    @Override
    public void onSelected(int index) {
        // The index is ignored, so every selection has the same effect.
        activity.mode = 0;
    }
}
