package de.tellero.carnet.app.account.storage.model.app;

import android.text.TextUtils;

import com.google.android.m4b.maps.model.LatLng;
import com.google.common.base.MoreObjects;

import de.tellero.carnet.app.main.search.model.EmptyAddress;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.IAddress;

/**
 * The Class Poi references a specific location, address or position to store.
 */
public final class Poi extends BaseStorageModel {

    /** The location. */
    public Location location;

    /**
     * Instantiates a new poi.
     */
    private Poi() {
        // This constructor is only reached from clone's fallback path.
        super();
    }

    /**
     * Instantiates a new poi.
     *
     * @param customName
     *            the custom name
     * @param createdOn
     *            the created on
     * @param modifiedOn
     *            the modified on
     * @param usedOn
     *            the used on
     * @param location
     *            the location
     */
    public Poi(final String customName, final long createdOn, final long modifiedOn,
        final long usedOn, final Location location) {
        super(customName, createdOn, modifiedOn, usedOn);
        this.location = location;
    }

    /**
     * Gets the location object as IAddress.
     *
     * @return the location as IAddress or {@link EmptyAddress} as fallback
     */
    @Override
    public final IAddress getAddress() {
        // Never returns null. With no location, callers get EmptyAddress.INSTANCE.
        if (location != null) {
            return location.toAddress();
        }
        return EmptyAddress.INSTANCE;
    }

    /**
     * Gets the type of the {@link Poi}.
     *
     * @return the type as {@link Type}
     */
    @Override
    public final Type getType() {
        return Type.POI;
    }

    /**
     * Checks if is google POI id.
     *
     * @return true, if is google POI id
     */
    public final boolean hasGooglePoiId() {
        // Both conditions are needed: the provider must be exactly "google" (case-sensitive) and
        // poiId must be non-null and non-empty.
        return location != null && "google".equals(location.provider)
            && location.poiId != null && location.poiId.isEmpty() == false;
    }

    /**
     * Creates a {@link Poi} object from the given {@link GeoModel}.
     *
     * @param geoModel
     *            the geo model which holds the data
     * @return new {@link Poi} object
     */
    public static Poi fromGeoModel(final GeoModel geoModel) {
        final long currentTime = System.currentTimeMillis();
        // createdOn and modifiedOn get the same current time, and usedOn starts at 0.
        return new Poi(geoModel.getName(), currentTime, currentTime, 0L, Location
            .fromGeoModel(geoModel));
    }

    /**
     * Creates a {@link Poi} object from the given values.
     *
     * @param name
     *            the custom name
     * @param geoPosition
     *            the position
     * @return new {@link Poi} object
     */
    public static Poi create(final String name, final LatLng geoPosition) {
        final long currentTime = System.currentTimeMillis();
        final Location location = new Location();
        location.setPosition(geoPosition);

        // The location is marked as an external, "google" position of type GEOPOSITION with an
        // undefined destination type.
        location.source = Source.EXTERNAL;
        location.provider = "google";
        location.type = LocationType.GEOPOSITION;
        location.destinationType = DestinationType.UNDEFINED;
        return new Poi(name, currentTime, currentTime, 0L, location);
    }

    /**
     * Sets the {@link Poi} names. The Name within the {@link Location} will only set if the type of
     * the {@link Location} is {@link LocationType#POI}.
     *
     * @param customName
     *            the new custom name
     */
    @Override
    public final void setCustomName(final String customName) {
        this.customName = customName;

        // The location's POI name follows the custom name only for POI-type locations. Other types
        // keep their own name, so the two can differ.
        if (location != null && location.type == LocationType.POI) {
            location.setPoiName(customName);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * de.tellero.carnet.app.account.storage.model.app.BaseStorageModel#delegateClone()
     */
    @Override
    public final BaseStorageModel delegateClone() {
        // This lets containers of BaseStorageModel clone entries without knowing their subtype.
        return clone();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public final Poi clone() {
        Poi clone;

        try {
            // After super.clone the location is still shared, so it is replaced with its own
            // clone. uuid and customName are strings and can stay shared. Their copies below
            // matter only for the fallback path.
            clone = (Poi) super.clone();
        } catch (CloneNotSupportedException e) {
            // This path copies the timestamps and isNew. The location, uuid and name are filled in
            // below.
            clone = new Poi();
            clone.modifiedOn = modifiedOn;
            clone.createdOn = createdOn;
            clone.usedOn = usedOn;
            clone.isNew = isNew;
        }

        if (location != null) {
            clone.location = location.clone();
        }

        if (uuid != null) {
            clone.uuid = uuid;
        }

        if (customName != null) {
            clone.customName = customName;
        }

        return clone;
    }

    /*
     * (non-Javadoc)
     * @see
     * de.tellero.carnet.app.account.storage.model.app.BaseStorageModel#toString()
     */
    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this).add("location", location)
            .add("customName", customName).add("createdOn", createdOn)
            .add("modifiedOn", modifiedOn).add("usedOn", usedOn).add("isNew", isNew)
            .add("uuid", uuid).toString();
    }

    /**
     * Beyond super.equals, only customName, createdOn and location are compared. modifiedOn and
     * usedOn are not compared here.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else if (super.equals(obj) == false) {
            return false;
        }

        final Poi other = (Poi) obj;

        if (!TextUtils.equals(customName, other.customName)) {
            return false;
        } else if (this.createdOn != other.createdOn) {
            return false;
        } else if (this.location == null && other.location != null
            || this.location != null && other.location == null) {
            return false;
        } else if (this.location != null && !this.location.equals(other.location)) {
            return false;
        }

        return true;
    }

}
