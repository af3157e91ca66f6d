package de.tellero.carnet.app.sync;

import de.tellero.carnet.app.account.permissions.model.VehicleUserList;
import de.tellero.carnet.app.alerts.antitheft.model.AntiTheftAlerts;
import de.tellero.carnet.app.alerts.base.model.ViolationType;
import de.tellero.carnet.app.alerts.base.model.Violations;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingAlerts;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinitionList;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinitionList;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlerts;
import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.evreza.model.EvreZaServiceStatus;
import de.tellero.carnet.app.evreza.model.voucher.KeyVoucherList;
import de.tellero.carnet.app.electric.charger.model.Charger;
import de.tellero.carnet.app.electric.climatisation.model.Climater;
import de.tellero.carnet.app.electric.timer.model.DepartureTimerPushSettings;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.main.splitview.model.LastParkingPosition;
import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDataPackages;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.NoVehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.tripstatistics.model.TripDataList;
import de.tellero.carnet.app.tripstatistics.model.TripType;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportHistoryWarning;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportLimits;
import de.tellero.carnet.app.vehicle.honk.model.HonkAndFlashConfiguration;
import de.tellero.carnet.app.vehicle.model.VehicleRangeInfo;
import de.tellero.carnet.app.vehicle.model.VehicleStatus;
import de.tellero.carnet.app.vehicle.poi.model.DestinationsList;
import de.tellero.carnet.app.vehicle.tourimport.model.Tours;

import java.util.HashMap;

import de.tellero.carnet.app.push.model.BackendSubscriptions;
import de.tellero.carnet.app.push.model.EmailSubscriptionSettings;
import de.tellero.carnet.app.push.model.PushSubscriptionSettings;

/**
 * The wrapper implementation for vehicle data, allowing clients to update the vehicle information.
 */
public final class ModifiableVehicle implements Vehicle {
    /**
     * Each cached part stays null until its setter runs. Most getters never hand out null: they
     * return a clone, or a fresh placeholder marked invalid when nothing is cached. Exceptions are
     * getMetadata, getLastParkingPosition and getVehicleRangeInfo, which return the held instance.
     */
    private VehicleMetadata metadata;
    private HashMap<TripType, TripDataList> tripDataLists;
    private HashMap<ViolationType, Violations> violationDataLists;
    private GeofencingDefinitionList geofenceAlertDefinitions;
    private SpeedAlertDefinitionList speedAlertDefinitions;
    private LastParkingPosition lastParkingPosition;
    private Charger charger;
    private Climater climater;
    private DestinationsList destinations;
    private DepartureTimers departureTimers;
    private AuxHeatingStatus auxHeatingStatus;
    private HonkAndFlashConfiguration honkAndFlashConfiguration;
    private VehicleHealthReportLimits vehicleHealthReportLimits;
    private VehicleHealthReportHistoryWarning vehicleHealthReportHistoryWarning;
    private VehicleUserList vehicleUserList;
    private BundledConnectivityDataPackages bundledConnectivityDataPackages;
    private Tours tours;
    private VehicleStatus vehicleStatus;
    private VehicleRangeInfo vehicleRangeInfo;
    private BackendSubscriptions backendSubscriptions;

    private EvreZaServiceStatus evreZaServiceStatus;

    private KeyVoucherList evreZaVoucherList;

    /**
     * Creates a new instance of ModifiableVehicle.
     *
     * @param metadata The vehicle metadata instance
     */
    ModifiableVehicle(VehicleMetadata metadata) {
        // Not checked for null here. hasCarAlias and updateMetadata both allow for a null
        // metadata.
        this.metadata = metadata;
        tripDataLists = new HashMap<>();
        violationDataLists = new HashMap<>();
    }

    /**
     * Returns a clone of the trip data of the specified type, a trip data list object that is marked
     * as invalid is returned if no trip data of the requested type is present.
     *
     * @param type the trip type
     * @return the trip data list
     */
    @Override
    public final synchronized TripDataList getTripDataFor(TripType type) {
        // Both lookups run under this object's lock, so a setter cannot change the entry between
        // them. A key mapped to a null value takes the placeholder branch.
        if (tripDataLists.get(type) != null) {
            return tripDataLists.get(type).clone();
        } else {
            // return an invalid trip data list if value is null
            TripDataList cacheDummy = new TripDataList();
            cacheDummy.invalidate();
            return cacheDummy;
        }
    }

    /**
     * Only the stored reference is kept. A caller that later mutates tripDataList changes the
     * cached data until the next get makes a clone.
     */
    final synchronized void setTripData(TripType type, TripDataList tripDataList) {
        this.tripDataLists.put(type, tripDataList);
    }

    /**
     * Returns the cached speed violation alerts. An invalid object is returned if no speed
     * violation data is present.
     */
    @Override
    public final synchronized SpeedAlerts getSpeedViolationData() {
        // This branch is taken whenever the key exists, so the value stored under RSA_ALERT must
        // be a non-null SpeedAlerts. A null value fails on clone(), and another Violations subtype
        // fails the cast with ClassCastException.
        if (violationDataLists.containsKey(ViolationType.RSA_ALERT)) {
            return (SpeedAlerts) violationDataLists.get(ViolationType.RSA_ALERT).clone();
        } else {
            // return an invalid speed alert object if value is null
            SpeedAlerts cacheDummy = new SpeedAlerts();
            cacheDummy.invalidate();
            return cacheDummy;
        }
    }

    /**
     * Returns the cached geofence violation alerts. An invalid object is returned if no geofence
     * violation data is present.
     */
    @Override
    public final synchronized GeofencingAlerts getGeofencingViolationData() {
        // As with speed alerts, the value stored under GEO_ALERT must be a non-null
        // GeofencingAlerts.
        if (violationDataLists.containsKey(ViolationType.GEO_ALERT)) {
            return (GeofencingAlerts) violationDataLists.get(ViolationType.GEO_ALERT).clone();
        } else {
            // return an invalid geofence alert object if value is null
            GeofencingAlerts cacheDummy = new GeofencingAlerts();
            cacheDummy.invalidate();
            return cacheDummy;
        }
    }

    /**
     * Returns the cached anti theft violation alerts. An invalid object is returned if no anti theft
     * violation data is present.
     */
    @Override
    public final synchronized AntiTheftAlerts getAntiTheftViolationData() {
        // As with speed alerts, the value stored under DWA_ALERT must be a non-null
        // AntiTheftAlerts.
        if (violationDataLists.containsKey(ViolationType.DWA_ALERT)) {
            return (AntiTheftAlerts) violationDataLists.get(ViolationType.DWA_ALERT).clone();
        } else {
            // return an invalid anti theft alert object if value is null
            AntiTheftAlerts cacheDummy = new AntiTheftAlerts();
            cacheDummy.invalidate();
            return cacheDummy;
        }
    }

    /**
     * Callers must pair each type with its matching subtype: RSA_ALERT with SpeedAlerts, GEO_ALERT
     * with GeofencingAlerts, DWA_ALERT with AntiTheftAlerts. Putting again for the same type
     * replaces the previous value.
     */
    final synchronized void setViolationData(ViolationType type, Violations violations) {
        this.violationDataLists.put(type, violations);
    }

    @Override
    public final synchronized GeofencingDefinitionList getGeofenceAlertDefinitions() {
        if (geofenceAlertDefinitions != null) {
            return geofenceAlertDefinitions.clone();
        }

        // return an invalid geofencing definition list if value is null
        GeofencingDefinitionList cacheDummy = new GeofencingDefinitionList();
        cacheDummy.invalidate();
        return cacheDummy;
    }

    final synchronized void setGeofenceAlertDefinitions(
        GeofencingDefinitionList geofenceAlertDefinitions) {
        this.geofenceAlertDefinitions = geofenceAlertDefinitions;
    }

    @Override
    public final synchronized SpeedAlertDefinitionList getSpeedAlertDefinitions() {
        if (speedAlertDefinitions != null) {
            return speedAlertDefinitions.clone();
        }

        // return an invalid speed alert definition list if value is null
        SpeedAlertDefinitionList cacheDummy = new SpeedAlertDefinitionList();
        cacheDummy.invalidate();
        return cacheDummy;
    }

    final synchronized void setSpeedAlertDefinitions(
        SpeedAlertDefinitionList speedAlertDefinitions) {
        this.speedAlertDefinitions = speedAlertDefinitions;
    }

    /**
     * Returns the vehicle metadata that is the basis of the vehicle data.
     *
     * @return The associated vehicle metadata
     */
    @Override
    public final synchronized VehicleMetadata getMetadata() {
        // Returned without cloning, so callers share the same metadata object that updateMetadata
        // merges into.
        return metadata;
    }

    final synchronized void setLastParkingPosition(LastParkingPosition lastParkingPosition) {
        this.lastParkingPosition = lastParkingPosition;
    }

    /**
     * @return The last parking position. If no last parking position was set yet, invalid data is
     * returned.
     */
    @Override
    public final synchronized LastParkingPosition getLastParkingPosition() {
        if (lastParkingPosition != null) {
            // Unlike the other getters, this returns the cached instance itself rather than a
            // clone. Changes made by the caller show up in the cache.
            return lastParkingPosition;
        }

        // return an invalid last parking position if value is null
        LastParkingPosition cacheDummy = new LastParkingPosition();
        cacheDummy.invalidate();
        return cacheDummy;
    }

    /**
     * Storing the status also refreshes the FROM_VEHICLE_STATUS entry of the range info. The map
     * is keyed by source, so the FROM_CHARGER entry is left untouched. Both updates happen under
     * one lock, so readers never see a status without its matching range entry.
     */
    final synchronized void changeVehicleStatus(VehicleStatus vehicleStatus) {
        this.vehicleStatus = vehicleStatus;

        VehicleRangeInfo vehicleRangeInfo = getVehicleRangeInfo();
        vehicleRangeInfo.rangeInfos.put(VehicleRangeInfo.UpdateSource.FROM_VEHICLE_STATUS,
            new VehicleRangeInfo.RangeInfo(vehicleStatus));
    }

    /**
     * Returns the vehicle range information. Internally this returns wrapped information from
     * {@link VehicleStatus} and {@link Charger}
     *
     * @return vehicle range information
     */
    @Override
    public final synchronized VehicleRangeInfo getVehicleRangeInfo() {
        // Created lazily because changeVehicleStatus and changeCharger write into it in place.
        // After updateMetadata clears it, the next call starts again from an empty instance.
        if (vehicleRangeInfo == null) {
            vehicleRangeInfo = new VehicleRangeInfo();
        }
        // This is the live object, not a clone, because the change methods mutate it through this
        // getter.
        return vehicleRangeInfo;
    }

    /**
     * Returns the digital key service status.
     *
     * @return The digital key service status.
     */
    @Override
    public final synchronized EvreZaServiceStatus getEvreZaServiceStatus() {
        if (evreZaServiceStatus != null) {
            return evreZaServiceStatus.clone();
        }

        // initialize and return a dummy object if value is null
        EvreZaServiceStatus dummyValue = new EvreZaServiceStatus();
        // This placeholder is reset() rather than marked invalid, unlike most other getters here.
        dummyValue.reset();
        return dummyValue;
    }

    final synchronized void setEvreZaServiceStatus(
        EvreZaServiceStatus evreZaServiceStatus) {
        this.evreZaServiceStatus = evreZaServiceStatus;
    }


    /**
     * Returns the digital key voucher list of the current user.
     *
     * @return The KeyVoucherList object.
     */
    @Override
    public final synchronized KeyVoucherList getEvreZaVoucherList() {
        if (evreZaVoucherList != null) {
            return evreZaVoucherList.clone();
        }

        // initialize and return a dummy object if value is null
        KeyVoucherList keyVoucherList = new KeyVoucherList();
        // As with the service status, the placeholder is reset() rather than marked invalid.
        keyVoucherList.reset();
        return keyVoucherList;
    }

    final synchronized void setEvreZaVoucher(KeyVoucherList keyVoucherList) {
        this.evreZaVoucherList = keyVoucherList;
    }

    /**
     * Returns the vehicle status
     *
     * @return The vehicle status
     */
    @Override
    public final synchronized VehicleStatus getVehicleStatus() {
        if (vehicleStatus != null) {
            return vehicleStatus.clone();
        } else {
            // Callers are expected to check for a status first. Reaching here logs a warning and
            // still returns an invalid placeholder rather than null.
            L.w("Should not be called if vehicle status is null.");
            VehicleStatus cacheDummy = new VehicleStatus();
            cacheDummy.invalidate();
            return cacheDummy;
        }
    }

    /**
     * Mirrors changeVehicleStatus: this replaces only the FROM_CHARGER range entry.
     */
    final synchronized void changeCharger(Charger charger) {
        this.charger = charger;

        VehicleRangeInfo vehicleRangeInfo = getVehicleRangeInfo();
        vehicleRangeInfo.rangeInfos.put(VehicleRangeInfo.UpdateSource.FROM_CHARGER,
            new VehicleRangeInfo.RangeInfo(charger));
    }

    /**
     * @return The charger status. If no charger was set yet, a charger instance that is marked as
     * invalid is returned
     */
    @Override
    public final synchronized Charger getCharger() {
        if (charger != null) {
            return charger.clone();
        }

        // return an invalid charger if value is null
        Charger cacheDummy = new Charger();
        cacheDummy.invalidate();
        return cacheDummy;
    }

    /**
     * @return The climater status. If no climater was set yet, a climater instance that is marked as
     * invalid is returned
     */
    @Override
    public final synchronized Climater getClimater() {
        if (climater != null) {
            return climater.clone();
        }

        // return an invalid climater if value is null
        Climater cacheDummy = new Climater();
        cacheDummy.invalidate();
        return cacheDummy;
    }

    final synchronized void setClimater(Climater climater) {
        this.climater = climater;
    }

    /**
     * @return The departure timers status. If no departure timers were set yet, a departure timers
     * instance that is marked as invalid is returned
     */
    @Override
    public final synchronized DepartureTimers getDepartureTimerAndProfiles() {
        if (departureTimers != null) {
            return departureTimers.clone();
        }

        // return an invalid departureTimers
        DepartureTimers cacheDummy = new DepartureTimers();
        cacheDummy.invalidate();
        return cacheDummy;
    }

    final synchronized void setDepartureTimerAndProfiles(DepartureTimers timersAndProfiles) {
        this.departureTimers = timersAndProfiles;
    }

    /**
     * @return The auxiliary heating status. If no auxiliary heating status was set yet, an auxiliary
     * heating status instance that is marked as invalid is returned
     */
    @Override
    public final synchronized AuxHeatingStatus getAuxHeatingStatus() {
        if (auxHeatingStatus != null) {
            return auxHeatingStatus.clone();
        }

        // return an invalid auxiliary heating status
        AuxHeatingStatus cacheDummy = new AuxHeatingStatus();
        cacheDummy.invalidate();
        return cacheDummy;
    }

    final synchronized void setAuxHeatingStatus(AuxHeatingStatus auxHeatingStatus) {
        this.auxHeatingStatus = auxHeatingStatus;
    }

    /**
     * @return The honk and flash configuration. If the configuration was not set yet, a honk
     * and flash configuration instance that is marked as invalid is returned
     */
    @Override
    public final synchronized HonkAndFlashConfiguration getHonkAndFlashConfiguration() {
        if (honkAndFlashConfiguration != null) {
            return honkAndFlashConfiguration.clone();
        }

        // return an invalid honk and flash configuration if value is null
        HonkAndFlashConfiguration cacheDummy = new HonkAndFlashConfiguration();
        cacheDummy.invalidate();
        return cacheDummy;
    }

    final synchronized void setHonkAndFlashConfiguration(
        HonkAndFlashConfiguration honkAndFlashConfiguration) {
        this.honkAndFlashConfiguration = honkAndFlashConfiguration;
    }

    final synchronized void setVehicleHealthReportLimits(
        VehicleHealthReportLimits vehicleHealthReportLimits) {
        this.vehicleHealthReportLimits = vehicleHealthReportLimits;
    }

    /**
     * Returns the vehicle health report thresholds.
     *
     * @return The vehicle health report limits, or an invalid instance if none were set yet.
     */
    @Override
    public final synchronized VehicleHealthReportLimits getVehicleHealthReportLimits() {
        if (vehicleHealthReportLimits != null) {
            return vehicleHealthReportLimits.clone();
        }

        // This placeholder is marked invalid, so callers can tell it apart from real limits.
        VehicleHealthReportLimits healthReportLimitDummy = new VehicleHealthReportLimits();
        healthReportLimitDummy.invalidate();
        return healthReportLimitDummy;
    }

    final synchronized void setVehicleHealthReportHistoryWarning(
        VehicleHealthReportHistoryWarning vehicleHealthReportHistoryWarning) {
        this.vehicleHealthReportHistoryWarning = vehicleHealthReportHistoryWarning;
    }

    /**
     * Returns the vehicle health report history warning.
     *
     * @return The vehicle health report history warning, or an invalid instance if none was set yet.
     */
    @Override
    public final synchronized VehicleHealthReportHistoryWarning getVehicleHealthReportHistoryWarning() {
        if (vehicleHealthReportHistoryWarning != null) {
            return vehicleHealthReportHistoryWarning.clone();
        }

        VehicleHealthReportHistoryWarning vehicleHealthReportHistoryWarningDummy =
            new VehicleHealthReportHistoryWarning();
        vehicleHealthReportHistoryWarningDummy.invalidate();
        return vehicleHealthReportHistoryWarningDummy;
    }

    /**
     * Returns the destinations history.
     *
     * @return The destinations list.
     */
    @Override
    public final synchronized DestinationsList getDestinationsHistory() {
        if (destinations != null) {
            return destinations.clone();
        }

        DestinationsList destinationsDummy = new DestinationsList();
        destinationsDummy.invalidate();
        return destinationsDummy;
    }

    /**
     * Sets the list with user information.
     *
     * @param userList vehicle related user list
     */
    public final synchronized void setVehicleUserList(VehicleUserList userList) {
        this.vehicleUserList = userList;
    }

    /**
     * Returns the list of user information.
     *
     * @return vehicle related user information list or invalid vehicle user list.
     */
    @Override
    public final synchronized VehicleUserList getVehicleUserList() {
        if (vehicleUserList != null) {
            return vehicleUserList.clone();
        }

        VehicleUserList vehicleUserDummy = new VehicleUserList();
        vehicleUserDummy.invalidate();
        return vehicleUserDummy;
    }

    public final synchronized void setBundledConnectivityDataPackages(
        BundledConnectivityDataPackages bundledConnectivityDataPackages) {
        this.bundledConnectivityDataPackages = bundledConnectivityDataPackages;
    }

    /**
     * Returns the bundled connectivity data packages.
     *
     * @return vehicle's connectivity data packages or invalid object.
     */
    @Override
    public final synchronized BundledConnectivityDataPackages getBundledConnectivityDataPackages() {
        // Like the other getters, this method is synchronized.
        if (bundledConnectivityDataPackages != null) {
            return bundledConnectivityDataPackages.clone();
        }

        BundledConnectivityDataPackages bundledConnectivityDataPackagesDummy =
            new BundledConnectivityDataPackages();
        bundledConnectivityDataPackagesDummy.invalidate();
        return bundledConnectivityDataPackagesDummy;
    }

    /**
     * @param destinations The destinations list.
     */
    final synchronized void setDestinationsHistory(DestinationsList destinations) {
        this.destinations = destinations;
    }

    /**
     * Returns the push subscription settings. If the settings have not been set yet, an invalid
     * instance is returned.
     *
     * @return The push subscription settings that are cached locally.
     */
    @Override
    public final synchronized PushSubscriptionSettings getPushSubscriptionSettings() {
        // Both the container and its push part may be absent; either one leads to the invalid
        // placeholder. The result comes from toSettings() rather than a clone.
        if (backendSubscriptions != null && backendSubscriptions.pushSubscriptions() != null) {
            return backendSubscriptions.pushSubscriptions().toSettings();
        }

        PushSubscriptionSettings subscriptionSettingsDummy = new PushSubscriptionSettings();
        subscriptionSettingsDummy.invalidate();
        return subscriptionSettingsDummy;
    }

    /**
     * Returns the email subscription settings. If the settings have not been set yet, an invalid
     * instance is returned.
     *
     * @return The email subscription settings that are cached locally.
     */
    @Override
    public final synchronized EmailSubscriptionSettings getEmailSubscriptionSettings() {
        // Same two-level null check as for push settings, applied to the email part.
        if (backendSubscriptions != null && backendSubscriptions.emailSubscriptions() != null) {
            return backendSubscriptions.emailSubscriptions().toSettings();
        }

        EmailSubscriptionSettings subscriptionSettingsDummy = new EmailSubscriptionSettings();
        subscriptionSettingsDummy.invalidate();
        return subscriptionSettingsDummy;
    }

    /**
     * Returns a clone of the departure timer push settings. If the settings have not been set yet,
     * an invalid instance is returned.
     *
     * @return The departure timer push settings that are cached locally.
     */
    @Override
    public final synchronized DepartureTimerPushSettings getDepartureTimerPushSettings() {
        if (backendSubscriptions != null && backendSubscriptions.departureTimerSettings() != null) {
            return backendSubscriptions.departureTimerSettings().clone();
        }

        DepartureTimerPushSettings pushSettingsDummy = new DepartureTimerPushSettings();
        // This type is flagged through setInvalid(true) rather than invalidate().
        pushSettingsDummy.setInvalid(true);
        return pushSettingsDummy;
    }

    final synchronized void setBackendSubscriptions(BackendSubscriptions backendSubscriptions) {
        this.backendSubscriptions = backendSubscriptions;
    }

    /**
     * @return The tours. If no tours were set yet, an invalid instance is returned.
     */
    @Override
    public final synchronized Tours getTours() {
        if (tours != null) {
            return tours.clone();
        }
        Tours toursDummy = new Tours();
        toursDummy.invalidate();
        return toursDummy;
    }

    final synchronized void setTours(Tours tours) {
        this.tours = tours;
    }

    /**
     * checks whether the vehicle has an concrete car alias. it does <b>not</b> synchronize on the
     * vehicle
     */
    @Override
    public final boolean hasCarAlias() {
        // Reads metadata without taking the lock, so it can race with updateMetadata swapping in
        // NoVehicleMetadata.
        return metadata != null && metadata.isConcreteVehicle();
    }

    /**
     * @param md the vehicle metadata
     */
    public final synchronized void updateMetadata(VehicleMetadata md) {
        // A null or non-concrete metadata switches this vehicle to NoVehicleMetadata and drops the
        // cached vehicle data listed below. Not cleared here: evreZaServiceStatus,
        // evreZaVoucherList, tours and vehicleHealthReportHistoryWarning.
        if (md == null || !md.isConcreteVehicle()) {
            // override with any vehicle invalid data
            metadata = new NoVehicleMetadata();
            tripDataLists.clear();
            violationDataLists.clear();
            geofenceAlertDefinitions = null;
            speedAlertDefinitions = null;
            lastParkingPosition = null;
            vehicleStatus = null;
            charger = null;
            climater = null;
            departureTimers = null;
            auxHeatingStatus = null;
            // Clearing this makes the next getVehicleRangeInfo call start with no
            // FROM_VEHICLE_STATUS or FROM_CHARGER entries.
            vehicleRangeInfo = null;
            honkAndFlashConfiguration = null;
            vehicleHealthReportLimits = null;
            backendSubscriptions = null;
            destinations = null;
            vehicleUserList = null;
            bundledConnectivityDataPackages = null;
        } else if (metadata != null) {
            // Only the operation list, user role, custom alias and carport data are copied over.
            // Other fields of md are not taken.
            this.metadata.updateOperationList(md.getOperationList());
            this.metadata.setUserRoleMetadata(md.getUserRoleMetadata());
            this.metadata.setCustomVehicleAlias(md.getCustomVehicleAlias());
            this.metadata.updateCarportData(md.getCarportData());
            // Always set to false on a merge, whatever md says.
            this.metadata.setPartOfFleet(false);
        }
    }
}
