/*
 * Renders pending items as a two-level list. Section entries become title rows, and each title row
 * owns a nested instance of this same adapter, fed with that section's items and with the section
 * itself. In a nested instance, tapping an item reads the section identifier: delivery opens the
 * order detail and logs an analytics event, and table booking opens the reservations view. Both
 * branches then call OnListItemClickListener. Colours from the model are applied only when they
 * parse to a non-zero value; otherwise the defaults captured when the holder was created are
 * restored, so recycled rows never keep another item's colours.
 */
package com.zalmefen.connect.delivery.adaptors;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.delivery.ActivityOrderDetail;
import com.zalmefen.connect.delivery.enums.EnumsFabPendingRVItemIdentifiers;
import com.zalmefen.connect.delivery.models.ModelPendingObjectItem;
import com.zalmefen.connect.delivery.models.ModelPendingObjectSectionItem;
import com.zalmefen.connect.userprofile.ActivityBreakDownContainer;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterPendingFabItems extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Each section holder copies this listener into its nested adapter when the holder is created.
     * The listener must therefore be set before the list creates holders; setting it later does
     * not reach nested adapters that already exist.
     */
    private OnListItemClickListener onListItemClickListener;

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    private List<Object> pendingOrderData;
    private Context context;
    /**
     * The section whose items this instance shows. It is set through setPendingOrderData, and item
     * taps do nothing while it is null.
     */
    private ModelPendingObjectSectionItem modelPendingObjectSectionItem;

    public interface OnListItemClickListener {
        void onItemClick(int position);
    }

    public AdapterPendingFabItems(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Until setPendingOrderData supplies a non-null list, the adapter shows no rows.
        if (pendingOrderData != null) {
            return pendingOrderData.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is neither a section nor a pending item maps to -1, and
        // onCreateViewHolder gives that type an empty placeholder view.
        if (pendingOrderData.get(position) instanceof ModelPendingObjectSectionItem) {
            return EnumsFabPendingRVItemIdentifiers.SECTION_TITLE.toInteger();
        } else if (pendingOrderData.get(position) instanceof ModelPendingObjectItem) {
            return EnumsFabPendingRVItemIdentifiers.DELIVERY_OR_TABLE_BOOKING.toInteger();
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int itemViewType = getItemViewType(position);
        if (itemViewType == EnumsFabPendingRVItemIdentifiers.DELIVERY_OR_TABLE_BOOKING.toInteger()) {
            ModelPendingObjectItem modelPendingObjectItem = (ModelPendingObjectItem) pendingOrderData.get(position);
            ViewHolderPendingOrder pendingOrderViewHolder = (ViewHolderPendingOrder) holder;
            // The image, texts and colours are reset before the new data is applied, so a recycled
            // holder never shows the previous item's content when a field is empty.
            pendingOrderViewHolder.ivPendingOrderLogo.setImageDrawable(null);
            pendingOrderViewHolder.tvTitle.setText("");
            pendingOrderViewHolder.tvSubTitle.setText("");
            pendingOrderViewHolder.tvTitle.setTextColor(pendingOrderViewHolder.defaultTitleColors);
            pendingOrderViewHolder.tvSubTitle.setTextColor(pendingOrderViewHolder.defaultSubTitleColors);
            // The bound position is stored on the row view; the click handler reads it back to
            // find the item.
            pendingOrderViewHolder.parent.setTag(position);
            if (pendingOrderData != null) {
                if (!TextUtils.isEmpty(modelPendingObjectItem.getImageUrl())) {
                    EntertainerStaticMethods.loadSingleImage(pendingOrderViewHolder.ivPendingOrderLogo, modelPendingObjectItem.getImageUrl());
                }
                if (!TextUtils.isEmpty(modelPendingObjectItem.getTitle())) {
                    pendingOrderViewHolder.tvTitle.setText(modelPendingObjectItem.getTitle());
                }
                if (!TextUtils.isEmpty(modelPendingObjectItem.getSubTitle())) {
                    pendingOrderViewHolder.tvSubTitle.setText(modelPendingObjectItem.getSubTitle());
                }
                if (!TextUtils.isEmpty(modelPendingObjectItem.getTitleTextColor())) {
                    int parsedColor = EntertainerStaticMethods.getParsedColor(modelPendingObjectItem.getTitleTextColor());
                    // A parsed value of 0 is taken as "no colour", so fully transparent black is
                    // never applied. The text colour then stays at the default restored above.
                    if (parsedColor != 0) {
                        pendingOrderViewHolder.tvTitle.setTextColor(parsedColor);
                    }
                }
                if (!TextUtils.isEmpty(modelPendingObjectItem.getSubTitleTextColor())) {
                    int parsedColor = EntertainerStaticMethods.getParsedColor(modelPendingObjectItem.getSubTitleTextColor());
                    if (parsedColor != 0) {
                        pendingOrderViewHolder.tvSubTitle.setTextColor(parsedColor);
                    }
                }
            }
        } else if (itemViewType == EnumsFabPendingRVItemIdentifiers.SECTION_TITLE.toInteger()) {
            ModelPendingObjectSectionItem modelPendingObjectSectionItem = (ModelPendingObjectSectionItem) pendingOrderData.get(position);
            ViewHolderSectionTitle viewHolderSectionTitle = (ViewHolderSectionTitle) holder;
            // The nested adapter gets an empty list rather than null when the section has no
            // items. setPendingOrderData ignores a null list, so a recycled holder would otherwise
            // keep showing the rows of the previous section. The section is passed too, so nested
            // clicks know which identifier they belong to.
            viewHolderSectionTitle.adapterPendingFabItems.setPendingOrderData(modelPendingObjectSectionItem.getSectionList() != null ? (List) modelPendingObjectSectionItem.getSectionList() : new ArrayList<Object>(), modelPendingObjectSectionItem);
            viewHolderSectionTitle.tvTitle.setText(modelPendingObjectSectionItem.getSectionTitle());
            viewHolderSectionTitle.tvTitle.setTextColor(viewHolderSectionTitle.defaultTitleColors);
            // A fresh drawable is built from the saved state on every bind. This undoes any
            // earlier setBackgroundColor on a recycled holder, and the background stays null when
            // the layout had none.
            viewHolderSectionTitle.tvTitle.setBackground(viewHolderSectionTitle.defaultTitleBackground != null
                    ? viewHolderSectionTitle.defaultTitleBackground.newDrawable() : null);
            if (!TextUtils.isEmpty(modelPendingObjectSectionItem.getSectionTitleColor())) {
                int parsedColor = EntertainerStaticMethods.getParsedColor(modelPendingObjectSectionItem.getSectionTitleColor());
                if (parsedColor != 0) {
                    viewHolderSectionTitle.tvTitle.setTextColor(parsedColor);
                }
            }
            if (!TextUtils.isEmpty(modelPendingObjectSectionItem.getSectionBackgroundColor())) {
                int parsedColor = EntertainerStaticMethods.getParsedColor(modelPendingObjectSectionItem.getSectionBackgroundColor());
                if (parsedColor != 0) {
                    // setBackgroundColor replaces the restored layout background with a plain
                    // colour for this bind.
                    viewHolderSectionTitle.tvTitle.setBackgroundColor(parsedColor);
                }
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EnumsFabPendingRVItemIdentifiers.SECTION_TITLE.toInteger()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fab_popup_sec_title, parent, false);
            ViewHolderSectionTitle viewHolderSectionTitle = new ViewHolderSectionTitle(view);
            return viewHolderSectionTitle;
        } else if (viewType == EnumsFabPendingRVItemIdentifiers.DELIVERY_OR_TABLE_BOOKING.toInteger()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_peding_order, parent, false);
            ViewHolderPendingOrder viewHolderPendingOrder = new ViewHolderPendingOrder(view);
            return viewHolderPendingOrder;
        }
        // RecyclerView.ViewHolder is abstract, so unknown types get an anonymous subclass wrapping
        // a bare, empty View instead of a null holder.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    /**
     * View holder for a pending delivery or table booking item.
     */
    private class ViewHolderPendingOrder extends RecyclerView.ViewHolder {

        private View parent;
        private TextView tvTitle;
        private TextView tvSubTitle;
        private ImageView ivPendingOrderLogo;
        private ColorStateList defaultTitleColors;
        private ColorStateList defaultSubTitleColors;

        ViewHolderPendingOrder(View view) {
            super(view);
            parent = view;
            tvSubTitle = view.findViewById(R.id.tv_sub_title);
            tvTitle = view.findViewById(R.id.tv_title);
            ivPendingOrderLogo = view.findViewById(R.id.iv_pending_order_logo);
            // The layout's colours are captured once, before any bind changes them, so
            // onBindViewHolder can restore them.
            defaultTitleColors = tvTitle.getTextColors();
            defaultSubTitleColors = tvSubTitle.getTextColors();

            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position set at bind time, parsed back from its string
                    // form. The bounds check stops a stale position from reading past the current
                    // list.
                    int position = Integer.valueOf(v.getTag().toString());
                    if (pendingOrderData != null && position < pendingOrderData.size() && modelPendingObjectSectionItem != null) {

                        // The identifier is compared case-insensitively with the enum's string
                        // form. Only the delivery branch casts the row to read an order id.
                        if (modelPendingObjectSectionItem.getSectionIdentifier().equalsIgnoreCase(EnumsFabPendingRVItemIdentifiers.DELIVERY.toString())) {
                            ModelPendingObjectItem modelPendingObjectItem = (ModelPendingObjectItem) pendingOrderData.get(position);
                            String orderId = modelPendingObjectItem.getOrderId();
                            ActivityOrderDetail.startThisActivity(context,
                                    orderId);
                            if (onListItemClickListener != null) {
                                onListItemClickListener.onItemClick(position);
                            }
                            // The payload is a JSON string built by concatenation: order id 123
                            // gives {"delivery_order_id":"123"}. It is logged after navigation and
                            // after the callback.
                            AnalyticsEventJsonHandler.logEvent(context, "Delivery",
                                    "click_delivery_fab",
                                    "{\"delivery_order_id\":\"" + orderId + "\"}", true);

                        } else if (modelPendingObjectSectionItem.getSectionIdentifier().equalsIgnoreCase(EnumsFabPendingRVItemIdentifiers.TABLE_BOOKING.toString())) {

                            Intent intent = new Intent(context, ActivityBreakDownContainer.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            // Nested adapters are built with AppClass.getContext() instead of an
                            // activity. Starting an activity from a context that is not an
                            // activity needs FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // This key must match the one the receiving activity reads to open its
                            // reservations view.
                            intent.putExtra("showReservations", true);
                            context.startActivity(intent);
                            if (onListItemClickListener != null) {
                                onListItemClickListener.onItemClick(position);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * View holder for a section title with its nested list of pending items.
     */
    private class ViewHolderSectionTitle extends RecyclerView.ViewHolder {
        /**
         * One nested adapter per section holder, created once and reused on every rebind with new
         * data.
         */
        private AdapterPendingFabItems adapterPendingFabItems;
        private TextView tvTitle;
        private RecyclerView rvPendingItems;
        private ColorStateList defaultTitleColors;
        private Drawable.ConstantState defaultTitleBackground;

        ViewHolderSectionTitle(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            rvPendingItems = view.findViewById(R.id.recycler_pending_sub_items);
            defaultTitleColors = tvTitle.getTextColors();
            // The layout's background is kept as its state: setBackgroundColor recolours the
            // drawable itself, so the drawable could not restore it.
            defaultTitleBackground = tvTitle.getBackground() != null ? tvTitle.getBackground().getConstantState() : null;
            // The nested adapter takes the listener held by the outer adapter at this moment, and
            // it starts with no data until onBindViewHolder feeds it.
            adapterPendingFabItems = new AdapterPendingFabItems(AppClass.getContext());
            adapterPendingFabItems.setOnListItemClickListener(onListItemClickListener);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppClass.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvPendingItems.setLayoutManager(linearLayoutManager);
            rvPendingItems.setAdapter(adapterPendingFabItems);
        }
    }

    /**
     * A null list keeps the previous data, but the section is still replaced and a full refresh is
     * still triggered. For example, passing null and a table-booking section re-routes taps on the
     * old rows to the table-booking branch.
     */
    public void setPendingOrderData(List<Object> objectList, ModelPendingObjectSectionItem modelPendingObjectSectionItem) {
        if (objectList != null) {
            this.pendingOrderData = objectList;
        }
        this.modelPendingObjectSectionItem = modelPendingObjectSectionItem;
        notifyDataSetChanged();
    }

}
