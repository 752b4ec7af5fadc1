/*
 * Carries a merchant's delivery menu, grouped into titled sections of menu items, plus tutorial
 * image URLs, across Android Parcels. The two lists are written with writeValue and read back with
 * readValue in the same order. Sections and items are Serializable, so writeValue can store them.
 * Only an item's selected flag can change after creation, through its setter.
 */
package com.zalmefen.connect.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * The delivery part of a merchant: its menu sections and the image URLs of its delivery tutorial pages.
 */
public class DeliverySectionModel implements Parcelable {

    private List<MenuSection> menu_section;

    private List<String> delivery_tutorials_info;

    public DeliverySectionModel() {
    }

    protected DeliverySectionModel(Parcel in) {
        // The reads must follow writeToParcel's order, menu sections first and then tutorials;
        // swapping either side would load each list into the other field. The casts are unchecked.
        menu_section = (List<MenuSection>) in.readValue(DeliverySectionModel.class.getClassLoader());
        delivery_tutorials_info = (List<String>) in.readValue(DeliverySectionModel.class.getClassLoader());
    }

    public List<MenuSection> getMenu_section() {
        return menu_section;
    }

    public List<String> getDelivery_tutorials_info() {
        return delivery_tutorials_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts null and lists; each list element is written by its own type, so
        // sections go in as Serializable objects.
        dest.writeValue(menu_section);
        dest.writeValue(delivery_tutorials_info);
    }

    public static final Creator<DeliverySectionModel> CREATOR = new Creator<DeliverySectionModel>() {
        @Override
        public DeliverySectionModel createFromParcel(Parcel in) {
            return new DeliverySectionModel(in);
        }

        @Override
        public DeliverySectionModel[] newArray(int size) {
            return new DeliverySectionModel[size];
        }
    };

    public static class MenuSection implements Serializable {

        /**
         * A fixed version id, so Java serialization of a section does not depend on a hash
         * computed from the class.
         */
        private static final long serialVersionUID = 1L;

        private String title;

        private List<Menu> menus;

        public String getTitle() {
            return title;
        }

        public List<Menu> getMenus() {
            return menus;
        }
    }

    public static class Menu implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;

        private String description;

        private String img;

        private String price;

        private boolean is_deliverable;

        private boolean is_selected;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImg() {
            return img;
        }

        public String getPrice() {
            return price;
        }

        public boolean is_deliverable() {
            return is_deliverable;
        }

        public boolean is_selected() {
            return is_selected;
        }

        /**
         * The only setter in the model. The flag is serialized with its item, so a change is
         * carried by the next parcel write.
         */
        public void setIs_selected(boolean is_selected) {
            this.is_selected = is_selected;
        }
    }
}
