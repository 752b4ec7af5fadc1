package com.zalmefen.getaways.models;

/** One entry of the raw country_codes list. */
public class ModelCountryCodes {
    private String name;
    private String iso;
    private String code;

    public String getName() {
        return name;
    }

    public String getIso() {
        return iso;
    }

    public String getCode() {
        return code;
    }
}
