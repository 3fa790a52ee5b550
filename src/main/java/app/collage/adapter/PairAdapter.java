/*
 * Shows Pairs whose first element is an image Uri as Glide-loaded covers, with a check marker on
 * the one selected cell. The second element is not read here; it travels with the item and comes
 * back from getSelectedItem or getItem. Taps move the selection, refresh the two affected cells
 * and report the new index.
 */
package app.collage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.pelnovan.pipi.photocollage.R;

public class PairAdapter extends SelectableAdapter<Pair, PairAdapter.CheckCoverHolder> {

    public PairAdapter(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        try {
            int pos = items.indexOf(v.getTag());
            // Repeated taps on the selected cell are ignored, so the listener fires only when the
            // selection changes.
            if (pos == selectedPosition) {
                return;
            }
            int pre = selectedPosition;
            selectedPosition = pos;
            notifyItemChanged(selectedPosition);
            // The refresh is skipped when no cell was selected before (-1).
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
    public void onBindViewHolder(@NonNull CheckCoverHolder holder, int position) {
        Pair pair = getItem(position);
        // The first element must be a Uri; any other type throws ClassCastException here.
        Glide.with(context).load((Uri) pair.first).into(holder.cover);
        holder.checkStatus.setActivated(position == selectedPosition);
        holder.itemView.setTag(pair);
        holder.itemView.setOnClickListener(this);
    }

    @NonNull
    @Override
    public CheckCoverHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckCoverHolder(inflater.inflate(R.layout.adapter_ee, parent, false));
    }


    public static class CheckCoverHolder extends RecyclerView.ViewHolder {
        public ImageView cover, checkStatus;

        public CheckCoverHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.item_cover);
            checkStatus = itemView.findViewById(R.id.item_check_status);
        }
    }
}
