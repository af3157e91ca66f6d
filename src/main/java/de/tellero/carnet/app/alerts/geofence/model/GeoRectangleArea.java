/*
 * Rectangle shape whose width and height are stored in metres around the inherited centre. Each
 * corner comes from two chained MapUtils.computeOffset calls, first by half the width and then by
 * half the height. The corners from headings 270/180 and 90/0 form the LatLngBounds. Validation
 * checks only the centre and accepts any width and height.
 */
package de.tellero.carnet.app.alerts.geofence.model;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.MapUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "rectangle", strict = false)
public class GeoRectangleArea extends GeoBaseArea implements Cloneable {

    @Element(name = HEIGHT)
    private long height;

    @Element(name = WIDTH)
    private long width;

    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";

    public long getHeight() {
        return height;
    }

    public long getWidth() {
        return width;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public double getHeightInKilometer() {
        return (double) height / KILOMETER_IN_METER;
    }

    public double getWidthInMeter() {
        // Divides the stored metre value by 1000, so a width of 2500 yields 2.5.
        return (double) width / KILOMETER_IN_METER;
    }

    public LatLngBounds getRectangleLatLngBounds() {
        // LatLngBounds takes the south-west point first and the north-east point second, which is
        // the order these two methods supply.
        return new LatLngBounds(getSouthWestLatLng(), getNorthEastLatLng());
    }

    public LatLng getNorthEastLatLng() {
        // Moves from the centre by half the width at heading 90, then by half the height at
        // heading 0; width 2000 and height 1000 give offsets of 1.0 and 0.5.
        return MapUtils.computeOffset(
                MapUtils.computeOffset(getLatLngCenter(), getHalfWidthInMeter(), 90),
                getHalfOfHeightInMeter(), 0);
    }

    private double getHalfWidthInMeter() {
        return getWidthInMeter() / 2;
    }

    public LatLng getEastWestLatLng() {
        // The first step is the same one at heading 90, then heading 180 instead of 0, giving the
        // corner on the opposite vertical side.
        return MapUtils.computeOffset(
                MapUtils.computeOffset(getLatLngCenter(), getHalfWidthInMeter(), 90),
                getHalfOfHeightInMeter(), 180);
    }

    public LatLng getSouthWestLatLng() {
        // Mirror of the north-east corner, using headings 270 and then 180.
        return MapUtils.computeOffset(
                MapUtils.computeOffset(getLatLngCenter(), getHalfWidthInMeter(), 270),
                getHalfOfHeightInMeter(), 180);
    }

    public LatLng getNorthSouthLatLng() {
        return MapUtils.computeOffset(
                MapUtils.computeOffset(getLatLngCenter(), getHalfWidthInMeter(), 270),
                getHalfOfHeightInMeter(), 0);
    }

    /**
     * Whether an GeoRectangleArea instance is valid or not
     * @return {@code true} if the GeoRectangleArea instance is valid, {@code false} otherwise
     */
    boolean isValid() {
        LatLng centerLat = getLatLngCenter();
        if (centerLat == null
                || Math.abs(centerLat.latitude) > Area.MAXIMUM_LATITUDE_VALUE
                || Math.abs(centerLat.longitude) > Area.MAXIMUM_LONGITUDE_VALUE) {
            return false;
        }
        return true;
    }

    private double getHalfOfHeightInMeter() {
        // Half of the kilometre height, used by all four corner methods as the second offset
        // distance.
        return getHeightInKilometer() / 2;
    }

    @Override
    public GeoRectangleArea clone() {
        GeoRectangleArea result = null;
        try {
            result = (GeoRectangleArea) super.clone();
        }
        catch (Exception e) {
            result = new GeoRectangleArea();
            result.height = height;
            result.width = width;
            L.e(e);
        }
        return result;
    }
}
