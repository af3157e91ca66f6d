/*
 * Injects dependencies into DkyDefaultDateTimeTransform. It holds a provider of the time-zone
 * provider, and on each injection it fetches an instance and assigns it straight into the target's
 * package-private field. It must therefore share the target's package.
 */
package de.tellero.carnet.app.evreza.model.trusteddevice.transform;

import dagger.MembersInjector;

import de.tellero.carnet.app.base.model.ITimeZoneProvider;

import javax.inject.Provider;

public final class DkyDefaultDateTimeTransform_MembersInjector implements MembersInjector<DkyDefaultDateTimeTransform> {
  private final Provider<ITimeZoneProvider> timeZoneProvider;

  public DkyDefaultDateTimeTransform_MembersInjector(Provider<ITimeZoneProvider> timeZoneProvider) {
    this.timeZoneProvider = timeZoneProvider;
  }

  public static MembersInjector<DkyDefaultDateTimeTransform> create(
      Provider<ITimeZoneProvider> timeZoneProvider) {
    return new DkyDefaultDateTimeTransform_MembersInjector(timeZoneProvider);
  }

  @Override
  public final void injectMembers(DkyDefaultDateTimeTransform instance) {
    // get() is called on every injection, so each transform receives whatever the provider returns
    // at that moment.
    injectTimeZoneProvider(instance, timeZoneProvider.get());
  }

  public static void injectTimeZoneProvider(
      DkyDefaultDateTimeTransform instance, ITimeZoneProvider timeZoneProvider) {
    instance.timeZoneProvider = timeZoneProvider;
  }
}
