/*
 * Sets the push subscriptions service on a PushSettingsManager by writing its package-visible
 * field directly. injectMembers takes a service from the provider on each call and passes it to
 * the static injectPushSubscriptionsService, which can also be called on its own with a service
 * already in hand.
 */
package de.tellero.carnet.app.push;

import dagger.MembersInjector;

import de.tellero.carnet.app.push.service.PushSubscriptionsService;

import javax.inject.Provider;

public final class PushSettingsManager_MembersInjector implements MembersInjector<PushSettingsManager> {
    private final Provider<PushSubscriptionsService> pushSubscriptionsServiceProvider;

    public PushSettingsManager_MembersInjector(Provider<PushSubscriptionsService> pushSubscriptionsServiceProvider) {
        this.pushSubscriptionsServiceProvider = pushSubscriptionsServiceProvider;
    }

    public static MembersInjector<PushSettingsManager> create(Provider<PushSubscriptionsService> pushSubscriptionsServiceProvider) {
        return new PushSettingsManager_MembersInjector(pushSubscriptionsServiceProvider);
    }

    @Override
    public void injectMembers(PushSettingsManager instance) {
        // Asks the provider anew for every instance injected.
        injectPushSubscriptionsService(instance, pushSubscriptionsServiceProvider.get());
    }

    public static void injectPushSubscriptionsService(PushSettingsManager instance, PushSubscriptionsService pushSubscriptionsService) {
        // Stores whatever it is given, null included, with no check.
        instance.pushSubscriptionsService = pushSubscriptionsService;
    }
}
