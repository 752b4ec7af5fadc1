/*
 * Drives one menu product row whose quantity picker edits a basket reached through
 * OnDeliveryItemsSelectionChangeListener. An increase stores the picker value and requests action
 * 1 (add); a decrease goes to removeItem, which removes a basket selection directly or, for a
 * customisable product with several selections, lets a DialogMenuCustomiseRemoval choose. Each
 * basket request carries the processed listener built in setInfoData. That listener's callbacks
 * dismiss the progress dialog and, after a customisable product is added, open a customisation
 * dialog that updates the item (action 2) or removes it again (action 0). setInfoData must run
 * before picker events, since it sets the activity, product and that listener.
 */
package com.zalmefen.connect.delivery.holders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.delivery.customview.CustomNumberPickerDelivery;
import com.zalmefen.connect.delivery.dialoges.DialogMenuCustomiseRemoval;
import com.zalmefen.connect.delivery.dialoges.DialogMenuCustomiseSelection2;
import com.zalmefen.connect.delivery.interfaces.OnDeliveryItemsProcessedListener;
import com.zalmefen.connect.delivery.interfaces.OnDeliveryItemsSelectionChangeListener;
import com.zalmefen.connect.delivery.interfaces.OnMenuSelectedItemListener;
import com.zalmefen.connect.delivery.models.ModelDeliveryItemBasket;
import com.zalmefen.connect.delivery.models.ModelDeliveryMenuProductItem;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.interfaces.InterfaceOfferAdaptorListener;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.yahalah.R;

import java.util.List;

public class ViewHolderCashlessMenuItem extends RecyclerView.ViewHolder implements View.OnClickListener, CustomNumberPickerDelivery.ValueChangedListener {


    private AppCompatActivity activityContext;
    private ModelMerchant modelMerchant;
    private ModelDeliveryMenuProductItem modelDeliveryMenuRootProductItem;
    private OnDeliveryItemsSelectionChangeListener onDeliveryItemsChangeListener;
    private OnDeliveryItemsProcessedListener onDeliveryItemsProcessedListener;
    private InterfaceOfferAdaptorListener interfaceOfferAdaptorListener;
    /**
     * Created lazily, only when a selection is removed through the removal dialog, and then
     * reused; the processed callbacks dismiss it only when it exists.
     */
    private ProgressDialogCustom progressBarShowCustomizer;

    //Main Product Info
    public TextView tvTitle;
    public TextView tvDescription;
    public ImageView ivLogo;
    public TextView tvPrice;
    public Button btnCustomise;
    public CustomNumberPickerDelivery numberPickerQuantity;

    public ViewHolderCashlessMenuItem(View itemView, InterfaceOfferAdaptorListener interfaceOfferAdaptorListener) {
        super(itemView);
        this.interfaceOfferAdaptorListener = interfaceOfferAdaptorListener;
        tvTitle = itemView.findViewById(R.id.tv_menu_item_name);
        tvDescription = itemView.findViewById(R.id.tv_menu_item_description);
        ivLogo = itemView.findViewById(R.id.iv_menu_logo);
        tvPrice = itemView.findViewById(R.id.tv_price);
        btnCustomise = itemView.findViewById(R.id.btn_customise);
        numberPickerQuantity = itemView.findViewById(R.id.number_picker_qentity);
        // The holder itself receives picker increments and decrements, through valueIncreased and
        // valueDecreased.
        numberPickerQuantity.setValueChangedListener(this);

    }

    @Override
    public void onClick(View view) {
    }

    public void setInfoData(AppCompatActivity activityContext, ModelMerchant modelMerchant,
                            ModelDeliveryMenuProductItem modelDeliveryProductItem,
                            OnDeliveryItemsSelectionChangeListener onDeliveryItemsChangeListener) {
        this.modelMerchant = modelMerchant;
        this.activityContext = activityContext;
        modelDeliveryMenuRootProductItem = modelDeliveryProductItem;
        this.onDeliveryItemsChangeListener = onDeliveryItemsChangeListener;
        // Rebuilt on every bind. It must exist before any picker event, because each
        // handleBasketChange call passes it along.
        intilizeBasketHandelListener();

    }

    @Override
    public void valueDecreased(int newValue) {
        // When the basket listener reports hasSameOutletBasketIdentity, the decrement is undone on
        // screen and the basket is not touched: a picker going from 3 to 2 is set back to 3.
        if (onDeliveryItemsChangeListener != null && onDeliveryItemsChangeListener.hasSameOutletBasketIdentity()) {
            numberPickerQuantity.setValue(newValue + 1);
        } else {
            countDecreased(newValue, modelDeliveryMenuRootProductItem);
        }

    }

    private void countDecreased(int newValue, ModelDeliveryMenuProductItem modelDeliveryMenuProductItem) {
        // Which selection leaves the basket is decided in removeItem from the basket contents, not
        // from the picker's new value.
        if (modelDeliveryMenuProductItem != null) {
            //hold Check and Wait for Item Removal Confirmation
            this.removeItem(modelDeliveryMenuProductItem);
        }
    }

    @Override
    public void valueIncreased(int newValue) {
        // Same guard as valueDecreased, mirrored: a picker going from 2 to 3 is set back to 2 and
        // no add is requested.
        if (onDeliveryItemsChangeListener != null && onDeliveryItemsChangeListener.hasSameOutletBasketIdentity()) {
            numberPickerQuantity.setValue(newValue - 1);
        } else {
            countIncreased(newValue, modelDeliveryMenuRootProductItem);
        }
    }


    private void countIncreased(int newValue, ModelDeliveryMenuProductItem modelDeliveryMenuProductItem) {
        if (modelDeliveryMenuProductItem != null) {
            //hold Check and Wait for Item Adition Confirmation
            modelDeliveryMenuProductItem.setQuantitySelected(newValue);
            if (onDeliveryItemsChangeListener != null) {
                // action 1: add
                onDeliveryItemsChangeListener.handleBasketChange(modelDeliveryMenuProductItem, onDeliveryItemsProcessedListener, 1);
            }
        }
    }

    private void intilizeBasketHandelListener() {
        onDeliveryItemsProcessedListener = new OnDeliveryItemsProcessedListener() {
            @Override
            public void itemUpdatedInBasket(ModelDeliveryMenuProductItem modelMenuProductItem) {
                // Basket callbacks may arrive after the activity has begun finishing; returning
                // early leaves its dialogs alone.
                if (activityContext.isFinishing()) {
                    return;
                } else if (progressBarShowCustomizer != null) {
                    progressBarShowCustomizer.dismiss();

                }
            }

            @Override
            public void itemRemovedFromBasket(ModelDeliveryMenuProductItem modelMenuProductItem) {
                if (activityContext.isFinishing()) {
                    return;
                } else if (progressBarShowCustomizer != null) {
                    progressBarShowCustomizer.dismiss();

                }
            }

            @Override
            public void itemAddedToBasket(ModelDeliveryMenuProductItem modelMenuProductItem) {
                if (activityContext.isFinishing()) {
                    return;
                } else if (progressBarShowCustomizer != null) {
                    progressBarShowCustomizer.dismiss();
                }
                // A customisable product opens its customisation dialog only after the basket
                // confirms the add, so the dialog works on the item passed to this callback.
                if (modelMenuProductItem.isCustomisable()) {
                    showCustomizeDialog(modelMenuProductItem);
                }
            }
        };
    }

    /**
     * Runs on every picker decrement that passes the guard in valueDecreased. It reads the basket
     * through the listener each time rather than keeping its own copy.
     */
    private void removeItem(ModelDeliveryMenuProductItem modelDeliveryMenuProductItem) {
        // The basket map is keyed by product id. A product with no entry, or with an empty
        // selection list, matches none of the branches below, and nothing is removed.
        if (onDeliveryItemsChangeListener != null && modelDeliveryMenuProductItem != null && onDeliveryItemsChangeListener.getBasketHashMap().containsKey(modelDeliveryMenuProductItem.getProductId())) {
            ModelDeliveryItemBasket currentOutletItem = onDeliveryItemsChangeListener.getBasketHashMap().get(modelDeliveryMenuProductItem.getProductId());
            List<ModelDeliveryMenuProductItem> currentItemBasketSelections = currentOutletItem.getModelDeliveryMenuProductItemsList();
            // A single selection is removed outright and the root quantity drops to 0.
            if (currentItemBasketSelections.size() == 1) {
                modelDeliveryMenuRootProductItem.setQuantitySelected(0);
                // action 0: remove
                onDeliveryItemsChangeListener.handleBasketChange(currentItemBasketSelections.get(0), onDeliveryItemsProcessedListener, 0);
            } else if (!modelDeliveryMenuProductItem.isCustomisable() && currentItemBasketSelections.size() > 0) {
                onDeliveryItemsChangeListener.handleBasketChange(currentItemBasketSelections.get(0), onDeliveryItemsProcessedListener, 0);
            } else if (modelDeliveryMenuProductItem.isCustomisable() && currentItemBasketSelections.size() > 0) {
                DialogMenuCustomiseRemoval dialogMenuCustomiseRemoval = new DialogMenuCustomiseRemoval(activityContext, this.modelDeliveryMenuRootProductItem, currentItemBasketSelections, new OnMenuSelectedItemListener() {
                    @Override
                    public void onMenuSelectedItemCustomize(ModelDeliveryMenuProductItem modelDeliveryMenuProductItem) {

                    }

                    @Override
                    public void onMenuSelectedItemRemoved(ModelDeliveryMenuProductItem modelDeliveryMenuProductItem, List<ModelDeliveryMenuProductItem> currentItemBasketSelections) {
                        if (modelDeliveryMenuRootProductItem != null) {
                            // Quantity and picker both step down by one, for example from 3 to 2,
                            // before the basket request, so the row shows the new count at once.
                            modelDeliveryMenuRootProductItem.setQuantitySelected(modelDeliveryMenuRootProductItem.getQuantitySelected() - 1);
                            numberPickerQuantity.setValue(modelDeliveryMenuRootProductItem.getQuantitySelected());
                        }

                        // One progress dialog is reused across removals; the processed listener
                        // dismisses it when the basket reports back.
                        if (progressBarShowCustomizer == null) {
                            progressBarShowCustomizer = new ProgressDialogCustom(activityContext);
                        }
                        progressBarShowCustomizer.show();
                        // Remove the last item that was requested to be removed;
                        onDeliveryItemsChangeListener.handleBasketChange(modelDeliveryMenuProductItem, onDeliveryItemsProcessedListener, 0);

                    }

                    @Override
                    public void onMenuAllItemsRemoved(ModelDeliveryMenuProductItem modelMenuProductItem) {
                        if (onDeliveryItemsChangeListener != null && modelMenuProductItem != null && onDeliveryItemsChangeListener.getBasketHashMap().containsKey(modelMenuProductItem.getProductId())) {
                            ModelDeliveryItemBasket currentBasketItem = onDeliveryItemsChangeListener.getBasketHashMap().get(modelMenuProductItem.getProductId());
                            List<ModelDeliveryMenuProductItem> currentSelections = currentBasketItem.getModelDeliveryMenuProductItemsList();
                            // The basket's selection list is cleared in place before the
                            // remove-all request. The adapter is then told to rebind this row at
                            // its current adapter position.
                            currentSelections.clear();
                            modelMenuProductItem.setQuantitySelected(0);
                            if (interfaceOfferAdaptorListener != null) {
                                interfaceOfferAdaptorListener.notifyItemChange(getAdapterPosition());
                            }
                            // action -1: remove all
                            onDeliveryItemsChangeListener.handleBasketChange(modelMenuProductItem, onDeliveryItemsProcessedListener, -1);
                        }
                    }

                    @Override
                    public void onMenuSelectedItemRemoveCanceled() {
                        // Cancelling restores the picker to the stored quantity, undoing the
                        // decrement made on the picker, for example back from 2 to 3.
                        numberPickerQuantity.setValue(modelDeliveryMenuRootProductItem.getQuantitySelected());
                    }
                });
                dialogMenuCustomiseRemoval.show();
            }
        }
    }

    private void showCustomizeDialog(ModelDeliveryMenuProductItem modelDeliveryMenuProductItem) {
        DialogMenuCustomiseSelection2 dialogMenuCustomiseSelection2 = new DialogMenuCustomiseSelection2(activityContext, modelDeliveryMenuProductItem, modelMerchant, new DialogMenuCustomiseSelection2.OnMenuModifiersSelected() {
            @Override
            public void onMenuCustomizationSelected(ModelDeliveryMenuProductItem modelMenuProductItem) {
                if (onDeliveryItemsChangeListener != null) {
                    // action 2: update
                    onDeliveryItemsChangeListener.handleBasketChange(modelMenuProductItem, onDeliveryItemsProcessedListener, 2);
                }
            }

            @Override
            public void onMenuCustomizationCanceled(ModelDeliveryMenuProductItem modelMenuProductItem) {
                if (modelDeliveryMenuRootProductItem != null) {
                    // Cancelling takes back the add that opened this dialog: quantity and picker
                    // drop by one, for example from 2 to 1, and the item is removed with action 0.
                    modelDeliveryMenuRootProductItem.setQuantitySelected(modelDeliveryMenuRootProductItem.getQuantitySelected() - 1);
                    numberPickerQuantity.setValue(modelDeliveryMenuRootProductItem.getQuantitySelected());
                }
                // Remove the item that was added before customization
                onDeliveryItemsChangeListener.handleBasketChange(modelMenuProductItem, onDeliveryItemsProcessedListener, 0);
            }
        });
        dialogMenuCustomiseSelection2.show();
    }
}
