/*
 * Dagger members injector that fills the package-private sessionContext, keyValueStoreService and
 * debugLogManager fields of a KeyValueStoreManager from three providers. injectMembers calls each
 * provider's get at injection time, so the instance receives whatever those providers supply at
 * that moment. The public demonstrator field is not touched here and has to be assigned elsewhere.
 * The static inject methods set one field each, for code that supplies the dependencies directly
 * instead of through providers.
 */
package de.tellero.carnet.app.account.storage.kvs;

import dagger.MembersInjector;

import de.tellero.carnet.app.account.storage.kvs.service.KeyValueStoreService;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class KeyValueStoreManager_MembersInjector implements MembersInjector<KeyValueStoreManager> {
    private Provider<DebugLogManager> debugLogManagerProvider;
    private Provider<KeyValueStoreService> keyValueStoreServiceProvider;
    private Provider<SessionContext> sessionContextProvider;

    /**
     * Parameters arrive in the order session context, service, debug log manager, which differs
     * from the field declaration order above; create passes them in the same order.
     */
    public KeyValueStoreManager_MembersInjector(Provider<SessionContext> sessionContextProvider, Provider<KeyValueStoreService> keyValueStoreServiceProvider, Provider<DebugLogManager> debugLogManagerProvider) {
        this.sessionContextProvider = sessionContextProvider;
        this.keyValueStoreServiceProvider = keyValueStoreServiceProvider;
        this.debugLogManagerProvider = debugLogManagerProvider;
    }

    public static MembersInjector<KeyValueStoreManager> create(Provider<SessionContext> sessionContextProvider, Provider<KeyValueStoreService> keyValueStoreServiceProvider, Provider<DebugLogManager> debugLogManagerProvider) {
        return new KeyValueStoreManager_MembersInjector(sessionContextProvider, keyValueStoreServiceProvider, debugLogManagerProvider);
    }

    /**
     * Overwrites any values already in the three fields; the order of the assignments does not
     * matter because they are independent.
     */
    @Override
    public final void injectMembers(KeyValueStoreManager instance) {
        instance.sessionContext = this.sessionContextProvider.get();
        instance.keyValueStoreService = this.keyValueStoreServiceProvider.get();
        instance.debugLogManager = this.debugLogManagerProvider.get();
    }

    public static void injectSessionContext(KeyValueStoreManager instance, SessionContext sessionContext) {
        instance.sessionContext = sessionContext;
    }

    public static void injectKeyValueStoreService(KeyValueStoreManager instance, KeyValueStoreService keyValueStoreService) {
        instance.keyValueStoreService = keyValueStoreService;
    }

    public static void injectDebugLogManager(KeyValueStoreManager instance, DebugLogManager debugLogManager) {
        instance.debugLogManager = debugLogManager;
    }
}
