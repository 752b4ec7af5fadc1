/*
 * A category name and its product list, which is returned live so changes made through the getter
 * change the category, plus a flag set through setSelectedCategory.
 */
package com.zalmefen.connect.delivery.models;

import java.util.List;

/**
 * A delivery menu category with its products.
 */
public class ModelMenuCategory {

    private String menuName;

    private List<ModelDeliveryMenuProductItem> menuItems;

    private boolean selectedCategory;

    public String getMenuName() {
        return menuName;
    }

    public List<ModelDeliveryMenuProductItem> getMenuItems() {
        return menuItems;
    }

    public void setSelectedCategory(boolean selectedCategory) {
        this.selectedCategory = selectedCategory;
    }
}
