/*
 * A confirmation dialog that lists the selected customised items of a menu product so the user can
 * remove them one by one or all at once. The constructor builds the list and its adapter in
 * setViews before setData hands the items to that adapter. The adapter reports each removal
 * through OnMenuCustomizeRemoveListener, which updates the list and records that something was
 * removed. The system back key and outside touches cannot close it, so the back icon, Done or
 * Remove all must; Done reports a cancel when nothing was removed, and Remove all asks for
 * confirmation first.
 */
package com.zalmefen.connect.delivery.dialoges;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.delivery.adaptors.AdaptorMenuCustomiseConformationRV;
import com.zalmefen.connect.delivery.interfaces.OnMenuSelectedItemListener;
import com.zalmefen.connect.delivery.models.ModelDeliveryMenuProductItem;
import com.zalmefen.yahalah.R;

import java.util.List;

public class DialogMenuCustomiseRemoval extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private final Activity activity;
    private OnMenuSelectedItemListener onMenuSelectedItemListener;
    private List<ModelDeliveryMenuProductItem> itemsSelected;
    /**
     * Set once a removal has been applied to the list; Done reads it to decide whether to report a
     * cancel.
     */
    private boolean isAnyItemRemoved = false;
    private AdaptorMenuCustomiseConformationRV adaptorMenuCustomiseRecyclerView;
    private ModelDeliveryMenuProductItem rootItem;

    public DialogMenuCustomiseRemoval(Activity context, ModelDeliveryMenuProductItem rootItem, List<ModelDeliveryMenuProductItem> items, OnMenuSelectedItemListener onMenuSelectedItemListener) {
        super(context, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_menu_cutomise_confomation);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.activity = context;
        isAnyItemRemoved = false;
        this.itemsSelected = items;
        this.onMenuSelectedItemListener = onMenuSelectedItemListener;
        this.rootItem = rootItem;

        // setViews must run first: it creates the adapter that setData fills, and reversing the
        // order would dereference a null adapter.
        setViews();
        setData();
    }

    private void setData(){
        if(this.itemsSelected != null){
            adaptorMenuCustomiseRecyclerView.setSegmentData(this.itemsSelected);
        }
    }

    private void setViews() {

        RecyclerView rvVariations = findViewById(R.id.rv_variations);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVariations.setLayoutManager(linearLayoutManager);
        // The listener is declared inside this dialog, so the dismiss call in it closes this
        // dialog.
        adaptorMenuCustomiseRecyclerView = new AdaptorMenuCustomiseConformationRV(activity, onMenuSelectedItemListener, new OnMenuCustomizeRemoveListener() {
            @Override
            public void onItemRemoved(int position) {
                // When the adapter holds one item at this point, the dialog closes without setting
                // isAnyItemRemoved.
                if (adaptorMenuCustomiseRecyclerView.getItemCount() == 1){
                    //only one left, close the dialog
                    dismiss();
                }else {
                    // Positions past the current count are ignored, and isAnyItemRemoved
                    // stays unchanged.
                    if(position <= adaptorMenuCustomiseRecyclerView.getItemCount()){
                        adaptorMenuCustomiseRecyclerView.notifyItemRemoved(position);
                        isAnyItemRemoved = true;
                    }
                }
            }
        });
        adaptorMenuCustomiseRecyclerView.setType(0);
        rvVariations.setAdapter(adaptorMenuCustomiseRecyclerView);

        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(activity.getResources().getString(R.string.remove_item));

        findViewById(R.id.iv_back).setOnClickListener(this);
        Button btnDone = findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        Button btnSecondary = findViewById(R.id.btn_secondary);
        btnSecondary.setOnClickListener(this);

        btnDone.setText(activity.getResources().getString(R.string.done));
        btnSecondary.setText(activity.getResources().getString(R.string.remove_all));
    }

    @Override
    public void onClick(View v) {
        // The back icon in the layout closes the dialog with no callback.
        if(v.getId() == R.id.iv_back){
            dismiss();
        }else if(v.getId() == R.id.btn_done){
            // A cancel is reported only when no removal was recorded; after at least one removal,
            // Done just closes.
            if(!isAnyItemRemoved && onMenuSelectedItemListener != null){
                onMenuSelectedItemListener.onMenuSelectedItemRemoveCanceled();
            }
            dismiss();
        }else if(v.getId() == R.id.btn_secondary){
            // The confirmation dialog closes itself after either button, and both callbacks below
            // also close this dialog, so either answer leaves neither dialog open.
            DialogDeliveryCommonMessage dialogDeliveryCommonMessage = new DialogDeliveryCommonMessage(activity, activity.getResources().getDrawable(R.drawable.ic_exclamation),null, activity.getResources().getString(R.string.are_you_sure), activity.getResources().getString(R.string.yes), activity.getResources().getString(R.string.cancel));
            dialogDeliveryCommonMessage.setClickHandlingListener(new DialogDeliveryCommonMessage.DialogDeliveryBtnsClickListener() {
                @Override
                public void onPrimaryBtnClicked() {
                    // Yes reports the whole root item as removed, then closes this dialog.
                    if(onMenuSelectedItemListener != null) onMenuSelectedItemListener.onMenuAllItemsRemoved(rootItem);
                    dismiss();
                }

                @Override
                public void onSecondaryBtnClicked() {
                    // Cancel also closes this removal dialog, with no callback.
                    dismiss();
                }
            });
            dialogDeliveryCommonMessage.show();
        }
    }

    /**
     * Implemented in setViews and handed to the adapter; position is passed to notifyItemRemoved
     * as an adapter position.
     */
    public interface OnMenuCustomizeRemoveListener{
        void onItemRemoved(int position);
    }
}
