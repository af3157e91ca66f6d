/*
 * Sets the three dependencies of an InvitationManager by writing its fields directly, following
 * Dagger's MembersInjector contract. The providers are passed in through the constructor or
 * through create. Each injectMembers call takes one value from every provider and hands it to the
 * matching static inject method. The static methods can also be called on their own to set a
 * single field.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.account.permissions.invitation.service.InvitationService;
import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class InvitationManager_MembersInjector implements MembersInjector<InvitationManager> {
  private Provider<InvitationService> invitationServiceProvider;

  private Provider<SessionContext> sessionContextProvider;

  private Provider<AuthorizationService> authorizationServiceProvider;

  public InvitationManager_MembersInjector(Provider<InvitationService> invitationServiceProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider) {
    this.invitationServiceProvider = invitationServiceProvider;
    this.sessionContextProvider = sessionContextProvider;
    this.authorizationServiceProvider = authorizationServiceProvider;
  }

  public static MembersInjector<InvitationManager> create(Provider<InvitationService> invitationServiceProvider,
      Provider<SessionContext> sessionContextProvider,
      Provider<AuthorizationService> authorizationServiceProvider) {
    return new InvitationManager_MembersInjector(invitationServiceProvider, sessionContextProvider,
        authorizationServiceProvider);
  }

  @Override
  public final void injectMembers(InvitationManager instance) {
    // Fields are set in a fixed order: invitation service, then session context, then
    // authorization service. If a provider's get throws, the fields after it stay unset.
    injectInvitationService(instance, invitationServiceProvider.get());
    injectSessionContext(instance, sessionContextProvider.get());
    injectAuthorizationService(instance, authorizationServiceProvider.get());
  }

  public static void injectInvitationService(InvitationManager instance,
      InvitationService invitationService) {
    // The field is written directly, so it cannot be private to InvitationManager. There is no
    // null check, so any value given, including null, is stored.
    instance.invitationService = invitationService;
  }

  /**
   * Like the other inject methods, this one only assigns the field and keeps no reference to the
   * instance.
   */
  public static void injectSessionContext(InvitationManager instance, SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  public static void injectAuthorizationService(InvitationManager instance,
      AuthorizationService authorizationService) {
    instance.authorizationService = authorizationService;
  }
}
