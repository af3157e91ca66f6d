/*
 * Groups two empty event types, told apart only by class.
 */
package de.tellero.carnet.app.electric.timer.events;

public final class TimerProfileToolbar {

    public static final class PerformSynchronizeEvent {
    }

    public static final class CancelSynchronizeEvent {
    }

}
