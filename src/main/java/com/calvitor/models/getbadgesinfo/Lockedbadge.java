/*
 * A locked badge: every Unlockedbadge field plus an int currentSmiles.
 */
package com.calvitor.models.getbadgesinfo;

public class Lockedbadge extends Unlockedbadge {
    private int currentSmiles;

    public int getCurrentSmiles() {
        return currentSmiles;
    }
}
