/*
 * Base class for the popups. It inflates a layout as the popup's content, keeps the activity,
 * context and target view for subclasses, and offers a typed findView lookup into that content.
 * Popups are focusable, wrap their content height and close on outside touches.
 */
package app.popup;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopup extends PopupWindow implements View.OnClickListener{
    public View contentView;
    public Context  context;
    public Activity activity;
    // 弹窗所操作的视图
    public View v;

    public LayoutInflater inflater;

    public BasePopup(Activity activity, Context context, View view, int layout) {
        // The content starts null, and init sets the inflated layout right after.
        super(null, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        init(activity, context, view, layout);
    }

    public BasePopup(Activity activity, Context context, View view, int layout, int width) {
        super(null, width, ActionBar.LayoutParams.WRAP_CONTENT, true);
        init(activity, context, view, layout);
    }

    public <T extends View> T findView(int id){
        return contentView.findViewById(id);
    }

    @Override
    public void onClick(View v){

    }

    public final void init(Activity activity, Context context, View anchorView, int layout){
        this.context = context;
        this.activity = activity;
        // Subclasses treat v as the view they act on; a subclass may replace it later.
        this.v = anchorView;

        inflater = LayoutInflater.from(context);

        contentView = inflater.inflate(layout, null);
        this.setContentView(contentView);
        setOutsideTouchable(true);

        // Setting a background drawable lets the outside-touch dismissal above take effect.
        setBackgroundDrawable(new ColorDrawable());
    }
}
