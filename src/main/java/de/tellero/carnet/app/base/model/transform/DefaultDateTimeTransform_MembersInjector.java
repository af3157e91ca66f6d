/*
 * Sets DefaultDateTimeTransform's timeZoneProvider field from a Dagger Provider. injectMembers
 * fetches an instance from the provider on each call. The static helper sets the field directly
 * from an instance the caller already has.
 */
package de.tellero.carnet.app.base.model.transform;

import dagger.MembersInjector;

import de.tellero.carnet.app.base.model.ITimeZoneProvider;

import javax.inject.Provider;

public final class DefaultDateTimeTransform_MembersInjector
        implements MembersInjector<DefaultDateTimeTransform> {
    private Provider<ITimeZoneProvider> timeZoneProvider;

    public DefaultDateTimeTransform_MembersInjector(
            Provider<ITimeZoneProvider> timeZoneProvider) {
        this.timeZoneProvider = timeZoneProvider;
    }

    @Override
    public void injectMembers(DefaultDateTimeTransform instance) {
        DefaultDateTimeTransform_MembersInjector.injectTimeZoneProvider(instance, timeZoneProvider.get());
    }

    public static void injectTimeZoneProvider(
            DefaultDateTimeTransform instance, ITimeZoneProvider timeZoneProvider) {
        instance.timeZoneProvider = timeZoneProvider;
    }
}
