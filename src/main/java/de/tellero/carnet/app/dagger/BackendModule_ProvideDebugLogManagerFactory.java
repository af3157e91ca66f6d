/*
 * Supplies a DebugLogManager built around the SessionContext that its provider returns at the
 * moment get() is called.
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class BackendModule_ProvideDebugLogManagerFactory implements Factory<DebugLogManager> {
  private final BackendModule module;
  private final Provider<SessionContext> sessionContextProvider;

  private BackendModule_ProvideDebugLogManagerFactory(
      BackendModule module,
      Provider<SessionContext> sessionContextProvider) {
    this.module = module;
    this.sessionContextProvider = sessionContextProvider;
  }

  public static BackendModule_ProvideDebugLogManagerFactory create(BackendModule module, Provider<SessionContext> sessionContextProvider) {
    return new BackendModule_ProvideDebugLogManagerFactory(module, sessionContextProvider);
  }

  @Override
  public final DebugLogManager get() {
    // Each call constructs a new manager and fetches the session context again, so two calls see
    // different contexts whenever the provider returns different ones; the null check cannot fail
    // after a constructor call.
    return Preconditions.checkNotNull(new DebugLogManager(sessionContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
