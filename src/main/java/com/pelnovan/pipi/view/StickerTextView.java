/*
 * A text sticker with a fixed background, centered 16sp text and a popup that opens above the
 * touch point. The popup is built once on first use and reused after that.
 */
package com.pelnovan.pipi.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import c.app.common.listener.PopupAnchor;
import app.popup.StickerPopup;
import c.app.common.touch.ItemTouchListener;

import com.pelnovan.pipi.photocollage.R;

public class StickerTextView extends
        AppCompatTextView implements PopupAnchor {

    public StickerPopup popup;
    public Context context;
    public Resources resources;

    public StickerTextView(Context context) {
        super(context);
        initView();
    }

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StickerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        setOnTouchListener(new ItemTouchListener());
        context = getContext();
        resources = getResources();
        setBackgroundResource(R.drawable.dr_63);
        setGravity(Gravity.CENTER);
        // With no unit given, setTextSize reads 16 as scaled pixels.
        setTextSize(16);
    }

    @Override
    public void showPopupAt(float x, float y) {
        if (popup == null) {
            // The popup gets null as its first argument, whereas ExchangeImageView passes its
            // activity to MenuPopup.
            popup = new StickerPopup(null, context, this);
        }
        // Centered on x by half of pop_view_size and raised above y by pop_triangle_view_height.
        popup.showAtLocation(StickerTextView.this, Gravity.NO_GRAVITY,
                (int) (x - (resources.getDimensionPixelSize(R.dimen.pop_view_size) / 2)),
                (int) y - resources.getDimensionPixelSize(R.dimen.pop_triangle_view_height));
    }
}
