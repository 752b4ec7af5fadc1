/*
 * One product of a past order, with name, price, image URL, subtotal, what it includes and its
 * selected options. Its options use SelectedOption from the updateDeliveryLocation package, not
 * SelecteDOption. As a ModelSectionIdentifier it can also serve as a list row.
 */
package com.zalmefen.connect.delivery.models.orderhistoryresponse;

import com.zalmefen.connect.delivery.models.updateDeliveryLocation.SelectedOption;

import java.util.List;

/**
 * A product of a past order.
 */
public class AddedProduct extends ModelSectionIdentifier {

    private String name;

    private String price;

    private String imageURL;

    private String subtotal;

    private List<Include> includes;

    private List<SelectedOption> selectedOptions;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public List<Include> getIncludes() {
        return includes;
    }

    public List<SelectedOption> getSelectedOptions() {
        return selectedOptions;
    }
}
