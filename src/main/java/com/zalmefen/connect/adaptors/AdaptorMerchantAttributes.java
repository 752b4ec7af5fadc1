/*
 * Feeds a RecyclerView from a private copy of the attribute list. setAttributes replaces the copy
 * and refreshes the view, onBindViewHolder fills each cell's name and icon, and getItemCount caps
 * the rows unless the expanded flag is set. setIsAttributesExpended only stores the flag and does
 * not notify. The caller must refresh the adapter, for example by calling notifyDataSetChanged,
 * before the row count on screen changes.
 */
package com.zalmefen.connect.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.models.ModelOutletAttributes;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of a merchant's attributes (icon and name). Collapsed it shows one row of five; the
 * merchant screen's "view more" expands it to all of them.
 */
public class AdaptorMerchantAttributes extends RecyclerView.Adapter<AdaptorMerchantAttributes.ViewHolder> {
    /**
     * Rows shown while collapsed. With 8 attributes the collapsed grid shows 5 rows and the
     * expanded grid shows all 8.
     */
    private static final int COLLAPSED_COUNT = 5;
    private final Context context;
    private final List<ModelOutletAttributes> attributes = new ArrayList<>();
    private boolean isExpended;

    public AdaptorMerchantAttributes(Context context) {
        this.context = context;
    }

    public void setIsAttributesExpended(boolean isExpended) {
        this.isExpended = isExpended;
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later changes to that list don't
     * reach the grid. A null list leaves the grid empty.
     */
    public void setAttributes(List<ModelOutletAttributes> list) {
        attributes.clear();
        if (list != null)
            attributes.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_merchant_attribute, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelOutletAttributes attribute = attributes.get(position);
        holder.tvName.setText(attribute.getName());
        // Cleared first so that a recycled holder does not keep the previous attribute's icon when
        // this attribute has no image URL or while its image is still loading.
        holder.ivIcon.setImageDrawable(null);
        if (attribute.getImage_url() != null)
            EntertainerStaticMethods.loadSingleImage(holder.ivIcon, attribute.getImage_url());
    }

    @Override
    public int getItemCount() {
        // While collapsed the count is the smaller of five and the list size, so 3 attributes show
        // 3 rows in either state.
        return isExpended ? attributes.size() : Math.min(COLLAPSED_COUNT, attributes.size());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final ImageView ivIcon;

        ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_attribute);
            ivIcon = v.findViewById(R.id.iv_attribute);
        }
    }
}
