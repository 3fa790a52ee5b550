/*
 * Pages through images given as file path strings, loading each into a zoomable PhotoView with
 * Glide. A tap on any photo notifies the listener without saying which photo, and no selection is
 * tracked.
 */
package app.collage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.pelnovan.pipi.photocollage.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

public class PhotoViewAdapter extends SelectableAdapter<String, PhotoViewAdapter.PhotoViewHolder> {

    public PhotoViewAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        String photo = getItem(position);
        // Each string is treated as a local file path, not as a Uri.
        Glide.with(context).asDrawable().load(new File(photo)).into(holder.photo);
        holder.photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The position is always -1, so listeners must not use it as an index; the call only
            // signals a tap.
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
