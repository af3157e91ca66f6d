/*
 * Pairs an auxiliary heating state with a start mode; both may be null.
 */
package de.tellero.carnet.app.smartwatch.model;

public final class AuxiliaryStatus {
    public AuxiliaryHeatingState auxiliaryHeatingState;
    public AuxHeatingStartMode auxHeatingStartMode;
}
