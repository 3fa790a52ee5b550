package app.collage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import c.c.a.c_2;
import c.c.a.j;
import c.c.a.k;

import com.pelnovan.pipi.photocollage.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

/**
 * Pager-style list of file paths shown in zoomable PhotoViews; each string is treated as a file
 * path.
 */
public class PhotoViewAdapter extends SelectableAdapter<String, PhotoViewAdapter.PhotoViewHolder> {

    public PhotoViewAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        String photo = getItem(position);
        k requestManager = c_2.c(context);
        File file = new File(photo);
        // The request builder is configured through its fields rather than through a load call.
        j builder = requestManager.c();
        // the file is set as the request's model directly
        builder.F = file;
        // The flag must be set together with the model field so the file is used on load.
        builder.L = true;
        builder.a(holder.photo);
        holder.photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Always reports -1 because a tap means a tap on the current image, not a choice among
            // items.
            listener.onSelected(this, -1);
        }
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.adater_dd, parent, false));
    }


    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        public PhotoView photo;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.item_image);
        }
    }
}
