/*
 * Describes a merchant outlet (location, contact, open state, cashless settings, TripAdvisor
 * rating fields and analytics labels) and lets it cross Android component boundaries as a
 * Parcelable. Apart from the parcel constructor, the shown code changes fields only through five
 * setters: telephone, delivery_telephone, sfId, isOpen and cashlessDeliveryParams. writeToParcel
 * and the parcel constructor form one wire format. Both walk the same 29 fields in the same order
 * with writeValue and readValue, and CREATOR connects that constructor to Android's unparceling.
 */
package com.zalmefen.connect.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

/**
 * An outlet of a merchant, as listed by the outlet searches and in the merchant detail.
 */
public class ModelOutletItem implements Parcelable {

    private long id;

    private String name;

    private String merchant_name;

    private ModelMerchant merchant;

    private double lat;

    private double lng;

    private long distance;

    private String cuisineDistance;

    private String human_location;

    private String neighborhood;

    private String mall;

    private String hotel;

    private String telephone;

    private String delivery_telephone;

    private String sfId;

    private String openingHours;

    private String isOpen;

    private String lockedImageUrl;

    private int isCashlessEnable;

    private Collection<ModelOutletAttributes> attributes;

    private HashMap<String,String> cashlessDeliveryParams;

    private HashMap<String,String> apiParams;

    private String tripadvisor_id;

    private String tripAdvRatingImage;

    private String tripAdvRatingReviewsCount;

    private String tripAdvWebviewLink;

    private TrackingInfo trackingInfo;

    private String merchantCategoriesAnalytics;

    private String subCategoriesAnalytics;

    /**
     * Leaves every field at its language default: 0, 0.0 or null.
     */
    public ModelOutletItem() {
    }

    /**
     * Rebuilds an outlet from a parcel written by writeToParcel. Each readValue must match the
     * write at the same position, because a Parcel stores no field names. Adding, removing or
     * reordering a field therefore means changing both methods together; otherwise every later
     * field is read from the wrong slot and the casts throw ClassCastException. The class loader
     * lets readValue resolve app classes held inside the parcel.
     */
    protected ModelOutletItem(Parcel in) {
        id = (Long) in.readValue(ModelOutletItem.class.getClassLoader());
        name = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        merchant_name = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        merchant = (ModelMerchant) in.readValue(ModelOutletItem.class.getClassLoader());
        // lat, lng, distance and isCashlessEnable are primitives that writeValue boxes, so their
        // slots never hold null. These unboxing casts therefore cannot throw NullPointerException
        // on a parcel produced by writeToParcel.
        lat = (Double) in.readValue(ModelOutletItem.class.getClassLoader());
        lng = (Double) in.readValue(ModelOutletItem.class.getClassLoader());
        distance = (Long) in.readValue(ModelOutletItem.class.getClassLoader());
        cuisineDistance = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        human_location = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        neighborhood = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        mall = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        hotel = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        telephone = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        delivery_telephone = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        sfId = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        openingHours = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        isOpen = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        lockedImageUrl = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        isCashlessEnable = (Integer) in.readValue(ModelOutletItem.class.getClassLoader());
        // These generic casts are unchecked. readValue hands back a List as an ArrayList and a Map
        // as a HashMap, but it does not verify element types, so a wrong element type only shows
        // up when an element is used.
        attributes = (Collection<ModelOutletAttributes>) in.readValue(ModelOutletItem.class.getClassLoader());
        cashlessDeliveryParams = (HashMap<String,String>) in.readValue(ModelOutletItem.class.getClassLoader());
        apiParams = (HashMap<String,String>) in.readValue(ModelOutletItem.class.getClassLoader());
        tripadvisor_id = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        tripAdvRatingImage = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        tripAdvRatingReviewsCount = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        tripAdvWebviewLink = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        trackingInfo = (TrackingInfo) in.readValue(ModelOutletItem.class.getClassLoader());
        merchantCategoriesAnalytics = (String) in.readValue(ModelOutletItem.class.getClassLoader());
        subCategoriesAnalytics = (String) in.readValue(ModelOutletItem.class.getClassLoader());
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public ModelMerchant getMerchant() {
        return merchant;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getDistance() {
        return distance;
    }

    public String getCuisineDistance() {
        return cuisineDistance;
    }

    public String getHuman_location() {
        return human_location;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getMall() {
        return mall;
    }

    public String getHotel() {
        return hotel;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDelivery_telephone() {
        return delivery_telephone;
    }

    public void setDelivery_telephone(String delivery_telephone) {
        this.delivery_telephone = delivery_telephone;
    }

    public String getSfId() {
        return sfId;
    }

    public void setSfId(String sfId) {
        this.sfId = sfId;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    /**
     * Returns the stored text as is, or null if it was never set; this is a String getter, not a
     * boolean check.
     */
    public String isOpen() {
        return isOpen;
    }

    public void setOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getLockedImageUrl() {
        return lockedImageUrl;
    }

    public int getIsCashlessEnable() {
        return isCashlessEnable;
    }

    public Collection<ModelOutletAttributes> getAttributes() {
        return attributes;
    }

    public HashMap<String,String> getCashlessDeliveryParams() {
        return cashlessDeliveryParams;
    }

    public void setCashlessDeliveryParams(HashMap<String,String> cashlessDeliveryParams) {
        this.cashlessDeliveryParams = cashlessDeliveryParams;
    }

    public HashMap<String,String> getApiParams() {
        return apiParams;
    }

    public String getTripadvisor_id() {
        return tripadvisor_id;
    }

    public String getTripAdvRatingImage() {
        return tripAdvRatingImage;
    }

    public String getTripAdvRatingReviewsCount() {
        return tripAdvRatingReviewsCount;
    }

    public String getTripAdvWebviewLink() {
        return tripAdvWebviewLink;
    }

    public TrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    public String getMerchantCategoriesAnalytics() {
        return merchantCategoriesAnalytics;
    }

    public String getSubCategoriesAnalytics() {
        return subCategoriesAnalytics;
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no CONTENTS_FILE_DESCRIPTOR flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null Strings, maps and objects come back as
        // null. merchant, each element of attributes and trackingInfo must be kinds writeValue can
        // write; TrackingInfo goes through Java serialization.
        dest.writeValue(id);
        dest.writeValue(name);
        dest.writeValue(merchant_name);
        dest.writeValue(merchant);
        dest.writeValue(lat);
        dest.writeValue(lng);
        dest.writeValue(distance);
        dest.writeValue(cuisineDistance);
        dest.writeValue(human_location);
        dest.writeValue(neighborhood);
        dest.writeValue(mall);
        dest.writeValue(hotel);
        dest.writeValue(telephone);
        dest.writeValue(delivery_telephone);
        dest.writeValue(sfId);
        dest.writeValue(openingHours);
        dest.writeValue(isOpen);
        dest.writeValue(lockedImageUrl);
        dest.writeValue(isCashlessEnable);
        dest.writeValue(attributes);
        dest.writeValue(cashlessDeliveryParams);
        dest.writeValue(apiParams);
        dest.writeValue(tripadvisor_id);
        dest.writeValue(tripAdvRatingImage);
        dest.writeValue(tripAdvRatingReviewsCount);
        dest.writeValue(tripAdvWebviewLink);
        dest.writeValue(trackingInfo);
        dest.writeValue(merchantCategoriesAnalytics);
        dest.writeValue(subCategoriesAnalytics);
    }

    /**
     * Android looks up this public static field named CREATOR when unparceling. createFromParcel
     * passes the parcel to the protected constructor, and newArray supports parcelled arrays.
     */
    public static final Creator<ModelOutletItem> CREATOR = new Creator<ModelOutletItem>() {
        @Override
        public ModelOutletItem createFromParcel(Parcel in) {
            return new ModelOutletItem(in);
        }

        @Override
        public ModelOutletItem[] newArray(int size) {
            return new ModelOutletItem[size];
        }
    };

    /**
     * Holds an image URL, a title and the title's colour as text. It is Serializable rather than
     * Parcelable, so writeValue stores it with Java serialization inside the outlet's parcel.
     */
    public static class TrackingInfo implements Serializable {

        /**
         * A fixed serialVersionUID keeps serialized copies readable across compatible changes to
         * this class; without it, Java derives the id from the class shape.
         */
        private static final long serialVersionUID = 1L;

        private String imageUrl;

        private String title;

        private String titleColor;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }
    }
}
