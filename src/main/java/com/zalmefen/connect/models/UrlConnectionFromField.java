/*
 * Pairs a form key with its value. Both are set once in the constructor, and no setter exists to
 * change them.
 */
package com.zalmefen.connect.models;

/**
 * A form field of a multipart upload.
 */
public class UrlConnectionFromField {

    private String key;

    private String values;

    public String getKey() {
        return key;
    }

    public String getValues() {
        return values;
    }

    public UrlConnectionFromField(String key, String values) {
        this.key = key;
        this.values = values;
    }
}
