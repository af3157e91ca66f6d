/*
 * Names the states an invitation can be in, parses the server's status string into one of them,
 * and picks the localized label to show. There are two label sets, one for the person who sent the
 * invitation and one for the person who received it. Any state without its own label, in practice
 * UNKNOWN, falls back to the no-data string.
 */
package de.tellero.carnet.app.account.permissions.invitation.model;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

public enum SecondaryUserInvitationStatus {
    INVITED("invited"),
    ACCEPTED("accepted"),
    EXCEEDED("exceeded"),
    CONFIRMED("confirmed"),
    REJECTED("rejected"),
    UNKNOWN("unknown");

    private final String invitationStatus;

    SecondaryUserInvitationStatus(String invitationStatus) {
        this.invitationStatus = invitationStatus;
    }

    /**
     * Scans every constant, UNKNOWN included, so the input "unknown" matches it directly; no match
     * returns UNKNOWN, never null.
     */
    public static SecondaryUserInvitationStatus fromValue(String status) {
        for (SecondaryUserInvitationStatus secondaryUserInvitationStatus : SecondaryUserInvitationStatus.values()) {
            // equalsIgnoreCase maps "Accepted" and "ACCEPTED" alike and is false for null, so a
            // null status falls through to UNKNOWN.
            if (secondaryUserInvitationStatus.invitationStatus.equalsIgnoreCase(status)) {
                return secondaryUserInvitationStatus;
            }
        }
        return UNKNOWN;
    }

    public final String getInvitationSenderStatusText(Context context) {
        switch (this) {
            case INVITED:
                return context.getString(R.string.SU_State_Invited);
            case ACCEPTED:
                return context.getString(R.string.SU_State_Accepted);
            case EXCEEDED:
                return context.getString(R.string.SU_State_Exceeded);
            case CONFIRMED:
                return context.getString(R.string.SU_State_Confirmed);
            case REJECTED:
                return context.getString(R.string.SU_State_Rejected);
            default:
                return context.getString(R.string.VALUE_NO_DATA);
        }
    }

    /**
     * Differs from the sender text only for INVITED, ACCEPTED and REJECTED, which use the
     * SU-suffixed strings; EXCEEDED and CONFIRMED share the sender's labels.
     */
    public final String getInvitationReceiverStatusText(Context context) {
        switch (this) {
            case INVITED:
                return context.getString(R.string.SU_State_InvitedSU);
            case ACCEPTED:
                return context.getString(R.string.SU_State_AcceptedSU);
            case EXCEEDED:
                return context.getString(R.string.SU_State_Exceeded);
            case CONFIRMED:
                return context.getString(R.string.SU_State_Confirmed);
            case REJECTED:
                return context.getString(R.string.SU_State_RejectedSU);
            default:
                return context.getString(R.string.VALUE_NO_DATA);
        }
    }

}
