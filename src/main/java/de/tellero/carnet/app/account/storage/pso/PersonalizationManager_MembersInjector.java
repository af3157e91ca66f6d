/*
 * Fills the four dependency fields of a PersonalizationManager from Dagger providers. The
 * constructor and the create factory only store the providers, and nothing is resolved until
 * injectMembers runs. It then calls get() on each provider and passes the result to a static
 * setter, which writes the field directly. The setters can also be called on their own with
 * ready-made values. Because they assign fields directly, those fields on PersonalizationManager
 * must stay visible to this package.
 */
package de.tellero.carnet.app.account.storage.pso;

import dagger.MembersInjector;

import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.sync.UserUpdater;

import de.tellero.carnet.app.account.storage.pso.service.PersonalizationService;

import javax.inject.Provider;

public final class PersonalizationManager_MembersInjector implements MembersInjector<PersonalizationManager> {
  private Provider<DebugLogManager> debugLogManagerProvider;

  private Provider<PersonalizationService> personalizationServiceProvider;

  private Provider<SessionContext> sessionContextProvider;

  private Provider<UserUpdater> userUpdaterProvider;

  public PersonalizationManager_MembersInjector(Provider<SessionContext> sessionContextProvider,
      Provider<UserUpdater> userUpdaterProvider,
      Provider<PersonalizationService> personalizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    this.sessionContextProvider = sessionContextProvider;
    this.userUpdaterProvider = userUpdaterProvider;
    this.personalizationServiceProvider = personalizationServiceProvider;
    this.debugLogManagerProvider = debugLogManagerProvider;
  }

  /**
   * Takes the providers in the same order as the constructor (session context, user updater,
   * service, debug log), which differs from the order the fields are declared in.
   */
  public static MembersInjector<PersonalizationManager> create(Provider<SessionContext> sessionContextProvider,
      Provider<UserUpdater> userUpdaterProvider,
      Provider<PersonalizationService> personalizationServiceProvider,
      Provider<DebugLogManager> debugLogManagerProvider) {
    return new PersonalizationManager_MembersInjector(sessionContextProvider, userUpdaterProvider,
        personalizationServiceProvider, debugLogManagerProvider);
  }

  @Override
  public final void injectMembers(PersonalizationManager instance) {
    // Each provider's get() is called exactly once per injectMembers call, in this order. Whether
    // that yields a new or a shared object depends on how each provider is bound.
    injectSessionContext(instance, sessionContextProvider.get());
    injectUserUpdater(instance, userUpdaterProvider.get());
    injectPersonalizationService(instance, personalizationServiceProvider.get());
    injectDebugLogManager(instance, debugLogManagerProvider.get());
  }

  /**
   * None of the static setters check for null, so a null argument is stored as it is.
   */
  public static void injectSessionContext(PersonalizationManager instance,
      SessionContext sessionContext) {
    instance.sessionContext = sessionContext;
  }

  public static void injectUserUpdater(PersonalizationManager instance,
      UserUpdater userUpdater) {
    instance.userUpdater = userUpdater;
  }

  public static void injectPersonalizationService(PersonalizationManager instance,
      PersonalizationService personalizationService) {
    instance.personalizationService = personalizationService;
  }

  public static void injectDebugLogManager(PersonalizationManager instance,
      DebugLogManager debugLogManager) {
    instance.debugLogManager = debugLogManager;
  }
}
