// Stand-in for the Google Mobile Ads SDK's log helper (ad service; not rebuilt): writes to Log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zzayu {

    public static void zzc(String message, Throwable cause) {
        Log.w("Ads", message, cause);
    }
}
