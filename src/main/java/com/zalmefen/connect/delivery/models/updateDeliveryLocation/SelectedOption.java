package com.zalmefen.connect.delivery.models.updateDeliveryLocation;

import com.zalmefen.connect.delivery.models.orderhistoryresponse.ModelSectionIdentifier;

/**
 * A chosen option of an ordered product (an "upgrade" row).
 */
public class SelectedOption extends ModelSectionIdentifier {

    private String title;

    private String sub_title;

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }
}
