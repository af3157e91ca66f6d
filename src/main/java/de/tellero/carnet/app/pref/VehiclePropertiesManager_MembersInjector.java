/*
 * A Dagger members injector for VehiclePropertiesManager that fills its one injected field,
 * userProfileService, from a provider. VehiclePropertiesManager_ triggers it through the app
 * component's inject call.
 */
package de.tellero.carnet.app.pref;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.profile.service.UserProfileService;

import javax.inject.Provider;

public final class VehiclePropertiesManager_MembersInjector implements MembersInjector<VehiclePropertiesManager> {
  private Provider<UserProfileService> userProfileServiceProvider;

  public VehiclePropertiesManager_MembersInjector(Provider<UserProfileService> userProfileServiceProvider) {
    this.userProfileServiceProvider = userProfileServiceProvider;
  }

  public static MembersInjector<VehiclePropertiesManager> create(Provider<UserProfileService> userProfileServiceProvider) {
    return new VehiclePropertiesManager_MembersInjector(userProfileServiceProvider);
  }

  @Override
  public void injectMembers(VehiclePropertiesManager instance) {
    // Each injection calls get() on the provider. Whether the same service instance comes back
    // depends on the provider's binding.
    instance.userProfileService = userProfileServiceProvider.get();

  }

  /**
   * A static variant that assigns a given service directly, without going through a provider.
   */
  public static void injectUserProfileService(
      VehiclePropertiesManager instance, UserProfileService userProfileService) {
    instance.userProfileService = userProfileService;
  }
}
