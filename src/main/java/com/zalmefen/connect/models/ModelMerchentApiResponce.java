package com.zalmefen.connect.models;

/**
 * Reply of /merchants/{id}: the merchant with its outlets and offers.
 */
public class ModelMerchentApiResponce {

    private ModelMerchant data;

    public ModelMerchant getData() {
        return data;
    }
}
