/*
 * Lists menu products and their chosen customization options for a confirmation dialog, using one
 * adapter class at two levels. At the top level the data is a list of products, set through
 * setSegmentData. Each product row gets its own nested instance of this adapter, filled through
 * setSubSegmentData with that product's selected options. Row type is picked per element by its
 * runtime class, which lets both kinds share the untyped listData. Product rows show a customise
 * or a remove button depending on setType, and their clicks go out through the two listeners
 * passed to the constructor.
 */
package com.zalmefen.connect.delivery.adaptors;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.delivery.dialoges.DialogMenuCustomiseRemoval;
import com.zalmefen.connect.delivery.interfaces.OnMenuSelectedItemListener;
import com.zalmefen.connect.delivery.models.ModelDeliveryMenuProductItem;
import com.zalmefen.connect.delivery.models.ModelMenuCustomizationOptionItemOption;
import com.zalmefen.yahalah.R;

import java.util.List;
import java.util.Locale;

public class AdaptorMenuCustomiseConformationRV extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; any other
     * element class maps to -1.
     */
    private final int ITEM_TYPE_SEGMENT = 1;
    private final int ITEM_TYPE_SUB_SEGMENT_OPTION = 3;
    private Activity activityContext;
    /**
     * Holds either products or options. It is filled through unchecked casts of typed lists, so
     * element types are only checked at bind time via instanceof.
     */
    private List<Object> listData;
    private final OnMenuSelectedItemListener onMenuSelectedItemListener;
    private final DialogMenuCustomiseRemoval.OnMenuCustomizeRemoveListener onMenuCustomizeRemoveListener;
    // 1 shows the customise button, 0 shows the remove button
    private int dialogItemsType = 1;

    public AdaptorMenuCustomiseConformationRV(Activity activityContext, OnMenuSelectedItemListener onMenuSelectedItemListener, DialogMenuCustomiseRemoval.OnMenuCustomizeRemoveListener onMenuCustomizeRemoveListener) {
        this.activityContext = activityContext;
        this.onMenuSelectedItemListener = onMenuSelectedItemListener;
        this.onMenuCustomizeRemoveListener = onMenuCustomizeRemoveListener;
    }

    /**
     * Private, but called by the segment view holder on its nested adapter instance to show one
     * product's options.
     */
    private void setSubSegmentData(List<ModelMenuCustomizationOptionItemOption> data) {
        this.listData = (List<Object>) (List) data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, before any set call, shows zero rows.
        return listData != null ? listData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        if (listData.get(position) instanceof ModelDeliveryMenuProductItem) {
            return ITEM_TYPE_SEGMENT;
        } else if (listData.get(position) instanceof ModelMenuCustomizationOptionItemOption) {
            return ITEM_TYPE_SUB_SEGMENT_OPTION;
        }
        // -1 makes onCreateViewHolder return an empty placeholder view, and onBindViewHolder binds
        // nothing for it.
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every visibility and tag is reset on each bind because holders are recycled between
        // products. The tags carry the product so onClick knows which one was pressed.
        if (getItemViewType(position) == ITEM_TYPE_SEGMENT) {
            VHMenuCustomizeConformationSegment segmentHolder = (VHMenuCustomizeConformationSegment) holder;
            ModelDeliveryMenuProductItem productItem = (ModelDeliveryMenuProductItem) listData.get(position);
            segmentHolder.tvTitle.setVisibility(View.VISIBLE);
            segmentHolder.tvSubTitle.setVisibility(View.GONE);
            segmentHolder.rvCustomizationOptions.setVisibility(View.GONE);
            segmentHolder.rootView.setAlpha(1f);
            segmentHolder.btnCustomise.setVisibility(View.INVISIBLE);
            segmentHolder.btnRemove.setVisibility(View.INVISIBLE);
            segmentHolder.btnCustomise.setTag(productItem);
            segmentHolder.btnRemove.setTag(productItem);

            // A type other than 0 or 1 leaves both buttons invisible. setType triggers no refresh,
            // so rows already bound keep their old button until they are rebound.
            if (dialogItemsType == 1) {
                segmentHolder.btnCustomise.setVisibility(View.VISIBLE);
            } else if (dialogItemsType == 0) {
                segmentHolder.btnRemove.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(productItem.getName())) {
                segmentHolder.tvTitle.setText("");
            } else {
                segmentHolder.tvTitle.setText(productItem.getName());
            }

            // With no selected customizations, the nested list stays hidden from the reset above
            // and its adapter keeps whatever data it last held.
            if (productItem.getSelectedCustomizations() != null) {
                segmentHolder.rvCustomizationOptions.setVisibility(View.VISIBLE);
                segmentHolder.adaptorMenuCustomiseOptionsRecyclerView.setSubSegmentData(productItem.getSelectedCustomizations());
            }
        } else if (getItemViewType(position) == ITEM_TYPE_SUB_SEGMENT_OPTION) {
            ViewHolderCustomizationOptionItem vhMenuCustomizeConformationHolderOptionItem = (ViewHolderCustomizationOptionItem) holder;
            ModelMenuCustomizationOptionItemOption modelMenuCustomizationOptionItemOption = (ModelMenuCustomizationOptionItemOption) listData.get(position);
            // Label state is reset first because a recycled holder may still carry the hidden,
            // one-line state set below.
            vhMenuCustomizeConformationHolderOptionItem.tvTitleType.setVisibility(View.VISIBLE);
            vhMenuCustomizeConformationHolderOptionItem.tvTitleType.setMaxLines(3);
            if (TextUtils.isEmpty(modelMenuCustomizationOptionItemOption.getTitle())) {
                vhMenuCustomizeConformationHolderOptionItem.tvTitle.setText("");
            } else {
                vhMenuCustomizeConformationHolderOptionItem.tvTitle.setText(modelMenuCustomizationOptionItemOption.getTitle());
            }
            if (TextUtils.isEmpty(modelMenuCustomizationOptionItemOption.getSegmentTitle())) {
                vhMenuCustomizeConformationHolderOptionItem.tvTitleType.setText("");
            } else {
                vhMenuCustomizeConformationHolderOptionItem.tvTitleType.setText(String.format(Locale.getDefault(), "%s:", modelMenuCustomizationOptionItemOption.getSegmentTitle()));
                // The "Title:" section label appears only on the first option of a run sharing the
                // same optionSectionID; later options hide it with INVISIBLE so the column keeps
                // its space. For example, options in sections 5, 5, 7 titled Size, Size, Sauce
                // show "Size:", blank, "Sauce:". Only the immediately preceding row is compared,
                // so options of one section must be adjacent.
                if (position > 0) {
                    if (getItemViewType(position - 1) == ITEM_TYPE_SUB_SEGMENT_OPTION) {
                        if (modelMenuCustomizationOptionItemOption.getOptionSectionID() == ((ModelMenuCustomizationOptionItemOption) listData.get(position - 1)).getOptionSectionID()) {
                            vhMenuCustomizeConformationHolderOptionItem.tvTitleType.setVisibility(View.INVISIBLE);
                            vhMenuCustomizeConformationHolderOptionItem.tvTitleType.setMaxLines(1);
                        }
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        if (i == ITEM_TYPE_SEGMENT) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_customize_conformation_segment, viewGroup, false);
            return new VHMenuCustomizeConformationSegment(view, activityContext, onMenuSelectedItemListener);
        } else if (i == ITEM_TYPE_SUB_SEGMENT_OPTION) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_customze_confirmation_option, viewGroup, false);
            return new ViewHolderCustomizationOptionItem(view);
        }
        // Fallback for view type -1: an empty view so RecyclerView still gets a holder.
        return new RecyclerView.ViewHolder(new View(activityContext)) {
        };
    }

    /**
     * Top-level entry point: replaces the whole list and redraws every row.
     */
    public void setSegmentData(List<ModelDeliveryMenuProductItem> data) {
        this.listData = (List<Object>) (List) data;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.dialogItemsType = type;
    }

    /**
     * Holder for a product row. It owns a nested RecyclerView and its own instance of this
     * adapter, created once per holder and reused each time the holder is rebound.
     */
    public class VHMenuCustomizeConformationSegment extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTitle;
        private View rootView;
        private View btnCustomise;
        private View btnRemove;
        private OnMenuSelectedItemListener onMenuSelectedItemListener;
        private AdaptorMenuCustomiseConformationRV adaptorMenuCustomiseOptionsRecyclerView;
        private RecyclerView rvCustomizationOptions;
        private TextView tvSubTitle;

        VHMenuCustomizeConformationSegment(View itemView, Activity activityContext, OnMenuSelectedItemListener onMenuSelectedItemListener) {
            super(itemView);
            this.rootView = itemView;
            tvTitle = itemView.findViewById(R.id.tv_title);
            btnCustomise = itemView.findViewById(R.id.btn_customise);
            btnRemove = itemView.findViewById(R.id.btn_delete);
            btnRemove.setOnClickListener(this);
            this.onMenuSelectedItemListener = onMenuSelectedItemListener;
            tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
            btnCustomise.setOnClickListener(this);
            rvCustomizationOptions = itemView.findViewById(R.id.rv_options);
            // Nested scrolling is turned off so the inner list does not scroll separately inside
            // the outer one.
            rvCustomizationOptions.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rvCustomizationOptions.setLayoutManager(layoutManager);
            // The nested adapter shares both listeners. onMenuCustomizeRemoveListener is read
            // from the enclosing adapter's field.
            adaptorMenuCustomiseOptionsRecyclerView = new AdaptorMenuCustomiseConformationRV(activityContext, onMenuSelectedItemListener, onMenuCustomizeRemoveListener);
            rvCustomizationOptions.setAdapter(adaptorMenuCustomiseOptionsRecyclerView);

        }

        /**
         * Both buttons share this handler and are told apart by view ID.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_delete) {
                if (v.getTag() != null && v.getTag() instanceof ModelDeliveryMenuProductItem) {
                    if (onMenuSelectedItemListener != null) {
                        // listData here is the enclosing adapter's list, so the listener receives
                        // the full product list alongside the removed item. This class does not
                        // take the item out of its own list. The remove listener gets
                        // getAdapterPosition(), which can be RecyclerView.NO_POSITION while a
                        // layout update is pending.
                        onMenuSelectedItemListener.onMenuSelectedItemRemoved((ModelDeliveryMenuProductItem) v.getTag(), (List) listData);
                    }
                    if (onMenuCustomizeRemoveListener != null) {
                        onMenuCustomizeRemoveListener.onItemRemoved(getAdapterPosition());
                    }
                }
            } else if (v.getId() == R.id.btn_customise) {
                // Customise is only forwarded when a product tag is present, which
                // onBindViewHolder sets on every segment bind.
                if (onMenuSelectedItemListener != null && v.getTag() != null && v.getTag() instanceof ModelDeliveryMenuProductItem) {
                    onMenuSelectedItemListener.onMenuSelectedItemCustomize((ModelDeliveryMenuProductItem) v.getTag());
                }
            }
        }
    }

    /**
     * Holder for one option row: caches the option title and its section-label TextView.
     */
    public class ViewHolderCustomizationOptionItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View rootView;
        private TextView tvTitle;
        private TextView tvTitleType;

        ViewHolderCustomizationOptionItem(View itemView) {
            super(itemView);
            this.rootView = itemView;
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTitleType = itemView.findViewById(R.id.tv_item_type);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
