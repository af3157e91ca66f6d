// Stand-in for the m4b maps API's PolygonOptions (com.google.android.m4b.maps, not served): settings of a new polygon.
package com.google.android.m4b.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only getPoints reads anything back; the maps API class also returns its colors, stroke width and
 * joint type.
 */
public final class PolygonOptions {

    private final List<LatLng> points = new ArrayList<>();

    private int fillColor;

    private int strokeColor = 0xff000000;

    private float strokeWidth = 10.0f;

    private int strokeJointType;

    public PolygonOptions add(LatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }

    public PolygonOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public PolygonOptions strokeJointType(int jointType) {
        this.strokeJointType = jointType;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
