/*
 * Shows products through ProfileRowHolder and narrows them by a case-insensitive substring match
 * on the name. The full list stays fixed in products, while shown points either at it or at the
 * latest filter result. notifyData switches back to the full list. Tapping a row opens that
 * product's detail.
 */
package com.zalmefen.connect.adaptors;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.models.ModelProductsApiResult;
import com.zalmefen.connect.productssection.ActivityProductDetailContainer;

import java.util.ArrayList;
import java.util.Locale;

/** A category's products, filtered by the search text; a tap opens the product. */
public class RecyclerAdaptorProductsList extends RecyclerView.Adapter<ProfileRowHolder> implements Filterable {
    private final Activity activity;
    private final ArrayList<ModelProductsApiResult.Product> products;
    private ArrayList<ModelProductsApiResult.Product> shown;

    public RecyclerAdaptorProductsList(Activity activity, ArrayList<ModelProductsApiResult.Product> products) {
        this.activity = activity;
        // A null list is replaced by an empty one, so counting and filtering never meet null.
        this.products = products == null ? new ArrayList<ModelProductsApiResult.Product>() : products;
        this.shown = this.products;
    }

    /** Shows the whole list again. */
    public void notifyData() {
        shown = products;
        notifyDataSetChanged();
    }

    @Override
    public ProfileRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ProfileRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(ProfileRowHolder holder, int position) {
        final ModelProductsApiResult.Product product = shown.get(position);
        // The detail line reads currency, a space, then price; without a price the line is hidden.
        holder.show(product.getName(), product.getPrice() == null ? null : product.getCurrency() + " " + product.getPrice(), product.getImage());
        // The listener is set after show, which clears any listener on the row, so the tap reaches
        // the product bound now.
        holder.itemView.setOnClickListener(v -> ActivityProductDetailContainer.startActivityNormally(activity, product));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // Filtering runs off the main thread. Example: " Milk " becomes "milk" and matches
                // "Whole Milk". An empty query matches every product that has a name, while
                // unnamed products are always dropped.
                String query = text == null ? "" : text.toString().trim().toLowerCase(Locale.ROOT);
                ArrayList<ModelProductsApiResult.Product> matches = new ArrayList<>();
                for (ModelProductsApiResult.Product product : products) {
                    if (product.getName() != null && product.getName().toLowerCase(Locale.ROOT).contains(query)) matches.add(product);
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // This runs on the main thread, so the list swap and refresh happen where
                // RecyclerView expects them.
                shown = (ArrayList<ModelProductsApiResult.Product>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
