/*
 * Shows merchants by forwarding every RecyclerView call (view type, holder creation, binding and
 * count) to an inner OutletsRecyclerViewAdaptor that owns the rows. setOutletsArray copies the
 * merchants into an object list for that inner adaptor. In a favourites list it first marks each
 * merchant as a favourite.
 */
package com.zalmefen.connect.adaptors;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.models.ModelMerchant;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of merchants, bound as the shared outlets list binds its merchant rows. In a favourites
 * list every merchant carries the favourite mark.
 */
public class MerchentsRecyclerViewAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the rows; this adaptor's positions and view types map one to one onto the inner
     * adaptor's.
     */
    private final OutletsRecyclerViewAdaptor rowsAdaptor;
    private final boolean isFavouritesList;

    public MerchentsRecyclerViewAdaptor(Activity context, boolean isFavouritesList, String category) {
        rowsAdaptor = new OutletsRecyclerViewAdaptor(context);
        this.isFavouritesList = isFavouritesList;
    }

    public void setOutletsArray(List<ModelMerchant> merchants) {
        List<Object> rows = new ArrayList<>();
        if (merchants != null) {
            for (ModelMerchant merchant : merchants) {
                if (isFavouritesList)
                    merchant.setIsFavourite(1);
                rows.add(merchant);
            }
        }
        rowsAdaptor.setOutletsArray(rows);
    }

    @Override
    public int getItemViewType(int position) {
        return rowsAdaptor.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return rowsAdaptor.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        rowsAdaptor.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return rowsAdaptor.getItemCount();
    }
}
