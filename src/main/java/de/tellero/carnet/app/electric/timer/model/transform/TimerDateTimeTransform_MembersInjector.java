/*
 * Dagger members injector for TimerDateTimeTransform. It holds a provider for the session context
 * and one for the time-zone provider, and copies a value from each into the matching field.
 */
package de.tellero.carnet.app.electric.timer.model.transform;

import dagger.MembersInjector;

import de.tellero.carnet.app.base.model.ITimeZoneProvider;
import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class TimerDateTimeTransform_MembersInjector implements MembersInjector<TimerDateTimeTransform> {
  private final Provider<SessionContext> sessionContextProvider;

  private final Provider<ITimeZoneProvider> timeZoneProvider;

  public TimerDateTimeTransform_MembersInjector(Provider<SessionContext> sessionContextProvider,
      Provider<ITimeZoneProvider> timeZoneProvider) {
    this.sessionContextProvider = sessionContextProvider;
    this.timeZoneProvider = timeZoneProvider;
  }

  public static MembersInjector<TimerDateTimeTransform> create(
      Provider<SessionContext> sessionContextProvider,
      Provider<ITimeZoneProvider> timeZoneProvider) {
    return new TimerDateTimeTransform_MembersInjector(sessionContextProvider, timeZoneProvider);
  }

  @Override
  public final void injectMembers(TimerDateTimeTransform instance) {
    // The two fields are independent, so their order does not matter; every call asks both
    // providers again.
    injectSessionContext(instance, sessionContextProvider.get());
    injectTimeZoneProvider(instance, timeZoneProvider.get());
  }

  public static void injectSessionContext(TimerDateTimeTransform instance,
      SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  /**
   * Static field setters that a component can call directly with an already resolved value,
   * without going through injectMembers.
   */
  public static void injectTimeZoneProvider(TimerDateTimeTransform instance,
      ITimeZoneProvider timeZoneProvider) {
    instance.timeZoneProvider = timeZoneProvider;
  }
}
