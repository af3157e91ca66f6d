/*
 * Collects analytics for the app's screens and user actions and hands them to MobileCore as
 * tracked states or actions. Most fire methods pick an AnalyticsEventName constant and build a
 * context-data map through getDataForTrackState or getDataForTrackAction. Those helpers add
 * tenant, demo-mode, vehicle-type, user and model entries, and for actions also event and
 * model-year entries; the fire method then adds its own keys and passes the map to trackState or
 * trackAction. Those two methods send only when the cached analyticsAllowed flag is set and the
 * performance cookie type is accepted, and on the way they refresh the public vincode and market
 * fields that later maps read. After init loads the flag, setAnalyticsAllowed is the only method
 * that changes it, persisting it and setting the SDK privacy status;
 * trackState(AnalyticsEventName) dispatches a subset of constants to their fire methods.
 */
package de.tellero.carnet.app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.MobilePrivacyStatus;
import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.cookies.CookiesManager;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager;
import de.tellero.carnet.app.electric.timer.model.TimerElement;
import de.tellero.carnet.app.electric.timer.model.TimerFrequency;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.main.rating.model.AppRatingStatistics;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.Configuration;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Weekday;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import de.tellero.carnet.app.push.model.SilentPushType;

@EBean
public class AnalyticsManager {

    /**
     * Each constant pairs an event or page name (value) with a ">"-separated page path (title).
     * The fire methods lowercase both before use, so letter case in these literals does not reach
     * the map. Several constants share one title, for example the three RDT entries, so only value
     * tells them apart in the data.
     */
    public enum AnalyticsEventName {

        Login                           ("acme_drive-generic-login-userloginstart",     "acme_drive>generic>login"),
        StartEnrollment                 ("acme_drive-vehicle-enr-startenrollment", "acme_drive>vehicle>enrollment"),

        ShowTermsOfUse                  ("acme_drive-generic-legal-termsofuse-showtermsofuse", "acme_drive>legal>tos"),
        ShowPrivacy                     ("acme_drive-generic-legal-privacy-showprivacy", "acme_drive>legal>privacy"),
        ShowImprint                     ("acme_drive-generic-imprint-showimprint", "acme_drive>legal>imprint"),

        ShowVehicleProperties           ("acme_drive-vehicle-properties-showproperties", "acme_drive>vehicle>properties"),
        RequestVHR                      ("acme_drive-vehicle-vhr-requestreport", "acme_drive>vehicle>vhr"),
        ShowRTS                         ("acme_drive-vehicle-rts-showrts", "acme_drive>vehicle>rts"),
        SendToCar                       ("acme_drive-vehicle-poi-sendtocar", "acme_drive>vehicle>poi"),
        ShowRVS                         ("acme_drive-vehicle-rvs-showrvs", "acme_drive>vehicle>rvs"),
        PullToRefresh                   ("acme_drive-vehicle-rvs-requestupdate", "acme_drive>vehicle>rvs>requestrvs"),
        SyncRSA                         ("acme_drive-vehicle-rsa-startsync", "acme_drive>vehicle>rsa"),
        SyncRDT                         ("acme_drive-vehicle-rdt-startsync", "acme_drive>vehicle>rdt"),
        StartRDT                        ("acme_drive-vehicle-rdt-startrdt", "acme_drive>vehicle>rdt"),
        StopRDT                         ("acme_drive-vehicle-rdt-stoprdt", "acme_drive>vehicle>rdt"),
        StartRAH                        ("acme_drive-vehicle-rah-startrah", "acme_drive>vehicle>rah"),
        StopRAH                         ("acme_drive-vehicle-rah-stoprah", "acme_drive>vehicle>rah"),
        Lock                            ("acme_drive-vehicle-rlu-invokelock", "acme_drive>vehicle>rlu"),
        Unlock                          ("acme_drive-vehicle-rlu-invokeunlock", "acme_drive>vehicle>rlu>lock"),
        Flash                           ("acme_drive-vehicle-rhf-invokeflash", "acme_drive>vehicle>rhf"),
        HonkAndFlash                    ("acme_drive-vehicle-rhf-invokehonkflash", "acme_drive>vehicle>rhf"),
        ShowLPP                         ("acme_drive-vehicle-lpp-showlpp", "acme_drive>vehicle>lpp"),
        ShowMap                         ("acme_drive-generic-map-loadmap", "acme_drive>generic>map"),
        ShowNotifications               ("acme_drive-vehicle-notifications-shownotificationcenter", "acme_drive>vehicle>notifications"),

        EnterDemoMode                   ("acme_drive-generic-demo-enterdemomode", "acme_drive>generic>demo"),
        RouteCalculation                ("acme_drive-generic-routes-routecalculation", "acme_drive>generic>routes"),
        SearchItemSelected              ("acme_drive-generic-search-searchitem", "acme_drive>generic>search"),

        SilentPushReceived              ("acme_drive-vehicle-notifications-silentpushreceived", "acme_drive>vehicle>notifications"),

        SetReminder                     ("acme_drive-vehicle-appointments-setreminder", "acme_drive>vehicle>appointments"),

        MultiAccountChange("acme_drive-generic-multiaccount-change", "acme_drive>generic>multiaccount"),
        MultiAccountLogout("acme_drive-generic-multiaccount-logout", "acme_drive>generic>multiaccount"),
        MultiAccountVehicleSelect("acme_drive-vehicle-select", "acme_drive>vehicle>select"),
        MultiAccountVehicleDelete("acme_drive-vehicle-delete", "acme_drive>vehicle>delete"),

        SumInvite("acme_drive-vehicle-sum-invite", "acme_drive>vehicle>sum>invite"),
        SumAccept("acme_drive-vehicle-sum-accept", "acme_drive>vehicle>sum>accept"),
        SumConfirm("acme_drive-vehicle-sum-confirm", "acme_drive>vehicle>sum>confirm"),
        SumDecline("acme_drive-vehicle-sum-decline", "acme_drive>vehicle>sum>decline"),
        SumRemove("acme_drive-vehicle-sum-remove", "acme_drive-vehicle>sum>remove"),
        SumDowngrade("acme_drive-vehicle-sum-downgrade", "acme_drive>vehicle>sum>downgrade"),

        SpinChanged("acme_drive-generic-spin-change", "acme_drive>generic>spin>change"),
        SpinReset("acme_drive-generic-spin-reset", "acme_drive>generic>spin>reset"),

        MyAccountShow("acme_drive-generic-myaccount-show", "acme_drive>accounttab>yourdata"),

        VehicleBundleOpenCubic("acme_drive-vehicle-bundle-opencubic", "acme_drive>vehicle>bundle"),

        AppRatingDialogShown("acme_drive-generic-apprating-dialogshown", "acme_drive>accounttab>feedback"),
        AppRatingEmail("acme_drive-generic-apprating-email", "acme_drive>accounttab>feedback"),
        AppRatingAppStore("acme_drive-generic-apprating-appstore", "acme_drive>accounttab>feedback"),
        AppRatingRateLater("acme_drive-generic-apprating-ratelater", "acme_drive>accounttab>feedback"),

        VehicleIdentStart("acme_drive-vehicle-ident-start", "acme_drive>identrequiringfunction>identscreen"),
        VehicleIdentStartSettings("acme_drive-vehicle-ident-start-settings", "acme_drive>vehicletab>vehiclesettings>startident"),
        VehicleIdentFinish("acme_drive-vehicle-ident-finish", "acme_drive>identrequiringfunction>identscreen>identfinishscreen>identrequiringfunctionscreen"),
        VehicleIdentCancel("acme_drive-vehicle-ident-cancel", "acme_drive>identprocess>cancelbutton"),

        ShareInto("acme_drive-generic-shareinto", "acme_drive>generic>shareinto"),
        ShareFrom("acme_drive-generic-sharefrom", "acme_drive>generic>sharefrom"),

        SearchBoxPartner                  ("acme_drive-generic-psp-searchboxpartner", "acme_drive>vehicletab>preferredservicepartner>searchBoxPartner"),
        DealerFindSelect                  ("acme_drive-generic-psp-dealerfindselect", "acme_drive>vehicletab>preferredservicepartner>dealerFindSelect"),
        SaveServicePartner                ("acme_drive-generic-psp-saveservicepartner", "acme_drive>vehicletab>preferredservicepartner>saveServicePartner"),
        SynchroniseServicePartner         ("acme_drive-generic-psp-synchroniseservicepartner", "acme_drive>vehicletab>preferredservicepartner>synchroniseServicePartner"),
        AutoServiceScheduling             ("acme_drive-generic-psp-autoservicescheduling", "acme_drive>vehicletab>preferredservicepartner>autoServiceScheduling"),


        /**
         * Empty value with title "unknown"; trackState(AnalyticsEventName) has no case for it, so
         * dispatching it sends nothing.
         */
        Undefined ("", "unknown"),
        MainAccessSettings("acme_drive-account-settings", "acme_drive>account>settings"),

        //WOB
        ShowAccountWobMenu("acme_drive-generic-accountscreen", "acme_drive>wobmenu>account"),
        ShowMapWobMenu("acme_drive-generic-mapscreen", "acme_drive>wobmenu>map"),
        ShowVehicleWobMenu("acme_drive-generic-vehiclescreen", "acme_drive>wobmenu>vehicle"),
        ShowHelp("acme_drive-account-help", "acme_drive>account>help"),
        ShowTutorial("acme_drive-help-tutorialapp", "acme_drive>wobmenu>help>tutorial"),

        VehicleHealthEnter("acme_drive-vehicle-healthreport", "acme_drive>vehicle>healthreport"),

        SelectAccountScreen("acme_drive-login-selectaccount", "acme_drive>login>selectaccount"),
        PreferredServicePartnerScreen("acme_drive-vehicle-preferredservicepartner", "acme_drive>vehicle>preferredservicepartner"),
        VehicleAuthorizations("acme_drive-vehicle-authorizations", "acme_drive>vehicle>authorizations"),
        VehicleMyDestinations("acme_drive-vehicle-mydestinations", "acme_drive>vehicle>mydestinations"),
        VehicleDepartureTimes("acme_drive-vehicle-departuretimes", "acme_drive>vehicle>departuretimes"),
        VehicleSelectionScreen("acme_drive-vehicle-vehicleselection", "acme_drive>vehicle>vehicleselection"),
        VehicleAddVehicle("acme_drive-vehicle-addvehicle", "acme_drive>vehicle>vehicleselection>addvehicle"),

        ShowLicenses("acme_drive-generic-legal-licenses", "acme_drive>legal>licenses"),
        MapGooglePoi("acme_drive-map-googlepoi", "acme_drive>map>googlepoi"),
        HomeAddress("acme_drive-map-home", "acme_drive>map>homeaddress"),
        BusinessAddress("acme_drive-map-work", "acme_drive>map>workaddress"),

        MyOnlineServices("acme_drive-help-myonlineservices", "acme_drive>help>myonlineservices"),

        SetUserNameShow("acme_drive-account-editusername", "acme_drive>account>edituser"),
        SaveNewNameUser("acme_drive-account-editussername-save", "acme_drive>account>edituser>save"),
        RouteOptionsView("acme_drive-account-settings-routeoptions", "acme_drive>account>settings>routeoptions"),
        UnitsView("acme_drive-account-settings-units", "acme_drive>account>settings>units"),
        BiometricDataView("acme_drive-settings-biometricdata", "acme_drive>account>settings>biometricdata"),


        EditNameVehicleView("acme_drive-vehicle-settings-setvehiclename", "acme_drive>vehicle>settings>setvehiclename"),
        SaveEditNameVehicle("acme_drive-vehicle-settings-setvehiclename-save", "acme_drive>vehicle>settings>setvehiclename>save"),
        VehicleLocation("acme_drive-map-userubication", "acme_drive>map>vehiclelocation"),
        AccountDebugScreen("acme_drive-account-debug", "acme_drive>account>debug"),

        MapDisplaySettingsModify("acme_drive-account-settings-mapdisplay", "acme_drive>map>displaysettings"),
        MapSearch("acme_drive-map-search", "acme_drive>map>search"),


        ClearSearchHistory("acme_drive-settings-clearsearchhistory", "acme_drive>settings>clearsearchhistory"),

        SaveLocation("acme_drive-map-savelocation", "acme_drive>map>savelocation"),


        MoreInformation("acme_drive-tutorial-moreinformation", "acme_drive>tutorial>moreinformation"),

        SearchForVin("acme_drive-addvehicle-searchforvin", "acme_drive>vehicle>addvehicle>searchforvin"),
        EnterVin("acme_drive-vehicle-entervin", "acme_drive>vehicle>addvehicle>entervin"),
        ShowSettingsMenu("acme_drive-appentry-settings", "acme_drive>appentry>settings"),
        ShowMoreInfoMenu("acme_drive-appentry-moreinfo", "acme_drive>appentry>moreinfo"),
        ErrorVinVehicle("acme_drive-vehicle-addvehicle-errorvin", "acme_drive>vehicle>addvehicle>errorvin"),

        UseInVehicle("acme_drive-map-routemap-useinvehicle", "acme_drive>map>routemap>useinvehicle"),

        ShowFeedbackScreen("acme_drive-account-feedback", "acme_drive>account>feedback"),

        ChangeSettingsRTS("acme_drive-vehicle-rts-changesettings", "acme_drive>vehicle>rts>changesettings"),

        SetSettingsRTS("acme_drive-vehicle-rts-setsettings", "acme_drive>vehicle>rts>setsettings"),

        StartAuxiliaryVentilation("acme_drive-vehicle-rv-startrv", "acme_drive>vehicle>rv>startrv"),

        StopAuxiliaryVentilation("acme_drive-vehicle-rv-stoprv", "acme_drive>vehicle>rv>stoprv"),

        StartAuxiliaryHeatingVentilation("acme_drive-vehicle-rhv-startrhv", "acme_drive>vehicle>rhv>startrhv"),

        StopAuxiliaryHeatingVentilation("acme_drive-vehicle-rhv-stoprhv", "acme_drive>vehicle>rhv>stoprhv"),

        OnWindowsHeating("acme_drive-vehicle-rwh-startwh", "acme_drive>vehicle>wh"),

        OffWindowsHeating("acme_drive-vehicle-rwh-stopwh", "acme_drive>vehicle>wh"),

        OnDepartureTime("acme_drive-vehicle-departuretime-on", "acme_drive>vehicle>departuretime"),

        OffDepartureTime("acme_drive-vehicle-departuretime-off", "acme_drive>vehicle>departuretime"),

        OnRemoteBattery("acme_drive-vehicle-rbc-startrbc", "acme_drive>vehicle>rbc"),

        OffRemoteBattery("acme_drive-vehicle-rbc-stoprbc", "acme_drive>vehicle>rbc"),

        OnRemoteClimatisation("acme_drive-vehicle-rpc-startrpc", "acme_drive>vehicle>rpc"),

        OffRemoteClimatisation("acme_drive-vehicle-rpc-stoprpc", "acme_drive>vehicle>rpc"),

        SyncRemoteAlert("acme_drive-vehicle-geo-startsync", "acme_drive>vehicle>geo"),

        StopRemoteAlert("acme_drive-vehicle-geo-stopgeo", "acme_drive>vehicle>geo"),

        StartRemoteAlert("acme_drive-vehicle-geo-startgeo", "acme_drive>vehicle>geo"),

        DeleteRemoteAlert("acme_drive-vehicle-geo-deletegeo", "acme_drive>vehicle>geo"),

        RemoteAlertView("acme_drive-vehicle-geo-geoalerts", "acme_drive>vehicle>geo"),

        SplashScreen("acme_drive-splashscreen", "acme_drive>splashscreen"),

        AntiTheftAlert("acme_drive-vehicle-antitheftalert-count", "acme_drive>vehicle>antitheft");


        /**
         * Both strings are stored as given; nothing here checks them for null or lowercases them.
         */
        AnalyticsEventName(String value, String title) {
            this.value = value;
            this.title = title;
        }

        /**
         * Event or page name, used as the MobileCore event key and as the pageactioned entry in
         * the map.
         */
        final String value;
        /**
         * Page path written to the pagetitle entry.
         */
        final String title;
    }

    /**
     * Start of the tennentID value; addTennentID puts the lowercased system language between this
     * and the suffix.
     */
    final private String TENNENT_ID_PREFIX = "acme_drive>";

    /**
     * End of tennentID. With a system language of "de" the value is this prefix, then "de", then
     * this suffix, with no further separators.
     */
    final private String TENNENT_ID_SUFFIX = ">app";

    /**
     * Where a pull-to-refresh got its data; firePullToRefreshEvent sends the constant's name(), so
     * renaming a constant changes the tracked value.
     */
    public enum RefreshSource {vehicle,backend}

    /**
     * Used only to resolve string resources: the analytics preference key and the fallback label
     * for a missing user id or model code.
     */
    @RootContext
    Context context;

    /**
     * Generated preference accessor; init reads the analytics flag from it, and
     * setAnalyticsAllowed writes the flag back through its SharedPreferences.
     */
    @Pref
    AppPreferences_ preferences;

    /**
     * Asked on every send whether the PERFORMANCE cookie type is accepted; without that acceptance
     * nothing reaches MobileCore even if analytics is allowed.
     */
    @Bean
    CookiesManager cookiesManager;

    /**
     * Source of the demoMode entry added to every map built by the two map helpers.
     */
    @Bean
    Demonstrator demonstrator;

    @Bean
    DepartureTimerManager departureTimerManager;

    @Bean
    Configuration configuration;

    /**
     * Supplies the current vehicle (for vehicleType), the user id and the model code for each map.
     */
    @Bean
    DataSyncManager dataSyncManager;

    /**
     * Supplies the current user, whose active vehicle gives vincode and model year and whose
     * profile gives market.
     */
    @Bean
    AccountManager accountManager;

    /**
     * Cached copy of the stored preference, set in init and changed only by setAnalyticsAllowed.
     * trackState, trackAction and trackLifecycle check this field rather than re-reading
     * preferences.
     */
    private boolean analyticsAllowed;

    /**
     * Last VIN read by checkVinVehicle. Fire methods pass it into the map builders, which add a
     * vincode entry only when it is non-null.
     */
    public String vincode;

    /**
     * Last country key read by checkUserMarket. Like vincode, it is added to maps only when
     * non-null, and it keeps its old value when no user or profile is present.
     */
    public String market;

    /**
     * Runs once after injection, when preferences is available, so the cached flag starts from the
     * stored value rather than the field's default of false.
     */
    @AfterInject
    void init() {

        // Reads the stored flag once; later changes reach this instance only through
        // setAnalyticsAllowed.
        analyticsAllowed = preferences.isAnalyticsAllowed().get();
    }


    /**
     * Sends a page state. The consent flag is checked first and the cookie second. vincode and
     * market are refreshed only inside the first check, so with analytics disallowed they keep
     * their previous values. The refresh happens after the caller has built params, so the new
     * values reach only maps built by later calls.
     */
    public VehicleMetadata trackState(final String event, final Map<String, String> params, String vinCode, String market) {

        // When analytics is off nothing happens, including the VIN and market refresh.
        if (isAnalyticsAllowed()) {

            // Refreshes the field so the next map built by a fire method carries the current VIN.
            checkVinVehicle();

            checkUserMarket();

            // Consent alone is not enough: the performance cookie type must also be accepted,
            // otherwise the state is dropped without error.
            if (cookiesManager.isCookieTypeAccepted(CookiesManager.CookieType.PERFORMANCE)) {
                L.d("tracking of state: " + event);
                // event becomes the state name and params its context data; keys are sent exactly
                // as built.
                MobileCore.trackState(event, params);
            }
        }
        return null;
    }

    /**
     * Starts a MobileCore lifecycle session only while analytics is allowed. The cookie acceptance
     * that trackState and trackAction require is not checked here.
     */
    public void trackLifecycle(Activity activity, Map<String, String> cdata) {

        if (isAnalyticsAllowed()) {
            L.d("tracking of lifecycle called");
            // cdata is passed on unchanged as lifecycle context data.
            MobileCore.lifecycleStart(cdata);
        }
    }

    /**
     * Pauses the lifecycle session without checking analyticsAllowed, so a session started earlier
     * is still paused after the user opts out.
     */
    public void stopLifecycleTracking() {
        MobileCore.lifecyclePause();
    }

    /**
     * Sends a user action under the same two gates and in the same order as trackState: analytics
     * allowed first, then the VIN and market refresh, then the PERFORMANCE cookie check.
     */
    public void trackAction(final String event, final Map<String, String> params, String vinCode, String market) {

        if (isAnalyticsAllowed()) {

            checkVinVehicle();

            checkUserMarket();

            // Same performance-cookie gate as trackState.
            if (cookiesManager.isCookieTypeAccepted(CookiesManager.CookieType.PERFORMANCE)) {
                L.d("tracking of action: " + event);
                // Sends event as the action name, with params as context data.
                MobileCore.trackAction(event, params);
            }
        }
    }

    /**
     * Returns the cached flag set by init or setAnalyticsAllowed, not a fresh read of the
     * preference.
     */
    public boolean isAnalyticsAllowed() {
        return analyticsAllowed;
    }

    /**
     * Updates consent in three places, in this order: the cached field, the stored preference and
     * the SDK privacy status. Tracking calls on this instance and a later init on another instance
     * both see the new value.
     */
    public void setAnalyticsAllowed(Context context, boolean analyticsAllowed) {
        this.analyticsAllowed = analyticsAllowed;
        // The preference key comes from a string resource. It must match the key behind
        // preferences.isAnalyticsAllowed(), or init would read a different entry from the one
        // written here.
        String flagId = context.getString(R.string.pref_analytics_flag_key);
        // apply() updates the in-memory SharedPreferences at once and writes to disk in the
        // background.
        preferences.getSharedPreferences().edit().putBoolean(flagId, analyticsAllowed).apply();
        // true maps to OPT_IN and false to OPT_OUT; no other status is set here.
        MobileCore.setPrivacyStatus(analyticsAllowed ? MobilePrivacyStatus.OPT_IN : MobilePrivacyStatus.OPT_OUT );

    }

    /**
     * Sends the number of active geo alerts as the string entry activationNumber; for example, 3
     * becomes "3".
     */
    public void fireSyncRemoteAlertEvent(int activeAlertsNumber) {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.SyncRemoteAlert.value.toLowerCase(), AnalyticsEventName.SyncRemoteAlert.title.toLowerCase(), vincode, market);
        params.put("activationNumber",Integer.toString(activeAlertsNumber));
        trackAction(AnalyticsEventName.SyncRemoteAlert.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Geo-alert stop action; addGeoAlertData adds areaNotification, activationStatus and
     * activeDuration after the common entries.
     */
    public void fireStopRemoteAlertEvent(boolean isAlertarmOnExit, boolean isRemoteAlertActive, String activateDuration) {
        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.StopRemoteAlert.value.toLowerCase(), AnalyticsEventName.StopRemoteAlert.title.toLowerCase(), vincode, market);
        addGeoAlertData(params,isAlertarmOnExit, isRemoteAlertActive, activateDuration);
        trackAction(AnalyticsEventName.StopRemoteAlert.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Same entries as the stop event, under the StartRemoteAlert name.
     */
    public void fireStartRemoteAlertEvent(boolean isAlertarmOnExit, boolean isRemoteAlertActive, String activateDuration) {
        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.StartRemoteAlert.value.toLowerCase(), AnalyticsEventName.StartRemoteAlert.title.toLowerCase(), vincode, market);
        addGeoAlertData(params,isAlertarmOnExit, isRemoteAlertActive, activateDuration);
        trackAction(AnalyticsEventName.StartRemoteAlert.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Same geo-alert entries, under the DeleteRemoteAlert name.
     */
    public void fireDeleteRemoteAlertEvent(boolean isAlertarmOnExit, boolean isRemoteAlertActive, String activateDuration) {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.DeleteRemoteAlert.value.toLowerCase(), AnalyticsEventName.DeleteRemoteAlert.title.toLowerCase(), vincode, market);
        addGeoAlertData(params,isAlertarmOnExit, isRemoteAlertActive, activateDuration);
        trackAction(AnalyticsEventName.DeleteRemoteAlert.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Same activationNumber entry as fireSyncRemoteAlertEvent, under the RemoteAlertView name.
     */
    public void fireRemoteAlertViewEvent(int activeAlertsNumber) {
        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.RemoteAlertView.value.toLowerCase(), AnalyticsEventName.RemoteAlertView.title.toLowerCase(), vincode, market);
        params.put("activationNumber",Integer.toString(activeAlertsNumber));
        trackAction(AnalyticsEventName.RemoteAlertView.value.toLowerCase(), params, vincode, market);
    }

    /**
     * counter carries the caller's notification count in decimal; for example, 12 becomes "12".
     */
    public void fireAntiTheftAlert(int notifCounter){
        Map<String,String> params = getDataForTrackAction(AnalyticsEventName.AntiTheftAlert.value.toLowerCase(), AnalyticsEventName.AntiTheftAlert.title.toLowerCase(), vincode, market);
        params.put("counter", Integer.toString(notifCounter));
        trackAction(AnalyticsEventName.AntiTheftAlert.value.toLowerCase(),params,vincode,market);
    }

    /**
     * Remote Off Climatisation
     */
    public void fireOffRemoteClimatisationEvent() {

        // Pattern shared by most fire methods: build the action map from the lowercased value and
        // title, then send it with the same lowercased value as the action name.
        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.OffRemoteClimatisation.value.toLowerCase(), AnalyticsEventName.OffRemoteClimatisation.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.OffRemoteClimatisation.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Remote On Climatisation
     */
    public void fireOnRemoteClimatisationEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.OnRemoteClimatisation.value.toLowerCase(), AnalyticsEventName.OnRemoteClimatisation.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.OnRemoteClimatisation.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Remote Off Battery
     */
    public void fireOffRemoteBatteryEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.OffRemoteBattery.value.toLowerCase(), AnalyticsEventName.OffRemoteBattery.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.OffRemoteBattery.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Remote On Battery
     */
    public void fireOnRemoteBatteryEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.OnRemoteBattery.value.toLowerCase(), AnalyticsEventName.OnRemoteBattery.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.OnRemoteBattery.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Departure-time on and off are sent as page states, using the state map without the event and
     * model-year entries, unlike the climatisation and battery switches above, which are actions.
     */
    public void fireOnDepartureTimesEvent() {
        Map<String, String> params = getDataForTrackState(AnalyticsEventName.OnDepartureTime.value.toLowerCase(), AnalyticsEventName.OnDepartureTime.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.OnDepartureTime.value.toLowerCase(), params, vincode, market);
    }

    public void fireOffDepartureTimesEvent() {
        Map<String, String> params = getDataForTrackState(AnalyticsEventName.OffDepartureTime.value.toLowerCase(), AnalyticsEventName.OffDepartureTime.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.OffDepartureTime.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Window heating and the ventilation methods below are actions with no entries beyond the
     * common ones.
     */
    public void fireOffWindowHeatingEvent() {
        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.OffWindowsHeating.value.toLowerCase(), AnalyticsEventName.OffWindowsHeating.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.OffWindowsHeating.value.toLowerCase(), params, vincode, market);
    }

    public void fireOnWindowHeatingEvent() {
        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.OnWindowsHeating.value.toLowerCase(), AnalyticsEventName.OnWindowsHeating.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.OnWindowsHeating.value.toLowerCase(), params, vincode, market);
    }

    public void fireStopAuxiliaryHeatingVentilation() {
        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.StopAuxiliaryHeatingVentilation.value.toLowerCase(), AnalyticsEventName.StopAuxiliaryHeatingVentilation.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.StopAuxiliaryHeatingVentilation.value.toLowerCase(), params, vincode, market);
    }

    public void fireStartAuxiliaryHeatingVentilation() {
        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.StartAuxiliaryHeatingVentilation.value.toLowerCase(), AnalyticsEventName.StartAuxiliaryHeatingVentilation.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.StartAuxiliaryHeatingVentilation.value.toLowerCase(), params, vincode, market);
    }

    public void fireStartAuxiliaryVentilation() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.StartAuxiliaryVentilation.value.toLowerCase(), AnalyticsEventName.StartAuxiliaryVentilation.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.StartAuxiliaryVentilation.value.toLowerCase(), params, vincode, market);
    }

    public void fireStopAuxiliaryVentilation() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.StopAuxiliaryVentilation.value.toLowerCase(), AnalyticsEventName.StopAuxiliaryVentilation.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.StopAuxiliaryVentilation.value.toLowerCase(), params, vincode, market);
    }

    /**
     * The state map gets rtssettings, which is graph and since joined by " | ".
     */
    public void fireSetSettingsRTS(String graph, String since) {
        Map<String, String> params = getDataForTrackState(AnalyticsEventName.SetSettingsRTS.value.toLowerCase(), AnalyticsEventName.SetSettingsRTS.title.toLowerCase(), vincode, market);
        addRtsData(params,graph,since);
        trackState(AnalyticsEventName.SetSettingsRTS.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Same entries as fireSetSettingsRTS, under the ChangeSettingsRTS name.
     */
    public void fireChangeSettingsRTS(String graph, String since) {
        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ChangeSettingsRTS.value.toLowerCase(), AnalyticsEventName.ChangeSettingsRTS.title.toLowerCase(), vincode, market);
        addRtsData(params,graph,since);
        trackState(AnalyticsEventName.ChangeSettingsRTS.value.toLowerCase(), params, vincode, market);
    }

    /**
     * The screen views below use the state map and trackState and add nothing beyond the common
     * entries.
     */
    public void fireFeedbackScreenEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ShowFeedbackScreen.value.toLowerCase(), AnalyticsEventName.ShowFeedbackScreen.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ShowFeedbackScreen.value.toLowerCase(), params, vincode, market);
    }

    public void fireShowUseInVehicleEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.UseInVehicle.value.toLowerCase(), AnalyticsEventName.UseInVehicle.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.UseInVehicle.value.toLowerCase(), params, vincode, market);
    }

    public void fireShowErrorVinEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ErrorVinVehicle.value.toLowerCase(), AnalyticsEventName.ErrorVinVehicle.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ErrorVinVehicle.value.toLowerCase(), params, vincode, market);
    }

    public void fireShowMoreInfoEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ShowMoreInfoMenu.value.toLowerCase(), AnalyticsEventName.ShowMoreInfoMenu.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ShowMoreInfoMenu.value.toLowerCase(), params, vincode, market);
    }

    public void fireShowSettingsMenuEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ShowSettingsMenu.value.toLowerCase(), AnalyticsEventName.ShowSettingsMenu.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ShowSettingsMenu.value.toLowerCase(), params, vincode, market);
    }

    public void fireEnterVinEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.EnterVin.value.toLowerCase(), AnalyticsEventName.EnterVin.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.EnterVin.value.toLowerCase(), params, vincode, market);
    }

    public void fireSearchForVinEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.SearchForVin.value.toLowerCase(), AnalyticsEventName.SearchForVin.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.SearchForVin.value.toLowerCase(), params, vincode, market);
    }

    public void fireMoreInformationEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.MoreInformation.value.toLowerCase(), AnalyticsEventName.MoreInformation.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.MoreInformation.value.toLowerCase(), params, vincode, market);
    }

    public void fireSaveLocationEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.SaveLocation.value.toLowerCase(), AnalyticsEventName.SaveLocation.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.SaveLocation.value.toLowerCase(), params, vincode, market);
    }

    public void fireClearSearchHistoryEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ClearSearchHistory.value.toLowerCase(), AnalyticsEventName.ClearSearchHistory.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ClearSearchHistory.value.toLowerCase(), params, vincode, market);
    }

    public void fireMapSearchEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.MapSearch.value.toLowerCase(), AnalyticsEventName.MapSearch.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.MapSearch.value.toLowerCase(), params, vincode, market);
    }

    /**
     * The action name is the base value with overlayValue appended directly; for "x" it ends in
     * "mapdisplayx". pageactioned in the map keeps only the base value, and overlayValue is not
     * lowercased.
     */
    public void fireMapDisplaySettingsEvent(String overlayValue) {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.MapDisplaySettingsModify.value.toLowerCase(), AnalyticsEventName.MapDisplaySettingsModify.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.MapDisplaySettingsModify.value.toLowerCase() + overlayValue, params, vincode, market);
    }

    public void fireDebugScreenEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.AccountDebugScreen.value.toLowerCase(), AnalyticsEventName.AccountDebugScreen.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.AccountDebugScreen.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Tracks the VehicleLocation constant as an action.
     */
    public void fireWhereImEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.VehicleLocation.value.toLowerCase(), AnalyticsEventName.VehicleLocation.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.VehicleLocation.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Saving a vehicle rename is an action, while opening the rename screen
     * (fireSetVehicleNameEvent) is a state.
     */
    public void fireSaveNewVehicleNameEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.SaveEditNameVehicle.value.toLowerCase(), AnalyticsEventName.SaveEditNameVehicle.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.SaveEditNameVehicle.value.toLowerCase(), params, vincode, market);
    }

    public void fireSetVehicleNameEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.EditNameVehicleView.value.toLowerCase(), AnalyticsEventName.EditNameVehicleView.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.EditNameVehicleView.value.toLowerCase(), params, vincode, market);
    }

    public void fireBiometricDataViewEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.BiometricDataView.value.toLowerCase(), AnalyticsEventName.BiometricDataView.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.BiometricDataView.value.toLowerCase(), params, vincode, market);
    }

    public void fireRouteOptionsViewEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.RouteOptionsView.value.toLowerCase(), AnalyticsEventName.RouteOptionsView.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.RouteOptionsView.value.toLowerCase(), params, vincode, market);
    }

    public void fireUnitsViewEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.UnitsView.value.toLowerCase(), AnalyticsEventName.UnitsView.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.UnitsView.value.toLowerCase(), params, vincode, market);
    }

    /**
     * The same split applies to the user name: saving is an action here, while opening the edit
     * screen is a state.
     */
    public void fireSaveNewUserNameEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.SaveNewNameUser.value.toLowerCase(), AnalyticsEventName.SaveNewNameUser.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.SaveNewNameUser.value.toLowerCase(), params, vincode, market);
    }

    public void fireEditUserNameEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.SetUserNameShow.value.toLowerCase(), AnalyticsEventName.SetUserNameShow.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.SetUserNameShow.value.toLowerCase(), params, vincode, market);
    }

    public void fireMyOnlineServicesEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.MyOnlineServices.value.toLowerCase(), AnalyticsEventName.MyOnlineServices.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.MyOnlineServices.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Favourite address shortcuts are actions with only the common entries;
     * fireFavoriteEventWithType is the variant that also records the favourite type.
     */
    public void fireBusinessAddressMapEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.BusinessAddress.value.toLowerCase(), AnalyticsEventName.BusinessAddress.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.BusinessAddress.value.toLowerCase(), params, vincode, market);
    }

    public void fireHomeAddressMapEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.HomeAddress.value.toLowerCase(), AnalyticsEventName.HomeAddress.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.HomeAddress.value.toLowerCase(), params, vincode, market);
    }

    /**
     * As in fireMapDisplaySettingsEvent, poiType is appended to the action name without a
     * separator or lowercasing, and pageactioned keeps the base value.
     */
    public void fireGooglePoiMapSearchEvent(String poiType) {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.MapGooglePoi.value.toLowerCase(), AnalyticsEventName.MapGooglePoi.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.MapGooglePoi.value.toLowerCase() + poiType,  params, vincode, market);
    }

    public void fireLicensesEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ShowLicenses.value.toLowerCase(), AnalyticsEventName.ShowLicenses.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ShowLicenses.value.toLowerCase(), params, vincode, market);
    }

    public void fireVehicleAddVehicleEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.VehicleAddVehicle.value.toLowerCase(), AnalyticsEventName.VehicleAddVehicle.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.VehicleAddVehicle.value.toLowerCase(), params, vincode, market);
    }

    public void fireVehicleSelectionEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.VehicleSelectionScreen.value.toLowerCase(), AnalyticsEventName.VehicleSelectionScreen.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.VehicleSelectionScreen.value.toLowerCase(), params, vincode, market);
    }

    public void fireVehicleDepartureEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.VehicleDepartureTimes.value.toLowerCase(), AnalyticsEventName.VehicleDepartureTimes.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.VehicleDepartureTimes.value.toLowerCase(), params, vincode, market);
    }

    public void fireVehicleMyDestinationsEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.VehicleMyDestinations.value.toLowerCase(), AnalyticsEventName.VehicleMyDestinations.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.VehicleMyDestinations.value.toLowerCase(), params, vincode, market);
    }

    public void fireVehicleAuthorizationsEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.VehicleAuthorizations.value.toLowerCase(), AnalyticsEventName.VehicleAuthorizations.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.VehicleAuthorizations.value.toLowerCase(), params, vincode, market);
    }

    public void firePreferredServicePartnerEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.PreferredServicePartnerScreen.value.toLowerCase(), AnalyticsEventName.PreferredServicePartnerScreen.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.PreferredServicePartnerScreen.value.toLowerCase(), params, vincode, market);
    }

    public void fireSelectAccountLoginEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.SelectAccountScreen.value.toLowerCase(), AnalyticsEventName.SelectAccountScreen.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.SelectAccountScreen.value.toLowerCase(), params, vincode, market);
    }

    public void fireVehicleHealthReportEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.VehicleHealthEnter.value.toLowerCase(), AnalyticsEventName.VehicleHealthEnter.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.VehicleHealthEnter.value.toLowerCase(), params, vincode, market);
    }

    public void fireShowTutorialScreenEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ShowTutorial.value.toLowerCase(), AnalyticsEventName.ShowTutorial.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ShowTutorial.value.toLowerCase(), params, vincode, market);
    }

    public void fireShowHelpScreenEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ShowHelp.value.toLowerCase(), AnalyticsEventName.ShowHelp.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ShowHelp.value.toLowerCase(), params, vincode, market);
    }

    /**
     * This method and the two below back the ShowVehicleWobMenu, ShowMapWobMenu and
     * ShowAccountWobMenu cases of trackState(AnalyticsEventName).
     */
    public void fireAccessVehicleScreenEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ShowVehicleWobMenu.value.toLowerCase(), AnalyticsEventName.ShowVehicleWobMenu.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ShowVehicleWobMenu.value.toLowerCase(), params, vincode, market);
    }

    public void fireAccessMapScreenEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ShowMapWobMenu.value.toLowerCase(), AnalyticsEventName.ShowMapWobMenu.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ShowMapWobMenu.value.toLowerCase(), params, vincode, market);
    }

    public void fireAccessAccountScreen() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ShowAccountWobMenu.value.toLowerCase(), AnalyticsEventName.ShowAccountWobMenu.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ShowAccountWobMenu.value.toLowerCase(), params, vincode, market);
    }

    public void fireAccessSettingsEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.MainAccessSettings.value.toLowerCase(), AnalyticsEventName.MainAccessSettings.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.MainAccessSettings.value.toLowerCase(), params, vincode, market);
    }

    /**
     * The enrollment start, LPP, search, route and demo methods below are actions with only the
     * common entries.
     */
    public void fireEnrollmentEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.StartEnrollment.value.toLowerCase(), AnalyticsEventName.StartEnrollment.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.StartEnrollment.value.toLowerCase(), params, vincode, market);
    }

    public void fireLppEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.ShowLPP.value.toLowerCase(), AnalyticsEventName.ShowLPP.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.ShowLPP.value.toLowerCase(), params, vincode, market);
    }

    public void fireSearchEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.SearchItemSelected.value.toLowerCase(), AnalyticsEventName.SearchItemSelected.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.SearchItemSelected.value.toLowerCase(), params, vincode, market);
    }

    public void fireRouteEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.RouteCalculation.value.toLowerCase(), AnalyticsEventName.RouteCalculation.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.RouteCalculation.value.toLowerCase(), params, vincode, market);
    }

    public void fireDemoEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.EnterDemoMode.value.toLowerCase(), AnalyticsEventName.EnterDemoMode.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.EnterDemoMode.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Builds the action map, so event3 and modelyear are included, but sends it through trackState
     * as a page state.
     */
    public void fireNotificationEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.ShowNotifications.value.toLowerCase(), AnalyticsEventName.ShowNotifications.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ShowNotifications.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Lock, unlock, flash and honk-and-flash each send their own constant as an action; callers
     * choose which one.
     */
    public void fireLockEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.Lock.value.toLowerCase(), AnalyticsEventName.Lock.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.Lock.value.toLowerCase(), params, vincode, market);
    }

    public void fireUnlockEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.Unlock.value.toLowerCase(), AnalyticsEventName.Unlock.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.Unlock.value.toLowerCase(), params, vincode, market);
    }

    public void fireFlashEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.Flash.value.toLowerCase(), AnalyticsEventName.Flash.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.Flash.value.toLowerCase(), params, vincode, market);
    }

    public void fireHonkFlashEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.HonkAndFlash.value.toLowerCase(), AnalyticsEventName.HonkAndFlash.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.HonkAndFlash.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Start and stop of RAH are separate constants that share one title.
     */
    public void fireRahEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.StartRAH.value.toLowerCase(), AnalyticsEventName.StartRAH.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.StartRAH.value.toLowerCase(), params, vincode, market);
    }

    public void fireStopRahEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.StopRAH.value.toLowerCase(), AnalyticsEventName.StopRAH.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.StopRAH.value.toLowerCase(), params, vincode, market);
    }

    private void fireGeoEvent() {

    }

    private void fireRsaEvent() {

    }

    /**
     * RSA sync is an action with only the common entries.
     */
    public void fireSyncRsaEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.SyncRSA.value.toLowerCase(), AnalyticsEventName.SyncRSA.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.SyncRSA.value.toLowerCase(), params, vincode, market);
    }

    /**
     * dirtyTimers becomes a comma-separated departureTimer entry; for example, [1, 3] becomes "1,
     * 3", and an empty list gives an empty string.
     */
    public void fireSyncRdtEvent(ArrayList<Integer> dirtyTimers) {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.SyncRDT.value.toLowerCase(), AnalyticsEventName.SyncRDT.title.toLowerCase(), vincode, market);
        trackDepartureTimeSync(params,dirtyTimers);
        trackAction(AnalyticsEventName.SyncRDT.value.toLowerCase(), params, vincode, market);
    }

    private void fireRdtEvent() {

    }

    /**
     * trackDepartureTime adds departureOption, activationStatus, activeDuration and
     * departureTimer, all taken from the timer and its profile; both arguments are dereferenced
     * there.
     */
    public void fireStartRdtEvent(TimerElement timerElement , TimerProfile timerProfile) {
        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.StartRDT.value.toLowerCase(), AnalyticsEventName.StartRDT.title.toLowerCase(), vincode, market);
        trackDepartureTime(params,timerElement,timerProfile);
        trackAction(AnalyticsEventName.StartRDT.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Same entries as fireStartRdtEvent, under the StopRDT name.
     */
    public void fireStopRdtEvent(TimerElement timerElement , TimerProfile timerProfile) {
        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.StopRDT.value.toLowerCase(), AnalyticsEventName.StopRDT.title.toLowerCase(), vincode, market);
        trackDepartureTime(params,timerElement,timerProfile);
        trackAction(AnalyticsEventName.StopRDT.value.toLowerCase(), params, vincode, market);
    }

    /**
     * The POI send-to-car, VHR request and RVS display methods below are plain actions.
     */
    public void firePoiEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.SendToCar.value.toLowerCase(), AnalyticsEventName.SendToCar.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.SendToCar.value.toLowerCase(), params, vincode, market);
    }

    public void fireVhrEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.RequestVHR.value.toLowerCase(), AnalyticsEventName.RequestVHR.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.RequestVHR.value.toLowerCase(), params, vincode, market);
    }

    public void fireRvsEvent() {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.ShowRVS.value.toLowerCase(), AnalyticsEventName.ShowRVS.title.toLowerCase(), vincode, market);
        trackAction(AnalyticsEventName.ShowRVS.value.toLowerCase(), params, vincode, market);
    }

    /**
     * The property and legal screens below, and login, are tracked as page states with only the
     * common entries.
     */
    public void fireVehiclePropertyEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ShowVehicleProperties.value.toLowerCase(), AnalyticsEventName.ShowVehicleProperties.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ShowVehicleProperties.value.toLowerCase(), params, vincode, market);
    }

    public void fireTermsEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ShowTermsOfUse.value.toLowerCase(), AnalyticsEventName.ShowTermsOfUse.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ShowTermsOfUse.value.toLowerCase(), params, vincode, market);
    }

    public void firePrivacyEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ShowPrivacy.value.toLowerCase(), AnalyticsEventName.ShowPrivacy.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ShowPrivacy.value.toLowerCase(), params, vincode, market);
    }

    public void fireImprintEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.ShowImprint.value.toLowerCase(), AnalyticsEventName.ShowImprint.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.ShowImprint.value.toLowerCase(), params, vincode, market);
    }

    public void fireLoginEvent() {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.Login.value.toLowerCase(), AnalyticsEventName.Login.title.toLowerCase(), vincode, market);
        trackState(AnalyticsEventName.Login.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Opening RTS is an action, unlike the two RTS settings events above, which are states; all
     * three add the same rtssettings entry.
     */
    public void fireRtsEvent(String graph, String since) {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.ShowRTS.value.toLowerCase(), AnalyticsEventName.ShowRTS.title.toLowerCase(), vincode, market);
        addRtsData(params,graph,since);
        trackAction(AnalyticsEventName.ShowRTS.value.toLowerCase(), params, vincode, market);
    }

    /**
     * refreshFrom is the RefreshSource name; a null showFrom throws NullPointerException when
     * name() is called.
     */
    public void firePullToRefreshEvent(RefreshSource showFrom) {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.PullToRefresh.value.toLowerCase(), AnalyticsEventName.PullToRefresh.title.toLowerCase(), vincode, market);
        // name() yields "vehicle" or "backend".
        params.put("refreshFrom",showFrom.name());
        trackAction(AnalyticsEventName.PullToRefresh.value.toLowerCase(), params, vincode, market);
    }

    /**
     * pushMessageKey is the SilentPushType constant name exactly as declared, not lowercased; a
     * null argument throws at name().
     */
    public void fireSilentPushEvent(SilentPushType pushMessageConstant) {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.SilentPushReceived.value.toLowerCase(), AnalyticsEventName.SilentPushReceived.title.toLowerCase(), vincode, market);
        params.put("pushMessageKey", pushMessageConstant.name());
        trackAction(AnalyticsEventName.SilentPushReceived.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Compact form of the same pattern: the map is built inline as the second argument, so it is
     * created before trackAction refreshes vincode and market.
     */
    public void fireMultiAccountChangeEvent() {

        trackAction(AnalyticsEventName.MultiAccountChange.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.MultiAccountChange.value.toLowerCase(), AnalyticsEventName.MultiAccountChange.title.toLowerCase(), vincode, market), vincode, market);
    }

    public void fireMultiAccountLogoutEvent() {

        trackAction(AnalyticsEventName.MultiAccountLogout.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.MultiAccountLogout.value.toLowerCase(), AnalyticsEventName.MultiAccountLogout.title.toLowerCase(), vincode, market), vincode, market);
    }

    public void fireMultiAccountVehicleSelectEvent() {

        trackAction(AnalyticsEventName.MultiAccountVehicleSelect.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.MultiAccountVehicleSelect.value.toLowerCase(), AnalyticsEventName.MultiAccountVehicleSelect.title.toLowerCase(), vincode, market), vincode, market);
    }

    public void fireMultiAccountVehicleDeleteEvent() {

        trackAction(AnalyticsEventName.MultiAccountVehicleDelete.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.MultiAccountVehicleDelete.value.toLowerCase(), AnalyticsEventName.MultiAccountVehicleDelete.title.toLowerCase(), vincode, market), vincode, market);
    }

    /**
     * Sum invite, accept, confirm, decline, remove and downgrade each send their own constant as
     * an action.
     */
    public void fireSumInviteEvent() {

        trackAction(AnalyticsEventName.SumInvite.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.SumInvite.value.toLowerCase(), AnalyticsEventName.SumInvite.title.toLowerCase(), vincode, market), vincode, market);
    }

    public void fireSumAcceptEvent() {

        trackAction(AnalyticsEventName.SumAccept.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.SumAccept.value.toLowerCase(), AnalyticsEventName.SumAccept.title.toLowerCase(), vincode, market), vincode, market);
    }

    public void fireSumConfirmEvent() {

        trackAction(AnalyticsEventName.SumConfirm.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.SumConfirm.value.toLowerCase(), AnalyticsEventName.SumConfirm.title.toLowerCase(), vincode, market), vincode, market);
    }

    public void fireSumDeclineEvent() {

        trackAction(AnalyticsEventName.SumDecline.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.SumDecline.value.toLowerCase(), AnalyticsEventName.SumDecline.title.toLowerCase(), vincode, market), vincode, market);
    }

    public void fireSumRemoveEvent() {

        trackAction(AnalyticsEventName.SumRemove.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.SumRemove.value.toLowerCase(), AnalyticsEventName.SumRemove.title.toLowerCase(), vincode, market), vincode, market);
    }

    public void fireSumDowngradeEvent() {

        trackAction(AnalyticsEventName.SumDowngrade.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.SumDowngrade.value.toLowerCase(), AnalyticsEventName.SumDowngrade.title.toLowerCase(), vincode, market), vincode, market);
    }

    /**
     * Spin change and spin reset are actions with only the common entries.
     */
    public void fireSpinChangedEvent(){

        trackAction(AnalyticsEventName.SpinChanged.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.SpinChanged.value.toLowerCase(), AnalyticsEventName.SpinChanged.title.toLowerCase(), vincode, market), vincode, market);
    }

    public void fireSpinResetEvent(){

        trackAction(AnalyticsEventName.SpinReset.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.SpinReset.value.toLowerCase(), AnalyticsEventName.SpinReset.title.toLowerCase(), vincode, market), vincode, market);
    }

    /**
     * Private; reached only through the MyAccountShow case of trackState(AnalyticsEventName).
     */
    private void fireMyAccountShowEvent() {

        trackState(AnalyticsEventName.MyAccountShow.value.toLowerCase(), getDataForTrackState(AnalyticsEventName.MyAccountShow.value.toLowerCase(), AnalyticsEventName.MyAccountShow.title.toLowerCase(), vincode, market), vincode, market);
    }

    /**
     * Tracks opening the vehicle bundle as an action.
     */
    public void fireVehicleBundleOpenCubicEvent() {

        trackAction(AnalyticsEventName.VehicleBundleOpenCubic.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.VehicleBundleOpenCubic.value.toLowerCase(), AnalyticsEventName.VehicleBundleOpenCubic.title.toLowerCase(), vincode, market), vincode, market);
    }

    /**
     * Adds jobRatio and usageDays to a state map inline, because the overload that adds them
     * builds action maps only. Both values come from String.valueOf on the statistics results.
     */
    public void fireAppRatingDialogShownEvent(AppRatingStatistics appRatingStatistics) {

        Map<String, String> params = getDataForTrackState(AnalyticsEventName.AppRatingDialogShown.value.toLowerCase(), AnalyticsEventName.AppRatingDialogShown.title.toLowerCase(), vincode, market);
        params.put("jobRatio", String.valueOf(appRatingStatistics.calculateJobRatio()));
        params.put("usageDays", String.valueOf(appRatingStatistics.getDaysUsedTheApp()));

        trackState(AnalyticsEventName.AppRatingDialogShown.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Uses the AppRatingStatistics overload of getDataForTrackAction, which adds jobRatio and
     * usageDays to the action map.
     */
    public void fireAppRatingEmailEvent(AppRatingStatistics appRatingStatistics) {

        trackAction(AnalyticsEventName.AppRatingEmail.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.AppRatingEmail.value.toLowerCase(), AnalyticsEventName.AppRatingEmail.title.toLowerCase(), appRatingStatistics), vincode, market);
    }

    public void fireAppRatingAppStoreEvent(AppRatingStatistics appRatingStatistics) {

        trackAction(AnalyticsEventName.AppRatingAppStore.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.AppRatingAppStore.value.toLowerCase(), AnalyticsEventName.AppRatingAppStore.title.toLowerCase(), appRatingStatistics), vincode, market);
    }

    public void fireAppRatingRateLaterEvent(AppRatingStatistics appRatingStatistics) {

        trackAction(AnalyticsEventName.AppRatingRateLater.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.AppRatingRateLater.value.toLowerCase(), AnalyticsEventName.AppRatingRateLater.title.toLowerCase(), appRatingStatistics), vincode, market);
    }

    /**
     * Sends the VehicleIdentStart constant as an action with only the common entries.
     */
    public void fireVehicleIdentStartViaVehicleSettingsEvent() {

        trackAction(AnalyticsEventName.VehicleIdentStart.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.VehicleIdentStart.value.toLowerCase(), AnalyticsEventName.VehicleIdentStart.title.toLowerCase(), vincode, market), vincode, market);
    }

    public void fireVehicleIdentStartViaIdentRequiringFunctionEvent() {

        trackAction(AnalyticsEventName.VehicleIdentStart.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.VehicleIdentStart.value.toLowerCase(), AnalyticsEventName.VehicleIdentStart.title.toLowerCase(), vincode, market), vincode, market);
    }

    private void fireVehicleIdentFinishEvent() {

        trackState(AnalyticsEventName.VehicleIdentFinish.value.toLowerCase(), getDataForTrackState(AnalyticsEventName.VehicleIdentFinish.value.toLowerCase(), AnalyticsEventName.VehicleIdentFinish.title.toLowerCase(), vincode, market), vincode, market);
    }

    /**
     * Ident cancel is sent as an action.
     */
    public void fireVehicleIdentCancelEvent() {

        trackAction(AnalyticsEventName.VehicleIdentCancel.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.VehicleIdentCancel.value.toLowerCase(), AnalyticsEventName.VehicleIdentCancel.title.toLowerCase(), vincode, market), vincode, market);
    }

    /**
     * Share-into and share-from are actions with only the common entries.
     */
    public void fireShareIntoEvent() {
        trackAction(AnalyticsEventName.ShareInto.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.ShareInto.value.toLowerCase(), AnalyticsEventName.ShareInto.title.toLowerCase(), vincode, market), vincode, market);
    }

    public void fireShareFromEvent() {
        trackAction(AnalyticsEventName.ShareFrom.value.toLowerCase(), getDataForTrackAction(AnalyticsEventName.ShareFrom.value.toLowerCase(), AnalyticsEventName.ShareFrom.title.toLowerCase(), vincode, market), vincode, market);
    }

    /**
     * Uses the name and pageTitle of the given AnalyticsEvent as they are and adds
     * dl.page.pageInfo.favoriteType for the four favourite kinds.
     */
    public void fireFavoriteEventWithType(AnalyticsEvent event, GeoModel.GeoModelType favouriteType) {

        // Unlike the enum-based methods, these fields are not lowercased here.
        Map<String, String> params = getDataForTrackAction(event.name, event.pageTitle, vincode, market);

        // Runs before sending, so the favourite type is part of the same map.
        addFavoriteType(params, favouriteType);

        trackAction(event.name, params, vincode, market);
    }

    /**
     * Generic action sender for AnalyticsEvent objects: the event's own name is both the action
     * name and pageactioned.
     */
    public void fireActionEvent(AnalyticsEvent event) {
        Map<String, String> params = getDataForTrackAction(event.name, event.pageTitle, vincode, market);
        trackAction(event.name, params, vincode, market);
    }

    /**
     * State counterpart of fireActionEvent, using the state map.
     */
    public void fireStateEvent(AnalyticsEvent event) {
        Map<String, String> params = getDataForTrackState(event.name, event.pageTitle, vincode, market);
        trackState(event.name, params, vincode, market);
    }

    /**
     * keywords and searchresults are stored as given; HashMap accepts null values, so a null
     * argument puts a null entry rather than failing here.
     */
    public void firePspSearchEvent(String keywords, String results) {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.SearchBoxPartner.value.toLowerCase(), AnalyticsEventName.SearchBoxPartner.title.toLowerCase(), vincode, market);
        params.put("keywords", keywords);
        params.put("searchresults", results);
        trackAction(AnalyticsEventName.SearchBoxPartner.value.toLowerCase(), params, vincode, market);
    }

    /**
     * The dealer fields go in under fixed keys, and the save, sync and auto-scheduling events
     * below reuse the same five keys.
     */
    public void firePspFindSelectEvent(String address, String city, String name, String code, String postalCode) {
        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.DealerFindSelect.value.toLowerCase(), AnalyticsEventName.DealerFindSelect.title.toLowerCase(), vincode, market);

        params.put("dealerAddress", address);
        params.put("dealerCity", city);
        params.put("dealerName", name);
        params.put("dealerCode", code);
        params.put("dealerPostalCode", postalCode);

        trackAction(AnalyticsEventName.DealerFindSelect.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Same dealer entries as the select event, under the SaveServicePartner name.
     */
    public void firePspSaveEvent(String address, String city, String name, String code, String postalCode) {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.SaveServicePartner.value.toLowerCase(), AnalyticsEventName.SaveServicePartner.title.toLowerCase(), vincode, market);

        params.put("dealerAddress",address);
        params.put("dealerCity",city);
        params.put("dealerName",name);
        params.put("dealerCode",code);
        params.put("dealerPostalCode",postalCode);
        trackAction(AnalyticsEventName.SaveServicePartner.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Adds contactChannel to the five dealer entries.
     */
    public void firePspSyncEvent(String address, String city, String name, String code, String postalCode, String contactChannel) {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.SynchroniseServicePartner.value.toLowerCase(), AnalyticsEventName.SynchroniseServicePartner.title.toLowerCase(), vincode, market);

        params.put("dealerAddress",address);
        params.put("dealerCity",city);
        params.put("dealerName",name);
        params.put("dealerCode",code);
        params.put("dealerPostalCode",postalCode);
        params.put("contactChannel",contactChannel);
        trackAction(AnalyticsEventName.SynchroniseServicePartner.value.toLowerCase(), params, vincode, market);
    }

    /**
     * Adds contactChannel and autoServiceScheduling to the five dealer entries, the most entries
     * of any dealer event.
     */
    public void firePspAutoSchedulingEvent(String address, String city, String name, String code, String postalCode, String contactChannel, String service) {

        Map<String, String> params = getDataForTrackAction(AnalyticsEventName.AutoServiceScheduling.value.toLowerCase(), AnalyticsEventName.AutoServiceScheduling.title.toLowerCase(), vincode, market);

        params.put("dealerAddress",address);
        params.put("dealerCity",city);
        params.put("dealerName",name);
        params.put("dealerCode",code);
        params.put("dealerPostalCode",postalCode);
        params.put("contactChannel",contactChannel);
        params.put("autoServiceScheduling",service);
        trackAction(AnalyticsEventName.AutoServiceScheduling.value.toLowerCase(), params, vincode, market);

    }


    /**
     * Builds a new map for a page state with these entries: pageactioned and pagetitle, tennentID,
     * demoMode, vehicleType when a vehicle is current, userid and modelcode, then vincode and
     * market only when non-null.
     */
    private Map<String, String> getDataForTrackState(String pageActioned, String pageTitle, String vinCode, String market) {

        // A new map per call, so callers can add their own entries without affecting other events.
        Map<String, String> cdata = new HashMap<>();

        cdata.put("pageactioned", pageActioned);
        cdata.put("pagetitle", pageTitle);
        // The tenant and additional entries go in before userid and modelcode; none of these keys
        // overlap, so the order does not change the result.
        addTennentID(cdata);
        addAdditionalData(cdata);
        // userid is never null, because getAnalitycsExtraData falls back to a resource string.
        cdata.put("userid", getAnalitycsExtraData(true));
        cdata.put("modelcode", getAnalitycsExtraData(false));
        // This tests the parameter, not the field; the fire methods pass the field.
        if (vinCode != null) {
            cdata.put("vincode", vinCode);
        }

        // market stays null, and the entry is left out, until checkUserMarket has found a profile.
        if (market != null) {
            cdata.put("market", market);
        }

        return cdata;
    }

    /**
     * Action counterpart of getDataForTrackState, with the same entries plus &&events set to
     * event3 and a modelyear entry.
     */
    private Map<String, String> getDataForTrackAction(String pageActioned, String pageTitle, String vinCode, String market) {

        Map<String, String> cdata = new HashMap<>();

        cdata.put("pageactioned", pageActioned);
        cdata.put("pagetitle", pageTitle);
        // In MobileCore analytics context data, a key with the && prefix sets an analytics
        // variable directly, here the events list; every action map carries event3.
        cdata.put("&&events", "event3");
        addTennentID(cdata);
        addAdditionalData(cdata);
        cdata.put("userid", getAnalitycsExtraData(true));
        cdata.put("modelcode", getAnalitycsExtraData(false));
        // Without a current user, modelyear is the empty string; with a user, it is read from the
        // active vehicle's carport data.
        cdata.put("modelyear",accountManager.getCurrentUser()!=null? accountManager.getCurrentUser().getActiveVehicleMetadata().getCarportData().getModelYear():"");

        // Same conditional vincode and market entries as in the state map.
        if (vinCode != null) {
            cdata.put("vincode", vinCode);
        }

        if (market != null) {
            cdata.put("market", market);
        }

        return cdata;

    }

    /**
     * Builds the normal action map from the vincode and market fields, then adds jobRatio and
     * usageDays; appRatingStatistics must be non-null.
     */
    private Map<String,String> getDataForTrackAction(String pageActioned, String pageTitle, AppRatingStatistics appRatingStatistics) {

        Map<String, String> params = getDataForTrackAction(pageActioned, pageTitle, vincode, market);

        // Written after the common entries, as decimal strings from String.valueOf.
        params.put("jobRatio", String.valueOf(appRatingStatistics.calculateJobRatio()));
        params.put("usageDays", String.valueOf(appRatingStatistics.getDaysUsedTheApp()));
        return params;
    }

    /**
     * tennentID follows the system locale at call time, so a language change shows up on the next
     * event without a restart.
     */
    private void addTennentID(Map<String, String> cdata) {

        // Only the language is read; the model's country is not used here.
        String language = this.getSystemLocaleData().language;
        // For example, system language "es" gives the prefix, then "es", then the suffix.
        cdata.put("tennentID", TENNENT_ID_PREFIX + language.toLowerCase() + TENNENT_ID_SUFFIX);

    }

    /**
     * Reads the demonstrator and dataSyncManager on every call, so the entries follow the latest
     * mode and current vehicle.
     */
    private void addAdditionalData(Map<String, String> cdata) {

        // Stored as "true" or "false".
        cdata.put("demoMode", String.valueOf(demonstrator.isInDemoMode()));

        Vehicle vehicle = dataSyncManager.getCurrentVehicle();

        // Without a current vehicle no vehicleType entry is written, so the key is missing rather
        // than empty.
        if (vehicle != null) {
            // POI-only vehicles are reported as "poi", whatever their engine type.
            if (vehicle.getMetadata().isPoiOnly()) {
                cdata.put("vehicleType", "poi");
            } else {
                // Other vehicles report their engine type constant name in lower case, so renaming
                // an engine type constant changes the reported value.
                cdata.put("vehicleType", vehicle.getMetadata().getFeatureVehicleStatus().engineType.name().toLowerCase());
            }
        }
    }


    /**
     * Maps the four favourite kinds to home, work, location and route; any other GeoModelType
     * leaves the key out. A null type throws NullPointerException at the switch.
     */
    private void addFavoriteType(Map<String, String> cdata, GeoModel.GeoModelType type) {

        switch (type) {
            case FAVORITE_HOME:
                cdata.put("dl.page.pageInfo.favoriteType", "home");
                break;
            case FAVORITE_WORK:
                cdata.put("dl.page.pageInfo.favoriteType", "work");
                break;
            case FAVORITE_POI:
                cdata.put("dl.page.pageInfo.favoriteType", "location");
                break;
            case FAVORITE_TOUR:
                cdata.put("dl.page.pageInfo.favoriteType", "route");
                break;
        }
    }

    /**
     * Reads the device-wide configuration from Resources.getSystem(), not the app's own resources,
     * so an in-app language override does not change the result.
     */
    private LanguageCountryModel getSystemLocaleData() {

        Locale current;

        // From API 24 the configuration holds a locale list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // get(0) is the first, primary locale in that list.
            current = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            // Before API 24 only the single locale field exists.
            current = Resources.getSystem().getConfiguration().locale;
        }

        return new LanguageCountryModel(current.getLanguage(), current.getCountry());
    }


    /**
     * Immutable pair of the language and country codes taken from a Locale.
     */
    final class LanguageCountryModel {

        public LanguageCountryModel(String language, String country) {
            this.language = language;
            this.country = country;
        }

        public final String language;
        public final String country;
    }

    /**
     * Returns the current user id when isUserId is true, otherwise the current model code. A null
     * or empty value, or a null dataSyncManager, yields the fallback string resource instead, so
     * the result is never null.
     */
    private String getAnalitycsExtraData(boolean isUserId) {

        if (dataSyncManager != null) {

            //retriev user id
            if (isUserId) {
                // An empty id is treated the same as a missing one.
                if (dataSyncManager.getCurrentUserId() == null || dataSyncManager.getCurrentUserId().isEmpty()) {
                    return context.getString(R.string.WOB_Label_PlugUnknown);

                } else {
                    return dataSyncManager.getCurrentUserId();
                }
            } else {

                // Same null-or-empty rule, applied to the model code.
                if (dataSyncManager.getCurrentModelCode() == null || dataSyncManager.getCurrentModelCode().isEmpty()) {
                    return context.getString(R.string.WOB_Label_PlugUnknown);
                } else {
                    return dataSyncManager.getCurrentModelCode();
                }

            }
        } else {
            // Fallback when dataSyncManager was not injected.
            return context.getString(R.string.WOB_Label_PlugUnknown);
        }
    }


    /**
     * Refreshes the vincode field from the current user's active vehicle; with no user, the
     * previous VIN is kept rather than cleared.
     */
    public void checkVinVehicle() {

        if (accountManager.getCurrentUser() != null) {
            vincode = accountManager.getCurrentUser().getActiveVehicleMetadata().getVin();
        }


    }

    /**
     * Sets market from the profile's country when both a user and a profile exist; otherwise
     * market keeps its previous value.
     */
    public void checkUserMarket() {

        if (accountManager.getCurrentUser() != null && accountManager.getCurrentUser() != null
                && accountManager.getCurrentUser().getUserProfile() != null ) {
            // Uses the country's key field as the market value.
            market = accountManager.getCurrentUser().getUserProfile().getCountry().key;
        }
    }

    /**
     * Joins the timer ids into the departureTimer entry, changing cdata in place; for example, ids
     * 2, 4 and 5 give "2, 4, 5".
     */
    public void trackDepartureTimeSync(Map<String, String> cdata, ArrayList<Integer> dirtyTimerList){

        StringBuilder dirtyTimers = new StringBuilder();

        boolean first = true;
        // The first flag keeps the separator off the first id; unboxing means a null element
        // throws NullPointerException.
        for (int timerId: dirtyTimerList) {
            if (!first) {
                dirtyTimers.append(", ");
            } else {
                first = false;
            }
            dirtyTimers.append(timerId);
        }

        // Overwrites any departureTimer entry already in the map.
        cdata.put("departureTimer",dirtyTimers.toString());
    }

    /**
     * Adds four timer entries to cdata in place and returns the same map. activeDuration has the
     * form hour:minute|cyclic|weekdays: hour 7 and minute 5 on a cyclic timer give "7:5|YES|"
     * followed by the weekday names joined by "-". Minutes are not zero-padded.
     */
    public Map<String, String> trackDepartureTime(Map<String, String> cdata, TimerElement timerElement, TimerProfile timerProfile) {

        // Hour and minute both come from the timer's next scheduled time.
        Integer hour = timerElement.getNextScheduledTime().getHourOfDay();
        Integer minute = timerElement.getNextScheduledTime().getMinuteOfHour();

        TimerFrequency timerFrequency = timerElement.getTimerFrequency();
        // Only CYCLIC counts as repeating; every other frequency is written as "FALSE".
        boolean isCyclic = TimerFrequency.CYCLIC == timerFrequency;

        Weekday[] weekdays = timerElement.getActiveWeekdays();

        String strWeekdays = "";

        // define weekdays
        for (int i = 0; i < weekdays.length; i++) {
            // The first weekday is added bare and later ones with a "-" prefix; an empty weekday
            // array leaves the weekday part empty, so the value ends with "|".
            if (i==0){
                strWeekdays += weekdays[i].name();
            } else {
                strWeekdays += "-"+weekdays[i].name();
            }
        }

        // active duration
        String actionDuration = hour.toString() +":"+minute.toString()+"|"+(isCyclic?"YES":"FALSE")+"|"+strWeekdays;

        // status of the activation
        String activationStatus = timerElement.isActive() ? "True" : "False";

        // define the profile of the timer
        String timerProfileId = String.valueOf(timerProfile.getProfileID());

        // define option timer operation
        String operation = "";

        // The charging and climatisation flags combine into one of three labels; a profile with
        // neither flag leaves departureOption as the empty string.
        if (timerProfile.isOperationCharging()){

            // With both flags set the label is "charge and air conditioning"; with charging alone
            // it is "charge".
            operation = timerProfile.isOperationClimatisation() ? "charge and air conditioning" : "charge";

        } else if (timerProfile.isOperationClimatisation()){
            operation = "air conditioning";
        }

        // activationStatus and activeDuration also appear in addGeoAlertData, but within this
        // class the two are never applied to the same map.
        cdata.put("departureOption", operation);
        cdata.put("activationStatus", activationStatus);
        cdata.put("activeDuration", actionDuration);
        // departureTimer here holds the profile id, while trackDepartureTimeSync uses the same key
        // for the list of timer ids.
        cdata.put("departureTimer", timerProfileId);

        return cdata;
    }


    /**
     * Builds a small map directly instead of through getDataForTrackState. It carries only
     * pageActioned, pageTitle and, when non-null, market, with camel-case keys unlike the
     * lowercase keys used elsewhere. No tennentID, userid or vehicle entries are added.
     */
    public void trackSplashScreen(String market) {
        Map<String, String> cdata = new HashMap<>();
        // Key casing here differs from the pageactioned key written by the map helpers.
        cdata.put("pageActioned", AnalyticsEventName.SplashScreen.value.toLowerCase());
        cdata.put("pageTitle", AnalyticsEventName.SplashScreen.title.toLowerCase());

        if (market != null) {
            cdata.put("market", market);
        }

        // Goes through trackState, so the consent and cookie gates apply and the vincode and
        // market fields are refreshed; the market parameter shadows the field.
        trackState(AnalyticsEventName.SplashScreen.value.toLowerCase(), cdata, "", market);
    }

    /**
     * Joins with " | "; for example, graph "week" and since "today" give "week | today". A null
     * part appears as "null".
     */
    private void addRtsData(Map<String, String> cdata, String graph, String since) {
        cdata.put("rtssettings",graph+" | "+since);
    }

    /**
     * areaNotification is "when leaving" when isAlertarmOnExit is true and "when entering"
     * otherwise. activationStatus is a lowercase "true" or "false", unlike the "True" and "False"
     * written for timers.
     */
    private void addGeoAlertData(Map<String, String> cdata, boolean isAlertarmOnExit, boolean isRemoteAlertActive, String activateDuration) {
        cdata.put("areaNotification",isAlertarmOnExit?"when leaving":"when entering");
        cdata.put("activationStatus",isRemoteAlertActive?"true":"false");
        cdata.put("activeDuration",activateDuration);
    }

    /**
     * Dispatches a constant to its fire method; constants without a case, such as Login, Lock or
     * Undefined, do nothing. Despite the name, some cases end in actions: the ventilation and
     * window-heating cases go through trackAction.
     */
    public void trackState(AnalyticsEventName event) {
        switch (event) {
            case ShowVehicleProperties:
                fireVehiclePropertyEvent();
                break;
            // Reaches fireNotificationEvent, which sends the action map as a state.
            case ShowNotifications:
                fireNotificationEvent();
                break;
            case ShowImprint:
                fireImprintEvent();
                break;
            case ShowTermsOfUse:
                fireTermsEvent();
                break;
            case ShowPrivacy:
                firePrivacyEvent();
                break;
            // The only route into the private fireMyAccountShowEvent.
            case MyAccountShow:
                fireMyAccountShowEvent();
                break;
            case MainAccessSettings:
                fireAccessSettingsEvent();
                break;
            case ShowAccountWobMenu:
                fireAccessAccountScreen();
                break;
            case ShowMapWobMenu:
                fireAccessMapScreenEvent();
                break;
            case ShowVehicleWobMenu:
                fireAccessVehicleScreenEvent();
                break;
            case ShowHelp:
                fireShowHelpScreenEvent();
                break;
            case ShowTutorial:
                fireShowTutorialScreenEvent();
                break;
            case VehicleHealthEnter:
                fireVehicleHealthReportEvent();
                break;
            case SelectAccountScreen:
                fireSelectAccountLoginEvent();
                break;
            case PreferredServicePartnerScreen:
                firePreferredServicePartnerEvent();
                break;
            case VehicleAuthorizations:
                fireVehicleAuthorizationsEvent();
                break;
            case VehicleMyDestinations:
                fireVehicleMyDestinationsEvent();
                break;
            case VehicleDepartureTimes:
                fireVehicleDepartureEvent();
                break;
            case VehicleSelectionScreen:
                fireVehicleSelectionEvent();
                break;
            case VehicleAddVehicle:
                fireVehicleAddVehicleEvent();
                break;
            case ShowLicenses:
                fireLicensesEvent();
                break;
            case MyOnlineServices:
                fireMyOnlineServicesEvent();
                break;
            case SetUserNameShow:
                fireEditUserNameEvent();
                break;
            case UnitsView:
                fireUnitsViewEvent();
                break;
            case RouteOptionsView:
                fireRouteOptionsViewEvent();
                break;
            case BiometricDataView:
                fireBiometricDataViewEvent();
                break;
            case EditNameVehicleView:
                fireSetVehicleNameEvent();
                break;
            case AccountDebugScreen:
                fireDebugScreenEvent();
                break;
            case MapSearch:
                fireMapSearchEvent();
                break;
            case ClearSearchHistory:
                fireClearSearchHistoryEvent();
                break;
            case SaveLocation:
                fireSaveLocationEvent();
                break;
            case MoreInformation:
                fireMoreInformationEvent();
                break;
            case SearchForVin:
                fireSearchForVinEvent();
                break;
            case EnterVin:
                fireEnterVinEvent();
                break;
            case ShowSettingsMenu:
                fireShowSettingsMenuEvent();
                break;
            case ShowMoreInfoMenu:
                fireShowMoreInfoEvent();
                break;
            case ErrorVinVehicle:
                fireShowErrorVinEvent();
                break;
            case UseInVehicle:
                fireShowUseInVehicleEvent();
                break;
            case ShowFeedbackScreen:
                fireFeedbackScreenEvent();
                break;
            // From here on the cases reach the vehicle-function fire methods; the ventilation and
            // heating ones send actions, and the departure-time ones send states.
            case StartAuxiliaryVentilation:
                fireStartAuxiliaryVentilation();
                break;
            case StopAuxiliaryVentilation:
                fireStopAuxiliaryVentilation();
                break;
            case StartAuxiliaryHeatingVentilation:
                fireStartAuxiliaryHeatingVentilation();
                break;
            case StopAuxiliaryHeatingVentilation:
                fireStopAuxiliaryHeatingVentilation();
                break;
            case OnWindowsHeating:
                fireOnWindowHeatingEvent();
                break;
            case OffWindowsHeating:
                fireOffWindowHeatingEvent();
                break;
            case OnDepartureTime:
                fireOnDepartureTimesEvent();
                break;
            case OffDepartureTime:
                fireOffDepartureTimesEvent();
                break;
        }
    }

}
