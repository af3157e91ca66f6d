/*
 * Seat positions, each with the wire string used in zone settings, plus UNKNOWN for strings that
 * match none.
 */
package de.tellero.carnet.app.electric.climatisation.model;

public enum SeatPosition {
    FRONT_LEFT("frontLeft"),
    FRONT_RIGHT("frontRight"),
    REAR_LEFT("rearLeft"),
    REAR_RIGHT("rearRight"),
    UNKNOWN("");

    private String position;

    SeatPosition(String position) {
        this.position = position;
    }

    /**
     * The comparison is called on the constant's string, so a null argument is allowed and gives
     * UNKNOWN, as any unmatched string does.
     */
    public static SeatPosition fromString(String position) {
        for (SeatPosition p : SeatPosition.values()) {
            if (p.position.equals(position)) {
                return p;
            }
        }
        return UNKNOWN;
    }

    public final String getPosition() {
        return position;
    }
}
