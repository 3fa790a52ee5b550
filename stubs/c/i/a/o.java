// Stand-in for the main menu's ad loader (ad service; not rebuilt): keeps its arguments, shows nothing.
package c.i.a;

import android.content.Context;

public class o {

    public final Context context;
    public final boolean first;
    public final boolean second;

    public o(Context context, boolean first, boolean second) {
        this.context = context;
        this.first = first;
        this.second = second;
    }

    // Start loading: no ads here.
    public void b() {
    }

    // Release: nothing is held.
    public void a() {
    }
}
