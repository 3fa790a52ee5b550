/*
 * Asks the system picker for any video as soon as the screen is created, then copies the chosen
 * content on the shared executor into a new temporary file in the cache folder. The file's
 * absolute path is passed to ImageToGifActivity in an extra keyed by EncryptedStrings.textM. The
 * screen finishes whether the copy succeeds or fails, and also when the pick is cancelled.
 */
package com.pelnovan.pipi.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.sticker.BaseActivity;
import app.strings.EncryptedStrings;
import app.strings.ExecutorHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the system for a video, copies it to a temporary file and hands it to the images-to-GIF
 * screen, which reads its frames and deletes the file when it closes.
 */
public class VideoToGifActivity extends BaseActivity {

    public static final int REQUEST_VIDEO = 554;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick, another request code or a result without a URI all end the screen
        // without starting anything.
        if (requestCode != REQUEST_VIDEO || resultCode != RESULT_OK || intent == null || intent.getData() == null) {
            finish();
            return;
        }
        // The copy runs off the main thread, so a large video does not block the UI.
        ExecutorHolder.executor.submit(() -> {
            try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
                File video = File.createTempFile("video", null, getCacheDir());
                try (OutputStream out = new FileOutputStream(video)) {
                    byte[] buffer = new byte[8192];
                    // The loop stops at end of stream, when read returns -1.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                // This post is queued on the same handler before the finish below, so the next
                // screen starts before this one closes.
                handler.post(() -> startActivity(new Intent(context, ImageToGifActivity.class)
                        .putExtra(EncryptedStrings.textM, video.getAbsolutePath())));
            } catch (Exception e) {
            }
            // This runs after both success and failure, because an exception thrown during the
            // copy is caught and ignored.
            handler.post(this::finish);
        });
    }
}
