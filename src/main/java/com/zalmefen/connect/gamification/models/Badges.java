package com.zalmefen.connect.gamification.models;

/**
 * One row of the badges list: an unlocked or locked badge. isLockedBadgeStart is "false" on the first
 * unlocked badge and "true" on the first locked one (where the list draws a section header), else "".
 */
public class Badges {
    private String id;
    private String name;
    private String nameEn;
    private String desc;
    private String imageUrl;
    private int currentSmiles;
    private boolean lockedBadge;
    private String isLockedBadgeStart;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCurrentSmiles() {
        return currentSmiles;
    }

    public void setCurrentSmiles(int currentSmiles) {
        this.currentSmiles = currentSmiles;
    }

    public boolean isLockedBadge() {
        return lockedBadge;
    }

    public void setLockedBadge(boolean lockedBadge) {
        this.lockedBadge = lockedBadge;
    }

    public String getIsLockedBadgeStart() {
        return isLockedBadgeStart;
    }

    public void setIsLockedBadgeStart(String isLockedBadgeStart) {
        this.isLockedBadgeStart = isLockedBadgeStart;
    }
}
