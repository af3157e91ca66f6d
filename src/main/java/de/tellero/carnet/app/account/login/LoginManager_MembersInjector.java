/*
 * Dagger members injector for LoginManager. The constructor and create only store the three
 * providers, and nothing is read from them until injectMembers runs. The static inject methods set
 * one field each from a value the caller already holds, without touching the providers.
 */
package de.tellero.carnet.app.account.login;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.identity.IdentityProvider;
import de.tellero.carnet.app.account.profile.service.UserProfileService;

import java.util.Set;

import javax.inject.Provider;

/**
 * Sets userProfileService, identityProviders and authorizationService on a LoginManager.
 */
public final class LoginManager_MembersInjector implements MembersInjector<LoginManager> {
  private Provider<UserProfileService> userProfileServiceProvider;

  private Provider<Set<IdentityProvider>> identityProvidersProvider;

  private Provider<AuthorizationService> authorizationServiceProvider;

  public LoginManager_MembersInjector(Provider<UserProfileService> userProfileServiceProvider,
      Provider<Set<IdentityProvider>> identityProvidersProvider,
      Provider<AuthorizationService> authorizationServiceProvider) {
    this.userProfileServiceProvider = userProfileServiceProvider;
    this.identityProvidersProvider = identityProvidersProvider;
    this.authorizationServiceProvider = authorizationServiceProvider;
  }

  /**
   * Equivalent to calling the constructor. Nothing is cached, so each call yields a new injector.
   */
  public static MembersInjector<LoginManager> create(Provider<UserProfileService> userProfileServiceProvider,
      Provider<Set<IdentityProvider>> identityProvidersProvider,
      Provider<AuthorizationService> authorizationServiceProvider) {
    return new LoginManager_MembersInjector(userProfileServiceProvider, identityProvidersProvider,
        authorizationServiceProvider);
  }

  @Override
  public void injectMembers(LoginManager instance) {

    // Each call overwrites the fields with whatever the providers return at that moment.
    instance.userProfileService = userProfileServiceProvider.get();
    // An empty set is stored as given. getAuthorizationProviderForStage then finds no match and
    // returns null.
    instance.identityProviders =identityProvidersProvider.get();
    instance.authorizationService = authorizationServiceProvider.get();
  }

  /**
   * Each static setter writes a single field and leaves the other two as they were.
   */
  public static void injectUserProfileService(
      LoginManager instance, UserProfileService userProfileService) {
    instance.userProfileService = userProfileService;
  }

  public static void injectIdentityProviders(LoginManager instance, Set<IdentityProvider> identityProviders) {
    instance.identityProviders = identityProviders;
  }

  public static void injectAuthorizationService(LoginManager instance, AuthorizationService authorizationService) {
    instance.authorizationService = authorizationService;
  }
}
