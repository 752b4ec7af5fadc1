/*
 * Shows delivery addresses in a RecyclerView. Each row is a swipe layout that exposes edit and
 * delete buttons. Every tap, on the row or on a button, goes to one ViewHolderClickListener with
 * the adapter position and the clicked view id, and the caller decides what to do. The adapter
 * stores the list it is given, not a copy, so removeItem changes the caller's list too.
 */
package com.zalmefen.connect.delivery.adaptors;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.delivery.customview.ListItemSwipeLayout;
import com.zalmefen.connect.delivery.interfaces.ViewHolderClickListener;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.yahalah.R;

import java.util.List;

public class AdapterAddress extends RecyclerView.Adapter<AdapterAddress.ViewHolderAddressItem> {

    private List<ModelDeliveryLocationItem> mAddressList;
    private ViewHolderClickListener mListener;


    public AdapterAddress(List<ModelDeliveryLocationItem> mAddressList, ViewHolderClickListener mListener) {
        this.mAddressList = mAddressList;
        this.mListener = mListener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows, so onBindViewHolder is never asked to read from
        // a null list.
        if(mAddressList != null && mAddressList.size() > 0) {
            return mAddressList.size();
        }
        return 0;
    }

    public void removeItem(int position) {
        // A position at or past the end is ignored, and no notification is sent for it.
        if(mAddressList != null && mAddressList.size() > position) {
            mAddressList.remove(position);
            // notifyItemRemoved lets RecyclerView animate the removal and shift the later rows up
            // by one. Their getAdapterPosition values then reflect the shorter list.
            notifyItemRemoved(position);
        }
    }



    @Override
    public void onBindViewHolder( ViewHolderAddressItem holder, int position) {

        // The title falls back in order: tag name, then title, then home_office_address. For
        // example, a null tag, an empty title and the address "Villa 5" show "Villa 5". Clearing
        // the text in the last case keeps a recycled holder from showing another address's title.
        if (mAddressList.get(position).getTag() != null &&
        !TextUtils.isEmpty(mAddressList.get(position).getTag().getTag_name())){
            holder.tvTitle.setText(mAddressList.get(position).getTag().getTag_name());
        }else if (!TextUtils.isEmpty(mAddressList.get(position).getTitle())){
            holder.tvTitle.setText(mAddressList.get(position).getTitle());
        }else if (!TextUtils.isEmpty(mAddressList.get(position).getHome_office_address())){
            holder.tvTitle.setText(mAddressList.get(position).getHome_office_address());
        }else {
            holder.tvTitle.setText("");
        }

        // The subtitle uses its own fallback chain: area_city, then home_office_address, then
        // street. It is also cleared when all three are empty.
        if (!TextUtils.isEmpty(mAddressList.get(position).getArea_city())){
            holder.tvAddressTitle.setText(mAddressList.get(position).getArea_city());
        }else if (!TextUtils.isEmpty(mAddressList.get(position).getHome_office_address())){
            holder.tvAddressTitle.setText(mAddressList.get(position).getHome_office_address());
        }else if (!TextUtils.isEmpty(mAddressList.get(position).getStreet())){
            holder.tvAddressTitle.setText(mAddressList.get(position).getStreet());
        }else {
            holder.tvAddressTitle.setText("");
        }

        holder.tvAddressTitle.setTag(position);
    }

    @Override
    public ViewHolderAddressItem onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_address, parent, false);

        return new ViewHolderAddressItem(view, mListener);
    }




    /**
     * One holder per row keeps its views and the shared listener. The swipe layout is kept so the
     * button handlers can close it.
     */
    public class ViewHolderAddressItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView btnEdit, btnDelete;
        private RelativeLayout listItem;
        public ViewHolderClickListener mListener;
        private ListItemSwipeLayout swipeLayout;
        TextView tvAddressTitle;
        TextView tvTitle;

        ViewHolderAddressItem(View v, ViewHolderClickListener listener) {
            super(v);
            this.mListener = listener;
            swipeLayout = (ListItemSwipeLayout) v.findViewById(R.id.swipe_layout_item);
            btnEdit = (TextView) v.findViewById(R.id.btn_edit);
            btnEdit.setOnClickListener(this);
            btnDelete = (TextView) v.findViewById(R.id.btn_delete);
            btnDelete.setOnClickListener(this);
            listItem =  v.findViewById(R.id.item_addres);
            listItem.setOnClickListener(this);
            tvAddressTitle = v.findViewById(R.id.tv_address_title);
            tvTitle = v.findViewById(R.id.tv_title);
        }

        @Override
        public void onClick(View view) {

            // Edit and delete first close the swipe layout with animation, so the row slides back
            // before the listener acts. A plain row tap leaves the layout as it is. In every case
            // the listener receives the current adapter position, which RecyclerView reports as
            // NO_POSITION (-1) while a removal is still pending.
            switch (view.getId()) {
                case R.id.btn_edit:
                    swipeLayout.close(true);
                    mListener.rowclick(getAdapterPosition(), view.getId(), null);
                    break;
                case R.id.btn_delete:
                    swipeLayout.close(true);
                    mListener.rowclick(getAdapterPosition(), view.getId(), null);
                    break;
                case R.id.item_addres:
                    mListener.rowclick(getAdapterPosition(), view.getId(), null);
                    break;
            }
        }
    }
}
