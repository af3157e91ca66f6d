/*
 * Ellipse shape with two radii in metres around the inherited centre. The larger radius, in
 * kilometres, drives a square map bounds around the shape. Validation accepts non-negative radii
 * and a centre within ±90 latitude and ±180 longitude.
 */
package de.tellero.carnet.app.alerts.geofence.model;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.MapUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ellipse", strict = false)
public class GeoEllipseArea extends GeoBaseArea implements Cloneable {

    @Element(name = FIRST_RADIUS)
    private long firstRadius;

    @Element(name = SECOND_RADIUS)
    private long secondRadius;

    public static final int MINIMUM_RADIUS_VALUE = 0;

    public static final String FIRST_RADIUS = "firstRadius";
    public static final String SECOND_RADIUS = "secondRadius";

    public void setFirstRadius(long firstRadius) {
        this.firstRadius = firstRadius;
    }

    public void setSecondRadius(long secondRadius) {
        this.secondRadius = secondRadius;
    }

    public long getFirstRadius() {
        return firstRadius;
    }

    public double getRadiusInKilometer() {
        // Takes the larger radius: first 500 and second 1200 give 1200 metres, returned as 1.2
        // kilometres.
        double radiusInMeter = firstRadius > secondRadius ? firstRadius : secondRadius;
        return radiusInMeter / KILOMETER_IN_METER;
    }

    public LatLngBounds getCircleLatLngBounds() {
        double distance;
        {
            // Both legs equal the radius, so the hypotenuse is the distance from the centre to a
            // corner of the square that encloses that radius; a radius of 1 km gives about 1.414.
            double a = getRadiusInKilometer();
            double b = getRadiusInKilometer();
            double c = Math.hypot(a, b);
            distance = c;
        }
        // Offsetting along the diagonals at headings 225 and 45 yields two opposite corners, which
        // alone define the bounds.
        LatLng southWest = MapUtils.computeOffset(getLatLngCenter(), distance, 225);
        LatLng northEast = MapUtils.computeOffset(getLatLngCenter(), distance, 45);
        return new LatLngBounds.Builder().include(southWest).include(northEast).build();
    }

    public long getSecondRadius() {
        return secondRadius;
    }

    /**
     * Whether an GeoEllipseArea instance is valid or not
     * @return {@code true} if the GeoEllipseArea instance is valid, {@code false} otherwise
     */
    boolean isValid() {
        // Zero radii pass; only negative values fail.
        if (firstRadius < MINIMUM_RADIUS_VALUE
                || secondRadius < MINIMUM_RADIUS_VALUE) {
            return false;
        }

        LatLng centerLat = getLatLngCenter();
        if (centerLat == null
                || Math.abs(centerLat.latitude) > Area.MAXIMUM_LATITUDE_VALUE
                || Math.abs(centerLat.longitude) > Area.MAXIMUM_LONGITUDE_VALUE) {
            return false;
        }
        return true;
    }

    @Override
    public GeoEllipseArea clone() {
        GeoEllipseArea result = null;
        try {
            result = (GeoEllipseArea) super.clone();
        }
        catch (Exception e) {
            // The fallback copy holds only the radii; centre and rotation stay at their defaults.
            result = new GeoEllipseArea();
            result.firstRadius = firstRadius;
            result.secondRadius = secondRadius;
            L.e(e);
        }
        return result;
    }
}
