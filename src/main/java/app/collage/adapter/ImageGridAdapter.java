/*
 * Grid of image Uris where each cell shows a shared background bitmap under a Glide-loaded cover
 * and marks one selected cell. Tapping a cell moves the selection, rebinds only the old and new
 * cells, then tells the listener the new index.
 */
package app.collage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.pelnovan.pipi.photocollage.R;

public class ImageGridAdapter extends SelectableAdapter<Uri, ImageGridAdapter.PhotoHolder> {

    /**
     * One params object is shared by all cells and applied on every bind, so recycled views keep
     * the fixed size.
     */
    public FrameLayout.LayoutParams layoutParams;

    public Bitmap background;

    public ImageGridAdapter(Context context) {
        super(context);
        // Half the screen width with a 14:19 aspect; on a 1080 px wide screen this gives 540 by
        // 732 pixels after truncation.
        int width = displayMetrics.widthPixels / 2;
        int height = (int) (width * 1f * 19 / 14);
        layoutParams = new FrameLayout.LayoutParams(width, height);
    }


    @Override
    public void onClick(View v) {
        try {
            int pos = items.indexOf(v.getTag());
            // Tapping the cell that is already selected does nothing, not even a listener call.
            if (pos == selectedPosition) {
                return;
            }
            int pre = selectedPosition;
            selectedPosition = pos;
            notifyItemChanged(selectedPosition);
            // NO_POSITION is -1, so the refresh is skipped when nothing was selected before.
            if (pre != RecyclerView.NO_POSITION) {
                notifyItemChanged(pre);
            }
            if (listener != null) {
                listener.onSelected(this, pos);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        holder.image.setImageBitmap(background);
        Uri uri = getItem(position);
        Glide.with(context).load(uri).into(holder.cover);
        holder.checkStatus.setActivated(selectedPosition == position);
        holder.itemView.setTag(uri);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setLayoutParams(layoutParams);
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(inflater.inflate(R.layout.adater_aa, parent, false));
    }


    public final class PhotoHolder extends RecyclerView.ViewHolder {
        public ImageView cover, image;
        public View checkStatus;

        public PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            cover = itemView.findViewById(R.id.item_cover);
            checkStatus = itemView.findViewById(R.id.item_check_status);
        }
    }
}
