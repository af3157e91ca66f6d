/*
 * Supplies the user profile service for the login context. get resolves the identity provider set,
 * the session context and the VIN-and-user provider, then builds a new LoginUserProfileService
 * from them. Unlike the app-context factory, no authorization service is needed. Each get returns
 * a new service, typed as UserProfileService and returned as Object through the raw Factory.
 * Instances come only from create.
 */
package de.tellero.carnet.app.account.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.identity.IdentityProvider;
import de.tellero.carnet.app.account.profile.service.LoginUserProfileService;
import de.tellero.carnet.app.account.profile.service.UserProfileService;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.VinAndUserProvider;

import java.util.Set;

import javax.inject.Provider;

public final class AccountModule_ProvideUserProfileServiceForLoginContextFactory implements Factory {
  private final AccountModule module;

  /**
   * Supplies the identity provider set, passed on as received.
   */
  private final Provider<Set<IdentityProvider>> identityProvidersProvider;

  private final Provider<SessionContext> sessionContextProvider;

  private final Provider<VinAndUserProvider> vinAndUserProvider;

  private AccountModule_ProvideUserProfileServiceForLoginContextFactory(AccountModule module,
      Provider<Set<IdentityProvider>> identityProvidersProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<VinAndUserProvider> vinAndUserProvider) {
    this.module = module;
    this.identityProvidersProvider = identityProvidersProvider;
    this.sessionContextProvider = sessionContextProvider;
    this.vinAndUserProvider = vinAndUserProvider;
  }

  @Override
  public final Object get() {
    // The three dependencies are resolved in constructor argument order before the service is
    // built.
    Set<IdentityProvider> identityProviders = identityProvidersProvider.get();
    SessionContext sessionContext = sessionContextProvider.get();
    VinAndUserProvider vinAndUser = vinAndUserProvider.get();
    // The constructor never yields null, so checkNotNull simply passes the new service through.
    return (UserProfileService) Preconditions.checkNotNull(new LoginUserProfileService(identityProviders, sessionContext,
        vinAndUser), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Keeps the providers unresolved until get.
   */
  public static AccountModule_ProvideUserProfileServiceForLoginContextFactory create(
      AccountModule module, Provider<Set<IdentityProvider>> identityProvidersProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<VinAndUserProvider> vinAndUserProvider) {
    return new AccountModule_ProvideUserProfileServiceForLoginContextFactory(module, identityProvidersProvider, sessionContextProvider, vinAndUserProvider);
  }
}
