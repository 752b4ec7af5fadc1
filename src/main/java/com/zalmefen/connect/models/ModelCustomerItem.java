/*
 * Holds two share counts, the maximum allowed and the total, and can be passed between Android
 * components as a Parcel; writeToParcel and the Parcel constructor must handle the fields in the
 * same order.
 */
package com.zalmefen.connect.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's sharing allowance at a merchant.
 */
public class ModelCustomerItem implements Parcelable {

    private int max_number_allowed_shares;

    private int total_shares;

    public ModelCustomerItem() {
    }

    protected ModelCustomerItem(Parcel in) {
        // readValue returns the boxed Integer that writeValue wrote; the cast and unboxing expect
        // the maximum first, then the total.
        max_number_allowed_shares = (Integer) in.readValue(ModelCustomerItem.class.getClassLoader());
        total_shares = (Integer) in.readValue(ModelCustomerItem.class.getClassLoader());
    }

    public int getMax_number_allowed_shares() {
        return max_number_allowed_shares;
    }

    public int getTotal_shares() {
        return total_shares;
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(max_number_allowed_shares);
        dest.writeValue(total_shares);
    }

    public static final Creator<ModelCustomerItem> CREATOR = new Creator<ModelCustomerItem>() {
        @Override
        public ModelCustomerItem createFromParcel(Parcel in) {
            return new ModelCustomerItem(in);
        }

        @Override
        public ModelCustomerItem[] newArray(int size) {
            return new ModelCustomerItem[size];
        }
    };
}
