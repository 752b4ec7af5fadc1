/*
 * Looks up each view of an offer row once, when the holder is made, so binding reads the fields
 * instead of searching the layout again. It also gives the nested list of attribute lines its own
 * layout manager and adapter; that list is filled through adapterOfferAttributes.
 */
package com.zalmefen.connect.delivery.adaptors;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.adaptors.AdaptorOfferAttributes;
import com.zalmefen.yahalah.R;

/**
 * One offer row of the merchant offers list: name, voucher icon, lock, buy-back price in smiles,
 * the share check box and the offer's additional detail lines.
 */
public class OfferViewHolder extends RecyclerView.ViewHolder {
    public final TextView tvOfferName;
    public final View llContainer;
    public final View llOfferItem;
    public final AppCompatCheckBox cbOfferShare;
    public final View rlBuyBack;
    public final TextView tvOfferSmilesToBuy;
    public final ImageView ivCategoryIcon;
    public final ImageView ivLock;
    public final AdaptorOfferAttributes adapterOfferAttributes;

    public OfferViewHolder(View v) {
        super(v);
        llOfferItem = v.findViewById(R.id.ll_offer_item);
        llContainer = v.findViewById(R.id.ll_container);
        tvOfferName = v.findViewById(R.id.tv_offer_name);
        cbOfferShare = v.findViewById(R.id.cb_offer_share);
        rlBuyBack = v.findViewById(R.id.rl_buy_back);
        tvOfferSmilesToBuy = v.findViewById(R.id.tv_offer_smiles_to_buy);
        ivCategoryIcon = v.findViewById(R.id.iv_category_icon);
        ivLock = v.findViewById(R.id.iv_lock);
        RecyclerView recyclerAttributes = v.findViewById(R.id.recycler_offer_attributes);
        // A LinearLayoutManager is vertical by default, so the detail lines stack.
        recyclerAttributes.setLayoutManager(new LinearLayoutManager(v.getContext()));
        // With nested scrolling off, the inner list does not scroll on its own, and drags scroll
        // the outer offers list.
        recyclerAttributes.setNestedScrollingEnabled(false);
        // Each holder makes one adapter and keeps it, so a recycled row reuses it for the next
        // offer.
        adapterOfferAttributes = new AdaptorOfferAttributes();
        recyclerAttributes.setAdapter(adapterOfferAttributes);
    }
}
