/*
 * Shows a list of delivery-info entries as rows of two texts, the entry's name and its value, one
 * item_delivery_info row per entry. The list is swapped in through setInfoItems and read directly
 * at bind time.
 */
package com.zalmefen.connect.delivery.adaptors;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.delivery.models.ModelOutletDeliveryInfoItem;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

public class AdaptorMerchantDelveryInfoRV extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activityContext;
    /**
     * Starts as an empty list so the adapter shows no rows before setInfoItems is called; a null
     * list also counts as zero rows.
     */
    private List<ModelOutletDeliveryInfoItem> infoItems;
    private final int ITEM_TYPE_DELIVERY_INFO = 1;

    public AdaptorMerchantDelveryInfoRV(Activity activityContext) {
        this.infoItems = new ArrayList<>();
        this.activityContext = activityContext;
    }

    @Override
    public int getItemCount() {
        if (infoItems != null) {
            return infoItems.size();
        } else {
            return 0;
        }
    }

    /**
     * There is only one row type, so the placeholder holder in onCreateViewHolder is never
     * requested.
     */
    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_DELIVERY_INFO;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_DELIVERY_INFO) {

            ViewHolderInfoItem viewHolderInfoItem = (ViewHolderInfoItem) holder;
            ModelOutletDeliveryInfoItem modelOutletDeliveryInfoItem = infoItems.get(position);
            // A null name or value becomes empty text so a recycled row does not keep the previous
            // entry's text.
            if (modelOutletDeliveryInfoItem.getName() != null) {
                viewHolderInfoItem.tvTitle.setText(modelOutletDeliveryInfoItem.getName());
            } else {
                viewHolderInfoItem.tvTitle.setText("");
            }

            if (modelOutletDeliveryInfoItem.getValue() != null) {
                viewHolderInfoItem.tvValue.setText(modelOutletDeliveryInfoItem.getValue());
            } else {
                viewHolderInfoItem.tvValue.setText("");
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_DELIVERY_INFO) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_delivery_info, parent, false);
            return new ViewHolderInfoItem(itemView);

        }

        return new RecyclerView.ViewHolder(new View(activityContext)) {
        };
    }

    /**
     * Swaps in the caller's list without a change notification, so the rows show the new data only
     * when the caller notifies the adapter or the list is bound again.
     */
    public void setInfoItems(List<ModelOutletDeliveryInfoItem> infoItems) {
        this.infoItems = infoItems;
    }

    public class ViewHolderInfoItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitle, tvValue;

        ViewHolderInfoItem(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvValue = itemView.findViewById(R.id.tv_value);
        }

        @Override
        public void onClick(View v) {

        }
    }


}
