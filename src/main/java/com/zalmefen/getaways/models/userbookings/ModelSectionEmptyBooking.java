/*
 * Carries the empty-bookings entries, each a title and an image URL, across a Parcel.
 * writeToParcel writes the entry count and then two strings per entry, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order. The two must stay in step. A null
 * list is written as count 0 and comes back as an empty list, not null.
 */
package com.zalmefen.getaways.models.userbookings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** What the bookings list shows when there are none: a message and an image per entry. */
public class ModelSectionEmptyBooking implements Parcelable {
    private final List<EmptySection> emptySectionList;

    public ModelSectionEmptyBooking(List<EmptySection> emptySectionList) {
        this.emptySectionList = emptySectionList;
    }

    protected ModelSectionEmptyBooking(Parcel in) {
        emptySectionList = new ArrayList<>();
        int count = in.readInt();
        // Java evaluates arguments left to right, so the first readString becomes the title and
        // the second the image_url, matching the order writeToParcel uses.
        for (int i = 0; i < count; i++) emptySectionList.add(new EmptySection(in.readString(), in.readString()));
    }

    public List<EmptySection> getEmptySectionList() {
        return emptySectionList;
    }

    public static class EmptySection {
        private final String title;
        private final String image_url;

        public EmptySection(String title, String image_url) {
            this.title = title;
            this.image_url = image_url;
        }

        public String getTitle() {
            return title;
        }

        public String getImage_url() {
            return image_url;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first because the reader has no other way to know how many pairs follow.
        dest.writeInt(emptySectionList == null ? 0 : emptySectionList.size());
        if (emptySectionList != null) {
            for (EmptySection section : emptySectionList) {
                dest.writeString(section.title);
                dest.writeString(section.image_url);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelSectionEmptyBooking> CREATOR = new Creator<ModelSectionEmptyBooking>() {
        @Override
        public ModelSectionEmptyBooking createFromParcel(Parcel in) {
            return new ModelSectionEmptyBooking(in);
        }

        @Override
        public ModelSectionEmptyBooking[] newArray(int size) {
            return new ModelSectionEmptyBooking[size];
        }
    };
}
