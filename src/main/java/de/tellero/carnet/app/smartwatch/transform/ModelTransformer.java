/*
 * Builds the Message a smartwatch receives from the current vehicle's state. init takes the
 * vehicle from DataSyncManager once the beans are injected. getMessageFromCurrentVehicleStatus
 * then, if that vehicle has valid metadata, fills a Status part by part: metadata and feature
 * flags, body, ranges, parking position with a reverse-geocoded address, climate through
 * getClimaStatus, charging, auxiliary heating, departure timers, fuel and gas levels, units, and
 * the honk and flash rules. It wraps that Status with the message type and action id. Missing
 * numbers are mostly sent as Integer.MAX_VALUE or Long.MAX_VALUE, and temperatures and distances
 * pass through UnitSpec, whose unit choice is also reported in Units.
 */
package de.tellero.carnet.app.smartwatch.transform;

import android.content.Context;
import android.location.Address;

import com.google.android.m4b.maps.model.LatLng;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.features.LockUnlockFeature;
import de.tellero.carnet.app.base.features.RemoteAuxHeatingFeature;
import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.combustion.AuxHeatingManager;
import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.combustion.model.heating.status.DepartureTimer;
import de.tellero.carnet.app.electric.charger.model.Charger;
import de.tellero.carnet.app.electric.charger.model.ChargingStatusData;
import de.tellero.carnet.app.electric.charger.model.PlugStatusData;
import de.tellero.carnet.app.electric.climatisation.model.Climater;
import de.tellero.carnet.app.electric.climatisation.model.ClimaterSettings;
import de.tellero.carnet.app.electric.climatisation.model.ClimatisationStatusData;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.electric.timer.model.TimerElement;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.main.splitview.model.LastParkingPosition;
import de.tellero.carnet.app.smartwatch.model.ACStatus;
import de.tellero.carnet.app.smartwatch.model.AuxHeatingStartMode;
import de.tellero.carnet.app.smartwatch.model.AuxiliaryHeatingState;
import de.tellero.carnet.app.smartwatch.model.AuxiliaryStatus;
import de.tellero.carnet.app.smartwatch.model.BodyStatus;
import de.tellero.carnet.app.smartwatch.model.ChargePlugStatus;
import de.tellero.carnet.app.smartwatch.model.ChargingState;
import de.tellero.carnet.app.smartwatch.model.ChargingStatus;
import de.tellero.carnet.app.smartwatch.model.ClimaStatus;
import de.tellero.carnet.app.smartwatch.model.DepartureTimerState;
import de.tellero.carnet.app.smartwatch.model.DepartureTimerStatus;
import de.tellero.carnet.app.smartwatch.model.DistanceUnit;
import de.tellero.carnet.app.smartwatch.model.DoorStatus;
import de.tellero.carnet.app.smartwatch.model.Feature;
import de.tellero.carnet.app.smartwatch.model.FeatureType;
import de.tellero.carnet.app.smartwatch.model.FuelStatus;
import de.tellero.carnet.app.smartwatch.model.GasStatus;
import de.tellero.carnet.app.smartwatch.model.HeaterSource;
import de.tellero.carnet.app.smartwatch.model.Location;
import de.tellero.carnet.app.smartwatch.model.Message;
import de.tellero.carnet.app.smartwatch.model.MessageType;
import de.tellero.carnet.app.smartwatch.model.MetaData;
import de.tellero.carnet.app.smartwatch.model.ParkingPosition;
import de.tellero.carnet.app.smartwatch.model.Status;
import de.tellero.carnet.app.smartwatch.model.SunroofStatus;
import de.tellero.carnet.app.smartwatch.model.SunroofType;
import de.tellero.carnet.app.smartwatch.model.TemperatureUnit;
import de.tellero.carnet.app.smartwatch.model.Units;
import de.tellero.carnet.app.smartwatch.model.VehicleStatus;
import de.tellero.carnet.app.smartwatch.model.WindowStatus;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.GeoHelper;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.vehicle.model.VehicleComponent;
import de.tellero.carnet.app.vehicle.model.VehicleComponentPosition;
import de.tellero.carnet.app.vehicle.model.VehicleComponentStatus;
import de.tellero.carnet.app.vehicle.model.VehicleComponentType;
import de.tellero.carnet.app.vehicle.model.VehicleRangeInfo;

import java.util.List;

@EBean
public class ModelTransformer {

        /**
         * The root context; getInstance_ is called with it, and the fetched instance's context is
         * passed to getAlias to resolve the vehicle alias.
         */
        @RootContext
        Context context;

        /**
         * The source of the current vehicle, read only in init.
         */
        @Bean
        DataSyncManager dataSyncManager;

        /**
         * Set once by init; nothing in this class reassigns it, so this instance does not see a
         * vehicle switch that happens after injection.
         */
        protected Vehicle vehicle;

        /**
         * Consulted only to learn whether pre-heating is active while aux climatisation is not
         * running.
         */
        @Bean
        AuxHeatingManager auxHeatingManager;

        /**
         * Supplies the current user for the security-PIN flag.
         */
        @Bean
        AccountManager accountManager;

        /**
         * Reverse-geocodes the last parking position into an Android Address.
         */
        @Bean
        GeoHelper geoHelper;

        /**
         * Converts temperatures and distances, and reports whether Fahrenheit and kilometres are
         * in effect.
         */
        @Bean
        UnitSpec unitSpec;

        @AfterInject
        public final void init() {
                this.vehicle = dataSyncManager.getCurrentVehicle();
        }

        /**
         * Builds the climate part from the vehicle's Climater settings and status. It needs
         * vehicle, its Climater, and that Climater's status and settings to be non-null; only the
         * climatisation status data and the temperature status data are null-checked.
         */
        private ClimaStatus getClimaStatus() {
                ClimaStatus climaStatus = new ClimaStatus();

                Climater climater = vehicle.getClimater();
                de.tellero.carnet.app.electric.climatisation.model.ClimaterStatus climaterStatus =
                        climater.getStatus();
                de.tellero.carnet.app.electric.climatisation.model.ClimaterSettings climaterSettings =
                        climater.getSettings();

                int targetTemperatureInDeciKelvin = climaterSettings.getTargetTemperatureInDeciKelvin();
                // Integer.MAX_VALUE marks a missing target temperature, and targetTemp then keeps
                // the ClimaStatus default; any other value is treated as deci-kelvin and converted
                // by UnitSpec.
                if (targetTemperatureInDeciKelvin != Integer.MAX_VALUE) {
                        climaStatus.targetTemp = unitSpec.temperatureValueFromDeciKelvin(
                                targetTemperatureInDeciKelvin);
                }
                ClimaterSettings.HeaterSource sourceRaw = climaterSettings.getHeaterSource();
                HeaterSource heaterSource;
                // INVALID and UNSUPPORTED both become UNDEFINED, and any source not listed falls
                // to AUTOMATIC. Switching on a null source would throw, so getHeaterSource is
                // expected to return a value.
                switch (sourceRaw) {
                        case INVALID:
                        case UNSUPPORTED:
                                heaterSource = HeaterSource.UNDEFINED;
                                break;
                        case ELECTRIC:
                                heaterSource = HeaterSource.ELECTRIC;
                                break;
                        case AUXILIARY:
                                heaterSource = HeaterSource.AUXILIARY;
                                break;
                        default:
                                heaterSource = HeaterSource.AUTOMATIC;
                }
                climaStatus.heaterSource = heaterSource;

                ClimatisationStatusData climatisationStatusData =
                        climaterStatus.getClimatisationStatusData();
                // Without climatisation status data, acStatus is left at its default.
                if (climatisationStatusData != null) {
                        ClimatisationStatusData.ClimatisationState climatisationState = climatisationStatusData.getClimatisationState();
                        ACStatus acStatus;
                        // COMPLETED and ERROR both show as OFF, so the watch cannot tell a
                        // finished or failed climatisation from one that was switched off. INVALID
                        // and UNSUPPORTED become INVALID, and unlisted states become UNDEFINED.
                        switch (climatisationState) {
                                case INVALID:
                                case UNSUPPORTED:
                                        acStatus = ACStatus.INVALID;
                                        break;
                                case COMPLETED:
                                case ERROR:
                                case OFF:
                                        acStatus = ACStatus.OFF;
                                        break;
                                case COOLING:
                                        acStatus = ACStatus.COOLING;
                                        break;
                                case VENTILATION:
                                        acStatus = ACStatus.VENTILATION;
                                        break;
                                case HEATING:
                                        acStatus = ACStatus.HEATING;
                                        break;
                                case HEATING_AUXILIARY:
                                        acStatus = ACStatus.HEATING_AUXILIARY;
                                        break;
                                default:
                                        acStatus = ACStatus.UNDEFINED;
                        }
                        climaStatus.acStatus = acStatus;
                }
                if (climaterStatus.getTemperatureStatusData() != null) {
                        // The outdoor temperature arrives as text and is parsed with
                        // Integer.valueOf, then converted as deci-kelvin. If parsing or conversion
                        // throws, L.w logs the exception and outdoorTemp stays unset, so one bad
                        // reading does not stop the rest of the message.
                        try {
                                int outdoorTemperature =
                                        Integer.valueOf(climaterStatus.getTemperatureStatusData().getOutdoorTemperature());
                                climaStatus.outdoorTemp =
                                        unitSpec.temperatureValueFromDeciKelvin(outdoorTemperature);
                        } catch (Exception e) {
                                L.w(e);
                        }
                }
                // climaWithExternalPowerSupply mirrors the settings flag
                // isClimatisationWithoutHVpower directly.
                climaStatus.climaWithExternalPowerSupply = climater.getSettings().isClimatisationWithoutHVpower();
                return climaStatus;
        }

        /**
         * Returns a Message holding messageType, actionId and a Status. The Status is always
         * created, but it is filled only when this instance's vehicle is non-null and has valid
         * metadata, so callers get an empty Status in that case, never null.
         */
        public final Message getMessageFromCurrentVehicleStatus(
                MessageType messageType, long actionId) {

                Status status = new Status();

                if (vehicle != null) {
                        if (vehicle.getMetadata() != null && vehicle.getMetadata().isValid()) {
                                // From here on, vehicle, context, accountManager, unitSpec,
                                // geoHelper and auxHeatingManager are read from the instance
                                // returned by ModelTransformer_.getInstance_. The honk, flash and
                                // guest checks at the end read this.vehicle instead.
                                ModelTransformer modelTransformer =
                                        ModelTransformer_.getInstance_(context);
                                MetaData metaData = new MetaData();


                                    // The validity check is repeated for the fetched instance's
                                    // vehicle. If it fails, metaData is still attached below but
                                    // keeps its defaults and gets no features.
                                    if (modelTransformer.vehicle != null && modelTransformer.vehicle.getMetadata() != null && modelTransformer.vehicle.getMetadata().isValid()) {
                                            metaData.vin = modelTransformer.vehicle.getMetadata().getVin();

                                            metaData.alias =
                                                    modelTransformer.vehicle.getMetadata().getAlias(modelTransformer.context);

                                            // A missing current user counts as having no security
                                            // PIN defined.
                                            User user =
                                                    modelTransformer.accountManager.getCurrentUser();
                                            metaData.isSecurityPinDefined =
                                                    (user != null && user.isSecurityPinDefined()) ? true : false;

                                            // True when either the HMI is disabled or the primary
                                            // user's S-PIN is disabled.
                                            metaData.isSecurityPinResetOrHmiDisabled =
                                                    (modelTransformer.vehicle.getMetadata().isHmiDisabled() ||
                                                            modelTransformer.vehicle.getMetadata().isSpinOfPrimaryUserDisabled())
                                                            ? true
                                                            : false;

                                            VehicleMetadata vehicleMetadata = modelTransformer.vehicle.getMetadata();

                                            // The door layout from the vehicle-status feature
                                            // picks which variant of the model name the watch
                                            // gets.
                                            RemoteVehicleStatusFeature.DoorLayout doorLayout =
                                                    modelTransformer.vehicle.getMetadata()
                                                            .getFeatureVehicleStatus().doorLayout;

                                            metaData.vehicleModel = modelTransformer.vehicle.getMetadata().getVehicleModel().getModifiedSmartwatchModelName(doorLayout);
                                            metaData.isChangeChargeMode =
                                                    modelTransformer.vehicle
                                                            .getMetadata()
                                                            .getFeatureBatteryCharging()
                                                            .isChangeChargeMode();


                                            // metaData.features is the MetaData's own list.
                                            // Clearing it first means it holds exactly the entries
                                            // added below, in this order.
                                            List<Feature> features = metaData.features;
                                            features.clear();

                                            // Flight mode or garage mode turns off every feature
                                            // entry below except PARKING_TIMER_ENABLED, which is
                                            // always true, and WATCH_SUPPORTED, which ignores both
                                            // modes.
                                            boolean isWithinSupportedCountry = !vehicleMetadata.isInFlightMode() && !vehicleMetadata.isInGarageMode();

                                            RemoteVehicleStatusFeature rvsFeature = vehicleMetadata.getFeatureVehicleStatus();
                                            // Remote vehicle status needs the feature to be
                                            // enabled and available and the engine type to be
                                            // known; UNKNOWN disables it even when the feature is
                                            // on.
                                            boolean IS_RVS_SUPPORTED = rvsFeature.isEnabledAndAvailable() && rvsFeature.engineType != RemoteVehicleStatusFeature.EngineType.UNKNOWN;

                                            features.add(new Feature(FeatureType.RVS_ENABLED, isWithinSupportedCountry && IS_RVS_SUPPORTED));
                                            features.add(new Feature(FeatureType.PARKING_TIMER_ENABLED, true));
                                            features.add(new Feature(FeatureType.LPP_ENABLED, isWithinSupportedCountry && vehicleMetadata.getFeatureLastParkingPosition().isEnabledAndAvailable()));

                                            // The RBC entry also carries whether the electric
                                            // cruising range is hidden. That flag is set on the
                                            // Feature after construction, before it is added to
                                            // the list.
                                            Feature e = new Feature(FeatureType.RBC_ENABLED, isWithinSupportedCountry && vehicleMetadata.getFeatureBatteryCharging().isEnabledAndAvailable());
                                            e.isHideCruisingRangeElectric = vehicleMetadata.getFeatureBatteryCharging().isHideCruisingRangeElectric();
                                            features.add(e);

                                            // RPC entries carry availability, whether the security
                                            // level for aux heating is reached, and whether the
                                            // vehicle allows climate source selection.
                                            features.add(new Feature(FeatureType.RPC_ENABLED, isWithinSupportedCountry && vehicleMetadata.getFeatureClimater().isEnabledAndAvailable(), vehicleMetadata.getFeatureClimater().isSecurityLevelForAuxHeatingReached(), vehicleMetadata.getFeatureClimater().isAllowClimaSourceSelectionByVehicle()));

                                            features.add(new Feature(FeatureType.RPC_ENABLED, isWithinSupportedCountry && vehicleMetadata.getFeatureClimater().isEnabledAndAvailable(), vehicleMetadata.getFeatureClimater().isSecurityLevelForAuxHeatingReached(), vehicleMetadata.getFeatureClimater().isAllowClimaSourceSelectionByVehicle(), vehicleMetadata.getFeatureClimater().isHideOffgridClima()));

                                            LockUnlockFeature lockUnlockFeature = vehicleMetadata.getFeatureLockUnlock();
                                            // Lock and unlock are reported separately, each with
                                            // its own support flag and its own security-level
                                            // flag.
                                            features.add(new Feature(FeatureType.REMOTE_LOCK, isWithinSupportedCountry && lockUnlockFeature.isLockSupported(), lockUnlockFeature.isLockSecurityLevelReached()));
                                            features.add(new Feature(FeatureType.REMOTE_UNLOCK, isWithinSupportedCountry && lockUnlockFeature.isUnlockSupported(), lockUnlockFeature.isUnlockSecurityLevelReached()));

                                            RemoteAuxHeatingFeature rahFeature = vehicleMetadata.getFeatureAuxHeating();
                                            // RAH needs the aux-heating feature enabled and
                                            // available and the aux-heating capability. RAH, RAV
                                            // and the combined entry all share
                                            // isStartHeatingSecurityLevelReached.
                                            features.add(new Feature(FeatureType.RAH_ENABLED, isWithinSupportedCountry && rahFeature.isEnabledAndAvailable() && rahFeature.isAuxHeating(), rahFeature.isStartHeatingSecurityLevelReached()));
                                            // The ventilation condition reduces to isVentilation()
                                            // || isMQBVehicle(), so an MQB vehicle gets RAV even
                                            // without the ventilation flag.
                                            features.add(new Feature(FeatureType.RAV_ENABLED, isWithinSupportedCountry && rahFeature.isEnabledAndAvailable() && (rahFeature.isVentilation() || (!rahFeature.isVentilation() && rahFeature.isMQBVehicle())), rahFeature.isStartHeatingSecurityLevelReached()));

                                            // The combined entry also passes the timer count and
                                            // the no-start-mode flag from the aux-heating feature.
                                            features.add(new Feature(FeatureType.RAH_RAV_ENABLED, isWithinSupportedCountry && rahFeature.isEnabledAndAvailable(), rahFeature.isStartHeatingSecurityLevelReached(), rahFeature.getTimerCount(), rahFeature.isNoStartMode()));
                                            // The watch counts as supported when either vehicle
                                            // status or last parking position is available. This
                                            // uses isAvailable rather than isEnabledAndAvailable
                                            // and does not depend on flight or garage mode.
                                            features.add(new Feature(FeatureType.WATCH_SUPPORTED, vehicleMetadata.getFeatureVehicleStatus().isAvailable() || vehicleMetadata.getFeatureLastParkingPosition().isAvailable()));
                                    }

                                    status.metaData = metaData;


                                    boolean bodyStatusInvalid = modelTransformer.vehicle == null
                                            || modelTransformer.vehicle.getVehicleStatus().isInvalid();
                                    BodyStatus bodyStatus = bodyStatusInvalid
                                            ? null
                                            : null;

                                    // Body details are built only from a valid vehicle status;
                                    // otherwise status.bodyStatus is sent as null. A null fetched
                                    // vehicle also lands here as invalid, through the
                                    // short-circuit above.
                                    if (!bodyStatusInvalid) {
                                            RemoteVehicleStatusFeature vehicleStatusFeature =
                                                    modelTransformer.vehicle.getMetadata().getFeatureVehicleStatus();

                                            boolean isWindowStateSupported = vehicleStatusFeature.isWindowStateSupported;
                                            RemoteVehicleStatusFeature.DoorLayout doorLayout =
                                                    vehicleStatusFeature.doorLayout;
                                            bodyStatus = new BodyStatus();

                                            DoorStatus doorStatusWatch = new DoorStatus();
                                            WindowStatus windowStatusWatch = new WindowStatus();
                                            SunroofStatus sunroofStatusWatch =
                                                    new SunroofStatus();

                                            de.tellero.carnet.app.vehicle.model.BodyStatus vehicleBodyStatus =
                                                    modelTransformer.vehicle.getVehicleStatus().getBodyStatus();

                                            List<VehicleComponent> vehicleComponents =
                                                    vehicleBodyStatus.vehicleComponents;
                                            // Each body component is routed by its type. Types not
                                            // listed contribute nothing, and WINDOW components
                                            // outside the two-door rear case are not handled in
                                            // their own branch.
                                            for (VehicleComponent component : vehicleComponents) {
                                                    VehicleComponentType type = component.type;
                                                    VehicleComponentPosition position =
                                                            component.position;
                                                    switch (type) {
                                                            case BONNET:
                                                            // Bonnet, trunk and convertible top are passed to
                                                            // DoorStatus.setStatus together with the feature,
                                                            // just like doors.
                                                            case TRUNK:
                                                            case CONVERTIBLETOP:
                                                                    doorStatusWatch.setStatus(vehicleStatusFeature, component);
                                                                    break;
                                                            case DOOR:
                                                                    doorStatusWatch.setStatus(vehicleStatusFeature, component);
                                                                    // The window status for a door position comes from
                                                                    // the WINDOW component at the same position,
                                                                    // adjusted for door layout and for window-state
                                                                    // support. With no such component, that position is
                                                                    // reported as INVALID.
                                                                    VehicleComponent windowComponent =
                                                                            vehicleBodyStatus
                                                                                    .getComponent(VehicleComponentType.WINDOW, position);

                                                                    VehicleComponentStatus modifiedStatus =
                                                                            VehicleComponentStatus.INVALID;

                                                                    if (windowComponent != null) {
                                                                            modifiedStatus =
                                                                                    windowComponent.getModifiedVehicleComponentStatus(
                                                                                            doorLayout,
                                                                                            isWindowStateSupported);
                                                                    }

                                                                    windowStatusWatch.setStatus(
                                                                            position, modifiedStatus);

                                                                    break;
                                                            case WINDOW:
                                                                    // On a two-door layout the rear windows are set here
                                                                    // from their own component. Other WINDOW components
                                                                    // are skipped in this case, so their status comes
                                                                    // only through a DOOR at the same position.
                                                                    if (doorLayout == RemoteVehicleStatusFeature.DoorLayout.TWO_DOORS && (position == VehicleComponentPosition.REARLEFT
                                                                            || position == VehicleComponentPosition.REARRIGHT)) {
                                                                            windowComponent =
                                                                                    vehicleBodyStatus
                                                                                            .getComponent(
                                                                                                    VehicleComponentType.WINDOW,
                                                                                                    position);

                                                                            windowStatusWatch.setStatus(
                                                                                    position,
                                                                                    windowComponent
                                                                                            .getModifiedVehicleComponentStatus(
                                                                                                    doorLayout,
                                                                                                    isWindowStateSupported));
                                                                    }
                                                                    break;
                                                            case SUNROOF:
                                                                    // The sunroof type starts as regular. An INVALID
                                                                    // status is reported as open, like OPEN.
                                                                    // NOT_SUPPORTED switches the type to NOSUNROOF and
                                                                    // then shares the closed path with every other
                                                                    // status.
                                                                    VehicleComponentStatus
                                                                            vehicleComponentStatus =
                                                                            component.getModifiedVehicleComponentStatus(doorLayout, isWindowStateSupported);
                                                                    sunroofStatusWatch.sunroofType =
                                                                            SunroofType.REGULARSUNROOF;
                                                                    switch (vehicleComponentStatus) {
                                                                            case INVALID:
                                                                            case OPEN:
                                                                                    sunroofStatusWatch.sunroofOpen =
                                                                                            true;
                                                                                    break;
                                                                            case NOT_SUPPORTED:
                                                                                    sunroofStatusWatch.sunroofType =
                                                                                            SunroofType.NOSUNROOF;
                                                                                    // falls through: no sunroof counts as closed
                                                                            default:
                                                                                    sunroofStatusWatch.sunroofOpen =
                                                                                            false;
                                                                    }
                                                                    break;
                                                            case PARKING_LIGHTS:
                                                                    // Parking lights only ever set the left or right
                                                                    // flag to true. Other positions are ignored, and
                                                                    // nothing here resets either flag to false.
                                                                    switch (position) {
                                                                            case LEFT:
                                                                                    bodyStatus.parkingLightsLeft =
                                                                                            true;
                                                                                    break;
                                                                            case RIGHT:
                                                                                    bodyStatus.parkingLightsRight =
                                                                                            true;
                                                                                    break;
                                                                            default:
                                                                    }
                                                                    break;
                                                            default:
                                                    }
                                            }

                                            // The central lock status is copied as it is from the
                                            // vehicle's body status.
                                            bodyStatus.centralLockStatus =
                                                    vehicleBodyStatus.getCentralLockStatus();

                                            bodyStatus.doorStatus = doorStatusWatch;
                                            bodyStatus.windowStatus = windowStatusWatch;

                                            bodyStatus.sunroofStatus = sunroofStatusWatch;
                                    }

                                    status.bodyStatus = bodyStatus;

                                    // vehicleStatusWatch is attached even when the check below
                                    // fails, and in that case it keeps its defaults.
                                    VehicleStatus vehicleStatusWatch =
                                            new VehicleStatus();

                                    if (modelTransformer.vehicle != null &&
                                            modelTransformer.vehicle.getMetadata() != null &&
                                            modelTransformer.vehicle.getMetadata().isValid()) {
                                            de.tellero.carnet.app.vehicle.model.VehicleStatus vehicleStatus =
                                                    modelTransformer.vehicle.getVehicleStatus();
                                            VehicleRangeInfo vehicleRangeInfo =
                                                    modelTransformer.vehicle.getVehicleRangeInfo();
                                            int combustionRange = vehicleRangeInfo.getCombustionRange();
                                            VehicleRangeInfo.RangeInfo lastRangeInfo =
                                                    vehicleRangeInfo.getLastRangeInfo();
                                            // totalRange prefers the hybrid range of the last
                                            // range info. If that holds the Integer.MAX_VALUE
                                            // marker, the hybrid range of the other range info is
                                            // used, which may itself be the marker.
                                            int totalRange = Integer.MAX_VALUE;
                                            if (lastRangeInfo.hybridRange != Integer.MAX_VALUE) {
                                                    totalRange = lastRangeInfo.hybridRange;
                                            } else {
                                                    VehicleRangeInfo.RangeInfo otherRangeInfo =
                                                            vehicleRangeInfo.getOtherRangeInfo(lastRangeInfo);
                                                    totalRange = otherRangeInfo.hybridRange;
                                            }
                                            int electricRange = vehicleRangeInfo.getElectricRange();
                                            int gasRange = vehicleRangeInfo.getGasRange();

                                            VehicleMetadata vehicleMetadata = modelTransformer.vehicle.getMetadata();

                                            RemoteVehicleStatusFeature vehicleStatusFeature = vehicleMetadata.getFeatureVehicleStatus();
                                            RemoteVehicleStatusFeature.
                                                    EngineType engineType = vehicleStatusFeature.engineType;

                                            // The displayed range depends on the engine type: FUEL
                                            // uses combustion range, BEV and both PHEV types use
                                            // electric range, and CNG uses gas range. UNKNOWN
                                            // keeps Integer.MAX_VALUE. For example, a BEV with
                                            // electricRange 300 and a valid status gets
                                            // unitSpec.distanceValue(300).
                                            int rangeToUse = Integer.MAX_VALUE;
                                            switch (engineType) {
                                                    case FUEL:
                                                            rangeToUse = combustionRange;
                                                            break;
                                                    case BEV:
                                                    case PHEV1:
                                                    case PHEV2:
                                                            rangeToUse = electricRange;
                                                            break;
                                                    case CNG:
                                                            rangeToUse = gasRange;
                                                            break;
                                                    case UNKNOWN:
                                                            break;
                                            }

                                            // The engine type reaches the watch model by its enum
                                            // name, through VehicleStatus.EngineType.forString.
                                            vehicleStatusWatch.engineType =
                                                    VehicleStatus.EngineType.forString(
                                                            engineType.toString());
                                            vehicleStatusWatch.hideCNGLevel =
                                                    vehicleStatusFeature.hideCNGFuelLevel;

                                            // Each range is converted only when the vehicle status
                                            // is valid and the raw value is neither the marker nor
                                            // negative; otherwise Integer.MAX_VALUE is sent. For
                                            // example, a combustionRange of -1 yields MAX_VALUE
                                            // even with a valid status.
                                            if (!vehicleStatus.isInvalid() &&
                                                    rangeToUse != Integer.MAX_VALUE && rangeToUse >= 0) {
                                                    vehicleStatusWatch.range =
                                                            modelTransformer.unitSpec.distanceValue(rangeToUse);
                                            } else {
                                                    vehicleStatusWatch.range = Integer.MAX_VALUE;
                                            }
                                            if (!vehicleStatus.isInvalid() &&
                                                    combustionRange != Integer.MAX_VALUE &&
                                                    combustionRange >= 0) {
                                                    vehicleStatusWatch.combustionRange =
                                                            modelTransformer.unitSpec.distanceValue(combustionRange);
                                            } else {
                                                    vehicleStatusWatch.combustionRange = Integer.MAX_VALUE;
                                            }
                                            if (!vehicleStatus.isInvalid() &&
                                                    totalRange != Integer.MAX_VALUE && totalRange >= 0) {
                                                    vehicleStatusWatch.totalRange = modelTransformer.unitSpec.distanceValue(totalRange);
                                            } else {
                                                    vehicleStatusWatch.totalRange = Integer.MAX_VALUE;
                                            }
                                            // A zero timestamp means unknown and is sent as
                                            // Long.MAX_VALUE.
                                            if (vehicleStatus.timestamp != 0L) {
                                                    vehicleStatusWatch.timestamp = vehicleStatus.timestamp;
                                            } else {
                                                    vehicleStatusWatch.timestamp = Long.MAX_VALUE;
                                            }

                                            // Mileage is checked for the marker and the sign but
                                            // not for vehicleStatus.isInvalid(), and its fallback
                                            // is Long.MAX_VALUE.
                                            int mileageMetric = vehicleStatus.mileage;
                                            if (mileageMetric != Integer.MAX_VALUE &&
                                                    mileageMetric >= 0) {
                                                    vehicleStatusWatch.mileage = modelTransformer.unitSpec.distanceValue(mileageMetric);
                                            } else {
                                                    vehicleStatusWatch.mileage = Long.MAX_VALUE;
                                            }
                                    }
                                    status.vehicleStatus = vehicleStatusWatch;

                                    // Location and ParkingPosition are always attached. Without an
                                    // available last parking position, location keeps its defaults
                                    // and address stays unset.
                                    ParkingPosition parkingPosition = new ParkingPosition();
                                    Location location = new Location();

                                    LastParkingPosition lastParkingPosition =
                                            modelTransformer.vehicle.getLastParkingPosition();
                                    if (lastParkingPosition.isAvailable()) {
                                            location.latitude =
                                                    lastParkingPosition.getLatLng().latitude;
                                            location.longitude =
                                                    lastParkingPosition.getLatLng().longitude;

                                            // Reverse-geocodes the stored coordinates through
                                            // GeoHelper; a null result leaves
                                            // parkingPosition.address unset.
                                            Address address =
                                                    modelTransformer.geoHelper.getAddress(
                                                            new LatLng(
                                                                    location.latitude,
                                                                    location.longitude
                                                            )
                                                    );

                                            if (address != null) {
                                                    StringBuilder sb = new StringBuilder();
                                                    int addressLineIndex = address.getMaxAddressLineIndex();
                                                    for (int i = 0; i <= addressLineIndex; i++) {
                                                            sb.append(address.getAddressLine(i)).append("\n");
                                                    }

                                                    de.tellero.carnet.app.smartwatch.model.Address addressWatch =
                                                            new de.tellero.carnet.app.smartwatch.model.Address();
                                                    addressWatch.city = address.getLocality();
                                                    addressWatch.country = address.getCountryName();
                                                    // street is the first address line as a whole.
                                                    // number and zip copy their Address fields and end
                                                    // up null when those are absent, and state is always
                                                    // null.
                                                    addressWatch.street = address.getAddressLine(0);
                                                    if (address.getSubThoroughfare() != null) {
                                                            addressWatch.number = address.getSubThoroughfare();
                                                    } else {
                                                            addressWatch.number = null;
                                                    }
                                                    if (address.getPostalCode() != null) {
                                                            addressWatch.zip = address.getPostalCode();
                                                    } else {
                                                            addressWatch.zip = null;
                                                    }
                                                    addressWatch.state = null;
                                                    addressWatch.formattedAddress = sb.toString();

                                                    parkingPosition.address = addressWatch;
                                            }
                                    }
                                    parkingPosition.location = location;
                                    status.parkingPosition = parkingPosition;

                                    // Climate data comes from the fetched instance's
                                    // getClimaStatus, which reads that instance's vehicle.
                                    status.climaStatus = modelTransformer.getClimaStatus();

                                    ChargingStatus chargingStatusModel = new ChargingStatus();

                                    Charger charger = modelTransformer.vehicle.getCharger();

                                    int stateOfCharge =
                                            charger.getStatus().getBatteryStatusData().getStateOfCharge();

                                    // A state of charge outside 0..100 is sent as
                                    // Integer.MAX_VALUE. For example, 100 passes, while 101 or -1
                                    // become the marker.
                                    if (stateOfCharge >= 0 && stateOfCharge <= 100) {
                                            chargingStatusModel.soc = stateOfCharge;
                                    } else {
                                            chargingStatusModel.soc = Integer.MAX_VALUE;
                                    }


                                    de.tellero.carnet.app.electric.charger.model.Status chargerStatus =
                                            charger.getStatus();

                                    ChargingStatusData.ChargingState chargingState =
                                            charger.getStatus().getChargingStatusData().getChargingState();

                                    // An active charging state, normal or conservation, reports
                                    // POWER_SUPPLY_AVAILABLE without looking at the plug.
                                    // Otherwise the plug, lock and external power states decide.
                                    if (chargingState == ChargingStatusData.ChargingState.CHARGING
                                            || chargingState
                                            == ChargingStatusData.ChargingState.CONSERVATION_CHARGING) {
                                            chargingStatusModel.chargePlugStatus =
                                                    ChargePlugStatus.POWER_SUPPLY_AVAILABLE;
                                    } else {
                                            ChargingStatusData.ExternalPowerSupplyState externalPowerSupplyState =
                                                    chargerStatus
                                                            .getChargingStatusData()
                                                            .getExternalPowerSupplyState();
                                            PlugStatusData.PlugState plugState =
                                                    chargerStatus
                                                            .getPlugStatusData()
                                                            .getPlugState();
                                            PlugStatusData.LockState lockState =
                                                    chargerStatus
                                                            .getPlugStatusData()
                                                            .getLockState();
                                            ChargePlugStatus chargePlugStatus;

                                            // If the plug is CONNECTED and LOCKED, power AVAILABLE
                                            // or STATION_CONNECTED gives POWER_SUPPLY_AVAILABLE,
                                            // UNAVAILABLE gives LOCKED, and anything else gives
                                            // INVALID. CONNECTED and UNLOCKED gives CONNECTED
                                            // whatever the power state, DISCONNECTED gives
                                            // DISCONNECTED, and any other plug state gives
                                            // INVALID. For example, connected, locked and no power
                                            // gives LOCKED.
                                            switch (plugState) {
                                                    case CONNECTED:
                                                            switch (lockState) {
                                                                    case LOCKED:
                                                                            switch (externalPowerSupplyState) {
                                                                                    case AVAILABLE:
                                                                                    case STATION_CONNECTED:
                                                                                            chargePlugStatus =
                                                                                                    ChargePlugStatus.POWER_SUPPLY_AVAILABLE;
                                                                                            break;
                                                                                    case UNAVAILABLE:
                                                                                            chargePlugStatus =
                                                                                                    ChargePlugStatus.LOCKED;
                                                                                            break;
                                                                                    default:
                                                                                            chargePlugStatus =
                                                                                                    ChargePlugStatus.INVALID;
                                                                            }
                                                                            break;
                                                                    case UNLOCKED:
                                                                            chargePlugStatus =
                                                                                    ChargePlugStatus.CONNECTED;
                                                                            break;
                                                                    default:
                                                                            chargePlugStatus =
                                                                                    ChargePlugStatus.INVALID;
                                                                            break;
                                                            }
                                                            break;
                                                    case DISCONNECTED:
                                                            chargePlugStatus =
                                                                    ChargePlugStatus.DISCONNECTED;
                                                            break;
                                                    default:
                                                            chargePlugStatus =
                                                                    ChargePlugStatus.INVALID;
                                                            break;
                                            }
                                            chargingStatusModel.chargePlugStatus = chargePlugStatus;
                                    }

                                    ChargingStatusData.ChargingState cs =
                                            charger.getStatus().getChargingStatusData().getChargingState();

                                    ChargingState chargingStateWatch;
                                    // The charging state is read again and mapped separately.
                                    // CHARGING and CONSERVATION_CHARGING are active; COMPLETED,
                                    // OFF and ERROR are inactive; UNSUPPORTED and INVALID become
                                    // INVALID; anything else is UNDEFINED.
                                    switch (cs) {
                                            case CHARGING:
                                            case CONSERVATION_CHARGING:
                                                    chargingStateWatch =
                                                            ChargingState.CHARGINGACTIVE;
                                                    break;
                                            case COMPLETED:
                                            case OFF:
                                            case ERROR:
                                                    chargingStateWatch =
                                                            ChargingState.CHARGINGINACTIVE;
                                                    break;
                                            case UNSUPPORTED:
                                            case INVALID:
                                                    chargingStateWatch = ChargingState.INVALID;
                                                    break;
                                            default:
                                                    chargingStateWatch = ChargingState.UNDEFINED;
                                    }
                                    chargingStatusModel.chargingState = chargingStateWatch;

                                    status.chargingStatus = chargingStatusModel;

                                    AuxiliaryStatus auxiliaryStatus = new AuxiliaryStatus();

                                    AuxHeatingStatus auxHeatingStatus =
                                            modelTransformer.vehicle.getAuxHeatingStatus();
                                    // Invalid aux-heating data sends only the INVALID state, and
                                    // auxHeatingStartMode is then left at its default.
                                    if (auxHeatingStatus.isInvalid()) {
                                            auxiliaryStatus.auxiliaryHeatingState = AuxiliaryHeatingState.INVALID;
                                    } else {
                                            AuxiliaryHeatingState state = null;
                                            AuxHeatingStartMode startMode = null;

                                            // While climatisation runs, the start mode follows
                                            // what is actually running, ventilation or heating.
                                            // When it is idle, the state comes from
                                            // AuxHeatingManager's pre-heating flag and the start
                                            // mode from the configured isStartModeVentilation.
                                            if (auxHeatingStatus.isClimatisationActive()) {
                                                    if (auxHeatingStatus.isVentilating()) {
                                                            startMode = AuxHeatingStartMode.VENTILATION;
                                                            state = AuxiliaryHeatingState.AUXILIARY_VENTILATION_ACTIVE;
                                                    } else {
                                                            startMode = AuxHeatingStartMode.HEATING;
                                                            state = AuxiliaryHeatingState.AUXILIARY_HEATING_ACTIVE;
                                                    }
                                            } else {
                                                    if (modelTransformer.auxHeatingManager.isPreHeatingActive()) {
                                                            state =
                                                                    AuxiliaryHeatingState.AUXILIARY_PRE_HEATING_ACTIVE;
                                                    } else {
                                                            state =
                                                                    AuxiliaryHeatingState.AUXILIARY_HEATING_INACTIVE;
                                                    }
                                                    if (auxHeatingStatus.isStartModeVentilation()) {
                                                            startMode = AuxHeatingStartMode.VENTILATION;
                                                    } else {
                                                            startMode = AuxHeatingStartMode.HEATING;
                                                    }
                                            }

                                            auxiliaryStatus.auxiliaryHeatingState = state;
                                            auxiliaryStatus.auxHeatingStartMode = startMode;
                                    }

                                    status.auxiliaryStatus = auxiliaryStatus;


                                    // Both the electric departure timers and the aux-heating
                                    // status feed the timer state.
                                    DepartureTimers timerAndProfiles =
                                            modelTransformer.vehicle.getDepartureTimerAndProfiles();
                                    AuxHeatingStatus heatingStatus =
                                            modelTransformer.vehicle.getAuxHeatingStatus();
                                    TimerElement nextActiveTimer =
                                            timerAndProfiles.getNextActiveTimer();
                                    DepartureTimer activeTimer = heatingStatus.getActiveTimer();

                                    DepartureTimerStatus departureTimerStatus;
                                    // The state is INVALID when the vehicle status is invalid,
                                    // when both timer sources have invalid data (one valid source
                                    // is enough), or when there is neither a running aux-heating
                                    // timer nor a next active timer. So if the else branch is
                                    // reached with activeTimer null, nextActiveTimer is non-null.
                                    if (modelTransformer.vehicle.getVehicleStatus().isInvalid()
                                            || (timerAndProfiles.isAnyDataInvalid() &&
                                            heatingStatus.isAnyDataInvalid())
                                            || (nextActiveTimer == null && activeTimer == null)) {
                                            departureTimerStatus =
                                                    new DepartureTimerStatus(DepartureTimerState.INVALID);
                                    } else {
                                            // A running aux-heating timer wins over any upcoming
                                            // electric timer and reports TIMER_HEATING.
                                            if (activeTimer != null) {
                                                    departureTimerStatus =
                                                            new DepartureTimerStatus(DepartureTimerState.TIMER_HEATING);
                                            } else {
                                                    TimerProfile timerProfile =
                                                            timerAndProfiles.getProfileWithId(nextActiveTimer.getProfileID());
                                                    // Otherwise the next timer's profile decides.
                                                    // Charging and climatisation together give
                                                    // TIMER_CHARGING_CLIMATE, only one of them gives
                                                    // TIMER_CHARGING or TIMER_CLIMATE, and neither gives
                                                    // INVALID. The profile returned for that id is used
                                                    // without a null check.
                                                    if (timerProfile.isOperationCharging() &&
                                                            timerProfile.isOperationClimatisation()) {
                                                            departureTimerStatus = new DepartureTimerStatus(DepartureTimerState.TIMER_CHARGING_CLIMATE);
                                                    } else if (timerProfile.isOperationCharging()) {
                                                            departureTimerStatus = new DepartureTimerStatus(DepartureTimerState.TIMER_CHARGING);
                                                    } else if (timerProfile.isOperationClimatisation()) {
                                                            departureTimerStatus = new DepartureTimerStatus(DepartureTimerState.TIMER_CLIMATE);
                                                    } else {
                                                            departureTimerStatus = new DepartureTimerStatus(DepartureTimerState.INVALID);
                                                    }
                                            }
                                    }
                                    status.departureTimerStatus = departureTimerStatus;

                                    FuelStatus fuelStatus = new FuelStatus();
                                    int fuelLevel =
                                            modelTransformer.vehicle.getVehicleStatus().fuelLevel;
                                    // Fuel and gas levels are copied only when they lie within
                                    // 0..100; otherwise fuelLevel and gasLevel keep whatever
                                    // defaults FuelStatus and GasStatus give them.
                                    if (fuelLevel >= 0 && fuelLevel <= 100) {
                                            fuelStatus.fuelLevel = fuelLevel;
                                    }
                                    status.fuelStatus = fuelStatus;

                                    GasStatus gasStatus = new GasStatus();
                                    int gasLevel =
                                            modelTransformer.vehicle.getVehicleStatus().gasLevel;
                                    if (gasLevel >= 0 && gasLevel <= 100) {
                                            gasStatus.gasLevel = gasLevel;
                                    }
                                    status.gasStatus = gasStatus;

                                    Units units = new Units();
                                    // Celsius and kilometres are the defaults. UnitSpec switches
                                    // them to Fahrenheit or miles, matching the conversions
                                    // already applied to temperatures and distances above.
                                    TemperatureUnit temperatureUnit = TemperatureUnit.CELSIUS;
                                    DistanceUnit distanceUnit = DistanceUnit.KM;
                                    if (modelTransformer.unitSpec.isFahrenheit()) {
                                            temperatureUnit = TemperatureUnit.FAHRENHEIT;
                                    }
                                    if (!modelTransformer.unitSpec.isKilometerMetrics()) {
                                            distanceUnit = DistanceUnit.MILES;
                                    }
                                    units.temperatureUnit = temperatureUnit;
                                    units.distanceUnit = distanceUnit;
                                    status.units = units;

                                    status.alertDisplayInterval = Integer.MAX_VALUE;

                                    // Here isMQBVehicle means that remote honk and flash is
                                    // enabled and available. Without it, both flash and honk are
                                    // reported as forbidden; with it, the vehicle's honk-and-flash
                                    // configuration decides each one. These lines read
                                    // this.vehicle, not the fetched instance's vehicle.
                                    boolean isMQBVehicle = this.vehicle.getMetadata().getFeatureRemoteHonkFlash().isEnabledAndAvailable();
                                    boolean isFlashForbidden = !isMQBVehicle || this.vehicle.getHonkAndFlashConfiguration().isFlashForbidden();
                                    boolean isHonkForbidden = !isMQBVehicle || this.vehicle.getHonkAndFlashConfiguration().isHonkForbidden();

                                    status.isFlashForbidden = isFlashForbidden;
                                    status.isHonkForbidden = isHonkForbidden;

                                    // The guest flag also comes from this.vehicle's metadata.
                                    status.isGuestUser = this.vehicle.getMetadata().isGuestUser();
                        }
                }

        // Always returns a Message carrying whatever parts of status were filled above.
        return new Message<>(messageType, status, actionId);
    }
}
