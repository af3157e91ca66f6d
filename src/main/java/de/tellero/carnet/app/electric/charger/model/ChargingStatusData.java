/*
 * XML model of charging status that keeps each value as its raw string and converts it on read.
 * Each getter passes the stored string to the matching enum's fromValue. Every fromValue compares
 * case-sensitively and falls back to UNKNOWN for null or unmatched input. For example, a
 * chargingMode of "ac" reads as UNKNOWN, while "AC" reads as AC. setChargingStateData is the only
 * writer of the charging state and stores the enum's wire string, which reads back as the same
 * enum.
 */
package de.tellero.carnet.app.electric.charger.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ChargingStatusData implements Cloneable {
  @Element(required = false)
  String chargingState;

  /**
   * A missing element leaves the code at 0.
   */
  @Element(required = false)
  int chargingStateErrorCode;

  @Element(required = false)
  String externalPowerSupplyState;

  @Element(required = false)
  String chargingMode;

  @Element(required = false)
  String energyFlow;

  @Element(required = false)
  String chargingReason;

  public ChargingMode getChargingMode() {
    return ChargingMode.fromValue(this.chargingMode);
  }

  public ChargingReason getChargingReason() {
    return ChargingReason.fromValue(this.chargingReason);
  }

  public EnergyFlow getEnergyFlow() {
    return EnergyFlow.fromValue(this.energyFlow);
  }

  public ExternalPowerSupplyState getExternalPowerSupplyState() {
    return ExternalPowerSupplyState.fromValue(this.externalPowerSupplyState);
  }

  public ChargingState getChargingState() {
    return ChargingState.fromValue(this.chargingState);
  }

  public int getChargingStateErrorCode() {
    return this.chargingStateErrorCode;
  }

  public enum ExternalPowerSupplyState {
    INVALID("invalid"),
    UNSUPPORTED("unsupported"),
    UNAVAILABLE("unavailable"),
    AVAILABLE("available"),
    STATION_CONNECTED("stationConnected"),
    /**
     * Its wire string is uppercase, unlike the others, so writing UNKNOWN stores "UNKNOWN", which
     * maps back to UNKNOWN.
     */
    UNKNOWN("UNKNOWN");

    ExternalPowerSupplyState(String v) {
      this.value = v;
    }

    private final String value;

    public final String value() {
      return this.value;
    }

    public static ExternalPowerSupplyState fromValue(String v) {
      for (ExternalPowerSupplyState s : values()) {
        if (s.value.equals(v))
          return s;
      }
      return UNKNOWN;
    }

    /**
     * Only these two states count; INVALID, UNSUPPORTED, UNAVAILABLE and UNKNOWN all return false.
     */
    public final boolean isAvailableOrStationConnected() {
      return (this == AVAILABLE || this == STATION_CONNECTED);
    }
  }

  public enum EnergyFlow {
    INVALID("invalid"),
    UNSUPPORTED("unsupported"),
    OFF("off"),
    ON("on"),
    UNKNOWN("UNKNOWN");

    EnergyFlow(String v) {
      this.value = v;
    }

    private final String value;

    public final String value() {
      return this.value;
    }

    public static EnergyFlow fromValue(String v) {
      for (EnergyFlow s : values()) {
        if (s.value.equals(v))
          return s;
      }
      return UNKNOWN;
    }
  }

  public enum ChargingReason {
    INVALID("invalid"),
    UNSUPPORTED("unsupported"),
    TIMER_1("timer1"),
    TIMER_2("timer2"),
    TIMER_3("timer3"),
    TIMER_4("timer4"),
    IMMEDIATE("immediate"),
    PUSH_BUTTON("pushButton"),
    UNKNOWN("UNKNOWN");

    ChargingReason(String v) {
      this.value = v;
    }

    private final String value;

    public final String value() {
      return this.value;
    }

    public static ChargingReason fromValue(String v) {
      for (ChargingReason s : values()) {
        if (s.value.equals(v))
          return s;
      }
      return UNKNOWN;
    }
  }

  public enum ChargingMode {
    INVALID("invalid"),
    UNSUPPORTED("unsupported"),
    OFF("off"),
    AC("AC"),
    DC("DC"),
    CONDITIONING("conditioning"),
    /**
     * Combined modes use compact wire strings, so "ACandCond" must match exactly to read as
     * AC_AND_CONDITIONING.
     */
    AC_AND_CONDITIONING("ACandCond"),
    DC_AND_CONDITIONING("DCandCond"),
    UNKNOWN("UNKNOWN");

    ChargingMode(String v) {
      this.value = v;
    }

    private final String value;

    public final String value() {
      return this.value;
    }

    public static ChargingMode fromValue(String v) {
      for (ChargingMode s : values()) {
        if (s.value.equals(v))
          return s;
      }
      return UNKNOWN;
    }
  }

  public enum ChargingState {
    INVALID("invalid"),
    UNSUPPORTED("unsupported"),
    OFF("off"),
    CHARGING("charging"),
    COMPLETED("completed"),
    ERROR("error"),
    CONSERVATION_CHARGING("conservationCharging"),
    UNKNOWN("UNKNOWN");

    ChargingState(String v) {
      this.value = v;
    }

    private final String value;

    public final String value() {
      return this.value;
    }

    public static ChargingState fromValue(String v) {
      for (ChargingState s : values()) {
        if (s.value.equals(v))
          return s;
      }
      return UNKNOWN;
    }
  }

  /**
   * Passing null throws NullPointerException when the value is read; any enum constant, UNKNOWN
   * included, round-trips through getChargingState.
   */
  public void setChargingStateData(ChargingState chargingState) {
    this.chargingState = chargingState.value;
  }

  /**
   * All fields are Strings or ints, so a shallow copy fully separates the clone. The fallback
   * copies each of the six fields by hand and logs the exception.
   */
  public ChargingStatusData clone() {
    ChargingStatusData clone;
    try {
      clone = (ChargingStatusData) super.clone();
    } catch (CloneNotSupportedException e) {
      clone = new ChargingStatusData();
      clone.chargingState = this.chargingState;
      clone.chargingStateErrorCode = this.chargingStateErrorCode;
      clone.externalPowerSupplyState = this.externalPowerSupplyState;
      clone.chargingMode = this.chargingMode;
      clone.chargingReason = this.chargingReason;
      clone.energyFlow = this.energyFlow;
      L.e(e);
    }
    return clone;
  }
}
