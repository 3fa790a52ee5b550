/*
 * A sticker editor with two uses for a picked photo, chosen by mode. With mode at its default 0
 * the photo fills the main image panel; pressing from sets mode to 1, and nothing shown sets it
 * back, so later picks open the clip overlay, where a drawn outline is cropped and the cut-out
 * becomes a sticker through setBitmap. The image panel is sized to the screen width at a 14:19
 * ratio. The first time the overlay opens, a pen hint traces a circle by sending synthetic touches
 * to the clip view.
 */
package com.pelnovan.pipi.activity;

import a.a.b.b.g.f;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.listener.ImageLoadListener;
import app.sticker.ResetCounterListener;
import app.sticker.StickerEditorActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

import com.pelnovan.pipi.photocollage.R;
import com.pelnovan.pipi.view.ClipImageView;
import com.pelnovan.pipi.view.ExchangeImageView;

import java.io.File;

public class ClipActivity extends StickerEditorActivity {

    @Override
    public void onImagesPicked(String... paths) {
        incrementBusy();
        RequestBuilder request = Glide.with(context).asBitmap();
        // the picked file becomes the model of the request
        request.load(new File(paths[0]));
        request.listener(new ImageLoadListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = (Bitmap) resource;
                handler.post(() -> {
                    try {
                        // Any mode other than 0 or 1 drops the loaded bitmap.
                        switch (mode) {
                            case 0:
                                fitImage(bitmap);
                                imageView.setImageBitmap(bitmap);
                                break;
                            case 1:
                                findViewById(R.id.clip_root).setVisibility(View.VISIBLE);
                                // The confirm button stays hidden until something outside this
                                // class shows it.
                                findViewById(R.id.okay_clip_root).setVisibility(View.GONE);
                                freedomDrawView.setImageBitmap(bitmap);
                                showPenHelp();
                                break;
                        }

                    } catch (Exception e) {
                    }
                });
                return false;
            }
        });
        // submit starts the load without a view target, so the bitmap arrives only through the
        // listener.
        request.submit();
    }

    public ClipImageView freedomDrawView;
    public ExchangeImageView imageView;
    public int mode;
    public Bitmap clipBitmap;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        freedomDrawView = findViewById(R.id.freedomDrawView);
        // Touching the hint stops its animation; returning false lets the touch go on to other
        // handling.
        findViewById(R.id.pen_help1).setOnTouchListener((v, event) -> {
            cancelAnimators(penAnimator);
            return false;
        });
        findViewById(R.id.okay_clip_root).setOnClickListener(this);
        // The clip listener is registered only on a fresh start, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            freedomDrawView.addListener(new ClipImageView.ClipListener() {
                @Override
                public ClipActivity getClipActivity() {
                    return ClipActivity.this;
                }
            });

        }
        findViewById(R.id.menu_sticker).setOnClickListener(this);
        findViewById(R.id.menu_text).setOnClickListener(this);

        findViewById(R.id.restore).setOnClickListener(this);
        findViewById(R.id.from).setOnClickListener(this);
        findViewById(R.id.close_clip_root).setOnClickListener(this);
        {
            imageView = findViewById(R.id.exchangeImageView);
            imageView.setPopupParams(this, 0, new ResetCounterListener(this));
        }

        screenWidth = displayMetrics.widthPixels;
        {
            // Example: a 1080 px wide screen gives 1080 × 19 / 14 = 1465.7, cut to 1465 px high.
            screenHeight = (int) (screenWidth * 1f * 19 / 14);
            FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
            findViewById(R.id.image_panel).setLayoutParams(panelParams);
        }
    }

    public final void showPanel(int id) {
        try {
            View view = findViewById(id);
            if (view == null) return;
            // Only the requested one of the sticker and text panels stays visible.
            findViewById(R.id.view_sticker_panel).setVisibility(id == R.id.view_sticker_panel ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_text_panel).setVisibility(id == R.id.view_text_panel ? View.VISIBLE : View.GONE);
            View effectPanelView = findViewById(R.id.effectPanel);
            // The fade runs only when the effect panel was hidden, so switching panels does not
            // replay it.
            if (effectPanelView.getVisibility() != View.VISIBLE) {
                effectPanelView.setVisibility(View.VISIBLE);
                effectPanelView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_bottom));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.acc;
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first for every click; the cases below add to it.
        super.onClick(view);
        int panel;
        switch (view.getId()) {
            case R.id.menu_sticker:
                panel = R.id.view_sticker_panel;
                showPanel(panel);


                return;
            case R.id.menu_text:
                panel = R.id.view_text_panel;
                showPanel(panel);

                return;

            case R.id.close_clip_root:
            case R.id.clip_root:
                findViewById(R.id.clip_root).setVisibility(View.INVISIBLE);
                break;

            case R.id.restore:
                // Clears stickers and the main image and starts a fresh output file.
                stickerLayout.removeAllViews();
                imageView.setImageBitmap(null);
                initOutputFile();
                return;

            case R.id.from:
                // Sends a close_panel click through this same method, and so through
                // super.onClick, before the picker opens.
                onClick(findViewById(R.id.close_panel));
                mode = 1;
                f.pickImage(this);
                break;
            case R.id.okay_clip_root:
                // Crops to the drawn outline first, then hides the overlay.
                freedomDrawView.cropToClip();
                findViewById(R.id.clip_root).setVisibility(View.INVISIBLE);
                break;
        }
    }

    public ValueAnimator penAnimator;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the update listener from sending touches after the activity is
        // destroyed.
        cancelAnimators(penAnimator);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides an open clip overlay; only a second press reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (findViewById(R.id.clip_root).getVisibility() == View.VISIBLE) {
                findViewById(R.id.clip_root).setVisibility(View.INVISIBLE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public int screenWidth;
    public int screenHeight;

    // The cut-out made by the clip view is added as an image sticker.
    public final void setBitmap(Bitmap bitmap) {
        showStickerBitmap(bitmap);
    }

    /**
     * A bitmap smaller than the panel in both sizes fills it; any larger one keeps its pixel size.
     * Example on 1080×1465: 800×600 fills the panel, 2000×1500 is laid out at 2000×1500.
     */
    public final void fitImage(Bitmap bmp) {
        if (bmp == null) return;
        try {
            final FrameLayout.LayoutParams layoutParams;
            if (bmp.getWidth() < screenWidth && bmp.getHeight() < screenHeight) {
                layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new FrameLayout.LayoutParams(
                        bmp.getWidth(), bmp.getHeight());
            }
            imageView.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }
    }

    // Shows the pen hint once, moving it around a circle over the clip view
    public final void showPenHelp() {
        try {
            final SharedPreferences sharedPreferences = getPrefs();
            String key = getClass().getName() + ".";
            if (sharedPreferences.getInt(key, 0) != 0) return;
            // The flag is stored before the hint runs, so it is never shown again even if the
            // animation fails.
            sharedPreferences.edit().putInt(key, 1).apply();
            findViewById(R.id.pen_help1).setVisibility(View.VISIBLE);
            // The angle goes from 0 to 2π in 1.5 s after a 0.5 s delay.
            penAnimator = ObjectAnimator.ofFloat(0f, (float) (2f * Math.PI));
            penAnimator.setDuration(1500L);
            penAnimator.setStartDelay(500L);
            View clipView = findViewById(R.id.clip_root);
            // Example: a 1080×1465 overlay gives centre (540, 732) and radius 270, so the stroke
            // starts and ends at (810, 732).
            final int w2 = clipView.getWidth() >> 1;
            final int h2 = clipView.getHeight() >> 1;
            final int radius = w2 >> 1;
            penAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    try {
                        // The down, move and up touches mark the start, moves and end of a drawn stroke on
                        // the clip view, all at the circle's right edge at angle 0 and 2π.
                        f.sendTouch(freedomDrawView, w2 + radius, h2, MotionEvent.ACTION_DOWN);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    try {
                        f.sendTouch(freedomDrawView, w2 + radius, h2, MotionEvent.ACTION_UP);
                    } catch (Exception e) {
                    }
                }
            });
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            penAnimator.addUpdateListener(animation -> {
                try {
                    final float v = (float) animation.getAnimatedValue();
                    // At v = π/2 this gives (540, 1002), the bottom of the circle.
                    float x = (float) (w2 + (radius * Math.cos(v)));
                    float y = (float) (h2 + (radius * Math.sin(v)));
                    f.sendTouch(freedomDrawView, x, y, MotionEvent.ACTION_MOVE);
                    layoutParams.leftMargin = (int) x;
                    layoutParams.topMargin = (int) y;
                    // The same layout params are reused each frame; their margins move the pen
                    // icon to the touch point.
                    findViewById(R.id.pen_sz).setLayoutParams(layoutParams);
                } catch (Exception e) {
                }
            });
            penAnimator.start();
        } catch (Exception e) {
        }
    }

}
