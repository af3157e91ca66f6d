/*
 * Supplies the AuthorizationProvider binding by constructing an MbbAuthorizationProvider from the
 * unauthorized Retrofit client, the injected ObjectMapper and a ClientIdDAO. The declared return
 * type is the AuthorizationProvider interface, the same type the AuthorizationService factory asks
 * for through its own Provider. Each get call resolves the Providers again and builds a new
 * provider.
 */
package de.tellero.carnet.app.account.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.tellero.carnet.app.account.authorization.provider.AuthorizationProvider;
import de.tellero.carnet.app.account.authorization.provider.mbb.MbbAuthorizationProvider;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.persistence.ClientIdDAO;

import javax.inject.Provider;

public final class AuthorizationModule_ProvideMBBAuthorizationProviderFactory implements Factory<AuthorizationProvider> {
  private final AuthorizationModule module;
  private final Provider<DebugLogManager> debugLogManagerProvider;
  private final Provider<ObjectMapper> objectMapperProvider;
  /**
   * Supplies the DAO given to the provider; it is fetched on every get call, before the provider
   * is constructed.
   */
  private final Provider<ClientIdDAO> clientIdDAOProvider;
  private AuthorizationModule_ProvideMBBAuthorizationProviderFactory(AuthorizationModule module, Provider<DebugLogManager> debugLogManagerProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ClientIdDAO> clientIdDAOProvider) {
    this.module = module;
    this.debugLogManagerProvider = debugLogManagerProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.clientIdDAOProvider = clientIdDAOProvider;
  }

  @Override
  public AuthorizationProvider get() {
    debugLogManagerProvider.get();
    ObjectMapper objectMapper = objectMapperProvider.get();
    ClientIdDAO clientIdDAO = clientIdDAOProvider.get();
    // The Retrofit client comes from a static method of AuthorizationModule, not from the module
    // instance stored in this factory, so replacing the module does not change the client.
    AuthorizationProvider instance = new MbbAuthorizationProvider(AuthorizationModule.provideUnauthorizedRetrofitClient(), objectMapper, clientIdDAO);
    // The value comes from new, so this NullPointerException check cannot fire here.
    return Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuthorizationModule_ProvideMBBAuthorizationProviderFactory create(AuthorizationModule module, Provider<DebugLogManager> debugLogManagerProvider, Provider<ObjectMapper> objectMapperProvider, Provider<ClientIdDAO> clientIdDAOProvider) {
    return new AuthorizationModule_ProvideMBBAuthorizationProviderFactory(module, debugLogManagerProvider, objectMapperProvider, clientIdDAOProvider);
  }
}
