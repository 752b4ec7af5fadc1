/*
 * Adapter that shows the country list, one row per entry as its name and code, and reports taps to
 * the listener with the row's position. The highlighted row is kept in selected and changes only
 * through setSelectedCurency, which rebinds every row so the old and new highlighted rows are both
 * repainted.
 */
package com.zalmefen.getaways.adaptors;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.getaways.R;
import com.zalmefen.getaways.models.ModelCountryCodes;

import java.util.List;

/** Country rows (name and dial code); the selected row is highlighted. */
public class AdaptorCountryRV extends RecyclerView.Adapter<AdaptorCountryRV.CountryHolder> {

    public interface ItemClickListener {
        void rowclick(int position, int helpdeskType);
    }

    private final Context context;
    private final ItemClickListener listener;
    private final List<ModelCountryCodes> countries;
    /**
     * -1 matches no adapter position, so no row is highlighted until a position is set.
     */
    private int selected = -1;

    public AdaptorCountryRV(Context context, ItemClickListener listener, List<ModelCountryCodes> countries) {
        this.context = context;
        this.listener = listener;
        this.countries = countries;
    }

    public void setSelectedCurency(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryHolder(LayoutInflater.from(context).inflate(R.layout.item_country_code_gta, parent, false));
    }

    @Override
    public void onBindViewHolder(final CountryHolder holder, int position) {
        ModelCountryCodes country = countries.get(position);
        // E.g. name France with code +33 shows as "France (+33)".
        holder.name.setText(country.getName() + " (" + country.getCode() + ")");
        holder.itemView.setBackgroundColor(position == selected ? context.getResources().getColor(R.color.color_blue_light) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, because the one seen at bind time
                // can be stale after the list changes; the second argument is always 0 here.
                listener.rowclick(holder.getAdapterPosition(), 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return countries == null ? 0 : countries.size();
    }

    static class CountryHolder extends RecyclerView.ViewHolder {
        final TextView name;

        CountryHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_country);
        }
    }
}
