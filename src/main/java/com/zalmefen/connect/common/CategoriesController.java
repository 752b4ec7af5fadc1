package com.zalmefen.connect.common;

import com.zalmefen.yahalah.R;

/**
 * The app's offer categories: id, API name (as EntertainerConstants names them), display name,
 * analytics name and colour. A category is found by its API or display name, ignoring case.
 */
public class CategoriesController {
    private static final String[][] CATEGORIES = {
            // id, API name, display name, analytics name, colour
            {"1", EntertainerConstants.RESTAURENTS_CAT_API_NAME, "Food & Drink", "restaurants", "#E0703A"},
            {"2", EntertainerConstants.BODY_CAT_API_NAME, "Beauty & Spa", "body", "#B0508A"},
            {"3", EntertainerConstants.LEISURE_CAT_API_NAME, "Leisure", "leisure", "#3A8AE0"},
            {"4", EntertainerConstants.SERVICES_CAT_API_NAME, "Services", "services", "#5AA050"},
            {"5", EntertainerConstants.RETAIL_CAT_API_NAME, "Retail", "retail", "#8A5AE0"},
            {"6", EntertainerConstants.TRAVEL_CAT_API_NAME, "Travel", "travel", "#30A0B0"},
    };

    private static String[] find(String name) {
        if (name != null) {
            for (String[] category : CATEGORIES) {
                if (category[1].equalsIgnoreCase(name.trim()) || category[2].equalsIgnoreCase(name.trim()))
                    return category;
            }
        }
        return null;
    }

    private static String[] findById(String id) {
        for (String[] category : CATEGORIES) {
            if (category[0].equals(id.trim()))
                return category;
        }
        return null;
    }

    /** The display name, or the given name when the category is unknown. */
    public static String getCategoryName(String categoryType) {
        String[] category = find(categoryType);
        return category != null ? category[2] : categoryType;
    }

    /** The API name, or the given name when the category is unknown. */
    public static String getCategoryApiName(String categoryName) {
        String[] category = find(categoryName);
        return category != null ? category[1] : categoryName;
    }

    public static String getAnalyticsCategoryName(String categoryName) {
        String[] category = find(categoryName);
        return category != null ? category[3] : categoryName;
    }

    /** "#RRGGBB", or null when the category is unknown. */
    public static String getCategoryColor(String categoryName) {
        String[] category = find(categoryName);
        return category != null ? category[4] : null;
    }

    public static String getFirstCategoryAPIName() {
        return CATEGORIES[0][1];
    }

    /** The category's id, or -1 when the app has no such category. */
    public static int getCategoryID(String categoryName) {
        String[] category = find(categoryName);
        return category != null ? Integer.parseInt(category[0]) : -1;
    }

    /** The icon of the first known category in a comma-separated id list, or null. */
    public static String getCategoryImage(String categoryIdList) {
        if (categoryIdList != null) {
            for (String id : categoryIdList.split(",")) {
                if (findById(id) != null)
                    return "drawable://" + R.drawable.entertainer_smile;
            }
        }
        return null;
    }

    /** The map pin of a category (a drawable URI the image loader reads). */
    public static String getCategoryMapIcon(String categoryName) {
        return "drawable://" + R.drawable.ic_pin_direction;
    }
}
