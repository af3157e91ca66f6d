/*
 * XML model of battery status holding remaining charging time and state of charge. Elements absent
 * from the XML leave the fields at 0.
 */
package de.tellero.carnet.app.electric.charger.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BatteryStatusData implements Cloneable {

  public long getRemainingChargingTime() {
    return this.remainingChargingTime;
  }

  public int getStateOfCharge() {
    return this.stateOfCharge;
  }

  @Element(required = false)
  long remainingChargingTime;

  @Element(required = false)
  int stateOfCharge;

  /**
   * Both fields are primitives, so the shallow copy from super.clone is independent of the
   * original. The fallback branch copies them by hand and logs the exception.
   */
  public BatteryStatusData clone() {
    BatteryStatusData clone;
    try {
      clone = (BatteryStatusData) super.clone();
    } catch (CloneNotSupportedException e) {
      clone = new BatteryStatusData();
      clone.stateOfCharge = this.stateOfCharge;
      clone.remainingChargingTime = this.remainingChargingTime;
      L.e(e);
    }
    return clone;
  }
}
