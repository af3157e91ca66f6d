/*
 * Holds the session's current user, current vehicle and authorization infos behind this object's
 * monitor: every method is synchronized, so a caller never sees a half-applied update. Reads
 * return a clone of the user but the live vehicle object. The update methods do nothing when no
 * user is set, and the profile and vehicle-list updates also push the user's active vehicle
 * metadata into the current vehicle. currentVinAndUser joins a logged-in user and a vehicle into
 * one RequestOriginator for outgoing requests.
 */
package de.tellero.carnet.app.state;

import de.tellero.carnet.app.account.authorization.AuthorizationInfo;
import de.tellero.carnet.app.account.authorization.AuthorizationInfos;
import de.tellero.carnet.app.account.authorization.token.RefreshToken;
import de.tellero.carnet.app.account.model.StageType;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.evreza.model.activities.EvreZaActivityList;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.ModifiableVehicle;
import de.tellero.carnet.app.sync.RequestOriginator;

/**
 * Provides to the Application current user and vehicle objects.
 */
public class SessionContext implements VinAndUserProvider {

    /**
     * Current user, {@code null} when no user context exists;
     * use {@link #getCurrentUser()} to retrieve a copy of it.
     */
    private User currentUser;

    /**
     * Current vehicle, may be {@code null};
     * use {@link #getCurrentVehicle()} to retrieve it.
     */
    private ModifiableVehicle currentVehicle;

    /**
     * Replaced as a whole by setAuthorizationInfos or updateAuthorizationInfoForMBB, and cleared
     * together with the user by resetUser.
     */
    private AuthorizationInfos authorizationInfos;


    /**
     * With no user, a new PRODUCTION_WE_ID stage is built on each call, so callers get a stage
     * even before login.
     */
    public synchronized Stage getStage()
    {
        if (currentUser != null)
        {
            return this.currentUser.getStage();
        }
        return new Stage(StageType.PRODUCTION_WE_ID);
    }

    /**
     * Hands out the result of User.clone() rather than the held instance, so session changes go
     * through the update methods below.
     */
    public synchronized User getCurrentUser()
    {
        if (currentUser != null)
        {
            return currentUser.clone();
        }
        return null;
    }

    /**
     * Unlike the user, this returns the held object itself, exposed through the Vehicle type.
     */
    public synchronized Vehicle getCurrentVehicle()
    {
        return currentVehicle;
    }

    public synchronized void setCurrentVehicle(final ModifiableVehicle currentVehicle)
    {
        this.currentVehicle = currentVehicle;
    }

    public synchronized void setAuthorizationInfos(final AuthorizationInfos authorizationInfos)
    {
        this.authorizationInfos = authorizationInfos;
    }

    public synchronized AuthorizationInfos getAuthorizationInfos()
    {
        return authorizationInfos;
    }

    /**
     * The infos object returns an updated instance that replaces the field. When no infos were set
     * yet, the MBB info is dropped.
     */
    public synchronized void updateAuthorizationInfoForMBB(AuthorizationInfo authorizationInfoForMBB)
    {
        if (this.authorizationInfos != null)
        {
            this.authorizationInfos = this.authorizationInfos.updateAuthorizationInfoForMBB(authorizationInfoForMBB);
        }
    }

    /**
     * After the profile is set, the user's active vehicle metadata is re-read and handed to the
     * current vehicle, so both views stay in step. With no user or a null profile nothing changes.
     * The copy from getCurrentUser is still returned, and it is null without a user.
     */
    public synchronized User updateUserProfile(UserProfile userProfile)
    {
        if (currentUser != null)
        {
            if(userProfile != null)
            {
                currentUser.setUserProfile(userProfile);
                VehicleMetadata updatedActiveVehicleMetadata = currentUser.getActiveVehicleMetadata();
                if(currentVehicle != null)
                {
                    currentVehicle.updateMetadata(updatedActiveVehicleMetadata);
                }
            }

        }
        return getCurrentUser();
    }

    public synchronized void updateUserSpin(final String encryptedSpin)
    {
        if (currentUser != null)
        {
            currentUser.setEncryptedSpin(encryptedSpin);
        }
    }

    public synchronized void updateActivityList(EvreZaActivityList evreZaActivityList)
    {
        if (currentUser != null)
        {
            currentUser.setEvreZaHistory(evreZaActivityList);
        }
    }

    /**
     * Merges first, then derives the schedule flag. The flag is true only for concrete vehicle
     * metadata whose feature dealer exists and is enabled and available. It is set on the
     * vehicle's current metadata before updateMetadata runs. updateMetadata is called even when
     * the active metadata is null or not concrete.
     */
    public synchronized User updateUserVehicles(UserVehicles updatedUserVehicles)
    {
        if (currentUser != null)
        {
            currentUser.updateUserVehicles(updatedUserVehicles);
            if(currentVehicle != null)
            {

                VehicleMetadata updatedActiveVehicleMetadata = currentUser.getActiveVehicleMetadata();
                if(updatedActiveVehicleMetadata != null && updatedActiveVehicleMetadata.isConcreteVehicle())
                {
                    currentVehicle.getMetadata().setServiceScheduleActive(updatedActiveVehicleMetadata.getFeatureDealer() != null && updatedActiveVehicleMetadata.getFeatureDealer().isEnabledAndAvailable());
                }
                currentVehicle.updateMetadata(updatedActiveVehicleMetadata);
            }

        }
        return getCurrentUser();
    }

    public synchronized void loginCurrentUser()
    {
        if (currentUser != null)
        {
            this.currentUser.login();
        }
    }

    /**
     * Sets both the active mark and the last selected VIN. It does not check that the VIN belongs
     * to the user.
     */
    public synchronized void markVehicleActive(final String vehicleVin)
    {
        if (currentUser != null)
        {
            this.currentUser.markVehicleActive(vehicleVin);
            this.currentUser.setLastSelectedVin(vehicleVin);
        }
    }

    public synchronized void setCurrentUser(final User user)
    {
        this.currentUser = user;
    }

    /**
     * Clears user and authorization infos but leaves currentVehicle as it is.
     */
    public synchronized void resetUser()
    {
        this.currentUser = null;
        this.authorizationInfos = null;
    }

    /**
     * Needs both a user and its login flag, which loginCurrentUser sets.
     */
    public synchronized boolean isUserLoggedIn()
    {
        return currentUser != null && currentUser.isLoggedIn();
    }

    /**
     * Each token is optional. Only the non-null ones overwrite the user's stored encrypted values,
     * so a null leaves the previous token in place.
     */
    public synchronized void updateRefreshToken(final RefreshToken refreshTokenForMBB,
                                                final RefreshToken refreshTokenForVWP)
    {
        if (currentUser == null)
        {
            return;
        }
        if (refreshTokenForMBB != null)
        {
            currentUser.setEncryptedRefreshTokenForMBB(refreshTokenForMBB.getEncryptedRefreshToken());
        }
        if (refreshTokenForVWP != null)
        {
            currentUser.setEncryptedRefreshTokenForIdentityProvider(refreshTokenForVWP.getEncryptedRefreshToken());
        }
    }

    /**
     * Reads user and vehicle under this lock (synchronized is reentrant), so all three IDs come
     * from one session state. Without a current vehicle the originator is invalid.
     */
    @Override
    public synchronized RequestOriginator currentVinAndUser() {
        // The user and the vehicle are read under one lock, so the three IDs match. Each
        // getCurrentUser call yields a fresh clone. Example: logged-in user but no vehicle gives
        // INVALID.
        return isUserLoggedIn() && currentVehicle != null ?
                RequestOriginator.originator(
                        getCurrentUser().getUserProfileId(),
                        getCurrentUser().getMbbUserId(),
                        getCurrentVehicle().getMetadata().getVin()
                ) :
                RequestOriginator.INVALID;
    }
}
