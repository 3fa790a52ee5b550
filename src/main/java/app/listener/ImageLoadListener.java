package app.listener;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide request listener for callers that only handle the loaded resource; a failed load does
 * nothing.
 */
public abstract class ImageLoadListener implements RequestListener {

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false lets Glide go on to call the target's own failure handling.
        return false;
    }
}
