// Stand-in for the m4b maps API's Projection (com.google.android.m4b.maps, not served): maps screen points to coordinates.
package com.google.android.m4b.maps;

import android.graphics.Point;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.VisibleRegion;

/**
 * A plain linear mapping taken when the projection is asked for: the camera target sits in the
 * middle of the area inside the padding, and one degree (of latitude or longitude) is
 * {@code TILE_SIZE * 2^zoom / 360} pixels.
 */
public final class Projection {

    static final int TILE_SIZE = 256;

    private final CameraPosition camera;

    private final int width;

    private final int height;

    private final double centerX;

    private final double centerY;

    private final double pixelsPerDegree;

    Projection(CameraPosition camera, int width, int height, int left, int top, int right, int bottom) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.centerX = left + (width - left - right) / 2.0;
        this.centerY = top + (height - top - bottom) / 2.0;
        this.pixelsPerDegree = TILE_SIZE * Math.pow(2, camera.zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng location) {
        double longitudeOffset = ((location.longitude - camera.target.longitude) % 360.0 + 540.0) % 360.0 - 180.0;
        double x = centerX + longitudeOffset * pixelsPerDegree;
        double y = centerY - (location.latitude - camera.target.latitude) * pixelsPerDegree;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double longitude = camera.target.longitude + (point.x - centerX) / pixelsPerDegree;
        double latitude = camera.target.latitude - (point.y - centerY) / pixelsPerDegree;
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
