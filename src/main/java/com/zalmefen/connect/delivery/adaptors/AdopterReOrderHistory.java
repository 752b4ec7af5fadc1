/*
 * Shows one past order as a flat RecyclerView list whose rows come from mSectionIDSList, a list of
 * ModelSectionIdentifier elements that each carry their own row type. getItemViewType reads that
 * type from the element at a position, and onCreateViewHolder inflates the matching layout and
 * holder. onBindViewHolder then dispatches on the holder's type to a bind method, which casts the
 * same element to its concrete model class. The caller must pair each type value with the right
 * class: AddedProduct for names, Include, SelectedOption for upgrades, ModelItemSubTotal for the
 * subtotal and Order for the footer; a mismatch throws ClassCastException at bind time.
 */
package com.zalmefen.connect.delivery.adaptors;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalmefen.connect.delivery.fargments.FragmentReOrderHistory;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.AddedProduct;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.Include;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelItemSubTotal;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelSectionIdentifier;
import com.zalmefen.connect.delivery.models.orderhistoryresponse.Order;
import com.zalmefen.connect.delivery.models.updateDeliveryLocation.SelectedOption;
import com.zalmefen.yahalah.R;

import java.util.List;

public class AdopterReOrderHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int ITEM_TYPE_RE_ORDER_VALUE = 0;
    private final int ITEM_TYPE_TOTAL_VALUE = 1;
    /**
     * Set from the Activity passed to the constructor; used for Glide requests and for reading
     * string resources while binding.
     */
    private Context activityContext;
    /**
     * Source of every row's position, type and count; each bind method reads from it by adapter
     * position, so changes to it must be followed by the usual RecyclerView notify calls.
     */
    private List<ModelSectionIdentifier> mSectionIDSList;
    private List<Order> orders = null;

    public AdopterReOrderHistory(Activity activity, List<ModelSectionIdentifier> mSectionIDSList, List<Order> orders) {
        this.mSectionIDSList = mSectionIDSList;
        activityContext = activity;
        this.orders = orders;
    }

    // View types: 0 name, 1 include, 2 upgrade, 3 voucher, 4 subtotal, 5 total
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view;
        switch (viewType) {
            case FragmentReOrderHistory.ITEM_TYPE_ORDER_HISTORY_ITEM_NAME_IDENTIFIER_VALUE:
                // Passing false for attachToRoot leaves attaching the view to RecyclerView while
                // still giving the row the parent's layout params.
                view = inflater.inflate(R.layout.item_order_detail_name, viewGroup, false);
                viewHolder = new ViewHolderReOrderName(view);
                break;
            case FragmentReOrderHistory.ITEM_TYPE_ORDER_HISTORY_ITEM_INCLUDE_IDENTIFIER_VALUE:
                view = inflater.inflate(R.layout.item_order_detail_includes, viewGroup, false);
                viewHolder = new ViewHolderReOrderInclude(view);
                break;
            case FragmentReOrderHistory.ITEM_TYPE_ORDER_HISTORY_ITEM_UPGRADE_IDENTIFIER_VALUE:
                view = inflater.inflate(R.layout.item_order_detail_upgrades, viewGroup, false);
                viewHolder = new ViewHolderReOrderUpgrades(view);
                break;
            case FragmentReOrderHistory.ITEM_TYPE_ORDER_HISTORY_ITEM_VOUCHER_APPLIED_IDENTIFIER_VALUE:
                view = inflater.inflate(R.layout.item_order_detail_voucher_applied, viewGroup, false);
                viewHolder = new ViewHolderReOrderVoucherApplied(view);
                break;
            case FragmentReOrderHistory.ITEM_TYPE_ORDER_HISTORY_ITEM_SUBTOTAL_IDENTIFIER_VALUE:
                view = inflater.inflate(R.layout.item_order_detail_subtotal, viewGroup, false);
                viewHolder = new ViewHolderReOrderSubtotal(view);
                break;
            case FragmentReOrderHistory.ITEM_TYPE_ORDER_HISTORY_ITEM_FOOTER_IDENTIFIER_VALUE:
                view = inflater.inflate(R.layout.item_re_order_detail_total, viewGroup, false);
                // The footer holder is given a listener whose body is empty, so any rowclick
                // reaching it has no effect.
                viewHolder = new ViewHolderReOrderTotal(view, (position, viewId) -> {
                });
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own type instead of asking getItemViewType again; the two
        // agree because RecyclerView only binds a holder that was created for the type at that
        // position.
        switch (holder.getItemViewType()) {
            case FragmentReOrderHistory.ITEM_TYPE_ORDER_HISTORY_ITEM_NAME_IDENTIFIER_VALUE:
                bindName(holder, position);
                break;
            case FragmentReOrderHistory.ITEM_TYPE_ORDER_HISTORY_ITEM_INCLUDE_IDENTIFIER_VALUE:
                bindInclude(holder, position);
                break;
            case FragmentReOrderHistory.ITEM_TYPE_ORDER_HISTORY_ITEM_UPGRADE_IDENTIFIER_VALUE:
                bindUpgrade(holder, position);
                break;
            case FragmentReOrderHistory.ITEM_TYPE_ORDER_HISTORY_ITEM_VOUCHER_APPLIED_IDENTIFIER_VALUE:
                bindVoucher(holder, position);
                break;
            case FragmentReOrderHistory.ITEM_TYPE_ORDER_HISTORY_ITEM_SUBTOTAL_IDENTIFIER_VALUE:
                bindSubTotal(holder, position);
                break;
            case FragmentReOrderHistory.ITEM_TYPE_ORDER_HISTORY_ITEM_FOOTER_IDENTIFIER_VALUE:
                bindFooter(holder, position);
                break;
        }
    }


    private void bindName(RecyclerView.ViewHolder holder, int position) {
        ViewHolderReOrderName orderNameViewHolder = (ViewHolderReOrderName) holder;
        // The cast relies on the element at a name-type position being an AddedProduct; Glide
        // loads the image asynchronously into imgItem, tied to activityContext.
        AddedProduct mAddedProduct = (AddedProduct) mSectionIDSList.get(position);
        Glide.with(activityContext)
                .load(mAddedProduct.getImageURL())
                .into(orderNameViewHolder.imgItem);

        orderNameViewHolder.mTvReOrderItemName.setText(mAddedProduct.getName());
        // toString turns the price object into its default text; no currency or number formatting
        // is added here.
        orderNameViewHolder.mTvReOrderItemPrice.setText(mAddedProduct.getPrice().toString());


    }


    private void bindInclude(RecyclerView.ViewHolder holder, int position) {
        ViewHolderReOrderInclude orderIncludeViewHolder = (ViewHolderReOrderInclude) holder;
        Include mInclude = (Include) mSectionIDSList.get(position);
        orderIncludeViewHolder.mTvReOrderItemInclude.setText(mInclude.getTitle());
    }

    private void bindUpgrade(RecyclerView.ViewHolder holder, int position) {
        ViewHolderReOrderUpgrades orderUpgradesViewHolder = (ViewHolderReOrderUpgrades) holder;
        SelectedOption mSelectedOption = (SelectedOption) mSectionIDSList.get(position);
        // The upgrades string resource and the option title are joined with nothing between them,
        // so any separator or spacing has to be part of the resource text; the option's sub_title
        // goes into the price field unchanged.
        orderUpgradesViewHolder.mTvReOrderItemUpgrade.setText(String.format("%s%s", activityContext.getString(R.string.upgrades), mSelectedOption.getTitle()));
        orderUpgradesViewHolder.mTvReOrderItemUpgradePrice.setText(mSelectedOption.getSub_title());

    }

    private void bindVoucher(RecyclerView.ViewHolder holder, int position) {
    }

    private void bindSubTotal(RecyclerView.ViewHolder holder, int position) {
        ViewHolderReOrderSubtotal orderSubtotalViewHolder = (ViewHolderReOrderSubtotal) holder;
        ModelItemSubTotal mSItemSubTotal = (ModelItemSubTotal) mSectionIDSList.get(position);
        // The subtotal text is taken from the model unchanged; nothing here formats it.
        orderSubtotalViewHolder.mTvReOrderSubtotalPrice.setText(mSItemSubTotal.getSubtotalprice());
    }

    private void bindFooter(RecyclerView.ViewHolder holder, int position) {
        ViewHolderReOrderTotal orderTotalViewHolder = (ViewHolderReOrderTotal) holder;
        Order mOrder = (Order) mSectionIDSList.get(position);
        // Appending an empty string turns each value into its string form; if any of these getters
        // returns an int, passing it straight to setText would be read as a string resource id.
        orderTotalViewHolder.mTvReOrderValuePrice.setText(mOrder.getOrder_value() + "");
        orderTotalViewHolder.mTvReOrderSavingsPrice.setText(mOrder.getSaving() + "");
        orderTotalViewHolder.mTvReOrderDeliveryPrice.setText(mOrder.getDevlivery_charges() + "");
        orderTotalViewHolder.mTvReOrderTotalPrice.setText(mOrder.getTotal_price() + "");
    }

    @Override
    public int getItemViewType(int position) {
        // Guards both a null list and a position past its end, returning -1 in either case.
        // Otherwise the element's identifier is used directly as the view type, so its values must
        // equal the FragmentReOrderHistory constants switched on in onCreateViewHolder and
        // onBindViewHolder.
        if (mSectionIDSList != null && mSectionIDSList.size() > position) {
            return mSectionIDSList.get(position).getSetionIdentifier();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        if (mSectionIDSList != null) {
            return mSectionIDSList.size();
        }
        return 0;
    }


    /**
     * Holds the image, name and price views of a product row. The constructors of these nested
     * holders are private, so only this adapter creates them, and it reads their private fields
     * directly.
     */
    public static class ViewHolderReOrderName extends RecyclerView.ViewHolder {

        private ImageView imgItem;
        private TextView mTvReOrderItemName;
        private TextView mTvReOrderItemPrice;

        private ViewHolderReOrderName(View view) {
            super(view);

            imgItem = view.findViewById(R.id.item_icon);
            mTvReOrderItemName = view.findViewById(R.id.order_detail_item_name);
            mTvReOrderItemPrice = view.findViewById(R.id.order_detail_item_pricee);
        }
    }

    public static class ViewHolderReOrderInclude extends RecyclerView.ViewHolder {

        private TextView mTvReOrderItemInclude;

        private ViewHolderReOrderInclude(View view) {
            super(view);

            mTvReOrderItemInclude = view.findViewById(R.id.order_detail_includes);
        }
    }

    public static class ViewHolderReOrderUpgrades extends RecyclerView.ViewHolder {
        private TextView mTvReOrderItemUpgrade;
        private TextView mTvReOrderItemUpgradePrice;

        private ViewHolderReOrderUpgrades(View view) {
            super(view);
            mTvReOrderItemUpgrade = view.findViewById(R.id.order_detail_item_upgrades);
            mTvReOrderItemUpgradePrice = view.findViewById(R.id.order_detail_item_upgrade_price);
        }
    }

    public static class ViewHolderReOrderVoucherApplied extends RecyclerView.ViewHolder {
        private TextView mTvReOrderVoucherAppliedCount;
        private TextView mTvReOrderVoucherAppliedPrice;

        private ViewHolderReOrderVoucherApplied(View view) {
            super(view);

            mTvReOrderVoucherAppliedCount = view.findViewById(R.id.order_detail_voucher_applied_count);
            mTvReOrderVoucherAppliedPrice = view.findViewById(R.id.order_detail_voucher_applied_price);
        }
    }

    public static class ViewHolderReOrderSubtotal extends RecyclerView.ViewHolder {

        private TextView mTvReOrderSubtotalPrice;

        private ViewHolderReOrderSubtotal(View view) {
            super(view);
            mTvReOrderSubtotalPrice = view.findViewById(R.id.order_detail_subtotal_price);
        }
    }

    /**
     * Holds the footer's order value, savings, delivery charge and total views. As an
     * OnClickListener it forwards clicks to mListener, but onClick only runs for views that have
     * this holder registered as their click listener.
     */
    public static class ViewHolderReOrderTotal extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTvReOrderTotalPrice;
        private TextView mTvReOrderValuePrice;
        private TextView mTvReOrderSavingsPrice;
        private TextView mTvReOrderDeliveryPrice;

        public IMyViewHolderClicks mListener;

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is not
            // tied to a current position, so rowclick can receive -1.
            mListener.rowclick(getAdapterPosition(), v.getId());
        }

        /**
         * Callback that receives the clicked row's adapter position and the id of the view that
         * was clicked.
         */
        public interface IMyViewHolderClicks {
            void rowclick(int position, int viewId);
        }

        private ViewHolderReOrderTotal(View view, IMyViewHolderClicks listener) {
            super(view);
            mTvReOrderTotalPrice = view.findViewById(R.id.re_order_detail_total_price);
            mTvReOrderValuePrice = view.findViewById(R.id.re_order_order_price);
            mTvReOrderSavingsPrice = view.findViewById(R.id.re_order_savings_price);
            mTvReOrderDeliveryPrice = view.findViewById(R.id.re_order_delivery_price);
            this.mListener = listener;
        }
    }


}
