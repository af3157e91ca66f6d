/*
 * Holds the signed-in user's account state in memory. This covers credentials kept only in
 * encrypted form, the profile, the vehicle list with its active-vehicle flags, and the related
 * invitation, permission, history, personalization and article data. The profile and vehicle
 * setters work together, because each one applies the profile's custom vehicle aliases to the
 * vehicle list. Vehicle queries walk the UserVehicles list, and most of them guard against a list
 * that is missing or not valid. login and logout flip the session flags, logout also drops the
 * tokens, the SPIN and the vehicles, and clone gives a copy whose nested objects are cloned.
 */
package de.tellero.carnet.app.state.model;

import de.tellero.carnet.app.account.authorization.token.TokenPair;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitations;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.evreza.model.activities.EvreZaActivityList;
import de.tellero.carnet.app.evreza.model.userview.UserView;
import de.tellero.carnet.app.fod.model.ArticleInformations;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.UserVehicles;
import de.tellero.carnet.app.state.vehicle.metadata.NoVehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.L;

public class User implements Cloneable {

    private String email;
    private String encryptedRefreshTokenForMBB;
    private String encryptedRefreshTokenForIdentityProvider;
    private String encryptedSpin;
    /**
     * Starts as an empty UserVehicles, and logout replaces it with a fresh empty one;
     * updateUserVehicles and the vehicle queries still check it for null.
     */
    protected UserVehicles userVehicles = new UserVehicles();
    private SecondaryUserInvitations secondaryUserInvitations;
    private UserView evreZaPermissions;
    private EvreZaActivityList evreZaHistory;
    private boolean loggedIn;
    private boolean active;
    private Stage stage;
    private UserProfile userProfile;
    private String lastSelectedVin;

    private Personalization personalization;
    private ArticleInformations articleInformations;

    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * The profile must be non-null because its e-mail is read unconditionally. The email field is
     * overwritten with the profile's value, and the current vehicles get their custom aliases
     * refreshed from it.
     */
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
        email = userProfile.getEmail();
        if (userVehicles != null) {
            userVehicles.enhanceVehiclesWithCustomAlias(userProfile);
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEncryptedRefreshTokenForMBB() {
        return encryptedRefreshTokenForMBB;
    }

    /**
     * A null pair, or a pair without a refresh token, clears the stored value, so an older token
     * is never left behind.
     */
    public void setEncryptedRefreshTokenForMBB(TokenPair mbbTokens) {
        if (mbbTokens != null && mbbTokens.getRefreshToken() != null)
            encryptedRefreshTokenForMBB = mbbTokens.getRefreshToken().getEncryptedRefreshToken();
        else
            encryptedRefreshTokenForMBB = null;
    }

    /**
     * Overload that stores an already encrypted value exactly as given, null included.
     */
    public void setEncryptedRefreshTokenForMBB(String encryptedRefreshTokenForMBB) {
        this.encryptedRefreshTokenForMBB = encryptedRefreshTokenForMBB;
    }

    public String getEncryptedRefreshTokenForIdentityProvider() {
        return encryptedRefreshTokenForIdentityProvider;
    }

    /**
     * Same rule as the MBB variant: a missing pair or a missing refresh token clears the field.
     */
    public void setEncryptedRefreshTokenForIdentityProvider(TokenPair tokens) {
        if (tokens != null && tokens.getRefreshToken() != null)
            this.encryptedRefreshTokenForIdentityProvider = tokens.getRefreshToken().getEncryptedRefreshToken();
        else
            encryptedRefreshTokenForIdentityProvider = null;
    }

    public void setEncryptedRefreshTokenForIdentityProvider(String encryptedRefreshTokenForIdentityProvider) {
        this.encryptedRefreshTokenForIdentityProvider = encryptedRefreshTokenForIdentityProvider;
    }

    /**
     * Needs a non-null argument, since aliases are applied to it at once. It replaces the list
     * outright, whereas updateUserVehicles merges into an existing one.
     */
    public void setUserVehicles(UserVehicles userVehicles) {
        this.userVehicles = userVehicles;
        this.userVehicles.enhanceVehiclesWithCustomAlias(userProfile);
    }

    /**
     * Merges with the updated user vehicles. If there is no user vehicle for this user, the new
     * list will be set for this user.
     *
     * @param userVehicles the updated user vehicles
     */
    public void updateUserVehicles(UserVehicles userVehicles) {

        // A new list is installed only when none exists yet, and it goes through setUserVehicles
        // so the profile aliases are applied; the merge branch does not call
        // enhanceVehiclesWithCustomAlias here.
        if (this.userVehicles == null) {
            setUserVehicles(userVehicles);
        }
        else {
            this.userVehicles.mergeWithUpdatedUserVehicles(userVehicles);
        }
    }

    public String getEncryptedSpin() {
        return encryptedSpin;
    }

    public void setEncryptedSpin(String encryptedSpin) {

        this.encryptedSpin = encryptedSpin;
    }

    public UserVehicles getUserVehicles() {
        return userVehicles;
    }

    /**
     * This method reads the list without a null check and compares with getVin().equals. It
     * therefore needs a non-null list and a non-null VIN on every vehicle it checks. It returns
     * true only if a vehicle with that VIN is also flagged as primary user.
     */
    public boolean isPrimaryUserForVin(String vin){
        for (VehicleMetadata vehicle : getUserVehicles().getVehicles()) {
            if(vehicle.getVin().equals(vin)
                    && vehicle.isPrimaryUser())
                return true;
        }
        return false;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Derived from the profile: false when no profile is set or when the profile has no id.
     */
    public boolean hasUserProfileId() {
        return getUserProfileId() != null;
    }

    public String getUserProfileId() {

        if (userProfile != null) {
            return userProfile.getProfileId();
        }
        return null;
    }

    public Personalization getPersonalization() {
        return personalization;
    }

    public void setPersonalization(Personalization personalization) {
        this.personalization = personalization;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Returns the first vehicle whose hasVin matches. It returns null when nothing matches or
     * there is no list, and unlike markVehicleActive it does not check isValid.
     */
    public VehicleMetadata getVehicleMetadataForVin(String vin) {

        if (userVehicles != null) {
            for (VehicleMetadata vehicle : userVehicles.getVehicles()) {
                if (vehicle.hasVin(vin))
                    return vehicle;
            }
        }
        return null;
    }

    /**
     * Makes the active flag exclusive by rewriting every vehicle. With vehicles A, B and C,
     * markVehicleActive("B") leaves only B active, and an unknown VIN leaves none active. Nothing
     * changes when the list is null or not valid.
     */
    public void markVehicleActive(String vin) {
        if (areUserVehiclesValid(userVehicles)) {

            for (VehicleMetadata vehicle : userVehicles.getVehicles()) {

                if (vehicle.hasVin(vin)) {
                    vehicle.setActiveVehicle(true);
                } else {
                    vehicle.setActiveVehicle(false);
                }
            }
        }
    }

    public boolean isVehicleActive(String vin) {
        VehicleMetadata vehicle = getVehicleMetadataForVin(vin);
        return vehicle != null && vehicle.isActiveVehicle();
    }

    public boolean isSecurityPinDefined() {
       return true;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Never returns null. The first vehicle flagged active wins, and a missing, invalid or
     * all-inactive list yields a new NoVehicleMetadata.
     */
    public VehicleMetadata getActiveVehicleMetadata() {
        if (areUserVehiclesValid(userVehicles)) {
            for (VehicleMetadata vehicle : userVehicles.getVehicles()) {
                if (vehicle.isActiveVehicle())
                    return vehicle;
            }
        }
        return new NoVehicleMetadata();
    }

    public void login() {
        loggedIn = true;
        active = true;
    }

    /**
     * Clears the credentials, the SPIN and the vehicles and ends the session. It keeps the email,
     * profile, stage, personalization, invitations, EvreZa data, article data and last selected
     * VIN.
     */
    public void logout() {
        encryptedRefreshTokenForIdentityProvider = null;
        encryptedRefreshTokenForMBB = null;
        encryptedSpin = null;
        userVehicles = new UserVehicles();
        loggedIn = false;
        active = false;
    }

    public boolean hasVehicles() {

        // Needs both a valid list and areAvailable; a null list short-circuits to false before
        // either call.
        return areUserVehiclesValid(userVehicles) && userVehicles.areAvailable();
    }

    public boolean hasMbbUserId() {

        return userProfile != null && userProfile.hasMbbUserId();
    }

    public String getMbbUserId() {
        if (hasMbbUserId()) {
            return userProfile.getMBBUserId();
        }
        // Returns an empty string, not null, when there is no profile or no MBB user id.
        return "";
    }

    public String getNicknameOrEMailAsFallback() {
        if (userProfile == null) {
            // Returns an empty string, not null, when no profile is set.
            return "";
        }
        return userProfile.getNicknameOrEMailAsFallback();
    }

    public boolean areUserVehiclesValid() {
        return areUserVehiclesValid(userVehicles);
    }

    public void setInvitations(SecondaryUserInvitations invitationList) {
        this.secondaryUserInvitations = invitationList;
    }

    public SecondaryUserInvitations getInvitations() {
        return secondaryUserInvitations;
    }

    public void setEvreZaPermissions(UserView evreZaPermissions) {
        this.evreZaPermissions = evreZaPermissions;
    }

    public UserView getEvreZaPermissions() {
        // Lazily creates an empty UserView, so this getter never returns null, even after
        // setEvreZaPermissions(null).
        if(evreZaPermissions == null) {
            evreZaPermissions = new UserView();
        }

        return evreZaPermissions;
    }

    public void setEvreZaHistory(EvreZaActivityList evreZaHistory) {

        this.evreZaHistory = evreZaHistory;
    }

    public EvreZaActivityList getEvreZaHistory() {
        // Same lazy creation as the permissions getter, so the history is never null to callers.
        if (evreZaHistory == null) {
            evreZaHistory = new EvreZaActivityList();
        }

        return evreZaHistory;
    }

    public ArticleInformations getArticleInformations() {
        return articleInformations;
    }

    public void setArticleInformations(ArticleInformations articleInformations) {
        this.articleInformations = articleInformations;
    }

    @Override
    public boolean equals(Object o) {
        // Users are equal by email alone, or by identity when the email is null. hashCode follows
        // the email and falls back to identity only when the email is null.
        return o == this || (o instanceof User && getEmail() != null && getEmail().equals(((User) o).getEmail()));
    }

    @Override
    public int hashCode() {
        return email == null ? super.hashCode() : email.hashCode();
    }

    @Override
    public User clone() {

        User clonedUser;

        try {
            // Object.clone copies every field shallowly, including the userProfile reference,
            // which stays shared with the original.
            clonedUser = (User) super.clone();
        } catch (Exception e) {

            // The fallback copies only the e-mail, the tokens, the SPIN, the login flag and the
            // last selected VIN. active stays false and userProfile stays null, while the nested
            // objects are still cloned below.
            clonedUser = new User();
            clonedUser.email = email;
            clonedUser.encryptedRefreshTokenForMBB = encryptedRefreshTokenForMBB;
            clonedUser.encryptedRefreshTokenForIdentityProvider = encryptedRefreshTokenForIdentityProvider;
            clonedUser.encryptedSpin = encryptedSpin;
            clonedUser.loggedIn = loggedIn;
            clonedUser.lastSelectedVin = lastSelectedVin;
            L.e(e);
        }

        // Each nested object is swapped for its own clone, so a change to the copy, such as
        // marking a vehicle active, does not reach the original; null members are skipped.
        if(userVehicles != null) {
            clonedUser.userVehicles = userVehicles.clone();
        }

        if(secondaryUserInvitations != null) {
            clonedUser.secondaryUserInvitations = secondaryUserInvitations.clone();
        }

        if (evreZaPermissions != null) {
            clonedUser.evreZaPermissions = evreZaPermissions.clone();
        }

        if (stage != null) {
            clonedUser.stage = stage.clone();
        }

        if (evreZaHistory != null) {
            clonedUser.evreZaHistory = evreZaHistory.clone();
        }

        if (personalization != null) {
            clonedUser.personalization = personalization.clone();
        }

        if (articleInformations != null) {
            clonedUser.articleInformations = articleInformations.clone();
        }

        return clonedUser;
    }

    private boolean areUserVehiclesValid(UserVehicles userVehicles) {
        return userVehicles != null && userVehicles.isValid();
    }

    /**
     * Only a concrete vehicle is asked for its secondary-user role; in every other case the answer
     * is false.
     */
    public boolean isSecondaryUserForActiveVehicle() {
        VehicleMetadata activeVehicle = this.getActiveVehicleMetadata();
        if (activeVehicle != null && activeVehicle.isConcreteVehicle()) {
            return activeVehicle.isSecondaryUser();
        }
        return false;
    }

    /**
     * Mirrors the secondary-user check above, but for the primary-user role.
     */
    public boolean isPrimaryUserForActiveVehicle() {
        VehicleMetadata activeVehicle = this.getActiveVehicleMetadata();
        if (activeVehicle != null && activeVehicle.isConcreteVehicle()) {
            return activeVehicle.isPrimaryUser();
        }
        return false;
    }

    public String getLastSelectedVin() {
        return lastSelectedVin;
    }

    public void setLastSelectedVin(String lastSelectedVin) {
        this.lastSelectedVin = lastSelectedVin;
    }
}
