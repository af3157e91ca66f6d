/*
 * Applies model objects received for a vehicle to the session's current vehicle and announces each
 * change on an event bus. Each public update method checks its argument, wraps a single setter
 * call on ModifiableVehicle in an anonymous ModelUpdater, and passes it with a Service tag to
 * updateVehicle. updateVehicle drops the update unless the request's originator equals the
 * session's current VIN-and-user pair, skips the setter when the model reports itself empty, and
 * posts a DataChangedEvent for the service when fireEvent is true. The vehicle is looked up from
 * the SessionContext at apply time rather than held, and the only state is the session and the bus
 * fixed at construction.
 */
package de.tellero.carnet.app.sync;

import de.tellero.carnet.app.account.permissions.model.VehicleUserList;
import de.tellero.carnet.app.alerts.antitheft.model.AntiTheftAlerts;
import de.tellero.carnet.app.alerts.base.model.ViolationType;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingAlerts;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinitionList;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinitionList;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlerts;
import de.tellero.carnet.app.combustion.model.heating.status.AuxHeatingStatus;
import de.tellero.carnet.app.evreza.model.EvreZaServiceStatus;
import de.tellero.carnet.app.evreza.model.voucher.KeyVoucherList;
import de.tellero.carnet.app.electric.charger.model.Charger;
import de.tellero.carnet.app.electric.climatisation.model.Climater;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.main.splitview.model.LastParkingPosition;
import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDataPackages;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.tripstatistics.model.TripDataList;
import de.tellero.carnet.app.tripstatistics.model.TripType;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportHistoryWarning;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportLimits;
import de.tellero.carnet.app.vehicle.honk.model.HonkAndFlashConfiguration;
import de.tellero.carnet.app.vehicle.model.VehicleStatus;
import de.tellero.carnet.app.vehicle.poi.model.DestinationsList;
import de.tellero.carnet.app.vehicle.tourimport.model.Tours;

import org.greenrobot.eventbus.EventBus;

import de.tellero.carnet.app.push.model.BackendSubscriptions;

import de.tellero.carnet.app.backend.model.ModelBase;
import static de.tellero.carnet.app.state.vehicle.Service.*;
import static de.tellero.carnet.app.utils.Preconditions.checkArgumentNotNull;

public class VehicleUpdater {

    /**
     * Named values for the fireEvent argument; passing DONT_FIRE_CHANGE_EVENT still writes the
     * model to the vehicle but posts no DataChangedEvent.
     */
    public static final boolean DONT_FIRE_CHANGE_EVENT = false;
    public static final boolean FIRE_CHANGE_EVENT = true;

    /**
     * Read on every update for both the current vehicle and the current originator, so a vehicle
     * or user switch between request and response is seen when the update is applied.
     */
    private final SessionContext sessionContext;
    /**
     * Receives one DataChangedEvent per applied update whose fireEvent flag is true.
     */
    private final EventBus eventBus;


    /**
     * Uses the process-wide default EventBus, so subscribers registered there receive the change
     * events.
     */
    public VehicleUpdater(SessionContext sessionContext) {
        this(sessionContext, EventBus.getDefault());
    }

    /**
     * Lets callers supply another bus; neither argument may be null, as both are checked before
     * being stored.
     */
    public VehicleUpdater(SessionContext sessionContext, EventBus eventBus) {
        checkArgumentNotNull(sessionContext, "Argument >sessionContext< must not be null!");
        checkArgumentNotNull(eventBus, "Argument >eventBus< must not be null!");

        this.sessionContext = sessionContext;
        this.eventBus = eventBus;
    }

    /**
     * Every update method follows this shape: the anonymous ModelUpdater stores the model, and
     * updateVehicle hands that stored model back to updateModel, so the override's parameter is
     * the same object as the method argument.
     */
    public void updateAuxHeatingStatus(AuxHeatingStatus auxHeatingStatus, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(auxHeatingStatus, "Argument >auxHeatingStatus< must not be null!");
        updateVehicle(REMOTE_AUX_HEATING, originator, fireEvent, new ModelUpdater<AuxHeatingStatus>(auxHeatingStatus) {
            @Override
            void updateModel(AuxHeatingStatus auxHeatingStatus, ModifiableVehicle vehicle) {
                vehicle.setAuxHeatingStatus(auxHeatingStatus);
            }
        });
    }

    /**
     * The charger goes through changeCharger on the vehicle rather than a plain setter, and the
     * change is tagged as REMOTE_BATTERY_CHARGING.
     */
    public void updateCharger(final Charger charger, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(charger, "Argument >charger< must not be null!");
        updateVehicle(REMOTE_BATTERY_CHARGING, originator, fireEvent, new ModelUpdater<Charger>(charger) {
            @Override
            void updateModel(Charger charger, ModifiableVehicle vehicle) {
                vehicle.changeCharger(charger);
            }
        });
    }

    public void updateClimater(Climater climater, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(climater, "Argument >climater< must not be null!");
        updateVehicle(REMOTE_PRETRIP_CLIMATISATION, originator, fireEvent, new ModelUpdater<Climater>(climater) {
            @Override
            void updateModel(Climater climater, ModifiableVehicle vehicle) {
                vehicle.setClimater(climater);
            }
        });
    }

    /**
     * Takes the originator from the session at call time and always requests a change event, so
     * the timers are applied to whatever vehicle is current at that moment.
     */
    public void updateDepartureTimers(final DepartureTimers departureTimers) {
        updateDepartureTimers(departureTimers, currentVinAndUser(), FIRE_CHANGE_EVENT);
    }

    public void updateDepartureTimers(final DepartureTimers departureTimers, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(departureTimers, "Argument >departureTimers< must not be null!");
        updateVehicle(REMOTE_DEPARTURE_TIMER, originator, fireEvent, new ModelUpdater<DepartureTimers>(departureTimers) {
            @Override
            void updateModel(DepartureTimers departureTimers, ModifiableVehicle vehicle) {
                vehicle.setDepartureTimerAndProfiles(departureTimers);
            }
        });
    }

    /**
     * The destinations list is stored as the vehicle's destinations history and announced under
     * POINTS_OF_INTEREST.
     */
    public void updateDestinationsList(final DestinationsList destinationsList, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(destinationsList, "Argument >destinationsList< must not be null!");

        updateVehicle(POINTS_OF_INTEREST, originator, fireEvent, new ModelUpdater<DestinationsList>(destinationsList) {
            @Override
            void updateModel(DestinationsList destinationsList, ModifiableVehicle vehicle) {
                vehicle.setDestinationsHistory(destinationsList);
            }
        });
    }

    /**
     * Geofence definitions share the GEOFENCE_ALERT tag with updateGeofencingAlerts, so a
     * subscriber for that service is notified for both kinds of change and cannot tell them apart
     * by the service alone.
     */
    public void updateGeofenceAlertDefinitions(final GeofencingDefinitionList definitionList, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(definitionList, "Argument >definitionList< must not be null!");

        updateVehicle(GEOFENCE_ALERT, originator, fireEvent, new ModelUpdater<GeofencingDefinitionList>(definitionList) {
            @Override
            void updateModel(GeofencingDefinitionList definitionList, ModifiableVehicle vehicle) {
                vehicle.setGeofenceAlertDefinitions(definitionList);
            }
        });
    }

    public void updateHonkAndFlashConfiguration(final HonkAndFlashConfiguration honkAndFlashConfiguration, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(honkAndFlashConfiguration, "Argument >honkAndFlashConfiguration< must not be null!");

        updateVehicle(REMOTE_HONK_FLASH, originator, fireEvent, new ModelUpdater<HonkAndFlashConfiguration>(honkAndFlashConfiguration) {
            @Override
            void updateModel(HonkAndFlashConfiguration honkAndFlashConfiguration, ModifiableVehicle vehicle) {
                vehicle.setHonkAndFlashConfiguration(honkAndFlashConfiguration);
            }
        });
    }

    /**
     * The subscription settings are announced under PUSH_SETTINGS.
     */
    public void updateSubscriptionSettings(final BackendSubscriptions subscriptionSettings, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(subscriptionSettings,"Argument >SubscriptionSettings< must not be null!");

        updateVehicle(PUSH_SETTINGS, originator, fireEvent, new ModelUpdater<BackendSubscriptions>(subscriptionSettings) {
            @Override
            void updateModel(BackendSubscriptions subscriptionSettings, ModifiableVehicle vehicle) {
                vehicle.setBackendSubscriptions(subscriptionSettings);
            }
        });
    }

    /**
     * Speed alert definitions share the REMOTE_SPEED_ALERT tag with updateSpeedAlerts below.
     */
    public void updateSpeedAlertDefinitions(final SpeedAlertDefinitionList speedAlertDefinitionList, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(speedAlertDefinitionList, "Argument >speedAlertDefinitionList< must not be null!");

        updateVehicle(REMOTE_SPEED_ALERT, originator, fireEvent, new ModelUpdater<SpeedAlertDefinitionList>(speedAlertDefinitionList) {
            @Override
            void updateModel(SpeedAlertDefinitionList speedAlertDefinitionList, ModifiableVehicle vehicle) {
                vehicle.setSpeedAlertDefinitions(speedAlertDefinitionList);
            }
        });
    }

    /**
     * Overloaded by argument type with the next method; both post VEHICLE_HEALTH_REPORT, one
     * storing limits and the other the history warning.
     */
    public void updateVehicleHealthReport(final VehicleHealthReportLimits vehicleHealthReportLimits, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(vehicleHealthReportLimits, "Argument >vehicleHealthReportLimits< must not be null!");

        updateVehicle(VEHICLE_HEALTH_REPORT, originator, fireEvent, new ModelUpdater<VehicleHealthReportLimits>(vehicleHealthReportLimits) {
            @Override
            void updateModel(VehicleHealthReportLimits vehicleHealthReportLimits, ModifiableVehicle vehicle) {
                vehicle.setVehicleHealthReportLimits(vehicleHealthReportLimits);
            }
        });
    }

    public void updateVehicleHealthReport(final VehicleHealthReportHistoryWarning vehicleHealthReportHistoryWarning, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(vehicleHealthReportHistoryWarning, "Argument >vehicleHealthReportHistoryWarning< must not be null!");

        updateVehicle(VEHICLE_HEALTH_REPORT, originator, fireEvent, new ModelUpdater<VehicleHealthReportHistoryWarning>(vehicleHealthReportHistoryWarning) {
            @Override
            void updateModel(VehicleHealthReportHistoryWarning vehicleHealthReportHistoryWarning, ModifiableVehicle vehicle) {
                vehicle.setVehicleHealthReportHistoryWarning(vehicleHealthReportHistoryWarning);
            }
        });
    }

    /**
     * Alert lists land in the vehicle's violation data keyed by ViolationType; anti-theft alerts
     * use DWA_ALERT, geofencing GEO_ALERT and speed RSA_ALERT, each under its own Service tag.
     */
    public void updateAntiTheftAlerts(final AntiTheftAlerts antiTheftAlerts, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(antiTheftAlerts, "Argument >antiTheftAlerts< must not be null!");

        updateVehicle(ANTI_THEFT_ALERT, originator, fireEvent, new ModelUpdater<AntiTheftAlerts>(antiTheftAlerts) {
            @Override
            void updateModel(AntiTheftAlerts antiTheftAlerts, ModifiableVehicle vehicle) {
                vehicle.setViolationData(ViolationType.DWA_ALERT, antiTheftAlerts);
            }
        });
    }

    public void updateGeofencingAlerts(final GeofencingAlerts geofencingAlerts, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(geofencingAlerts, "Argument >geofencingAlerts< must not be null!");

        updateVehicle(GEOFENCE_ALERT, originator, fireEvent, new ModelUpdater<GeofencingAlerts>(geofencingAlerts) {
            @Override
            void updateModel(GeofencingAlerts geofencingAlerts, ModifiableVehicle vehicle) {
                vehicle.setViolationData(ViolationType.GEO_ALERT, geofencingAlerts);
            }
        });
    }

    public void updateSpeedAlerts(final SpeedAlerts speedAlerts, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(speedAlerts, "Argument >speedAlerts< must not be null!");

        updateVehicle(REMOTE_SPEED_ALERT, originator, fireEvent, new ModelUpdater<SpeedAlerts>(speedAlerts) {
            @Override
            void updateModel(SpeedAlerts speedAlerts, ModifiableVehicle vehicle) {
                vehicle.setViolationData(ViolationType.RSA_ALERT, speedAlerts);
            }
        });
    }

    /**
     * The trip type is not part of the model, so it is checked separately and captured by the
     * anonymous class to select which trip data slot setTripData fills.
     */
    public void updateTripData(final TripDataList tripData, final TripType tripType, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(tripData, "Argument >tripData< must not be null!");
        checkArgumentNotNull(tripType, "Argument >tripType< must not be null!");

        updateVehicle(REMOTE_TRIP_STATISTICS, originator, fireEvent, new ModelUpdater<TripDataList>(tripData) {
            @Override
            void updateModel(TripDataList tripData, ModifiableVehicle vehicle) {
                vehicle.setTripData(tripType, tripData);
            }
        });
    }

    /**
     * Service status and the voucher list below both post DIGITAL_KEY, so one subscription covers
     * both.
     */
    public void updateEvreZaVehicleData(final EvreZaServiceStatus serviceStatus, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(serviceStatus, "Argument >serviceStatus< must not be null!");

        updateVehicle(DIGITAL_KEY, originator, fireEvent, new ModelUpdater<EvreZaServiceStatus>(serviceStatus) {
            @Override
            void updateModel(EvreZaServiceStatus serviceStatus, ModifiableVehicle vehicle) {
                vehicle.setEvreZaServiceStatus(serviceStatus);
            }
        });
    }

    public void updateEvreZaVoucher(final KeyVoucherList voucherList, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(voucherList, "Argument >voucherList< must not be null!");

        updateVehicle(DIGITAL_KEY, originator, fireEvent, new ModelUpdater<KeyVoucherList>(voucherList) {
            @Override
            void updateModel(KeyVoucherList voucherList, ModifiableVehicle vehicle) {
                vehicle.setEvreZaVoucher(voucherList);
            }
        });
    }

    public void updateVehicleStatus(final VehicleStatus vehicleStatus, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(vehicleStatus, "Argument >vehicleStatus< must not be null!");
        updateVehicle(REMOTE_VEHICLE_STATUS, originator, fireEvent, new ModelUpdater<VehicleStatus>(vehicleStatus) {
            @Override
            void updateModel(VehicleStatus model, ModifiableVehicle vehicle) {
                // Uses the captured vehicleStatus instead of the model parameter; both refer to
                // the same object given to the ModelUpdater constructor, so the result is
                // identical.
                vehicle.changeVehicleStatus(vehicleStatus);
            }
        });
    }

    /**
     * The last parking position is announced under LAST_PARKING_POSITION.
     */
    public void updateLastParkingPosition(final LastParkingPosition lastParkingPosition, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(lastParkingPosition, "Argument >lastParkingPosition< must not be null!");

        updateVehicle(LAST_PARKING_POSITION, originator, fireEvent, new ModelUpdater<LastParkingPosition>(lastParkingPosition) {
            @Override
            void updateModel(LastParkingPosition lastParkingPosition, ModifiableVehicle vehicle) {
                vehicle.setLastParkingPosition(lastParkingPosition);
            }
        });
    }

    public void updateBundledConnectivityDataPackages(final BundledConnectivityDataPackages bundledConnectivityDataPackages, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(bundledConnectivityDataPackages, "Argument >bundledConnectivityDataPackages< must not be null!");

        updateVehicle(BUNDLED_CONNECTIVITY_DATA_PACKAGES, originator, fireEvent, new ModelUpdater<BundledConnectivityDataPackages>(bundledConnectivityDataPackages) {
            @Override
            void updateModel(BundledConnectivityDataPackages model, ModifiableVehicle vehicle) {
                // Like updateVehicleStatus, reads the captured argument rather than the identical
                // model parameter.
                vehicle.setBundledConnectivityDataPackages(bundledConnectivityDataPackages);
            }
        });
    }

    /**
     * Posts Service.TOUR_IMPORT; its null-check message differs in form from the others but the
     * check is the same.
     */
    public void updateTours(final Tours tours, RequestOriginator requestOriginator, boolean fireEvent) {
        checkArgumentNotNull(tours, "Argument tours must not be null");

        updateVehicle(Service.TOUR_IMPORT, requestOriginator, fireEvent, new ModelUpdater<Tours>(tours) {
            @Override
            void updateModel(Tours model, ModifiableVehicle vehicle) {
                vehicle.setTours(tours);
            }
        });
    }

    /**
     * The user list is stored on the vehicle and announced under VEHICLE_USERS.
     */
    public void updateVehicleUsers(final VehicleUserList vehicleUserList, RequestOriginator originator, boolean fireEvent) {
        checkArgumentNotNull(vehicleUserList, "Argument >vehicleUserList< must not be null!");

        updateVehicle(VEHICLE_USERS, originator, fireEvent, new ModelUpdater<VehicleUserList>(vehicleUserList) {
            @Override
            void updateModel(VehicleUserList vehicleUserList, ModifiableVehicle vehicle) {
                vehicle.setVehicleUserList(vehicleUserList);
            }
        });
    }

    /**
     * Fetched fresh on each applied update; the cast throws ClassCastException if the session's
     * current vehicle is not a ModifiableVehicle.
     */
    private ModifiableVehicle vehicle() {
        return (ModifiableVehicle)sessionContext.getCurrentVehicle();
    }

    /**
     * Takes the raw ModelUpdater type, which is why any subclass can be passed; updateModel
     * receives the updater's own stored model, keeping the generic types consistent at run time.
     */
    private void updateVehicle(Service service, RequestOriginator originator, boolean fireEvent, ModelUpdater modelUpdater) {
        checkArgumentNotNull(service, "Argument >service< must not be null!");
        checkArgumentNotNull(originator, "Argument >originator< must not be null!");
        checkArgumentNotNull(modelUpdater, "Argument >modelUpdater< must not be null!");

        // Only apply updates that belong to the currently selected vehicle and user
        if (currentVinAndUser().equals(originator)) {
            // An empty model leaves the vehicle untouched, but the event below is still posted.
            // Example: a matching originator, an empty DestinationsList and fireEvent true keep
            // the old history and still post a POINTS_OF_INTEREST event.
            if (!modelUpdater.model.isEmpty()) {
                ModifiableVehicle vehicle = vehicle();
                modelUpdater.updateModel(modelUpdater.model, vehicle);
            }
            // Reached only when the originator matched, so a response for another vehicle or user
            // neither changes data nor posts an event.
            if (fireEvent) {
                postDataChangeEvent(service);
            }
        }
    }

    /**
     * Each post carries only the Service tag; subscribers must read the new data from the vehicle
     * themselves.
     */
    private void postDataChangeEvent(Service service) {
        eventBus.post(DataChangedEvent.forService(service));
    }

    /**
     * Gives the pair the originator check compares against; it also serves as the default
     * originator for the short updateDepartureTimers overload.
     */
    private RequestOriginator currentVinAndUser() {
        return sessionContext.currentVinAndUser();
    }


    /**
     * Pairs a model with the one setter call that writes it; package-private, so only code in this
     * package can create subclasses.
     */
    static abstract class ModelUpdater<T extends ModelBase> {

        /**
         * Read by updateVehicle for the emptiness check before it is passed back into updateModel.
         */
        final T model;

        ModelUpdater(T model) {
            this.model = model;
        }

        /**
         * Called only after the originator matched and the model is not empty, with the vehicle
         * freshly taken from the session.
         */
        abstract void updateModel(T model, ModifiableVehicle vehicle);
    }

}
