/*
 * Holds one vehicle's metadata, mapped from a vehicleDataDetail XML element by Simple XML,
 * together with app-side state such as a custom alias, the active flag and image data. The
 * operation list is the shared input to nearly every query: each feature getter builds a fresh
 * feature object from it, and the role, garage and flight-mode checks read it directly. So answers
 * always reflect the list most recently set or updated. The vehicle model is derived lazily from
 * carport data and cached until the carport data is replaced. mergeWithOldVehicleMetadata carries
 * local state over from a previous instance, and clone copies nested objects so the copy can
 * change independently.
 */
package de.tellero.carnet.app.state.vehicle.metadata;

import android.content.Context;

import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.base.features.AlertFeature;
import de.tellero.carnet.app.base.features.BatteryChargingFeature;
import de.tellero.carnet.app.base.features.ClimaterFeature;
import de.tellero.carnet.app.base.features.DealerFeature;
import de.tellero.carnet.app.base.features.DepartureTimerFeature;
import de.tellero.carnet.app.base.features.EvreZaFeature;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.base.features.LockUnlockFeature;
import de.tellero.carnet.app.base.features.OwnerFeature;
import de.tellero.carnet.app.base.features.PreferredServicePartnerFeature;
import de.tellero.carnet.app.base.features.PushSubscriptionsFeatureBuilder;
import de.tellero.carnet.app.base.features.RemoteAuxHeatingFeature;
import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.base.features.SpeechConsentFeature;
import de.tellero.carnet.app.base.features.TripStatisticsFeature;
import de.tellero.carnet.app.base.features.VehicleHealthReportFeature;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.security.spin.model.UserRoleMetadata;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.operationlist.OperationList;
import de.tellero.carnet.app.state.vehicle.operationlist.SecurityLevel;
import de.tellero.carnet.app.state.vehicle.operationlist.UserRole;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;


import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, Simple XML skips any elements in the source that have no matching
 * field here instead of failing the parse.
 */
@Root(name = "vehicleDataDetail", strict = false)
public class VehicleMetadata implements Cloneable {

    /**
     * Bound as a required element. hasVin and isConcreteVehicle treat a null VIN, and
     * isConcreteVehicle also an empty one, as no concrete vehicle.
     */
    @Element
    private String vin;
    /**
     * Source of the model code and model year that getVehicleModel, isSameModelCode and the
     * model-year helpers read.
     */
    @Element(name = "carportData")
    private CarportData carportData;
    /**
     * Not bound to XML; it arrives through setOperationList or updateOperationList. While it is
     * null, isValid is false and the role, security, garage and flight-mode checks all return
     * false.
     */
    private OperationList operationList;
    /**
     * Scanned by getIccId and isEcuGenerationAllowed; both treat a null list as a list with no
     * devices.
     */
    @ElementList
    private List<VehicleDevice> vehicleDevices;
    @Element
    private String country;
    /**
     * Read only by isEnrollmentInProcess.
     */
    private PairingInfo pairingInfo;
    private boolean activeVehicle;
    private BackendRegion backendRegion;
    @Element
    private String brand;
    /**
     * Mapped from the XML element named isConnect.
     */
    @Element(name = "isConnect")
    private boolean connected;
    /**
     * Cache for getVehicleModel. updateCarportData resets it to null so the next read rebuilds it
     * from the new code and year.
     */
    private VehicleModel vehicleModel;
    /**
     * User-chosen name that getAlias prefers over the model name; mergeWithOldVehicleMetadata
     * carries it over from the previous instance.
     */
    private String customVehicleAlias;
    /**
     * Its status drives the three SPIN and HMI checks below, and it is passed into the dealer
     * feature.
     */
    private UserRoleMetadata userRoleMetadata;
    private List<VehicleImageData> vehicleImageDataList;
    private boolean isServiceScheduleActive;
    private boolean isPartOfFleet;

    /**
     * Creates and stores an empty list on first access, so callers get a non-null list and later
     * calls return that same instance.
     */
    public List<VehicleImageData> getVehicleImageDataList() {
        if (vehicleImageDataList == null) {
            vehicleImageDataList = new ArrayList<>();
        }
        return vehicleImageDataList;
    }

    public void setVehicleImageDataList(List<VehicleImageData> vehicleImageDataList) {
        this.vehicleImageDataList = vehicleImageDataList;
    }

    public BackendRegion getBackendRegion() {
        return backendRegion;
    }

    public void setBackendRegion(BackendRegion backendRegion) {
        this.backendRegion = backendRegion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return brand;
    }

    /**
     * When no carport data was parsed, a default instance is created and stored, so later calls
     * return it rather than null.
     */
    public CarportData getCarportData() {
        if (carportData == null) {
            L.v("No carport data present. Create default.");
            carportData = new CarportData();
        }
        return carportData;
    }

    /**
     * A null argument is ignored and the existing data kept. Otherwise the cached vehicle model is
     * dropped, because it was derived from the old code and year.
     */
    public void updateCarportData(CarportData carportData) {
        if (carportData == null) {
            return;
        }
        this.carportData = carportData;
        vehicleModel = null;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getCountry() {
        return country;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setOperationList(OperationList operationList) {
        this.operationList = operationList;
    }

    public void setPairingInfo(PairingInfo pairingInfo) {
        this.pairingInfo = pairingInfo;
    }

    /**
     * True only when pairing info is present and its status is INPROCESS; with no pairing info the
     * vehicle is not treated as enrolling.
     */
    public boolean isEnrollmentInProcess() {
        return pairingInfo != null && PairingInfo.PairingStatus.INPROCESS == pairingInfo.getPairingStatus();
    }

    public boolean isActiveVehicle() {
        return activeVehicle;
    }

    public void setActiveVehicle(boolean activeVehicle) {
        this.activeVehicle = activeVehicle;
    }

    /**
     * Validity depends only on whether an operation list has been set, not on its contents.
     */
    public boolean isValid() {
        return operationList != null;
    }

    public void setCustomVehicleAlias(String customVehicleAlias) {
        this.customVehicleAlias = customVehicleAlias;
    }

    public String getCustomVehicleAlias() {
        return customVehicleAlias;
    }

    /**
     * A non-empty custom alias wins. Null or "" falls back to the model's string resource, which
     * may build and cache the vehicle model from carport data. For example, alias "" returns the
     * model name.
     */
    public String getAlias(Context context) {
        if (customVehicleAlias != null && customVehicleAlias.length() > 0) {
            return customVehicleAlias;
        } else {
            return context.getString(getVehicleModel().getStringResourceId());
        }
    }

    public void setUserRoleMetadata(UserRoleMetadata metadata) {
        userRoleMetadata = metadata;
    }

    public UserRoleMetadata getUserRoleMetadata() {
        return userRoleMetadata;
    }

    /**
     * Returns the identification of the first device, in list order, whose embedded SIM uses
     * identification type ICCID. Returns null when there are no devices or none match.
     */
    public String getIccId() {
        if (null != vehicleDevices) {
            for ( VehicleDevice vehicleDevice : vehicleDevices ) {
                if (vehicleDevice.hasEmbeddedSimWithIdentificationType("ICCID")) {
                    return vehicleDevice.getEmbeddedSimIdentification();
                }
            }
        }
        return null;
    }

    /**
     * This indicates that the HMI role was rejected by SPIN
     */
    public boolean isHmiDisabled() {
        return userRoleMetadata != null
                && UserRoleMetadata.Status.DISABLED_HMI == userRoleMetadata.getStatus();
    }

    /**
     * This indicates that this user is disabled by SPIN.
     */
    public boolean isSpinDisabled() {
        return userRoleMetadata != null
                && UserRoleMetadata.Status.DISABLED_SPIN == userRoleMetadata.getStatus();
    }

    /**
     * This indicates that the SPIN of the primary user has been reset.
     */
    public boolean isSpinOfPrimaryUserDisabled() {
        return userRoleMetadata != null
                && UserRoleMetadata.Status.DISABLED_PU_SPIN_RESET == userRoleMetadata.getStatus();
    }

    /**
     * Model codes are compared ignoring case, so "abc" and "ABC" match. The result is false if
     * either side lacks carport data or this code is null. The fields are read directly, so no
     * default carport data is created, but the argument itself must not be null.
     */
    public boolean isSameModelCode(VehicleMetadata vehicleMetadata) {
        if (carportData != null && vehicleMetadata.carportData != null) {
            String modelCode = carportData.getModelCode();
            return modelCode != null
                    && modelCode.equalsIgnoreCase(vehicleMetadata.carportData.getModelCode());
        }
        return false;
    }

    /**
     * Every flag is computed up front, with each getter building a new feature from the operation
     * list, and then they are ORed. A single available feature is enough to return true.
     */
    public boolean hasAnySupportedFeatures() {
        final boolean isVehicleStatusEnabled = getFeatureVehicleStatus().isAvailable();
        final boolean isPoiEnabled = getFeaturePointsOfInterest().isAvailable();
        final boolean isLastParkingPositionEnabled = getFeatureLastParkingPosition().isAvailable();
        final boolean isLockEnabled = getFeatureLockUnlock().isAvailable();
        final boolean isEvreZaEnabled = getFeatureEvreZa().isAvailable();
        final boolean isClimaterEnabled = getFeatureClimater().isAvailable();
        final boolean isCharingEnabled = getFeatureBatteryCharging().isAvailable();
        final boolean isAuxHeatingEnabled = getFeatureAuxHeating().isAvailable();
        final boolean isDepartureTimerEnabled = getFeatureDepartureTimer().isAvailable();
        final boolean isHonkAndFlashEnabled = getFeatureRemoteHonkFlash().isAvailable();
        final boolean isTripStatisticsEnabled = getFeatureTripStatistic().isAvailable();
        // The health report counts only when it is available and supports at least one of the two
        // report kinds. Each call to the getter here creates a separate feature instance.
        final boolean isVhREnabled = getFeatureVehicleHealthReport().isAvailable() && ( getFeatureVehicleHealthReport().supportsButtonRequestVHR() || getFeatureVehicleHealthReport().supportsLatestHistoryVHR() );
        // Alerts count if any one of the anti-theft, speed or geofence alerts is available.
        final boolean areAlertsEnabled = getFeatureAntiTheftAlert().isAvailable() || getFeatureSpeedAlert().isAvailable() || getFeatureGeofenceAlert().isAvailable();
        final OwnerFeature featureOwnerV1 = getFeatureOwnerV1();
        final OwnerFeature featureOwnerV2 = getFeatureOwnerV2();
        // An owner version counts only when it is available and has an MVNO portal link; V1 or V2
        // alone suffices.
        final boolean isOwnerVersionAvailable =
                (featureOwnerV1.isAvailable() && ( featureOwnerV1.hasMvnoPortalLink()) ) ||
                        (featureOwnerV2.isAvailable() && ( featureOwnerV2.hasMvnoPortalLink()) );
        // The service-interval flags are only considered when vehicle status itself is available.
        final boolean isNextServiceIntervalAvailable = isVehicleStatusEnabled && getFeatureVehicleStatus().isNextServiceIntervalSupported;
        final boolean isOilServiceIntervalAvailable = isVehicleStatusEnabled && getFeatureVehicleStatus().isOilServiceIntervalSupported;
        final boolean isPushEnabled = getFeaturePushSubscriptions().isAvailable();

        return isTripStatisticsEnabled
                || isNextServiceIntervalAvailable
                || isLockEnabled
                || isClimaterEnabled
                || isCharingEnabled
                || isDepartureTimerEnabled
                || isOilServiceIntervalAvailable
                || isVehicleStatusEnabled
                || isPoiEnabled
                || areAlertsEnabled
                || isVhREnabled
                || isPushEnabled
                || isLastParkingPositionEnabled
                || isEvreZaEnabled
                || isAuxHeatingEnabled
                || isHonkAndFlashEnabled
                || isOwnerVersionAvailable;
    }

    public boolean hasVehicleModel() {
        return vehicleModel != null;
    }

    /**
     * This and the feature getters below build a new object around the current operation list on
     * every call; nothing is cached here.
     */
    public AlertFeature getFeatureGeofenceAlert() {
        return AlertFeature.newGeoAlertFeature(operationList);
    }

    public AlertFeature getFeatureSpeedAlert() {
        return AlertFeature.newSpeedAlertFeature(operationList);
    }

    public Feature getFeatureAntiTheftAlert() {
        return new Feature(Service.ANTI_THEFT_ALERT, operationList);
    }

    public LockUnlockFeature getFeatureLockUnlock() {
        return new LockUnlockFeature(operationList);
    }

    public TripStatisticsFeature getFeatureTripStatistic() {
        return new TripStatisticsFeature(operationList);
    }

    public BatteryChargingFeature getFeatureBatteryCharging() {
        return new BatteryChargingFeature(operationList);
    }

    public ClimaterFeature getFeatureClimater() {
        return new ClimaterFeature(operationList);
    }

    public DepartureTimerFeature getFeatureDepartureTimer() {
        return new DepartureTimerFeature(operationList);
    }

    public Feature getFeaturePointsOfInterest() {
        return new Feature(Service.POINTS_OF_INTEREST, operationList);
    }

    public RemoteAuxHeatingFeature getFeatureAuxHeating() {
        return new RemoteAuxHeatingFeature(operationList);
    }

    public Feature getFeatureLastParkingPosition() {
        return new Feature(Service.LAST_PARKING_POSITION, operationList);
    }

    /**
     * Engine type is forced to FUEL for T6PA models. Otherwise it becomes FUEL only when the
     * constructor left it UNKNOWN and the model asks for a fuel fallback. Calling getVehicleModel
     * may build and cache the model as a side effect.
     */
    public RemoteVehicleStatusFeature getFeatureVehicleStatus() {
        RemoteVehicleStatusFeature featureVehicleStatus = new RemoteVehicleStatusFeature(operationList);
        if (getVehicleModel().isT6PA()) {
            featureVehicleStatus.engineType = RemoteVehicleStatusFeature.EngineType.FUEL;
        }
        if ((featureVehicleStatus.engineType == RemoteVehicleStatusFeature.EngineType.UNKNOWN) && getVehicleModel().isFuelFallback()) {
            featureVehicleStatus.engineType = RemoteVehicleStatusFeature.EngineType.FUEL;
        }
        return featureVehicleStatus;
    }

    public Feature getFeatureRemoteHonkFlash() {
        return new Feature(Service.REMOTE_HONK_FLASH, operationList);
    }

    public EvreZaFeature getFeatureEvreZa() {
        return new EvreZaFeature(operationList);
    }

    public DealerFeature getFeatureDealer() {
        return new DealerFeature(operationList, userRoleMetadata);
    }

    public Feature getFeatureParkingAssist() {
        return new Feature(Service.REMOTE_PARKING_ASSIST, operationList);
    }

    public Feature getFeaturePersonalization() {
        return new Feature(Service.PERSONALIZATION, operationList);
    }

    public Feature getFeatureSendToCloud() {
        return new Feature(Service.SEND_TO_CLOUD, operationList);
    }

    public VehicleHealthReportFeature getFeatureVehicleHealthReport() {
        return new VehicleHealthReportFeature(operationList);
    }

    public Feature getFeatureTourImport() {
        return new Feature(Service.TOUR_IMPORT, operationList);
    }

    public OwnerFeature getFeatureOwnerV1(){ return OwnerFeature.newOwnerFeatureV1(operationList);}

    public OwnerFeature getFeatureOwnerV2(){ return OwnerFeature.newOwnerFeatureV2(operationList);}

    /**
     * The seven component features and the base feature are all built from the operation list
     * current when this method runs. The returned object keeps using those instances even if the
     * list is updated later.
     */
    public Feature getFeaturePushSubscriptions() {
        final PushSubscriptionsFeatureBuilder featureBuilder = new PushSubscriptionsFeatureBuilder(
            getFeatureBatteryCharging(),
            getFeatureClimater(),
            getFeatureDepartureTimer(),
            getFeatureAntiTheftAlert(),
            getFeatureGeofenceAlert(),
            getFeatureSpeedAlert(),
            getFeatureAuxHeating()
        );

        return new Feature(Service.PUSH_SETTINGS, operationList) {
            @Override
            public boolean isAvailable() {
                // Availability needs both the builder's isAvailableOr result and the PUSH_SETTINGS
                // service check from the base class.
                return featureBuilder.isAvailableOr() && super.isAvailable();
            }

            @Override
            public boolean isEnabled() {
                // Enablement likewise combines the builder's isEnabledAnd result with the base
                // service check.
                return featureBuilder.isEnabledAnd() && super.isEnabled();
            }
        };
    }

    /**
     * A null profile or a profile with no country passes an empty country key "" to the feature.
     */
    public PreferredServicePartnerFeature getFeaturePreferredServicePartner(UserProfile userProfile) {
        VWProfileChoiceLists.Country country = null;
        if (userProfile != null) {
            country = userProfile.getCountry();
        }
        return new PreferredServicePartnerFeature(operationList, country != null ? country.key : "", this);
    }

    public SpeechConsentFeature getFeatureSpeechConsent() {
        return new SpeechConsentFeature(operationList);
    }

    /**
     * Built on first use from the carport model code and year. Because getCarportData substitutes
     * a default, the model exists even when no carport data was parsed.
     */
    public VehicleModel getVehicleModel() {
        if (vehicleModel == null) {
            vehicleModel = new VehicleModel(getCarportData().getModelCode(), getCarportData().getModelYear());
        }
        return vehicleModel;
    }

    /**
     * This and the next two role checks return false while no operation list is set, so a vehicle
     * can then be none of the three.
     */
    public boolean isPrimaryUser() {
        return operationList != null && UserRole.PRIMARY_USER == operationList.getRole();
    }

    public boolean isSecondaryUser() {
        return operationList != null && UserRole.SECONDARY_USER == operationList.getRole();
    }

    public boolean isGuestUser() {
        return operationList != null && UserRole.GUEST_USER == operationList.getRole();
    }

    /**
     * True only for security level HG_3 in a present operation list.
     */
    public boolean isSecurityLevelReachedAfterVideoIdent() {
        return operationList != null && SecurityLevel.HG_3 == operationList.getSecurityLevel();
    }

    public OperationList getOperationList() {
        return operationList;
    }

    /**
     * False when this VIN is null, or when the argument is null, since equals(null) is false.
     */
    public boolean hasVin(String vin) {
        return this.vin != null && this.vin.equals(vin);
    }

    /**
     * A missing operation list counts as not in garage mode; the next method does the same for
     * flight mode.
     */
    public boolean isInGarageMode() {
        return operationList != null ? operationList.isGarage() : false;
    }

    public boolean isInFlightMode() {
        return operationList != null ? operationList.isFlightmode() : false;
    }

    public boolean isConcreteVehicle() {
        return vin != null && !vin.isEmpty();
    }


    /**
     * returns true if this stored VehicleMetadata is in an invalid state until after the refresh.
     */
    public boolean isOperationListRecreationInProgress() {
        // With no operation list there is nothing to recreate, so the result is false.
        return null == operationList ? false : operationList.isRecreationInProgress();
    }

    public void updateOperationList(OperationList operationList) {
        this.operationList = operationList;
    }

    /**
     * Keeps the freshly loaded server fields but restores local state from the old instance:
     * images, custom alias and active flag. A null old instance leaves everything unchanged.
     */
    public void mergeWithOldVehicleMetadata(VehicleMetadata oldVehicleMetadata) {
        if (oldVehicleMetadata == null) {
            return;
        }

        vehicleImageDataList = oldVehicleMetadata.vehicleImageDataList;
        customVehicleAlias = oldVehicleMetadata.customVehicleAlias;
        activeVehicle = oldVehicleMetadata.activeVehicle;

        //in safe mode, always take old operation list.
        if ( operationList.isSafeMode() ) {
            operationList = oldVehicleMetadata.operationList;
        }
    }

    /**
     * True only when points of interest are available and all five listed features are
     * unavailable. Features not listed, such as lock, are not considered.
     */
    public boolean isPoiOnly() {
        return getFeatureVehicleStatus().isUnavailable()
         && getFeatureLastParkingPosition().isUnavailable()
         && getFeatureSpeedAlert().isUnavailable()
         && getFeatureGeofenceAlert().isUnavailable() 
         && getFeatureTripStatistic().isUnavailable() 
         && getFeaturePointsOfInterest().isAvailable();
    }

    /**
     * Demo mode returns true before any user check. Otherwise it requires a user with a profile,
     * and the feature is checked on the passed vehicleMetadata rather than on this instance.
     */
    public boolean hasPreferredServicePartnerFeature(VehicleMetadata vehicleMetadata, User user, Demonstrator demo) {
        if (demo.isInDemoMode()) {
            return true;
        }
        if (user == null) {
            return false;
        }
        if (user.getUserProfile() == null ) {
            return false;
        }

        return vehicleMetadata.getFeaturePreferredServicePartner(user.getUserProfile()).isEnabledAndAvailable();
    }

    public boolean isCommercialVehicle() {
        // Case-sensitive exact match, so "vwn" does not count.
        return getBrand() != null && getBrand().equals("VWN");
    }

    /**
     * Returns null for an empty or unparseable model year; for example "abc" gives null rather
     * than an exception.
     */
    public Integer getVehicleModelYearAsInteger() {
        final String modelYearString = getCarportData().getModelYear();
        if (StringUtils.notEmpty(modelYearString)) {
            try {
                return Integer.parseInt(modelYearString);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns true for any brand other than "VWN", for a missing or empty brand or model year, and
     * for a model year that fails to parse. Only a "VWN" vehicle with a parseable year below the
     * threshold returns false. For example, brand "VWN" with year "abc" returns true.
     */
    public boolean shouldLoadNFZFromVilma() {
        final String VW_COMM_BRAND = "VWN";
        if (getBrand() == null || getBrand().isEmpty() || !getBrand().equals(VW_COMM_BRAND) || getCarportData() == null || getCarportData().getModelYear() == null || getCarportData().getModelYear().isEmpty()) {
            return true;
        }
        int modelYearInt = 0;
        try {
            modelYearInt = Integer.parseInt(getCarportData().getModelYear());
        } catch (Exception e) {
            return true;
        }
        return modelYearInt >= 2019;
    }

    public void setServiceScheduleActive(boolean serviceScheduleActive) {
        isServiceScheduleActive = serviceScheduleActive;
    }

    public boolean isServiceScheduleActive() {
        return isServiceScheduleActive;
    }

    /**
     * True if at least one device reports ECU generation as allowed; a null or empty device list
     * gives false. Every device is still visited after a match.
     */
    public boolean isEcuGenerationAllowed() {
        boolean isEligible = false;

        if( null != vehicleDevices ) {
            for( VehicleDevice vehicleDevice : vehicleDevices ) {
                isEligible = isEligible || vehicleDevice.isEcuGenerationAllowed();
            }
        }

        return isEligible;
    }

    public boolean isPartOfFleet(){
        return isPartOfFleet;
    }

    public void setPartOfFleet(boolean isPartOfFleet) {
        this.isPartOfFleet = isPartOfFleet;
    }

    /**
     * super.clone copies all fields shallowly. Carport data, vehicle model, operation list and
     * each image entry are then cloned, so edits to these on the copy do not reach the original.
     * Device list, pairing info and role metadata stay shared references.
     */
    @Override
    public VehicleMetadata clone() {
        VehicleMetadata result;
        try {
            result = (VehicleMetadata) super.clone();
        } catch (Exception e) {
            // If super.clone throws, a new instance is built and only these scalar fields are
            // copied before the nested copies below.
            result = new VehicleMetadata();
            result.vin = vin;
            result.brand = brand;
            result.country = country;
            result.connected = connected;
            result.activeVehicle = activeVehicle;
            result.backendRegion = backendRegion;

            L.e(e);
        }
        if (carportData != null) {
            result.carportData = carportData.clone();
        }
        if (vehicleModel != null) {
            result.vehicleModel = vehicleModel.clone();
        }
        if (operationList != null) {
            result.operationList = operationList.clone();
        }
        if (vehicleImageDataList != null) {
            result.vehicleImageDataList = new ArrayList<>();
            for (VehicleImageData vehicleImageData : vehicleImageDataList) {
                result.vehicleImageDataList.add(vehicleImageData.clone());
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Shows the cached vehicle model field directly, so it prints null until getVehicleModel
        // has been called.
        return "VehicleMetadata{" +
                "vin='" + vin + '\'' +
                ", vehicleModel=" + vehicleModel +
                ", carportData=" + carportData +
                '}';
    }
}
