// Stand-in for the image picker library's launcher (not served by any registry): starts
// PickerActivity for request code 553 with the limit and theme set on a_5.
package c.d.a.b;

import android.app.Activity;
import android.content.Intent;

public class l {

    public static class a_2 extends l {
        public a_2(Activity activity) {
            super(activity);
        }
    }

    public static class Config {
        // -1 (or any value below 1) lets any number of images be picked.
        public int limit = -1;
        public int theme;

        public void a(int limit) {
            this.limit = limit;
        }

        public void d(int themeResId) {
            theme = themeResId;
        }
    }

    public final Activity activity;
    public final Config a_5 = new Config();

    public l(Activity activity) {
        this.activity = activity;
    }

    public void a() {
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.putExtra(PickerActivity.EXTRA_LIMIT, a_5.limit);
        intent.putExtra(PickerActivity.EXTRA_THEME, a_5.theme);
        activity.startActivityForResult(intent, 553);
    }
}
