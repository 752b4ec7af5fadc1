package com.calvitor.models.getlevelsinfo;

import java.util.ArrayList;
import java.util.List;

/** The gamification service's reply to get_levels_info: every level with the member's progress. */
public class GetLevelsInfo {
    private String cmd;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Level> levels = new ArrayList<>();

        public List<Level> getLevels() {
            return levels;
        }
    }
}
