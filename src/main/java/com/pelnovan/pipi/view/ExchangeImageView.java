/*
 * An image slot that shows a placeholder until a bitmap is set and, on showPopupAt, either hands
 * its activity to f.pickImage when empty or opens a menu popup anchored to itself. setPopupParams
 * must supply the activity, slot position and callback before showPopupAt is used, since both
 * branches pass that activity on.
 */
package com.pelnovan.pipi.view;

import a.a.b.b.g.f;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatImageView;

import app.listener.IntCallback;
import c.app.common.listener.PopupAnchor;
import app.popup.MenuPopup;
import c.app.common.touch.ItemTouchListener;

import com.pelnovan.pipi.photocollage.R;

public class ExchangeImageView
        extends AppCompatImageView implements PopupAnchor {

    public Context context;
    public Resources resources;
    public Activity activity;
    public MenuPopup popup;
    /**
     * Tracks whether a real bitmap is set; setImageBitmap keeps it in step.
     */
    public boolean hasImage;
    public int position;
    public IntCallback callback;

    public ExchangeImageView(Context context) {
        super(context);
        init();
    }

    public ExchangeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExchangeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPopupParams(Activity activity, int position, IntCallback callback) {
        this.activity = activity;
        this.position = position;
        this.callback = callback;
    }

    public void showPopupAt(float x, float y) {
        // The callback gets this slot's position before either branch runs, whether or not it has
        // an image.
        if (callback != null) callback.onSelected(position);
        if (!hasImage) {
            f.pickImage(activity);
            return;
        }
        // The popup is created once and reused on later calls.
        if (popup == null) {
            popup = new MenuPopup(activity, context, this);
        }
        // Shifted left by half of pop_view_size so the popup is centered on x; the halving uses
        // integer division.
        popup.showAtLocation(ExchangeImageView.this, Gravity.NO_GRAVITY,
                (int) (x - (resources.getDimensionPixelSize(R.dimen.pop_view_size) / 2)),
                (int) y);
    }

    public final void init() {
        setOnTouchListener(new ItemTouchListener());
        context = getContext();
        resources = getResources();
        setImageResource(R.drawable.dr_19);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A null bitmap brings back the placeholder from init and marks the slot empty.
        hasImage = bitmap != null;
        if (!hasImage)
            setImageResource(R.drawable.dr_19);
    }
}
