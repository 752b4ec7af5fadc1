package com.zalmefen.connect.models;

/**
 * The identifiers of the home sections and header tiles: toString() is the server's identifier,
 * toInteger() the view type the home adaptors use for it (never 0, which they keep for unknown
 * tiles).
 */
public enum EnumHomeScreenConstants {
    COVER("cover", 1),
    CATEGORIES("categories", 2),
    FEATURED("featured", 3),
    MESSAGING("messaging", 4),
    SAVINGS("savings", 5),
    FREEMIUM("freemium", 6);

    private final String identifier;
    private final int viewType;

    EnumHomeScreenConstants(String identifier, int viewType) {
        this.identifier = identifier;
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        return identifier;
    }

    public int toInteger() {
        return viewType;
    }
}
