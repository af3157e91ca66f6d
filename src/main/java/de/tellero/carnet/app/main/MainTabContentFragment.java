/*
 * Declares a single no-argument method, initUiAfterVehicleChanged, which implementing classes must
 * provide.
 */
package de.tellero.carnet.app.main;

public interface MainTabContentFragment {

    void initUiAfterVehicleChanged();
}
