/*
 * Dagger members injector that fills the package-private sessionContext field of a DevicesManager,
 * either from the stored Provider on each injectMembers call or directly through the static
 * helper.
 */
package de.tellero.carnet.app.account.devicemanagement;

import dagger.MembersInjector;

import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class DevicesManager_MembersInjector implements MembersInjector {
    private Provider<SessionContext> sessionContextProvider;

    public DevicesManager_MembersInjector(Provider<SessionContext> sessionContextProvider) {
        this.sessionContextProvider = sessionContextProvider;
    }

    public static MembersInjector create(Provider<SessionContext> sessionContextProvider) {
        return new DevicesManager_MembersInjector(sessionContextProvider);
    }

    /**
     * The instance is cast unchecked, so anything other than a DevicesManager throws
     * ClassCastException, and the provider is queried anew on every call.
     */
    @Override
    public final void injectMembers(Object instance) {
        ((DevicesManager) instance).sessionContext = this.sessionContextProvider.get();
    }

    public static void injectSessionContext(DevicesManager instance, SessionContext sessionContext) {
        instance.sessionContext = sessionContext;
    }
}
