package com.zalmefen.connect.interfaces;

import java.util.List;

/**
 * Row changes the merchant offers adaptor asks its screen to make in the shown list.
 */
public interface InterfaceOfferAdaptorListener {
    void notifyItemsAdded(List list, int startIndex);

    void notifyRangeRemoved(List list, int startIndex);

    void notifyItemChange(int startIndex);

    void onExpendViewClicked(boolean isExpended, int position);

    void onViewMoreAttributesClicked(boolean isExpended, int position);
}
