/*
 * Holds one section of a product's detail reply. Only productInfoSection is modelled; it carries
 * magentoProductId, name, price and currency as text, plus merchants_count. A section without an
 * info block returns null from getProductInfoSection.
 */
package com.zalmefen.connect.models;

/** One section of a product's detail; the info section names the product. */
public class ModelProductDetail {
    private ProductInfoSection productInfoSection;

    public ProductInfoSection getProductInfoSection() {
        return productInfoSection;
    }

    public static class ProductInfoSection {
        private String magentoProductId;
        private String name;
        private String price;
        private String currency;
        private int merchants_count;

        public String getMagentoProductId() {
            return magentoProductId;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }

        public int getMerchants_count() {
            return merchants_count;
        }
    }
}
