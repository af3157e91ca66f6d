package de.tellero.carnet.app.push;

import java.io.Serializable;

/**
 * A push message shown to the user ("loud" push), handed on in the notification's intent. The
 * message id is the string resource of its text. A vehicle push belongs to one VIN; global and
 * user pushes are shown whatever vehicle is active; wildcard pushes of the digital key and of roles
 * and rights concern every vehicle.
 */
public class LoudPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Scope {
        VEHICLE,
        GLOBAL,
        USER,
        DKY_WILDCARD,
        ROLES_N_RIGHTS_WILDCARD
    }

    private final String vin;
    private final int messageId;
    private final Scope scope;
    private final boolean permissionPush;

    public LoudPushMessage(String vin, int messageId, Scope scope, boolean permissionPush) {
        this.vin = vin;
        this.messageId = messageId;
        this.scope = scope == null ? Scope.VEHICLE : scope;
        this.permissionPush = permissionPush;
    }

    public String getVin() {
        return vin;
    }

    public int getMessageId() {
        return messageId;
    }

    public boolean isGlobalPush() {
        return scope == Scope.GLOBAL;
    }

    public boolean isUserPush() {
        return scope == Scope.USER;
    }

    public boolean isDkyWildcardPush() {
        return scope == Scope.DKY_WILDCARD;
    }

    public boolean isRolesNRightsWildcardPush() {
        return scope == Scope.ROLES_N_RIGHTS_WILDCARD;
    }

    /**
     * A message about the users and permissions of a vehicle.
     */
    public boolean isPermissionPush() {
        return permissionPush;
    }
}
