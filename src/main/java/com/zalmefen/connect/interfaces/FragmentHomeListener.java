package com.zalmefen.connect.interfaces;

/**
 * Category choices made on the home screen's rows, handed to the home fragment.
 */
public interface FragmentHomeListener {
    void onCategorySelected(String category);

    void onCategoryAndTabSelected(String category, String clientName, String tabId, String subTabID);
}
