// Stand-in for the m4b maps API's Marker (com.google.android.m4b.maps, not served): a marker kept by the map; nothing is drawn.
package com.google.android.m4b.maps.model;

import java.util.Collection;

/**
 * Only stores its state: moving, hiding, anchoring or changing the icon changes nothing on screen,
 * and there is no title, snippet, tag, alpha or rotation, unlike the maps API's Marker.
 */
public final class Marker {

    private final String id;

    private final Collection<Marker> owner;

    private LatLng position;

    private BitmapDescriptor icon;

    private boolean visible = true;

    private float anchorU = 0.5f;

    private float anchorV = 1.0f;

    private float zIndex;

    /** Made by the map: {@code owner} is the map's marker list, which {@link #remove()} leaves. */
    public Marker(String id, MarkerOptions options, Collection<Marker> owner) {
        this.id = id;
        this.owner = owner;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        owner.remove(this);
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Marker && id.equals(((Marker) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
