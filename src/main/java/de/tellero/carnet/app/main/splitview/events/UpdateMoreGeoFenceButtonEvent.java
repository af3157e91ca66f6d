/*
 * Event that carries no data; posting it is the entire signal.
 */
package de.tellero.carnet.app.main.splitview.events;

public final class UpdateMoreGeoFenceButtonEvent {}
