/*
 * Screen that lets the user place image stickers from asset folders and coloured text stickers on
 * a StickerLayout, then renders the image panel to a file. onCreate wires the clicks, the category
 * strip and the five-column sticker grid. Choosing a category reloads the grid from its asset
 * folder; choosing a thumbnail loads that image with Glide and adds the bitmap through handler.
 * Saving captures image_panel on ExecutorHolder.executor and posts UI work back through handler,
 * and saveFuture holds the job so onDestroy can cancel it. The back key and the previous button go
 * through confirmExit, which offers to save first while isBusy() is true.
 */
package app.sticker;

import common.util.BitmapUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.strings.EncryptedStrings;
import app.strings.ExecutorHolder;
import app.collage.adapter.LabelAdapter;
import app.collage.adapter.ThumbnailAdapter;
import app.listener.ImageLoadListener;

import com.pelnovan.pipi.photocollage.R;
import com.pelnovan.pipi.view.StickerLayout;
import com.pelnovan.pipi.view.StickerTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.github.caltavik.simpledroidcolorpicker.pickers.CircleColorPicker;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.concurrent.Future;

/**
 * 个性贴图
 */
public abstract class StickerEditorActivity extends BaseActivity {
    /**
     * Target of both save paths; initOutputFile sets it at the start of onCreate, before any click
     * handler is registered.
     */
    public File outputFile;
    public boolean editorInitialized = false;
    /**
     * Latest submitted save job from either the save button or the exit dialog; only the most
     * recent is kept, and onDestroy cancels it.
     */
    public Future saveFuture;
    /**
     * Set when the save button is pressed; nothing in this class clears it.
     */
    public boolean saveRequested;
    /**
     * Built on the first text sticker, then passed again for every later one, so all text stickers
     * get the same centred sticker_text size.
     */
    public FrameLayout.LayoutParams textLayoutParams;
    /**
     * Ripple of the first-run help hint; it restarts itself at each end, and it is cancelled in
     * onDestroy and when the hint is dismissed.
     */
    public ValueAnimator hintAnimator;
    public LabelAdapter categoryAdapter;  //种类
    public ThumbnailAdapter stickerAdapter; //贴图选择
    public StickerLayout stickerLayout; //贴图View
    public CircleColorPicker colorPicker;
    public EditText textInput;

    /**
     * Kept as one Runnable, so close_panel posts the same instance every time.
     */
    public Runnable hideEffectPanel = () -> findViewById(R.id.effectPanel).setVisibility(View.GONE);

    public final void addTextSticker(String content) {
        // Null or empty text adds nothing, so callers need no check of their own.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        //自定义View
        StickerTextView textView = new StickerTextView(context);
        textView.setText(content);
        // The colour is read from the picker when the sticker is added; later picker changes only
        // recolour the input field.
        textView.setTextColor(colorPicker.getColor());
        if (textLayoutParams == null) {
            // Width is rounded by getDimensionPixelSize, while height is truncated by
            // getDimensionPixelOffset.
            int w = resources.getDimensionPixelSize(R.dimen.sticker_text_width);
            int h = resources.getDimensionPixelOffset(R.dimen.sticker_text_height);
            textLayoutParams = new FrameLayout.LayoutParams(w, h);
            textLayoutParams.gravity = Gravity.CENTER;
        }
        stickerLayout.addView(textView, textLayoutParams);
        // Raised above the stickers already in the layout, so the newest text draws on top.
        textView.bringToFront();
    }

    public void confirmExit() {

        // When isBusy() is false, the screen closes at once without asking.
        if (isBusy()) {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.st_n)
                    .setPositiveButton(R.string.st_g, (dialog, which) -> {
                        showProgressDialog();
                        // Runs on the main thread before the job is submitted, so it comes before
                        // the panel is captured.
                        stickerLayout.clearActivated();
                        saveFuture = ExecutorHolder.executor.submit(() -> {
                            try {
                                Bitmap bitmap = BitmapUtils.captureView(findViewById(R.id.image_panel));
                                BitmapUtils.saveBitmap(context, bitmap, outputFile);//保存
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed save keeps the screen and its changes open; only the
                                // progress dialog goes.
                                handler.post(this::hideProgressDialog);
                                return;
                            }
                            // UI work goes through handler because the job runs on an executor
                            // thread.
                            handler.post(() -> {
                                BitmapUtils.showToast(R.string.st_q);
                                onBackPressed();
                            });
                        });
                    })
                    .setNegativeButton(R.string.st_o, (dialog, which) -> onBackPressed())
                    .setNeutralButton(R.string.st_p, null)
                    .show();
        } else {
            onBackPressed();
        }
    }

    public final void initOutputFile() {
        // Runs on each onCreate, so a recreated activity gets a newly computed outputFile.
        outputFile = a.a.b.b.g.f.createOutputFile(context, EncryptedStrings.outputName);
    }

    public SharedPreferences getPrefs() {
        // Preferences file named after the package; the help_shape_page click writes to the same
        // file directly.
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    public final void loadStickerAssets(String assetsPath) {
        try {
            // Clearing first makes the grid show only the chosen folder; each entry is built from
            // a path such as ass_e/name for a file called name in folder ass_e.
            stickerAdapter.items.clear();
            for (String s : getAssets().list(assetsPath)) {
                stickerAdapter.addItem(a.a.b.b.g.f.assetUri(assetsPath + "/" + s));
            }
            stickerAdapter.notifyDataSetChanged();//刷新
        } catch (Exception e) {
        }
    }

    //图片
    public final void loadImage(Uri imageUri) {
        // A null URI starts no request and adds nothing.
        if (imageUri == null) {
            return;
        }
        try {
            RequestBuilder request = Glide.with(context).asBitmap();
            request.load(imageUri);
            request.listener(new ImageLoadListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    Bitmap bitmap = (Bitmap) resource;
                    // The bitmap is added through handler, and returning false lets Glide go on
                    // with its default handling.
                    handler.post(() -> showStickerBitmap(bitmap));
                    return false;
                }
            });
            // submit() starts the load without a view target, so the result arrives only through
            // the listener above.
            request.submit();
        } catch (Exception e) {
        }
    }

    public final void showHelpHint() {
        try {
            // The key is the concrete subclass name, so each subclass shows its own hint once; a
            // stored 1, written when the hint is dismissed, skips everything below.
            if (getPrefs().getInt(getClass().getName(), 0) != 0) {
                return;
            }
            findViewById(R.id.help_shape_page).setVisibility(View.VISIBLE);
            // Clicks on the hint page go to onClick, which hides it and records that it was seen.
            findViewById(R.id.help_shape_page).setOnClickListener(StickerEditorActivity.this);
            // 修改波纹动画
            hintAnimator = ValueAnimator.ofFloat(0, 1);
            hintAnimator.addUpdateListener(animation -> {
                try {
                    // p runs from 0 to 1, so the spot grows from scale 0 to 3 while fading from
                    // opaque to clear; at p = 0.5 it has scale 1.5 and alpha 0.5.
                    float p = (Float) animation.getAnimatedValue();
                    View waterSpot = findViewById(R.id.water_spot_shape);
                    waterSpot.setScaleX(3 * p);
                    waterSpot.setScaleY(3 * p);
                    waterSpot.setAlpha(1 - p);
                } catch (Exception e) {
                }
            });
            // 用开始的时候显示隐藏波纹
            hintAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    View imagePop = findViewById(R.id.view_image_pop);
                    // Flips view_image_pop on each pass, so it is shown on one cycle and hidden on
                    // the next.
                    int visibility = imagePop.getVisibility() ==
                            View.VISIBLE ? View.GONE : View.VISIBLE;
                    imagePop.setVisibility(visibility);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // 设定循环开始时间
                    hintAnimator.setStartDelay(1500);
                    hintAnimator.start();
                }
            });
            // Each pass lasts 200 ms; the repeat count stays at its default, so looping comes only
            // from the end listener.
            hintAnimator.setDuration(200);
            hintAnimator.setInterpolator(new AccelerateInterpolator());
            hintAnimator.setRepeatMode(ValueAnimator.RESTART);
            hintAnimator.setStartDelay(500);//启动延时
            hintAnimator.start();
        } catch (Exception e) {
        }
    }

    public final void showStickerBitmap(Bitmap bitmap) {
        // loadImage reaches this through handler, so it runs on the main thread.
        a.a.b.b.g.f.addStickerBitmap(context, stickerLayout, bitmap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (saveFuture != null) {
            // Passing true interrupts a save that is still running on the executor.
            saveFuture.cancel(true);
        }
        cancelAnimator(hintAnimator);
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first, then the ids below are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_sticker_text:
                String content = textInput.getText().toString();        // 获取EditText里的文字
                if (TextUtils.isEmpty(content)) {
                    BitmapUtils.showToast(R.string.st_h);
                    return;
                }
                addTextSticker(content);
                // The input is cleared only after a successful add, and the panel then closes
                // through the close_panel branch.
                textInput.setText(""); // 清空对话框文字
                onClick(findViewById(R.id.close_panel));//关闭面板
                return;
            case R.id.close_panel:
                try {
                    // Hides the keyboard of whichever view has focus; if no view has focus, there
                    // is nothing to hide.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                }
                // The panel goes 100 ms later, not at once.
                handler.postDelayed(hideEffectPanel, 100);
                return;
            case R.id.help_shape_page:
                try {
                    cancelAnimator(hintAnimator);
                    v.setVisibility(View.GONE);
                    // Writing 1 under the class name makes showHelpHint skip the hint on later
                    // starts.
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                            .edit().putInt(getClass().getName(), 1)
                            .apply();
                } catch (Exception e) {
                    break;
                }
                break;
            case R.id.previous://退出
                confirmExit();
                return;
            case R.id.save:
                saveRequested = true;
                showProgressDialog();//保存提示进度框
                // Called on the main thread before the capture job is queued.
                stickerLayout.clearActivated();
                saveFuture = ExecutorHolder.executor.submit(() -> {
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapUtils.captureView(findViewById(R.id.image_panel));
                        BitmapUtils.saveBitmap(context, bitmap, outputFile);//保存
                        // The snackbar, whose action opens the file, appears only if the file now
                        // exists; a failed save shows nothing.
                        if (outputFile != null && outputFile.exists()) {
                            handler.post(() -> Snackbar.make(v, R.string.st_10, Snackbar.LENGTH_LONG).setAction(R.string.st_11, v1 -> BitmapUtils.openFile(context, outputFile)).show());
                        }
                    } catch (Exception e) {
                    }
                    // Runs whether the save worked or threw, so the dialog is hidden either way.
                    handler.post(this::hideProgressDialog);
                    resetBusy();
                });
                return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOutputFile();
        try {
            // Stops the setup from running twice on the same instance; a new instance starts with
            // false.
            if (editorInitialized) {
                return;
            }
            editorInitialized = true;
            findViewById(R.id.previous).setOnClickListener(this);//上一个，退出
            findViewById(R.id.close_panel).setOnClickListener(this);
            findViewById(R.id.add_sticker_text).setOnClickListener(this);
            findViewById(R.id.save).setOnClickListener(this);
            // consumeTouch always returns true, so touches on the open panel do not reach the
            // views beneath it.
            findViewById(R.id.effectPanel).setOnTouchListener(ConsumeTouchListener.INSTANCE);//拦截触摸事件

            //初始化
            stickerLayout = findViewById(R.id.stickerLayout);


            //贴图类型
            RecyclerView stickerTypeRecyclerView = findViewById(
                    R.id.stickerTypeRecyclerView);
            stickerTypeRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.HORIZONTAL));
            categoryAdapter = new LabelAdapter(context);
            stickerTypeRecyclerView.setAdapter(categoryAdapter);
            // Each pair is a display label and an asset folder; selecting one reloads the grid
            // from the folder in second.
            categoryAdapter.items.add(
                    new Pair<>(getString(R.string.st_30), "ass_e"));
            categoryAdapter.items.add(
                    new Pair<>(getString(R.string.st_29), "ass_c"));
            categoryAdapter.items.add(
                    new Pair<>(getString(R.string.st_28), "ass_f"));
            categoryAdapter.items.add(
                    new Pair<>(getString(R.string.st_27), "ass_d"));
            categoryAdapter.items.add(
                    new Pair<>(getString(R.string.st_26), "ass_b"));
            categoryAdapter.items.add(
                    new Pair<>(getString(R.string.st_25), "ass_a"));
            categoryAdapter.notifyDataSetChanged();
            categoryAdapter.listener = (parent, index) -> {
                loadStickerAssets(((Pair<String, String>) categoryAdapter.getSelectedItem()).second);//刷新
            };

            //贴图选择
            RecyclerView stickerRecyclerView = findViewById(
                    R.id.stickerRecyclerView);
            stickerAdapter = new ThumbnailAdapter(context);
            stickerRecyclerView.setAdapter(stickerAdapter);
            // Picking a thumbnail loads it as a sticker and closes the panel; incrementBusy runs
            // even if either step throws.
            stickerAdapter.listener = (parent, index) -> {
                try {
                    //选中后添加贴图
                    loadImage(stickerAdapter.getItem(index));
                    onClick(findViewById(R.id.close_panel));
                } catch (Exception e) {
                }
                incrementBusy();
            };
            // Five thumbnails per row.
            stickerRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            // Fills the grid for whichever category the adapter reports as selected when the
            // screen opens.
            loadStickerAssets(((Pair<String, String>) categoryAdapter.getSelectedItem()).second);

            //颜色
            colorPicker = findViewById(R.id.colorPicker);
            textInput = findViewById(R.id.text);
            // 为圆形调色器设置改变监听器
            colorPicker.setOnColorChangedListener(c -> textInput.setTextColor(c));


            // Last step of the setup, so an exception in any earlier step skips it.
            showHelpHint();
        } catch (Exception e) {
        }
    }

    public static boolean consumeTouch(View v, MotionEvent m) {
        // An unconditional true marks every event as handled.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first event of a held key acts; repeats are still consumed by the return
            // below.
            if (event.getRepeatCount() == 0) {
                View effectPanel = findViewById(R.id.effectPanel);
                // Back closes an open effect panel first and leaves the screen only when the panel
                // is hidden.
                if (effectPanel.getVisibility() == View.VISIBLE) {
                    onClick(findViewById(R.id.close_panel));
                } else {
                    confirmExit();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not just the first.
        requestPermissions();
    }
}
