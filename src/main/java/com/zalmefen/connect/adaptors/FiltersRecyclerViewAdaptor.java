/*
 * Keeps the option list and the ticked subset side by side. setFilters replaces the options and
 * drops ticked entries that are no longer among them. Binding sets each check box from membership
 * in the subset, and the holder's change listener adds or removes its tagged option.
 * getSelectedFilters returns the live subset list, so later ticks change the list the caller
 * holds. Membership tests use the model's equals.
 */
package com.zalmefen.connect.adaptors;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter options of the filter panel, each with a check box; getSelectedFilters gives the
 * ticked ones.
 */
public class FiltersRecyclerViewAdaptor extends RecyclerView.Adapter<FiltersRecyclerViewAdaptor.ViewHolder> {
    private final Activity activity;
    private final List<ModelFilterOptionsItem> filters = new ArrayList<>();
    private final List<ModelFilterOptionsItem> selected = new ArrayList<>();

    public FiltersRecyclerViewAdaptor(Activity activity) {
        this.activity = activity;
    }

    public void setFilters(List<ModelFilterOptionsItem> list) {
        filters.clear();
        if (list != null)
            filters.addAll(list);
        // retainAll compares with equals. With {A, B} ticked and new options {B, C}, only B stays
        // ticked.
        selected.retainAll(filters);
        notifyDataSetChanged();
    }

    public List<ModelFilterOptionsItem> getSelectedFilters() {
        return selected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_filter_option, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelFilterOptionsItem item = filters.get(position);
        // The listener is detached before setChecked. Otherwise, restoring a recycled box's state
        // would fire onCheckedChanged for the item it showed before and change the selection.
        holder.cbFilter.setOnCheckedChangeListener(null);
        holder.cbFilter.setText(item.getKey());
        holder.cbFilter.setChecked(selected.contains(item));
        // The tag ties the box to its current option, so the shared listener knows which item
        // changed without looking up a position.
        holder.cbFilter.setTag(item);
        holder.cbFilter.setOnCheckedChangeListener(holder);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements android.widget.CompoundButton.OnCheckedChangeListener {
        final CheckBox cbFilter;

        ViewHolder(View v) {
            super(v);
            cbFilter = v.findViewById(R.id.cb_filter_option);
        }

        @Override
        public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
            ModelFilterOptionsItem item = (ModelFilterOptionsItem) button.getTag();
            // The guarded add keeps the subset free of duplicates when a box is checked again.
            // Unchecking removes the first matching entry.
            if (checked && !selected.contains(item))
                selected.add(item);
            else if (!checked)
                selected.remove(item);
        }
    }
}
