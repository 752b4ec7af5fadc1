/*
 * Stand-in for the Google Maps SDK's map view (see GoogleMap): a plain view that fills itself with one land colour
 * and draws the map's markers as dots and its circles and polygons as solid shapes in their fill colours, placed by
 * the Web Mercator projection around the camera's target at its zoom. A drag moves the camera with the finger and,
 * when the finger lifts, the map reports the camera idle; taps do nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;

public class MapView extends View {
    private static final int LAND = 0xFFE8E4D8;
    private static final int MARKER = 0xFFD32F2F;
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean dragged;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, new GoogleMap());
    }

    MapView(Context context, AttributeSet attrs, GoogleMap map) {
        super(context, attrs);
        this.map = map;
        map.view = this;
        setBackgroundColor(LAND);
    }

    /** The plain map keeps no state across its lifecycle: nothing to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map.ready(callback);
    }

    /** The inverse of how shapes are placed: the target shifts by the dragged distance at the camera's zoom. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragged = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            CameraPosition camera = map.getCameraPosition();
            double longitude = camera.target.longitude - (event.getX() - lastX) / worldSize() * 360;
            double latitude = Math.toDegrees(Math.atan(Math.sinh(mercator(camera.target.latitude) + (event.getY() - lastY) / worldSize() * 2 * Math.PI)));
            map.camera = new CameraPosition(new LatLng(latitude, longitude), camera.zoom, camera.tilt);
            invalidate();
            dragged = true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && dragged) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(map.getCameraPosition()));
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Polygon polygon : map.polygons) {
            Path path = new Path();
            for (LatLng point : polygon.getPoints()) {
                if (path.isEmpty()) path.moveTo(x(point), y(point));
                else path.lineTo(x(point), y(point));
            }
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
        }
        for (CircleOptions circle : map.circles) {
            double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(circle.getCenter().latitude)) / worldSize();
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(x(circle.getCenter()), y(circle.getCenter()), (float) (circle.getRadius() / metresPerPixel), paint);
        }
        paint.setColor(MARKER);
        for (MarkerOptions marker : map.markers) {
            canvas.drawCircle(x(marker.getPosition()), y(marker.getPosition()), 8 * getResources().getDisplayMetrics().density, paint);
        }
    }

    private double worldSize() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
    }

    private float x(LatLng point) {
        return (float) ((point.longitude - map.getCameraPosition().target.longitude) / 360 * worldSize()) + getWidth() / 2f;
    }

    private float y(LatLng point) {
        return (float) ((mercator(map.getCameraPosition().target.latitude) - mercator(point.latitude)) / (2 * Math.PI) * worldSize())
                + getHeight() / 2f;
    }

    private static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }
}
