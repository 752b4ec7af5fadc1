package com.zalmefen.connect.models;

/**
 * Reply of /validates: whether the key is valid and whether the e-mail has an account.
 */
public class ValidationModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private boolean validationStatus;

        private boolean isCustomerExists;

        public boolean getValidationStatus() {
            return validationStatus;
        }

        public boolean getIsCustomerExists() {
            return isCustomerExists;
        }
    }
}
