/*
 * Dagger members injector that puts a GooglePlacesService into the googlePlacesService field of an
 * ExternalAppMessageManager. injectMembers fetches the service from its provider on each call. The
 * static injectGooglePlacesService sets the field directly from any value it is given, without the
 * provider.
 */
package de.tellero.carnet.app.deeplink;

import dagger.MembersInjector;

import de.tellero.carnet.app.main.search.service.GooglePlacesService;

import javax.inject.Provider;

public final class ExternalAppMessageManager_MembersInjector implements MembersInjector<ExternalAppMessageManager> {
  private Provider<GooglePlacesService> googlePlacesServiceProvider;

  public ExternalAppMessageManager_MembersInjector(Provider<GooglePlacesService> googlePlacesServiceProvider) {
    this.googlePlacesServiceProvider = googlePlacesServiceProvider;
  }

  public static MembersInjector<ExternalAppMessageManager> create(Provider<GooglePlacesService> googlePlacesServiceProvider) {
    return new ExternalAppMessageManager_MembersInjector(googlePlacesServiceProvider);
  }

  @Override
  public void injectMembers(ExternalAppMessageManager instance) {
    // provider.get() runs on every injection; whether it returns a shared service depends on how
    // the provider is bound.
    injectGooglePlacesService(instance, googlePlacesServiceProvider.get());
  }

  public static void injectGooglePlacesService(ExternalAppMessageManager instance,
      GooglePlacesService googlePlacesService) {
    instance.googlePlacesService = googlePlacesService;
  }
}
