/*
 * Keeps two parallel structures that the adapter reads by group position: regions holds region
 * names in first-seen order, and citiesByRegion maps each region to its cities. selectedLocation
 * is a pending tap, shown checked in place of the stored location until setPrefrencesData commits
 * or drops it. Loading starts in the constructor and is guarded by isLoading against overlap, and
 * onResume retries while no region is loaded. The chosen location is written through LoginUserInfo
 * under keys built from the user id.
 */
package com.zalmefen.connect.homecontrolers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelLocationApiResponce;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen's city picker: loads the cities from the server into an expandable list grouped
 * by region. A tap marks a city; setPrefrencesData(false) then stores it as the user's location
 * (id, name and background image) and tells the listener when it changed.
 */
class ControllerLocationsList {
    private final Activity activity;
    private final ProgressBar progressBar;
    private final ExpandableListView listView;
    private final List<String> regions = new ArrayList<>();
    /**
     * The LinkedHashMap keeps insertion order to match regions. Every name in regions has a list
     * here, which the adapter's lookups rely on.
     */
    private final Map<String, List<ModelLocationApiResponce.ModelLocationItem>> citiesByRegion = new LinkedHashMap<>();
    /**
     * Null when no tap is pending; it is set by a child click and cleared by setPrefrencesData.
     */
    private ModelLocationApiResponce.ModelLocationItem selectedLocation;
    private OnLocationChangeListener onLocationChangeListener;
    /**
     * True while a request is in flight, so a second call to loadLocations from onResume returns
     * at once instead of starting another request.
     */
    private boolean isLoading;

    interface OnLocationChangeListener {
        void onLocationChange();
    }

    ControllerLocationsList(Activity activity, ProgressBar progressBar, ExpandableListView listView) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.listView = listView;
        // The adapter is attached before the first load, so it starts with zero groups until
        // setLocations fills the lists.
        listView.setAdapter(new LocationsAdapter());
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only marks the city; nothing is stored until setPrefrencesData(false). The
                // redraw moves the check mark, and returning true consumes the click.
                selectedLocation = citiesByRegion.get(regions.get(groupPosition)).get(childPosition);
                ((BaseExpandableListAdapter) parent.getExpandableListAdapter()).notifyDataSetChanged();
                return true;
            }
        });
        loadLocations();
    }

    void setOnLocationChangeListener(OnLocationChangeListener onLocationChangeListener) {
        this.onLocationChangeListener = onLocationChangeListener;
    }

    /**
     * false stores the marked city as the user's location; true drops the mark. The listener is
     * told only when the stored location really changed.
     */
    void setPrefrencesData(boolean discardSelection) {
        if (selectedLocation == null)
            return;
        ModelLocationApiResponce.ModelLocationItem location = selectedLocation;
        // The mark is cleared and the list redrawn before the discard check, so both modes leave
        // no pending tap.
        selectedLocation = null;
        ((BaseExpandableListAdapter) listView.getExpandableListAdapter()).notifyDataSetChanged();
        if (discardSelection)
            return;
        String userId = LoginUserInfo.getUserID(activity);
        String newId = String.valueOf(location.getId());
        // Picking the city that is already stored writes nothing and does not notify. Ids are
        // compared as strings, e.g. id 12 matches a stored "12".
        if (newId.equals(LoginUserInfo.getUserLocationID(activity)))
            return;
        // The location id and name are keyed per user id, while the background image key carries
        // no user id.
        LoginUserInfo.setValueForKey(activity, "location_" + userId, newId);
        LoginUserInfo.setValueForKey(activity, "loc_name_" + userId, location.getName());
        LoginUserInfo.setValueForKey(activity, "selected_loc_bg", location.getImage_url());
        // The listener runs only after all three values are written, so it can read the new
        // location.
        if (onLocationChangeListener != null)
            onLocationChangeListener.onLocationChange();
    }

    /**
     * Loads the list again if an earlier load failed or returned nothing.
     */
    void onResume() {
        // Both a failed load and an empty reply leave regions empty, so either one triggers a
        // reload here.
        if (regions.isEmpty())
            loadLocations();
    }

    private void loadLocations() {
        if (isLoading)
            return;
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        ApisRequestManager.hitFetchMerchantLocation(new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                // Every outcome clears isLoading and hides the progress bar, so a later retry can
                // start.
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                // A reply of another type, or one with null data, leaves the current list
                // unchanged.
                if (response instanceof ModelLocationApiResponce && ((ModelLocationApiResponce) response).getData() != null)
                    setLocations(((ModelLocationApiResponce) response).getData().getLocations());
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setLocations(List<ModelLocationApiResponce.ModelLocationItem> locations) {
        regions.clear();
        citiesByRegion.clear();
        if (locations != null) {
            for (ModelLocationApiResponce.ModelLocationItem location : locations) {
                // Cities with no region are grouped under an empty-named region. For example, A
                // (region X), B (null) and C (X) give regions [X, ""], with X holding [A, C] and
                // "" holding [B].
                String region = location.getRegion() != null ? location.getRegion() : "";
                if (!citiesByRegion.containsKey(region)) {
                    regions.add(region);
                    citiesByRegion.put(region, new ArrayList<ModelLocationApiResponce.ModelLocationItem>());
                }
                citiesByRegion.get(region).add(location);
            }
        }
        ((BaseExpandableListAdapter) listView.getExpandableListAdapter()).notifyDataSetChanged();
        // Every group is expanded after the data change, so all cities are visible without tapping
        // a region.
        for (int i = 0; i < regions.size(); i++)
            listView.expandGroup(i);
    }

    private class LocationsAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return regions.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group index has a list, because setLocations adds a region name and its list
            // together.
            return citiesByRegion.get(regions.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return regions.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return citiesByRegion.get(regions.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are the location ids, which hasStableIds declares stable across refreshes.
            return ((ModelLocationApiResponce.ModelLocationItem) getChild(groupPosition, childPosition)).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
            ((TextView) convertView).setText(regions.get(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
            ModelLocationApiResponce.ModelLocationItem location = (ModelLocationApiResponce.ModelLocationItem) getChild(groupPosition, childPosition);
            CheckedTextView textView = (CheckedTextView) convertView;
            textView.setText(location.getName());
            // A pending tap takes precedence over the stored location, so the check mark shows the
            // tap before it is saved; the comparison is by string id.
            String markedId = selectedLocation != null ? String.valueOf(selectedLocation.getId()) : LoginUserInfo.getUserLocationID(activity);
            textView.setChecked(String.valueOf(location.getId()).equals(markedId));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
