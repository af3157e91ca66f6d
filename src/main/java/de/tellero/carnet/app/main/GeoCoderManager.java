/*
 * Turns coordinates, free-text addresses and place ids into GoogleAddress results, and reports
 * each lookup through callbacks: started, then succeeded or failed. Coordinate and text lookups go
 * through getAddressFromLatLng(LatLng) and getAddressFromString, which check an in-memory LRU
 * cache before asking geocoderService and cache only non-null results. Place-id lookups go to
 * googlePlacesService with no caching. A search runs on a background task with a fixed tag, and
 * three atomic fields hold the running search so that a newer search or cancelSearchViewGeocoding
 * can stop it. init() must run before any lookup, because it fills both service fields.
 */
package de.tellero.carnet.app.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.main.geocoder.model.GoogleAddress;
import de.tellero.carnet.app.main.geocoder.service.GoogleGeocoderService;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.search.service.GooglePlacesService;
import de.tellero.carnet.app.utils.L;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.androidannotations.api.BackgroundExecutor;

public class GeoCoderManager {

    /**
     * LruCache's default sizeOf counts each entry as 1, so 1024 * 1024 caps this at 1,048,576
     * coordinate entries, and the least recently used entry is evicted past that.
     */
    private final LruCache<LatLng, GoogleAddress> latlngCache = new LruCache<>(1024 * 1024);
    /**
     * Same bound, keyed by the exact address text, so "Main St 1" and "Main St  1" are separate
     * entries.
     */
    private final LruCache<String, GoogleAddress> addressStringCache = new LruCache<>(1024 * 1024);


    /**
     * Null until init() runs injection, and every lookup dereferences it.
     */
    GoogleGeocoderService geocoderService;
    GooglePlacesService googlePlacesService;

    Context context;

    /**
     * True from the start of a search until it completes or is cancelled.
     * cancelSearchViewGeocoding acts only while it is true, and the model and cancel callback
     * below are cleared together with it.
     */
    AtomicBoolean isSearchGeoCodingRunning = new AtomicBoolean(false);
    AtomicReference<GeoModel> currentSearchGeoModel = new AtomicReference<>();
    AtomicReference<GeoCodeCancelledCallback> currentCancelledCallback = new AtomicReference<>();

    /**
     * Must be called once before any lookup, because injection assigns geocoderService and
     * googlePlacesService.
     */
    final void init() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    /**
     * A missing place id fails at once with no started callback. An exception from the service, or
     * a result whose address type is not a GoogleAddress, also ends in failure. This runs on the
     * calling thread, and all callbacks go through the inform methods so an override can move them
     * to another thread.
     */
    public void reResolveGoogleAddress(GoogleAddress googleAddress, PositionToAddressCallback<GoogleAddress> callback) {
        if (TextUtils.isEmpty(googleAddress.getPlaceId())) {
            informCallbackFailure(callback, googleAddress);
            return;
        }

        //send updating info to handler
        informCallbackStarted(callback, googleAddress);

        // reresolve using place_id
        GooglePlaceGeoModel googlePlaceResponse;
        GoogleAddress reResolvedAddress = null;
        try {
            googlePlaceResponse = googlePlacesService.getGooglePlaceById(googleAddress.getPlaceId());
            // The type check guards the cast below, so a place that resolves to a non-Google
            // address type reports failure.
            if (googlePlaceResponse.getAddress().getAddressType().isGoogleAddress()) {
                reResolvedAddress = (GoogleAddress) googlePlaceResponse.getAddress();
            }
        } catch (Exception e) {
            L.d("Geocoding failed");
        }

        if (reResolvedAddress != null) {
            informCallbackSuccess(callback, googleAddress, reResolvedAddress);
        } else {
            informCallbackFailure(callback, googleAddress);
        }
    }

    public void getAddressFromLatLng(GeoModel model, PositionToAddressCallback<GeoModel> callback) {
        // Without coordinates the model is never marked busy and no started callback is sent.
        if (!model.getAddress().hasLatLng()) {
            informCallbackFailure(callback, model);
            return;
        }

        model.setGeoCoding(true);
        //send updating info to handler
        informCallbackStarted(callback, model);

        GoogleAddress googleAddress = null;
        try {
            googleAddress = getAddressFromLatLng(model.getAddress().getLatLng());
        } catch (Exception e) {
            L.d("Geocoding failed");
        } finally {
            // The finally block clears the busy flag even when the lookup throws, and it runs
            // before either callback.
            model.setGeoCoding(false);
        }

        if (googleAddress != null) {
            // The model's address is replaced before the success callback, so the callback sees
            // the updated model.
            model.setAddress(googleAddress);
            informCallbackSuccess(callback, model, googleAddress);
        } else {
            informCallbackFailure(callback, model);
        }
    }

    public final void resolveAddressFromSearch(final GeoModel model, final PositionToAddressCallback<GeoModel> callback, GeoCodeCancelledCallback cancelledCallback) {
        // The cancel's tag matches the one on the task below. It interrupts the running thread,
        // which the task checks after the lookup returns.
        cancelSearchViewGeocoding();

        model.setGeoCoding(true);

        // The state is stored before the task is submitted, so a cancel that arrives any time
        // after this call finds the search and its callback.
        isSearchGeoCodingRunning.set(true);
        currentCancelledCallback.set(cancelledCallback);
        currentSearchGeoModel.set(model);

        BackgroundExecutor.execute(new BackgroundExecutor.Task("carnet::geocoder", 0L, "") {
            @Override
            public final void execute() {
                if (!model.getAddress().hasFormattedAddress()) {
                    model.setGeoCoding(false);
                    // When interrupted, a newer search has already replaced the shared fields, so
                    // only an uninterrupted task clears them. Failure is reported either way.
                    if (!Thread.currentThread().isInterrupted()) {
                        isSearchGeoCodingRunning.set(false);
                        currentCancelledCallback.set(null);
                        currentSearchGeoModel.set(null);
                    }
                    informCallbackFailure(callback, model);
                    return;
                }

                informCallbackStarted(callback, model);
                GoogleAddress googleAddress = null;
                try {
                    googleAddress = getAddressFromString(model.getAddress().getFormattedAddress());
                } catch (Exception e) {
                    L.d("Geocoding failed");
                }

                // a newer search cancelled this one
                if (Thread.currentThread().isInterrupted()) return;

                // This point is reached only by a search that was not cancelled, so clearing the
                // shared state here cannot erase a newer search.
                model.setGeoCoding(false);
                isSearchGeoCodingRunning.set(false);
                currentCancelledCallback.set(null);
                currentSearchGeoModel.set(null);

                if (googleAddress != null) {
                    model.setAddress(googleAddress);
                    informCallbackSuccess(callback, model, googleAddress);
                } else {
                    // On failure the unresolved text is dropped: the model's address becomes null.
                    model.setAddress(null);
                    informCallbackFailure(callback, model);
                }
            }
        });
    }

    /**
     * There is no precheck, so started is always sent first. The result reaches the caller only
     * through the callback.
     */
    public void getAddressFromLatLng(LatLng latLng, PositionToAddressCallback<LatLng> callback) {
        //send updating info to handler
        informCallbackStarted(callback, latLng);
        GoogleAddress googleAddress = null;
        try {
            googleAddress = getAddressFromLatLng(latLng);
        } catch (Exception e) {
            L.d("Geocoding failed");
        }

        if (googleAddress != null) {
            informCallbackSuccess(callback, latLng, googleAddress);
        } else {
            informCallbackFailure(callback, latLng);
        }
    }

    /**
     * Cancelled tasks get no success or failure call. Instead, the old model's busy flag is reset
     * and its cancel callback runs on the calling thread before the shared state is cleared.
     */
    public final void cancelSearchViewGeocoding() {
        if (isSearchGeoCodingRunning.get()) {
            BackgroundExecutor.cancelAll("carnet::geocoder", true);
            GeoModel oldModel = currentSearchGeoModel.get();
            GeoCodeCancelledCallback oldCancelledCallback = currentCancelledCallback.get();
            if (oldModel != null) oldModel.setGeoCoding(false);
            if (oldCancelledCallback != null) oldCancelledCallback.onGeocodingCancelled();
            isSearchGeoCodingRunning.set(false);
            currentSearchGeoModel.set(null);
            currentCancelledCallback.set(null);
        }
    }

    public final GoogleAddress getAddressFromLatLng(final LatLng latLng) {
        // A cache hit skips the service. A null result is not cached, so the same coordinate is
        // asked again on every call. Service exceptions propagate to the caller.
        GoogleAddress googleAddress = latlngCache.get(latLng);
        if (googleAddress == null) {
            googleAddress = geocoderService.searchForLatLng(latLng);
            if (googleAddress != null) {
                latlngCache.put(latLng, googleAddress);
            }
        }
        return googleAddress;
    }

    public final GoogleAddress getAddressFromString(final String address) {
        // Null or empty text returns null without touching the cache or the service.
        if (TextUtils.isEmpty(address)) return null;
        GoogleAddress googleAddress = addressStringCache.get(address);
        if (googleAddress == null) {
            googleAddress = geocoderService.searchForAddress(address);
            if (googleAddress != null) {
                addressStringCache.put(address, googleAddress);
            }
        }
        return googleAddress;
    }

    <T> void informCallbackStarted(PositionToAddressCallback<T> callback, T input) {
        // Runs on whichever thread performed the lookup. GeoCoderManager_ overrides all three
        // inform methods to post to the UI thread.
        callback.onGeoCodingStarted();
    }

    <T> void informCallbackSuccess(PositionToAddressCallback<T> callback, T input, GoogleAddress address) {
        callback.onGeoCodingSucceeded(input, address);
    }

    <T> void informCallbackFailure(PositionToAddressCallback<T> callback, T input) {
        callback.onGeoCodingFailed();
    }


    /**
     * Invoked by cancelSearchViewGeocoding when a running search is cancelled.
     */
    public interface GeoCodeCancelledCallback {
        void onGeocodingCancelled();
    }

    /**
     * Succeeded receives both the original input and the resolved address. Some early failures are
     * reported without a preceding started call.
     */
    public interface PositionToAddressCallback<T> {
        void onGeoCodingStarted();

        void onGeoCodingSucceeded(T input, GoogleAddress address);

        void onGeoCodingFailed();
    }
}
