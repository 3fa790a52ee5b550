/*
 * A dialog that loads the GIF file through Glide as an animated GIF so it plays, shows the file's
 * absolute path below it, and closes when OK is tapped.
 */
package app.base.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnovan.pipi.photocollage.R;

import java.io.File;

/**
 * Shows a made GIF, animated, with the path it was saved to.
 */
public class GifResultDialog extends Dialog {

    public GifResultDialog(Context context, File file) {
        super(context);
        setContentView(R.layout.v_gif);
        Glide.with(context).asGif().load(file).into((ImageView) findViewById(R.id.gif_image));
        ((TextView) findViewById(R.id.gif_path)).setText(file.getAbsolutePath());
        findViewById(R.id.gif_ok).setOnClickListener((View v) -> dismiss());
    }
}
