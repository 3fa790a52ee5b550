/*
 * Shows a list of files as images in a RecyclerView, loading each with Glide, and reports the
 * index of a tapped cell to the base class's select listener. Each bound cell carries its File as
 * its tag, and the click handler maps that tag back to an index. No selection is kept or
 * highlighted here.
 */
package app.collage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.pelnovan.pipi.photocollage.R;

import java.io.File;

public class FileAdapter extends SelectableAdapter<File, FileAdapter.ImageHolder> implements ClickableItem {

    public FileAdapter(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        try {
            if (listener != null) {
                // indexOf matches by File.equals, so duplicate paths report the first index and an
                // unknown tag gives -1.
                listener.onSelected(this, items.indexOf(v.getTag()));
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        try {
            File file = getItem(position);
            Glide.with(context).load(file).into(holder.image);
            holder.itemView.setTag(file);
            holder.itemView.setOnClickListener(this);
        } catch (Exception ignore) {
        }
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(inflater.inflate(R.layout.adater_cc, parent, false));
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
        }
    }
}
