/*
 * Holds a product id and the option choices made for it, and moves between screens as a
 * Parcelable; the options list travels inside the parcel as Java-serialised elements.
 */
package com.zalmefen.connect.delivery.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A product of an earlier order, used to preselect the basket when reordering.
 */
public class AddedProductsItem implements Parcelable {

    private String productId;

    private List<SelectedOptionsItem> selectedOptions;

    public AddedProductsItem() {
    }

    /**
     * Reads have to follow writeToParcel's order, product id first and then options; a mismatch
     * would cast the wrong value.
     */
    protected AddedProductsItem(Parcel in) {
        productId = (String) in.readValue(AddedProductsItem.class.getClassLoader());
        selectedOptions = (List<SelectedOptionsItem>) in.readValue(AddedProductsItem.class.getClassLoader());
    }

    public String getProductId() {
        return productId;
    }

    public List<SelectedOptionsItem> getSelectedOptions() {
        return selectedOptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a List element by element, so each SelectedOptionsItem has to stay
        // Serializable or writing fails.
        dest.writeValue(productId);
        dest.writeValue(selectedOptions);
    }

    public static final Creator<AddedProductsItem> CREATOR = new Creator<AddedProductsItem>() {
        @Override
        public AddedProductsItem createFromParcel(Parcel in) {
            return new AddedProductsItem(in);
        }

        @Override
        public AddedProductsItem[] newArray(int size) {
            return new AddedProductsItem[size];
        }
    };

    /**
     * One chosen option, located by its section id, section option id and item id; it has no
     * setters, and nothing shown assigns these fields.
     */
    public static class SelectedOptionsItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private int sectionId;

        private int sectionOptionId;

        private int itemId;

        public int getSectionId() {
            return sectionId;
        }

        public int getSectionOptionId() {
            return sectionOptionId;
        }

        public int getItemId() {
            return itemId;
        }
    }
}
