/*
 * Shared centre and rotation for geofence shapes. Coordinates are held in longs as whole
 * millionths of a degree and exposed as doubles in degrees. The kilometre constant serves the
 * subclasses' unit conversions.
 */
package de.tellero.carnet.app.alerts.geofence.model;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;

public class GeoBaseArea implements Cloneable {

    public static final String ROTATION_ANGLE = "rotationAngle";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    /**
     * The divider used for conversion the latitude and longitude to millionth of a degree.
     */
    private static final int ONE_MILLION = 1000000;
    /**
     * Value used for converting kilometer to meter.
     */
    protected static final int KILOMETER_IN_METER = 1000;

    @Element(name = LONGITUDE)
    private long longitude;

    @Element(name = LATITUDE)
    private long latitude;

    @Element(name = ROTATION_ANGLE, required = false)
    private int rotationAngle;

    public double getLongitude() {
        return longitude / (double) ONE_MILLION;
    }

    public void setLongitude(double longitude) {
        // The cast truncates toward zero: 13.4050009 stores 13405000 and reads back as 13.405.
        this.longitude = (long) (longitude * ONE_MILLION);
    }

    public double getLatitude() {
        return latitude / (double) ONE_MILLION;
    }

    public void setLatitude(double latitude) {
        this.latitude = (long) (latitude * ONE_MILLION);
    }

    public void setRotationAngle(int rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public LatLng getLatLngCenter() {
        // Built anew on each call from the converted degree values.
        return new LatLng(getLatitude(), getLongitude());
    }

    @Override
    public GeoBaseArea clone() {
        GeoBaseArea result = null;
        try {
            result = (GeoBaseArea) super.clone();
        }
        catch (Exception e) {
            // If super.clone fails, the fallback receives the three raw fields directly, so the
            // millionth values are kept without a round trip through doubles.
            result = new GeoBaseArea();
            result.latitude = latitude;
            result.longitude = longitude;
            result.rotationAngle = rotationAngle;
            L.e(e);
        }
        return result;
    }
}
