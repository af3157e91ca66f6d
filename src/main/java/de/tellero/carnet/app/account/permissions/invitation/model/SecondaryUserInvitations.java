/*
 * Wraps the getInvitations response: the invitations this user sent and those they received. The
 * getters turn an absent list into an empty one, so the count, merge and clone methods can iterate
 * without null checks. The count methods filter those lists by status, and clone makes a deep
 * copy.
 */
package de.tellero.carnet.app.account.permissions.invitation.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import de.tellero.carnet.app.backend.model.ModelBase;

public class SecondaryUserInvitations extends ModelBase implements Cloneable {

    @JsonProperty("sentInvitations")
    private List<SecondaryUserInvitation> sentInvitations;
    @JsonProperty("receivedInvitations")
    private List<SecondaryUserInvitation> receivedInvitations;

    /**
     * A null field yields a fresh empty list on each call, so adding to it leaves this object
     * unchanged; a non-null list is returned itself.
     */
    public List<SecondaryUserInvitation> getReceivedInvitations() {
        return receivedInvitations == null ? new ArrayList<>() : receivedInvitations;
    }

    /**
     * Counts only received invitations still INVITED, that is awaiting an answer; statuses
     * invited, accepted, invited give 2.
     */
    public int getReceivedInvitationsCount() {
        int pendingInvitations = 0;
        for (SecondaryUserInvitation invitation : getReceivedInvitations()) {
            if (invitation.getStatus() == SecondaryUserInvitationStatus.INVITED) {
                pendingInvitations++;
            }
        }
        return pendingInvitations;
    }

    public List<SecondaryUserInvitation> getSentInvitations() {
        return sentInvitations == null ? new ArrayList<>() : sentInvitations;
    }

    /**
     * Counts only sent invitations in state ACCEPTED, so confirmed ones are excluded: accepted,
     * confirmed, invited give 1.
     */
    public int getSentInvitationsCount() {
        int acceptedInvitations = 0;
        for (SecondaryUserInvitation invitation : getSentInvitations()) {
            if (invitation.getStatus() == SecondaryUserInvitationStatus.ACCEPTED) {
                acceptedInvitations++;
            }
        }
        return acceptedInvitations;
    }

    public boolean isEmpty() {
        return getReceivedInvitations().isEmpty() && getSentInvitations().isEmpty();
    }

    /**
     * Builds a new list with sent invitations first, then received ones; the elements are the same
     * objects, not copies.
     */
    public List<SecondaryUserInvitation> getSentAndReceivedInvitations() {
        List<SecondaryUserInvitation> invitations = new ArrayList<>();
        invitations.addAll(getSentInvitations());
        invitations.addAll(getReceivedInvitations());
        return invitations;
    }

    @Override
    public SecondaryUserInvitations clone() {
        SecondaryUserInvitations clone;
        try {
            clone = (SecondaryUserInvitations) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new SecondaryUserInvitations();
            L.e(e);
        }
        // super.clone shares the list references, so both lists are rebuilt from cloned elements;
        // a null list in the source becomes an empty list in the copy.
        clone.receivedInvitations = new ArrayList<>();
        for (SecondaryUserInvitation invitation : getReceivedInvitations()) {
            clone.receivedInvitations.add(invitation.clone());
        }
        clone.sentInvitations = new ArrayList<>();
        for (SecondaryUserInvitation invitation : getSentInvitations()) {
            clone.sentInvitations.add(invitation.clone());
        }
        return clone;
    }

}
