/*
 * Shows three fixed rows from the player data: total savings with the currency code, offers
 * redeemed, and smiles. Without player data the count is zero, so onBindViewHolder is never
 * reached with a null player.
 */
package com.zalmefen.connect.adaptors;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.models.ModelPlayerResponce;
import com.zalmefen.yahalah.R;

import java.util.Locale;

/** The profile's savings page: the member's total savings, offers redeemed and smiles. */
public class ProfileSavingsFragmentAdapter extends RecyclerView.Adapter<ProfileRowHolder> {
    private final ModelPlayerResponce.Data player;
    private final Context context;

    public ProfileSavingsFragmentAdapter(ModelPlayerResponce model, Context context) {
        this.player = model == null ? null : model.getData();
        this.context = context;
    }

    @Override
    public ProfileRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ProfileRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(ProfileRowHolder holder, int position) {
        if (position == 0) {
            // Savings are rounded to whole units with English digits. For example, 1234.6 is shown
            // as the currency code followed by "1235".
            holder.show(context.getString(R.string.total_savings),
                    String.format(Locale.ENGLISH, "%s %.0f", LoginUserInfo.getCurrencyCode(context), player.getTotal_savings()), null);
        } else if (position == 1) {
            holder.show(context.getString(R.string.total_offers_redeemed_title), String.valueOf(player.getRedemptions()), null);
        } else {
            holder.show(context.getString(R.string.smiles), String.valueOf(player.getSmiles()), null);
        }
    }

    @Override
    public int getItemCount() {
        return player == null ? 0 : 3;
    }
}
