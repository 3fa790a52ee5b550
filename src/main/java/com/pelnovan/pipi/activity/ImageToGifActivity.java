/*
 * Builds a GIF from a reorderable grid of images, which can be seeded with frames extracted from a
 * file path passed in the extras. Images arrive through onImagesPicked or the frame-extraction
 * task. They can be dragged to reorder or swiped away with an undo, and are merged in list order
 * on ExecutorHolder.executor when merge_gif_ctrl is clicked. Background tasks are tracked in
 * futures and report back through handler.post, so adapter and view changes happen on the main
 * thread. The merge_cancel branch is the shared teardown, and onDestroy cancels tasks and deletes
 * the extracted frames and the source file.
 */
package com.pelnovan.pipi.activity;

import a.a.b.b.g.f;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.strings.EncryptedStrings;
import app.strings.ExecutorHolder;
import app.sticker.BaseActivity;
import app.collage.adapter.FileAdapter;
import app.base.core.dialog.GifResultDialog;
import app.listener.ProgressChangeListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import c.d.a.b.l;

import com.pelnovan.pipi.photocollage.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class ImageToGifActivity extends BaseActivity {

    /**
     * Assigned in onCreate; the swipe callback and the posted task callbacks read it later, so it
     * must be set before any of them runs.
     */
    public FileAdapter imageAdapter;
    /**
     * Progress p maps to a label of (p + 1) * 2 and to the int value 1000 / ((p + 1) * 2) passed
     * to f.writeGif.
     */
    public SeekBar frameRateSeekBar;
    public TextView frameRateValue;
    public RecyclerView imageList;
    public TextView tipTitle;

    /**
     * Read from the extras; when non-empty its frames are extracted on start, and the file itself
     * is deleted in onDestroy.
     */
    public String savedPath;
    /**
     * Written on the worker thread by the extraction task and read on the main thread when added
     * to the adapter; each entry is deleted in onDestroy.
     */
    public List<File> tempFiles;
    /**
     * Running tasks, keyed by the output file path or by the package name for frame extraction
     */
    public ArrayMap<String, Future> futures = new ArrayMap<>();

    /**
     * Dragging is allowed in all four directions so an item can cross rows of the three-column
     * grid; a horizontal swipe removes an item.
     */
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView,
                              @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            // The item is moved in the list for each step of a drag, as the adapter is told, so a
            // move across a row keeps the order of the items between. Returning false does not
            // undo the move, because the adapter data has already changed.
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            // remove(from) shifts later items down before add(to) inserts, so moving index 0 to 2
            // in [A, B, C, D] gives [B, C, A, D].
            imageAdapter.items.add(to, imageAdapter.items.remove(from));
            imageAdapter.notifyItemMoved(from, to);
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // The position and file are captured before removal so the undo action can put the
            // same file back at the same index.
            int pos = viewHolder.getAdapterPosition();
            final File removed = imageAdapter.getItem(pos);
            imageAdapter.items.remove(pos);
            imageAdapter.notifyItemRemoved(pos);
            updateVisibility();

            // The undo action reverses the removal above and refreshes the placeholder, because
            // the list may be empty again or no longer empty.
            Snackbar.make(imageList, R.string.st_9, Snackbar.LENGTH_LONG).setAction(R.string.st_g, v -> {
                imageAdapter.items.add(pos, removed);
                imageAdapter.notifyItemInserted(pos);
                updateVisibility();
            }).show();
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.all;
    }

    /**
     * Shows the grid when it has items and the click_add_images placeholder otherwise; any
     * exception, such as from a missing view, is swallowed.
     */
    public final void updateVisibility() {
        try {
            imageList.setVisibility(imageAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.click_add_images)
                    .setVisibility(imageAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {

        }
    }

    @Override
    public void onImagesPicked(String... imagesPath) {
        // New files are appended, so the inserted range starts at the old count; with 3 items and
        // 2 picked, positions 3 and 4 are notified.
        int positionStart = imageAdapter.getItemCount();
        for (String imagePath : imagesPath) {
            imageAdapter.items.add(new File(imagePath));
        }
        imageAdapter.notifyItemRangeInserted(positionStart, imagesPath.length);
        updateVisibility();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar button and the empty-list placeholder run the same builder sequence.
            case R.id.add_image:
            case R.id.click_add_images:
                l builder = new l.a_2(this);
                builder.a_5.a(-1);
                builder.a_5.d(R.style.AppTheme);
                builder.a();
                break;
            case R.id.merge_gif_ctrl:
                // At least two images are required; with fewer, the snackbar action reruns the
                // add_image branch.
                if (imageAdapter.getItemCount() < 2) {
                    Snackbar.make(imageList, R.string.st_3, Snackbar.LENGTH_LONG)
                            .setAction(R.string.st_4, v1 -> {
                                onClick(findViewById(R.id.add_image));
                            }).show();
                    return;
                }

                tipTitle.setText(R.string.st_5);
                findViewById(R.id.merge_ing_root).setVisibility(View.VISIBLE);

                // The absolute path of this file is the key under which the task is stored in
                // futures, and both the worker and its posted callback look it up by that key.
                final File file = f.createOutputFile(context, EncryptedStrings.textK);
                Future mergeTask = ExecutorHolder.executor.submit(() -> {
                    try {
                        List<Bitmap> conversion = new ArrayList<>();
                        // Images are loaded one at a time in list order, so conversion holds the
                        // bitmaps in the order shown in the grid.
                        int count = imageAdapter.getItemCount();
                        for (int i = 0; i < count; i++) {
                            Future future = futures.get(file.getAbsolutePath());
                            if (future != null && future.isCancelled()) {
                                return;
                            }
                            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                            request.load(imageAdapter.getItem(i));
                            // Each image is requested at half the display size, for example 540 by
                            // 960 on a 1080 by 1920 screen, and get() blocks this worker thread
                            // until Glide delivers it.
                            Bitmap bitmap = request.submit(displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 2)
                                    .get();
                            conversion.add(bitmap);
                        }
                        // With the default progress 11 the value is 1000 / 24, which the int cast
                        // cuts from 41.67 to 41; progress 0 gives 1000 / 2 = 500.
                        f.writeGif(file,
                                (int) (1000f / ((frameRateSeekBar.getProgress() + 1) * 2)),
                                conversion);
                    } catch (Exception ignored) {
                        // A GIF only partly written is not offered as the result.
                        file.delete();
                    }
                    // Once the activity is destroyed nothing is posted, so no view of the finished
                    // screen is touched.
                    if (destroyed) {
                        return;
                    }
                    // The overlay is hidden on every outcome; the history entry and result dialog
                    // follow only if the file still exists, since the catch deletes it on failure.
                    handler.post(() -> {
                        findViewById(R.id.merge_ing_root).setVisibility(View.GONE);
                        if (file.exists()) {
                            Future future = futures.get(file.getAbsolutePath());
                            // Checked again on the main thread because the merge_cancel click may
                            // land after the worker finished; cancelling forgets the task, so a
                            // missing entry means it was cancelled.
                            if (future == null || future.isCancelled()) {
                                return;
                            }
                            f.addToHistory(context, file.getAbsolutePath());
                            new GifResultDialog(context, file).show();
                        }
                    });
                });
                // Stored on the main thread right after submit, before the posted callback can run
                // there, so that callback finds the entry unless merge_cancel removed it.
                futures.put(file.getAbsolutePath(), mergeTask);
                break;
            case R.id.merge_cancel:
                // Cancels every tracked task, merge or extraction, then forgets them all; the
                // posted callbacks treat a missing entry as a cancel.
                cancelFutures(futures.values());
                futures.clear();
                findViewById(R.id.merge_ing_root).setVisibility(View.GONE);
                break;
            case R.id.return_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.return_back).setOnClickListener(this);
        findViewById(R.id.add_image).setOnClickListener(this);
        findViewById(R.id.click_add_images).setOnClickListener(this);
        findViewById(R.id.merge_gif_ctrl).setOnClickListener(this);
        findViewById(R.id.merge_cancel).setOnClickListener(this);
        // The overlay gets this listener too but has no case in the switch, so a click on it does
        // nothing.
        findViewById(R.id.merge_ing_root).setOnClickListener(this);
        frameRateSeekBar = findViewById(R.id.frame_rate_seekbar);
        frameRateValue = findViewById(R.id.frame_rate_value);
        imageList = findViewById(R.id.recyclerView);
        tipTitle = findViewById(R.id.tip_title);

        // A null or empty value skips frame extraction; onDestroy uses the same test before
        // deleting the file.
        savedPath = extras.getString(EncryptedStrings.textM, null);
        if (!TextUtils.isEmpty(savedPath)) {
            // Extract the frames of the passed-in file in the background
            findViewById(R.id.merge_ing_root).setVisibility(View.VISIBLE);
            tipTitle.setText(R.string.st_8);
            Future extractTask = ExecutorHolder.executor.submit(() -> {
                try {
                    // Kept in the field so onDestroy can delete the frames even if they were never
                    // added to the list.
                    tempFiles = f.extractVideoFrames(context, savedPath);
                    if (destroyed) {
                        return;
                    }
                    handler.post(() -> {
                        // Cancelling clears futures, so a missing key means the user cancelled
                        // while frames were still being extracted. Checked on the main thread,
                        // where the key is stored before this can run.
                        if (!futures.containsKey(getPackageName())) {
                            return;
                        }
                        int position = imageAdapter.getItemCount();
                        // The inserted range starts at the count read before addItems, as in
                        // onImagesPicked.
                        imageAdapter.addItems(tempFiles);
                        imageAdapter.notifyItemRangeInserted(position, tempFiles.size());
                        updateVisibility();
                    });
                } catch (Exception e) {
                }
                // Posted after the callback above, so on success the frames are added first and
                // then the merge_cancel branch hides the overlay and clears futures; after an
                // exception it runs too, but not when destroyed caused the early return.
                handler.post(() -> onClick(findViewById(R.id.merge_cancel)));
            });
            futures.put(getPackageName(), extractTask);
        }

        frameRateSeekBar.setOnSeekBarChangeListener(new ProgressChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows even values from 2 upward; progress 11 shows 24.
                frameRateValue.setText(getString(R.string.st_1, (progress + 1) * 2));
            }
        });

        // Set after the listener is attached so the label is filled in: moving from the default 0
        // to 11 fires onProgressChanged.
        frameRateSeekBar.setProgress(11);

        // The adapter is assigned after the extraction task is submitted; this works because that
        // task touches imageAdapter only in a callback posted to the main thread, which runs after
        // onCreate returns.
        imageList.setAdapter(imageAdapter = new FileAdapter(context));
        imageList.setLayoutManager(new GridLayoutManager(context, 3));
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(imageList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tasks are cancelled first, before the files they may be using are deleted below.
        cancelFutures(futures.values());
        try {
            if (tempFiles != null && !tempFiles.isEmpty()) {
                // A failure on one frame ends this loop, but the separate try below still deletes
                // the source file.
                for (File temp : tempFiles) {
                    if (temp != null) {
                        temp.delete();
                    }
                }
            }
        } catch (Exception exception) {
        }
        try {
            if (!TextUtils.isEmpty(savedPath)) {
                // The file passed in through the extras is deleted as well, so it does not outlive
                // this screen.
                new File(savedPath).delete();
            }
        } catch (Exception exception) {
        }
    }
}
