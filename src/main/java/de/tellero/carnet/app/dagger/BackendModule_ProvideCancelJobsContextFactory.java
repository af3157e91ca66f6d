/*
 * Supplies a new CancelJobsContext to the injector on every get() call, with create() as the only
 * way to make the factory.
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.backend.CancelJobsContext;

public final class BackendModule_ProvideCancelJobsContextFactory implements Factory<CancelJobsContext> {
  private final BackendModule module;

  private BackendModule_ProvideCancelJobsContextFactory(BackendModule module) {
    this.module = module;
  }

  @Override
  public final CancelJobsContext get() {
    // A constructor call never yields null, so this check always passes.
    return Preconditions.checkNotNull(new CancelJobsContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BackendModule_ProvideCancelJobsContextFactory create(BackendModule module) {
    return new BackendModule_ProvideCancelJobsContextFactory(module);
  }
}
