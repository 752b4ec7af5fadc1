/*
 * Binds each ProgressValue of the redemption summary to a ProfileRowHolder row showing its title
 * and the amount, prefixed with the logged-in user's currency code. The list is held by reference
 * and replaced by setData, which refreshes the whole view. A null list shows no rows.
 */
package com.zalmefen.connect.adaptors;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.models.ModelRedemptionSummeryResponse;

import java.util.List;
import java.util.Locale;

/** The savings breakdown: what the member saved in each category. */
public class AdaptorSavingBreakDownRecyclerView extends RecyclerView.Adapter<ProfileRowHolder> {
    private final Context context;
    private List<ModelRedemptionSummeryResponse.ProgressValue> items;

    public AdaptorSavingBreakDownRecyclerView(Context context, List<ModelRedemptionSummeryResponse.ProgressValue> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(List<ModelRedemptionSummeryResponse.ProgressValue> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ProfileRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ProfileRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(ProfileRowHolder holder, int position) {
        ModelRedemptionSummeryResponse.ProgressValue item = items.get(position);
        // Locale.ENGLISH keeps Western digits whatever the device language, and %.0f rounds to
        // whole units: a value of 149.6 with the code AED shows "AED 150".
        holder.show(item.getTitle(), String.format(Locale.ENGLISH, "%s %.0f", LoginUserInfo.getCurrencyCode(context), item.getValue()), null);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
