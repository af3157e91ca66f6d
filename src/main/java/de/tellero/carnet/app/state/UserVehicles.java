/*
 * Keeps a user's VIN list and the metadata of their valid vehicles, with a validity flag and auth
 * error from loading. Lookups scan the metadata list by VIN. mergeWithUpdatedUserVehicles adopts a
 * fresh valid instance, letting each new entry merge with the old entry of the same VIN. clone
 * copies both lists and clones each metadata entry, so the copy's list can change without touching
 * the source.
 */
package de.tellero.carnet.app.state;

import android.text.TextUtils;

import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.state.vehicle.metadata.BackendRegion;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;


import de.tellero.carnet.app.backend.AuthError;
/**
 * Represents a cohesive collection of user's vehicles.
 */
public class UserVehicles implements Cloneable
{
    private List<String> vehicleVins;
    private List<VehicleMetadata> vehicles;
    private boolean valid;
    private AuthError authError;

    public UserVehicles()
    {
        this.vehicleVins = new ArrayList<>();
        this.vehicles = new ArrayList<>();
        this.valid = true;
    }

    public List<String> getVehicleVins()
    {
        // A null list is only possible after setVehicleVins(null). An empty list is then returned
        // without being stored.
        return vehicleVins == null ? new ArrayList<>() : vehicleVins;
    }

    public boolean hasVehicleWithVin(final String vin)
    {
        return findVehicleMetadataByVin(vin) != null;
    }

    public void setVehicleVins(final List<String> vehicleVins)
    {
        this.vehicleVins = vehicleVins;
    }

    /**
     * Null or invalid metadata is dropped without notice, so the vehicles list holds only valid
     * entries. vehicleVins is not touched here.
     */
    public void addVehicleMetadata(final VehicleMetadata vehicleMetadata)
    {
        if (vehicleMetadata != null && vehicleMetadata.isValid()) {
            vehicles.add(vehicleMetadata);
        }
    }

    /**
     * A linear scan that returns the first match. A null or empty VIN returns null without
     * scanning.
     */
    public VehicleMetadata findVehicleMetadataByVin(final String vin)
    {
        if (TextUtils.isEmpty(vin))
        {
            return null;
        }

        for (VehicleMetadata metadata : vehicles)
        {
            if (metadata.getVin().equals(vin))
            {
                return metadata;
            }
        }
        return null;
    }

    public List<VehicleMetadata> getVehicles()
    {
        return vehicles;
    }

    public boolean areAvailable()
    {
        return !vehicles.isEmpty();
    }

    /**
     * Once marked, this instance is ignored by mergeWithUpdatedUserVehicles when passed as the
     * update.
     */
    public void markInvalid(final AuthError authError)
    {
        this.valid = false;
        this.authError = authError;
    }

    public boolean isValid()
    {
        return valid;
    }

    public boolean isAnyOperationListRecreationInProgress()
    {
        if (vehicles == null)
        {
            return false;
        }
        for (VehicleMetadata vehicleMetadata : vehicles)
        {
            if (vehicleMetadata.isOperationListRecreationInProgress())
            {
               return true;
            }
        }
        return false;
    }

    public AuthError getAuthError() {
        return authError;
    }

    public void enhanceVehiclesWithCustomAlias(final UserProfile userProfile)
    {
        if (vehicles == null || userProfile == null)
        {
            return;
        }
        for (VehicleMetadata vehicleMetadata : vehicles)
        {
            vehicleMetadata.setCustomVehicleAlias(userProfile.getCustomVehicleAliasForVin(vehicleMetadata.getVin()));
        }
    }

    /**
     * The lookup reads this.vehicles, so it must run before the list is replaced. A new VIN gets
     * null as its old metadata. Vehicles missing from the update are dropped. An invalid update
     * leaves everything unchanged.
     */
    public void mergeWithUpdatedUserVehicles(final UserVehicles updatedUserVehicles)
    {
        if (updatedUserVehicles.isValid())
        {
            this.vehicleVins = updatedUserVehicles.vehicleVins;
            for (VehicleMetadata updatedVehicleMetadata : updatedUserVehicles.vehicles)
            {
                VehicleMetadata oldVehicleMetadata = findVehicleMetadataByVin(updatedVehicleMetadata.getVin());
                updatedVehicleMetadata.mergeWithOldVehicleMetadata(oldVehicleMetadata);
            }
            this.vehicles = updatedUserVehicles.vehicles;
        }
    }


    /**
     * The lists are rebuilt after the field copy so the clone shares no list with this object. A
     * null VIN list stays null on the super.clone path but is empty on the fallback path.
     */
    @Override
    public UserVehicles clone()
    {
        UserVehicles clone;
        try
        {
            clone = (UserVehicles) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            clone = new UserVehicles();
            clone.valid = this.valid;
            clone.authError = this.authError;
            L.e(e);
        }
        final List<String> vinsCopy = this.vehicleVins;
        if (vinsCopy != null)
        {
            clone.vehicleVins = new ArrayList<>(vinsCopy);
        }

        clone.vehicles = new ArrayList<>();
        for (VehicleMetadata vehicleMetadata : this.vehicles)
        {
            clone.vehicles.add(vehicleMetadata.clone());
        }
        return clone;
    }

    /**
     * An EnumMap keeps each region once, in enum declaration order. Example: vehicles in regions
     * B, A, B give [A, B] when A is declared first.
     */
    public List<BackendRegion> extractBackendRegions()
    {
        EnumMap<BackendRegion, String> regions = new EnumMap<>(BackendRegion.class);
        for (VehicleMetadata metadata : vehicles)
        {
            if (metadata.getBackendRegion() != null)
            {
                regions.put(metadata.getBackendRegion(), metadata.getVin());
            }
        }
        return new ArrayList<>(regions.keySet());
    }
}
