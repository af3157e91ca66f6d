/*
 * Dagger members injector for TimerTimeOfDayTransform, which needs only the session context.
 * injectMembers asks the provider for a value on each call and stores it through the static
 * setter, which a component may also call directly.
 */
package de.tellero.carnet.app.electric.timer.model.transform;

import dagger.MembersInjector;

import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class TimerTimeOfDayTransform_MembersInjector implements MembersInjector<TimerTimeOfDayTransform> {
  private final Provider<SessionContext> sessionContextProvider;

  public TimerTimeOfDayTransform_MembersInjector(Provider<SessionContext> sessionContextProvider) {
    this.sessionContextProvider = sessionContextProvider;
  }

  public static MembersInjector<TimerTimeOfDayTransform> create(
      Provider<SessionContext> sessionContextProvider) {
    return new TimerTimeOfDayTransform_MembersInjector(sessionContextProvider);
  }

  @Override
  public final void injectMembers(TimerTimeOfDayTransform instance) {
    injectSessionContext(instance, sessionContextProvider.get());
  }

  public static void injectSessionContext(TimerTimeOfDayTransform instance,
      SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }
}
