/*
 * Supplies an ITimeZoneProvider for injection by constructing a new TimezoneProvider on each get()
 * call. Callers therefore receive separate instances through this factory. Instances are made only
 * through create().
 */
package de.tellero.carnet.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.base.model.ITimeZoneProvider;
import de.tellero.carnet.app.base.model.TimezoneProvider;

public final class TimeModule_ProvideUtcOffsetProviderFactory implements Factory<ITimeZoneProvider> {
  private final TimeModule module;

  private TimeModule_ProvideUtcOffsetProviderFactory(TimeModule module) {
    this.module = module;
  }

  @Override
  public ITimeZoneProvider get() {
    ITimeZoneProvider provideUtcOffsetProvider = new TimezoneProvider();
    // The value was just constructed, so this non-null check cannot fail here.
    return Preconditions.checkNotNull(provideUtcOffsetProvider, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TimeModule_ProvideUtcOffsetProviderFactory create(TimeModule module) {
    return new TimeModule_ProvideUtcOffsetProviderFactory(module);
  }
}
