package de.tellero.carnet.app.main.overview.menu.base;

/**
 * State to keep track of all possible states of a {@link StatusBaseRemoteButton} or {@link ToggleBaseRemoteButton}
 */
public enum ProgressType {
    /**
     * The idle state
     */
    NO_PROGRESS,
    /**
     * All three non-idle values are routed to initProgressingState by BaseRemoteButton.
     */
    ACTIVATE_PROGRESS,
    DEACTIVATE_PROGRESS,
    IN_PROGRESS
}
