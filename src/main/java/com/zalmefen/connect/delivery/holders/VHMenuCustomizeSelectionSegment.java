/*
 * Binds one customisation segment row: the constructor looks up the title views, the selection
 * checkbox and a vertical nested list. That list gets its own AdaptorMenuCustomiseSelectionRV2,
 * built from the activity and subtitle parameter. A click on the checkbox reports the new checked
 * state and the row's numeric tag to the parent adaptor. The parent adaptor has to be supplied
 * through setParentAdaptor before any click arrives.
 */
package com.zalmefen.connect.delivery.holders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.connect.delivery.adaptors.AdaptorMenuCustomiseSelectionRV2;
import com.zalmefen.yahalah.R;

public class VHMenuCustomizeSelectionSegment extends RecyclerView.ViewHolder implements View.OnClickListener {
    // RootView
    public View rootView;
    public TextView tvSubTitle;
    public TextView tvSecondaryTitle;
    public TextView tvTitle;
    public AppCompatCheckBox cbCustomizationAllow;
    public RecyclerView rvCustomizationOptions;
    public AdaptorMenuCustomiseSelectionRV2 adaptorMenuCustomiseOptionsRecyclerView;
    /**
     * Set only by setParentAdaptor; onClick dereferences it without a null check, so a click
     * before that call throws.
     */
    private AdaptorMenuCustomiseSelectionRV2 parentAdaptor;

    public VHMenuCustomizeSelectionSegment(View view, Activity activity, String subtitleParam) {
        super(view);
        rootView = view;

        tvSubTitle = view.findViewById(R.id.tv_sub_title);
        tvSecondaryTitle = view.findViewById(R.id.tv_secondary_title);
        tvTitle = view.findViewById(R.id.tv_items_title);

        cbCustomizationAllow = view.findViewById(R.id.cb_select_cutomize_item_title);
        cbCustomizationAllow.setOnClickListener(this);
        rvCustomizationOptions = view.findViewById(R.id.rv_options);
        rvCustomizationOptions.setNestedScrollingEnabled(true);

        //setting layout manager for recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvCustomizationOptions.setLayoutManager(layoutManager);
        // Each holder builds its own inner adaptor, so the option lists of different segments do
        // not share an adaptor.
        adaptorMenuCustomiseOptionsRecyclerView = new AdaptorMenuCustomiseSelectionRV2(activity, subtitleParam);
        rvCustomizationOptions.setAdapter(adaptorMenuCustomiseOptionsRecyclerView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_select_cutomize_item_title:
                // The checkbox has already toggled by the time onClick runs, so isChecked gives
                // the state after the click. The tag must hold an integer string, or
                // Integer.valueOf throws; for example a tag of "3" reports 3.
                if (cbCustomizationAllow.isChecked()) {
                    cbCustomizationAllow.setChecked(true);
                    parentAdaptor.setShowSelectionSelected(true, Integer.valueOf(cbCustomizationAllow.getTag().toString()));
                } else {
                    cbCustomizationAllow.setChecked(false);
                    parentAdaptor.setShowSelectionSelected(false, Integer.valueOf(cbCustomizationAllow.getTag().toString()));
                }
                break;
            default:
                break;
        }
    }

    public void setParentAdaptor(AdaptorMenuCustomiseSelectionRV2 parentAdaptor) {
        this.parentAdaptor = parentAdaptor;
    }

    public interface OnVHMenuCustomizeSelectionSegmentListener {
        void onSubtitleColorChanged(int color);
    }
}
