package com.zalmefen.connect.delivery.models.updateDeliveryLocation;

import com.zalmefen.connect.delivery.models.ModelDeliveryRegionCoordinateItem;

import java.util.List;

/**
 * One delivery region of a merchant: a polygon, or a shape when shape_info is given.
 */
public class ModelDeliveryRegionItem {

    private String zoneId;

    private List<ModelDeliveryRegionCoordinateItem> coordinates;

    private ModelDeliveryShapeInfo modelDeliveryShapeInfo;

    public String getZoneId() {
        return zoneId;
    }

    public List<ModelDeliveryRegionCoordinateItem> getCoordinates() {
        return coordinates;
    }

    public ModelDeliveryShapeInfo getModelDeliveryShapeInfo() {
        return modelDeliveryShapeInfo;
    }
}
