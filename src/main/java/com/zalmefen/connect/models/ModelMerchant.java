/*
 * Holds one merchant's data: Gson fills it from JSON, ORMLite caches part of it in the
 * ModelMerchant table, and Android passes it between components as a Parcelable. Only the fields
 * marked @DatabaseField and the eager attributes collection are stored in the table. The other
 * fields exist only in the JSON-built object and, for some of them, in the parcel. writeToParcel
 * and readFromParcel walk the same fixed sequence of fields, so any field added to one must go in
 * the same position and with the same type in the other. getShowAndGoUrl is the only getter that
 * derives its result instead of returning a field.
 */
package com.zalmefen.connect.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalmefen.connect.delivery.models.AddedProductsItem;
import com.zalmefen.connect.delivery.models.ModelDeliveryRegionCoordinateItem;
import com.zalmefen.connect.delivery.models.ModelMenuCategory;
import com.zalmefen.connect.delivery.models.ModelMerchantMenuItem;
import com.zalmefen.connect.delivery.models.ModelOutletDeliveryInfoItem;
import com.zalmefen.connect.delivery.models.updateDeliveryLocation.ModelDeliveryRegionItem;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.AppClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The explicit tableName keeps the table name fixed even if the class is renamed.
 */
@DatabaseTable(tableName = "ModelMerchant")
public class ModelMerchant extends ModelOfferTypeItem implements Parcelable {

    /**
     * Primary key column, with its value taken from the data rather than generated by ORMLite;
     * getIDFieldName returns this column's name for queries.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String description;

    @DatabaseField
    private String cuisine;

    @DatabaseField
    private String category;

    /**
     * Unlike the single category string above, this list has no column, so a merchant read back
     * from the table has null categories.
     */
    private List<String> categories;

    @DatabaseField
    private String logo_url;

    @DatabaseField
    private String logo_small_url;

    @DatabaseField
    private String photo_url;

    @DatabaseField
    private String photo_small_url;

    @DatabaseField
    private String logo_offer_small_url;

    @DatabaseField
    private String logo_offer_url;

    private List<String> hero_urls;

    /**
     * Eager means the attribute rows are loaded together with the merchant row. After a parcel
     * round trip, a null or empty collection comes back as null.
     */
    @ForeignCollectionField(eager = true)
    private Collection<ModelOutletAttributes> attributes;

    private List<String> hero_small_urls;

    /**
     * This map is neither a column nor written to the parcel, so it only lives on the object Gson
     * built.
     */
    private HashMap<String, String> hero_images_360;

    @DatabaseField
    private String booking_link;
    @DatabaseField
    private String booking_request;

    @DatabaseField
    private String website;

    /**
     * Passed through writeParcelable and readParcelable, so ModelCustomerItem has to be a
     * Parcelable.
     */
    private ModelCustomerItem customer;

    private List<ModelOutletItem> outlets;

    @DatabaseField
    private String opening_hours;

    private List<ModelOffersSectionItem> offers;

    @DatabaseField
    private String digital_section;

    @DatabaseField
    private String pdf_url;

    /**
     * Stored as an int column rather than a boolean, and queried by the name returned from
     * getFavFieldName.
     */
    @DatabaseField
    private int isFavourite;

    @DatabaseField
    private boolean is_tutorial;

    /**
     * Not a column: it survives only in JSON and in the parcel, where it is encoded as 1 or 0.
     */
    private boolean hasSharedAbleDineInOffers;

    @DatabaseField
    private String email;

    @DatabaseField
    private String merchant_pin;

    /**
     * Kept as a raw string and returned as-is by isFeatured, not parsed to a boolean.
     */
    private String is_featured;

    private String outlets_count;

    private String outlets_info;

    /**
     * This is the only flag the parcel carries as a byte instead of an int.
     */
    private boolean is_pingable;

    private String sponsor_image;
    private String sponsor_image_target_link;
    private String sponsor_title;
    private String has_delivery_offers;

    private DeliverySectionModel delivery_section;
    private boolean hasSharedAbleDeliverableOffers;
    private String outletCurrency;

    @SerializedName("offersDetail")
    private List<ModelOutletDeliveryInfoItem> offersDetail;

    private float deliveryCharges;
    private String zoneId;

    /**
     * Declared as Object, so Gson fills it with its generic map, list or primitive types; it is
     * not written to the parcel.
     */
    @SerializedName("delivery_cart_params")
    private Object deliveryCartParams;
    @SerializedName(value = "delivery_regions")
    private List<ModelDeliveryRegionItem> deliveryRegions;
    @SerializedName(value = "delivery_region")
    private List<ModelDeliveryRegionCoordinateItem> deliveryRegion;
    @SerializedName(value = "addedProducts")
    private List<AddedProductsItem> addedProducts;
    @SerializedName(value = "menu_buttons")
    private List<ModelMerchantMenuItem> menuButtons;
    @SerializedName(value = "menus")
    private List<ModelMenuCategory> menusCategories;
    /**
     * Parceled as an int after the two delivery-offer fields.
     */
    private int smiles_total_balance;

    @SerializedName(value = "d_cart_url")
    private String dCartUrl;

    private ArrayList<ModelSectionAttributeItem> merchant_attributes;

    @SerializedName("show_and_go_url")
    private String showAndGoUrl = String.format(Locale.ENGLISH, "https://www.app-host.example/success-page-%s?no_chat=true", AppPreferences.getSystemLanguage(AppClass.getContext()));

    @SerializedName("locked_image_url")
    private String lockedImageUrl;

    private int isShowCashLessBackBtn;

    /**
     * SERIALIZABLE stores the whole map as serialized bytes in one column. The parcel carries it
     * with writeSerializable as well.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private HashMap<String,String> cashlessDeliveryParams;

    @SerializedName("is_open")
    private int isOpen;

    @SerializedName("is_last_mile_delivery")
    private boolean isLastMileDelivery;

    @SerializedName("cashless_delivery")
    private boolean cashlessDelivery;

    @SerializedName("edit_order_idle_timer_value")
    private int editOrderIdleTimerValue;

    @SerializedName("categories_analytics")
    private String categoriesAnalytics;

    @SerializedName("merchant_sf_id")
    private String merchantSFId;

    @SerializedName("edit_order_timer_value")
    private int editOrderTimerValue;

    /**
     * Field initializers, including the default showAndGoUrl, run before readFromParcel fills the
     * fields.
     */
    public ModelMerchant(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads each value in exactly the order and type that writeToParcel wrote it. One missing,
     * extra or swapped read shifts every later value and corrupts the object.
     */
    private void readFromParcel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        description = in.readString();
        category = in.readString();
        logo_url = in.readString();
        logo_small_url = in.readString();
        photo_url = in.readString();
        photo_small_url = in.readString();
        cuisine = in.readString();
        digital_section = in.readString();
        booking_link = in.readString();
        booking_request = in.readString();
        logo_offer_small_url = in.readString();
        website = in.readString();
        logo_offer_url = in.readString();
        // readStringList fills the list it is given, so a fresh list is created first. A list
        // written as null leaves this list empty, so hero_urls, hero_small_urls and categories
        // come back as empty lists rather than null.
        hero_urls = new ArrayList<>();
        in.readStringList(hero_urls);
        hero_small_urls = new ArrayList<>();
        in.readStringList(hero_small_urls);
        // The class loader lets the parcel instantiate the concrete Parcelable; a null written by
        // writeParcelable reads back as null.
        customer = in.readParcelable(ModelMerchant.class.getClassLoader());
        outlets = new ArrayList<>();
        // readList uses the loader to rebuild each element. Like the string lists, a null outlets
        // or offers list becomes an empty list here.
        in.readList(outlets, ModelMerchant.class.getClassLoader());
        offers = new ArrayList<>();
        in.readList(offers, ModelMerchant.class.getClassLoader());
        pdf_url = in.readString();
        isFavourite = in.readInt();
        opening_hours = in.readString();
        // Booleans travel as ints written as 1 or 0; any value other than 1 reads as false.
        hasSharedAbleDineInOffers = in.readInt() == 1;
        is_tutorial = in.readInt() == 1;
        merchant_pin = in.readString();
        is_featured = in.readString();
        outlets_count = in.readString();
        outlets_info = in.readString();
        // Matches the writeByte call, so it must stay a byte read.
        is_pingable = in.readByte() != 0;
        sponsor_title = in.readString();
        sponsor_image = in.readString();
        sponsor_image_target_link = in.readString();
        has_delivery_offers = in.readString();
        delivery_section = in.readParcelable(ModelMerchant.class.getClassLoader());
        hasSharedAbleDeliverableOffers = in.readInt() == 1;
        smiles_total_balance = in.readInt();
        categories = new ArrayList<>();
        in.readStringList(categories);
        // an empty list is restored as null
        List<ModelOutletAttributes> listAttributes = new ArrayList<>();
        in.readList(listAttributes, ModelMerchant.class.getClassLoader());
        // Both a null list and an empty collection written by writeToParcel produce no elements.
        // Both therefore end as null, unlike hero_urls above, which stays an empty list.
        if (listAttributes.size() == 0) {
            attributes = null;
        } else {
            attributes = listAttributes;
        }
        lockedImageUrl = in.readString();
        // Unchecked cast. The value written by writeSerializable is this same map, and a written
        // null comes back as null.
        cashlessDeliveryParams = (HashMap<String, String>) in.readSerializable();
        isOpen = in.readInt();
        dCartUrl = in.readString();
        zoneId = in.readString();
        cashlessDelivery = in.readInt() == 1;
        editOrderIdleTimerValue = in.readInt();
        merchantSFId = in.readString();
        editOrderTimerValue =in.readInt();
        List<AddedProductsItem> listAddedProducts = new ArrayList<>();
        in.readList(listAddedProducts, ModelMerchant.class.getClassLoader());
        // Same rule as attributes: a null or empty list written earlier is restored as null, never
        // as an empty list.
        if(listAddedProducts.size() == 0 )
        {
            addedProducts = null;
        }
        else
        {
            addedProducts = listAddedProducts;
        }
    }

    /**
     * ORMLite needs a no-arg constructor to build objects from rows. Gson uses it too, so the
     * showAndGoUrl default applies unless the JSON supplies show_and_go_url.
     */
    public ModelMerchant() {

    }

    public List<AddedProductsItem> getAddedProducts() {
        return addedProducts;
    }

    public Collection<ModelOutletAttributes> getAttributes() {
        return attributes;
    }

    public String getBooking_link() {
        return booking_link;
    }

    public String getBooking_request() {
        return booking_request;
    }

    public HashMap<String, String> getCashlessDeliveryParams() {
        return cashlessDeliveryParams;
    }

    public List<String> getCategories() {
        return categories;
    }

    public String getCategoriesAnalytics() {
        return categoriesAnalytics;
    }

    public String getCategory() {
        return category;
    }

    public String getCuisine() {
        return cuisine;
    }

    public ModelCustomerItem getCustomer() {
        return customer;
    }

    public Object getDeliveryCartParams() {
        return deliveryCartParams;
    }

    public float getDeliveryCharges() {
        return deliveryCharges;
    }

    public List<ModelDeliveryRegionCoordinateItem> getDeliveryRegion() {
        return deliveryRegion;
    }

    public List<ModelDeliveryRegionItem> getDeliveryRegions() {
        return deliveryRegions;
    }

    public DeliverySectionModel getDelivery_section() {
        return delivery_section;
    }

    public String getDescription() {
        return description;
    }

    public String getDigital_section() {
        return digital_section;
    }

    public int getEditOrderIdleTimerValue() {
        return editOrderIdleTimerValue;
    }

    public int getEditOrderTimerValue() {
        return editOrderTimerValue;
    }

    public String getEmail() {
        return email;
    }

    public String getHas_delivery_offers() {
        return has_delivery_offers;
    }

    public HashMap<String, String> getHero_images_360() {
        return hero_images_360;
    }

    public List<String> getHero_small_urls() {
        return hero_small_urls;
    }

    public List<String> getHero_urls() {
        return hero_urls;
    }

    public long getId() {
        return id;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public int getIsShowCashLessBackBtn() {
        return isShowCashLessBackBtn;
    }

    public boolean getIs_pingable() {
        return is_pingable;
    }

    public String getLockedImageUrl() {
        return lockedImageUrl;
    }

    public String getLogo_offer_small_url() {
        return logo_offer_small_url;
    }

    public String getLogo_offer_url() {
        return logo_offer_url;
    }

    public String getLogo_small_url() {
        return logo_small_url;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public List<ModelMerchantMenuItem> getMenuButtons() {
        return menuButtons;
    }

    public List<ModelMenuCategory> getMenusCategories() {
        return menusCategories;
    }

    public String getMerchantSFId() {
        return merchantSFId;
    }

    public ArrayList<ModelSectionAttributeItem> getMerchant_attributes() {
        return merchant_attributes;
    }

    public String getMerchant_pin() {
        return merchant_pin;
    }

    public String getName() {
        return name;
    }

    public List<ModelOutletDeliveryInfoItem> getOffersDetail() {
        return offersDetail;
    }

    /**
     * Returns the field Gson fills from the JSON key offers; the getter name differs from the key.
     */
    public List<ModelOffersSectionItem> getOffersSections() {
        return offers;
    }

    public String getOpening_hours() {
        return opening_hours;
    }

    public String getOutletCurrency() {
        return outletCurrency;
    }

    public List<ModelOutletItem> getOutlets() {
        return outlets;
    }

    public String getOutlets_count() {
        return outlets_count;
    }

    public String getOutlets_info() {
        return outlets_info;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    public String getPhoto_small_url() {
        return photo_small_url;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getShowAndGoUrl() {
        Uri.Builder builder = Uri.parse(showAndGoUrl).buildUpon();
        builder.appendQueryParameter("no_chat", "true");
        return builder.toString();
    }


    public int getSmiles_total_balance() {
        return smiles_total_balance;
    }

    public String getSponsor_image() {
        return sponsor_image;
    }

    public String getSponsor_image_target_link() {
        return sponsor_image_target_link;
    }

    public String getSponsor_title() {
        return sponsor_title;
    }

    public String getWebsite() {
        return website;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getdCartUrl() {
        return dCartUrl;
    }

    public boolean isCashlessDelivery() {
        return cashlessDelivery;
    }

    /**
     * Returns the raw is_featured string, so callers compare text rather than test a boolean.
     */
    public String isFeatured() {
        return is_featured;
    }

    public boolean isHasSharedAbleDeliverableOffers() {
        return hasSharedAbleDeliverableOffers;
    }

    public boolean isHasSharedAbleDineInOffers() {
        return hasSharedAbleDineInOffers;
    }

    public boolean isLastMileDelivery() {
        return isLastMileDelivery;
    }

    public boolean is_tutorial() {
        return is_tutorial;
    }

    /**
     * ORMLite uses the field name as the column name by default, so this string and the one below
     * match the isFavourite and id columns for query builders. Renaming either field means
     * changing these strings too.
     */
    public static String getFavFieldName() {
        return "isFavourite";
    }

    public static String getIDFieldName() {
        return "id";
    }

    /**
     * Setters store the given reference directly, so later changes to the caller's list or map
     * show through this object.
     */
    public void setAddedProducts(List<AddedProductsItem> addedProducts) {
        this.addedProducts = addedProducts;
    }

    /**
     * Replaces the eager collection with any Collection. writeToParcel copies it into a list, so
     * any Collection type works.
     */
    public void setAttributes(Collection<ModelOutletAttributes> attributes) {
        this.attributes = attributes;
    }

    public void setBooking_link(String booking_link) {
        this.booking_link = booking_link;
    }

    public void setBooking_request(String booking_request) {
        this.booking_request = booking_request;
    }

    public void setCashlessDelivery(boolean cashlessDelivery) {
        this.cashlessDelivery = cashlessDelivery;
    }

    public void setCashlessDeliveryParams(HashMap<String, String> cashlessDeliveryParams) {
        this.cashlessDeliveryParams = cashlessDeliveryParams;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setCategoriesAnalytics(String categoriesAnalytics) {
        this.categoriesAnalytics = categoriesAnalytics;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public void setCustomer(ModelCustomerItem customer) {
        this.customer = customer;
    }

    public void setDeliveryCartParams(Object deliveryCartParams) {
        this.deliveryCartParams = deliveryCartParams;
    }

    public void setDeliveryCharges(float deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public void setDeliveryRegion(List<ModelDeliveryRegionCoordinateItem> deliveryRegion) {
        this.deliveryRegion = deliveryRegion;
    }

    public void setDeliveryRegions(List<ModelDeliveryRegionItem> deliveryRegions) {
        this.deliveryRegions = deliveryRegions;
    }

    public void setDelivery_section(DeliverySectionModel delivery_section) {
        this.delivery_section = delivery_section;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDigital_section(String digital_section) {
        this.digital_section = digital_section;
    }

    public void setEditOrderIdleTimerValue(int editOrderIdleTimerValue) {
        this.editOrderIdleTimerValue = editOrderIdleTimerValue;
    }

    public void setEditOrderTimerValue(int editOrderTimerValue) {
        this.editOrderTimerValue = editOrderTimerValue;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHasSharedAbleDineInOffers(boolean hasSharedAbleDineInOffers) {
        this.hasSharedAbleDineInOffers = hasSharedAbleDineInOffers;
    }

    /**
     * Despite the shorter parameter name, this sets hasSharedAbleDeliverableOffers, the flag
     * parceled as 1 or 0.
     */
    public void setHasSharedDeliverableOffers(boolean hasSharedDeliverableOffers) {
        this.hasSharedAbleDeliverableOffers = hasSharedDeliverableOffers;
    }

    public void setHas_delivery_offers(String has_delivery_offers) {
        this.has_delivery_offers = has_delivery_offers;
    }

    public void setHero_images_360(HashMap<String, String> hero_images_360) {
        this.hero_images_360 = hero_images_360;
    }

    public void setHero_small_urls(List<String> hero_small_urls) {
        this.hero_small_urls = hero_small_urls;
    }

    public void setHero_urls(List<String> hero_urls) {
        this.hero_urls = hero_urls;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setIsFeatured(String is_featured) {
        this.is_featured = is_featured;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setIsShowCashLessBackBtn(int isShowCashLessBackBtn) {
        this.isShowCashLessBackBtn = isShowCashLessBackBtn;
    }

    public void setIs_pingable(boolean is_pingable) {
        this.is_pingable = is_pingable;
    }

    public void setIs_tutorial(boolean is_tutorial) {
        this.is_tutorial = is_tutorial;
    }

    /**
     * isLastMileDelivery is neither a column nor parceled, so only this setter or Gson sets it.
     */
    public void setLastMileDelivery(boolean lastMileDelivery) {
        isLastMileDelivery = lastMileDelivery;
    }

    public void setLockedImageUrl(String lockedImageUrl) {
        this.lockedImageUrl = lockedImageUrl;
    }

    public void setLogo_offer_small_url(String logo_offer_small_url) {
        this.logo_offer_small_url = logo_offer_small_url;
    }

    public void setLogo_offer_url(String logo_offer_url) {
        this.logo_offer_url = logo_offer_url;
    }

    public void setLogo_small_url(String logo_small_url) {
        this.logo_small_url = logo_small_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public void setMenuButtons(List<ModelMerchantMenuItem> menuButtons) {
        this.menuButtons = menuButtons;
    }

    public void setMenusCategories(List<ModelMenuCategory> menusCategories) {
        this.menusCategories = menusCategories;
    }

    public void setMerchantSFId(String merchantSFId) {
        this.merchantSFId = merchantSFId;
    }

    public void setMerchant_attributes(ArrayList<ModelSectionAttributeItem> merchant_attributes) {
        this.merchant_attributes = merchant_attributes;
    }

    public void setMerchant_pin(String merchant_pin) {
        this.merchant_pin = merchant_pin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffersDetail(List<ModelOutletDeliveryInfoItem> offersDetail) {
        this.offersDetail = offersDetail;
    }

    public void setOffersSections(List<ModelOffersSectionItem> offers) {
        this.offers = offers;
    }

    public void setOpening_hours(String opening_hours) {
        this.opening_hours = opening_hours;
    }

    public void setOutletCurrency(String outletCurrency) {
        this.outletCurrency = outletCurrency;
    }

    public void setOutlets(List<ModelOutletItem> outlets) {
        this.outlets = outlets;
    }

    public void setOutlets_count(String outlets_count) {
        this.outlets_count = outlets_count;
    }

    public void setOutlets_info(String outlets_info) {
        this.outlets_info = outlets_info;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    public void setPhoto_small_url(String photo_small_url) {
        this.photo_small_url = photo_small_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    /**
     * Overrides the language-based default; getShowAndGoUrl still appends no_chat=true to whatever
     * is stored here.
     */
    public void setShowAndGoUrl(String showAndGoUrl) {
        this.showAndGoUrl = showAndGoUrl;
    }

    public void setSmiles_total_balance(int smiles_total_balance) {
        this.smiles_total_balance = smiles_total_balance;
    }

    public void setSponsor_image(String sponsor_image) {
        this.sponsor_image = sponsor_image;
    }

    public void setSponsor_image_target_link(String sponsor_image_target_link) {
        this.sponsor_image_target_link = sponsor_image_target_link;
    }

    public void setSponsor_title(String sponsor_title) {
        this.sponsor_title = sponsor_title;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setdCartUrl(String dCartUrl) {
        this.dCartUrl = dCartUrl;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Reports only addedProducts, under the label ReorderProducts; other fields do not appear.
        return "ReorderProducts{" + "addedProducts = '" + addedProducts + '\'' + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(category);
        dest.writeString(logo_url);
        dest.writeString(logo_small_url);
        dest.writeString(photo_url);
        dest.writeString(photo_small_url);
        dest.writeString(cuisine);
        dest.writeString(digital_section);
        dest.writeString(booking_link);
        dest.writeString(booking_request);
        dest.writeString(logo_offer_small_url);
        dest.writeString(website);
        dest.writeString(logo_offer_url);
        // A null list is accepted here and is read back as an empty list.
        dest.writeStringList(hero_urls);
        dest.writeStringList(hero_small_urls);
        // writeParcelable accepts null and writes a marker that readParcelable turns back into
        // null.
        dest.writeParcelable(customer, flags);
        dest.writeList(outlets);
        dest.writeList(offers);
        dest.writeString(pdf_url);
        dest.writeInt(isFavourite);
        dest.writeString(opening_hours);
        // Encoded as 1 or 0 so that readFromParcel's comparison with 1 restores it.
        dest.writeInt(hasSharedAbleDineInOffers ? 1 : 0);
        dest.writeInt(is_tutorial ? 1 : 0);
        dest.writeString(merchant_pin);
        dest.writeString(is_featured);
        dest.writeString(outlets_count);
        dest.writeString(outlets_info);
        dest.writeByte((byte) (is_pingable ? 1 : 0));
        dest.writeString(sponsor_title);
        dest.writeString(sponsor_image);
        dest.writeString(sponsor_image_target_link);
        dest.writeString(has_delivery_offers);
        dest.writeParcelable(delivery_section, flags);
        dest.writeInt(hasSharedAbleDeliverableOffers ? 1 : 0);
        dest.writeInt(smiles_total_balance);
        dest.writeStringList(categories);
        if(attributes != null)
        {
            // The field is a Collection, and ORMLite may hold its own collection type, while
            // writeList needs a List; copying into an ArrayList iterates the eager collection.
            List<ModelOutletAttributes> listAttributes = new ArrayList<>(attributes);
            dest.writeList(listAttributes);
        }
        else
        {
            dest.writeList(null);
        }
        dest.writeString(lockedImageUrl);
        // Java-serializes the map; a null map is written as null.
        dest.writeSerializable(cashlessDeliveryParams);
        dest.writeInt(isOpen);
        dest.writeString(dCartUrl);
        dest.writeString(zoneId);
        dest.writeInt(cashlessDelivery ? 1 : 0);
        dest.writeInt(editOrderIdleTimerValue);
        dest.writeString(merchantSFId);
        dest.writeInt(editOrderTimerValue);
        if(addedProducts!=null)
        {
            // Copied into a plain ArrayList before writing; null writes a list that readFromParcel
            // restores as null.
            List<AddedProductsItem> listAddedProducts = new ArrayList<>(addedProducts);
            dest.writeList(listAddedProducts);
        }
        else
        {
            dest.writeList(null);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ModelMerchant> CREATOR = new Parcelable.Creator<ModelMerchant>() {
        @Override
        public ModelMerchant createFromParcel(Parcel in) {
            return new ModelMerchant(in);
        }

        @Override
        public ModelMerchant[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for the platform to
            // populate.
            return new ModelMerchant[size];
        }
    };
}
