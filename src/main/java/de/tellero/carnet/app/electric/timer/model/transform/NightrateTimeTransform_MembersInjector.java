/*
 * Dagger members injector for NightrateTimeTransform: it holds one provider per field and, on
 * injectMembers, asks each provider for a value and writes it into the instance's package-private
 * field.
 */
package de.tellero.carnet.app.electric.timer.model.transform;

import dagger.MembersInjector;

import de.tellero.carnet.app.base.model.ITimeZoneProvider;
import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class NightrateTimeTransform_MembersInjector implements MembersInjector<NightrateTimeTransform> {
  private final Provider<SessionContext> sessionContextProvider;

  private final Provider<ITimeZoneProvider> timeZoneProvider;

  public NightrateTimeTransform_MembersInjector(Provider<SessionContext> sessionContextProvider,
      Provider<ITimeZoneProvider> timeZoneProvider) {
    this.sessionContextProvider = sessionContextProvider;
    this.timeZoneProvider = timeZoneProvider;
  }

  public static MembersInjector<NightrateTimeTransform> create(
      Provider<SessionContext> sessionContextProvider,
      Provider<ITimeZoneProvider> timeZoneProvider) {
    return new NightrateTimeTransform_MembersInjector(sessionContextProvider, timeZoneProvider);
  }

  @Override
  public final void injectMembers(NightrateTimeTransform instance) {
    // Each injection calls get() again, so whether instances share one session context or
    // time-zone provider depends on how the providers are scoped.
    injectSessionContext(instance, sessionContextProvider.get());
    injectTimeZoneProvider(instance, timeZoneProvider.get());
  }

  /**
   * Static setters let a component assign a single field with an already resolved value, without
   * building an injector.
   */
  public static void injectSessionContext(NightrateTimeTransform instance,
      SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  public static void injectTimeZoneProvider(NightrateTimeTransform instance,
      ITimeZoneProvider timeZoneProvider) {
    instance.timeZoneProvider = timeZoneProvider;
  }
}
