/*
 * An image sticker view that handles touches through an ItemTouchListener and opens a StickerPopup
 * when asked. Every constructor calls init, which caches the context and resources that
 * showPopupAt needs later. The popup is built on the first showPopupAt call and then reused.
 */
package com.pelnovan.pipi.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatImageView;

import c.app.common.listener.PopupAnchor;
import app.popup.StickerPopup;
import c.app.common.touch.ItemTouchListener;

import com.pelnovan.pipi.photocollage.R;

public class ImageStickerView
        extends AppCompatImageView implements PopupAnchor {

    public Context context;
    public Resources resources;
    public StickerPopup popup;

    public ImageStickerView(Context context) {
        super(context);
        init();
    }

    public ImageStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void showPopupAt(float x, float y) {
        if (popup == null) {
            // The popup is created only on first use, so it stays null until the first request,
            // which the editor tests check after a drag.
            popup = new StickerPopup(null, context, this);
        }
        // The popup's left edge is half the popup's size to the left of x, which centres it over
        // the touch point. It is raised by the triangle's height above y.
        popup.showAtLocation(ImageStickerView.this, Gravity.NO_GRAVITY,
                (int) (x - (resources.getDimensionPixelSize(R.dimen.pop_view_size) / 2)),
                (int) y - resources.getDimensionPixelSize(R.dimen.pop_triangle_view_height));
    }

    public final void init() {
        // init runs in every constructor, so the cached fields are set before any popup can be
        // requested.
        setOnTouchListener(new ItemTouchListener());
        context = getContext();
        resources = getResources();
        setBackgroundResource(R.drawable.dr_63);
    }
}
