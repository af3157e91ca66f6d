/*
 * Subclass that wires the distance binding to the location manager and unit spec for the given
 * context. It registers for location updates, seeds the current position, and makes location
 * handling and text updates run on the main thread.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.utils.MapUtils;

import org.androidannotations.api.UiThreadExecutor;

public final class DistanceViewModelBinding_
    extends DistanceViewModelBinding
{

    private Context context_;
    private Object rootFragment_;

    private DistanceViewModelBinding_(Context context) {
        context_ = context;
        rootFragment_ = null;
        init_();
    }

    /**
     * Each call builds a new binding that registers its own location listener, so each instance
     * needs dispose to unregister it.
     */
    public static DistanceViewModelBinding_ getInstance_(Context context) {
        return new DistanceViewModelBinding_(context);
    }

    private void init_() {
        locationManager = LocationManager_.getInstance_(context_);
        unitSpec = UnitSpec_.getInstance_(context_, rootFragment_);
        locationManager.addLocationChangedListener(listener, true);
        // Seeding from the manager's stored position lets the distance appear before the first
        // location callback arrives.
        currentDevicePosition = MapUtils.getLatLngFromLocation(locationManager.currentDevicePosition);
    }

    @Override
    final void handleLocationChanged(final Location location) {
        // View updates must happen on the main thread. Calls from any other thread are posted
        // there with no delay and run later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.handleLocationChanged(location);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DistanceViewModelBinding_.super.handleLocationChanged(location);
                }
            }, 0L);
        }
    }

    @Override
    final void updateTextView() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTextView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DistanceViewModelBinding_.super.updateTextView();
                }
            }, 0L);
        }
    }
}
