/*
 * Builds a paged photo viewer: onCreate wires the back and share buttons to onClick, fills a
 * PhotoViewAdapter from f.getHistory, and then jumps to the requested page without animation. A
 * page-change callback keeps the title in step with the pager, and the adapter's listener toggles
 * the action bar when an item is tapped.
 */
package com.pelnovan.pipi.activity;

import a.a.b.b.g.f;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import app.strings.EncryptedStrings;
import app.collage.adapter.PhotoViewAdapter;
import app.sticker.BaseActivity;

import com.pelnovan.pipi.photocollage.R;

import java.io.File;

/**
 * Full-screen viewer that pages through the history of saved photos. It opens at the index given in
 * the extras (0 by default) and can share the current file.
 */
public class Aee extends BaseActivity {

    public TextView titleView;
    public ViewPager2 pager;
    public PhotoViewAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = findViewById(R.id.viewPager);
        titleView = findViewById(R.id.title);
        findViewById(R.id.on_back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        pager.setAdapter(adapter = new PhotoViewAdapter(context));
        // Each tap flips the action bar between VISIBLE and GONE, so a second tap undoes the
        // first.
        adapter.listener = (adapter, position) -> {
            View actionBar = findViewById(com.google.android.material.R.id.action_bar);
            actionBar.setVisibility(actionBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        };
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {

                // Position is zero-based, so the first of five items passes 1 and 5 to the format
                // string.
                titleView.setText(getString(R.string.st_7, position + 1, adapter.getItemCount()));

            }
        });
        // The items are replaced and the adapter notified before setCurrentItem, so the requested
        // index can point at a loaded page.
        adapter.items.clear();
        adapter.addItems(f.getHistory(context));
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(extras.getInt(EncryptedStrings.extraKey, 0), false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.aee;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.on_back:
                onBackPressed();
                break;
            case R.id.share:
                // The item at the pager's current position is used as a file path.
                f.shareFile(context, new File(adapter.getItem(pager.getCurrentItem())));
                break;
        }
    }
}
