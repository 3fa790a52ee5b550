/*
 * An editing screen that loads one picture into both an image view and a filter view, sizes them
 * to the screen width with the picture's aspect ratio, and offers a grid of filter thumbnails plus
 * sticker and text panels. The picture comes either from a file path in the launch extras or from
 * onImagesPicked. Both paths decode it with Glide on the shared executor and then post the view
 * updates to the handler. Tapping a thumbnail shows the filter view with that effect, and its
 * result listener copies the filtered bitmap back into the image view and hides the filter view
 * again. Menu clicks go through onClick to showPanel, which switches between the three bottom
 * panels.
 */
package com.pelnovan.pipi.activity;

import a.a.b.b.g.f;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.strings.EncryptedStrings;
import app.strings.ExecutorHolder;
import app.collage.adapter.PairAdapter;
import app.photo.core.filter.FilterEffect;
import app.sticker.StickerEditorActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.pelnovan.pipi.fillter.Faa;
import com.pelnovan.pipi.photocollage.R;
import com.pelnovan.pipi.view.ExchangeImageView;

import java.io.File;

public class ImageEditActivity extends StickerEditorActivity {

    /**
     * Holds pairs of thumbnail asset URI and FilterEffect, filled in onCreate. A grid position
     * maps straight to its effect through the pair's second element.
     */
    public PairAdapter filterAdapter;
    public ExchangeImageView imageView;
    public Faa filterView;

    @Override
    public void onImagesPicked(String... paths) {
        incrementBusy();
        // Only the first path is used. The bitmap is loaded on the executor because get() blocks.
        // View updates then go back to the main thread via handler.
        Uri uri = Uri.fromFile(new File(paths[0]));
        if (uri != null) {
            showProgressDialog();
            saveFuture = ExecutorHolder.executor.submit(() -> {
                try {
                    RequestBuilder request = Glide.with(context).asBitmap();
                    request.load(uri);
                    // The bitmap is requested at the screen's width and height. get() blocks until
                    // decoding finishes or throws, and any failure lands in the catch below.
                    final Bitmap toLoad = (Bitmap) request.submit(displayMetrics.widthPixels, displayMetrics.heightPixels).get();
                    handler.post(() -> {
                        imageView.setImageBitmap(toLoad);
                        filterView.setSourceBitmap(toLoad);
                        // The height keeps the picture's aspect ratio at full screen width, and
                        // the 1f makes the math floating point so the ratio isn't truncated.
                        // Example: a 1080 px wide screen and a 2000x1500 bitmap give 1080 * 1500 /
                        // 2000 = 810.
                        int height = (int) (1f * displayMetrics.widthPixels * toLoad.getHeight() / toLoad.getWidth());
                        // One params instance is shared by the image view, the filter view and the
                        // cover. The three layers therefore take the same size and position and
                        // stay aligned.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                displayMetrics.widthPixels, height);
                        // Centers the width-by-derived-height box inside its FrameLayout parent.
                        layoutParams.gravity = Gravity.CENTER;
                        imageView.setLayoutParams(layoutParams);
                        filterView.setLayoutParams(layoutParams);
                        findViewById(R.id.image_cover).setLayoutParams(layoutParams);
                        imageView.setImageBitmap(toLoad);
                        filterView.setSourceBitmap(toLoad);
                        hideProgressDialog();
                    });

                } catch (Exception e) {
                    // An image that fails to load leaves the screen as it was, without the dialog.
                    handler.post(this::hideProgressDialog);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup failures are swallowed here. The list-filling block below has its own try, so it
        // runs, or fails quietly, whether or not this block finished.
        try {

            {
                findViewById(R.id.menu_filter).setOnClickListener(this);
                findViewById(R.id.menu_sticker).setOnClickListener(this);
                findViewById(R.id.menu_text).setOnClickListener(this);
                filterView = findViewById(R.id.fillterView);
                // When the filter view reports a result, the filtered bitmap replaces what the
                // image view shows and the filter view is hidden.
                filterView.setOnResultListener(bitmap -> {
                    imageView.setImageBitmap(bitmap);
                    filterView.setVisibility(View.INVISIBLE);
                });
            }
            {
                RecyclerView recyclerView = findViewById(R.id.coverRecyclerView);
                recyclerView.setAdapter(filterAdapter = new PairAdapter(context));
                // A tap makes the filter view visible and hands it the effect stored as the second
                // element of the tapped pair.
                filterAdapter.listener = (adapter, position) -> {
                    Pair pair = filterAdapter.getItem(position);
                    filterView.setVisibility(View.VISIBLE);
                    filterView.setFilterEffect((FilterEffect) pair.second);
                };
                // Thumbnails are laid out three per row.
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            }
            {
                imageView = findViewById(R.id.exchangeImageView);
                // The single image view gets index 0 and no selection callback.
                imageView.setPopupParams(this, 0, null);
            }

        } catch (Exception e) {
        }
        try {
            // The list is rebuilt from empty. The order of the adds is the order of the grid, with
            // NONE first.
            filterAdapter.items.clear();
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/p.jpg"), FilterEffect.NONE));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/a.jpg"), FilterEffect.AUTO_FIX));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/c.jpg"), FilterEffect.BRIGHTNESS));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/d.jpg"), FilterEffect.CONTRAST));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/f.jpg"), FilterEffect.DOCUMENTARY));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/g.jpg"), FilterEffect.DUE_TONE));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/h.jpg"), FilterEffect.FILL_LIGHT));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/i.jpg"), FilterEffect.FISH_EYE));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/l.jpg"), FilterEffect.GRAIN));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/m.jpg"), FilterEffect.GRAY_SCALE));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/n.jpg"), FilterEffect.LOMISH));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/o.jpg"), FilterEffect.NEGATIVE));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/q.jpg"), FilterEffect.POSTERIZE));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/s.jpg"), FilterEffect.SATURATE));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/t.jpg"), FilterEffect.SEPIA));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/u.jpg"), FilterEffect.SHARPEN));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/v.jpg"), FilterEffect.TEMPERATURE));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/w.jpg"), FilterEffect.TINT));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/x.jpg"), FilterEffect.VIGNETTE));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/e.jpg"), FilterEffect.CROSS_PROCESS));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/b.jpg"), FilterEffect.BLACK_WHITE));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/j.jpg"), FilterEffect.FLIP_HORIZONTAL));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/k.jpg"), FilterEffect.FLIP_VERTICAL));
            filterAdapter.items.add(new Pair(f.assetUri("ass_g/r.jpg"), FilterEffect.ROTATE));
            // A single refresh is issued after all the items are in place.
            filterAdapter.notifyDataSetChanged();

        } catch (Exception e) {
        }
        // A missing or empty path loads nothing, and the screen stays empty until a picture
        // arrives through onImagesPicked.
        String value = extras.getString(EncryptedStrings.extraKey, null);
        if (!TextUtils.isEmpty(value)) {
            Uri uri = Uri.fromFile(new File(value));
            if (uri != null) {
                showProgressDialog();
                saveFuture = ExecutorHolder.executor.submit(() -> {
                    try {
                        RequestBuilder request = Glide.with(context).asBitmap();
                        request.load(uri);
                        final Bitmap toLoad = (Bitmap) request.submit(displayMetrics.widthPixels, displayMetrics.heightPixels).get();
                        handler.post(() -> {
                            imageView.setImageBitmap(toLoad);
                            filterView.setSourceBitmap(toLoad);
                            int height = (int) (1f * displayMetrics.widthPixels * toLoad.getHeight() / toLoad.getWidth());
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    displayMetrics.widthPixels, height);
                            layoutParams.gravity = Gravity.CENTER;
                            imageView.setLayoutParams(layoutParams);
                            filterView.setLayoutParams(layoutParams);
                            findViewById(R.id.image_cover).setLayoutParams(layoutParams);
                            imageView.setImageBitmap(toLoad);
                            filterView.setSourceBitmap(toLoad);
                            hideProgressDialog();
                        });

                    } catch (Exception e) {
                        handler.post(this::hideProgressDialog);
                    }
                });
            }
        }
    }

    /**
     * Does nothing when the id isn't in the layout. Otherwise only the matching panel among the
     * three is VISIBLE and the others are GONE, and an id matching none of them hides all three.
     */
    public final void showPanel(int id) {
        try {
            View view = findViewById(id);
            if (view == null) return;
            findViewById(R.id.view_cover_panel).setVisibility(id == R.id.view_cover_panel ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_sticker_panel).setVisibility(id == R.id.view_sticker_panel ? View.VISIBLE : View.GONE);
            findViewById(R.id.view_text_panel).setVisibility(id == R.id.view_text_panel ? View.VISIBLE : View.GONE);
            View effectPanelView = findViewById(R.id.effectPanel);
            // The fade-in plays only when the effect panel was not already visible, so switching
            // between panels doesn't replay it.
            if (effectPanelView.getVisibility() != View.VISIBLE) {
                effectPanelView.setVisibility(View.VISIBLE);
                effectPanelView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_bottom));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.add;
    }

    @Override
    public void onClick(View view) {
        // The base class handles every click first. Only the three menu ids then map to a panel,
        // and any other view returns without touching the panels.
        super.onClick(view);
        int panel;
        switch (view.getId()) {
            case R.id.menu_filter:
                panel = R.id.view_cover_panel;
                break;
            case R.id.menu_sticker:
                panel = R.id.view_sticker_panel;
                break;
            case R.id.menu_text:
                panel = R.id.view_text_panel;
                break;
            default:
                return;
        }
        showPanel(panel);
    }

}
