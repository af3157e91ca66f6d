/*
 * Tracks the device position for the app. start wires up a fused location client that pushes
 * high-accuracy fixes about every second into setCurrentLocation, which stores each fix and passes
 * it to every registered listener. A separate GPS-provider listener reacts to the provider being
 * switched on or off: it refreshes or clears the stored position and posts map events on the event
 * bus. A debug preference that fakes a missing location is checked on reads and writes, so while
 * it is set the class acts as if no fix exists. The class also turns the current vehicle's last
 * parking position and the device position into map models. Its context, preferences, system
 * location service and sync manager must be assigned before start is called, as LocationManager_
 * does in its init step.
 */
package de.tellero.carnet.app.main;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.base.BackendJobContext;
import de.tellero.carnet.app.main.events.MapEvents;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.WrapperGeoModel;
import de.tellero.carnet.app.main.splitview.model.LastParkingPosition;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.MapUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class LocationManager {

    /**
     * Tells a caller of start that location updates are running; start also invokes it at once
     * when it finds them already running.
     */
    public interface LocationManagerCallback {
        void onLocationServicesInitialized();
    }


    Context context;
    /**
     * Copy-on-write set: adding a listener twice keeps one entry, and each notification iterates a
     * snapshot, so listeners may add or remove themselves while being notified.
     */
    private final CopyOnWriteArraySet<LocationChangedCallback> locationChangeListeners;

    /**
     * Created once in the constructor and reused by every registerGpsOffListener call, so the same
     * instance is registered with the system service each time.
     */
    final LocationProviderDisabledListener locationProviderListener;

    public LocationManager() {
        locationChangeListeners = new CopyOnWriteArraySet<>();
        locationProviderListener = new LocationProviderDisabledListener();
        // Both semaphores hold one permit and are fair, so waiting threads get it in arrival
        // order.
        startingSemaphore = new Semaphore(1, true);
        stoppingSemaphore = new Semaphore(1, true);
    }

    DebugPreferences_ debugPreferences;

    /**
     * Last fix received, or null before the first fix or after the GPS provider was turned off;
     * getCurrentLocation reads it while honouring the fake-missing-location preference.
     */
    public Location currentDevicePosition;

    android.location.LocationManager locationManager;
    DataSyncManager dataSyncManager;

    private final Semaphore startingSemaphore;

    final Semaphore stoppingSemaphore;

    /**
     * Volatile so the quick check at the top of start, made without holding the semaphore, sees a
     * value written by another thread.
     */
    public volatile boolean isStarted = false;

    FusedLocationProviderClient fusedLocationProviderClient;
    LocationCallback locationCallback;

    /**
     * Does nothing without location permission. When updates already run, it only invokes the
     * callback and posts delayedEvent; otherwise delayedEvent is posted after setup whether or not
     * setup succeeded.
     */
    public final void start(final LocationManagerCallback callback, final Object delayedEvent) {
        if (!PermissionManagementFragment.hasLocationAccess(context)) {
            return;
        }

        if (isStarted) {
            if (callback != null) {
                callback.onLocationServicesInitialized();
            }
            postDelayedEvent(delayedEvent);
            return;
        }

        // Held until the release at the end, so only one thread at a time creates the client and
        // requests updates.
        startingSemaphore.acquireUninterruptibly();

        // The client and its callback are created only once and kept for later starts.
        if (!isLocationProviderClientUsable()) {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // the most recent location is the last one in the result
                    setCurrentLocation(locationResult.getLastLocation());
                }
            };
        }

        if (isLocationProviderClientUsable()) {
            Location lastLocation = getCurrentLocation();
            if (lastLocation != null && !debugPreferences.fakeMissingLocation().get()) {
                currentDevicePosition = lastLocation;
            }
            // Asks for a fix about every 1000 ms at high accuracy, and accepts fixes as often as
            // every 500 ms when they are available sooner.
            final LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(500);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // location updates are delivered on the main looper
            Looper looper = Looper.getMainLooper();
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, looper);

            registerGpsOffListener();

            // Set only after updates were requested; if the client is null, isStarted stays false
            // and the next start call repeats the setup.
            isStarted = true;
            if (callback != null) {
                callback.onLocationServicesInitialized();
            }
        }
        postDelayedEvent(delayedEvent);

        startingSemaphore.release();
    }

    /**
     * Stores a fix and hands it to every listener; null is stored and passed on too, as
     * onProviderDisabled does. While the fake-missing-location preference is set, nothing is
     * stored and no listener is called.
     */
    void setCurrentLocation(Location currentLocation) {
        if (currentDevicePosition == null && currentLocation != null) {
            L.d("Received current device position (last known position unknown).");
        }
        if (debugPreferences.fakeMissingLocation().get()) {
            return;
        }
        this.currentDevicePosition = currentLocation;
        fireOnLocationChanged(currentDevicePosition);
    }

    /**
     * Synchronized with add and remove, so a listener that registers while a fix is being
     * delivered waits until that delivery ends.
     */
    private synchronized void fireOnLocationChanged(Location location) {
        for (LocationChangedCallback locationChangeListener : locationChangeListeners) {
            locationChangeListener.onLocationChanged(location);
        }
    }

    /**
     * False before the first fix, after the GPS provider was turned off, and whenever the
     * preference fakes a missing location.
     */
    public final boolean hasCurrentLocation() {
        return !debugPreferences.fakeMissingLocation().get() && currentDevicePosition != null;
    }

    /**
     * True only when there is a current vehicle, that vehicle has a parking position, and its
     * last-parking-position feature is enabled and available.
     */
    public final boolean hasLastParkingPosition() {
        Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();
        if (currentVehicle == null) {
            return false;
        }
        boolean isEnabled = currentVehicle.getMetadata().getFeatureLastParkingPosition().isEnabledAndAvailable();
        return currentVehicle.getLastParkingPosition().isAvailable() && isEnabled;
    }

    public final Location getCurrentLocation() {
        if (debugPreferences.fakeMissingLocation().get()) {
            return null;
        } else {
            return currentDevicePosition;
        }
    }

    /**
     * In a watch context with a client, asks the fused client for its last location and blocks up
     * to five seconds for the answer. Elsewhere it returns the stored fix at once, without
     * checking the fake-missing-location preference.
     */
    public final Location requestLastKnownDevicePosition() {
        if (isLocationProviderClientUsable() && BackendJobContext.getInstance().runningInWatchContext) {
            // Counted down by either the success or the failure listener, so await returns as soon
            // as the request ends either way.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            fusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            setCurrentLocation(location);
                            countDownLatch.countDown();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            countDownLatch.countDown();
                        }
                    });
            try {
                // The boolean result of await is ignored: after a timeout the stored position is
                // returned as it stands.
                countDownLatch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // keep the interrupt visible to the caller
                Thread.currentThread().interrupt();
            }
            // Goes through getCurrentLocation, so the preference can still hide the result.
            return getCurrentLocation();
        } else {
            return currentDevicePosition;
        }
    }

    /**
     * With fireImmediately, the stored position is handed to the new listener at once, and that is
     * null when no fix exists yet. Adding the same listener again keeps one entry but still fires
     * it if asked.
     */
    public final synchronized void addLocationChangedListener(LocationChangedCallback locationChangedCallback,
                                                              boolean fireImmediately) {
        de.tellero.carnet.app.utils.Preconditions.checkArgumentNotNull(locationChangedCallback, "Argument >listener< must not be null");

        locationChangeListeners.add(locationChangedCallback);

        if (fireImmediately) {
            locationChangedCallback.onLocationChanged(currentDevicePosition);
        }
    }

    public final synchronized void removeLocationChangedListener(LocationChangedCallback locationChangedCallback) {
        locationChangeListeners.remove(locationChangedCallback);
    }

    /**
     * Skips devices without a GPS provider. The minimum distance is Float.MAX_VALUE, so no
     * movement can trigger a fix, and the listener in practice only hears about the provider being
     * turned on and off.
     */
    void registerGpsOffListener() {
        final List<String> providers = locationManager.getAllProviders();
        if (providers == null || !providers.contains(android.location.LocationManager.GPS_PROVIDER)) {
            return;
        }
        //noinspection MissingPermission
        if (PermissionManagementFragment.hasLocationAccess(context)) {
            locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 5000L, Float.MAX_VALUE, locationProviderListener);
        }
    }

    /**
     * Acts only on provider state changes; its fix and status callbacks are left empty.
     */
    final class LocationProviderDisabledListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // irrelevant events
        }

        @Override
        public void onProviderEnabled(String provider) {
            L.d("GPS provider enabled");
            // Refreshes the position only after start has run; the enabled event below is posted
            // in every case.
            if (isStarted) {
                //noinspection MissingPermission
                if (!PermissionManagementFragment.hasLocationAccess(context)) {
                    return;
                }
                // Fetches a fix at once rather than waiting for the next fused update; in a watch
                // context this may block up to five seconds.
                Location lastKnownLocation = requestLastKnownDevicePosition();
                L.d("Last known location exists after GPS enabled: %s", lastKnownLocation != null);
                if (lastKnownLocation != null && !debugPreferences.fakeMissingLocation().get()) {
                    currentDevicePosition = lastKnownLocation;
                    // Routed through setCurrentLocation so listeners hear of the refreshed fix.
                    setCurrentLocation(currentDevicePosition);
                }
            }
            EventBus.getDefault().post(new MapEvents.GpsProviderEnabled());
        }

        @Override
        public void onProviderDisabled(String provider) {
            L.d("GPS provider disabled");
            // Clears the position and sends null to every listener, unless the
            // fake-missing-location preference is set, in which case nothing is stored or sent.
            setCurrentLocation(null);
            EventBus.getDefault().post(new MapEvents.GpsProviderDisabled());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // irrelevant events
        }
    }

    /**
     * Uses the same conditions as hasLastParkingPosition and labels the model with the vehicle
     * alias; returns null when any condition fails.
     */
    public final WrapperGeoModel getLastParkingPositionGeoModel() {
        Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();
        if (currentVehicle == null) {
            return null;
        }
        LastParkingPosition last = currentVehicle.getLastParkingPosition();
        if (last.isAvailable()
                && currentVehicle.getMetadata().getFeatureLastParkingPosition().isEnabledAndAvailable()) {
            String alias = currentVehicle.getMetadata().getAlias(context);
            return new WrapperGeoModel(GeoModel.GeoModelType.LAST_PARKING_POSITION, alias, last.getLatLng());
        }
        return null;
    }

    /**
     * Uses the same conditions as hasLastParkingPosition but returns only the coordinates, or
     * null.
     */
    public final LatLng getLastParkingPosition() {
        Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();
        if (currentVehicle == null) {
            return null;
        }
        LastParkingPosition last = currentVehicle.getLastParkingPosition();
        if (last.isAvailable()
                && currentVehicle.getMetadata().getFeatureLastParkingPosition().isEnabledAndAvailable()) {
            return last.getLatLng();
        }
        return null;
    }

    /**
     * Returns null whenever hasCurrentLocation is false, so while the fake preference is set no
     * device model is produced even if a fix is stored.
     */
    public final GeoModel getCurrentDevicePositionGeoModel() {
        if (hasCurrentLocation()) {
            String label = context.getString(R.string.Splitview_Text_CDP);
            return new WrapperGeoModel(
                    GeoModel.GeoModelType.USER_POSITION, label, MapUtils.getLatLngFromLocation(currentDevicePosition));
        }
        return null;
    }

    /**
     * A null event posts nothing.
     */
    void postDelayedEvent(Object delayedEvent) {
        if (delayedEvent != null) {
            EventBus.getDefault().post(delayedEvent);
        }
    }

    /**
     * True once start has created the fused client; requestLastKnownDevicePosition checks it too.
     */
    final boolean isLocationProviderClientUsable() {
        return fusedLocationProviderClient != null;
    }
}
