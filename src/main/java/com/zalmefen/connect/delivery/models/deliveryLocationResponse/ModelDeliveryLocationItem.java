/*
 * A delivery location used both as a deserialized payload and as an OrmLite row in the table
 * ModelDeliveryLocationItem. Annotated fields are columns, with deliveryLocationID as the primary
 * key and the tag object stored as a serialized blob. zoneId, isOpen and the current-location flag
 * exist only in memory and in the payload. The row-kind sectionIdentifier is transient, so it
 * stays out of both Java serialization and Gson.
 */
package com.zalmefen.connect.delivery.models.deliveryLocationResponse;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A user's delivery location, from the server and stored in the delivery database.
 */
@DatabaseTable(tableName = "ModelDeliveryLocationItem")
public class ModelDeliveryLocationItem implements Serializable {

    /**
     * Fixed version for Java serialization of the whole item.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Text ID kept as a plain column, separate from the numeric primary key below.
     */
    @DatabaseField
    private String id;

    /**
     * Primary key; OrmLite updates and lookups by ID go through this field, whose column name
     * getLocationIDDBFeildName returns.
     */
    @DatabaseField(id = true)
    private long deliveryLocationID;

    @DatabaseField
    private String title;

    @DatabaseField
    private String street;

    @DatabaseField
    private String area_city;

    @DatabaseField
    private String home_office_address;

    @DatabaseField
    private String special_instructions;

    /**
     * Float wrapper, so latitude and longitude can be null when not set, unlike the primitive
     * fields.
     */
    @DatabaseField
    private Float latitude;

    @DatabaseField
    private Float longitude;

    /**
     * Stored with Java serialization as one column, which is why ModelLocationTagItem must be
     * Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ModelLocationTagItem tag;

    @DatabaseField
    private int tagID;

    @DatabaseField
    private String tagName;

    /**
     * No DatabaseField annotation, so this field and isOpen are not written to the database.
     */
    private String zoneId;

    private boolean isOpen;

    /**
     * Gson reads the is_current_location key into this field; it is not a database column.
     */
    @SerializedName("is_current_location")
    private boolean currentLocation;

    /**
     * Transient, so Java serialization and Gson's default rules both skip it; it reads 0 until set
     * in code.
     */
    private transient int sectionIdentifier;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDeliveryLocationID() {
        return deliveryLocationID;
    }

    public void setDeliveryLocationID(long deliveryLocationID) {
        this.deliveryLocationID = deliveryLocationID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getArea_city() {
        return area_city;
    }

    public void setArea_city(String area_city) {
        this.area_city = area_city;
    }

    public String getHome_office_address() {
        return home_office_address;
    }

    public void setHome_office_address(String home_office_address) {
        this.home_office_address = home_office_address;
    }

    public String getSpecial_instructions() {
        return special_instructions;
    }

    public void setSpecial_instructions(String special_instructions) {
        this.special_instructions = special_instructions;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public ModelLocationTagItem getTag() {
        return tag;
    }

    public void setTag(ModelLocationTagItem tag) {
        this.tag = tag;
    }

    public int getTagID() {
        return tagID;
    }

    public void setTagID(int tagID) {
        this.tagID = tagID;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(boolean currentLocation) {
        this.currentLocation = currentLocation;
    }

    public int getSectionIdentifier() {
        return sectionIdentifier;
    }

    public void setSectionIdentifier(int sectionIdentifier) {
        this.sectionIdentifier = sectionIdentifier;
    }

    /**
     * Returns the primary key column name for queries; it must match the deliveryLocationID field
     * name, or queries built from it will fail.
     */
    public static String getLocationIDDBFeildName() {
        return "deliveryLocationID";
    }
}
