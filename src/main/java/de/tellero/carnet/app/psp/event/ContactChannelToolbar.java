/*
 * Holds two empty nested event types, each identified only by its class.
 */
package de.tellero.carnet.app.psp.event;

public final class ContactChannelToolbar {

    public static final class SynchronizeClicked {
    }

    public static final class CancelClicked {
    }
}
