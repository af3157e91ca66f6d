// Stand-in for the m4b maps API's Circle (com.google.android.m4b.maps, not served): a circle kept by the map; nothing is drawn.
package com.google.android.m4b.maps.model;

import java.util.Collection;

public final class Circle {

    private final CircleOptions options;

    private final Collection<Circle> owner;

    public Circle(CircleOptions options, Collection<Circle> owner) {
        this.options = options;
        this.owner = owner;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public void remove() {
        owner.remove(this);
    }
}
