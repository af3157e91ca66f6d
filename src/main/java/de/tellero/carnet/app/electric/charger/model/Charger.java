/*
 * XML model of a charger that pairs settings with status. The getters create missing parts on
 * first access: settings default to a maximum current of 16 and status to an empty Status.
 * isDataMissing additionally requires status, its charging status data and the raw charging state
 * string to be present. The completion and full-battery checks return false whenever that data is
 * missing. clone produces copies of settings and status that do not share these objects with the
 * original.
 */
package de.tellero.carnet.app.electric.charger.model;

import de.tellero.carnet.app.backend.model.ModelBase;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import androidx.annotation.Keep;

@Root(strict = false)
@Keep
public class Charger extends ModelBase implements Cloneable {
  private static final int BATTERY_FULL_STATE_OF_CHARGE = 100;

  private static final int MAX_CURRENT_DEFAULT = 16;

  @Element(required = false)
  Settings settings;

  @Element(required = false)
  Status status;

  /**
   * Stores the created default, so after this call the object itself holds settings with a current
   * of 16.
   */
  public Settings getSettings() {
    if (this.settings == null)
      this.settings = new Settings(MAX_CURRENT_DEFAULT);
    return this.settings;
  }

  public void setSettings(Settings settings) {
    this.settings = settings;
  }

  public Status getStatus() {
    if (this.status == null)
      this.status = new Status();
    return this.status;
  }

  /**
   * Reads the fields directly rather than through getStatus, so the check does not create an empty
   * status as a side effect.
   */
  @Override
  public boolean isDataMissing() {
    return (super.isDataMissing() || this.status == null ||
        this.status.chargingStatusData == null ||
        this.status.chargingStatusData.chargingState == null);
  }

  /**
   * True when no charging state was received (see isDataMissing), so getChargingState must not be
   * read.
   */
  public boolean isChargingStateUnavailable() {
    return isDataMissing();
  }

  public boolean isChargingCompleted() {
    if (isDataMissing())
      return false; 
    return (this.status.getChargingStatusData().getChargingState() ==
        ChargingStatusData.ChargingState.COMPLETED);
  }

  /**
   * Full means exactly 100; a state of charge of 99 returns false.
   */
  public boolean isBatteryFull() {
    if (isDataMissing())
      return false; 
    return (this.status.getBatteryStatusData().getStateOfCharge() == BATTERY_FULL_STATE_OF_CHARGE);
  }

  public Charger clone() {
    Charger clone;
    try {
      clone = (Charger) super.clone();
    } catch (CloneNotSupportedException e) {
      clone = new Charger();
      L.e(e);
    }
    // super.clone copies references, so settings and status are replaced with their own clones;
    // null parts stay null.
    if (this.settings != null)
      clone.settings = this.settings.clone();
    if (this.status != null)
      clone.status = this.status.clone();
    return clone;
  }
}
