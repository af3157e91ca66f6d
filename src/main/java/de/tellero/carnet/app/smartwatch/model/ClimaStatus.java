/*
 * Climate snapshot: target and outdoor temperatures as floats, an AC mode, a heater source and an
 * external-power flag.
 */
package de.tellero.carnet.app.smartwatch.model;

public class ClimaStatus {
    public float targetTemp;
    public float outdoorTemp;
    public ACStatus acStatus;
    public HeaterSource heaterSource;
    public boolean climaWithExternalPowerSupply;
}
