/*
 * Gson model of the get_badges_info reply. Both lists start empty, so a reply that omits one still
 * yields an empty list, while a reply with no data leaves getData null.
 */
package com.calvitor.models.getbadgesinfo;

import java.util.ArrayList;
import java.util.List;

/** The gamification service's reply to get_badges_info: the member's unlocked and locked badges. */
public class GetBadgesInfo {
    private String cmd;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Unlockedbadge> unlockedbadges = new ArrayList<>();
        private List<Lockedbadge> lockedbadges = new ArrayList<>();

        public List<Unlockedbadge> getUnlockedbadges() {
            return unlockedbadges;
        }

        public List<Lockedbadge> getLockedbadges() {
            return lockedbadges;
        }
    }
}
