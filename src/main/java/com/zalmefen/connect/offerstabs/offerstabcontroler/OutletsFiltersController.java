/*
 * Keeps the filter list in a static field shared by every instance, fetched once from the filters
 * API and reused until getFilters(true) clears it. setFilterSliders must run before the filters
 * load, since showFilters draws check boxes only into the container it inflates. The chosen
 * filters live in the local database as selection items: applySelection replaces them with the
 * ticked boxes, resetSelection deletes them, and both collapse the panel and report to the
 * listener. Saved choices are matched back to loaded filters by key and selection type.
 */
package com.zalmefen.connect.offerstabs.offerstabcontroler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.customviews.SlidingUpPanelLayout;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.delivery.interfaces.InterfaceCuisinesLoadListener;
import com.zalmefen.connect.interfaces.OnInteractionHomeActivityListener;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelFilterSelectionItem;
import com.zalmefen.connect.models.ModelFiltersEndPointResult;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The outlet lists' filter panel: loads the filters from the server, shows one check box per
 * filter in the sliding panel, keeps the chosen ones in the local database (they apply to every
 * list until reset) and reports them to the screen.
 */
public class OutletsFiltersController {
    /** Selection type of the cuisine filters. */
    private static final int SELECTION_TYPE_CUISINE = 2;
    /**
     * Static, so one controller's load serves all others; null means not loaded, and a reply
     * without filters leaves it null.
     */
    private static List<ModelFilterOptionsItem> loadedFilters;

    private final Context context;
    private OnFilterSelectionsListener listener;
    private OnInteractionHomeActivityListener interactionListener;
    private SlidingUpPanelLayout slidingPanel;
    private LinearLayout optionsContainer;
    /**
     * The boxes made by the last showFilters call, each tagged with its filter item; apply and
     * reset read their ticks.
     */
    private final List<CheckBox> checkBoxes = new ArrayList<>();

    public interface OnFilterSelectionsListener {
        void onFiltersSelected(List<ModelFilterOptionsItem> selectedFilters);

        /**
         * Sent after reset has deleted the saved choices.
         */
        void onSavedFiltersRemoved();

        /** True when a choice in the panel differs from the applied filters. */
        void isFiltersChanged(boolean changed);
    }

    public OutletsFiltersController(Context context) {
        this.context = context;
    }

    /** The screen's content view; the filter panel is laid over it. */
    public void setViews(View parentView) {
    }

    public void setOnFilterSelectionListener(OnFilterSelectionsListener listener) {
        this.listener = listener;
    }

    public void setInteractionListener(OnInteractionHomeActivityListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /** Puts the filter panel into the screen's sliding layout. */
    public void setFilterSliders(SlidingUpPanelLayout slidingPanel) {
        this.slidingPanel = slidingPanel;
        // Inflated against the panel for its layout params but added by hand, then given
        // match-parent size.
        View panel = LayoutInflater.from(context).inflate(R.layout.layout_filters_panel, slidingPanel, false);
        panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        slidingPanel.addView(panel);
        optionsContainer = panel.findViewById(R.id.ll_filter_options);
        panel.findViewById(R.id.btn_filters_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelection();
            }
        });
        panel.findViewById(R.id.btn_filters_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelection();
            }
        });
    }

    /** Loads the filters, shows them with the saved choices ticked, and reports the saved choices. */
    public void setGetCategoryAndFilters(String category) {
        // Saved choices are reported only when there are some, so a screen with none keeps its
        // unfiltered list.
        loadFilters(new InterfaceCuisinesLoadListener() {
            @Override
            public void onCuisineSegmentLoaded(List<ModelFilterOptionsItem> filters) {
                showFilters(filters);
                List<ModelFilterOptionsItem> saved = getSavedSelection(filters);
                if (!saved.isEmpty() && listener != null)
                    listener.onFiltersSelected(saved);
            }
        });
    }

    /** The cuisine filters, from the server on first use. */
    public void getCusinesFiltersFromDB(String category, final InterfaceCuisinesLoadListener cuisinesListener) {
        loadFilters(new InterfaceCuisinesLoadListener() {
            @Override
            public void onCuisineSegmentLoaded(List<ModelFilterOptionsItem> filters) {
                // Only items of selection type 2 are passed on; the shared list itself is left
                // whole.
                List<ModelFilterOptionsItem> cuisines = new ArrayList<>();
                for (ModelFilterOptionsItem item : filters) {
                    if (item.getSelection_type() == SELECTION_TYPE_CUISINE)
                        cuisines.add(item);
                }
                cuisinesListener.onCuisineSegmentLoaded(cuisines);
            }
        });
    }

    /** Loads the filters ahead of use; forceRefresh asks the server again even when they are loaded. */
    public void getFilters(boolean forceRefresh) {
        // Clearing the cache makes the following load ask the server; the empty callback only
        // fills the cache.
        if (forceRefresh)
            loadedFilters = null;
        loadFilters(new InterfaceCuisinesLoadListener() {
            @Override
            public void onCuisineSegmentLoaded(List<ModelFilterOptionsItem> filters) {
            }
        });
    }

    private void loadFilters(final InterfaceCuisinesLoadListener loaded) {
        // A cached list answers at once and synchronously; otherwise the callback runs only on a
        // reply carrying filters, so a failed request never calls it.
        if (loadedFilters != null) {
            loaded.onCuisineSegmentLoaded(loadedFilters);
            return;
        }
        ApisRequestManager.hitFiltersApi(new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                ModelFiltersEndPointResult result = (ModelFiltersEndPointResult) response;
                if (result != null && result.getData() != null && result.getData().getFilters() != null) {
                    loadedFilters = result.getData().getFilters();
                    loaded.onCuisineSegmentLoaded(loadedFilters);
                }
            }
        });
    }

    private List<ModelFilterOptionsItem> getSavedSelection(List<ModelFilterOptionsItem> filters) {
        // A saved item matches when both key and selection type are equal; the filter item then
        // takes the saved yes flag, so the cached objects carry it.
        List<ModelFilterSelectionItem> saved = EntertainerDatabaseHandler.getAllObjects(ModelFilterSelectionItem.class);
        List<ModelFilterOptionsItem> selected = new ArrayList<>();
        for (ModelFilterOptionsItem item : filters) {
            for (ModelFilterSelectionItem savedItem : saved) {
                if (item.getKey() != null && item.getKey().equals(savedItem.getKey())
                        && item.getSelection_type() == savedItem.getSelection_type()) {
                    item.setIsYesSelected(savedItem.getYesSelected());
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    private void showFilters(List<ModelFilterOptionsItem> filters) {
        if (optionsContainer == null)
            return;
        // Redraws from scratch: the container and box list are emptied first so a second load does
        // not double the boxes.
        optionsContainer.removeAllViews();
        checkBoxes.clear();
        List<ModelFilterOptionsItem> saved = getSavedSelection(filters);
        for (ModelFilterOptionsItem item : filters) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(item.getKey());
            checkBox.setTag(item);
            // saved holds objects taken from filters itself, so a saved filter's own object is
            // found here; the initial tick is set before the change listener is attached, so it
            // reports nothing.
            checkBox.setChecked(saved.contains(item));
            // Any tick change, on or off, reports true, even one that returns a box to its applied
            // state.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (listener != null)
                        listener.isFiltersChanged(true);
                }
            });
            optionsContainer.addView(checkBox);
            checkBoxes.add(checkBox);
        }
    }

    private void applySelection() {
        List<ModelFilterOptionsItem> selected = new ArrayList<>();
        // All saved choices are deleted before the ticked ones are written, so the database ends
        // holding exactly the ticked filters; with none ticked an empty list is reported.
        EntertainerDatabaseHandler.removeAllItems(ModelFilterSelectionItem.class);
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                ModelFilterOptionsItem item = (ModelFilterOptionsItem) checkBox.getTag();
                // Only ticked items are flagged yes here; unticked items keep whatever flag they
                // had.
                item.setIsYesSelected(true);
                selected.add(item);
                EntertainerDatabaseHandler.insertORUpdateObject(ModelFilterSelectionItem.class, new ModelFilterSelectionItem(item));
            }
        }
        closePanel();
        if (listener != null)
            listener.onFiltersSelected(selected);
    }

    private void resetSelection() {
        EntertainerDatabaseHandler.removeAllItems(ModelFilterSelectionItem.class);
        for (CheckBox checkBox : checkBoxes) {
            // Unticking a checked box fires its change listener, so isFiltersChanged(true) can be
            // sent before onSavedFiltersRemoved.
            checkBox.setChecked(false);
        }
        closePanel();
        if (listener != null)
            listener.onSavedFiltersRemoved();
    }

    private void closePanel() {
        // The panel is null if setFilterSliders never ran; the bottom tabs are shown again either
        // way.
        if (slidingPanel != null)
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        if (interactionListener != null)
            interactionListener.onShowBottomTabs();
    }
}
