/*
 * Fills the four collaborator fields of an AccountManager from Dagger providers. The constructor
 * or create keeps one provider per collaborator, and injectMembers asks each provider for a value
 * on every call, in a fixed order, and passes it to the matching static setter. Each setter writes
 * its field directly, so those AccountManager fields cannot be private. The static setters can
 * also be used alone to set a single field.
 */
package de.tellero.carnet.app.backend;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.profile.service.UserProfileService;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.persistence.UserDAO;

import javax.inject.Provider;

/**
 * Copies the collaborators from the Dagger providers into AccountManager fields.
 */
public final class AccountManager_MembersInjector implements MembersInjector<AccountManager> {
  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<SessionContext> sessionContextProvider;

  private final Provider<UserDAO> userDAOProvider;

  private final Provider<UserProfileService> userProfileServiceProvider;

  public AccountManager_MembersInjector(Provider<AuthorizationService> authorizationServiceProvider,
      Provider<SessionContext> sessionContextProvider, Provider<UserDAO> userDAOProvider,
      Provider<UserProfileService> userProfileServiceProvider) {
    // Providers are stored unchecked; a null provider only fails, with a NullPointerException,
    // when injectMembers calls get on it.
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.sessionContextProvider = sessionContextProvider;
    this.userDAOProvider = userDAOProvider;
    this.userProfileServiceProvider = userProfileServiceProvider;
  }

  public static MembersInjector<AccountManager> create(
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<SessionContext> sessionContextProvider, Provider<UserDAO> userDAOProvider,
      Provider<UserProfileService> userProfileServiceProvider) {
    return new AccountManager_MembersInjector(authorizationServiceProvider, sessionContextProvider, userDAOProvider, userProfileServiceProvider);
  }

  @Override
  public void injectMembers(AccountManager instance) {
    // The values are fetched here, at injection time, not at construction, so each injected
    // instance gets whatever its providers return at that moment.
    injectAuthorizationService(instance, authorizationServiceProvider.get());
    injectSessionContext(instance, sessionContextProvider.get());
    injectUserDAO(instance, userDAOProvider.get());
    injectUserProfileService(instance, userProfileServiceProvider.get());
  }

  public static void injectAuthorizationService(AccountManager instance,
      AuthorizationService authorizationService) {
    // A plain field write with no null check: a null collaborator is stored as is and overwrites
    // any earlier value.
    instance.authorizationService = authorizationService;
  }

  public static void injectSessionContext(AccountManager instance, SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  public static void injectUserDAO(AccountManager instance, UserDAO userDAO) {
    instance.userDAO = userDAO;
  }

  public static void injectUserProfileService(AccountManager instance,
      UserProfileService userProfileService) {
    instance.userProfileService = userProfileService;
  }
}
