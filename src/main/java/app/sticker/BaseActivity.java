/*
 * Abstract activity base that gives subclasses shared setup, image-picker result handling,
 * permission requests and a busy counter with a progress dialog. onCreate fills the context,
 * extras, display metrics and resources fields and inflates the layout the subclass names, so
 * those fields are ready only after it runs. Picked image paths flow from onActivityResult into
 * onImagesPicked, which subclasses can override. Permission results go through EasyPermissions
 * back to this activity, and onDestroy marks the activity destroyed and dismisses any dialog.
 */
package app.sticker;

import pub.devrel.easypermissions.EasyPermissions;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelnovan.pipi.photocollage.R;
import com.esafirm.imagepicker.model.Image;
import com.umeng.analytics.MobclickAgent;

import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;
import pub.devrel.easypermissions.helper.PermissionHelper;

import app.main.core.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;

import pub.devrel.easypermissions.AfterPermissionGranted;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, PermissionCallbacks {

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity.
     */
    public final Handler handler = new Handler();

    public Context context;

    public BaseActivity self;

    public Resources resources;

    public Bundle extras;

    /**
     * Set in onDestroy and cleared nowhere in this class, so later work can check it before
     * touching views.
     */
    public boolean destroyed;

    public DisplayMetrics displayMetrics;

    public boolean initialized;

    /**
     * Raised by incrementBusy and by the default onImagesPicked, and reset to zero only by
     * resetBusy; isBusy reports any value above zero.
     */
    public int busyCount;

    public ProgressDialog progressDialog;

    @Override
    public void onClick(final View view) {
    }

    public abstract int getLayoutResId();

    @Override
    public void onCreate(@Nullable final Bundle bundle) {
        super.onCreate(bundle);
        this.context = this;
        // Stores the application context, not the activity, in a static field so that it outlives
        // this activity.
        common.util.BitmapUtils.appContext = getApplicationContext();
        this.self = this;
        this.displayMetrics = getResources().getDisplayMetrics();
        extras = getIntent().getExtras();
        // Replaced with an empty Bundle so subclasses can read extras without null checks.
        if (extras == null) {
            extras = new Bundle();
        }
        getSupportFragmentManager();
        resources = getResources();
        int layoutResId = getLayoutResId();
        // A zero or negative id skips setContentView and leaves the subclass to build its own
        // view.
        if (layoutResId > 0) {
            setContentView(layoutResId);
        }
    }

    // Collects the paths of the images returned by the image picker (request 553)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        List<String> paths = new ArrayList<>();
        // Any other request code leaves paths empty, so the method returns without calling
        // onImagesPicked.
        if (resultCode == RESULT_OK && requestCode == 553 && intent != null) {
            List<Image> images;
            if (intent == null) {
                images = null;
            } else {
                images = intent.getParcelableArrayListExtra("selectedImages");
            }
            if (images == null || images.isEmpty()) {
                return;
            }
            for (Image image : images) {
                // Null entries and entries whose a() value is empty are dropped; the rest keep
                // their order.
                if (image != null && !TextUtils.isEmpty(image.a())) {
                    paths.add(image.a());
                }
            }
        }
        if (paths.isEmpty()) {
            return;
        }
        // Reached only with at least one path, passed as an array in picker order.
        onImagesPicked(paths.toArray(new String[paths.size()]));
    }

    /**
     * Listeners are removed before cancel so that the cancellation fires no cancel or end
     * callbacks.
     */
    public final void cancelAnimator(ValueAnimator valueAnimator) {
        if (valueAnimator != null) {
            valueAnimator.removeAllListeners();
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.cancel();
        }
    }

    /**
     * Cancels with interruption allowed and skips null entries; an exception stops the loop and is
     * swallowed.
     */
    public final void cancelFutures(Collection<Future> collection) {
        try {
            if (!(collection == null || collection.isEmpty())) {
                for (Future future : collection) {
                    if (future != null) {
                        future.cancel(true);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same listeners-first order as cancelAnimator; null or empty input does nothing, and
     * any exception is swallowed.
     */
    public final void cancelAnimators(Animator... animators) {
        try {
            if (!(animators == null || animators.length == 0)) {
                for (Animator animator : animators) {
                    if (animator != null) {
                        animator.removeAllListeners();
                        animator.cancel();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        hideProgressDialog();
    }

    /**
     * The default only raises the busy count; an override replaces this unless it calls super.
     */
    public void onImagesPicked(String... paths) {
        incrementBusy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the call in onResume so the analytics agent can time each visible session.
        MobclickAgent.onPause(this.context);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes this activity as the receiver so EasyPermissions can call onPermissionsGranted,
        // onPermissionsDenied and any method annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, new Object[]{this});
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this.context);
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts a request with
     * code 1007 and returns false, and the outcome arrives through onRequestPermissionsResult. A
     * null or empty name returns false without any request.
     */
    public final boolean checkOrRequestPermission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1007);
        return false;
    }

    public void incrementBusy() {
        this.busyCount++;
    }

    public boolean isBusy() {
        return this.busyCount > 0;
    }

    /**
     * Does nothing before the first showProgressDialog; the dismissed dialog object is kept for
     * reuse.
     */
    public void hideProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    public void resetBusy() {
        this.busyCount = 0;
    }

    public void showProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.context);
        }
        this.progressDialog.show();
    }

    /**
     * Request code 1 matches the annotation, so EasyPermissions calls this method again once all
     * four permissions are granted, and the outer check then skips the whole body.
     */
    @AfterPermissionGranted(1)
    public void requestPermissions() {
        String[] permissions = {"android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            String rationale = getString(R.string.st_r);
            PermissionHelper helper = PermissionHelper.newInstance(this);
            // Falls back to the library's default rationale text if the app string resolves to
            // null.
            if (rationale == null) {
                rationale = helper.getContext().getString(pub.devrel.easypermissions.R.string.rationale_ask);
            }
            String positiveButton = helper.getContext().getString(android.R.string.ok);
            String negativeButton = helper.getContext().getString(android.R.string.cancel);
            String[] permissionsCopy = permissions.clone();
            if (EasyPermissions.hasPermissions(helper.getContext(), permissionsCopy.clone())) {
                Object[] receivers = new Object[1];
                receivers[0] = helper.getHost();
                String[] grantedPermissions = permissionsCopy.clone();
                int[] grantResults = new int[grantedPermissions.length];
                for (int i = 0; i < grantedPermissions.length; i++) {
                    // Every result is set to granted so the callback treats the request as
                    // fully granted without showing a dialog.
                    grantResults[i] = PackageManager.PERMISSION_GRANTED;
                }
                EasyPermissions.onRequestPermissionsResult(1, grantedPermissions, grantResults, receivers);
                return;
            }
            // Request code 1 ties the result back to this method's annotation; the helper may show
            // the rationale with OK and Cancel labels before asking.
            helper.requestPermissions(rationale, positiveButton, negativeButton, -1, 1, permissionsCopy.clone());
        }
    }
}
