/*
 * Immutable holder for a single spin string, fixed at construction.
 */
package de.tellero.carnet.app.security.spin.model;

public class ResetSpinData {

    private final String spin;

    public ResetSpinData(String spin) {
        this.spin = spin;
    }

    public String getSpin() {
        return this.spin;
    }
}
