package de.tellero.carnet.app.push.service;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.electric.timer.model.DepartureTimerPushSettings;
import de.tellero.carnet.app.push.model.SubscriptionList;
import de.tellero.carnet.app.state.VinAndUserProvider;

import app.subscriptions.api.SubscriptionsRestApi;

/**
 * Loads the notification subscriptions of a vehicle and registers this device for its push
 * messages. A failed load gives null and is told to the callback.
 */
public final class PushSubscriptionsService extends BackendService {

    private final SubscriptionsRestApi subscriptionsRestApi;

    public PushSubscriptionsService(SubscriptionsRestApi subscriptionsRestApi, CancelJobsContext cancelJobsContext,
                                    VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.subscriptionsRestApi = subscriptionsRestApi;
    }

    public SubscriptionList loadPushSubscriptions(String vin, BackendCallback backendCallback) {
        return bodyOrNull(executeRequest(subscriptionsRestApi.loadPushSubscriptions(vin)), backendCallback);
    }

    public boolean savePushSubscriptions(String vin, SubscriptionList subscriptions) {
        return executeRequest(subscriptionsRestApi.savePushSubscriptions(vin, subscriptions)).isSuccessful();
    }

    public SubscriptionList loadEmailSubscriptions(String vin, BackendCallback backendCallback) {
        return bodyOrNull(executeRequest(subscriptionsRestApi.loadEmailSubscriptions(vin)), backendCallback);
    }

    public DepartureTimerPushSettings loadDepartureTimerSettings(String vin, BackendCallback backendCallback) {
        return bodyOrNull(executeRequest(subscriptionsRestApi.loadDepartureTimerSettings(vin)), backendCallback);
    }

    /**
     * Registers the push token for the messages of the current vehicle.
     */
    public boolean registerDevice(String token) {
        return executeRequest(subscriptionsRestApi.registerDevice(vinAndUserProvider.currentVinAndUser().vin(), token)).isSuccessful();
    }

    /**
     * Removes every device registration of the current vehicle.
     */
    public boolean deleteDevices() {
        return executeRequest(subscriptionsRestApi.deleteDevices(vinAndUserProvider.currentVinAndUser().vin())).isSuccessful();
    }

    /**
     * Registers a secure element (digital key) of the vehicle for push messages with this device's
     * push token.
     */
    public boolean registerSecureElement(String seId, String vehicleId, String token) {
        return executeRequest(subscriptionsRestApi.registerSecureElement(seId, vehicleId, token)).isSuccessful();
    }

    private static <T> T bodyOrNull(BaseBackendResponse<T> response, BackendCallback backendCallback) {
        if (response.isSuccessful() && !response.isEmpty()) {
            return response.body();
        }
        if (backendCallback != null) {
            backendCallback.onFailure(response);
        }
        return null;
    }
}
