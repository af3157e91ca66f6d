package de.tellero.carnet.app.push;

import android.content.Context;
import android.text.TextUtils;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.electric.timer.model.DepartureTimerPushSettings;
import de.tellero.carnet.app.push.model.BackendSubscriptions;
import de.tellero.carnet.app.push.model.PushServiceType;
import de.tellero.carnet.app.push.model.PushSubscriptionSettings;
import de.tellero.carnet.app.push.model.SubscriptionList;
import de.tellero.carnet.app.push.service.PushSubscriptionsService;
import de.tellero.carnet.app.utils.L;

import org.androidannotations.api.BackgroundExecutor;

/**
 * The notification settings of the vehicles and the push registration of this device. One instance
 * per app.
 */
public class PushSettingsManager {

    private static PushSettingsManager instance;

    private final PushSharedPreferences pushSharedPreferences;
    PushSubscriptionsService pushSubscriptionsService;

    private PushSettingsManager(Context context) {
        pushSharedPreferences = new PushSharedPreferences(context);
    }

    public static synchronized PushSettingsManager create(Context context) {
        if (instance == null) {
            instance = new PushSettingsManager(context.getApplicationContext());
            Injector.INSTANCE.getAppComponent().inject(instance);
        }
        return instance;
    }

    public static PushSettingsManager getInstance(Context context) {
        return create(context);
    }

    /**
     * Loads the subscriptions the vehicle supports: push and e-mail subscriptions when push
     * notifications are supported, the departure timer settings when its loud push is. Runs on the
     * calling thread; failures are told to the callback and leave their part null.
     */
    public BackendSubscriptions loadSubscriptionSettings(String vin, BackendCallback backendCallback,
                                                         boolean pushSupported, boolean loudPushSupported) {
        SubscriptionList push = null;
        SubscriptionList email = null;
        DepartureTimerPushSettings departureTimerSettings = null;
        if (pushSupported) {
            push = pushSubscriptionsService.loadPushSubscriptions(vin, backendCallback);
            email = pushSubscriptionsService.loadEmailSubscriptions(vin, backendCallback);
        }
        if (loudPushSupported) {
            departureTimerSettings = pushSubscriptionsService.loadDepartureTimerSettings(vin, backendCallback);
        }
        return new BackendSubscriptions(push, email, departureTimerSettings);
    }

    /**
     * Saves the push settings of the vehicle with one service switched; blocking, so it runs off the
     * main thread. Returns whether the backend took them.
     */
    public boolean savePushSubscription(String vin, PushSubscriptionSettings current, PushServiceType serviceType, boolean enabled) {
        PushSubscriptionSettings changed = new PushSubscriptionSettings();
        for (PushServiceType type : PushServiceType.values()) {
            changed.setEnabled(type, current.isEnabled(type));
        }
        changed.setEnabled(serviceType, enabled);
        return pushSubscriptionsService.savePushSubscriptions(vin, SubscriptionList.of(changed));
    }

    public boolean isSubscribed() {
        return PushSharedPreferences.SUBSCRIPTION_SUBSCRIBED.equals(pushSharedPreferences.subscriptionState().get());
    }

    public boolean isSubscriptionPending() {
        return PushSharedPreferences.SUBSCRIPTION_PENDING.equals(pushSharedPreferences.subscriptionState().get());
    }

    /**
     * Registers this device's push token for the current vehicle in the background. Without a token
     * nothing is registered.
     */
    public void refreshSubscriptions() {
        final String token = pushSharedPreferences.gcmToken().get();
        if (TextUtils.isEmpty(token)) {
            L.d("No push token, nothing to subscribe");
            return;
        }
        pushSharedPreferences.subscriptionState().put(PushSharedPreferences.SUBSCRIPTION_PENDING);
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                boolean subscribed = pushSubscriptionsService.registerDevice(token);
                pushSharedPreferences.subscriptionState().put(subscribed
                        ? PushSharedPreferences.SUBSCRIPTION_SUBSCRIBED : PushSharedPreferences.SUBSCRIPTION_NONE);
            }
        });
    }

    /**
     * Removes the push registrations of the current vehicle in the background.
     */
    public void deleteSubscriptions() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                if (pushSubscriptionsService.deleteDevices()) {
                    pushSharedPreferences.subscriptionState().put(PushSharedPreferences.SUBSCRIPTION_NONE);
                }
            }
        });
    }
}
