// Stand-in for the m4b maps API's Polyline (com.google.android.m4b.maps, not served): a polyline kept by the map; nothing is drawn.
package com.google.android.m4b.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    private final Collection<Polyline> owner;

    private boolean clickable;

    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.points = new ArrayList<>(options.getPoints());
        this.owner = owner;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void remove() {
        owner.remove(this);
    }
}
