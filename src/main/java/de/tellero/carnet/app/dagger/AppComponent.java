/*
 * Declares one getter and a long row of inject overloads, each taking an object that already
 * exists and whose members are to be filled in. Java chooses the overload at compile time from the
 * argument's declared type. A call with a type that is neither listed nor a subtype of a listed
 * one does not compile. Every new class that needs filling needs its own overload here.
 */
package de.tellero.carnet.app.dagger;

import de.tellero.carnet.app.account.consent.service.TermsAndConditionsService;
import de.tellero.carnet.app.account.consent.ui.SpeechConsentFragment;
import de.tellero.carnet.app.account.deletedata.manager.DeleteDataManager;
import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager;
import de.tellero.carnet.app.account.login.LoginManager;
import de.tellero.carnet.app.account.permissions.invitation.InvitationManager;
import de.tellero.carnet.app.account.permissions.invitation.ReactivateSecondaryUserManager;
import de.tellero.carnet.app.account.profile.UserProfileUpdateManager;
import de.tellero.carnet.app.account.storage.kvs.KeyValueStoreManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationGoogleDataManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.model.transform.DefaultDateTimeTransform;
import de.tellero.carnet.app.combustion.AuxHeatingManager;
import de.tellero.carnet.app.cookies.CookiesManager;
import de.tellero.carnet.app.deeplink.DeepLinkManager;
import de.tellero.carnet.app.deeplink.ExternalAppMessageManager;
import de.tellero.carnet.app.e2e.E2eManager;
import de.tellero.carnet.app.e2e.debug.E2eDebugManager;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager;
import de.tellero.carnet.app.electric.timer.model.transform.NightrateTimeTransform;
import de.tellero.carnet.app.electric.timer.model.transform.TimerDateTimeTransform;
import de.tellero.carnet.app.electric.timer.model.transform.TimerTimeOfDayTransform;
import de.tellero.carnet.app.evreza.manager.EvreZaManager2;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.evreza.manager.EvreZaTrustedDeviceManager;
import de.tellero.carnet.app.evreza.model.trusteddevice.transform.DkyDefaultDateTimeTransform;
import de.tellero.carnet.app.fod.FodManager;
import de.tellero.carnet.app.main.GeoCoderManager;
import de.tellero.carnet.app.main.overview.menu.actions.SpeechConsentButton;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemKeyAndPermissions;
import de.tellero.carnet.app.main.overview.pulltorefresh.PullToRefreshManager;
import de.tellero.carnet.app.main.rating.AppStoreRatingManager;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.search.SearchManager;
import de.tellero.carnet.app.main.splitview.map.MapDataManager;
import de.tellero.carnet.app.pref.DebugManager;
import de.tellero.carnet.app.pref.MaxCurrentSettingsFragment;
import de.tellero.carnet.app.pref.MaxCurrentSimplifiedSettingsFragment;
import de.tellero.carnet.app.pref.MinBatteryLevelFragment;
import de.tellero.carnet.app.pref.VehiclePropertiesManager;
import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDateTime;
import de.tellero.carnet.app.pref.dataplan.ui.CubicPortalLinkView;
import de.tellero.carnet.app.psp.EditPreferredServicePartnerFragment;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;
import de.tellero.carnet.app.push.PushSettingsManager;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.search.MultiSourceManager;
import de.tellero.carnet.app.search.ui.SearchView;
import de.tellero.carnet.app.smartwatch.androidWear.AndroidWearSmartwatchConnector;
import de.tellero.carnet.app.splash.SplashScreenActivity;
import de.tellero.carnet.app.state.persistence.UserDAO;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler;
import de.tellero.carnet.app.vehicle.healthReport.VehicleHealthReportManager;
import de.tellero.carnet.app.vehicle.honk.HonkAndFlashManager;
import de.tellero.carnet.app.vehicle.lock.LockUnlockManager;
import de.tellero.carnet.app.vehicle.poi.DestinationManager;
import de.tellero.carnet.app.vehicle.poi.model.transform.DestinationDateTimeTransform;
import de.tellero.carnet.app.vehicle.service.VehicleStatusBackendTransformer;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager;

/**
 * The app's component: members injection for the classes that ask {@link Injector} for it, and the
 * user store that the application loads at start.
 */
public interface AppComponent {

    /**
     * The only member that returns an object instead of taking one.
     */
    UserDAO getUserDAO();

    /**
     * Each of these is called on an object after it has been created, usually from that object's
     * own setup. Its injected members stay unset until that call.
     */
    void inject(CookiesManager cookiesManager);

    void inject(TermsAndConditionsService termsAndConditionsService);

    void inject(VehicleEnrollmentManager vehicleEnrollmentManager);

    void inject(LoginManager loginManager);

    void inject(InvitationManager invitationManager);

    void inject(ReactivateSecondaryUserManager reactivateSecondaryUserManager);

    void inject(UserProfileUpdateManager userProfileUpdateManager);

    void inject(KeyValueStoreManager keyValueStoreManager);

    void inject(PersonalizationGoogleDataManager personalizationGoogleDataManager);

    void inject(PersonalizationManager personalizationManager);

    void inject(AlertsManager alertsManager);

    /**
     * Several XML transforms are listed, among them the timer, destination and data plan ones.
     * DepartureDateTimeTransform is not among them; it builds its formatters in its own field
     * initializers.
     */
    void inject(DefaultDateTimeTransform defaultDateTimeTransform);

    void inject(DeepLinkManager deepLinkManager);

    void inject(ExternalAppMessageManager externalAppMessageManager);

    void inject(E2eManager e2eManager);

    void inject(E2eDebugManager e2eDebugManager);

    void inject(ElectricVehicleManager electricVehicleManager);

    /**
     * This DepartureTimerManager belongs to the electric.timer package. The combustion timer
     * manager has no overload and gets its fields from CombustionDepartureTimerManager_ instead.
     */
    void inject(DepartureTimerManager departureTimerManager);

    void inject(NightrateTimeTransform nightrateTimeTransform);

    void inject(TimerDateTimeTransform timerDateTimeTransform);

    void inject(TimerTimeOfDayTransform timerTimeOfDayTransform);

    void inject(DkyDefaultDateTimeTransform dkyDefaultDateTimeTransform);

    void inject(FodManager fodManager);

    void inject(GeoCoderManager geoCoderManager);

    /**
     * Views and fragments are listed as well. A view or fragment that the system recreates is a
     * new object and needs its own inject call.
     */
    void inject(SpeechConsentButton speechConsentButton);

    void inject(MenuItemKeyAndPermissions menuItemKeyAndPermissions);

    void inject(PullToRefreshManager pullToRefreshManager);

    void inject(AppStoreRatingManager appStoreRatingManager);

    void inject(RouteManager routeManager);

    void inject(SearchManager searchManager);

    void inject(MapDataManager mapDataManager);

    void inject(DebugManager debugManager);

    void inject(MaxCurrentSettingsFragment maxCurrentSettingsFragment);

    void inject(MaxCurrentSimplifiedSettingsFragment maxCurrentSimplifiedSettingsFragment);

    void inject(MinBatteryLevelFragment minBatteryLevelFragment);

    void inject(VehiclePropertiesManager vehiclePropertiesManager);

    /**
     * The transform nested in BundledConnectivityDateTime is a type of its own, so it has its own
     * overload; the outer class has none.
     */
    void inject(BundledConnectivityDateTime.BundledConnectivityDateTimeTransform bundledConnectivityDateTimeTransform);

    void inject(CubicPortalLinkView cubicPortalLinkView);

    void inject(EditPreferredServicePartnerFragment editPreferredServicePartnerFragment);

    void inject(PreferredServicePartnerManager preferredServicePartnerManager);

    void inject(ImageManager imageManager);

    void inject(MultiSourceManager multiSourceManager);

    void inject(SearchView searchView);

    void inject(AndroidWearSmartwatchConnector androidWearSmartwatchConnector);

    void inject(SplashScreenActivity splashScreenActivity);

    void inject(DataSyncManager dataSyncManager);

    void inject(TripStatisticsManager tripStatisticsManager);

    void inject(CustomerWebPortalURLAssembler customerWebPortalURLAssembler);

    void inject(VehicleHealthReportManager vehicleHealthReportManager);

    void inject(HonkAndFlashManager honkAndFlashManager);

    void inject(LockUnlockManager lockUnlockManager);

    void inject(DestinationManager destinationManager);

    void inject(DestinationDateTimeTransform destinationDateTimeTransform);

    void inject(VehicleStatusBackendTransformer vehicleStatusBackendTransformer);

    void inject(TourImportManager tourImportManager);

    void inject(AccountManager accountManager);

    /**
     * AuxHeatingService is not listed: it receives its API, cancel context and vehicle provider
     * through its constructor. CombustionDepartureTimerManager_ obtains AuxHeatingManager through
     * AuxHeatingManagerFactory.
     */
    void inject(AuxHeatingManager auxHeatingManager);

    void inject(PushSettingsManager pushSettingsManager);

    void inject(DeleteDataManager deleteDataManager);

    void inject(SpeechConsentFragment speechConsentFragment);

    /**
     * Separate types each need their own overload, and one covers another only if it is a
     * supertype of it.
     */
    void inject(EvreZaManager2 evreZaManager2);

    void inject(EvreZaManager3 evreZaManager3);

    void inject(EvreZaTrustedDeviceManager evreZaTrustedDeviceManager);

}
