/*
 * Builds an AuthorizationService by pulling five dependencies from their Providers and passing
 * them to the service's constructor. The constructor is private, so create is the only way to get
 * this factory, and it stores the module and the Providers unchanged. Each get call resolves all
 * five Providers again, in the order the service constructor takes them, and returns a new
 * service, so this class caches nothing.
 */
package de.tellero.carnet.app.account.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationProvider;
import de.tellero.carnet.app.account.identity.IdentityProvider;
import de.tellero.carnet.app.account.profile.service.UserProfileService;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.persistence.UserDAO;

import java.util.Set;

import javax.inject.Provider;

public final class AuthorizationModule_ProvideAuthorizationServiceFactory implements Factory<AuthorizationService> {
  private final AuthorizationModule module;
  /**
   * The service receives all identity providers as a single Set, and an empty set is passed on as
   * it is.
   */
  private final Provider<Set<IdentityProvider>> identityProvidersProvider;
  private final Provider<AuthorizationProvider> mbbAuthorizationProvider;
  private final Provider<UserProfileService> userProfileServiceProvider;
  private final Provider<SessionContext> sessionContextProvider;
  private final Provider<UserDAO> userDAOProvider;
  private AuthorizationModule_ProvideAuthorizationServiceFactory(AuthorizationModule module, Provider<Set<IdentityProvider>> identityProvidersProvider, Provider<AuthorizationProvider> mbbAuthorizationProvider, Provider<UserProfileService> userProfileServiceProvider, Provider<SessionContext> sessionContextProvider, Provider<UserDAO> userDAOProvider) {
    this.module = module;
    this.identityProvidersProvider = identityProvidersProvider;
    this.mbbAuthorizationProvider = mbbAuthorizationProvider;
    this.userProfileServiceProvider = userProfileServiceProvider;
    this.sessionContextProvider = sessionContextProvider;
    this.userDAOProvider = userDAOProvider;
  }

  @Override
  public AuthorizationService get() {
    // Every dependency is fetched before construction, so a Provider that throws ends get before
    // any service exists.
    Set<IdentityProvider> identityProviders = identityProvidersProvider.get();
    AuthorizationProvider authorizationProvider = mbbAuthorizationProvider.get();
    UserProfileService userProfileService = userProfileServiceProvider.get();
    SessionContext sessionContext = sessionContextProvider.get();
    UserDAO userDAO = userDAOProvider.get();
    AuthorizationService instance = new AuthorizationService(identityProviders, authorizationProvider, userProfileService, sessionContext, userDAO);
    // The instance comes straight from new and so is never null here; checkNotNull would throw
    // NullPointerException with this message only if it were.
    return Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuthorizationModule_ProvideAuthorizationServiceFactory create(AuthorizationModule module, Provider<Set<IdentityProvider>> identityProvidersProvider, Provider<AuthorizationProvider> mbbAuthorizationProvider, Provider<UserProfileService> userProfileServiceProvider, Provider<SessionContext> sessionContextProvider, Provider<UserDAO> userDAOProvider) {
    return new AuthorizationModule_ProvideAuthorizationServiceFactory(module, identityProvidersProvider, mbbAuthorizationProvider, userProfileServiceProvider, sessionContextProvider, userDAOProvider);
  }
}
