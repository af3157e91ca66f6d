/*
 * A Jackson-mapped record of one user's access to a vehicle. Each field is bound to the JSON key
 * named in its annotation. The role is kept as a raw string and turned into a UserRole on every
 * getRole call. isPrimaryUser and isInvalidGuestUser are built on that call. clone produces an
 * independent copy that VehicleUserList uses to copy its whole array.
 */
package de.tellero.carnet.app.account.permissions.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.state.vehicle.operationlist.UserRole;
import de.tellero.carnet.app.utils.L;

public class VehicleUser implements Cloneable {
    @JsonProperty("inVehicle")
    private boolean isInVehicle;

    @JsonProperty("mbbUserId")
    private String mbbUserID;

    @JsonProperty("idpID")
    private String idpID;

    @JsonProperty("ssoId")
    private String ssoID;

    @JsonProperty("role")
    private String role;

    @JsonProperty("nickname")
    private String nickname;

    @JsonProperty("securityLevel")
    private String securityLevel;

    @JsonProperty("status")
    private String status;

    @JsonProperty("spinStatus")
    private String spinStatus;

    @JsonProperty("spinLockedWaitingTime")
    private long spinLockedWaitingTime;

    public boolean getIsInVehicle() {
        return isInVehicle;
    }

    public String getMbbUserID() {
        return mbbUserID;
    }

    public String getSsoID() {
        return ssoID;
    }

    public UserRole getRole() {
        // The role is parsed anew on each call. The role checks below therefore depend on what
        // forString returns for the stored string.
        return UserRole.forString(role);
    }

    public String getNickname() {
        return nickname;
    }

    public String getIdpID() {
        return idpID;
    }

    public String getSecurityLevel() {
        return securityLevel;
    }

    public String getStatus() {
        return status;
    }

    public String getSpinStatus() {
        return spinStatus;
    }

    public long getSpinLockedWaitingTime() {
        return spinLockedWaitingTime;
    }

    public boolean isPrimaryUser() {
        return UserRole.PRIMARY_USER == getRole();
    }

    public boolean isInvalidGuestUser() {
        // A guest counts as invalid only when its role parses to GUEST_USER and the inVehicle flag
        // is false. A guest with inVehicle true is valid.
        return UserRole.GUEST_USER == getRole() && !isInVehicle;
    }

    @Override
    public VehicleUser clone() {
        VehicleUser clone = null;
        try {
            clone = (VehicleUser) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new VehicleUser();
            L.e(e);
        }
        clone.isInVehicle = isInVehicle;
        // A null source field is skipped, which leaves the clone's field as it was: null on the
        // catch path, or already the same value after super.clone.
        if (mbbUserID != null) {
            clone.mbbUserID = mbbUserID;
        }
        if (idpID != null) {
            clone.idpID = idpID;
        }
        if (ssoID != null) {
            clone.ssoID = ssoID;
        }
        if (role != null) {
            clone.role = role;
        }
        if (nickname != null) {
            clone.nickname = nickname;
        }
        if (securityLevel != null) {
            clone.securityLevel = securityLevel;
        }
        if (status != null) {
            clone.status = status;
        }
        if (spinStatus != null) {
            clone.spinStatus = spinStatus;
        }
        clone.spinLockedWaitingTime = spinLockedWaitingTime;
        return clone;
    }
}
