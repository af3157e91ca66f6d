/*
 * Supplies the user profile service for the app context. get pulls four dependencies from their
 * providers: the set of identity providers, the session context, the authorization service and the
 * VIN-and-user provider. It passes them, in that order, to a new DefaultUserProfileService. The
 * result is typed as UserProfileService but returned as Object, because the raw Factory interface
 * fixes get's return type. Each get call builds a new service. create is the only way to get an
 * instance, because the constructor is private.
 */
package de.tellero.carnet.app.account.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.identity.IdentityProvider;
import de.tellero.carnet.app.account.profile.service.DefaultUserProfileService;
import de.tellero.carnet.app.account.profile.service.UserProfileService;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.VinAndUserProvider;

import java.util.Set;

import javax.inject.Provider;

public final class AccountModule_ProvideUserProfileServiceForAppContextFactory implements Factory {
  private final AccountModule module;

  /**
   * Supplies the whole set of identity providers; the set is handed on as it comes.
   */
  private final Provider<Set<IdentityProvider>> identityProvidersProvider;

  private final Provider<SessionContext> sessionContextProvider;

  /**
   * This dependency is what separates this factory from the login-context one, which builds its
   * service without an authorization service.
   */
  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<VinAndUserProvider> vinAndUserProvider;

  private AccountModule_ProvideUserProfileServiceForAppContextFactory(AccountModule module,
      Provider<Set<IdentityProvider>> identityProvidersProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<VinAndUserProvider> vinAndUserProvider) {
    this.module = module;
    this.identityProvidersProvider = identityProvidersProvider;
    this.sessionContextProvider = sessionContextProvider;
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.vinAndUserProvider = vinAndUserProvider;
  }

  @Override
  public final Object get() {
    // All four providers are resolved before the service is constructed, so a failure in any
    // provider stops construction.
    Set<IdentityProvider> identityProviders = identityProvidersProvider.get();
    SessionContext sessionContext = sessionContextProvider.get();
    AuthorizationService authorizationService = authorizationServiceProvider.get();
    VinAndUserProvider vinAndUser = vinAndUserProvider.get();
    // A constructor call cannot return null, so checkNotNull here only keeps the shape that
    // non-nullable provisions require; the cast narrows nothing at runtime beyond what the
    // constructor already guarantees.
    return (UserProfileService) Preconditions.checkNotNull(new DefaultUserProfileService(identityProviders, sessionContext,
        authorizationService, vinAndUser), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Stores the providers without resolving any of them.
   */
  public static AccountModule_ProvideUserProfileServiceForAppContextFactory create(
      AccountModule module, Provider<Set<IdentityProvider>> identityProvidersProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<VinAndUserProvider> vinAndUserProvider) {
    return new AccountModule_ProvideUserProfileServiceForAppContextFactory(module, identityProvidersProvider, sessionContextProvider, authorizationServiceProvider, vinAndUserProvider);
  }
}
