/*
 * Manages the preferred service partner of the current vehicle and user. It loads the saved
 * partner from the backend, searches for partners near a position, and saves or deletes the choice
 * through the user profile update manager. It also switches dealer appointment scheduling and the
 * OTV configuration on or off. It decides when to show the set-partner dialog and the
 * dealer-schedule dialog, and keeps per-vehicle and per-user markers in preferences. The load
 * result, the selected geo model, the expelled flag and the two once-per-login dialog flags are
 * shared by the query methods, so those methods reflect the last load or selection. The backend
 * calls return their results directly, so they block the calling thread until they finish.
 */
package de.tellero.carnet.app.psp;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.account.profile.UserProfileUpdateManager;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.fod.FodManager;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.main.DialogManager_;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.psp.event.UpdateDealerState;
import de.tellero.carnet.app.psp.model.OTVConfigurationData;
import de.tellero.carnet.app.psp.model.PreferredServicePartner;
import de.tellero.carnet.app.psp.model.PreferredServicePartnerList;
import de.tellero.carnet.app.psp.model.TenantKey;
import de.tellero.carnet.app.psp.service.DealerAppointService;
import de.tellero.carnet.app.psp.service.OtvService;
import de.tellero.carnet.app.psp.service.PreferredServicePartnerListTransformer;
import de.tellero.carnet.app.psp.service.PreferredServicePartnerService;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.StringUtils;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.tellero.carnet.app.backend.BackendCallback;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;

public class PreferredServicePartnerManager {

    private static final int DEFAULT_MAX_COUNT = 10;

    private static final double DEFAULT_DISTANCE = 100;

    /**
     * Ids of debug service partners that are excluded from search results.
     */
    private static final List<String> debugPkwPSP = Arrays.asList("02189", "02190", "02191", "02224", "02259", "02267", "02275", "02747", "08774", "08757", "08764");
    /**
     * A partner whose id appears in either this list or the one above is dropped by
     * getFilteredList; the two lists overlap, so an id in both is simply excluded once.
     */
    private static final List<String> debugNfzPSP = Arrays.asList("02189", "02190", "02191", "02224", "02259", "02267", "02275", "02747", "04190", "06565", "08774", "08757", "08769");

    /**
     * Package-private collaborators that this class never assigns itself; initialize() must have
     * run before any method that touches them.
     */
    PreferredServicePartnerService preferredServicePartnerService;
    DebugPreferences_ debugPreferences;

    UserProfileUpdateManager userProfileUpdateManager;

    SessionContext sessionContext;

    Demonstrator demonstrator;

    AppPreferences_ preferences;

    DebugLogManager debugLogManager;

    DataSyncManager dataSyncManager;

    PreferredServicePartnerListTransformer servicePartnerListTransformer;

    FodManager fodManager;

    StringFormatter stringFormatter;

    DealerAppointService dealerAppointService;

    OtvService otvService;

    AnalyticsManager analyticsManager;

    AccountManager accountManager;

    /**
     * Tag used only to cancel background tasks with this id in cancelServicePartnerSearch.
     */
    private final String LOAD_SERVICE_PARTNER_TASK = "LOAD_SERVICE_PARTNER_TASK";

    private final String SEARCH_SERVICE_PARTNER_TASK = "SEARCH_SERVICE_PARTNER_TASK";

    /**
     * Prefix of a preference key that gets the VIN appended. The value is a Date.toString() text,
     * optionally followed by the marker "first", and checkPopUpPeriodicity reads it to decide when
     * the set-partner dialog may appear.
     */
    private final String PSP_KEY = "PSP_POPUP_TIME";

    /**
     * Starts as an empty list rather than null, so isInvalidData can be asked before the first
     * load. Each loadPreferredServicePartnerById call with a known id replaces it.
     */
    private PreferredServicePartnerList preferredServicePartnerList = new PreferredServicePartnerList();
    /**
     * The partner currently treated as chosen. It is set by a successful load or by the setter,
     * and cleared when a load fails or finds no partner. Most of the has/is queries below read it.
     */
    private PreferredServicePartnerGeoModel selectedServicePartnerGeoModel;
    /**
     * Once-per-login guards for the two dialog methods. notifyUserLoggedIn resets them, and each
     * dialog method sets its flag at its end whether or not it showed a dialog.
     */
    private boolean pspDialogMethodWasCalled;
    private boolean stpDialogMethodWasCalled;
    private boolean isServicePartnerExpelled;
    /**
     * Volatile so that a thread polling isDealerScheduleInProgress sees the flag that the
     * scheduling methods set and clear on another thread.
     */
    private volatile boolean isDealerScheduleInProgress;

    /**
     * Context codes handed to UserProfileUpdateManager together with a profile update.
     * isUpdateContactChannelInProgress compares the manager's current context with
     * CHANGE_CONTACT_CHANNEL_PSP_CONTEXT.
     */
    public static final int NO_PSP_CONTEXT = 1;
    public static final int SAVE_PSP_CONTEXT = 2;
    public static final int DELETE_PSP_CONTEXT = 3;
    public static final int CHANGE_CONTACT_CHANNEL_PSP_CONTEXT = 4;

    public PreferredServicePartnerManager() {
        super();
    }

    /**
     * Passes this instance to the app component's injector. The collaborator fields are assigned
     * nowhere else in this class.
     */
    void initialize() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    /**
     * The expelled flag is reset first, so it only reports the outcome of this call. When no
     * partner id is stored for the vehicle, nothing else changes and the previous selection stays.
     * The backend request itself is keyed by the current VIN and user; the id only decides whether
     * to ask and appears in the log.
     */
    public void loadPreferredServicePartnerById(BackendCallback callback) {
        isServicePartnerExpelled = false;
        String id = getPreferredServicePartnerId();
        if (id != null) {
            L.d("Loading service partner details for id: " + id);
            preferredServicePartnerList = getServicePartnerForId(callback);
            // A failed or empty response clears the selection, but the expelled flag stays false.
            // Expulsion is recorded only below, when the backend answered but the transformer
            // produced no geo model.
            if (preferredServicePartnerList.hasError() || preferredServicePartnerList.hasNoResults()) {
                L.e("Couldn't load service partner.");
                selectedServicePartnerGeoModel = null;
                return;
            }

            List<PreferredServicePartnerGeoModel> list = servicePartnerListTransformer.transform(preferredServicePartnerList);
            if (!list.isEmpty()) {
                selectedServicePartnerGeoModel = list.get(0);
                // A partner was found, so the OTV configuration is checked to bring the stored
                // scheduling state in line with the backend.
                checkOtvConfigurationIsSet();
            } else {
                L.i("Couldn't find service partner for id " + id + ". Service partner is expelled.");
                isServicePartnerExpelled = true;
                selectedServicePartnerGeoModel = null;
                // Without a valid partner, dealer scheduling is switched off, provided the dealer
                // feature is available.
                checkAndDeactivateDealerSchedule();
            }
        }
    }

    /**
     * Does nothing unless the dealer feature is enabled and available. It passes -1 where
     * deleteDealerSchedule passes a task string resource. The schedule is stored as active exactly
     * when the deactivation did not succeed.
     */
    public void checkAndDeactivateDealerSchedule() {
        if (sessionContext.getCurrentVehicle().getMetadata().getFeatureDealer().isEnabledAndAvailable()) {
            RequestOriginator originator = sessionContext.currentVinAndUser();
            boolean deactivate = dealerAppointService.setDeactivatedState(originator, -1);
            sessionContext.getCurrentVehicle().getMetadata().setServiceScheduleActive(!deactivate);
        }
    }

    /**
     * Maps the configuration response code to a state: 200 means set, 204 means empty, and any
     * other code means error. An empty configuration turns scheduling off, as in
     * checkAndDeactivateDealerSchedule. A set configuration marks scheduling active when the
     * user's active vehicle metadata is concrete and its dealer feature is enabled. An error
     * changes nothing.
     */
    private void checkOtvConfigurationIsSet() {
        if (sessionContext.getCurrentVehicle().getMetadata().getFeatureDealer().isEnabledAndAvailable()) {
            RequestOriginator originator = sessionContext.currentVinAndUser();
            int responseCode = otvService.executeRequest(otvService.otvRestApi.getConfiguration(originator.vin(),
                    originator.vin(), otvService.getBrand())).getResponseCode();
            OtvService.OtvConfigState otvState;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                otvState = OtvService.OtvConfigState.OTV_CONFIG_SET;
            } else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                otvState = OtvService.OtvConfigState.OTV_CONFIG_EMPTY;
            } else {
                otvState = OtvService.OtvConfigState.OTV_CONFIG_ERROR;
            }
            if (otvState == OtvService.OtvConfigState.OTV_CONFIG_EMPTY) {
                boolean deactivate = dealerAppointService.setDeactivatedState(originator, -1);
                sessionContext.getCurrentVehicle().getMetadata().setServiceScheduleActive(!deactivate);
            } else if (otvState == OtvService.OtvConfigState.OTV_CONFIG_SET) {
                VehicleMetadata vehicleMetadata = sessionContext.getCurrentUser().getActiveVehicleMetadata();
                // The active-flag update is skipped when the user has no active vehicle metadata
                // or it is not a concrete vehicle. A null dealer feature counts as disabled.
                if (vehicleMetadata != null && vehicleMetadata.isConcreteVehicle()) {
                    boolean isDealerFeatureEnabled = false;
                    if (vehicleMetadata.getFeatureDealer() != null) {
                        isDealerFeatureEnabled = vehicleMetadata.getFeatureDealer().isEnabledAndAvailable();
                    }
                    sessionContext.getCurrentVehicle().getMetadata().setServiceScheduleActive(isDealerFeatureEnabled);
                }
            }
        }
    }

    /**
     * Works synchronously: it reverse-geocodes the position, requests partners within
     * DEFAULT_DISTANCE and filters them before returning. A null position returns at once and the
     * callback is never called. Otherwise onSearchStart always fires first, followed by exactly
     * one onSearchFinished.
     */
    public void searchForServicePartnerAround(Context context, ServicePartnerSearchCallback callback,
                                              LatLng position) {
        if (position == null) {
            L.i("Can't load service partner for position == null");
            return;
        }

        if (callback != null) {
            callback.onSearchStart();
        }
        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
        try {
            // Geocoder.getFromLocation blocks on a lookup. Only the first address is used, to
            // obtain the country code.
            List<Address> addresses = geoCoder.getFromLocation(position.latitude, position.longitude, 1);

            // When geocoding yields no address, the search still runs with an empty country code.
            String countryCode = "";
            if (addresses != null && !addresses.isEmpty()) {
                countryCode = addresses.get(0).getCountryCode();
            }
            PreferredServicePartnerList contentList = getServicePartnerListForLocation(position, countryCode);
            // Filtering replaces the list's partners in place, so the callback receives only
            // partners that passed getFilteredList.
            filterContent(contentList);

            if (callback != null) {
                callback.onSearchFinished(contentList);
            }
        } catch (Exception e) {
            L.e("Service partner search failed: " + e);
            if (callback != null) {
                callback.onSearchFinished(new PreferredServicePartnerList());
            }
        }
    }

    public void cancelServicePartnerSearch() {
        BackgroundExecutor.cancelAll(LOAD_SERVICE_PARTNER_TASK, true);
        BackgroundExecutor.cancelAll(SEARCH_SERVICE_PARTNER_TASK, true);
    }

    private void filterContent(PreferredServicePartnerList contentList) {
        contentList.updatePreferredServicePartners(getFilteredList(contentList));
    }

    /**
     * Keeps the order of the input. A partner stays only when its id is in neither exclusion list
     * and it has an address that carries coordinates. For example, a partner with id "02189" is
     * dropped, and so is one whose address has no coordinates.
     */
    public List<PreferredServicePartner> getFilteredList(PreferredServicePartnerList contentList) {
        List<PreferredServicePartner> filteredServicePartners = new ArrayList<>();
        for (PreferredServicePartner pSP : contentList.getPreferredServicePartners()) {
            if (!debugPkwPSP.contains(pSP.getId()) &&
                    !debugNfzPSP.contains(pSP.getId()) &&
                    pSP.getAddress() != null &&
                    pSP.getAddress().hasLatLng()) {
                filteredServicePartners.add(pSP);
            }
        }
        return filteredServicePartners;
    }

    /**
     * Works on a clone of the profile, so the session profile is only changed through the update
     * manager. A null partner returns before anything is sent. The analytics event fires before
     * the country and brand checks, so it is recorded even when those checks end the save early.
     */
    public void save(PreferredServicePartnerGeoModel currentSelectedServicePartner) {
        User currentUser = sessionContext.getCurrentUser();
        UserProfile userProfile = currentUser.getUserProfile().clone();
        String vin = sessionContext.getCurrentVehicle().getMetadata().getVin();
        String brand = getBrand();

        if (currentSelectedServicePartner == null) {
            L.i("could not save service partner, currentSelectedServicePartner is null");
            return;
        }
        analyticsManager.firePspSaveEvent(
                currentSelectedServicePartner.getAddress().getStreet(),
                currentSelectedServicePartner.getAddress().getCity(),
                currentSelectedServicePartner.getName(),
                currentSelectedServicePartner.getKvpsid(),
                currentSelectedServicePartner.getAddress().getZipCode());

        // Only in the mod3 stage is the profile's preferred channel rewritten: phone when a phone
        // number is set and phone is preferred, otherwise email. In any other stage, the name sent
        // to storePSP stays "phone".
        final boolean isUserPreferredPhone = userProfile.hasPreferredContactChannelPhoneNumber() && userProfile.isPhonePreferredContactChannel();
        String contactChannelName = "phone";
        if (currentUser.getStage().isMod3Stage()) {
            if (!isUserPreferredPhone) {
                userProfile.setEMailAsPreferredContactChannel();
                contactChannelName = "email";
            } else {
                userProfile.setPhoneAsPreferredContactChannel();
            }
        }
        if (userProfile.getCountry() == null) {
            L.i("could not save service partner, userProfile.Country is null");
            return;
        }
        if (brand == null) {
            L.i("could not save service partner, brand is null");
            return;
        }
        // The profile stores only the last five characters of the kvpsid. For "ABC12345" (length
        // 8), substring(3, 8) gives "12345". A kvpsid shorter than five characters makes substring
        // throw.
        int partnerIdLength = currentSelectedServicePartner.getKvpsid().length();
        String idString = currentSelectedServicePartner.getKvpsid().substring(partnerIdLength - 5, partnerIdLength);

        userProfile.setPreferredServicePartner(vin, userProfile.getCountry().key, brand, idString);

        // Three writes follow: the profile update, the partner update under SAVE_PSP_CONTEXT, and
        // the storePSP call with the full kvpsid and the channel name.
        userProfileUpdateManager.updateUserProfile(userProfile, R.string.Task_PSP_Set);
        userProfileUpdateManager.updateServicePartner(
                userProfile,
                currentSelectedServicePartner,
                SAVE_PSP_CONTEXT,
                R.string.Task_PSP_Set);

        preferredServicePartnerService.storePSP(
                sessionContext.currentVinAndUser().userProfileId(),
                sessionContext.currentVinAndUser().vin(),
                currentSelectedServicePartner.getKvpsid(),
                contactChannelName);
    }

    /**
     * Removes the partner for the current VIN from a cloned profile. It resets the set-partner
     * pop-up for that VIN to the 24-hour "first" mode, then sends the partner update with a null
     * partner under DELETE_PSP_CONTEXT. It does not clear selectedServicePartnerGeoModel.
     */
    public void delete() {
        UserProfile userProfile = sessionContext.getCurrentUser().getUserProfile().clone();
        String vin = sessionContext.getCurrentVehicle().getMetadata().getVin();

        userProfile.removePreferredServicePartner(vin);

        VehicleMetadata metadata = userProfileUpdateManager.sessionContext.getCurrentVehicle().getMetadata();
        userProfileUpdateManager.preferredServicePartnerManager.setPSPPopUpPeriodicityTo24Hours(metadata.getVin());
        userProfileUpdateManager.updateServicePartner(
                userProfile,
                null,
                DELETE_PSP_CONTEXT,
                R.string.Task_PSP_Delete);
    }

    public void setCurrentSelectedPreferredServicePartner(PreferredServicePartnerGeoModel currentSelectedPreferredServicePartner) {
        this.selectedServicePartnerGeoModel = currentSelectedPreferredServicePartner;
    }

    /**
     * Makes a fresh backend request with no callback and searches its partners linearly for an
     * equal id. It returns null when none matches, and does not touch the cached list or the
     * selection.
     */
    public PreferredServicePartner getPreferredServicePartnerById(String id) {
        List<PreferredServicePartner> servicePartners = getServicePartnerForId(null).getPreferredServicePartners();

        for (PreferredServicePartner servicePartner : servicePartners) {
            if (servicePartner.getId().equals(id)) {
                return servicePartner;
            }
        }

        return null;
    }

    public PreferredServicePartnerGeoModel getSelectedServicePartnerGeoModel() {
        return selectedServicePartnerGeoModel;
    }

    public PreferredServicePartnerList getServicePartnerListForLocation(LatLng latLng, String countryCode) {
        return requestPreferredServicePartnerLatLng(latLng, DEFAULT_DISTANCE, countryCode);
    }

    private PreferredServicePartnerList getServicePartnerForId(BackendCallback callback) {
        return requestPreferredServicePartnerForId(callback);
    }

    /**
     * Falls back to one of two resource strings when no partner is selected or the selected
     * partner has an empty name. The flag picks between them.
     */
    public String getPreferredServicePartnerName(Context context, boolean useVWTranslation) {
        if (selectedServicePartnerGeoModel != null && !TextUtils.isEmpty(selectedServicePartnerGeoModel.getName())) {
            return selectedServicePartnerGeoModel.getName();
        } else if (useVWTranslation) {
            return context.getString(R.string.PSP_Name_Default);
        } else {
            return context.getString(R.string.VALUE_NO_DATA);
        }
    }

    /**
     * Needs both a selection and a last load that did not mark the partner expelled.
     */
    public boolean hasValidServicePartner() {
        return selectedServicePartnerGeoModel != null && !isServicePartnerExpelled();
    }

    /**
     * Unlike hasValidServicePartner, this also requires the profile to have a partner stored for
     * the current VIN, and it ignores the expelled flag.
     */
    public boolean isServicePartnerSet() {
        return sessionContext.getCurrentUser().getUserProfile().isPreferredServicePartnerSet(sessionContext.getCurrentVehicle().getMetadata().getVin()) && selectedServicePartnerGeoModel != null;
    }

    /**
     * True only when a model exists and its address is invalid. With no selection it returns
     * false.
     */
    public boolean isGeoModelInvalid() {
        return selectedServicePartnerGeoModel != null && !selectedServicePartnerGeoModel.hasValidAddress();
    }

    public boolean isServicePartnerExpelled() {
        return isServicePartnerExpelled;
    }

    public boolean isDealerScheduleInProgress() {
        return isDealerScheduleInProgress;
    }

    public boolean isUpdateUserProfileInProgress() {
        return userProfileUpdateManager.updateUserProfileInProgress;
    }

    public boolean isUpdateServicePartnerInProgress() {
        return userProfileUpdateManager.updateServicePartnerInProgress;
    }

    public boolean isUpdateContactChannelInProgress() {
        return userProfileUpdateManager.updateUserProfileInProgress && userProfileUpdateManager.currentPspContext == CHANGE_CONTACT_CHANNEL_PSP_CONTEXT;
    }

    /**
     * Reflects the last response stored by loadPreferredServicePartnerById: a list with an error
     * or no results counts as invalid.
     */
    public boolean isInvalidData() {
        return preferredServicePartnerList == null || preferredServicePartnerList.hasError() || preferredServicePartnerList.hasNoResults();
    }

    public void notifyUserLoggedIn() {
        pspDialogMethodWasCalled = false;
        stpDialogMethodWasCalled = false;
    }

    /**
     * The flag is raised before the synchronous work, and setDealerSchedule clears it when it
     * ends.
     */
    public void setServiceSchedule() {
        isDealerScheduleInProgress = true;
        setDealerSchedule();
    }

    /**
     * Deleting the backend's deactivated state switches scheduling on. Only when that succeeds is
     * an empty OTV configuration written. That second response is not examined, so success
     * reflects the first request only. The action log is closed, the progress flag is cleared, the
     * stored schedule state is set, and UpdateDealerState is posted so listeners can refresh.
     */
    protected void setDealerSchedule() {
        RequestOriginator originator = sessionContext.currentVinAndUser();
        debugLogManager.logNewAction("DEALER_SCHEDULE", LogObjectData.Interface.SERVER);
        BaseBackendResponse response = dealerAppointService.executeRequest(
                dealerAppointService.dealerAppointRestApi.deleteDeactivatedState(originator.vin(), originator.vin()));
        boolean success;
        if (response.isSuccessful()) {
            success = true;
        } else {
            dealerAppointService.showBackendError(originator, R.string.Task_PSP_Activate_Scheduling, response);
            success = false;
        }
        if (success) {
            otvService.executeRequest(otvService.otvRestApi.setConfiguration(originator.vin(), originator.vin(),
                    otvService.getBrand(), new OTVConfigurationData()));
        }
        debugLogManager.updateLogStatus(success ? LogObjectData.State.SUCCESS : LogObjectData.State.ERROR);
        isDealerScheduleInProgress = false;
        sessionContext.getCurrentVehicle().getMetadata().setServiceScheduleActive(success);
        EventBus.getDefault().post(new UpdateDealerState());
    }

    public void deleteServiceSchedule() {
        isDealerScheduleInProgress = true;
        deleteDealerSchedule();
    }

    /**
     * Mirrors setDealerSchedule, but it deactivates through the appointment service with the
     * deactivate task string. The schedule is stored as active only when deactivation failed.
     */
    protected void deleteDealerSchedule() {
        RequestOriginator originator = sessionContext.currentVinAndUser();
        debugLogManager.logNewAction("DEALER_SCHEDULE", LogObjectData.Interface.SERVER);
        boolean deactivated = dealerAppointService.setDeactivatedState(originator, R.string.Task_PSP_Deactivate_Scheduling);
        debugLogManager.updateLogStatus(deactivated ? LogObjectData.State.SUCCESS : LogObjectData.State.ERROR);
        isDealerScheduleInProgress = false;
        sessionContext.getCurrentVehicle().getMetadata().setServiceScheduleActive(!deactivated);
        EventBus.getDefault().post(new UpdateDealerState());
    }

    /**
     * The list holds keys formed from the VIN followed by the user's email, and is stored as JSON
     * in one preference. With no vehicle and no user, the key is empty and nothing is stored. A
     * null email is appended as the text "null".
     */
    public void updatePspSetDialogDoNotAskAgainForCurrentVehicle(boolean doNotAskAgainForCurrentVehicle) {
        ArrayList<String> pspSetDialogDoNotAskAgainList = getPspSetDialogDoNotAskAgainList();
        String pspSetDialogDoNotAskAgainKey = generatePspSetDialogDoNotAskAgainListKey();
        if (pspSetDialogDoNotAskAgainKey == null || pspSetDialogDoNotAskAgainKey.isEmpty()) {
            //do nothing if generated key is null or empty
            return;
        }
        // A null list, which is what the reader returns for unreadable JSON, wipes the stored
        // preference and starts a new list. Adding checks for duplicates, and removing an absent
        // key has no effect.
        if (pspSetDialogDoNotAskAgainList == null) {
            //cleanup old saved data if the list is null (e.g. if json is broken)
            preferences.edit().pspSetDialogDoNotAskAgainListString().remove().apply();
            pspSetDialogDoNotAskAgainList = new ArrayList<>();
        }

        if (doNotAskAgainForCurrentVehicle) {
            if (!pspSetDialogDoNotAskAgainList.contains(pspSetDialogDoNotAskAgainKey)) {
                pspSetDialogDoNotAskAgainList.add(pspSetDialogDoNotAskAgainKey);
            }
        } else {
            pspSetDialogDoNotAskAgainList.remove(pspSetDialogDoNotAskAgainKey);
        }

        preferences.edit().pspSetDialogDoNotAskAgainListString().put(new Gson().toJson(pspSetDialogDoNotAskAgainList)).apply();
    }

    /**
     * Synchronized so that two callers cannot both pass the checks and open the dialog twice.
     * Every condition must hold: the feature is available, no partner is set for the VIN, the app
     * is not in demo mode, the user has not opted out for this vehicle, and the dialog has not
     * already been handled this login. The periodicity check comes last, and because && stops at
     * the first false term, its preference write and timer only happen when all the others pass.
     */
    public synchronized void showSetPspDialogIfRequired(final Context context) {
        if (DialogManager_.getInstance_(context).hasActiveDialog()) {
            return;
        }
        if (sessionContext.getCurrentUser() == null || sessionContext.getCurrentUser().getUserProfile() == null) {
            return;
        }
        UserProfile userProfile = sessionContext.getCurrentUser().getUserProfile();
        if (sessionContext.getCurrentVehicle() == null || sessionContext.getCurrentVehicle().getMetadata() == null) {
            return;
        }
        final VehicleMetadata metadata = sessionContext.getCurrentVehicle().getMetadata();
        boolean isOptionEnabled = metadata.getFeaturePreferredServicePartner(userProfile).isEnabledAndAvailable();

        if (isOptionEnabled &&
                !userProfile.isPreferredServicePartnerSet(metadata.getVin()) &&
                !demonstrator.isInDemoMode() &&
                !isPspSetDialogDoNotAskAgainForCurrentVehicle() &&
                !pspDialogMethodWasCalled &&
                checkPopUpPeriodicity(context, metadata.getVin())) {
            pspDialogMethodWasCalled = true;
            DialogManager_.getInstance_(context).registerDialog();
            SetPreferredServicePartnerDialog_.build(context).show();
        }
        // Set on every pass that gets past the null checks, so the dialog is considered at most
        // once per login even when nothing was shown. An active dialog or missing user data
        // returns before this, leaving the flag unset.
        pspDialogMethodWasCalled = true;
    }

    /**
     * Returns true only when the stored time has passed and carries the "first" marker; the caller
     * then shows the dialog at once. When the stored time has passed without the marker, it
     * returns false and shows the dialog itself 90 seconds later through a timer. When the stored
     * time has not yet passed, it returns false and shows nothing.
     */
    private boolean checkPopUpPeriodicity(final Context context, final String vin) {
        final Date currentDate = new Date();
        String popUpTime = preferences.getSharedPreferences().getString(PSP_KEY + vin, "");

        // With no stored time, the current time is written and read back. Date.toString drops
        // milliseconds, so the parsed value is usually slightly earlier than currentDate, and the
        // delayed-dialog branch follows on this first call.
        if (popUpTime.equals("")) {
            preferences.getSharedPreferences().edit().putString(PSP_KEY + vin, new Date(currentDate.getTime()).toString()).apply();
            popUpTime = preferences.getSharedPreferences().getString(PSP_KEY + vin, "");
        }

        final boolean isFirstPopUp = popUpTime.contains("first");
        // The marker is removed before parsing because the Date(String) constructor could not
        // parse the combined text. A stored text it cannot parse makes that constructor throw
        // IllegalArgumentException.
        popUpTime = popUpTime.replace("first", "");

        final Date time = new Date(popUpTime);
        final int timeResult = currentDate.compareTo(time);

        // compareTo is positive only when now is strictly after the stored time.
        if (timeResult > 0) {
            if (isFirstPopUp) {
                return true;
            } else {
                // show the dialog delayed and postpone the next pop up by one week
                CountDownTimer waitTimer = new CountDownTimer(90000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        pspDialogMethodWasCalled = true;
                        DialogManager_.getInstance_(context).registerDialog();
                        SetPreferredServicePartnerDialog_.build(context).show();
                        // The next allowed time is one week after the check: 7 * 24 * 60 * 60 *
                        // 1000 = 604,800,000 ms, which still fits in an int. It is written without
                        // the marker, so later pop-ups keep using this delayed path.
                        preferences.getSharedPreferences().edit().putString(PSP_KEY + vin, new Date(currentDate.getTime() + 7 * 24 * 60 * 60 * 1000).toString()).apply();
                    }
                };
                waitTimer.start();
            }
        }
        return false;
    }

    /**
     * Reports false whenever the stored list cannot be read or the key is empty, so broken data
     * never suppresses the dialog.
     */
    private boolean isPspSetDialogDoNotAskAgainForCurrentVehicle() {
        ArrayList<String> pspSetDialogDoNotAskAgainList = getPspSetDialogDoNotAskAgainList();
        String pspSetDialogDoNotAskAgainKey = generatePspSetDialogDoNotAskAgainListKey();
        if (pspSetDialogDoNotAskAgainList == null || pspSetDialogDoNotAskAgainKey == null || pspSetDialogDoNotAskAgainKey.isEmpty()) {
            return false;
        }

        return pspSetDialogDoNotAskAgainList.contains(pspSetDialogDoNotAskAgainKey);
    }

    /**
     * Gson returns null for null input, and unreadable JSON is swallowed and also gives null, so
     * callers must handle a null list.
     */
    private ArrayList<String> getPspSetDialogDoNotAskAgainList() {
        String json = preferences.pspSetDialogDoNotAskAgainListString().get();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> result = null;
        try {
            result = new Gson().fromJson(json, type);
        } catch (JsonSyntaxException ignore) {
        }

        return result;
    }

    private String generatePspSetDialogDoNotAskAgainListKey() {
        String key = "";
        if (sessionContext.getCurrentVehicle() != null && sessionContext.getCurrentVehicle().getMetadata() != null) {
            key += sessionContext.getCurrentVehicle().getMetadata().getVin();
        }
        if (sessionContext.getCurrentUser() != null) {
            key += sessionContext.getCurrentUser().getEmail();
        }

        return key;
    }

    /**
     * Formats the given string resource with the localized name of the profile's country, or with
     * an empty string when no country is set.
     */
    public String getEnrollmentCountryStringFor(int showCaseString, Context context) {
        VWProfileChoiceLists.Country country = sessionContext.getCurrentUser().getUserProfile().getCountry();
        String countryString = country != null ? country.getText(context) : "";

        return stringFormatter.getString(showCaseString, countryString);
    }

    public boolean hasNoPreferredServicePartnerFeature() {
        final VehicleMetadata metadata = sessionContext.getCurrentVehicle().getMetadata();
        return !metadata.hasPreferredServicePartnerFeature(
                metadata,
                sessionContext.getCurrentUser(),
                demonstrator);
    }

    /**
     * Compares the two models only by kvpsid. When either the given model or the current selection
     * is null, the result is false.
     */
    public boolean isSavedPreferredServicePartner(final PreferredServicePartnerGeoModel preferredServicePartnerGeoModel) {
        final PreferredServicePartnerGeoModel selectedServicePartnerGeoModel = getSelectedServicePartnerGeoModel();
        return selectedServicePartnerGeoModel != null && preferredServicePartnerGeoModel != null && preferredServicePartnerGeoModel.getKvpsid().equals(selectedServicePartnerGeoModel.getKvpsid());
    }

    public interface ServicePartnerSearchCallback {
        void onSearchStart();

        void onSearchFinished(PreferredServicePartnerList contentList);
    }

    /**
     * Reorders the arguments for the service, which takes the country code first.
     */
    private PreferredServicePartnerList requestPreferredServicePartnerLatLng(LatLng latLng, double radius, String countryCode) {
        return preferredServicePartnerService.requestPreferredServicePartnerLatLng(countryCode, latLng, radius);
    }

    private PreferredServicePartnerList requestPreferredServicePartnerForId(BackendCallback callback) {
        final String userId = sessionContext.currentVinAndUser().userProfileId();
        final String vin = sessionContext.currentVinAndUser().vin();
        return preferredServicePartnerService.requestPreferredServicePartnerForId(userId, vin, callback);
    }

    /**
     * Falls back to a fixed brand string when the vehicle metadata has no brand. Returns null when
     * there is no vehicle, metadata, user, profile or country.
     */
    private TenantKey getTenantKey() {
        if (sessionContext.getCurrentVehicle() != null && sessionContext.getCurrentVehicle().getMetadata() != null) {
            VehicleMetadata metadata = sessionContext.getCurrentVehicle().getMetadata();
            String brand = "VW";
            if (sessionContext.getCurrentVehicle().getMetadata() != null && StringUtils.notEmpty(metadata.getBrand())) {
                brand = metadata.getBrand();
            }
            if (sessionContext.getCurrentUser() != null && sessionContext.getCurrentUser().getUserProfile() != null
                    && sessionContext.getCurrentUser().getUserProfile().getCountry() != null) {
                return TenantKey.getTenantKeyForCountryAndBrand(sessionContext.getCurrentUser().getUserProfile().getCountry().key, brand);
            }
        }
        return null;
    }

    /**
     * Returns null whenever the vehicle, its metadata, the user or the profile is missing. The
     * load method treats null as nothing to load.
     */
    private String getPreferredServicePartnerId() {
        if (sessionContext.getCurrentVehicle() != null && sessionContext.getCurrentVehicle().getMetadata() != null) {
            String vin = sessionContext.getCurrentVehicle().getMetadata().getVin();
            if (sessionContext.getCurrentUser() != null && sessionContext.getCurrentUser().getUserProfile() != null) {
                return sessionContext.getCurrentUser().getUserProfile().getPreferredServicePartnerId(vin);
            }
        }
        return null;
    }

    /**
     * Returns the same fixed brand string for every vehicle whose metadata has any brand; the
     * brand value itself is not used. save aborts when this returns null.
     */
    private String getBrand() {
        if (sessionContext.getCurrentVehicle() != null && sessionContext.getCurrentVehicle().getMetadata() != null && sessionContext.getCurrentVehicle().getMetadata().getBrand() != null) {
            return "VOLKSWAGEN_BRAND:S";
        }
        return null;
    }

    /**
     * Skips when another dialog is active, user data is missing, or the method already ran this
     * login. Otherwise the dialog is shown only outside demo mode, when the dealer feature is
     * disabled but available and a valid partner exists, when the dialog has not been seen for
     * this vehicle and user, and when the profile country is neither the Czech Republic nor
     * Slovakia.
     */
    public void showDealerScheduleDialogIfRequired(Context context) {
        if (DialogManager_.getInstance_(context).hasActiveDialog()) {
            return;
        }
        if (sessionContext.getCurrentUser() == null || sessionContext.getCurrentUser().getUserProfile() == null) {
            return;
        }
        if (stpDialogMethodWasCalled) {
            return;
        }
        UserProfile userProfile = sessionContext.getCurrentUser().getUserProfile();
        VWProfileChoiceLists.Country country = userProfile != null ? userProfile.getCountry() : null;
        boolean isCzechOrSlovakiaCountry = country == VWProfileChoiceLists.Country.CZECH_REPUBLIC || country == VWProfileChoiceLists.Country.SLOVAKIA;
        dataSyncManager.getCurrentVehicle();
        boolean isInValid18nCountry = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureDealer().isDisabledAndAvailable() && hasValidServicePartner();
        if (!demonstrator.isInDemoMode() &&
                isInValid18nCountry &&
                !isAlreadySeenDealerScheduleDialogForCurrentVehicle() &&
                !isCzechOrSlovakiaCountry) {
            // Marked as seen before the dialog opens, so it is not offered again for this vehicle
            // and user, however the dialog is closed.
            updateAlreadySeenDealerScheduleDialogForCurrentVehicle(true);

            DialogManager_.getInstance_(context).registerDialog();
            ConfirmDealerScheduleDialog_.build(context).show();
        }
        stpDialogMethodWasCalled = true;
    }

    /**
     * Works like the do-not-ask-again update but on its own preference. A null list from broken
     * JSON resets the stored value, adding checks for duplicates, and removing an absent key has
     * no effect.
     */
    public void updateAlreadySeenDealerScheduleDialogForCurrentVehicle(boolean shown) {
        ArrayList<String> alreadySeenDealerScheduleDialogPerVehicle = getAlreadySeenDealerScheduleDialogList();
        String seenDealerScheduleKey = generateAlreadySeenDealerScheduleListKey();
        if (seenDealerScheduleKey == null || seenDealerScheduleKey.isEmpty()) {
            //do nothing if generated key is null or empty
            return;
        }
        if (alreadySeenDealerScheduleDialogPerVehicle == null) {
            //cleanup old saved data if the list is null (e.g. if json is broken)
            preferences.edit().alreadySeenDealerScheduleDialogListString().remove().apply();
            alreadySeenDealerScheduleDialogPerVehicle = new ArrayList<>();
        }

        if (shown) {
            if (!alreadySeenDealerScheduleDialogPerVehicle.contains(seenDealerScheduleKey)) {
                alreadySeenDealerScheduleDialogPerVehicle.add(seenDealerScheduleKey);
            }
        } else {
            alreadySeenDealerScheduleDialogPerVehicle.remove(seenDealerScheduleKey);
        }

        preferences.edit().alreadySeenDealerScheduleDialogListString().put(new Gson().toJson(alreadySeenDealerScheduleDialogPerVehicle)).apply();
    }

    /**
     * The fixed prefix means the key is never empty, even with no vehicle or user, so the
     * emptiness checks on it never end a call early.
     */
    private String generateAlreadySeenDealerScheduleListKey() {
        String key = "alreadySeenDealerSchedule_";
        if (sessionContext.getCurrentVehicle() != null && sessionContext.getCurrentVehicle().getMetadata() != null) {
            key += sessionContext.getCurrentVehicle().getMetadata().getVin();
        }
        if (sessionContext.getCurrentUser() != null) {
            key += sessionContext.getCurrentUser().getEmail();
        }

        return key;
    }

    private ArrayList<String> getAlreadySeenDealerScheduleDialogList() {
        String json = preferences.alreadySeenDealerScheduleDialogListString().get();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> result = null;
        try {
            result = new Gson().fromJson(json, type);
        } catch (JsonSyntaxException ignore) {
        }

        return result;
    }

    /**
     * Unreadable stored data counts as not seen, so the dialog can be offered again.
     */
    private boolean isAlreadySeenDealerScheduleDialogForCurrentVehicle() {
        ArrayList<String> alreadySeenDealerScheduleDialogList = getAlreadySeenDealerScheduleDialogList();
        String alreadySeenDealerScheduleKey = generateAlreadySeenDealerScheduleListKey();
        if (alreadySeenDealerScheduleDialogList == null || alreadySeenDealerScheduleKey == null || alreadySeenDealerScheduleKey.isEmpty()) {
            return false;
        }
        return alreadySeenDealerScheduleDialogList.contains(alreadySeenDealerScheduleKey);
    }

    /**
     * Schedules the next set-partner pop-up 86,400,000 ms (24 hours) ahead and appends the "first"
     * marker. Once that time passes, checkPopUpPeriodicity returns true and the dialog shows at
     * once.
     */
    public void setPSPPopUpPeriodicityTo24Hours(String vin) {
        final Date currentDate = new Date();
        preferences.getSharedPreferences().edit().putString(PSP_KEY + vin, new Date(currentDate.getTime() + 24 * 60 * 60 * 1000) + "first").apply();
    }

    /**
     * After removal, the next periodicity check finds no stored time and starts again from the
     * current time.
     */
    public void removePopUpTime(String vin) {
        preferences.getSharedPreferences().edit().remove(PSP_KEY + vin).apply();
    }
}
