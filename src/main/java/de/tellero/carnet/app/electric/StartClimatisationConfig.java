/*
 * Carries the parameters for a climatisation start request, held in public mutable fields. The
 * private constructor means instances come only from a Builder or from fromClimaterSettings. The
 * two builder factories preset either an auxiliary start (security PIN, AUTOMATIC heater source)
 * or an electric start (target temperature, HV-power flag, ELECTRIC source). fromClimaterSettings
 * copies existing climater settings and substitutes defaults for an INVALID heater source or a
 * target temperature of Integer.MAX_VALUE. It never sets securityPin, isSpinEnteredManually or
 * fromWatch, so those stay null or false.
 */
package de.tellero.carnet.app.electric;

import de.tellero.carnet.app.electric.climatisation.model.ClimaterSettings;
import de.tellero.carnet.app.electric.climatisation.model.ClimatisationElementSettings;
import de.tellero.carnet.app.electric.climatisation.model.SeatPosition;
import de.tellero.carnet.app.security.spin.model.SecurityPin;

public final class StartClimatisationConfig {
  /**
   * Package-private and set only through Builder.build; fromClimaterSettings leaves it false.
   */
  boolean fromWatch;

  private StartClimatisationConfig() {

  }

  /**
   * The auxiliary path passes no temperature, so build yields a null targetTemperature and a false
   * HV-power flag.
   */
  public static Builder newAuxClimatisationBuilder(SecurityPin securityPin) {
    return new Builder(securityPin, ClimaterSettings.HeaterSource.AUTOMATIC);
  }

  /**
   * The electric path passes no PIN, so build yields a null securityPin.
   */
  public static Builder newElectricClimatisationBuilder(int targetTemperature,
      boolean climatisationWithoutHVPower) {
    return new Builder(climatisationWithoutHVPower, targetTemperature,
        ClimaterSettings.HeaterSource.ELECTRIC);
  }

  public ClimaterSettings.HeaterSource heaterSource;

  /**
   * Boxed so it can be null, which is what an auxiliary-built config holds.
   */
  public Integer targetTemperature;

  public boolean isClimatisationWithoutHVPower;

  public boolean isRearLeftSeatHeatingEnabled;

  public boolean isFrontLeftSeatHeatingEnabled;

  public boolean isFrontRightSeatHeatingEnabled;

  public boolean isRearRightSeatHeatingEnabled;

  public SecurityPin securityPin;

  public boolean isSpinEnteredManually;

  public boolean isMirrorHeatingEnabled;

  /**
   * Example: settings with source INVALID and temperature Integer.MAX_VALUE give a config with
   * ELECTRIC and DEFAULT_TARGET_TEMPERATURE_IN_DECIKELVIN; any other values are copied unchanged.
   */
  public static StartClimatisationConfig fromClimaterSettings(ClimaterSettings climaterSettings) {
    StartClimatisationConfig config = new StartClimatisationConfig();
    config.heaterSource = climaterSettings.getHeaterSource();
    if (config.heaterSource == ClimaterSettings.HeaterSource.INVALID) {
      config.heaterSource = ClimaterSettings.HeaterSource.ELECTRIC;
    }
    config.targetTemperature = climaterSettings.getTargetTemperatureInDeciKelvin();
    if (config.targetTemperature.intValue() == Integer.MAX_VALUE) {
      config.targetTemperature = ClimaterSettings.DEFAULT_TARGET_TEMPERATURE_IN_DECIKELVIN;
    }
    config.isClimatisationWithoutHVPower = climaterSettings.isClimatisationWithoutHVpower();
    // When element settings are absent, the mirror flag and the four seat flags keep their default
    // false.
    if (climaterSettings.getClimaterElementSettings() != null) {
      ClimatisationElementSettings climaterElementSettings =
          climaterSettings.getClimaterElementSettings();
      config.isMirrorHeatingEnabled = climaterElementSettings.isMirrorHeatingEnabled();
      config.isFrontLeftSeatHeatingEnabled =
          climaterElementSettings.isHeatingForSeatEnabled(SeatPosition.FRONT_LEFT);
      config.isFrontRightSeatHeatingEnabled =
          climaterElementSettings.isHeatingForSeatEnabled(SeatPosition.FRONT_RIGHT);
      config.isRearLeftSeatHeatingEnabled =
          climaterElementSettings.isHeatingForSeatEnabled(SeatPosition.REAR_LEFT);
      config.isRearRightSeatHeatingEnabled =
          climaterElementSettings.isHeatingForSeatEnabled(SeatPosition.REAR_RIGHT);
    }
    return config;
  }

  /**
   * Only the public fields can be changed after one of the two constructors has run. build copies
   * every field into a new config, so later changes to the builder's primitive fields do not reach
   * a config that was already built.
   */
  public static final class Builder {
    public boolean isSpinEnteredManually;

    public boolean fromWatch;

    private SecurityPin securityPin;

    private ClimaterSettings.HeaterSource heaterSource;

    public Integer targetTemperature;

    public boolean isClimatisationWithoutHVPower;

    private boolean isRearLeftSeatHeatingEnabled;

    private boolean isFrontLeftSeatHeatingEnabled;

    private boolean isFrontRightSeatHeatingEnabled;

    private boolean isRearRightSeatHeatingEnabled;

    private boolean isMirrorHeatingEnabled;

    Builder(boolean climatisationWithoutHVPower, int targetTemperature,
        ClimaterSettings.HeaterSource heaterSource) {
      this.fromWatch = false;
      this.isClimatisationWithoutHVPower = climatisationWithoutHVPower;
      // The int argument is autoboxed into the Integer field, so this path never stores null.
      this.targetTemperature = targetTemperature;
      this.heaterSource = heaterSource;
    }

    Builder(SecurityPin securityPin, ClimaterSettings.HeaterSource heaterSource) {
      this.fromWatch = false;
      this.securityPin = securityPin;
      this.heaterSource = heaterSource;
    }

    public final StartClimatisationConfig build() {
      StartClimatisationConfig config = new StartClimatisationConfig();
      config.targetTemperature = targetTemperature;
      config.heaterSource = heaterSource;
      config.isRearLeftSeatHeatingEnabled = isRearLeftSeatHeatingEnabled;
      config.isFrontLeftSeatHeatingEnabled = isFrontLeftSeatHeatingEnabled;
      config.isFrontRightSeatHeatingEnabled = isFrontRightSeatHeatingEnabled;
      config.fromWatch = fromWatch;
      config.securityPin = securityPin;
      config.isRearRightSeatHeatingEnabled = isRearRightSeatHeatingEnabled;
      config.isClimatisationWithoutHVPower = isClimatisationWithoutHVPower;
      config.isSpinEnteredManually = isSpinEnteredManually;
      config.isMirrorHeatingEnabled = isMirrorHeatingEnabled;
      return config;
    }
  }
}
