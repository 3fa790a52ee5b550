/*
 * Opens the system camera as soon as the screen starts, has it write into a new output file
 * through a content URI, and finishes when the camera returns.
 */
package com.pelnovan.pipi.activity;

import a.a.b.b.g.f;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import app.sticker.BaseActivity;
import app.strings.EncryptedStrings;

import java.io.File;

/**
 * Asks the system camera for a photo into a new output file and keeps a taken photo in the
 * history.
 */
public class CameraActivity extends BaseActivity {

    public static final int REQUEST_PHOTO = 555;

    public File photoFile;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFile = f.createOutputFile(context, EncryptedStrings.outputName);
        // The write grant lets the camera app fill the file behind the URI.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, f.uriFor(context, photoFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled capture or an empty file deletes the file made in onCreate.
        if (resultCode == RESULT_OK && photoFile.length() > 0) {
            f.addToHistory(context, photoFile.getAbsolutePath());
        } else {
            photoFile.delete();
        }
        finish();
    }
}
