/*
 * Dagger members injector that sets the package-private googlePlacesService field of a
 * PersonalizationGoogleDataManager from a Provider. create and the constructor only capture the
 * provider; injectMembers fetches a service from it on each call and assigns it through the static
 * helper.
 */
package de.tellero.carnet.app.account.storage.pso;

import dagger.MembersInjector;

import de.tellero.carnet.app.main.search.service.GooglePlacesService;

import javax.inject.Provider;

public final class PersonalizationGoogleDataManager_MembersInjector implements MembersInjector<PersonalizationGoogleDataManager> {
  private Provider<GooglePlacesService> googlePlacesServiceProvider;

  public PersonalizationGoogleDataManager_MembersInjector(Provider<GooglePlacesService> googlePlacesServiceProvider) {
    this.googlePlacesServiceProvider = googlePlacesServiceProvider;
  }

  public static MembersInjector<PersonalizationGoogleDataManager> create(Provider<GooglePlacesService> googlePlacesServiceProvider) {
    return new PersonalizationGoogleDataManager_MembersInjector(googlePlacesServiceProvider);
  }

  @Override
  public void injectMembers(PersonalizationGoogleDataManager instance) {
    // get() is called once per injection; whether that yields a shared service depends on the
    // provider's binding.
    injectGooglePlacesService(instance, googlePlacesServiceProvider.get());
  }

  public static void injectGooglePlacesService(
      PersonalizationGoogleDataManager instance, GooglePlacesService googlePlacesService) {
    // A direct field write, possible because the injector is in the same package as the field.
    instance.googlePlacesService = googlePlacesService;
  }
}
