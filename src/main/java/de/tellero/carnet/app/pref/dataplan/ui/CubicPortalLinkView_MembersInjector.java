/*
 * Dagger members injector that fills the sessionContext field of a CubicPortalLinkView.
 * injectMembers asks the provider for a value on each call.
 */
package de.tellero.carnet.app.pref.dataplan.ui;

import dagger.MembersInjector;

import de.tellero.carnet.app.state.SessionContext;

import javax.inject.Provider;

public final class CubicPortalLinkView_MembersInjector implements MembersInjector {
    private Provider<SessionContext> sessionContextProvider;

    public CubicPortalLinkView_MembersInjector(Provider<SessionContext> sessionContextProvider) {
        this.sessionContextProvider = sessionContextProvider;
    }

    public static MembersInjector create(Provider<SessionContext> sessionContextProvider) {
        return new CubicPortalLinkView_MembersInjector(sessionContextProvider);
    }

    @Override
    public final void injectMembers(Object instance) {
        // MembersInjector is used as a raw type, so the instance arrives as Object; passing
        // anything but a CubicPortalLinkView throws ClassCastException.
        injectSessionContext((CubicPortalLinkView) instance, this.sessionContextProvider.get());
    }

    public static void injectSessionContext(CubicPortalLinkView instance, SessionContext sessionContext) {
        instance.sessionContext = sessionContext;
    }
}
