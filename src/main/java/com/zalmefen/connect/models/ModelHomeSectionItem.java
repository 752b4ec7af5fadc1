/*
 * Describes one home section: two identifiers, a title with its colour, a background colour and
 * the tiles the section holds.
 */
package com.zalmefen.connect.models;

import java.util.List;

/**
 * A section of the home screen; its identifier matches an EnumHomeScreenConstants value.
 */
public class ModelHomeSectionItem {

    private String identifier;

    private String section_identifier;

    private String title;

    /**
     * Colours are kept as strings; turning them into colour values, and handling a bad one, is up
     * to the reader.
     */
    private String section_title_color;

    private String section_bg_color;

    private List<ModelHomeSectionTileItem> tiles;

    public String getIdentifier() {
        return identifier;
    }

    public String getSection_identifier() {
        return section_identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getSection_title_color() {
        return section_title_color;
    }

    public String getSection_bg_color() {
        return section_bg_color;
    }

    public List<ModelHomeSectionTileItem> getTiles() {
        return tiles;
    }
}
