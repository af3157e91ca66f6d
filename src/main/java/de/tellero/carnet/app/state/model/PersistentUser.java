/*
 * Stores one account as a DBFlow model, holding login tokens, the spin, session flags, the stage
 * it belongs to and a list of vehicle metadata. from copies a User into a new instance, and
 * getStage lazily rebuilds a Stage from the stored stage name and mock URL. loadUserVehicles fills
 * the vehicle list, with each vehicle's image data, by querying on this user's id. The mark and
 * logout methods change active flags and session data in memory only, and clone returns a copy
 * whose vehicle list holds cloned entries.
 */
package de.tellero.carnet.app.state.model;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import de.tellero.carnet.app.account.model.StageType;
import de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistablePersonalization;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PersistentUser extends BaseModel implements Cloneable {

    public int id;

    String email;

    String stageName;

    String mockStageUrl;

    String nickname;

    String encryptedRefreshTokenForMBB;

    String encryptedRefreshTokenForVWP;

    String encryptedSpin;

    boolean loggedIn;

    boolean active;

    String lastSelectedVin;

    private List<PersistentVehicleMetadata> userVehicles = new ArrayList<>();

    @Deprecated
    PersistablePersonalization personalization;

    private Stage stage; // cache for the stage resolved from stageName

    public static PersistentUser from(User user) {
        PersistentUser persistentUser = new PersistentUser();
        persistentUser.email = user.getEmail();
        // Without a user profile the nickname stays null.
        if (user.getUserProfile() != null) {
            persistentUser.nickname = user.getUserProfile().getNickname();
        }
        // The identity-provider token goes into encryptedRefreshTokenForVWP, the same field its
        // getter and setter read and write.
        persistentUser.encryptedRefreshTokenForVWP = user.getEncryptedRefreshTokenForIdentityProvider();
        persistentUser.encryptedRefreshTokenForMBB = user.getEncryptedRefreshTokenForMBB();
        persistentUser.encryptedSpin = user.getEncryptedSpin();
        persistentUser.loggedIn = user.isLoggedIn();
        persistentUser.active = user.isActive();

        persistentUser.lastSelectedVin = user.getLastSelectedVin();

        // The stage is dereferenced without a null check, so the User passed in must carry a
        // stage.
        Stage userStage = user.getStage();
        persistentUser.stageName = userStage.getName();
        persistentUser.mockStageUrl = userStage.getMockUrl();
        return persistentUser;
    }

    public PersistentUser() {
    }

    public PersistentUser(String email, Stage stage) {
        this();
        this.email = email;
        this.stageName = stage.getName();
    }

    public PersistentUser(String email, String nickname, Stage stage) {
        this(email, stage);
        this.nickname = nickname;
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public Stage getStage() {
        // The Stage is built once and cached, so later calls return the same object; the mock URL
        // is applied only when the resolved stage is a mock stage.
        if (stage == null) {
            StageType stageType = StageType.forName(stageName);
            stage = new Stage(stageType);
            if (stage.isMockStage()) {
                stage.setMockUrl(mockStageUrl);
            }
        }
        return stage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEncryptedRefreshTokenForMBB() {
        return encryptedRefreshTokenForMBB;
    }

    public void setEncryptedRefreshTokenForMBB(String encryptedRefreshTokenForMBB) {
        this.encryptedRefreshTokenForMBB = encryptedRefreshTokenForMBB;
    }

    public String getEncryptedRefreshTokenForIdentityProvider() {
        return encryptedRefreshTokenForVWP;
    }

    public void setEncryptedRefreshTokenForIdentityProvider(
            String encryptedRefreshTokenForIdentityProvider) {
        this.encryptedRefreshTokenForVWP = encryptedRefreshTokenForIdentityProvider;
    }

    public String getEncryptedSpin() {
        return encryptedSpin;
    }

    public void setEncryptedSpin(String encryptedSpin) {
        this.encryptedSpin = encryptedSpin;
    }

    public List<PersistentVehicleMetadata> getUserVehicles() {
        return userVehicles;
    }

    public PersistentVehicleMetadata getActiveVehicle() {
        if (userVehicles != null) {
            // Returns the first vehicle whose activeVehicle flag is set, or null when the list is
            // null or no vehicle is flagged.
            for (PersistentVehicleMetadata vehicleMetadata : userVehicles) {
                if (vehicleMetadata.activeVehicle) {
                    return vehicleMetadata;
                }
            }
        }

        return null;
    }

    public String getActiveVehicleVin() {
        final PersistentVehicleMetadata activeVehicle = getActiveVehicle();

        if (activeVehicle != null) {
            return activeVehicle.vin;
        }

        // An empty string, not null, signals that no vehicle is active.
        return "";
    }

    public String getNicknameOrEMailAsFallback() {
        final String nickname = getNickname();
        // Falls back to the email whenever StringUtils.notEmpty rejects the nickname.
        if (StringUtils.notEmpty(nickname)) {
            return nickname;
        }

        return getEmail();
    }

    public void addUserVehicle(PersistentVehicleMetadata vehicleMetadata) {
        // The back-reference is set before adding, so the vehicle points to this user.
        vehicleMetadata.user = this;
        getUserVehicles().add(vehicleMetadata);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean hasVehicleWithVin(String targetVin) {
        for (PersistentVehicleMetadata vehicleMetadata : userVehicles) {
            // A null target never matches, so the result is false even for vehicles whose vin is
            // null.
            if (targetVin != null && targetVin.equals(vehicleMetadata.vin)) {
                return true;
            }
        }

        return false;
    }

    public boolean hasEmail(String email) {
        // The comparison ignores case, and a null on either side gives false.
        return this.email != null && email != null && this.email.equalsIgnoreCase(email);
    }

    public boolean hasNickname() {
        return nickname != null && !nickname.isEmpty();
    }

    public String getLastSelectedVin() {
        return lastSelectedVin;
    }

    public void setLastSelectedVin(String lastSelectedVin) {
        this.lastSelectedVin = lastSelectedVin;
    }

    /**
     * Flags on other vehicles are left as they are, so a vehicle flagged earlier also stays
     * active.
     */
    public void markActive() {
        if (userVehicles == null) {
            return;
        }

        // only the first vehicle is marked
        for (PersistentVehicleMetadata metadata : userVehicles) {
            metadata.activeVehicle = true;
            break;
        }
    }

    public void markActive(String activeVehicleVin) {
        if (userVehicles == null) {
            return;
        }
        for (PersistentVehicleMetadata metadata : userVehicles) {
            // Only the first vehicle with a matching vin is flagged; if none matches, nothing
            // changes.
            if (metadata.vin != null && metadata.vin.equals(activeVehicleVin)) {
                metadata.activeVehicle = true;
                break;
            }
        }

    }

    /**
     * Clears every vehicle's flag and the account's active flag, but leaves loggedIn and the
     * tokens untouched.
     */
    public void markInactive() {
        for (PersistentVehicleMetadata metadata : userVehicles) {
            metadata.activeVehicle = false;
        }

        active = false;
    }

    public void logout() {
        // A new empty list replaces the old one rather than clearing it, so lists handed out
        // earlier by getUserVehicles keep their entries. Email, stage, nickname, id and the last
        // selected vin survive logout.
        userVehicles = new ArrayList<PersistentVehicleMetadata>();
        encryptedRefreshTokenForMBB = null;
        encryptedRefreshTokenForVWP = null;
        encryptedSpin = null;
        loggedIn = false;
        active = false;
    }

    public void loadUserVehicles() {
        // Requires id to be set, since vehicles are matched on user_id; the query result replaces
        // the current list and drops any vehicles added in memory.
        userVehicles = SQLite.select().from(PersistentVehicleMetadata.class)
                .where(PersistentVehicleMetadata_Table.user_id.eq(this.id)).queryList();

        // One extra query runs per vehicle to load its image data by the vehicle's id.
        for (PersistentVehicleMetadata metadata : userVehicles) {
            metadata.vehicleImageDataList = SQLite.select()
                    .from(PersistentVehicleImageData.class)
                    .where(PersistentVehicleImageData_Table.vehicleMetadata_id.eq(metadata.id))
                    .queryList();
        }
    }

    @Override
    public PersistentUser clone() {
        PersistentUser userClone;

        try {
            userClone = (PersistentUser) super.clone();
        } catch (CloneNotSupportedException e) {
            // Fallback copy of the plain fields only; personalization, the cached stage and the
            // vehicle list are not copied here.
            userClone = new PersistentUser();
            userClone.id = this.id;
            userClone.email = this.email;
            userClone.nickname = this.nickname;
            userClone.stageName = this.stageName;
            userClone.mockStageUrl = this.mockStageUrl;
            userClone.encryptedRefreshTokenForMBB = this.encryptedRefreshTokenForMBB;
            userClone.encryptedRefreshTokenForVWP = this.encryptedRefreshTokenForVWP;
            userClone.encryptedSpin = this.encryptedSpin;
            userClone.loggedIn = this.loggedIn;
            userClone.active = this.active;
            userClone.lastSelectedVin = this.lastSelectedVin;

            L.e(e);
        }

        // Each vehicle is cloned into a new list, so flag changes on the clone's vehicles leave
        // this user's vehicles alone.
        if (this.userVehicles != null) {
            userClone.userVehicles = new ArrayList<>();

            for (PersistentVehicleMetadata metadata : this.userVehicles) {
                userClone.userVehicles.add(metadata.clone());
            }
        }

        return userClone;
    }

}
