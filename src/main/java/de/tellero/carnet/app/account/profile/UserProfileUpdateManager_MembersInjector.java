/*
 * A Dagger members injector that sets the user profile service, the dealer appointment service and
 * the session context on a UserProfileUpdateManager from three providers. create wraps the
 * providers in a new injector. injectMembers calls get on each provider for every injection and
 * hands the result to the matching static setter, which writes the package-visible field directly.
 */
package de.tellero.carnet.app.account.profile;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.profile.service.UserProfileService;
import de.tellero.carnet.app.psp.service.DealerAppointService;
import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class UserProfileUpdateManager_MembersInjector implements MembersInjector<UserProfileUpdateManager> {
  private Provider<UserProfileService> userProfileServiceProvider;
  private Provider<DealerAppointService> dealerAppointServiceProvider;
  private Provider<SessionContext> sessionContextProvider;

  public UserProfileUpdateManager_MembersInjector(Provider<UserProfileService> userProfileServiceProvider,
      Provider<DealerAppointService> dealerAppointServiceProvider,
      Provider<SessionContext> sessionContextProvider) {
    this.userProfileServiceProvider = userProfileServiceProvider;
    this.dealerAppointServiceProvider = dealerAppointServiceProvider;
    this.sessionContextProvider = sessionContextProvider;
  }

  public static MembersInjector<UserProfileUpdateManager> create(Provider<UserProfileService> userProfileServiceProvider,
      Provider<DealerAppointService> dealerAppointServiceProvider,
      Provider<SessionContext> sessionContextProvider) {
    return new UserProfileUpdateManager_MembersInjector(userProfileServiceProvider,
        dealerAppointServiceProvider, sessionContextProvider);
  }

  /**
   * The fields are set in a fixed order: profile service, dealer service, session context. Each
   * injection asks the providers again, so whether instances are shared depends on how each
   * provider is scoped.
   */
  @Override
  public void injectMembers(UserProfileUpdateManager instance) {
    UserProfileUpdateManager_MembersInjector.injectUserProfileService(
            instance,
        userProfileServiceProvider.get()
    );
    UserProfileUpdateManager_MembersInjector.injectDealerAppointService(
            instance,
        dealerAppointServiceProvider.get()
    );
    UserProfileUpdateManager_MembersInjector.injectSessionContext(
            instance,
        sessionContextProvider.get()
    );
  }

  /**
   * The setter writes the field as given. A null from the provider is stored unchanged.
   */
  public static void injectUserProfileService(UserProfileUpdateManager instance, UserProfileService userProfileService) {
    instance.userProfileService = userProfileService;
  }

  public static void injectDealerAppointService(UserProfileUpdateManager instance, DealerAppointService dealerAppointService) {
    instance.dealerAppointService = dealerAppointService;
  }

  public static void injectSessionContext(UserProfileUpdateManager instance, SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }
}
