/*
 * Keeps the activity's font size label in step with its SeekBar by formatting the current progress
 * into string st_14 on every change.
 */
package app.sticker;

import android.widget.SeekBar;

import app.listener.ProgressChangeListener;

import com.pelnovan.pipi.activity.AsciiArtActivity;
import com.pelnovan.pipi.photocollage.R;

/**
 * 滑动
 */
public class ProgressLabelListener extends ProgressChangeListener {
    public final AsciiArtActivity activity;

    public ProgressLabelListener(AsciiArtActivity asciiArtActivity) {
        this.activity = asciiArtActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows progress plus 4, so a bar at 0 reads 4 and at 20 reads 24; fromUser is
        // ignored, so changes made in code update the label too.
        activity.fontSizeText.setText(activity.getString(R.string.st_14, progress + 4));
    }
}
