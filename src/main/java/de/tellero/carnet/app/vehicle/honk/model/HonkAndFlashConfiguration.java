/*
 * Simple XML model of a vehicle's honk-and-flash limits, with a matching request type enum. Every
 * element is optional. Missing integers stay 0, while a missing honkForbidden or flashForbidden
 * flag stays true.
 */
package de.tellero.carnet.app.vehicle.honk.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

@Root(name = "honkAndFlashConfiguration")
public class HonkAndFlashConfiguration extends ModelBase implements Cloneable {

  @Element(required = false)
  private int defaultServiceDuration;

  @Element(required = false)
  private String distanceRestrictionForSignal;

  /**
   * Defaults to true, so a document without this element reads as flash forbidden; the same holds
   * for honkForbidden.
   */
  @Element(required = false)
  private boolean flashForbidden = true;

  @Element(required = false)
  private boolean honkForbidden = true;

  @Element(required = false)
  private int maximumDistanceToVehicle;

  @Element(required = false)
  private int maximumServiceDuration;

  @Element(required = false)
  private int maximumNumberHistoryEntries;

  @Element(required = false)
  protected String type;

  public HonkAndFlashConfiguration() {

  }

  /**
   * Sets only the type text from the enum; all limits keep their field defaults.
   */
  public HonkAndFlashConfiguration(HonkAndFlashRequestType honkFlash) {
    this.type = honkFlash.value;

  }

  public int getDefaultServiceDuration() {
    return defaultServiceDuration;
  }

  public HonkAndFlashRequestType getDistanceRestrictionForSignal() {
    // An unknown or absent value yields NONE, not null.
    return HonkAndFlashRequestType.fromValue(this.distanceRestrictionForSignal);
  }

  public boolean isFlashForbidden() {
    return flashForbidden;
  }

  public boolean isHonkForbidden() {
    return honkForbidden;
  }

  public int getMaximumDistanceToVehicle() {
    return maximumDistanceToVehicle;
  }

  public int getMaximumServiceDuration() {
    return maximumServiceDuration;
  }

  public int getMaximumNumberHistoryEntries() {
    return maximumNumberHistoryEntries;
  }

  public enum HonkAndFlashRequestType {
    HONK_ONLY("HONK_ONLY"),
    FLASH_ONLY("FLASH_ONLY"),
    NONE("NONE"),
    HONK_AND_FLASH("HONK_AND_FLASH");

    private final String value;

    HonkAndFlashRequestType(String value) {
      this.value = value;
    }

    /**
     * Compares with element.value.equals(value), so a null argument matches nothing and falls
     * through to NONE.
     */
    public static HonkAndFlashRequestType fromValue(String value) {
      for (HonkAndFlashRequestType element : values()) {
        if (element.value.equals(value)) {
          return element;
        }
      }
      return HonkAndFlashRequestType.NONE;
    }
  }

  @Override
  public HonkAndFlashConfiguration clone() {
    HonkAndFlashConfiguration clone;
    try {
      clone = (HonkAndFlashConfiguration) super.clone();
    } catch (CloneNotSupportedException e) {
      clone = new HonkAndFlashConfiguration();
      clone.defaultServiceDuration = this.defaultServiceDuration;
      clone.distanceRestrictionForSignal = this.distanceRestrictionForSignal;
      clone.flashForbidden = this.flashForbidden;
      clone.honkForbidden = this.honkForbidden;
      clone.maximumDistanceToVehicle = this.maximumDistanceToVehicle;
      clone.maximumServiceDuration = this.maximumServiceDuration;
      clone.maximumNumberHistoryEntries = this.maximumNumberHistoryEntries;
      L.e(e);
    }

    return clone;
  }
}
