/*
 * Ties a seek bar to a ShapeEditActivity so that each progress change becomes its border width.
 */
package app.sticker;

import android.widget.SeekBar;

import app.listener.ProgressChangeListener;

import com.pelnovan.pipi.activity.ShapeEditActivity;

public class ActivityProgressListener extends ProgressChangeListener {

    public final ShapeEditActivity activity;

    public ActivityProgressListener(ShapeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so changes set in code also reach the activity; the width is stored
        // before the refresh reads it.
        activity.borderWidth = progress;
        activity.refreshBorder();
    }
}
