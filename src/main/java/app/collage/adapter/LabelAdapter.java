/*
 * Lists text labels held as Pairs whose first element is the label text, and marks one selected
 * label by activating its text and raising its card. A tap stores the tapped index as the
 * selection, rebinds every row and reports the index to the listener.
 */
package app.collage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnovan.pipi.photocollage.R;

import a.a.b.b.g.f;

public class LabelAdapter extends SelectableAdapter<Pair, LabelAdapter.LabelHolder> {

    public LabelAdapter(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        try {
            // There is no early return, so tapping the current label still rebinds all rows and
            // notifies the listener again; Pair equality compares both elements, so the first
            // equal pair wins.
            selectedPosition = items.indexOf(v.getTag());
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelected(this, selectedPosition);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LabelHolder holder, int position) {
        Pair labelPair = getItem(position);
        // The first element is cast to CharSequence, so each Pair must hold text there or binding
        // throws.
        holder.label.setText((CharSequence) labelPair.first);
        holder.label.setActivated(position == selectedPosition);
        holder.itemView.setTag(labelPair);
        holder.itemView.setOnClickListener(this);
        // The selected card is raised by 5 dp converted to pixels; the others lie flat.
        holder.card.setCardElevation(position == selectedPosition ? f.dpToPx(context, 5.0F) : 0.0F);
    }

    @NonNull
    @Override
    public LabelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LabelHolder(inflater.inflate(R.layout.adapter_hh, parent, false));
    }

    public static class LabelHolder extends RecyclerView.ViewHolder {

        public CardView card;
        public TextView label;

        public LabelHolder(@NonNull View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.item_root);
            label = itemView.findViewById(R.id.item_type);
        }
    }
}
