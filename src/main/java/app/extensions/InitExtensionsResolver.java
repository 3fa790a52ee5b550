/*
 * Resolver that passes the completer of a CallbackToFutureAdapter future to ExtensionsManager.a
 * and gives that future a fixed label string.
 */
package app.extensions;

import androidx.camera.extensions.ExtensionsManager;
import androidx.concurrent.futures.CallbackToFutureAdapter;

// Resolver that hands the completer to ExtensionsManager to initialize the extensions
public final class InitExtensionsResolver implements CallbackToFutureAdapter.Resolver {

    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    public static final InitExtensionsResolver instance = new InitExtensionsResolver();

    private InitExtensionsResolver() {}

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        ExtensionsManager.a(completer);
        return "Initialize extensions";
    }
}
