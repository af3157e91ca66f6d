/*
 * Ranks user roles by number, where a lower number means more privilege, and parses role names
 * without regard to case, falling back to UNKNOWN.
 */
package de.tellero.carnet.app.state.vehicle.operationlist;

public enum UserRole {
    PRIMARY_USER(1),
    SECONDARY_USER(2),
    GUEST_USER(3),
    UNKNOWN(4);

    private final int value;

    UserRole(int pValue) {
        this.value = pValue;
    }

    public static UserRole forString(String role) {
        for (UserRole userRole : values())
            if (userRole.name().equalsIgnoreCase(role))
                return userRole;
        return UNKNOWN;
    }

    /**
     * PRIMARY_USER (1) meets a SECONDARY_USER (2) requirement because 1 <= 2, while a current role
     * of UNKNOWN (4) never meets any requirement.
     */
    public final boolean isUserRoleSufficent(UserRole requiredUserRole) {
        if (requiredUserRole == UNKNOWN) {
            return false;
        }
        return value <= requiredUserRole.value;
    }
}
