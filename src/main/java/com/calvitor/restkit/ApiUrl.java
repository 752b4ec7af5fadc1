/*
 * Each method builds a link by appending a fixed endpoint name to the gamification_url setting,
 * read again on every call so a changed setting applies to the next link. No separator is added,
 * so a setting "X/" gives "X/get_smiles".
 */
package com.calvitor.restkit;

import com.zalmefen.connect.utils.CLibController;

/**
 * Links of the gamification service, under the gamification_url setting.
 */
public class ApiUrl {
    private static String base() {
        // A null setting turns into the text "null" through string concatenation, for example
        // "nullget_smiles".
        return CLibController.getInstance().getSetting("gamification_url");
    }

    public static String getGetUserActionLink() {
        return base() + "get_user_action";
    }

    public static String getGetUserPointsLink() {
        return base() + "get_user_points";
    }

    /** Has no query string: the caller appends its own. */
    public static String getGetUserSmilesLink() {
        return base() + "get_user_smiles";
    }

    public static String getUserLatestEarnBadgeLevelLink() {
        return base() + "userLatestEarnbadgeLevel";
    }

    public static String getGetBadgesInfoLink() {
        return base() + "get_badges_info";
    }

    public static String getGetLevelsInfoLink() {
        return base() + "get_levels_info";
    }

    public static String getGetSmilesLink() {
        return base() + "get_smiles";
    }

    public static String getPlayerActionLink() {
        return base() + "player_action";
    }
}
