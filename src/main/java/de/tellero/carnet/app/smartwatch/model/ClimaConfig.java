/*
 * Bundles a ClimaStatus and a SpinData, both public and initially null.
 */
package de.tellero.carnet.app.smartwatch.model;

public class ClimaConfig {
    public ClimaStatus climaStatus;
    public SpinData spinData;
}
