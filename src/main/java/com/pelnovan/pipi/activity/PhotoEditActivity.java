/*
 * Photo editing screen that shows a photo over a blurred copy of itself, adds a selectable cover
 * with its overlay, and switches between text, cover and sticker panels. The photo comes from the
 * extras path or later from onImagesPicked; without a path, an asset serves as the background.
 * Image loads run on ExecutorHolder.executor with blocking Glide get calls, and each result is
 * applied to views through handler.post on the main thread. Cover choices come from the ass_h/x
 * asset folder, and each is paired with an overlay whose path is derived from the cover's path.
 */
package com.pelnovan.pipi.activity;

import a.a.b.b.g.f;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.strings.EncryptedStrings;
import app.strings.ExecutorHolder;
import app.sticker.StickerEditorActivity;
import app.collage.adapter.UriAdapter;
import app.listener.ImageLoadListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

import com.pelnovan.pipi.photocollage.R;
import com.pelnovan.pipi.view.BlurPanelView;
import com.pelnovan.pipi.view.ExchangeImageView;

import java.io.File;

public class PhotoEditActivity extends StickerEditorActivity {

    /**
     * Receives both the blurred background, through setBlurBitmap, and the overlay and cover pair,
     * through setCoverBitmaps.
     */
    public BlurPanelView backgroundView;
    public ExchangeImageView exchangeImageView;
    public UriAdapter coverAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.akk;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 0 stays as the sentinel for clicks on views other than the three menu items, which are
        // left to super.onClick.
        int id = 0;
        switch (v.getId()) {
            case R.id.menu_text:
                id = R.id.view_text_panel;
                break;
            case R.id.menu_cover:
                id = R.id.view_cover_panel;
                break;
            case R.id.menu_sticker:
                id = R.id.view_sticker_panel;
                break;
        }
        if (id == 0) {
            return;
        }
        showPanel(id);
    }

    public final void showPanel(int id) {
        try {
            View showView = findViewById(id);
            // An id with no view leaves all panels unchanged.
            if (showView == null) {
                return;
            }
            findViewById(R.id.view_cover_panel)
                    .setVisibility(id == R.id.view_cover_panel ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_sticker_panel)
                    .setVisibility(id == R.id.view_sticker_panel ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_text_panel)
                    .setVisibility(id == R.id.view_text_panel ? View.VISIBLE : View.GONE);
            // The effect panel fades in only when it is first revealed; switching panels while it
            // is visible plays no animation.
            View effectPanel = findViewById(R.id.effectPanel);
            if (effectPanel.getVisibility() != View.VISIBLE) {
                effectPanel.setVisibility(View.VISIBLE);
                effectPanel.startAnimation(AnimationUtils
                        .loadAnimation(context, R.anim.fade_in_bottom));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            findViewById(R.id.menu_cover).setOnClickListener(this);
            findViewById(R.id.menu_sticker).setOnClickListener(this);
            findViewById(R.id.menu_text).setOnClickListener(this);
            backgroundView = findViewById(R.id.lp);
            // The image panel is a square as wide as the screen, for example 1080 by 1080; the
            // photo sizing below compares both sides of the bitmap with this width.
            findViewById(R.id.image_panel)
                    .setLayoutParams(new FrameLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels));

            RecyclerView view = findViewById(R.id.coverRecyclerView);
            view.setAdapter(coverAdapter = new UriAdapter(context));
            // Runs on each cover selection: the loads happen on the executor, while incrementBusy
            // is called at once on the main thread, not when the load ends.
            coverAdapter.listener = (adapter, position) -> {
                ExecutorHolder.executor.submit(() -> {
                    try {
                        // The overlay lives next to the cover: "x" replaced by "y", ending in "s.png"
                        String pathx = coverAdapter.getItem(position).toString();
                        // replaceAll swaps every x in the whole string, not only in the folder
                        // name; a string ending in ass_h/x/c1.jpg becomes one ending in
                        // ass_h/y/c1.jpg.
                        String pathy = pathx.replaceAll("x", "y");
                        // Text from the last dot onward is replaced by s.png, so ass_h/y/c1.jpg
                        // ends as ass_h/y/c1s.png; a string without a dot throws, and the catch
                        // drops the selection silently.
                        String _pathy = pathy.substring(0, pathy.lastIndexOf(".")) + "s.png";
                        RequestBuilder<Bitmap> coverRequest = Glide.with(context).asBitmap();
                        coverRequest.load(Uri.parse(pathx));
                        // submit gets no target size, so the cover loads at its original size and
                        // get() blocks the worker until it arrives.
                        Bitmap bmpx = coverRequest.submit().get();
                        RequestBuilder<Bitmap> overlayRequest = Glide.with(context).asBitmap();
                        overlayRequest.load(Uri.parse(_pathy));
                        Bitmap bmpy = overlayRequest.submit().get();
                        handler.post(() -> {
                            // The overlay is passed first and the cover second.
                            backgroundView.setCoverBitmaps(bmpy, bmpx);
                        });
                    } catch (Exception e) {
                    }
                });
                incrementBusy();
            };

            view.setLayoutManager(new GridLayoutManager(context, 3));
            exchangeImageView = findViewById(R.id.exchangeImageView);
            exchangeImageView.setPopupParams(this, 0, null);
        } catch (Exception e) {
        }

        try {
            // If listing throws, the adapter stays empty, and the initial cover task below fails
            // inside its own catch.
            String[] files = getAssets().list("ass_h/x");
            for (String file : files) {
                // Each asset name becomes the adapter item returned by f.assetUri, added in
                // listing order.
                coverAdapter.addItem(f.assetUri("ass_h/x/" + file));
            }
            // One full refresh after all the additions.
            coverAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

        String path = extras.getString(EncryptedStrings.textM, null);
        if (!TextUtils.isEmpty(path)) {
            final Uri uri = Uri.fromFile(new File(path));
            if (uri != null) {
                // The dialog is hidden either by the posted success callback or by the catch,
                // whichever path the load takes.
                showProgressDialog();
                saveFuture = ExecutorHolder.executor.submit(() -> {
                    try {
                        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                        request.load(uri);
                        // Loaded within the full screen size and passed to f.blur on the worker,
                        // so both bitmaps are ready before any view is touched.
                        Bitmap backgroundBitmap = request.submit(displayMetrics.widthPixels, displayMetrics.heightPixels)
                                .get();
                        Bitmap blurBitmap = f.blur(backgroundBitmap, 25, false);
                        handler.post(() -> {
                            FrameLayout.LayoutParams lp;
                            // Both sides are compared with the screen width because the image
                            // panel is width by width; on a 1080-wide screen an 800 by 600 bitmap
                            // fills the panel, while a 1080 by 1440 one is laid out at exactly
                            // 1080 by 1440, centered.
                            if (backgroundBitmap.getWidth() < displayMetrics.widthPixels
                                    && backgroundBitmap.getHeight() < displayMetrics.widthPixels) {
                                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            } else {
                                lp = new FrameLayout.LayoutParams(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                            }
                            lp.gravity = Gravity.CENTER;
                            exchangeImageView.setLayoutParams(lp);
                            exchangeImageView.setImageBitmap(backgroundBitmap);
                            backgroundView.setBlurBitmap(blurBitmap);
                            hideProgressDialog();
                        });
                    } catch (Exception e) {
                        // A photo that fails to load leaves the screen as it was, without the
                        // progress dialog.
                        handler.post(this::hideProgressDialog);
                    }
                });
            }
        } else {
            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
            // Without a path, the ass_res.png asset is given to the background view as is, without
            // passing through f.blur.
            request.load(f.assetUri("ass_res.png"));
            request.listener(new ImageLoadListener() {
                @Override
                public boolean onResourceReady(Object resultObj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    Bitmap backgroundBitmap = (Bitmap) resultObj;
                    handler.post(() -> {
                        backgroundView.setBlurBitmap(backgroundBitmap);
                    });
                    // Returning false lets Glide go on with its normal handling of the result.
                    return false;
                }
            });
            // The listener, not the returned future, delivers the bitmap here.
            request.submit();
        }
        // The selected position is read on the main thread before submitting, so the worker loads
        // the cover that is selected at this moment.
        final int selected = coverAdapter.selectedPosition;
        // Loads the initial overlay and cover pair with the same path derivation as the selection
        // listener.
        ExecutorHolder.executor.submit(() -> {
            try {
                String pathx = coverAdapter.getItem(selected).toString();
                String pathy = pathx.replaceAll("x", "y");
                String _pathy = pathy.substring(0, pathy.lastIndexOf(".")) + "s.png";
                RequestBuilder<Bitmap> coverRequest = Glide.with(context).asBitmap();
                coverRequest.load(Uri.parse(pathx));
                Bitmap bmpx = coverRequest.submit().get();
                RequestBuilder<Bitmap> overlayRequest = Glide.with(context).asBitmap();
                overlayRequest.load(Uri.parse(_pathy));
                Bitmap bmpy = overlayRequest.submit().get();
                handler.post(() -> {
                    backgroundView.setCoverBitmaps(bmpy, bmpx);
                });
            } catch (Exception e) {
            }
        });

        // Called once for this initial load, just as the listener calls it for each selection.
        incrementBusy();
    }

    @Override
    public void onImagesPicked(String... imagesPath) {
        // Called for every pick, before the load starts.
        incrementBusy();
        // Only the first picked path is used; an empty array throws here.
        final Uri uri = Uri.fromFile(new File(imagesPath[0]));
        if (uri != null) {
            showProgressDialog();
            // Replaces any earlier reference in saveFuture; the load and layout then match the
            // extras path in onCreate.
            saveFuture = ExecutorHolder.executor.submit(() -> {
                try {
                    RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                    request.load(uri);
                    Bitmap backgroundBitmap = request.submit(displayMetrics.widthPixels, displayMetrics.heightPixels)
                            .get();
                    Bitmap blurBitmap = f.blur(backgroundBitmap, 25, false);
                    handler.post(() -> {
                        FrameLayout.LayoutParams lp;
                        if (backgroundBitmap.getWidth() < displayMetrics.widthPixels
                                && backgroundBitmap.getHeight() < displayMetrics.widthPixels) {
                            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        } else {
                            lp = new FrameLayout.LayoutParams(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                        }
                        lp.gravity = Gravity.CENTER;
                        exchangeImageView.setLayoutParams(lp);
                        exchangeImageView.setImageBitmap(backgroundBitmap);
                        backgroundView.setBlurBitmap(blurBitmap);
                        hideProgressDialog();
                    });
                } catch (Exception e) {
                    handler.post(this::hideProgressDialog);
                }
            });
        }
    }
}
