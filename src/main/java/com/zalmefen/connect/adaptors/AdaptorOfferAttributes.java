/*
 * Keeps its detail lines in an internal list that callers fill with add or addAllData and empty
 * with clearAllData. None of these calls notifies the RecyclerView, so the caller refreshes the
 * adapter after changing the lines. Binding sets each line's title and text colour, falling back
 * to gray when the colour can't be used.
 */
package com.zalmefen.connect.adaptors;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.models.ModelOfferAdditionalDetailItem;
import com.zalmefen.connect.models.ModelSectionedOfferItem;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The additional detail lines under an offer row, each in its own colour when it has one.
 */
public class AdaptorOfferAttributes extends RecyclerView.Adapter<AdaptorOfferAttributes.ViewHolder> {
    private final List<ModelOfferAdditionalDetailItem> items = new ArrayList<>();
    private ModelSectionedOfferItem offerItem;

    public void setOfferItem(ModelSectionedOfferItem offerItem) {
        this.offerItem = offerItem;
    }

    /**
     * Drops the lines and the offer reference together, leaving the adapter ready to fill for
     * another offer row.
     */
    public void clearAllData() {
        items.clear();
        offerItem = null;
    }

    public void add(ModelOfferAdditionalDetailItem item) {
        items.add(item);
    }

    /**
     * Appends rather than replaces. A null list makes ArrayList.addAll throw NullPointerException.
     */
    public void addAllData(List<ModelOfferAdditionalDetailItem> list) {
        items.addAll(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer_attribute, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelOfferAdditionalDetailItem item = items.get(position);
        holder.tvTitle.setText(item.getTitle());
        // Gray is used both for a null or empty colour and for a string that Color.parseColor
        // rejects. For example, "#1A2B3C" parses, but "1A2B3C" without the '#' is looked up as a
        // colour name and throws IllegalArgumentException, which is caught.
        int color = Color.GRAY;
        try {
            if (!TextUtils.isEmpty(item.getColor()))
                color = Color.parseColor(item.getColor());
        } catch (IllegalArgumentException ignored) {
        }
        holder.tvTitle.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        ViewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tv_offer_attribute);
        }
    }
}
