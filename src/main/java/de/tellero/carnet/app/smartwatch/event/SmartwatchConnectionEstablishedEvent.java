/*
 * Empty marker event posted on the default EventBus when the Wear client connects.
 */
package de.tellero.carnet.app.smartwatch.event;

public final class SmartwatchConnectionEstablishedEvent {
}
