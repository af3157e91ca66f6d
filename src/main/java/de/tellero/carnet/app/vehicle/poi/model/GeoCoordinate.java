/*
 * Holds a latitude and longitude in degrees, read from two XML attributes. It hands them to the
 * map library as a LatLng. Two coordinates are equal only when both doubles match bit for bit
 * under Double.compare, and hashCode follows the same rule.
 */
package de.tellero.carnet.app.vehicle.poi.model;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Position of a destination in decimal degrees.
 */
@Root(name = "geoCoordinate", strict = false)
public class GeoCoordinate implements Cloneable {

    /**
     * Without required=false, Simple XML rejects a "geoCoordinate" element that lacks this
     * attribute; the same holds for longitude.
     */
    @Attribute(name = "latitude")
    private double latitude;

    @Attribute(name = "longitude")
    private double longitude;

    public GeoCoordinate() {
    }

    public GeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public GeoCoordinate clone() {
        try {
            return (GeoCoordinate) super.clone();
        } catch (CloneNotSupportedException e) {
            L.e(e);
            // Both fields are primitives, so this copy matches what super.clone would give.
            return new GeoCoordinate(latitude, longitude);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GeoCoordinate that = (GeoCoordinate) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, unlike ==.
        return Double.compare(that.latitude, latitude) == 0 && Double.compare(that.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Each double's 64 bits are folded into 32 by XOR of the high and low halves. Values equal
        // under Double.compare have the same bits, which keeps hashCode consistent with equals.
        long temp = Double.doubleToLongBits(latitude);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        return 31 * result + (int) (temp ^ (temp >>> 32));
    }

    @Override
    public String toString() {
        return "GeoCoordinate{latitude=" + latitude + ", longitude=" + longitude + '}';
    }
}
