/*
 * Keeps the current vehicle's trip statistics in memory, one TripDataList per TripType, along with
 * the user's chosen trip type, selected trip index, graph unit and statistic type. loadTripData
 * must run first: it fills the map and computes the statistic type, and most getters read the map
 * without a null check. Support for each trip type and the statistic type come from the vehicle's
 * trip-statistic feature metadata. Getters fall back to the DEFAULT_ constants when a stored
 * choice does not fit that metadata. Deletions call the remote service, log the action, then
 * request a sync of the trip statistics service so that new lists arrive.
 */
package de.tellero.carnet.app.tripstatistics;

import android.content.Context;

import remote.service.api.trip.statistics.RemoteTripStatisticsService;

import de.tellero.carnet.app.ModApp;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.tripstatistics.event.DeleteTripEvent;
import de.tellero.carnet.app.tripstatistics.event.TripStatisticsEvent;
import de.tellero.carnet.app.tripstatistics.model.TripData;
import de.tellero.carnet.app.tripstatistics.model.TripDataList;
import de.tellero.carnet.app.tripstatistics.model.TripType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDateTime;

public class TripStatisticsManager {

    /**
     * The five sample arrays are read by the same index i, so entry i of each array together makes
     * one sample trip.
     */
    private static final float[] eConsumption = new float[] {18.2f, 16.5f, 19.3f, 14.3f, 18.3f};
    private static final float[] consumption = new float[] {6.0f, 5.4f, 6.9f, 3.7f, 7.7f};
    private static final int[] mileage = new int[] {20, 45, 34, 5, 16};
    private static final int[] traveltime = new int[] {30, 85, 55, 23, 42};
    private static final LocalDateTime[] timestamp = new LocalDateTime[] {
            new LocalDateTime(2016, 10, 10, 10, 10, 10),
            new LocalDateTime(2016, 10, 11, 10, 10, 10),
            new LocalDateTime(2016, 10, 12, 10, 10, 10),
            new LocalDateTime(2016, 10, 13, 10, 10, 10),
            new LocalDateTime(2016, 10, 14, 10, 10, 10)};
    /**
     * Static and mutable, so getEmptyData hands every caller this same list of five sample trips.
     */
    private static List<TripData> emptyData = new ArrayList<>();

    // Sample trips built from the arrays above
    static {
        // The bound of 5 must not exceed any array's length, or the static initializer throws
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i < 5; i++) {
            TripData item = new TripData();
            item.setAverageElectricEngineConsumption(eConsumption[i]);
            item.setAverageFuelConsumption(consumption[i]);
            // Gas consumption reuses the fuel value, so each sample trip has the same number for
            // both.
            item.setAverageGasConsumption(consumption[i]);
            item.setMileage(mileage[i]);
            item.setTraveltime(traveltime[i]);
            item.setTimestamp(timestamp[i]);
            emptyData.add(item);
        }
    }

    /**
     * Fallback values: getCurrentUnit returns DEFAULT_UNIT for a unit the statistic type does not
     * allow, and the trip-type getter and setter fall back to DEFAULT_TRIP_TYPE.
     */
    public static final GraphUnit DEFAULT_UNIT = GraphUnit.TIME;
    public static final TripType DEFAULT_TRIP_TYPE = TripType.SHORT_TERM;
    public static final TripStatisticType DEFAULT_STATISTIC_TYPE = TripStatisticType.UNKNOWN;

    Context rootContext;

    DataSyncManager dataSyncManager;

    RemoteTripStatisticsService tripStatisticsService;

    SessionContext sessionContext;

    AppPreferences_ preferences;

    DebugLogManager debugLogManager;

    /**
     * Volatile because TripStatisticsManager_ runs deletions on a background thread while other
     * threads may read these flags.
     */
    public volatile boolean isDeleteActionRunning = false;
    volatile boolean isSingleDeleteActionRunning = false;

    TripType currentTripType = DEFAULT_TRIP_TYPE;

    /**
     * Keyed by trip type and filled by loadTripData; isInvalid and getTripsForCurrentType assume
     * all three keys are present.
     */
    public HashMap<TripType, TripDataList> tripData = new HashMap<>();

    /**
     * -1 until a selection is made, and again whenever the current type's list is empty (size 0
     * minus 1).
     */
    int lastSelectedTrip = -1;

    TripStatisticType tripStatisticType = DEFAULT_STATISTIC_TYPE;

    GraphUnit currentUnit = DEFAULT_UNIT;

    /**
     * Sorts each list in place by TripData's natural ordering, so indices used for selection and
     * deletion refer to sorted positions; the statistic type is recomputed last from the same
     * vehicle.
     */
    public final void loadTripData() {

        Vehicle vehicle = dataSyncManager.getCurrentVehicle();

        TripDataList shortTermDataList = vehicle.getTripDataFor(TripType.SHORT_TERM);
        Collections.sort(shortTermDataList.getTripData());
        tripData.put(TripType.SHORT_TERM, shortTermDataList);

        TripDataList longTermDataList = vehicle.getTripDataFor(TripType.LONG_TERM);
        Collections.sort(longTermDataList.getTripData());
        tripData.put(TripType.LONG_TERM, longTermDataList);

        TripDataList cyclicDataList = vehicle.getTripDataFor(TripType.CYCLIC);
        Collections.sort(cyclicDataList.getTripData());
        tripData.put(TripType.CYCLIC, cyclicDataList);

        tripStatisticType = computeTripStatisticType();
    }

    public final TripStatisticType getTripStatisticType() {
        if (tripStatisticType == null) {
            tripStatisticType = DEFAULT_STATISTIC_TYPE;
        }
        return tripStatisticType;
    }

    final boolean isDisabled() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureTripStatistic()
                .isDisabledAndAvailable();
    }

    /**
     * True only when every supported type's list is invalid; an unsupported type counts as
     * invalid. If only CYCLIC is supported and its list is valid, the result is false.
     */
    public final boolean isInvalid() {
        return (!isCyclicSupported() || tripData.get(TripType.CYCLIC).isInvalid())
                && (!isShortTermSupported() || tripData.get(TripType.SHORT_TERM).isInvalid())
                && (!isLongTermSupported() || tripData.get(TripType.LONG_TERM).isInvalid());
    }

    /**
     * A missing list counts as empty here, unlike in isInvalid, which dereferences the map entry
     * directly.
     */
    public final boolean isEmpty() {
        return (!isCyclicSupported() || tripData.get(TripType.CYCLIC) == null
                || tripData.get(TripType.CYCLIC).getTripData().isEmpty())
                && (!isShortTermSupported() || tripData.get(TripType.SHORT_TERM) == null
                || tripData.get(TripType.SHORT_TERM).getTripData().isEmpty())
                && (!isLongTermSupported() || tripData.get(TripType.LONG_TERM) == null
                || tripData.get(TripType.LONG_TERM).getTripData().isEmpty());
    }

    /**
     * The started and finished events and the flag are posted and set even when the list is empty,
     * in which case no server call is made.
     */
    public void deleteTripStatisticForTypes(List<TripType> tripTypesToDelete) {

        isDeleteActionRunning = true;
        EventBus.getDefault().post(new TripStatisticsEvent.TripStatisticsSyncStarted());

        try {
            if (!tripTypesToDelete.isEmpty()) {

                VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();

                debugLogManager.logNewAction("DELETE_ALL_TRIPS", LogObjectData.Interface.SERVER);
                // If this call throws, no SUCCESS status is logged and no sync runs. The finally
                // block still clears the flag and posts the finished event before the exception
                // propagates.
                tripStatisticsService.deleteTripsForTypes(vehicleMetadata.getVin(), tripTypesToDelete,
                        sessionContext.currentVinAndUser());
                debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);

                DataSyncRequest dataSyncRequest =
                        DataSyncRequest.forVehicleAndServices(Service.REMOTE_TRIP_STATISTICS);
                dataSyncManager.synchronizeData(dataSyncRequest);
            }
        } finally {
            isDeleteActionRunning = false;
            EventBus.getDefault().post(new TripStatisticsEvent.TripStatisticsSyncFinished());
        }
    }

    /**
     * Deletes the trip of the current type recorded at the given time (a bar of the graph): the
     * overview deletes it by its index, keeping the selection. remainingTrips is the number of bars
     * the graph still shows; the trip lists change with the sync after the deletion.
     */
    public static void deleteTrip(long date, int remainingTrips) {
        // Static, so it reaches the shared instance to search the current type's list.
        List<TripData> trips = TripStatisticsManager_.getInstance_(ModApp.getAppContext()).getTripsForCurrentType();
        for (int i = 0; i < trips.size(); i++) {
            // Only the first matching trip is used; its index in the sorted list goes out in the
            // event. When no timestamp matches, nothing is posted.
            if (trips.get(i).getTimestamp() == date) {
                EventBus.getDefault().post(new DeleteTripEvent(i));
                return;
            }
        }
    }

    /**
     * Same sequence as the multi-type deletion (server call, log, sync) but posts no events; the
     * flag is cleared in finally even when the service throws.
     */
    public void deleteTrip(TripData tripToDelete) {

        isSingleDeleteActionRunning = true;

        try {
            VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();

            debugLogManager.logNewAction("DELETE_SINGLE_TRIP", LogObjectData.Interface.SERVER);
            tripStatisticsService.deleteSingleTrip(vehicleMetadata.getVin(),
                    tripToDelete.getTripType(), tripToDelete.getTripID(),
                    sessionContext.currentVinAndUser());
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);

            DataSyncRequest dataSyncRequest =
                    DataSyncRequest.forVehicleAndServices(Service.REMOTE_TRIP_STATISTICS);
            dataSyncManager.synchronizeData(dataSyncRequest);
        } finally {
            isSingleDeleteActionRunning = false;
        }
    }

    static List<TripData> getEmptyData() {
        return emptyData;
    }

    /**
     * Returns the map's own list, not a copy. Calling getCurrentTripType may first reset the type
     * and the selection.
     */
    public final List<TripData> getTripsForCurrentType() {
        return tripData.get(getCurrentTripType()).getTripData();
    }

    /**
     * Only the returned value falls back, and currentUnit is left unchanged. With a COMBUSTION
     * type and E_CONSUMPTION stored, this returns TIME, but E_CONSUMPTION returns once a type
     * allows it. A null currentUnit also yields TIME.
     */
    final GraphUnit getCurrentUnit() {
        boolean isCurrentUnitAvailable = false;

        if (currentUnit != null) {
            switch (tripStatisticType) {
                case HYBRID:
                    isCurrentUnitAvailable = currentUnit != GraphUnit.CNG_CONSUMPTION;
                    break;
                // Types without their own case (UNKNOWN, for example) allow no consumption unit at
                // all.
                default:
                    isCurrentUnitAvailable = currentUnit != GraphUnit.E_CONSUMPTION
                            && currentUnit != GraphUnit.CONSUMPTION
                            && currentUnit != GraphUnit.CNG_CONSUMPTION;
                    break;
                case ELECTRIC_REDUCED:
                case ELECTRIC_COMPLETE:
                case COMBUSTION:
                    isCurrentUnitAvailable = currentUnit != GraphUnit.E_CONSUMPTION
                            && currentUnit != GraphUnit.CNG_CONSUMPTION;
                    break;
                case CNG_HYBRID:
                    isCurrentUnitAvailable = currentUnit != GraphUnit.E_CONSUMPTION;
                    break;
            }
        }
        return isCurrentUnitAvailable ? currentUnit : DEFAULT_UNIT;
    }

    final void setCurrentUnit(GraphUnit currentUnit) {
        this.currentUnit = currentUnit;
        // Persisted so that TripStatisticsManager_ restores the unit on creation.
        preferences.edit().graphUnit().put(currentUnit.value).apply();
    }

    final TripType getCurrentTripType() {
        // A null or unsupported stored type is replaced by SHORT_TERM, and the selection jumps to
        // that list's last (newest-sorted) trip.
        if(currentTripType == null || !isTripTypeSupported(currentTripType)) {
            currentTripType = DEFAULT_TRIP_TYPE;
            lastSelectedTrip = getTripsForCurrentType().size() - 1;
        }
        return currentTripType;
    }

    final void setCurrentTripType(TripType currentTripType) {

        if(!isTripTypeSupported(currentTripType)) {
            this.currentTripType = DEFAULT_TRIP_TYPE;
            lastSelectedTrip = getTripsForCurrentType().size() - 1;
        }

        // Choosing the type that is already current keeps the selection; a different type selects
        // its last trip.
        if (currentTripType != this.currentTripType) {
            this.currentTripType = currentTripType;
            lastSelectedTrip = getTripsForCurrentType().size() - 1;
        }

        // Saves whatever type ends up in the field, which is restored from preferences on
        // creation.
        preferences.edit().tripType().put(this.currentTripType.value()).apply();
    }

    /**
     * Clamps into the list's index range and returns the stored value. With 3 trips, 5 becomes 2
     * and -1 becomes 0. With an empty list, any index of 0 or more becomes -1.
     */
    final int setLastSelectedTripIndex(int lastSelectedTrip) {

        List<TripData> tripDataOfCurrentType = getTripsForCurrentType();

        if (tripDataOfCurrentType.size() <= lastSelectedTrip) {
            lastSelectedTrip = tripDataOfCurrentType.size() - 1;
        } else if (lastSelectedTrip < 0) {
            lastSelectedTrip = 0;
        }

        this.lastSelectedTrip = lastSelectedTrip;

        return this.lastSelectedTrip;
    }

    private boolean isTripTypeSupported(TripType tripType) {
        // UNKNOWN is never supported; SHORT_TERM and any other value use the short-term flag.
        switch (tripType) {
            case CYCLIC:
                return isCyclicSupported();
            case LONG_TERM:
                return isLongTermSupported();
            case UNKNOWN:
                return false;
            default:
                return isShortTermSupported();
        }
    }

    /**
     * Reads the current vehicle's metadata on each call, so the answer follows a vehicle change
     * without a reload.
     */
    public final boolean isShortTermSupported() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureTripStatistic()
                .supportsShortTermTrips;
    }

    public final boolean isLongTermSupported() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureTripStatistic()
                .supportsLongTermTrips;
    }

    public final boolean isCyclicSupported() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureTripStatistic()
                .supportsCyclicTrips;
    }

    /**
     * Depends on tripStatisticType, which is only as fresh as the last loadTripData.
     */
    public final boolean hasOnlyElectricEngine() {
        return tripStatisticType == TripStatisticType.ELECTRIC_REDUCED
                || tripStatisticType == TripStatisticType.ELECTRIC_COMPLETE;
    }

    final TripStatisticType computeTripStatisticType() {
        return TripStatisticType
                .getTypeForFeature(dataSyncManager.getCurrentVehicle().getMetadata().getFeatureTripStatistic());
    }
}
