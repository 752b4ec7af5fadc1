/*
 * Describes one attribute as a name and an image URL. It is stored with ORMLite and linked to its
 * merchant, and it can be passed between Android components as a Parcel. Only the name and image
 * URL travel in the parcel; the row id and the merchant link do not.
 */
package com.zalmefen.connect.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An attribute (e.g. "Wi-Fi") of a merchant; favourite merchants keep theirs in the local database.
 */
@DatabaseTable(tableName = "ModelOutletAttributes")
public class ModelOutletAttributes implements Parcelable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String image_url;

    /**
     * ORMLite stores the merchant's id in this column and, with auto refresh, fills in the
     * merchant's fields when the attribute is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private ModelMerchant modelMerchant;

    public ModelOutletAttributes() {
    }

    protected ModelOutletAttributes(Parcel in) {
        // Reads in the order writeToParcel writes, name then image URL; an object built here has
        // id 0 and no merchant.
        name = (String) in.readValue(ModelOutletAttributes.class.getClassLoader());
        image_url = (String) in.readValue(ModelOutletAttributes.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setModelMerchant(ModelMerchant modelMerchant) {
        this.modelMerchant = modelMerchant;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(image_url);
    }

    public static final Creator<ModelOutletAttributes> CREATOR = new Creator<ModelOutletAttributes>() {
        @Override
        public ModelOutletAttributes createFromParcel(Parcel in) {
            return new ModelOutletAttributes(in);
        }

        @Override
        public ModelOutletAttributes[] newArray(int size) {
            return new ModelOutletAttributes[size];
        }
    };
}
