/*
 * Booking section with a title and detail that can be written to and rebuilt from a Parcel. The
 * listing parses the list with Gson and hands it to the bookings fragment.
 */
package com.zalmefen.getaways.models.userbookings;

import android.os.Parcel;
import android.os.Parcelable;

/** One booking section of the member's bookings list. */
public class ModelSection implements Parcelable {
    private final String title;
    private final String detail;

    public ModelSection(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }

    /**
     * Reads in the order writeToParcel writes, title then detail; changing one order without the
     * other swaps the two fields.
     */
    protected ModelSection(Parcel in) {
        title = in.readString();
        detail = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(detail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ModelSection> CREATOR = new Creator<ModelSection>() {
        @Override
        public ModelSection createFromParcel(Parcel in) {
            return new ModelSection(in);
        }

        @Override
        public ModelSection[] newArray(int size) {
            return new ModelSection[size];
        }
    };
}
