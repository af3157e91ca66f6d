/*
 * Common base for GeoModel kinds: holds the type and an optional address, and takes every icon id
 * and marker bitmap from the type's enum constant. getAddress substitutes EmptyAddress.INSTANCE
 * for a null address so callers can read fields without null checks, while hasAddress reports the
 * real null. Only the geocoding flag is read and written under the object's lock. Equality and
 * hashing use the address, the type and the exact runtime class.
 */
package de.tellero.carnet.app.main.search.model;

import android.text.TextUtils;

import com.google.android.m4b.maps.model.BitmapDescriptor;

import de.tellero.carnet.app.utils.Preconditions;

import java.util.Objects;

public abstract class BaseGeoModel implements GeoModel {
    protected IAddress address;
    private GeoModelType type;

    private boolean isGeoCoding;

    public BaseGeoModel(GeoModelType type, IAddress address) {
        // Only here is a null type rejected; the icon getters below read type fields directly.
        Preconditions.checkArgumentNotNull(type, "Argument >type< must not be null!");

        this.type = type;
        this.address = address;
    }

    @Override
    public GeoModelType getType() {
        return type;
    }

    @Override
    public synchronized boolean isGeoCoding() {
        return isGeoCoding;
    }

    @Override
    public synchronized void setGeoCoding(boolean geoCoding) {
        isGeoCoding = geoCoding;
    }

    @Override
    public IAddress getAddress() {
        if (address != null) {
            return address;
        } else {
            return EmptyAddress.INSTANCE;
        }
    }

    @Override
    public void setAddress(IAddress address) {
        this.address = address;
    }

    @Override
    public boolean hasAddress() {
        return address != null;
    }

    public void setType(GeoModelType type) {
        this.type = type;
    }

    @Override
    public String getPhoneNumber() {
        return null;
    }

    @Override
    public boolean hasPhoneNumber() {
        return false;
    }

    public String getAddressSingleLine() {
        String addressStr = getAddress().getFormattedAddress();
        if (!TextUtils.isEmpty(addressStr)) {
            // Newlines become single spaces, so "Hauptstr 5\nBerlin" reads "Hauptstr 5 Berlin",
            // unlike Address's single-line form, which joins with ", ".
            addressStr = addressStr.replaceAll("\\n", " ");
        }
        return addressStr;
    }

    @Override
    public int getDefaultIconResId() {
        return type.defaultIconResourceId;
    }

    @Override
    public int getSplitviewRouteIconResId() {
        // Types built with the three-argument enum constructor give -1 here rather than a drawable
        // id.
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
        return type.getMarkerIcon();
    }

    @Override
    public BitmapDescriptor getMapMarkerSelectedIcon() {
        return type.getSelectedMarkerIcon();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means two different subclasses are never equal, even with the same
        // address and type.
        if (o == null || getClass() != o.getClass()) return false;
        BaseGeoModel baseGeoModel = (BaseGeoModel) o;
        // Uses the raw address field, so two models with null addresses and the same type are
        // equal.
        return Objects.equals(address, baseGeoModel.address) && type == baseGeoModel.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, type);
    }
}
