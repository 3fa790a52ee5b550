/*
 * A three-column grid of recently used photos built from a persisted list of file paths. onResume
 * reloads the grid from that history each time, so changes made elsewhere appear on return. A left
 * or right swipe removes the photo from both the stored history and the adapter, and a snackbar
 * action puts it back at the same index. Tapping a photo starts another activity with the tapped
 * grid position as an extra.
 */
package com.pelnovan.pipi.activity;

import a.a.b.b.g.f;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.adapter.FileAdapter;
import app.sticker.BaseActivity;
import app.strings.EncryptedStrings;

import com.pelnovan.pipi.photocollage.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.List;

public class RecentPhotosActivity extends BaseActivity {

    public RecyclerView recyclerView;

    public FileAdapter adapter;
    // swiping left or right removes a photo from the history, moves are never accepted
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(-1,
            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            // The position is captured before removal, and the undo action reuses it to reinsert
            // at the same index.
            final int position = viewHolder.getAdapterPosition();
            final File item = adapter.getItem(position);

            String removePath = item.getAbsolutePath();
            if (context != null && !TextUtils.isEmpty(removePath)) {
                List<String> history = f.getHistory(context);
                // List.remove(Object) drops the first matching path. The trimmed list is then
                // saved back.
                history.remove(removePath);
                f.saveHistory(context, history);
            }
            adapter.items.remove(position);
            adapter.notifyItemRemoved(position);

            Snackbar.make(recyclerView, R.string.st_9, Snackbar.LENGTH_LONG).setAction(
                    R.string.st_g, v -> {
                        String undoPath = item.getAbsolutePath();
                        if (context != null && !TextUtils.isEmpty(undoPath)) {
                            List<String> restored = f.getHistory(context);
                            // Any existing copy of the path is removed before it is inserted at
                            // the old index, so undo doesn't leave duplicates.
                            restored.remove(undoPath);
                            restored.add(position, undoPath);
                            f.saveHistory(context, restored);
                        }
                        // The same File object goes back into the adapter at the index it was
                        // swiped from.
                        adapter.items.add(position, item);
                        adapter.notifyItemInserted(position);
                    }).show();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // child widgets
        findViewById(R.id.on_back).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setAdapter(adapter = new FileAdapter(context));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
        // The extra carries the tapped position as an int under extraKey, not the file path.
        adapter.listener = (parent, position) -> startActivity(new Intent(context, Aee.class).putExtra(EncryptedStrings.extraKey, position));
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            List<String> history = f.getHistory(context);
            // The grid is rebuilt from empty on each resume. A null or empty history leaves it
            // empty, and the refresh still runs.
            adapter.items.clear();
            if (history != null && !history.isEmpty()) {
                for (int i = 0, size = history.size(); i < size; i++) {
                    adapter.items.add(new File(history.get(i)));
                }
            }

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.aff;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the back button is handled here, and it closes the screen.
        switch (v.getId()) {
            case R.id.on_back:
                finish();
                break;
        }
    }
}
