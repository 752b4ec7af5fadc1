/*
 * Callback that hands over the cuisine filter options once that segment has loaded.
 */
package com.zalmefen.connect.delivery.interfaces;

import com.zalmefen.connect.models.ModelFilterOptionsItem;

import java.util.List;

public interface InterfaceCuisinesLoadListener {
    void onCuisineSegmentLoaded(List<ModelFilterOptionsItem> filterOptionsItems);
}
