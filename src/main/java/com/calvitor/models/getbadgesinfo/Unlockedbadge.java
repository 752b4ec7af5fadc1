/*
 * Gson model of one badge, with every field a string. The default Gson in the controllers matches
 * JSON keys to these field names exactly, since no @SerializedName is used.
 */
package com.calvitor.models.getbadgesinfo;

public class Unlockedbadge {
    private String badgeId;
    private String name;
    private String nameEn;
    private String desc;
    private String imageUrl;

    public String getBadgeId() {
        return badgeId;
    }

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
