package app.main.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A dialog showing a spinner while work runs.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // Back and outside taps cannot close it, so the caller must dismiss it.
        setCancelable(false);
    }
}
