/*
 * Base for the adapters here: holds the item list, the selected index, an optional select listener
 * and an inflater, and acts as the click listener that subclasses attach to their cells.
 * Subclasses bind views and change selectedPosition on clicks.
 */
package app.collage.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SelectableAdapter<T, VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<VH>
    implements View.OnClickListener {

  public interface OnSelectListener {

    void onSelected(RecyclerView.Adapter<?> adapter, int pos);
  }

  public Context context;
  public OnSelectListener listener;
  /**
   * Starts at 0 as the field default, so the first item counts as selected until it is changed.
   */
  public int selectedPosition;
  public LayoutInflater inflater;
  public List<T> items;
  public DisplayMetrics displayMetrics;

  public SelectableAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    items = new ArrayList<>();
    displayMetrics = context.getResources().getDisplayMetrics();
  }

  public T getSelectedItem() {
    if (selectedPosition == RecyclerView.NO_POSITION) {
      return null;
    }
    return getItem(selectedPosition);
  }


  public T getItem(int position) {
    // A position at or past the end gives null, as getItem(0) does on an empty list; a negative
    // one reaches items.get and throws.
    if (position < getItemCount()) {
      return items.get(position);
    }
    return null;
  }


  /**
   * Only the list changes; callers must notify the RecyclerView themselves.
   */
  public boolean addItem(T item) {
    return items.add(item);
  }

  public boolean addItems(Collection<T> newItems) {
    if (newItems == null) {
      return false;
    }
    return items.addAll(newItems);
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public long getItemId(int position) {
    setHasStableIds(true);
    // The id is the item's hashCode, so equal items share an id.
    return getItem(position).hashCode();
  }


}
