/*
 * Holds one menu product: its identity, display text, price, order limit, voucher id, whether it
 * can be customised, the chosen quantity, its customisation tree and the options chosen from it.
 * deepClone copies all of this through a Gson round trip, so changing one unit's choices leaves
 * another unit's untouched.
 */
package com.zalmefen.connect.delivery.models;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * A delivery menu product; the basket keeps deep clones of it, one per added unit.
 */
public class ModelDeliveryMenuProductItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productId;

    private String name;

    private String description;

    private String imageURL;

    /**
     * Kept as a float, so sums over many prices can pick up rounding error.
     */
    private float price;

    private int maximumOrderNumber;

    private String voucherId;

    private boolean isCustomisable;

    private int quantitySelected;

    private List<ModelMenuCustomizationItem> customizations;

    /**
     * Gson doesn't keep shared references, so an option object that appears both here and in
     * customizations becomes two separate objects in a clone; compare them by content, not by
     * identity.
     */
    private List<ModelMenuCustomizationOptionItemOption> selectedCustomizations;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getMaximumOrderNumber() {
        return maximumOrderNumber;
    }

    public void setMaximumOrderNumber(int maximumOrderNumber) {
        this.maximumOrderNumber = maximumOrderNumber;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public boolean isCustomisable() {
        return isCustomisable;
    }

    public int getQuantitySelected() {
        return quantitySelected;
    }

    public void setQuantitySelected(int quantitySelected) {
        this.quantitySelected = quantitySelected;
    }

    public List<ModelMenuCustomizationItem> getCustomizations() {
        return customizations;
    }

    public void setCustomizations(List<ModelMenuCustomizationItem> customizations) {
        this.customizations = customizations;
    }

    public List<ModelMenuCustomizationOptionItemOption> getSelectedCustomizations() {
        return selectedCustomizations;
    }

    public void setSelectedCustomizations(List<ModelMenuCustomizationOptionItemOption> selectedCustomizations) {
        this.selectedCustomizations = selectedCustomizations;
    }

    /**
     * A copy that shares nothing with this item (the parent links of its options are not copied).
     */
    public ModelDeliveryMenuProductItem deepClone() {
        // A new Gson is made on each call. Its default settings skip transient fields such as the
        // option groups' parent links, which is why those links come back null.
        Gson gson = new Gson();
        // Each clone costs a full JSON write and read of the whole customisation tree.
        return gson.fromJson(gson.toJson(this), ModelDeliveryMenuProductItem.class);
    }
}
