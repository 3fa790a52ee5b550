/*
 * Shows image Uris as Glide-loaded covers with a check marker activated on the single selected
 * cell, using the same cell layout as PairAdapter. Tapping a cell maps its Uri tag back to an
 * index, moves the selection, refreshes only the old and new cells and reports the new index to
 * the listener.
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

public class UriAdapter extends SelectableAdapter<Uri, UriAdapter.UriHolder> {

    public UriAdapter(Context context) {
        super(context);
    }


    @Override
    public void onClick(View v) {
        try {
            int pos = items.indexOf(v.getTag());
            // A tap on the cell that is already selected returns early, so the listener hears only
            // real changes.
            if (pos == selectedPosition) {
                return;
            }
            int pre = selectedPosition;
            selectedPosition = pos;
            notifyItemChanged(selectedPosition);
            // When nothing was selected before (-1), only the new cell is refreshed.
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
    public void onBindViewHolder(@NonNull UriHolder holder, int position) {
        Uri current = getItem(position);
        Glide.with(context).load(current).into(holder.cover);
        holder.checkStatus.setActivated(position == selectedPosition);
        // The tag lets onClick find this cell's item by equality, even after the view is recycled
        // for another position.
        holder.itemView.setTag(current);
        holder.itemView.setOnClickListener(this);
    }

    @NonNull
    @Override
    public UriHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UriHolder(inflater.inflate(R.layout.adapter_ee, parent, false));
    }

    public static final class UriHolder extends RecyclerView.ViewHolder {
        public ImageView cover, checkStatus;

        public UriHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.item_cover);
            checkStatus = itemView.findViewById(R.id.item_check_status);
        }
    }
}
