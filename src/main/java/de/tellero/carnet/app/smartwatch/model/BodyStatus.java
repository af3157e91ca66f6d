/*
 * Body snapshot: door, central lock, window and sunroof status objects, plus left and right
 * parking lights as plain booleans that default to false.
 */
package de.tellero.carnet.app.smartwatch.model;

import de.tellero.carnet.app.vehicle.model.CentralLockStatus;

public final class BodyStatus {
    public DoorStatus doorStatus;
    public CentralLockStatus centralLockStatus;
    public WindowStatus windowStatus;
    public SunroofStatus sunroofStatus;
    public boolean parkingLightsLeft;
    public boolean parkingLightsRight;
}
