/*
 * Holds a service partner shown on the map: name, id, address, phone, url, marker and distance,
 * all plain mutable fields set through setters. The address getter never returns null, because it
 * falls back to EmptyAddress.INSTANCE, so callers use hasAddress or hasValidAddress to test for a
 * real address. Every icon getter reads its resource id from the current GeoModelType, so setType
 * alone switches all four icons. Equality and hashing cover name, marker, distance, kvpsid,
 * address, phone and type.
 */
package de.tellero.carnet.app.main.search.model;

import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.utils.StringUtils;

import java.util.Objects;

public class PreferredServicePartnerGeoModel implements GeoModel {
    private String name;
    private Marker marker;
    /**
     * Stays 0 until setDistance is called, and equals compares it with Double.compare.
     */
    private double distance = 0;
    /**
     * Defaults to SERVICE_PARTNER. ServicePartnerSearchResultGeoModel.createFrom changes it to
     * SERVICE_PARTNER_SEARCH_RESULT.
     */
    private GeoModelType type = GeoModelType.SERVICE_PARTNER;
    private String kvpsid;
    private IAddress address;
    private String phoneNumber;
    private String url;

    /**
     * Read and written only through the synchronized accessors, so a flag set on one thread is
     * seen by another.
     */
    private boolean isGeocoding;

    /**
     * Leaves every field unset apart from the defaults for type and distance. createFrom uses it
     * and then fills the fields through setters.
     */
    public PreferredServicePartnerGeoModel() {
    }

    public PreferredServicePartnerGeoModel(String name, String kvpsid, IAddress address, String phoneNumber) {
        this.name = name;
        this.kvpsid = kvpsid;
        this.address = address;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public GeoModelType getType() {
        return type;
    }

    @Override
    public void setType(GeoModelType type) {
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean hasAddress() {
        return address != null;
    }

    @Override
    public void setAddress(IAddress address) {
        this.address = address;
    }

    @Override
    public IAddress getAddress() {
        // Returns the shared empty instance rather than null, so callers can chain calls such as
        // getAddress().hasLatLng() without a null check.
        return address != null ? address : EmptyAddress.INSTANCE;
    }

    @Override
    public boolean hasPhoneNumber() {
        return StringUtils.notEmpty(phoneNumber);
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public Marker getMapMarker() {
        return marker;
    }

    @Override
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public synchronized boolean isGeoCoding() {
        return isGeocoding;
    }

    @Override
    public synchronized void setGeoCoding(boolean isGeoCoding) {
        this.isGeocoding = isGeoCoding;
    }

    @Override
    public int getDefaultIconResId() {
        return type.defaultIconResourceId;
    }

    @Override
    public int getSplitviewRouteIconResId() {
        return type.splitviewRouteIconResourceId;
    }

    @Override
    public int getMapMarkerIconResId() {
        return type.markerIconResourceId;
    }

    @Override
    public int getMapMarkerSelectedIconResId() {
        return type.markerSelectedIconResourceId;
    }

    @Override
    public BitmapDescriptor getMapMarkerIcon() {
        // Builds a new descriptor from the type's marker resource on every call.
        return BitmapDescriptorFactory.fromResource(getMapMarkerIconResId());
    }

    @Override
    public BitmapDescriptor getMapMarkerSelectedIcon() {
        return BitmapDescriptorFactory.fromResource(getMapMarkerSelectedIconResId());
    }

    public String getKvpsid() {
        return kvpsid;
    }

    public void setKvpsid(String kvpsid) {
        this.kvpsid = kvpsid;
    }

    public boolean hasValidAddress() {
        // Goes through getAddress, so a missing address is tested on the EmptyAddress fallback
        // instead of throwing.
        return getAddress().hasLatLng();
    }

    public boolean hasUrl() {
        return StringUtils.notEmpty(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Compares exact runtime classes, so a ServicePartnerSearchResultGeoModel never equals a
        // PreferredServicePartnerGeoModel, even with identical data.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PreferredServicePartnerGeoModel that = (PreferredServicePartnerGeoModel) o;

        // url and the geocoding flag take no part here, so two partners that differ only in those
        // compare equal.
        return Double.compare(that.distance, distance) == 0
                && Objects.equals(name, that.name)
                && Objects.equals(marker, that.marker)
                && Objects.equals(kvpsid, that.kvpsid)
                && Objects.equals(address, that.address)
                && Objects.equals(phoneNumber, that.phoneNumber)
                && type == that.type;
    }

    @Override
    public int hashCode() {
        // Must hash the same fields that equals compares. All of them can be changed by setters,
        // so changing one while the object is in a hash-based collection changes its bucket.
        return Objects.hash(name, marker, distance, kvpsid, address, phoneNumber, type);
    }
}
