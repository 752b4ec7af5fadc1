/*
 * Models the products catalogue reply: data holds a list of ProductsInfo, each a category title
 * with its list of Product entries. Each Product carries id, sku, magentoProductId and locationId,
 * a name, price and currency as text, an image reference and the isCheers flag. All of these are
 * read only through getters.
 */
package com.zalmefen.connect.models;

import java.io.Serializable;
import java.util.ArrayList;

/** The products catalogue (GET /products): products by category. */
public class ModelProductsApiResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<ProductsInfo> productsInfo;

        public ArrayList<ProductsInfo> getProductsInfo() {
            return productsInfo;
        }
    }

    /** One category of products: its title and its products. */
    public static class ProductsInfo implements Serializable {
        /**
         * Serializing a category also serializes every Product in this list. Product must
         * therefore stay Serializable, or writing fails with NotSerializableException.
         */
        private String title;
        private ArrayList<Product> products;

        public String getTitle() {
            return title;
        }

        public ArrayList<Product> getProducts() {
            return products;
        }
    }

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding or
     * removing a field then makes previously serialized products unreadable.
     */
    public static class Product implements Serializable {
        private long id;
        private String sku;
        private String name;
        private String magentoProductId;
        private boolean isCheers;
        private String locationId;
        private String price;
        private String currency;
        private String image;

        public long getId() {
            return id;
        }

        public String getSku() {
            return sku;
        }

        public String getName() {
            return name;
        }

        public String getMagentoProductId() {
            return magentoProductId;
        }

        public boolean getIsCheers() {
            return isCheers;
        }

        public String getLocationId() {
            return locationId;
        }

        public String getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }

        public String getImage() {
            return image;
        }
    }
}
