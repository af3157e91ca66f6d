/*
 * XML model of a charger action request: a type string and optional settings, serialized in the
 * order type, then settings. The constructors take the enum and store its wire string.
 * getActionType maps that string back to the enum.
 */
package de.tellero.carnet.app.electric.charger.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root
@Order(elements = {"type", "settings"})
public class Action {
  public Action() {

  }


  @Element(required = false)
  protected String type;

  // Throws IllegalArgumentException when type is null or not one of the listed wire strings.
  public ChargerActionType getActionType() {
    return ChargerActionType.fromValue(this.type);
  }

  @Element(required = false)
  protected Settings settings;

  public enum ChargerActionType {
    START_CHARGING("start"),
    STOP_CHARGING("stop"),
    RESET_CHARGER_SETTINGS("resetSettings"),
    SET_CHARGER_SETTINGS("setSettings"),
    REQUEST_CHARGING_SERVICE("requestCurrent");

    ChargerActionType(String v) {
      this.value = v;
    }

    private final String value;

    public final String value() {
      return this.value;
    }

    /**
     * Unlike the fallback lookups in the other charger enums, this one throws instead of returning
     * a default.
     */
    public static ChargerActionType fromValue(String v) {
      for (ChargerActionType c : values()) {
        if (c.value.equals(v))
          return c;
      }
      throw new IllegalArgumentException(v);
    }
  }

  // A settings element is created only when a maximum current is given, for example 16 becomes new
  // Settings(16); otherwise settings stays null and is left out.
  public Action(ChargerActionType actionType, Integer maxChargeCurrent) {
    if (maxChargeCurrent != null)
      this.settings = new Settings(maxChargeCurrent.intValue());
    this.type = actionType.value;
  }

  public Action(ChargerActionType actionType) {
    this.type = actionType.value;
  }
}
