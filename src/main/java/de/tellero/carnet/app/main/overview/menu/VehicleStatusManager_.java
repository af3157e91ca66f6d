/*
 * Builds a VehicleStatusManager that is ready to use, with lockUnlockManager taken from
 * LockUnlockManager_ for the same context and root fragment, and context copied into the base
 * field.
 */
package de.tellero.carnet.app.main.overview.menu;

import android.content.Context;

import de.tellero.carnet.app.vehicle.lock.LockUnlockManager_;

public final class VehicleStatusManager_ extends VehicleStatusManager {
    private Context context_;
    private Object rootFragment_;

    private VehicleStatusManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Creates a new instance on each call, with no caching.
     */
    public static VehicleStatusManager_ getInstance_(Context context, Object rootFragment) {
        return new VehicleStatusManager_(context, rootFragment);
    }

    private void init_() {
        lockUnlockManager = LockUnlockManager_.getInstance_(context_, rootFragment_);
        // The base field is filled from context_ so that isStatusInvalid can use it.
        context = context_;
    }

}
