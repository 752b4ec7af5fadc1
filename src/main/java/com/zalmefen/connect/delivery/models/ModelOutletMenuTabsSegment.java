package com.zalmefen.connect.delivery.models;

/**
 * The row of delivery menu category tabs; it keeps the selected tab.
 */
public class ModelOutletMenuTabsSegment {

    private int selectedTabPosition = -1;

    public int getSelectedTabPosition() {
        return selectedTabPosition;
    }

    public void setSelectedTabPosition(int selectedTabPosition) {
        this.selectedTabPosition = selectedTabPosition;
    }
}
