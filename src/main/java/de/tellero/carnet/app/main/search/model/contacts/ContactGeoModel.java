/*
 * Holds one contact for the search map: name, phone number and thumbnail URI from construction,
 * plus a marker and distance set later. The constructor fixes the type as CONTACT.
 */
package de.tellero.carnet.app.main.search.model.contacts;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.main.search.model.BaseGeoModel;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.IAddress;

/**
 * Model that represents a contact.
 */
public class ContactGeoModel extends BaseGeoModel {

    private String name;
    private String phoneNumber;
    private Uri pathOfUserThumbnail;
    private Marker marker;
    private double distance = 0D;

    public ContactGeoModel(Uri pathOfUserThumbnail, String name, IAddress address, String phoneNumber) {
        super(GeoModel.GeoModelType.CONTACT, address);

        this.pathOfUserThumbnail = pathOfUserThumbnail;
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    /**
     * TextUtils.isEmpty treats both null and an empty string as no number; a string of spaces
     * still counts.
     */
    @Override
    public boolean hasPhoneNumber() {
        return (!TextUtils.isEmpty(phoneNumber));
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String displayName) {
        name = displayName;
    }

    /**
     * The context is not used; the URI passed to the constructor is returned as it is, including
     * null.
     */
    public Uri getUriPathOfImage(Context context) {
        return pathOfUserThumbnail;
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
    public void setDistance(double distanceToCurrentLocation) {
        this.distance = distanceToCurrentLocation;
    }

    @Override
    public double getDistance() {
        return distance;
    }
}
