package com.zalmefen.connect.delivery.models.updateDeliveryLocation;

/**
 * A delivery region drawn as a shape; shape_type "circle" is read with its centre and radius (metres).
 */
public class ModelDeliveryShapeInfo {

    private String shapeType;

    private double lat;

    private double lng;

    private double radius;

    public String getShapeType() {
        return shapeType;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getRadius() {
        return radius;
    }
}
