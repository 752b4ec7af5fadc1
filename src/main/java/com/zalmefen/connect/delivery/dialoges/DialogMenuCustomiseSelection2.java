/*
 * Shows a product's customization choices in one vertical list and checks the user's picks before
 * handing the product back. The constructor builds the views and adapter first, then flattens the
 * customizations, option groups and options into a single row list for the adapter. On confirm,
 * the selected options of each group are counted against that group's minimum and maximum and
 * copied into the product's selected list. The first group that fails gets a message dialog, a
 * scroll to its row and, a second later, a red title. A passing check or a cancel is reported
 * through the listener interface, which receives the same product object.
 */
package com.zalmefen.connect.delivery.dialoges;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zalmefen.connect.delivery.adaptors.AdaptorMenuCustomiseSelectionRV2;
import com.zalmefen.connect.delivery.holders.VHMenuCustomizeSelectionSegment;
import com.zalmefen.connect.delivery.models.ModelDeliveryMenuProductItem;
import com.zalmefen.connect.delivery.models.ModelMenuCustomizationItem;
import com.zalmefen.connect.delivery.models.ModelMenuCustomizationOptionItem;
import com.zalmefen.connect.delivery.models.ModelMenuCustomizationOptionItemOption;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

public class DialogMenuCustomiseSelection2 extends Dialog implements View.OnClickListener {

    /**
     * Taken from the product at construction; when it is null, setData skips filling the adapter
     * and the list stays empty.
     */
    private final List<ModelMenuCustomizationItem> customizations;

    private final ModelDeliveryMenuProductItem itemSelected;
    private final Activity activity;
    private OnMenuModifiersSelected onMenuModifiersSelected;

    /**
     * Call order matters: currency must be assigned before setViews passes it to the adapter, and
     * setViews must run before setData because setData fills the adapter that setViews creates. A
     * null merchant keeps currency at its empty default.
     */
    public DialogMenuCustomiseSelection2(Activity activity, ModelDeliveryMenuProductItem itemSelected, ModelMerchant modelMerchant, OnMenuModifiersSelected onMenuModifiersSelected) {
        super(activity, R.style.dialog_style_simple);
        setContentView(R.layout.dialog_menu_cutomise_variation);
        // Touching outside does not close the dialog, so the user leaves through the back key, the
        // back icon or a passing confirm, and each of these notifies the listener.
        setCanceledOnTouchOutside(false);
        this.activity = activity;
        this.itemSelected = itemSelected;
        this.customizations = itemSelected.getCustomizations();
        this.onMenuModifiersSelected = onMenuModifiersSelected;
        if (modelMerchant != null) {
            this.currency = modelMerchant.getOutletCurrency();
        }
        setViews();
        setData();
    }

    private AdaptorMenuCustomiseSelectionRV2 adaptorMenuCustomiseRecyclerView;
    private TextView tvTitle;
    private RecyclerView rvModifiers;
    private String currency = "";

    /**
     * Recolors the title and subtitle of the row at an adapter position. Rows with no bound view
     * holder, or whose holder is another type, are left alone, and any exception is swallowed.
     * Both the validation path and the adapter's listener use this method.
     */
    private void changeColorAtPosition(int indexToChangeColor, int colorToset) {
        try {
            RecyclerView.ViewHolder view = rvModifiers.findViewHolderForAdapterPosition(indexToChangeColor);
            if (view != null && view instanceof VHMenuCustomizeSelectionSegment) {

                ((VHMenuCustomizeSelectionSegment) view).tvSubTitle.setTextColor(colorToset);
                ((VHMenuCustomizeSelectionSegment) view).tvTitle.setTextColor(colorToset);
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Delayed task that turns a failing group's row title red after scrolling has had time to
     * bring that row on screen.
     */
    private class ScrollToPositionRunnable implements Runnable {
        private int indexToMove;

        ScrollToPositionRunnable(int indexToMove) {
            this.indexToMove = indexToMove;
        }

        @Override
        public void run() {
            changeColorAtPosition(indexToMove, Color.RED);
        }
    }

    /**
     * An index of -1 skips the scroll, but the delayed recolor is still posted with that index.
     */
    private void moveItemToPosition(int index) {
        if (index != -1) {

            rvModifiers.smoothScrollToPosition(index);
        }

        // The one-second delay gives the smooth scroll time to bind the row before its view holder
        // is looked up. The no-argument Handler uses the calling thread's looper, which is the
        // main thread when this runs from the confirm click.
        Handler handler = new Handler();
        handler.postDelayed(new ScrollToPositionRunnable(index), 1000);
    }


    /**
     * Rebuilds the selected list from scratch on each confirm and validates one option group at a
     * time. Example: in a group with maximum 2 and three ticked options, the first two are added,
     * then the third makes totalSelected 3 > 2. The maximum message is shown and the method
     * returns without notifying or dismissing.
     */
    private void processItemsSelection() {

        if (itemSelected.getCustomizations() != null) {
            if (itemSelected.getSelectedCustomizations() == null) {
                itemSelected.setSelectedCustomizations(new ArrayList<>());
            }
            // Clearing first stops repeated confirms from adding the same options twice.
            itemSelected.getSelectedCustomizations().clear();

            for (ModelMenuCustomizationItem menuCustomizationItem : itemSelected.getCustomizations()) {

                for (ModelMenuCustomizationOptionItem menuCustomizationOptionItem : menuCustomizationItem.getOptions()) {

                    int totalSelected = 0;

                    for (ModelMenuCustomizationOptionItemOption menuCustomizationOptionItemOption : menuCustomizationOptionItem.getOptions()) {

                        if (menuCustomizationOptionItemOption.isSelected()) {
                            totalSelected++;
                            if (totalSelected > menuCustomizationOptionItem.getMaximumOptionSelection()) {
                                // when total selected is greater than MaximumOptionSelection validation message will be shown,
                                // and the item is scrolled to and its title colored
                                showSelectionMesage(menuCustomizationOptionItem.getMaximumValidationMessage());
                                moveItemToPosition(adaptorMenuCustomiseRecyclerView.getIndexOfObject(menuCustomizationOptionItem));
                                return;
                            } else {
                                // add selection to selected options. when total selected equal or less than allowed selection
                                menuCustomizationOptionItemOption.setSegmentTitle(menuCustomizationOptionItem.getTitle());
                                // The selected list is flat, so each kept option carries its group
                                // title and its group and section ids.
                                menuCustomizationOptionItemOption.setOptionSectionID(menuCustomizationOptionItem.getOptionSectionId());
                                menuCustomizationOptionItemOption.setSectionID(menuCustomizationItem.getSectionId());
                                itemSelected.getSelectedCustomizations().add(menuCustomizationOptionItemOption);

                            }
                        }
                    }


                    // if fewer than the minimum are selected, show the message and move to the position
                    if (totalSelected < menuCustomizationOptionItem.getMinimumOptionSelection()) {

                        // The minimum is skipped only when show-selection is on and its selected
                        // flag is off. Example: minimum 1, nothing ticked, isShowSelection true
                        // and isShowSelectionSelected false passes. If isShowSelection is false,
                        // the same case fails.
                        if (!menuCustomizationItem.isShowSelection() || (menuCustomizationItem.isShowSelection() && menuCustomizationItem.isShowSelectionSelected())) {
                            showSelectionMesage(menuCustomizationOptionItem.getValidationMessage());
                            moveItemToPosition(adaptorMenuCustomiseRecyclerView.getIndexOfObject(menuCustomizationOptionItem));
                            return;

                        }

                    }
                }
            }
        }

        // Reached only after every group has passed. The listener gets the same product object
        // whose selected list was just filled.
        if (onMenuModifiersSelected != null) {
            onMenuModifiersSelected.onMenuCustomizationSelected(itemSelected);
        }
        dismiss();
    }

    /**
     * Both button handlers do nothing here, and the customization dialog stays open behind the
     * message so the user can change the picks.
     */
    private void showSelectionMesage(String messageText) {

        // show generic dialog for showing selection message
        DialogDeliveryCommonMessage dialogDeliveryMsg = new DialogDeliveryCommonMessage(activity, activity.getResources().getDrawable(R.drawable.ic_exclamation), null, messageText, null, null);
        dialogDeliveryMsg.setClickHandlingListener(new DialogDeliveryCommonMessage.DialogDeliveryBtnsClickListener() {


            @Override
            public void onPrimaryBtnClicked() {
                // skip on click
            }

            @Override
            public void onSecondaryBtnClicked() {
                // skip on click
            }
        });
        dialogDeliveryMsg.show();
    }

    /**
     * Flattens the tree in display order: each customization row is followed by its option groups,
     * and each group by its options. Every group and option also gets a link to its parent.
     * Example: one customization with two groups of three options gives 1 + 2 + 6 = 9 rows.
     */
    private void setData() {

        if (customizations != null) {
            List<Object> dataNew = new ArrayList<>();
            // extract data from Object of options and segments
            for (ModelMenuCustomizationItem customization : customizations) {
                dataNew.add(customization);


                for (ModelMenuCustomizationOptionItem option : customization.getOptions()) {
                    option.setParentModelMenuCustomizationItem(customization);
                    dataNew.add(option);

                    for (ModelMenuCustomizationOptionItemOption optionOption : option.getOptions()) {
                        optionOption.setModelMenuCustomizationOptionItemParent(option);
                        dataNew.add(optionOption);
                    }

                }
            }


            adaptorMenuCustomiseRecyclerView.setSegmentData(dataNew);
        }
    }

    private void setViews() {
        rvModifiers = (RecyclerView) findViewById(R.id.rv_vartiations);
        rvModifiers.setNestedScrollingEnabled(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvModifiers.setLayoutManager(linearLayoutManager);

        // The adapter takes the currency when it is created, which is why the constructor must set
        // it before this method runs.
        adaptorMenuCustomiseRecyclerView = new AdaptorMenuCustomiseSelectionRV2(activity, currency);

        rvModifiers.setAdapter(adaptorMenuCustomiseRecyclerView);

        tvTitle = findViewById(R.id.tv_title);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        // disable blinking when change events occur
        ((SimpleItemAnimator) rvModifiers.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter can request row recolors through this listener, which goes through the same
        // holder lookup as the validation highlight.
        adaptorMenuCustomiseRecyclerView.setAdaptorListener(new AdaptorMenuCustomiseSelectionRV2.AdaptorMenuCustomiseSelectionRVListener() {

            @Override
            public void onTitleColorChangeAtPosition(int indexToChangeColor, int colorToset) {
                changeColorAtPosition(indexToChangeColor, colorToset);
            }
        });

    }

    /**
     * The back key reports a cancel before the default handling closes the dialog. The product's
     * selected list is not touched on this path.
     */
    @Override
    public void onBackPressed() {
        if (onMenuModifiersSelected != null) {
            onMenuModifiersSelected.onMenuCustomizationCanceled(itemSelected);
        }
        super.onBackPressed();


    }

    @Override
    public void onClick(View v) {

        // The back icon behaves like the back key: it reports a cancel, then dismisses. Confirm
        // closes the dialog only when validation passes.
        if (v.getId() == R.id.iv_back) {
            if (onMenuModifiersSelected != null) {
                onMenuModifiersSelected.onMenuCustomizationCanceled(itemSelected);
            }
            dismiss();
        } else if (v.getId() == R.id.btn_confirm) {
            processItemsSelection();
        }
    }


    /**
     * Callbacks for the two outcomes. Both receive the product that was passed to the constructor.
     */
    public interface OnMenuModifiersSelected {
        void onMenuCustomizationSelected(ModelDeliveryMenuProductItem itemSelected);

        void onMenuCustomizationCanceled(ModelDeliveryMenuProductItem itemSelected);
    }


}
