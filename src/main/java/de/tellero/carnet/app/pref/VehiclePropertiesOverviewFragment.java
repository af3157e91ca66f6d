/*
 * Shows the current vehicle's properties screen: a header with image, alias, VIN and the user's
 * role, and sections of settings, data-management and extra rows whose visibility follows the
 * feature flags in the vehicle metadata. Between onResume and onPause it is registered on the
 * EventBus and redraws row texts, enabled states and toolbar progress as sync and deletion events
 * arrive. Every decision reads the metadata of dataSyncManager's current vehicle afresh. Helper
 * classes in this package hold a reference to the fragment and reach into its package-private
 * fields and managers.
 */
package de.tellero.carnet.app.pref;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.model.VehicleUser;
import de.tellero.carnet.app.account.permissions.model.VehicleUserList;
import de.tellero.carnet.app.account.profile.UserProfileUpdateManager;
import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.base.AlertsManagerStateChangedEvent;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.features.AlertFeature;
import de.tellero.carnet.app.base.features.BatteryChargingFeature;
import de.tellero.carnet.app.base.features.ClimaterFeature;
import de.tellero.carnet.app.base.features.DepartureTimerFeature;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.base.features.OwnerFeature;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.electric.charger.events.ChargerEvent;
import de.tellero.carnet.app.electric.climatisation.events.ClimatisationEvent;
import de.tellero.carnet.app.electric.timer.AmpereLevelUtils;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager;
import de.tellero.carnet.app.electric.timer.events.DepartureTimerManagerStateChangedEvent;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.pref.dataplan.DataPlanMainFragment;
import de.tellero.carnet.app.pref.dataplan.DataPlanMainFragment_;
import de.tellero.carnet.app.pref.dataplan.DataPlanManager;
import de.tellero.carnet.app.pref.dataplan.ui.CubicPortalLinkView;
import de.tellero.carnet.app.pref.event.PreferenceChange;
import de.tellero.carnet.app.pref.event.SettingsToolbar;
import de.tellero.carnet.app.pref.event.UserProfileUpdate;
import de.tellero.carnet.app.pref.ui.SimpleListItem;
import de.tellero.carnet.app.pref.ui.VehiclePermissionsOptionsView;
import de.tellero.carnet.app.pref.ui.VehicleServiceInfoView;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager;
import de.tellero.carnet.app.tripstatistics.event.TripStatisticsEvent;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.vehicle.healthReport.VehicleHealthReportManager;
import de.tellero.carnet.app.vehicle.healthReport.events.VehicleHealthReportEvent;
import de.tellero.carnet.app.vehicle.poi.DestinationManager;
import de.tellero.carnet.app.vehicle.poi.events.DestinationEvent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VehiclePropertiesOverviewFragment extends BaseFragment {

    /**
     * Fragment tag, taken from the fully qualified class name.
     */
    public static final String TAG = VehiclePropertiesOverviewFragment.class.getName();
    /**
     * Services whose data changes make onEvent(DataChangedEvent) recompute visibility and texts;
     * filled once by the static block below.
     */
    private static final Set<Service> observedServices;

    static {
        observedServices = new HashSet<>(Arrays.asList(
                Service.REMOTE_BATTERY_CHARGING,
                Service.REMOTE_DEPARTURE_TIMER,
                Service.REMOTE_PRETRIP_CLIMATISATION));
    }


    /**
     * Header views, filled by updateVehicleInfo.
     */
    ImageView vehicleImage;
    TextView infoVehicleNickname;
    ImageView carAliasEditIcon;
    TextView infoVehicleVin;
    TextView infoUserRole;
    TextView infoUserNickname;
    TextView infoFleetStatus;
    VehicleServiceInfoView vehicleServiceInfoView;
    /**
     * Target climatisation temperature row; its text comes from updateClimaInfo, its visibility
     * and enabled state from updateVehicleSettingsContainerWithItemsVisibility.
     */
    SimpleListItem itemClima;

    /**
     * Data volume row whose click behaviour is chosen by updateESimDataVolumeMode.
     */
    CubicPortalLinkView itemCubicDataVolume;

    /**
     * Max charge current row, filled by updateMaxCurrentInfo.
     */
    SimpleListItem itemEvMaxCurrent;
    /**
     * Minimum battery level row, filled by updateMinBatteryLevel from the departure timers.
     */
    SimpleListItem itemMinBatteryLevel;
    SimpleListItem itemRequestVHR;
    SimpleListItem itemPushNotifications;

    /**
     * Delete rows whose hint and enabled state are set by the matching setupDelete helper.
     */
    SimpleListItem itemDeleteTripData;
    SimpleListItem itemDeleteDestinationHistory;
    SimpleListItem itemDeleteAlerts;

    SimpleListItem itemIDNow;

    VehiclePermissionsOptionsView itemVehiclePermissionsOptions;

    /**
     * Section containers that updateSettingsOptionsVisibility shows or hides as a whole.
     */
    LinearLayout additionalContainer;

    LinearLayout dataManagementContainer;

    View cubicDataVolumeItemContainer;

    LinearLayout vehicleSettingsContainer;

    LinearLayout vehicleFeatureItemContainer;

    AccountManager accountManager;

    UnitSpec unitSpec;

    /**
     * Also used by CarAliasInputCallback, which sets its carAliasUpdateRunning flag that
     * updateToolbar reads.
     */
    VehiclePropertiesManager vehiclePropertiesManager;

    UserProfileUpdateManager userProfileUpdateManager;

    ElectricVehicleManager electricVehicleManager;

    DepartureTimerManager departureTimerManager;

    AlertsManager alertsManager;

    PreferredServicePartnerManager preferredServicePartnerManager;

    EvreZaManager5 evreZaUiManager;

    ImageManager imageManager;

    TripStatisticsManager tripStatisticsManager;

    VehicleHealthReportManager vehicleHealthReportManager;

    DestinationManager destinationManager;

    /**
     * Unit label shown as extra text next to a numeric max current.
     */
    String ampere;

    /**
     * Unit label shown as extra text next to the minimum battery level.
     */
    String percent;

    /**
     * Shown in place of a number when the max current equals the vehicle's maximum level.
     */
    String maxValue;

    String noData;

    StringFormatter stringFormatter;

    Demonstrator demonstrator;

    CustomerWebPortalURLAssembler customerWebPortalURLAssembler;

    DataPlanManager dataPlanManager;

    DebugPreferences_ debugPreferences;


    /**
     * Visibility is computed before registering on the bus, then the header is refreshed; row
     * texts are redrawn by the event handlers below.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateSettingsOptionsVisibility();
        // Registration lasts only until onPause, so events posted while the fragment is paused are
        // not delivered to it.
        EventBus.getDefault().register(this);
        updateVehicleInfo();
    }

    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        return AnalyticsManager.AnalyticsEventName.ShowVehicleProperties;
    }

    /**
     * Unregisters before calling super, pairing with the registration in onResume.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Rebuilds the whole toolbar configuration on every call: back arrow and title always, plus a
     * progress indicator while trip data deletion, report creation, alert syncing or the alias
     * update is running. The indicator is only re-evaluated here, so callers invoke this after
     * each of those operations starts or ends.
     */
    @Override
    public void updateToolbar() {
        final ToolbarEvent.ConfigureToolbarElementsEvent evt = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.Properties_TopBar_Title));
        if (tripStatisticsManager.isDeleteActionRunning || vehicleHealthReportManager.isVHRCreationRequestRunning()
                || alertsManager.isAnySyncingActionRunning() || vehiclePropertiesManager.carAliasUpdateRunning) {
            evt.showProgress();
        }
        EventBus.getDefault().post(evt);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DataChangedEvent event) {
        // Only changes to the three observed services or to metadata trigger a refresh; other data
        // changes are ignored.
        if (event.isDataChangedForServices(observedServices) || event.isMetaDataChanged()) {
            // Visibility first, then every row text and the header through initItemInfos.
            updateSettingsOptionsVisibility();
            initItemInfos();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PreferenceChange.Units event) {
        updateClimaInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DepartureTimerManagerStateChangedEvent event) {
        updateMinBatteryLevel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ClimatisationEvent.ClimatisationSettingsSyncFinished event) {
        updateClimaInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ClimatisationEvent.ClimatisationSettingsSyncStarted event) {
        updateClimaInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ChargerEvent.ChargerSettingsSyncFinished event) {
        updateMaxCurrentInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ChargerEvent.ChargerSettingsSyncStarted event) {
        updateMaxCurrentInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final SettingsToolbar.PerformSynchronizeMinBatteryLevelEvent event) {
        updateMinBatteryLevel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TripStatisticsEvent.TripStatisticsSyncFinished event) {
        tripStatisticsManager.loadTripData();
        setupDeleteTripData(tripStatisticsManager.isEmpty(), false);
        updateToolbar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TripStatisticsEvent.TripStatisticsSyncStarted event) {
        setupDeleteTripData(tripStatisticsManager.isEmpty(), true);
        updateToolbar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final VehicleHealthReportEvent.VHRCreationStarted event) {
        updateToolbar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final VehicleHealthReportEvent.VHRCreationFinished event) {
        updateToolbar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DestinationEvent.OnDeleteDestinationsFinishedEvent event) {
        setupDeleteDestinationHistory(destinationManager.getDestinations().isEmpty(), destinationManager.isDeletePoiActionRunning);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final AlertsManagerStateChangedEvent event) {
        setupDeleteAlerts(AlertsManager.getAllViolations(dataSyncManager.getCurrentVehicle()).isEmpty(), alertsManager.isAnySyncingActionRunning());
        updateToolbar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UserProfileUpdate.UserProfileUpdateSuccessfulEvent event) {
        updateToolbar();
        updateVehicleInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UserProfileUpdate.UserProfileUpdateFailedEvent event) {
        updateToolbar();
        updateVehicleInfo();
    }


    /**
     * Refreshes the header, the service info view and the three settings row texts; each text
     * method does nothing when its feature is missing.
     */
    final void initItemInfos() {

        updateVehicleInfo();
        vehicleServiceInfoView.updateViews();

        updateClimaInfo();
        updateMaxCurrentInfo();
        updateMinBatteryLevel();
    }


    /**
     * Fills the header from the current vehicle's metadata: image with a placeholder drawable,
     * alias, VIN, the user's role label and, for a secondary user, the primary user's nickname.
     * Called on resume, after profile update events and by the alias callback.
     */
    final void updateVehicleInfo() {

        final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();

        // set image

        imageManager.loadImageIntoViewWithDefault(vehicleImage, imageManager.getImageUrl(metadata, VehicleImageType.PROPERTIES),
                VehicleModel.ImageSuffix.SUFFIX_30, R.drawable.car_se326_fr_ghost);

        // set nick name, vin etc.

        infoVehicleNickname.setText(metadata.getAlias(getContext()));
        infoVehicleVin.setText(metadata.getVin());

        // Null when the metadata marks the user as none of primary, secondary or guest;
        // setTextOrHide then hides the role view.
        String userRoleString = getVehicleInfoExtraText(metadata);
        setTextOrHide(infoUserRole, userRoleString);

        // The variable is reused for the owner line, the Owner label, a space and the nickname; it
        // is shown only for a secondary user and hidden otherwise.
        userRoleString = getString(R.string.Properties_Label_Owner) + " " + getPrimaryUserNickname();
        setTextOrHide(infoUserNickname, isSecondaryUser() ? userRoleString : null);
        infoFleetStatus.setVisibility(View.GONE);

        accountManager.getCurrentUser();

        // The edit icon is shown for every user role.
        carAliasEditIcon.setImageResource(R.drawable.icn_edit_c03);
        carAliasEditIcon.setVisibility(View.VISIBLE);

        analyticsManager.fireSaveNewVehicleNameEvent();
    }

    /**
     * Shows the target temperature only when the climater is available and its temperature flag
     * allows it; otherwise the row keeps its previous text. The value is in tenths of a kelvin, so
     * 2932 means 293.2 K, about 20 °C. unitSpec turns it into a main text and an optional second
     * unit; an empty second part hides the extra text.
     */
    private void updateClimaInfo() {

        final ClimaterFeature fClimater = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureClimater();
        if (hasRPCFeature() && !fClimater.isTemperatureNotForTimer()) {
            final int tempInDeziKelvin = electricVehicleManager.getClimater().getSettings().getTargetTemperatureInDeciKelvin();
            final Pair<String, String> extraInfo = unitSpec.temperatureUnitValuePairFromDeciKelvin(tempInDeziKelvin);
            itemClima.setInfoText(extraInfo.first); //10°C
            if (!TextUtils.isEmpty(extraInfo.second)) {
                itemClima.setInfoTextExtra(extraInfo.second); //50°F
            } else {
                itemClima.hideInfoExtraText();
            }
        }
    }

    /**
     * Three display modes. In simplified mode only auto or reduced is shown. Otherwise the
     * maxValue text appears when the current equals the vehicle's maximum level, else the number
     * with the ampere label as extra text, e.g. 16 and the ampere label.
     */
    private void updateMaxCurrentInfo() {

        if (hasRBCFeature()) {
            final int maxCurrent = electricVehicleManager.getCharger().getSettings().getMaxChargeCurrent();
            if (electricVehicleManager.isMaxCurrentSimplified()) {
                if (AmpereLevelUtils.isAutoAmpereLevel(maxCurrent)) {
                    itemEvMaxCurrent.setInfoText(getString(R.string.Simple_EV_Current_Auto));
                } else {
                    itemEvMaxCurrent.setInfoText(getString(R.string.Simple_EV_Current_Reduced));
                }
                itemEvMaxCurrent.hideInfoExtraText();
            } else {
                final VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();
                if (AmpereLevelUtils.isMaxAmpereLevel(vehicleMetadata, maxCurrent)) {
                    itemEvMaxCurrent.setInfoText(maxValue);
                    itemEvMaxCurrent.hideInfoExtraText();
                } else {
                    itemEvMaxCurrent.setInfoText(Integer.toString(maxCurrent));
                    itemEvMaxCurrent.setInfoTextExtra(ampere);
                }
            }
        }
    }

    /**
     * Caps the shown level at 50 when the departure timer feature asks for the lower max charging
     * level, else at 100.
     */
    private void updateMinBatteryLevel() {
        if (hasRDTFeature()) {
            final DepartureTimerManager manager = departureTimerManager;
            final DepartureTimers timer = manager.getDepartureTimerAndProfiles();
            DepartureTimerFeature feature = departureTimerManager.getDepartureTimerFeature();
            final boolean lowerLimit = feature.shouldUseLowerMaxChargingLevel();
            // A stored minimum of 80 shows 80 normally, but min(80, 50) = 50 with the lower limit.
            final int level = Math.min(timer.getMinChargingLevel(), lowerLimit ? 50 : 100);

            itemMinBatteryLevel.setInfoText(Integer.toString(level));
            itemMinBatteryLevel.setInfoTextExtra(percent);
        }
    }

    /**
     * Derives one gate from guest role, flight or garage mode and disabled SPIN, and applies it to
     * the vehicle settings, data management and service info sections. The additional section
     * repeats these three checks itself, and the data volume section checks only flight or garage
     * mode and guest role.
     */
    private void updateSettingsOptionsVisibility() {

        final boolean hideAllItemContainer = isGuestUser() || isInFlightOrGarageMode() || isSPINDisabled();

        // vehicle settings container

        boolean isNoVisibilityGoneState = !hideAllItemContainer;
        updateVehicleSettingsContainerWithItemsVisibility(isNoVisibilityGoneState);

        // data management container

        isNoVisibilityGoneState = !hideAllItemContainer;
        updateDataManagementContainerWithItemsVisibility(isNoVisibilityGoneState);

        // additional container

        updateAdditionalContainerWithItemsVisibility();

        // data volume container

        updateCubicDataVolumeItemContainerWithItemsVisibility();

        // characteristics vehicle features container

        vehicleFeatureItemContainer.setVisibility(View.VISIBLE);
        // The permissions options row is shown only for guests and secondary users, independent of
        // the gate above.
        itemVehiclePermissionsOptions.setVisibility((isGuestUser() || isSecondaryUser()) ? View.VISIBLE : View.GONE);

        // service info container

        final boolean showServiceInfo = hasRVSFeature() && !hideAllItemContainer;
        vehicleServiceInfoView.setVisibility(showServiceInfo ? View.VISIBLE : View.GONE);
    }

    /**
     * The section appears when the report request button without VHR2 or push subscriptions are
     * available, and the mode, role and SPIN checks allow it. The request row stays visible but
     * disabled when its feature is disabled-but-available.
     */
    private void updateAdditionalContainerWithItemsVisibility() {
        final boolean additionalContainerVisible = (hasVHRFeature() && !hasVHR2Feature()) || hasPushFeature();
        additionalContainer.setVisibility((additionalContainerVisible && !isInFlightOrGarageMode() && !isGuestUser() && !isSPINDisabled()) ? View.VISIBLE : View.GONE);
        itemRequestVHR.setVisibility(hasVHRFeature() && !hasVHR2Feature() ? View.VISIBLE : View.GONE);
        itemRequestVHR.setEnabled(!isVHRDisabled());
        // The request row gets an indent divider only when push subscriptions exist.
        itemRequestVHR.setIndentDivider(hasPushFeature());
        updatePushItemState();
        itemPushNotifications.setIndentDivider(false);
    }

    /**
     * The push row shows for push subscriptions or for loud push enabled on an enabled, available
     * departure timer feature. Demo mode removes the first source through hasPushFeature, but not
     * loud push.
     */
    private void updatePushItemState() {
        final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        final DepartureTimerFeature feature = metadata.getFeatureDepartureTimer();
        final boolean hasLoudPushFeature = feature.isEnabledAndAvailable() && feature.isLoudPushEnabled();
        boolean hasWeakPushFeature = hasPushFeature() || hasLoudPushFeature;
        itemPushNotifications.setVisibility(hasWeakPushFeature ? View.VISIBLE : View.GONE);
    }

    /**
     * The section appears when any of trip statistics, destinations or alert features is available
     * and the gate allows it; vhrAreDisabled holds exactly that availability.
     */
    private void updateDataManagementContainerWithItemsVisibility(final boolean isNoVisibilityGoneState) {
        final boolean vhrAreDisabled = hasTripStatisticFeature() || hasDestinationsFeature() || hasAnyAlertFeature();
        dataManagementContainer.setVisibility((vhrAreDisabled && isNoVisibilityGoneState) ? View.VISIBLE : View.GONE);

        itemDeleteTripData.setVisibility(hasTripStatisticFeature() ? View.VISIBLE : View.GONE);
        // Each row gets an indent divider only when a later row in this section has its feature
        // available.
        itemDeleteTripData.setIndentDivider(hasDestinationsFeature() || hasAnyAlertFeature());
        // Trip data is loaded here so isEmpty reflects the current vehicle before the delete row
        // is set up.
        tripStatisticsManager.loadTripData();
        setupDeleteTripData(tripStatisticsManager.isEmpty(), tripStatisticsManager.isDeleteActionRunning);

        itemDeleteDestinationHistory.setVisibility(hasDestinationsFeature() ? View.VISIBLE : View.GONE);
        itemDeleteDestinationHistory.setIndentDivider(hasAnyAlertFeature());
        setupDeleteDestinationHistory(destinationManager.getDestinations().isEmpty(), destinationManager.isDeletePoiActionRunning);

        itemDeleteAlerts.setVisibility(hasAnyAlertFeature() ? View.VISIBLE : View.GONE);
        setupDeleteAlerts(AlertsManager.getAllViolations(dataSyncManager.getCurrentVehicle()).isEmpty(), alertsManager.isAnySyncingActionRunning());
    }

    /**
     * The climater row counts as having content when any of four climater settings is supported or
     * shown. The section appears when such a climater row, the max current row or the min battery
     * row exists and the gate allows it. Each row is hidden when its feature is missing, and shown
     * disabled with its optional info text hidden when the feature is disabled-but-available.
     */
    private void updateVehicleSettingsContainerWithItemsVisibility(final boolean isNoVisibilityGoneState) {
        final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        final ClimaterFeature fClimater = metadata.getFeatureClimater();
        final boolean isRpcAnyFeatureVisible = fClimater.isAnyClimaZoneSettingSupported() ||
                !fClimater.isTemperatureNotForTimer() ||
                fClimater.isMirrorWindowHeatingPreconditionSupported() ||
                !fClimater.isHideOffgridClima();

        // Since && binds tighter than ||, this reads (climater with content) or max current or min
        // battery, all combined with the gate.
        final boolean settingsContainerVisible = ((hasRPCFeature() && isRpcAnyFeatureVisible || hasRBCFeature() || hasRDTFeature()) && isNoVisibilityGoneState);
        vehicleSettingsContainer.setVisibility(settingsContainerVisible ? View.VISIBLE : View.GONE);

        final boolean isRPCDisabled = isRPCDisabled();
        // The temperature text is also hidden when the temperature is not for the timer, matching
        // updateClimaInfo, which skips the text in that case.
        itemClima.hideOptionalInfoText(isRPCDisabled || fClimater.isTemperatureNotForTimer());
        itemClima.setEnabled(!isRPCDisabled);
        itemClima.setVisibility(hasRPCFeature() && isRpcAnyFeatureVisible ? View.VISIBLE : View.GONE);
        itemClima.setIndentDivider(hasRBCFeature() || hasRDTFeature());

        final boolean isRBCDisabled = isRBCDisabled();
        itemEvMaxCurrent.hideOptionalInfoText(isRBCDisabled);
        itemEvMaxCurrent.setEnabled(!isRBCDisabled);
        itemEvMaxCurrent.setVisibility(hasRBCFeature() ? View.VISIBLE : View.GONE);
        itemEvMaxCurrent.setIndentDivider(hasRDTFeature());

        final boolean isRDTDisabled = isRDTDisabled();
        itemMinBatteryLevel.hideOptionalInfoText(isRDTDisabled);
        itemMinBatteryLevel.setEnabled(!isRDTDisabled);
        itemMinBatteryLevel.setVisibility(hasRDTFeature() ? View.VISIBLE : View.GONE);
    }


    /**
     * Needs an available owner feature of either version, and neither flight or garage mode nor a
     * guest user; updateESimDataVolumeMode may hide the container again.
     */
    private void updateCubicDataVolumeItemContainerWithItemsVisibility() {
        if (hasOwnerFeature() && !isInFlightOrGarageMode() && !isGuestUser()) {
            cubicDataVolumeItemContainer.setVisibility(View.VISIBLE);
            updateESimDataVolumeMode();
        } else {
            cubicDataVolumeItemContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Checks three cases in order. If V2 shows the data volume, the row gets an arrow icon and
     * opens the data plan screen. Otherwise, if either version has a portal link and is
     * disabled-but-available, a click shows a dialog with the disabled reason. Otherwise, if
     * neither version has a portal link, the container is hidden. With a portal link but neither
     * feature disabled, the container stays visible and no listener is set here.
     */
    private void updateESimDataVolumeMode() {
        final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        final OwnerFeature ownerFeatureV1 = metadata.getFeatureOwnerV1();
        final OwnerFeature ownerFeatureV2 = metadata.getFeatureOwnerV2();
        if (ownerFeatureV2.hasMvnoShowDataVolume()) {
            itemCubicDataVolume.setClickIcon(R.drawable.icn_arrow_right_02_c03);
            itemCubicDataVolume.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(final View v) {
                    EventBus.getDefault().post(new Main.ShowFragmentEvent(DataPlanMainFragment_.builder().build(), DataPlanMainFragment.TAG));
                }
            });
        } else if (ownerFeatureV1.hasMvnoPortalLink() && ownerFeatureV1.isDisabledAndAvailable() || ownerFeatureV2.hasMvnoPortalLink() && ownerFeatureV2.isDisabledAndAvailable()) {
            itemCubicDataVolume.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(final View v) {
                    // V1 is preferred when it is disabled-but-available; otherwise the branch
                    // condition guarantees V2 is.
                    final OwnerFeature ownerFeature = ownerFeatureV1.isDisabledAndAvailable() ? ownerFeatureV1 : ownerFeatureV2;
                    final ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
                    switch (ownerFeature.getDisabledReason()) {
                        case DISABLED_BY_CUSTOMER_VIA_PORTAL:
                            builder.setTitle(R.string.MSG_Short_Disabled_User).setMessage(R.string.MSG_Long_Disabled_User);
                            break;
                        case DISABLED_BY_ADMIN:
                            builder.setTitle(R.string.MSG_Short_Disabled_Admin).setMessage(R.string.MSG_Long_Disabled_Admin);
                            break;
                        case NO_ACTIVE_LICENSE:
                            builder.setTitle(R.string.MSG_Short_Disabled_Expired).setMessage(R.string.MSG_Long_Disabled_Expired);
                            break;
                        case PRIMARY_USER_NOT_VERIFIED:
                            builder.setTitle(R.string.MSG_Short_Disabled_NotVerified).setMessage(R.string.MSG_Long_Disabled_NotVerified);
                            break;
                        // Both reasons share the conditions message.
                        case INITIAL_CONFIGURATION_NEEDED: // fallthrough
                        case DISABLED_BY_CUSTOMER_VIA_MIB:
                            builder.setTitle(R.string.MSG_Short_Disabled_Conditions).setMessage(R.string.MSG_Long_Disabled_Conditions);
                            break;
                        case TERMS_CONDITIONS_NOT_ACCEPTED:
                            builder.setTitle(R.string.MSG_Short_Disabled_inVehicle).setMessage(R.string.MSG_Long_Disabled_inVehicle);
                            break;
                        // Any other reason gets the generic message.
                        default:
                            builder.setTitle(R.string.MSG_Short_Disabled_Default).setMessage(R.string.MSG_Long_Disabled_Default);
                    }
                    builder.addButton(R.string.Overall_BTN_Okay, true).show();
                }
            });
        } else if (!(ownerFeatureV1.hasMvnoPortalLink() || ownerFeatureV2.hasMvnoPortalLink())) {
            cubicDataVolumeItemContainer.setVisibility(View.GONE);
        }
    }



    /*
     * Feature helper methods
     */


    private boolean isGuestUser() {
        return dataSyncManager.getCurrentVehicle().getMetadata().isGuestUser();
    }

    private boolean isSecondaryUser() {
        return dataSyncManager.getCurrentVehicle().getMetadata().isSecondaryUser();
    }

    /**
     * SPIN counts as disabled when it is disabled for this user or for the primary user.
     */
    private boolean isSPINDisabled() {
        return dataSyncManager.getCurrentVehicle().getMetadata().isSpinDisabled() || dataSyncManager.getCurrentVehicle().getMetadata().isSpinOfPrimaryUserDisabled();
    }

    private boolean isInFlightOrGarageMode() {
        return dataSyncManager.getCurrentVehicle().getMetadata().isInFlightMode() || dataSyncManager.getCurrentVehicle().getMetadata().isInGarageMode();
    }

    /**
     * Availability and disabled-but-available are separate checks: an available but disabled
     * feature keeps its row visible but disabled.
     */
    private boolean hasTripStatisticFeature() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureTripStatistic().isAvailable();
    }

    private boolean isTripStatisticFeatureDisabled() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureTripStatistic().isDisabledAndAvailable();
    }

    /**
     * True when either owner feature version is available.
     */
    private boolean hasOwnerFeature() {
        final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        final OwnerFeature ownerFeatureV1 = metadata.getFeatureOwnerV1();
        final OwnerFeature ownerFeatureV2 = metadata.getFeatureOwnerV2();
        return ownerFeatureV1.isAvailable() || ownerFeatureV2.isAvailable();
    }

    private boolean hasRPCFeature() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureClimater().isAvailable();
    }

    private boolean isRPCDisabled() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureClimater().isDisabledAndAvailable();
    }

    /**
     * The max current row needs both the feature and max-current support.
     */
    private boolean hasRBCFeature() {
        final BatteryChargingFeature fBatteryCharging = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureBatteryCharging();
        return fBatteryCharging.isAvailable() && fBatteryCharging.supportsMaxChargingCurrent();
    }

    private boolean isRBCDisabled() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureBatteryCharging().isDisabledAndAvailable();
    }

    /**
     * The min battery row needs both the feature and charge-min-limit support.
     */
    private boolean hasRDTFeature() {
        final DepartureTimerFeature fDepartureTimer = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureDepartureTimer();
        return fDepartureTimer.isAvailable() && fDepartureTimer.supportsChargeMinLimit();
    }

    private boolean isRDTDisabled() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureDepartureTimer().isDisabledAndAvailable();
    }

    /**
     * Button support decides the request row; the row shows only when hasVHR2Feature is false.
     */
    private boolean hasVHRFeature() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleHealthReport().isAvailable() && dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleHealthReport().supportsButtonRequestVHR();
    }

    /**
     * Latest-history support; when true, the request row and its share of the additional section
     * are suppressed.
     */
    private boolean hasVHR2Feature() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleHealthReport().isAvailable() && dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleHealthReport().supportsLatestHistoryVHR();
    }

    private boolean isVHRDisabled() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleHealthReport().isDisabledAndAvailable();
    }

    /**
     * Demo mode turns push subscriptions off regardless of metadata.
     */
    private boolean hasPushFeature() {
        return !demonstrator.isInDemoMode() && dataSyncManager.getCurrentVehicle().getMetadata().getFeaturePushSubscriptions().isAvailable();
    }

    private boolean hasRVSFeature() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleStatus().isAvailable();
    }

    private boolean hasDestinationsFeature() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeaturePointsOfInterest().isAvailable();
    }

    private boolean isDestinationsFeatureDisabled() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeaturePointsOfInterest().isDisabledAndAvailable();
    }

    /**
     * True when the anti-theft alert is available, or when speed and geofence alerts are both
     * available with the history grant for the user's role; speed or geofence alone does not
     * count.
     */
    private boolean hasAnyAlertFeature() {
        final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        final Feature theft = metadata.getFeatureAntiTheftAlert();
        final AlertFeature speed = metadata.getFeatureSpeedAlert();
        final AlertFeature geofence = metadata.getFeatureGeofenceAlert();
        return theft.isAvailable() || (speed.isAvailable() && speed.isRequestHistoryWithUserRoleGranted() && geofence.isAvailable() && geofence.isRequestHistoryWithUserRoleGranted());
    }

    /**
     * True only when all three alert types are unusable: each is disabled-but-available,
     * unavailable or, for speed and geofence, lacks the history grant.
     */
    private boolean areAlertFeaturesDisabled() {
        final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        final Feature theft = metadata.getFeatureAntiTheftAlert();
        final AlertFeature speed = metadata.getFeatureSpeedAlert();
        final AlertFeature geofence = metadata.getFeatureGeofenceAlert();

        final boolean theftCheck = theft.isDisabledAndAvailable() || theft.isUnavailable();
        final boolean speedCheck = (speed.isDisabledAndAvailable() && speed.isRequestHistoryWithUserRoleGranted()) || speed.isUnavailable() || !speed.isRequestHistoryWithUserRoleGranted();
        final boolean geofenceCheck = (geofence.isDisabledAndAvailable() && geofence.isRequestHistoryWithUserRoleGranted()) || geofence.isUnavailable() || !geofence.isRequestHistoryWithUserRoleGranted();

        return theftCheck && speedCheck && geofenceCheck;
    }

    /**
     * The disabled hint is hidden whenever history exists; the row is enabled only with history,
     * no sync running and at least one usable alert type.
     */
    private void setupDeleteAlerts(boolean isNoAlertHistoryAvailable, boolean syncIsRunning) {
        itemDeleteAlerts.hideDisabledHint(!isNoAlertHistoryAvailable);
        itemDeleteAlerts.setEnabled(!areAlertFeaturesDisabled() && !isNoAlertHistoryAvailable && !syncIsRunning);
    }

    /**
     * The hint is hidden only when the feature is not disabled and history exists; enabling also
     * requires that no deletion is running.
     */
    private void setupDeleteDestinationHistory(boolean isNoDestinationHistoryAvailable, boolean syncIsRunning) {
        itemDeleteDestinationHistory.hideDisabledHint(!isDestinationsFeatureDisabled() && !isNoDestinationHistoryAvailable);
        itemDeleteDestinationHistory.setEnabled(!isDestinationsFeatureDisabled() && !isNoDestinationHistoryAvailable && !syncIsRunning);
    }

    /**
     * The hint is hidden whenever trip data exists; enabling also requires an enabled feature and
     * no sync or deletion running.
     */
    private void setupDeleteTripData(boolean isNoTripDataAvailable, boolean syncIsRunning) {
        itemDeleteTripData.hideDisabledHint(!isNoTripDataAvailable);
        itemDeleteTripData.setEnabled(!isTripStatisticFeatureDisabled() && !isNoTripDataAvailable && !syncIsRunning);
    }

    /*
     * Base UI helper methods
     */

    private static void setTextOrHide(TextView textView, String text) {
        // Blank or whitespace-only text hides the view instead of showing an empty line.
        if (text == null || text.trim().isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Checks primary, then secondary, then guest, so the first matching role decides the label.
     */
    private String getVehicleInfoExtraText(final VehicleMetadata vehicleMetadata) {
        if (vehicleMetadata.isPrimaryUser()) {
            return getString(R.string.Properties_Label_Primary);
        } else if (vehicleMetadata.isSecondaryUser()) {
            return getString(R.string.Properties_Label_Secondary);
        } else if (vehicleMetadata.isGuestUser()) {
            return getString(R.string.Properties_Label_Guest);
        } else {
            return null;
        }
    }

    /**
     * Falls back to the no-data string when the user list is empty, when no primary user is listed
     * or when the primary user's nickname is null. An empty nickname is kept, leaving only the
     * Owner label in the header line.
     */
    private String getPrimaryUserNickname() {
        String ownerNickname;
        final VehicleUserList vehicleUserList = dataSyncManager.getCurrentVehicle().getVehicleUserList();
        if (vehicleUserList.isEmpty()) {
            ownerNickname = getString(R.string.VALUE_NO_DATA);
        } else {
            ownerNickname = getString(R.string.VALUE_NO_DATA);
            for (final VehicleUser user : vehicleUserList.getUsers()) {
                if (user.isPrimaryUser()) {
                    ownerNickname = user.getNickname();
                    // The first primary user in list order decides the nickname.
                    break;
                }
            }

            if (ownerNickname == null) {
                ownerNickname = getString(R.string.VALUE_NO_DATA);
            }
        }
        return ownerNickname;
    }

}
