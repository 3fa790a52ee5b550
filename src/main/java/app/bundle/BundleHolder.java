/*
 * Wraps a single Bundle in a final public field that is set once at construction.
 */
package app.bundle;

import android.os.Bundle;

/**
 * Holds a {@link Bundle}.
 */
public class BundleHolder {

    public final Bundle bundle;

    public BundleHolder(final Bundle bundle) {
        this.bundle = bundle;
    }
}
