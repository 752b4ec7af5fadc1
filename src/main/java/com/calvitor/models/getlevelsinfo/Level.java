/*
 * Gson model of one entry in the get_levels_info data.levels list. Default Gson maps JSON keys to
 * these exact field names, so a key spelled differently, such as level_name, leaves its field
 * null, and a missing int key leaves 0. Both point totals stay strings, as the reply sends them.
 */
package com.calvitor.models.getlevelsinfo;

public class Level {
    private String levelName;
    private String nameEn;
    private String levelDesc;
    private String levelImg;
    private String levelEarnedPoints;
    private String levelTotalPoints;
    private int currentSmiles;
    private int isLatestLevelEarn;

    public String getLevelName() {
        return levelName;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getLevelDesc() {
        return levelDesc;
    }

    public String getLevelImg() {
        return levelImg;
    }

    public String getLevelEarnedPoints() {
        return levelEarnedPoints;
    }

    public String getLevelTotalPoints() {
        return levelTotalPoints;
    }

    public int getCurrentSmiles() {
        return currentSmiles;
    }

    public int getIsLatestLevelEarn() {
        return isLatestLevelEarn;
    }
}
