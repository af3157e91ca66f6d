package de.tellero.carnet.app.account.permissions.invitation;

/**
 * Picks which flow InvitationUserFragment runs: the toolbar, the list contents and the action on
 * confirm.
 */
public enum InvitationType {
    /**
     * Secondary User Invitation
     */
    SECONDARY_USER,

    /**
     * Digital Key Invitation
     */
    DIGITAL_KEY
}
