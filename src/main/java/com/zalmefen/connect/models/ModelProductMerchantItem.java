/*
 * Holds one merchant linked to a product: its numeric id, name, category and logo URL. Each is
 * read-only and comes back as null or 0 when the reply left it out.
 */
package com.zalmefen.connect.models;

/** A merchant whose offers come with a product. */
public class ModelProductMerchantItem {
    private long id;
    private String name;
    private String category;
    private String logo_url;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getLogo_url() {
        return logo_url;
    }
}
