/*
 * Dagger members injector that fills DeleteDataManager's authorization, user profile and delete
 * profile data service fields from providers. injectMembers asks each provider for one instance
 * per call, in field order, and writes it through the static inject methods. Those methods can
 * also be called directly with an instance already at hand. accountManager is not set here.
 */
package de.tellero.carnet.app.account.deletedata.manager;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.profile.service.DeleteProfileDataService;
import de.tellero.carnet.app.account.profile.service.UserProfileService;

import javax.inject.Provider;

public final class DeleteDataManager_MembersInjector implements MembersInjector<DeleteDataManager> {
  private Provider<AuthorizationService> authorizationServiceProvider;
  private Provider<UserProfileService> userProfileServiceProvider;
  private Provider<DeleteProfileDataService> deleteProfileDataServiceProvider;

  public DeleteDataManager_MembersInjector(Provider<AuthorizationService> authorizationServiceProvider,
      Provider<UserProfileService> userProfileServiceProvider,
      Provider<DeleteProfileDataService> deleteProfileDataServiceProvider) {
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.userProfileServiceProvider = userProfileServiceProvider;
    this.deleteProfileDataServiceProvider = deleteProfileDataServiceProvider;
  }

  /**
   * Equivalent to calling the constructor; the providers are stored and not queried until
   * injectMembers runs.
   */
  public static MembersInjector<DeleteDataManager> create(Provider<AuthorizationService> authorizationServiceProvider,
      Provider<UserProfileService> userProfileServiceProvider,
      Provider<DeleteProfileDataService> deleteProfileDataServiceProvider) {
    return new DeleteDataManager_MembersInjector(authorizationServiceProvider,
        userProfileServiceProvider, deleteProfileDataServiceProvider);
  }

  @Override
  public void injectMembers(DeleteDataManager instance) {
    // Each call asks the providers again, so whether the manager gets a shared or a new service
    // depends on how each provider is scoped.
    injectAuthorizationService(instance, authorizationServiceProvider.get());
    injectUserProfileService(instance, userProfileServiceProvider.get());
    injectDeleteProfileDataService(instance, deleteProfileDataServiceProvider.get());
  }

  public static void injectAuthorizationService(DeleteDataManager instance,
      AuthorizationService authorizationService) {
    // Writes the package-private field directly, which works because this class is in the same
    // package as DeleteDataManager.
    instance.authorizationService = authorizationService;
  }

  public static void injectUserProfileService(DeleteDataManager instance,
      UserProfileService userProfileService) {
    instance.userProfileService = userProfileService;
  }

  public static void injectDeleteProfileDataService(DeleteDataManager instance,
      DeleteProfileDataService deleteProfileDataService) {
    instance.deleteProfileDataService = deleteProfileDataService;
  }
}
