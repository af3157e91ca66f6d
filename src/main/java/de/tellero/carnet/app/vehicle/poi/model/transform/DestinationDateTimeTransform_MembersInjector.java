/*
 * Dagger members injector that stores the ITimeZoneProvider from a Provider in the package-visible
 * field of DestinationDateTimeTransform. create wraps the provider, and injectMembers passes the
 * provider's value to the static setter, which callers can also use directly.
 */
package de.tellero.carnet.app.vehicle.poi.model.transform;

import dagger.MembersInjector;

import de.tellero.carnet.app.base.model.ITimeZoneProvider;

import javax.inject.Provider;

public final class DestinationDateTimeTransform_MembersInjector implements MembersInjector<DestinationDateTimeTransform> {
  private final Provider<ITimeZoneProvider> timeZoneProvider;

  public DestinationDateTimeTransform_MembersInjector(Provider<ITimeZoneProvider> timeZoneProvider) {
    this.timeZoneProvider = timeZoneProvider;
  }

  public static MembersInjector<DestinationDateTimeTransform> create(
      Provider<ITimeZoneProvider> timeZoneProvider) {
    return new DestinationDateTimeTransform_MembersInjector(timeZoneProvider);
  }

  @Override
  public final void injectMembers(DestinationDateTimeTransform instance) {
    // get() is called on every injection, so the binding's scope decides whether transforms share
    // one provider instance.
    injectTimeZoneProvider(instance, timeZoneProvider.get());
  }

  public static void injectTimeZoneProvider(DestinationDateTimeTransform instance,
      ITimeZoneProvider timeZoneProvider) {
    instance.timeZoneProvider = timeZoneProvider;
  }
}
