/*
 * Empty marker classes signalling the start and end of a charger settings sync.
 */
package de.tellero.carnet.app.electric.charger.events;

public final class ChargerEvent {
  public static final class ChargerSettingsSyncStarted {}
  public static final class ChargerSettingsSyncFinished {}

}
