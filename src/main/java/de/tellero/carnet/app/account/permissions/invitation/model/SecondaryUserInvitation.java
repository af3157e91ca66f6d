/*
 * Holds one invitation as read from the backend JSON: its ids, invited e-mail, vehicle, dates,
 * message and state. The raw status string is kept and mapped to a SecondaryUserInvitationStatus
 * on each read. A car image URL can be attached after parsing, and clone gives
 * SecondaryUserInvitations an independent copy.
 */
package de.tellero.carnet.app.account.permissions.invitation.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SecondaryUserInvitation implements Serializable, Cloneable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("ssoId")
    private String ssoId;
    @JsonProperty("invitedUserEmail")
    private String invitedUserEmail;
    @JsonProperty("vin")
    private String vin;
    /**
     * Dates are primitive longs, so a missing JSON field leaves 0 rather than null.
     */
    @JsonProperty("invitationDate")
    private long invitationDate;
    @JsonProperty("invitationMessage")
    private String invitationMessage;
    /**
     * Kept as the raw server string; getStatus maps it so an unrecognised value reads as UNKNOWN.
     */
    @JsonProperty("status")
    private String status;
    @JsonProperty("acceptDate")
    private long acceptDate;

    /**
     * Has no JsonProperty annotation and stays null until setCarImageUrl is called.
     */
    private String carImageUrl = null;

    public String getId() {
        return id;
    }

    public String getSsoId() {
        return ssoId;
    }

    public String getInvitedUserEmail() {
        return invitedUserEmail;
    }

    public String getVin() {
        return vin;
    }

    public long getInvitationDate() {
        return invitationDate;
    }

    public long getAcceptDate() {
        return acceptDate;
    }

    public String getInvitationMessage() {
        return invitationMessage;
    }

    /**
     * Parsed again on every call, ignoring case; null or an unlisted string such as "pending"
     * yields UNKNOWN.
     */
    public SecondaryUserInvitationStatus getStatus() {
        return SecondaryUserInvitationStatus.fromValue(status);
    }

    public String getCarImageUrl() {
        return carImageUrl;
    }

    public void setCarImageUrl(String carImageUrl) {
        this.carImageUrl = carImageUrl;
    }

    @Override
    public SecondaryUserInvitation clone() {
        SecondaryUserInvitation clone;
        // Since the class implements Cloneable, Object.clone copies every field, and as they are
        // strings and longs the copy shares no mutable state.
        try {
            clone = (SecondaryUserInvitation) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new SecondaryUserInvitation();
            clone.id = id;
            clone.ssoId = ssoId;
            clone.invitedUserEmail = invitedUserEmail;
            clone.vin = vin;
            clone.invitationDate = invitationDate;
            clone.invitationMessage = invitationMessage;
            clone.status = status;
            clone.carImageUrl = carImageUrl;
        }
        return clone;
    }
}
