/*
 * Shows a color wheel at the bottom centre of the screen, starting at a mid grey. Each color
 * change repaints the background of the view last passed to showAnchored. Until a view is given,
 * changes are ignored.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.pelnovan.pipi.photocollage.R;
import com.github.caltavik.simpledroidcolorpicker.pickers.CircleColorPicker;

public class BackColorPopup extends BasePopup{
    public CircleColorPicker colorPicker;

    public BackColorPopup(Activity activity, Context context){
        super(activity, context, null, R.layout.v_cc, -1);

        colorPicker = findView(R.id.backColorPicker);
        colorPicker.setColor(Color.parseColor("#aaaaaa"));
        colorPicker.setOnColorChangedListener(color -> {
            if(v != null){
                v.setBackgroundColor(color);
            }
        });
    }

    public void showAnchored(View v){
        if(v == null){
            return;
        }
        // Stored so the listener set in the constructor knows which view to repaint.
        this.v = v;

        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
