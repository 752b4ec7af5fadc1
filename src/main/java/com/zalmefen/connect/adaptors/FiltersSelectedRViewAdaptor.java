/*
 * Shows the selected filters given to setFiltersArray and lets a tap remove one in place. The
 * click handler removes the filter from the held list and animates only that row away. It hides
 * the whole RecyclerView once the list is empty, then calls the listener with the shortened list.
 * Because the list is held by reference, the caller's own list has already lost the filter when
 * the listener runs.
 */
package com.zalmefen.connect.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of selected filters. Tapping one removes it from the caller's list (the same list
 * object the caller handed in) and reports the list, the removed filter and its index.
 */
public class FiltersSelectedRViewAdaptor extends RecyclerView.Adapter<FiltersSelectedRViewAdaptor.ViewHolder> {
    private final Context context;
    private final RecyclerView recyclerView;
    private List<ModelFilterOptionsItem> filters = new ArrayList<>();
    private OnItemRemovedListener listener;

    public interface OnItemRemovedListener {
        void onItemRemoved(List<ModelFilterOptionsItem> items, ModelFilterOptionsItem removedItem, int removedIndex);
    }

    public FiltersSelectedRViewAdaptor(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public void setFilterRemovedListener(OnItemRemovedListener listener) {
        this.listener = listener;
    }

    public void setFiltersArray(List<ModelFilterOptionsItem> filters) {
        // Null becomes a private empty list, so the strip shows nothing and taps have nothing to
        // remove.
        this.filters = filters != null ? filters : new ArrayList<ModelFilterOptionsItem>();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelFilterOptionsItem item = filters.get(position);
        holder.tvName.setText(item.getKey());
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvName;

        ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_filter_name);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter position is NO_POSITION (-1) while a removal is still being laid out.
            // The bounds check ignores such taps, and stale taps past the end.
            int position = getAdapterPosition();
            if (position < 0 || position >= filters.size())
                return;
            // Example: with filters [A, B, C], a tap on B removes B at index 1, and the listener
            // receives [A, C].
            ModelFilterOptionsItem removed = filters.remove(position);
            notifyItemRemoved(position);
            if (filters.isEmpty())
                recyclerView.setVisibility(View.GONE);
            if (listener != null)
                listener.onItemRemoved(filters, removed, position);
        }
    }
}
