/*
 * Declares, as one interface, everything a vehicle exposes to the rest of the app: alert
 * definitions and violations, trips, metadata and status, range and parking position, heating,
 * charging and climatisation, timers, health reports, subscription settings, data packages and its
 * user list. The interface holds no state and fixes no call order, so each implementation decides
 * where these values come from and whether they can be missing. Every member but one takes no
 * argument and returns a model object from a feature package, and hasCarAlias is the only one that
 * returns a primitive.
 */
package de.tellero.carnet.app.state.vehicle;

import de.tellero.carnet.app.account.permissions.model.VehicleUserList;
import de.tellero.carnet.app.alerts.antitheft.model.AntiTheftAlerts;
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
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.tripstatistics.model.TripDataList;
import de.tellero.carnet.app.tripstatistics.model.TripType;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportHistoryWarning;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportLimits;
import de.tellero.carnet.app.vehicle.honk.model.HonkAndFlashConfiguration;
import de.tellero.carnet.app.vehicle.model.VehicleRangeInfo;
import de.tellero.carnet.app.vehicle.model.VehicleStatus;
import de.tellero.carnet.app.vehicle.poi.model.DestinationsList;
import de.tellero.carnet.app.vehicle.tourimport.model.Tours;

import de.tellero.carnet.app.push.model.PushSubscriptionSettings;
import de.tellero.carnet.app.push.model.EmailSubscriptionSettings;

public interface Vehicle {

    GeofencingDefinitionList getGeofenceAlertDefinitions();

    /**
     * Geofencing comes as a pair: the method above returns the definition list, and this one
     * returns the alerts that were raised. Speed alerts follow the same split just below.
     */
    GeofencingAlerts getGeofencingViolationData();

    SpeedAlertDefinitionList getSpeedAlertDefinitions();

    SpeedAlerts getSpeedViolationData();

    AntiTheftAlerts getAntiTheftViolationData();

    /**
     * The only member that takes an argument: the TripType the caller passes chooses which trip
     * data comes back.
     */
    TripDataList getTripDataFor(TripType tripType);

    VehicleMetadata getMetadata();

    VehicleStatus getVehicleStatus();

    /**
     * Answers only whether an alias exists; the alias text itself is not exposed here.
     */
    boolean hasCarAlias();

    LastParkingPosition getLastParkingPosition();

    VehicleRangeInfo getVehicleRangeInfo();

    AuxHeatingStatus getAuxHeatingStatus();

    Tours getTours();

    DestinationsList getDestinationsHistory();

    DepartureTimers getDepartureTimerAndProfiles();

    /**
     * Push settings for departure timers are kept apart from the general push and email
     * subscription settings further down.
     */
    DepartureTimerPushSettings getDepartureTimerPushSettings();

    Charger getCharger();

    Climater getClimater();

    HonkAndFlashConfiguration getHonkAndFlashConfiguration();

    VehicleHealthReportHistoryWarning getVehicleHealthReportHistoryWarning();

    VehicleHealthReportLimits getVehicleHealthReportLimits();

    EmailSubscriptionSettings getEmailSubscriptionSettings();

    PushSubscriptionSettings getPushSubscriptionSettings();

    EvreZaServiceStatus getEvreZaServiceStatus();

    KeyVoucherList getEvreZaVoucherList();

    BundledConnectivityDataPackages getBundledConnectivityDataPackages();

    /**
     * Returns the vehicle's list of users as a VehicleUserList from the account permissions model.
     */
    VehicleUserList getVehicleUserList();
}
