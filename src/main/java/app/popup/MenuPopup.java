/*
 * Main menu for a collage image cell, with three actions: pick a new image, open the color-filter
 * popup, or open the background-color popup. Each sub-popup is created on first use and then
 * reused, so its cached state persists between openings. Before the menu shows, the filter entry
 * is hidden when the cell has no image.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.pelnovan.pipi.photocollage.R;
import com.pelnovan.pipi.view.ExchangeImageView;

public class MenuPopup extends BasePopup{
    public ColorFilterPopup colorFilterPopup;
    public BackColorPopup backColorPopup;

    public MenuPopup(Activity activity, Context context, View view){
        super(activity, context, view, R.layout.v_dd);

        findView(R.id.choose_image).setOnClickListener(this);
        findView(R.id.edit_style).setOnClickListener(this);
        findView(R.id.back_color).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view){
        // The menu is dismissed first so it is closed whichever action follows.
        dismiss();

        final int i = view.getId();
        if(i == R.id.choose_image){
            try{
                // If this call throws, the reset below is skipped and the filter popup keeps its
                // state.
                a.a.b.b.g.f.pickImage(activity);
                if(colorFilterPopup != null){
                    // The cached bitmap, the kept matrices and the sliders are reset because the
                    // image is being replaced; otherwise filters would apply to the old picture.
                    // Lum and saturation return to 100, meaning a factor of 1.
                    colorFilterPopup.originalBitmap = null;
                    colorFilterPopup.hueMatrix = colorFilterPopup.lumMatrix = colorFilterPopup.saturationMatrix = null;
                    colorFilterPopup.hueSeekBar.setProgress(0);
                    colorFilterPopup.lumSeekBar.setProgress(100);
                    colorFilterPopup.saturationSeekBar.setProgress(100);
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        else if(i == R.id.edit_style){
            if(colorFilterPopup == null){
                // The filter popup is given this menu's cell, so it edits that same image.
                colorFilterPopup = new ColorFilterPopup(activity, context, v);
            }
            colorFilterPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        else if(i == R.id.back_color){
            if(backColorPopup == null){
                backColorPopup = new BackColorPopup(activity, context);
            }
            // The background popup is anchored at the cell's parent, and that parent is also the
            // view it recolors.
            backColorPopup.showAnchored((View) v.getParent());
        }
    }

    @Override
    public void showAtLocation(View v, int gravity, int x, int y) {

        // The anchor must be an ExchangeImageView; any other view makes this cast throw.
        final ExchangeImageView imageView = (ExchangeImageView)v;

            //edit_style
            findView(R.id.edit_style).setVisibility(imageView.hasImage ? View.VISIBLE : View.GONE);

        super.showAtLocation(v, gravity, x, y);
    }
}
