/*
 * Dagger members injector that fills the four package-visible service fields of TourImportManager.
 * Each field has its own Provider. injectMembers asks every provider once per call and assigns the
 * results, while the static inject methods each set a single field from a ready value.
 */
package de.tellero.carnet.app.vehicle.tourimport;

import backend.remote.services.vehicle.destination.DestinationService;

import dagger.MembersInjector;

import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.vehicle.tourimport.service.TourImportService;

import javax.inject.Provider;

public final class TourImportManager_MembersInjector implements MembersInjector<TourImportManager> {
	private Provider<TourImportService> tourImportServiceProvider;
	private Provider<SessionContext> sessionContextProvider;
	private Provider<DestinationService> destinationServiceProvider;
	private Provider<DebugLogManager> debugLogManagerProvider;

	/**
	 * Keeps the providers without calling them; values are fetched only in injectMembers.
	 */
	public TourImportManager_MembersInjector(Provider<TourImportService> tourImportServiceProvider,
			Provider<SessionContext> sessionContextProvider,
			Provider<DestinationService> destinationServiceProvider,
			Provider<DebugLogManager> debugLogManagerProvider) {
		this.tourImportServiceProvider = tourImportServiceProvider;
		this.sessionContextProvider = sessionContextProvider;
		this.destinationServiceProvider = destinationServiceProvider;
		this.debugLogManagerProvider = debugLogManagerProvider;
	}

	/**
	 * Static factory that takes the same arguments, in the same order, as the constructor.
	 */
	public static MembersInjector<TourImportManager> create(Provider<TourImportService> tourImportServiceProvider,
			Provider<SessionContext> sessionContextProvider,
			Provider<DestinationService> destinationServiceProvider,
			Provider<DebugLogManager> debugLogManagerProvider) {
		return new TourImportManager_MembersInjector(tourImportServiceProvider, sessionContextProvider,
				destinationServiceProvider, debugLogManagerProvider);
	}

	/**
	 * Calls get on each provider every time, so whether instances are shared depends on each
	 * provider's scope.
	 */
	@Override
	public final void injectMembers(final TourImportManager instance) {

		instance.tourImportService = this.tourImportServiceProvider.get();
		instance.sessionContext = this.sessionContextProvider.get();
		instance.destinationService = this.destinationServiceProvider.get();
		instance.debugLogManager = this.debugLogManagerProvider.get();
	}

	/**
	 * Each static injector sets one field directly and bypasses the providers.
	 */
	public static void injectTourImportService(TourImportManager instance, TourImportService tourImportService) {
		instance.tourImportService = tourImportService;
	}
	public static void injectSessionContext(TourImportManager instance, SessionContext sessionContext) {
		instance.sessionContext = sessionContext;
	}
	public static void injectDestinationService(TourImportManager instance, DestinationService destinationService) {
		instance.destinationService = destinationService;
	}
	public static void injectDebugLogManager(TourImportManager instance, DebugLogManager debugLogManager) {
		instance.debugLogManager = debugLogManager;
	}
}
