/*
 * Feeds a ListView with a product's merchants, filling each row through the shared
 * ProfileRowHolder with the merchant's name, category and logo URL. setOffersList replaces the
 * whole list, and each row id is the merchant's own id rather than its position.
 */
package com.zalmefen.connect.adaptors;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalmefen.connect.models.ModelProductMerchantItem;

import java.util.ArrayList;
import java.util.List;

/** The merchants that come with a product: name, category and logo. */
public class ListAdaptorBuyPartners extends BaseAdapter {
    private final Activity activity;
    private List<ModelProductMerchantItem> merchants = new ArrayList<>();

    public ListAdaptorBuyPartners(Activity activity) {
        this.activity = activity;
    }

    public void setOffersList(List<ModelProductMerchantItem> merchants) {
        // The list is kept by reference, so later changes by the caller show up on the next redraw
        // of the list.
        this.merchants = merchants;
    }

    @Override
    public int getCount() {
        return merchants.size();
    }

    @Override
    public ModelProductMerchantItem getItem(int position) {
        return merchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return merchants.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries its holder in its tag, which is set on the next line, so only a
        // fresh row inflates the layout.
        ProfileRowHolder holder = convertView == null ? ProfileRowHolder.create(parent) : (ProfileRowHolder) convertView.getTag();
        holder.itemView.setTag(holder);
        ModelProductMerchantItem merchant = merchants.get(position);
        holder.show(merchant.getName(), merchant.getCategory(), merchant.getLogo_url());
        return holder.itemView;
    }
}
