// Stand-in for the m4b maps API's Polygon (com.google.android.m4b.maps, not served): a polygon kept by the map; nothing is drawn.
package com.google.android.m4b.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {

    private final List<LatLng> points;

    private final Collection<Polygon> owner;

    public Polygon(PolygonOptions options, Collection<Polygon> owner) {
        this.points = new ArrayList<>(options.getPoints());
        this.owner = owner;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        owner.remove(this);
    }
}
