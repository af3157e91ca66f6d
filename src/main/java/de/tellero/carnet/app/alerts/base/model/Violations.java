/*
 * Cloneable collection of violations that can be marked invalid.
 */
package de.tellero.carnet.app.alerts.base.model;

import java.util.List;

public interface Violations extends Cloneable{
    boolean isInvalid();
    void markInvalid();
    List<? extends Violation> getAlerts();
    Violations clone();
}
