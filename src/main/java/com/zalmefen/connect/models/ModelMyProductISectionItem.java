package com.zalmefen.connect.models;

/** A product the member owns; isSelected tells whether its row is expanded. */
public class ModelMyProductISectionItem {
    private long id;
    private String name;
    private String sku;
    private String price;
    private String currency;
    private int isSelected;

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
