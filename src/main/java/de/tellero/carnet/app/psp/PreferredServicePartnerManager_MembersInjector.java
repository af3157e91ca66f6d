/*
 * Sets the five injected fields of a PreferredServicePartnerManager from Dagger providers.
 * injectMembers calls get() once on each provider and writes the result straight into the
 * manager's fields. The static inject methods each set a single field from a value supplied by the
 * caller, without going through any provider. Whether two managers share the same service objects
 * depends on how each provider is bound.
 */
package de.tellero.carnet.app.psp;

import dagger.MembersInjector;

import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.psp.service.DealerAppointService;
import de.tellero.carnet.app.psp.service.OtvService;
import de.tellero.carnet.app.psp.service.PreferredServicePartnerService;
import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

/**
 * The injected fields are written directly, so they must be visible within this package.
 */
public final class PreferredServicePartnerManager_MembersInjector implements MembersInjector<PreferredServicePartnerManager> {
    private Provider<DealerAppointService> dealerAppointServiceProvider;
    private Provider<DebugLogManager> debugLogManagerProvider;
    private Provider<OtvService> otvServiceProvider;
    private Provider<PreferredServicePartnerService> preferredServicePartnerServiceProvider;
    private Provider<SessionContext> sessionContextProvider;

    /**
     * Parameters arrive in a different order from the field declarations. Each one is stored in
     * its matching field, so the order only matters to callers.
     */
    public PreferredServicePartnerManager_MembersInjector(Provider<SessionContext> sessionContextProvider,
            Provider<PreferredServicePartnerService> preferredServicePartnerServiceProvider,
            Provider<DealerAppointService> dealerAppointServiceProvider,
            Provider<OtvService> otvServiceProvider,
            Provider<DebugLogManager> debugLogManagerProvider) {
        this.sessionContextProvider = sessionContextProvider;
        this.preferredServicePartnerServiceProvider = preferredServicePartnerServiceProvider;
        this.dealerAppointServiceProvider = dealerAppointServiceProvider;
        this.otvServiceProvider = otvServiceProvider;
        this.debugLogManagerProvider = debugLogManagerProvider;
    }

    /**
     * Passes the providers to the constructor in the same order it received them.
     */
    public static MembersInjector<PreferredServicePartnerManager> create(Provider<SessionContext> sessionContextProvider,
            Provider<PreferredServicePartnerService> preferredServicePartnerServiceProvider,
            Provider<DealerAppointService> dealerAppointServiceProvider,
            Provider<OtvService> otvServiceProvider,
            Provider<DebugLogManager> debugLogManagerProvider) {
        return new PreferredServicePartnerManager_MembersInjector(sessionContextProvider,
                preferredServicePartnerServiceProvider, dealerAppointServiceProvider,
                otvServiceProvider, debugLogManagerProvider);
    }

    /**
     * Every call asks each provider again. A manager injected twice can end up with new instances
     * if the bindings are unscoped. sessionContext is fetched first and debugLogManager last.
     */
    @Override
    public final void injectMembers(PreferredServicePartnerManager preferredServicePartnerManager) {
        PreferredServicePartnerManager manager = preferredServicePartnerManager;
        manager.sessionContext = this.sessionContextProvider.get();
        manager.preferredServicePartnerService = this.preferredServicePartnerServiceProvider.get();
        manager.dealerAppointService = this.dealerAppointServiceProvider.get();
        manager.otvService = this.otvServiceProvider.get();
        manager.debugLogManager = this.debugLogManagerProvider.get();
    }

    /**
     * Sets only this field and leaves the others as they were.
     */
    public static void injectSessionContext(PreferredServicePartnerManager preferredServicePartnerManager, SessionContext sessionContext) {
        preferredServicePartnerManager.sessionContext = sessionContext;
    }

    public static void injectPreferredServicePartnerService(PreferredServicePartnerManager preferredServicePartnerManager, PreferredServicePartnerService preferredServicePartnerService) {
        preferredServicePartnerManager.preferredServicePartnerService = preferredServicePartnerService;
    }

    public static void injectDealerAppointService(PreferredServicePartnerManager preferredServicePartnerManager, DealerAppointService dealerAppointService) {
        preferredServicePartnerManager.dealerAppointService = dealerAppointService;
    }

    public static void injectOtvService(PreferredServicePartnerManager preferredServicePartnerManager, OtvService otvService) {
        preferredServicePartnerManager.otvService = otvService;
    }

    public static void injectDebugLogManager(PreferredServicePartnerManager preferredServicePartnerManager, DebugLogManager debugLogManager) {
        preferredServicePartnerManager.debugLogManager = debugLogManager;
    }
}
