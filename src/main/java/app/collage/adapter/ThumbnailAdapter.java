/*
 * Shows image Uris as square thumbnails and reports the tapped index to the listener without
 * storing or highlighting a selection.
 */
package app.collage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.pelnovan.pipi.photocollage.R;

public class ThumbnailAdapter extends SelectableAdapter<Uri, ThumbnailAdapter.ThumbnailHolder> {

    public int thumbnailSize;

    public ThumbnailAdapter(Context context) {
        super(context);
        // One fifth of the screen width; a 1080 px wide screen gives 216 px thumbnails.
        thumbnailSize = displayMetrics.widthPixels / 5;
    }

    @Override
    public void onClick(View v) {
        try {
            // Gives -1 when the tag matches no item, and equal Uris report the first index.
            int pos = items.indexOf(v.getTag());
            if (listener != null) {
                listener.onSelected(this, pos);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailHolder holder, int position) {
        Uri uri = getItem(position);
        // override makes Glide decode at thumbnailSize by thumbnailSize pixels instead of the full
        // image size.
        Glide.with(context).load(uri).override(thumbnailSize, thumbnailSize).into(holder.thumbnail);
        holder.itemView.setTag(uri);
        holder.itemView.setOnClickListener(this);
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbnailHolder(inflater.inflate(R.layout.adater_gg, parent, false));
    }

    public static final class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.item_shape);

        }
    }
}
