/*
 * Supplies one LocationManager for the whole app: getInstance_ builds it once from the application
 * context, fills in the dependencies the base class needs, and returns that same object on every
 * later call. It also moves three base methods onto the main thread. Storing positions, notifying
 * listeners, registering the GPS watcher and posting events therefore happen there, whichever
 * thread made the call.
 */
package de.tellero.carnet.app.main;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationManager_ extends LocationManager {
  private static LocationManager_ instance_;
  private Context context_;

  private LocationManager_(Context context) {
    context_ = context;
  }

  public static LocationManager_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current view-change notifier is set aside while the instance is built and restored
      // afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // Uses the application context, so the long-lived instance does not hold the Activity that
      // was passed in.
      instance_ = new LocationManager_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    debugPreferences = new DebugPreferences_(context_);
    locationManager = ((android.location.LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
    dataSyncManager = DataSyncManager_.getInstance_(context_);
    context = context_;
  }

  @Override
  final void setCurrentLocation(final Location currentLocation) {
    // On the main thread the base method runs at once. From any other thread it is queued for the
    // main thread with no delay, and this call returns before the position is stored.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setCurrentLocation(currentLocation);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          LocationManager_.super.setCurrentLocation(currentLocation);
        }
      }, 0L);
    }
  }

  @Override
  final void registerGpsOffListener() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.registerGpsOffListener();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          LocationManager_.super.registerGpsOffListener();
        }
      }, 0L);
    }
  }

  @Override
  final void postDelayedEvent(final Object delayedEvent) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.postDelayedEvent(delayedEvent);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          LocationManager_.super.postDelayedEvent(delayedEvent);
        }
      }, 0L);
    }
  }
}
