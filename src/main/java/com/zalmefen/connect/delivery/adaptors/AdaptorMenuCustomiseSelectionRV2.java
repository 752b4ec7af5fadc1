/*
 * Renders a menu item's customisation choices from one flat list of three kinds of model object:
 * section rows (ModelMenuCustomizationItem), group rows (ModelMenuCustomizationOptionItem) and
 * selectable option rows (ModelMenuCustomizationOptionItemOption). The row kind is decided by each
 * element's runtime class, and the visual nesting comes only from list order together with the
 * parent links each model carries. Checkboxes store their adapter position as a tag so click
 * handlers can find their model. Unchecking a section's selection box disables and clears every
 * option beneath it on the next bind. Option clicks update the model and report, through the
 * listener, whether the group's selection count is within its minimum and maximum.
 */
package com.zalmefen.connect.delivery.adaptors;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.delivery.holders.VHMenuCustomizeSelectionSegment;
import com.zalmefen.connect.delivery.models.ModelMenuCustomizationItem;
import com.zalmefen.connect.delivery.models.ModelMenuCustomizationOptionItem;
import com.zalmefen.connect.delivery.models.ModelMenuCustomizationOptionItemOption;
import com.zalmefen.yahalah.R;

import java.util.List;
import java.util.Locale;

public class AdaptorMenuCustomiseSelectionRV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activityContext;
    /**
     * Holds whatever list the caller passed to setSegmentData, with elements of the three model
     * classes in display order; while it is null the adapter shows no rows.
     */
    private List<Object> listData;
    private final String currency;
    /**
     * View type ids returned by getItemViewType; any element of another class gets -1 and falls
     * through to a blank holder.
     */
    private final int ITEM_TYPE_SEGMENT = 1;
    private final int ITEM_TYPE_SUB_SEGMENT = 2;
    private final int ITEM_TYPE_SUB_SEGMENT_OPTION = 3;
    /**
     * Label shown in place of a price when an option costs exactly zero, looked up once from
     * resources when the adapter is built.
     */
    private final String strFree;
    /**
     * Optional; when it is null, option clicks still update the models but no title colour is
     * reported.
     */
    private AdaptorMenuCustomiseSelectionRVListener adaptorListener;

    public AdaptorMenuCustomiseSelectionRV2(Activity activityContext, final String currency) {
        this.activityContext = activityContext;
        this.currency = currency;
        strFree = activityContext.getResources().getString(R.string.free);
    }


    /**
     * Returns the object's position in the list, -1 if it is not there, and 0 when no list has
     * been set yet.
     */
    public int getIndexOfObject(ModelMenuCustomizationOptionItem object) {
        if (listData != null) {
            return listData.indexOf(object);
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        if (listData != null) {
            return listData.size();
        } else {
            return 0;
        }
    }

    /**
     * Only reached for positions below getItemCount, so listData is non-null here; the order of
     * the instanceof checks decides which type wins.
     */
    @Override
    public int getItemViewType(int position) {
        if (listData.get(position) instanceof ModelMenuCustomizationItem) {
            return ITEM_TYPE_SEGMENT;
        } else if (listData.get(position) instanceof ModelMenuCustomizationOptionItem) {
            return ITEM_TYPE_SUB_SEGMENT;
        } else if (listData.get(position) instanceof ModelMenuCustomizationOptionItemOption) {
            return ITEM_TYPE_SUB_SEGMENT_OPTION;
        } else {
            return -1;
        }
    }

    /**
     * Every branch sets each view property it uses, visibility, text, alpha, enabled and checked,
     * because recycled holders keep whatever a previous row left in them.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_SEGMENT) {
            //bind Segment
            VHMenuCustomizeSelectionSegment vhMenuCustomizeSelectionSegment = (VHMenuCustomizeSelectionSegment) holder;
            ModelMenuCustomizationItem modelMenuCustomizationItem = (ModelMenuCustomizationItem) listData.get(position);
            vhMenuCustomizeSelectionSegment.tvSubTitle.setVisibility(View.GONE);
            vhMenuCustomizeSelectionSegment.tvSecondaryTitle.setVisibility(View.GONE);
            vhMenuCustomizeSelectionSegment.rvCustomizationOptions.setVisibility(View.GONE);
            vhMenuCustomizeSelectionSegment.rootView.setAlpha(1.0f);

            vhMenuCustomizeSelectionSegment.cbCustomizationAllow.setVisibility(View.VISIBLE);
            // The position tag lets the holder's checkbox handler find this section in listData
            // later.
            vhMenuCustomizeSelectionSegment.cbCustomizationAllow.setTag(position);
            vhMenuCustomizeSelectionSegment.tvSubTitle.setTextColor(0xffAAAAAA);

            if (TextUtils.isEmpty(modelMenuCustomizationItem.getSectionTitle())) {
                vhMenuCustomizeSelectionSegment.cbCustomizationAllow.setText("");
                vhMenuCustomizeSelectionSegment.tvTitle.setText("");
            } else {
                vhMenuCustomizeSelectionSegment.cbCustomizationAllow.setText(modelMenuCustomizationItem.getSectionTitle());
                vhMenuCustomizeSelectionSegment.tvTitle.setText(modelMenuCustomizationItem.getSectionTitle());
            }

            // A section with a selection box shows the checkbox with the title as its text and
            // hides the plain title; otherwise the plain title shows and the checkbox is hidden
            // and disabled.
            if (modelMenuCustomizationItem.isShowSelection()) {
                vhMenuCustomizeSelectionSegment.cbCustomizationAllow.setEnabled(true);
                vhMenuCustomizeSelectionSegment.cbCustomizationAllow.setVisibility(View.VISIBLE);
                vhMenuCustomizeSelectionSegment.tvTitle.setVisibility(View.GONE);
                vhMenuCustomizeSelectionSegment.cbCustomizationAllow.setChecked(modelMenuCustomizationItem.isShowSelectionSelected());
            } else {
                vhMenuCustomizeSelectionSegment.cbCustomizationAllow.setEnabled(false);
                vhMenuCustomizeSelectionSegment.cbCustomizationAllow.setVisibility(View.GONE);
                vhMenuCustomizeSelectionSegment.tvTitle.setVisibility(View.VISIBLE);
            }
            // Gives the holder a reference back to this adapter, such as for calling
            // setShowSelectionSelected when its checkbox changes.
            vhMenuCustomizeSelectionSegment.setParentAdaptor(this);

        } else if (getItemViewType(position) == ITEM_TYPE_SUB_SEGMENT) {
            //bind sub title
            VHMenuCustomizeSelectionSegment vhMenuCustomizeSelectionSegment = (VHMenuCustomizeSelectionSegment) holder;
            // Group rows reuse the section holder and layout but show only the title and subtitle
            // texts; the checkbox and nested list are hidden.
            vhMenuCustomizeSelectionSegment.tvSubTitle.setVisibility(View.VISIBLE);
            vhMenuCustomizeSelectionSegment.tvSecondaryTitle.setVisibility(View.VISIBLE);
            vhMenuCustomizeSelectionSegment.rvCustomizationOptions.setVisibility(View.GONE);

            vhMenuCustomizeSelectionSegment.cbCustomizationAllow.setVisibility(View.GONE);
            vhMenuCustomizeSelectionSegment.tvSubTitle.setTextColor(0xffAAAAAA);
            ModelMenuCustomizationOptionItem modelMenuCustomizationOptionItem = (ModelMenuCustomizationOptionItem) listData.get(position);
            if (TextUtils.isEmpty(modelMenuCustomizationOptionItem.getTitle())) {
                vhMenuCustomizeSelectionSegment.tvSecondaryTitle.setText("");
            } else {
                vhMenuCustomizeSelectionSegment.tvSecondaryTitle.setText(modelMenuCustomizationOptionItem.getTitle());
            }
            if (TextUtils.isEmpty(modelMenuCustomizationOptionItem.getSubTitle())) {
                vhMenuCustomizeSelectionSegment.tvSubTitle.setText("");
                // An empty subtitle is also hidden, so it takes no space in the row.
                vhMenuCustomizeSelectionSegment.tvSubTitle.setVisibility(View.GONE);
            } else {
                vhMenuCustomizeSelectionSegment.tvSubTitle.setText(modelMenuCustomizationOptionItem.getSubTitle());
            }
            // Dims the group to 40% when its section offers a selection box that is unchecked;
            // sections without a box never dim their groups.
            if (modelMenuCustomizationOptionItem.getParentModelMenuCustomizationItem().isShowSelection() && !modelMenuCustomizationOptionItem.getParentModelMenuCustomizationItem().isShowSelectionSelected()) {
                vhMenuCustomizeSelectionSegment.tvSubTitle.setAlpha(0.4f);
                vhMenuCustomizeSelectionSegment.tvSecondaryTitle.setAlpha(0.4f);

            } else {
                vhMenuCustomizeSelectionSegment.tvSubTitle.setAlpha(1.0f);
                vhMenuCustomizeSelectionSegment.tvSecondaryTitle.setAlpha(1.0f);
            }
        } else if (getItemViewType(position) == ITEM_TYPE_SUB_SEGMENT_OPTION) {
            ViewHolderCustomizationOptionItem viewHolderCustomizationOptionItem = (ViewHolderCustomizationOptionItem) holder;
            ModelMenuCustomizationOptionItemOption modelMenuCustomizationOptionItemOption = (ModelMenuCustomizationOptionItemOption) listData.get(position);

            // Groups that allow several choices draw checkbox-style buttons; single-choice groups
            // draw radio-style buttons on the same AppCompatCheckBox.
            if (modelMenuCustomizationOptionItemOption
                    .getModelMenuCustomizationOptionItemParent().isAllowMultipleSelection()) {
                viewHolderCustomizationOptionItem.cbItemSelection
                        .setButtonDrawable(activityContext.getResources().getDrawable(R.drawable.selector_delivery_menu_checkbox));
            } else {
                viewHolderCustomizationOptionItem.cbItemSelection
                        .setButtonDrawable(activityContext.getResources().getDrawable(R.drawable.selector_delivery_menu_radiobtn));

            }


            viewHolderCustomizationOptionItem.cbItemSelection.setTag(position);
            // Clears any checked state left by a recycled row before the real state is applied
            // below; setChecked does not fire the click listener.
            viewHolderCustomizationOptionItem.cbItemSelection.setChecked(false);
            if (TextUtils.isEmpty(modelMenuCustomizationOptionItemOption.getTitle())) {
                viewHolderCustomizationOptionItem.cbItemSelection.setText("");
            } else {
                viewHolderCustomizationOptionItem.cbItemSelection.setText(modelMenuCustomizationOptionItemOption.getTitle());
            }


            // Zero shows the free label; any other price shows as currency, a space and two
            // decimals, e.g. currency "USD" with price 4.5 gives "USD 4.50" in an English locale,
            // while the decimal separator follows the device locale.
            if (modelMenuCustomizationOptionItemOption.getPrice() == 0.0f) {
                viewHolderCustomizationOptionItem.tvSubTitle.setText(strFree);
            } else {
                viewHolderCustomizationOptionItem.tvSubTitle.setText(String.format(Locale.getDefault(), "%s %.2f", currency, modelMenuCustomizationOptionItemOption.getPrice()));
            }

            // check if parent customization item is selected
            if (modelMenuCustomizationOptionItemOption.getModelMenuCustomizationOptionItemParent()
                    .getParentModelMenuCustomizationItem().isShowSelection() && !modelMenuCustomizationOptionItemOption.getModelMenuCustomizationOptionItemParent()
                    .getParentModelMenuCustomizationItem().isShowSelectionSelected()) {
                // Deselects the model itself, not just the view, so options under an unchecked
                // section lose their selection once they are bound; the row is disabled and faded
                // to 40%.
                modelMenuCustomizationOptionItemOption.setSelected(false);
                viewHolderCustomizationOptionItem.cbItemSelection.setChecked(false);
                viewHolderCustomizationOptionItem.cbItemSelection.setEnabled(false);
                viewHolderCustomizationOptionItem.tvSubTitle.setAlpha(0.4f);
                viewHolderCustomizationOptionItem.cbItemSelection.setAlpha(0.4f);

            } else {
                viewHolderCustomizationOptionItem.cbItemSelection.setEnabled(true);
                viewHolderCustomizationOptionItem.tvSubTitle.setAlpha(1f);
                viewHolderCustomizationOptionItem.cbItemSelection.setAlpha(1.0f);
                // When the section is active, or has no selection box, the checkbox mirrors the
                // model's stored selection.
                viewHolderCustomizationOptionItem.cbItemSelection.setChecked(modelMenuCustomizationOptionItemOption.isSelected());
            }
        }
    }

    /**
     * Section and group rows inflate the same layout and holder class, while option rows use the
     * option layout and the inner holder; any other view type gets an empty placeholder view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_SEGMENT) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_menu_customization_segment, parent, false);
            return new VHMenuCustomizeSelectionSegment(itemView, activityContext, currency);

        } else if (viewType == ITEM_TYPE_SUB_SEGMENT) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_menu_customization_segment, parent, false);
            return new VHMenuCustomizeSelectionSegment(itemView, activityContext, currency);

        } else if (viewType == ITEM_TYPE_SUB_SEGMENT_OPTION) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_menu_customzn_option, parent, false);

            return new ViewHolderCustomizationOptionItem(itemView);
        }

        return new RecyclerView.ViewHolder(new View(activityContext)) {
        };
    }


    public void setAdaptorListener(AdaptorMenuCustomiseSelectionRVListener adaptorListener) {
        this.adaptorListener = adaptorListener;
    }


    /**
     * Replaces the whole list, keeping the caller's list object, and redraws every row.
     */
    public void setSegmentData(List<?> segmentItems) {
        this.listData = (List) segmentItems;
        notifyDataSetChanged();
    }

    /**
     * Sets a section's selection state and rebinds every row after it to the end of the list, not
     * only that section's own rows; e.g. position 3 in a list of 10 rebinds positions 4 to 9
     * (start 4, count 6). A position past the end, or one holding another model type, is ignored.
     */
    public void setShowSelectionSelected(boolean isChecked, Integer position) {
        if (listData != null && position < listData.size()) {
            if (listData.get(position) instanceof ModelMenuCustomizationItem) {
                ModelMenuCustomizationItem modelMenuCustomizationItem = (ModelMenuCustomizationItem) listData.get(position);
                modelMenuCustomizationItem.setShowSelectionSelected(isChecked);
                notifyItemRangeChanged(position + 1, listData.size() - position - 1);
            }
        }
    }

    /**
     * Holder for one option row: a checkbox carrying the option title and a price text; clicks on
     * the checkbox are handled here.
     */
    public class ViewHolderCustomizationOptionItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatCheckBox cbItemSelection;
        private View rootView;
        private TextView tvSubTitle;

        ViewHolderCustomizationOptionItem(View itemView) {
            super(itemView);
            this.rootView = itemView;
            tvSubTitle = itemView.findViewById(R.id.tv_title_price);
            cbItemSelection = itemView.findViewById(R.id.cb_select_cutomize_item);
            cbItemSelection.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_select_cutomize_item:
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) v;
                    // Reads back the position stored as the tag at bind time, so the tag must be
                    // set before any click can arrive.
                    final int position = Integer.valueOf(v.getTag().toString());
                    ModelMenuCustomizationOptionItemOption modelMenuCustomizationOptionItemOption = (ModelMenuCustomizationOptionItemOption) listData.get(position);
                    ModelMenuCustomizationOptionItem modelMenuCustomizationOptionItem = modelMenuCustomizationOptionItemOption.getModelMenuCustomizationOptionItemParent();
                    if (modelMenuCustomizationOptionItem != null) {

                        List<ModelMenuCustomizationOptionItemOption> options = modelMenuCustomizationOptionItem.getOptions();
                        int selectedCount = 0;
                        boolean statusChanged = false;

                        if (modelMenuCustomizationOptionItem.isAllowMultipleSelection()) {
                            // By the time the click listener runs the checkbox has already
                            // toggled, so isChecked() is the new state the user asked for.
                            modelMenuCustomizationOptionItemOption.setSelected(checkBox.isChecked());
                        } else {
                            // Single-choice groups clear every option before applying the clicked
                            // one, so at most one stays selected; tapping the selected one again
                            // leaves none selected.
                            for (ModelMenuCustomizationOptionItemOption option : options) {
                                option.setSelected(false);
                            }
                            modelMenuCustomizationOptionItemOption.setSelected(checkBox.isChecked());
                            statusChanged = true;
                        }


                        // Counts selected options and stops once the count passes the maximum,
                        // since only "over the limit" matters; e.g. with a maximum of 2 and
                        // options 1, 3 and 4 selected, the loop stops at 3.
                        for (ModelMenuCustomizationOptionItemOption option : options) {

                            if (option.isSelected()) {
                                selectedCount++;
                            }
                            if (selectedCount > modelMenuCustomizationOptionItem.getMaximumOptionSelection()) {
                                break;
                            }
                        }

                        // Only single-choice changes trigger a full rebind, which is what unchecks
                        // the other radio buttons; a multi-choice click changes just the clicked
                        // row.
                        if (statusChanged) {
                            notifyDataSetChanged();
                        }
                        if (adaptorListener != null) {
                            // Reports red for the group row when the count is above the maximum or
                            // below the minimum, and the normal grey otherwise; the index is -1 if
                            // the group object is not in the list.
                            if (selectedCount > modelMenuCustomizationOptionItem.getMaximumOptionSelection() ||
                                    selectedCount < modelMenuCustomizationOptionItem.getMinimumOptionSelection()) {
                                adaptorListener.onTitleColorChangeAtPosition(getIndexOfObject(modelMenuCustomizationOptionItem), Color.RED);
                            } else {
                                adaptorListener.onTitleColorChangeAtPosition(getIndexOfObject(modelMenuCustomizationOptionItem), 0xffAAAAAA);
                            }
                        }


                    }

                    break;

            }
        }
    }

    /**
     * Callback for recolouring a group title; the colour is an ARGB int.
     */
    public interface AdaptorMenuCustomiseSelectionRVListener {
        void onTitleColorChangeAtPosition(int position, int color);
    }

}
