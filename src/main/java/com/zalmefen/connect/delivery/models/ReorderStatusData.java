/*
 * Result of a reorder check: a validation verdict with its title, message and status type, the
 * outlet and product list to preselect, and delivery coordinates and a zone that callers can set.
 * It implements Parcelable so it can be passed between Android components. writeToParcel writes
 * the six fields, and the protected constructor, reached through CREATOR, reads them back in the
 * same order.
 */
package com.zalmefen.connect.delivery.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmefen.connect.models.ModelOutletItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Whether an order can be reordered, with the outlet and products to preselect.
 */
public class ReorderStatusData implements Parcelable {

    private ReorderStatusValidation reorderStatusValidation;

    private ModelOutletItem outlet;

    private ArrayList<AddedProductsItem> addedProductList;

    private String deliveryLat;

    private String deliveryLng;

    private String zoneId;

    public ReorderStatusData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * give fields wrong values or a ClassCastException. The class loader of ReorderStatusData
     * resolves the classes of the stored values.
     */
    protected ReorderStatusData(Parcel in) {
        reorderStatusValidation = (ReorderStatusValidation) in.readValue(ReorderStatusData.class.getClassLoader());
        outlet = (ModelOutletItem) in.readValue(ReorderStatusData.class.getClassLoader());
        // readValue returns an untyped list, so this cast does not check the element types.
        addedProductList = (ArrayList<AddedProductsItem>) in.readValue(ReorderStatusData.class.getClassLoader());
        deliveryLat = (String) in.readValue(ReorderStatusData.class.getClassLoader());
        deliveryLng = (String) in.readValue(ReorderStatusData.class.getClassLoader());
        zoneId = (String) in.readValue(ReorderStatusData.class.getClassLoader());
    }

    public ReorderStatusValidation getReorderStatusValidation() {
        return reorderStatusValidation;
    }

    public ModelOutletItem getOutlet() {
        return outlet;
    }

    public ArrayList<AddedProductsItem> getAddedProductList() {
        return addedProductList;
    }

    public String getDeliveryLat() {
        return deliveryLat;
    }

    public void setDeliveryLat(String deliveryLat) {
        this.deliveryLat = deliveryLat;
    }

    public String getDeliveryLng() {
        return deliveryLng;
    }

    public void setDeliveryLng(String deliveryLng) {
        this.deliveryLng = deliveryLng;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(reorderStatusValidation);
        dest.writeValue(outlet);
        dest.writeValue(addedProductList);
        dest.writeValue(deliveryLat);
        dest.writeValue(deliveryLng);
        dest.writeValue(zoneId);
    }

    /**
     * Android uses this CREATOR to rebuild instances from a parcel and to make typed arrays.
     */
    public static final Creator<ReorderStatusData> CREATOR = new Creator<ReorderStatusData>() {
        @Override
        public ReorderStatusData createFromParcel(Parcel in) {
            return new ReorderStatusData(in);
        }

        @Override
        public ReorderStatusData[] newArray(int size) {
            return new ReorderStatusData[size];
        }
    };

    /**
     * Server verdict on whether reordering may proceed; it is Serializable so writeValue can store
     * it in the parcel.
     */
    public static class ReorderStatusValidation implements Serializable {

        private static final long serialVersionUID = 1L;

        private boolean canProceed;

        private String title;

        private String message;

        private String statusType;

        public boolean isCanProceed() {
            return canProceed;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getStatusType() {
            return statusType;
        }
    }
}
