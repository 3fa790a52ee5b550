/*
 * Shows drawable resource ids as selectable shape icons and activates the icon at the selected
 * position. Each icon carries its id as its tag; a tap turns that id back into an index, moves the
 * selection, refreshes both rows and tells the listener.
 */
package app.collage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnovan.pipi.photocollage.R;

public class ResourceAdapter extends SelectableAdapter<Integer, ResourceAdapter.ShapeHolder> {

    public ResourceAdapter(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        try {
            // Unboxing throws if the view has no Integer tag, and the catch then drops the tap.
            int res = (int) v.getTag();
            // res is boxed to Integer, so indexOf compares by value and finds the first equal id.
            int position = items.indexOf(res);
            if (selectedPosition == position) {
                return;
            }
            int pre = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(pre);
            notifyItemChanged(selectedPosition);

            if (listener != null) {
                listener.onSelected(this, position);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ShapeHolder holder, int position) {
        int res = getItem(position);
        holder.shape.setActivated(selectedPosition == position);
        holder.shape.setImageResource(res);
        // The tag and listener go on the icon rather than the item root, so only taps on the icon
        // are handled.
        holder.shape.setTag(res);
        holder.shape.setOnClickListener(this);
    }

    @NonNull
    @Override
    public ShapeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShapeHolder(inflater.inflate(R.layout.adater_ff, parent, false));
    }


    public static final class ShapeHolder extends RecyclerView.ViewHolder {
        public ImageView shape;

        public ShapeHolder(View itemView) {
            super(itemView);
            shape = itemView.findViewById(R.id.item_shape);
        }
    }
}
