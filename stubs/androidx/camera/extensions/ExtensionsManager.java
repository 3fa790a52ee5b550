// Stand-in for CameraX's ExtensionsManager (camera device; not served by any registry reached).
package androidx.camera.extensions;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class ExtensionsManager {

    // Completes at once with false: no camera extension is available.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void a(CallbackToFutureAdapter.Completer completer) {
        completer.set(false);
    }
}
