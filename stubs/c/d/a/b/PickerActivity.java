// Stand-in for the image picker library's screen (not served by any registry): lists the images
// under Pictures and DCIM, newest first, and returns the ticked ones as "selectedImages".
package c.d.a.b;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PickerActivity extends Activity {

    public static final String EXTRA_LIMIT = "limit";
    public static final String EXTRA_THEME = "theme";
    public static final String[] EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    public final List<File> files = new ArrayList<>();
    public ListView listView;
    public int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra(EXTRA_LIMIT, -1);

        // Images are found only by walking the public Pictures and DCIM folders, unlike the
        // library, which queries MediaStore for the device's images.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        files.sort((x, y) -> Long.compare(y.lastModified(), x.lastModified()));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (limit == 1) {
                finishWith(files.subList(position, position + 1));
            } else if (limit > 0 && listView.getCheckedItemCount() > limit) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "At most " + limit, Toast.LENGTH_SHORT).show();
            }
        });

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> {
            List<File> picked = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    picked.add(files.get(checked.keyAt(i)));
                }
            }
            finishWith(picked);
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(done, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    // Back keeps the default result, RESULT_CANCELED.
    public void finishWith(List<File> picked) {
        ArrayList<Image> images = new ArrayList<>();
        for (File file : picked) {
            images.add(new Image(file.getAbsolutePath()));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", images));
        finish();
    }

    public void collect(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child);
            } else {
                String name = child.getName().toLowerCase(Locale.ROOT);
                for (String extension : EXTENSIONS) {
                    if (name.endsWith(extension)) {
                        files.add(child);
                        break;
                    }
                }
            }
        }
    }
}
