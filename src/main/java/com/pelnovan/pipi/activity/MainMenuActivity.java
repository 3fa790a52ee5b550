/*
 * Main menu that opens one feature screen per icon and, on coming back from a click, replaces its
 * loader instance. Every click sets pendingReload, and onRestart consumes the flag and calls
 * startLoading, which first tears down the previous instance through stopLoading. onResume hides
 * img_list_icon whenever f.getHistory returns an empty list, and that check runs again on each
 * return to this screen.
 */
package com.pelnovan.pipi.activity;

import a.a.b.b.g.f;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.sticker.BaseActivity;
import c.i.a.o;

import com.pelnovan.pipi.photocollage.R;


public class MainMenuActivity extends BaseActivity {

    /**
     * Only one instance is kept: startLoading replaces it, and stopLoading calls a() on it and
     * drops the reference.
     */
    public o loader;

    /**
     * Set on every click, even one with no matching screen, and cleared by onRestart.
     */
    public boolean pendingReload;

    public final void startLoading() {
        try {
            // Tears down the earlier instance first, so a reload replaces it instead of adding a
            // second one.
            stopLoading();
            loader = new o(context,
                    true, false);
            loader.b();
        } catch (Exception e) {
        }
    }

    public final void stopLoading() {
        try {
            // Null means nothing was started or it was already stopped, so a repeated call does
            // nothing.
            if (loader == null) {
                return;
            }
            loader.a();
            loader = null;
        } catch (Exception e) {
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ajj;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.img_edit_icon).setOnClickListener(this);
        findViewById(R.id.img_pip_icon).setOnClickListener(this);
        findViewById(R.id.collage_icon).setOnClickListener(this);
        findViewById(R.id.crop_icon).setOnClickListener(this);
        findViewById(R.id.i2gif_icon).setOnClickListener(this);
        findViewById(R.id.camera_icon).setOnClickListener(this);
        findViewById(R.id.v2gif_icon).setOnClickListener(this);
        findViewById(R.id.magazine_icon).setOnClickListener(this);
        findViewById(R.id.img_list_icon).setOnClickListener(this);
        findViewById(R.id.ascii_icon).setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        findViewById(R.id.img_list_icon).setVisibility(f.getHistory(context).isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loader together with the screen.
        stopLoading();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click before any screen is chosen.
        super.onClick(v);
        pendingReload = true;

        Intent intent;
        switch (v.getId()) {
            case R.id.collage_icon:
                intent = new Intent(context, ShapeEditActivity.class);
                break;
            case R.id.img_pip_icon:
                intent = new Intent(context, PhotoEditActivity.class);
                break;
            case R.id.img_list_icon:
                intent = new Intent(context, RecentPhotosActivity.class);
                break;
            case R.id.magazine_icon:
                intent = new Intent(context, CoverEditActivity.class);
                break;
            case R.id.v2gif_icon:
                intent = new Intent(context, VideoToGifActivity.class);
                break;
            case R.id.crop_icon:
                intent = new Intent(context, ClipActivity.class);
                break;
            case R.id.camera_icon:
                intent = new Intent(context, CameraActivity.class);
                break;
            case R.id.i2gif_icon:
                 intent = new Intent(context, ImageToGifActivity.class);
                 break;
            case R.id.img_edit_icon:
                intent = new Intent(context, ImageEditActivity.class);
                break;
            case R.id.ascii_icon:
                intent = new Intent(context, AsciiArtActivity.class);
                break;
            default:
                // Clicks on views without a case open nothing but have still set pendingReload
                // above.
                intent = null;
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Only reload after returning from a screen opened in onClick
        if (!pendingReload) {
            return;
        }
        // Cleared before loading, so one return triggers exactly one reload.
        pendingReload = false;
        startLoading();
    }
}
