/*
 * Flattens the response's product details into one row per non-null info section when the adapter
 * is constructed. Each row is bound through the shared ProfileRowHolder. Sections are read only
 * once, so new response data needs a new adapter.
 */
package com.zalmefen.connect.adaptors;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.models.ModelProductDetail;
import com.zalmefen.connect.models.ModelProductDetailResponce;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

/** A product's detail sections: its name and price, and how many merchants come with it. */
public class AdaptorProductDetailRecyclerView extends RecyclerView.Adapter<ProfileRowHolder> {
    private final Activity activity;
    private final List<ModelProductDetail.ProductInfoSection> sections = new ArrayList<>();

    public AdaptorProductDetailRecyclerView(Activity activity, ModelProductDetailResponce.Data data) {
        this.activity = activity;
        // Null data, a null detail list, or a detail without an info section adds no rows, rather
        // than failing.
        if (data != null && data.getProductDetails() != null) {
            for (ModelProductDetail detail : data.getProductDetails()) {
                if (detail.getProductInfoSection() != null) sections.add(detail.getProductInfoSection());
            }
        }
    }

    @Override
    public ProfileRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ProfileRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(ProfileRowHolder holder, int position) {
        ModelProductDetail.ProductInfoSection section = sections.get(position);
        // The second line joins currency, price and a plural merchant count. The count is passed
        // twice: once to pick the quantity form under the device locale's plural rules, and once
        // as the format argument. So 1 and 3 can use different wordings.
        holder.show(section.getName(), section.getCurrency() + " " + section.getPrice() + " - "
                + activity.getResources().getQuantityString(R.plurals.merchants_count, section.getMerchants_count(), section.getMerchants_count()), null);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }
}
