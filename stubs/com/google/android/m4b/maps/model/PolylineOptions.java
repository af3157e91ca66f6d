// Stand-in for the m4b maps API's PolylineOptions (com.google.android.m4b.maps, not served): settings of a new polyline.
package com.google.android.m4b.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Only getPoints reads anything back; the maps API class also returns color, width, caps (a butt
 * cap by default) and pattern.
 */
public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();

    private int color = 0xff000000;

    private float width = 10.0f;

    private Cap startCap;

    private Cap endCap;

    private List<PatternItem> pattern;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions startCap(Cap startCap) {
        this.startCap = startCap;
        return this;
    }

    public PolylineOptions endCap(Cap endCap) {
        this.endCap = endCap;
        return this;
    }

    public PolylineOptions pattern(List<PatternItem> pattern) {
        this.pattern = pattern;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
