package com.zalmefen.connect.common;

/**
 * Build flavours as the partner modules know them.
 */
public enum EnumBuildVariants {
    GETAWAYS_BUILD_TYPE("yahalah");

    private final String identifer;

    EnumBuildVariants(String identifer) {
        this.identifer = identifer;
    }

    public String getIdentifer() {
        return identifer;
    }
}
