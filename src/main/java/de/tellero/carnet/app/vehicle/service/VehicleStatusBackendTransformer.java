/*
 * Turns the backend's list of Data sets, each holding id-tagged Field entries, into a
 * VehicleStatus. convertToVehicleStatus looks up single fields by id and parses their string
 * values as integers. It fills levels, mileage, service warnings, ranges, engine types and AdBlue
 * info, using Integer.MAX_VALUE where a value is absent or unparsable. Door, window, lid, sunroof,
 * convertible top and parking light states go into a BodyStatus, with the rear doors chosen from
 * the current vehicle's door layout. A central lock status is derived from the lock fields of the
 * doors and trunk, and the injected sessionContext must be set before conversion.
 */
package de.tellero.carnet.app.vehicle.service;

import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.vehicle.model.BodyStatus;
import de.tellero.carnet.app.vehicle.model.CentralLockStatus;
import de.tellero.carnet.app.vehicle.model.VehicleComponent;
import de.tellero.carnet.app.vehicle.model.VehicleComponentPosition;
import de.tellero.carnet.app.vehicle.model.VehicleComponentStatus;
import de.tellero.carnet.app.vehicle.model.VehicleComponentType;
import de.tellero.carnet.app.vehicle.model.VehicleStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VehicleStatusBackendTransformer {
    /**
     * All field ids are matched case-insensitively against Field.getId() by getFieldForId.
     */
    private static final String BATTERY_LEVEL_E_FIELD_ID = "0x030103000A";
    private static final String BATTERY_LEVEL_CNG_FIELD_ID = "0x030103000D";

    private static final String DOOR_STATUS_DRIVER_FIELD_ID = "0x0301040002";
    private static final String DOOR_STATUS_PASSENGER_FIELD_ID = "0x0301040008";
    private static final String DOOR_STATUS_REAR_LEFT_FIELD_ID = "0x0301040005";
    private static final String DOOR_STATUS_REAR_RIGHT_FIELD_ID = "0x030104000B";
    private static final String WINDOW_STATUS_DRIVER_FIELD_ID = "0x0301050001";
    private static final String WINDOW_STATUS_PASSENGER_FIELD_ID = "0x0301050005";
    private static final String WINDOW_STATUS_REAR_LEFT_FIELD_ID = "0x0301050003";
    private static final String WINDOW_STATUS_REAR_RIGHT_FIELD_ID = "0x0301050007";
    private static final String HOOD_STATUS_FIELD_ID = "0x0301040011";
    private static final String TRUNK_STATUS_FIELD_ID = "0x030104000E";
    private static final String SUNROOF_STATUS_FIELD_ID = "0x030105000B";
    private static final String CONVERTIBLETOP_STATUS_FIELD_ID = "0x0301050009";
    private static final String PARKING_LIGHT_STATUS_FIELD_ID = "0x0301010001";

    /**
     * getBodyStatus dereferences this to read the current vehicle's door layout and
     * door-modification flag.
     */
    SessionContext sessionContext;

    public VehicleStatusBackendTransformer() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    public final VehicleStatus convertToVehicleStatus(final List<Data> data) {
        VehicleStatus status = new VehicleStatus();
        // This is the newest send time across all fields, or 0 when none parses.
        status.timestamp = getNewestTimeStamp(data);
        status.bodyStatus = getBodyStatus(data);
        // A missing or unparsable level becomes Integer.MAX_VALUE rather than 0, so that value
        // marks an absent level.
        status.fuelLevel = getIntValueForId(data, BATTERY_LEVEL_E_FIELD_ID);
        status.gasLevel = getIntValueForId(data, BATTERY_LEVEL_CNG_FIELD_ID);

        Integer mileage = getIntegerValueForId(data, "0x0101010002");
        status.mileage = (mileage != null) ? mileage : Integer.MAX_VALUE;
        Integer warningNextOilInDays = getIntegerValueForId(data, "0x0203010002");
        if (warningNextOilInDays != null) {
            // The sign of each service warning is flipped: a backend value of -30 is stored as 30,
            // and 30 as -30. A missing field keeps the MAX_VALUE sentinel instead.
            status.nextOilServiceInDays = warningNextOilInDays * -1;
        } else {
            status.nextOilServiceInDays = Integer.MAX_VALUE;
        }
        Integer warningNextOilDueInKm = getIntegerValueForId(data, "0x0203010001");
        if (warningNextOilDueInKm != null) {
            status.nextOilServiceInKm = warningNextOilDueInKm * -1;
        } else {
            status.nextOilServiceInKm = Integer.MAX_VALUE;
        }
        Integer warningServiceInDays = getIntegerValueForId(data, "0x0203010004");
        if (warningServiceInDays != null) {
            status.nextServiceInDays = warningServiceInDays * -1;
        } else {
            status.nextServiceInDays = Integer.MAX_VALUE;
        }
        Integer warningServiceDueInKm = getIntegerValueForId(data, "0x0203010003");
        if (warningServiceDueInKm != null) {
            status.nextServiceInKm = warningServiceDueInKm * -1;
        } else {
            status.nextServiceInKm = Integer.MAX_VALUE;
        }

        // combinedRange uses the int lookup, so an absent field already yields MAX_VALUE here
        // without an explicit check.
        status.combinedRange = getIntValueForId(data, "0x0301030005");

        // The raw integer is passed to EngineType.valueOf, and it is null when the field is
        // missing or unparsable.
        status.primaryEngineType = VehicleStatus.EngineType.valueOf(getIntegerValueForId(data, "0x0301030007"));
        Integer primaryEngineRange = getIntegerValueForId(data, "0x0301030006");
        status.primaryEngineRange = (primaryEngineRange != null) ? primaryEngineRange : Integer.MAX_VALUE;

        status.secondaryEngineType = VehicleStatus.EngineType.valueOf(getIntegerValueForId(data, "0x0301030009"));
        Integer secondaryEngineRange = getIntegerValueForId(data, "0x0301030008");
        status.secondaryEngineRange = (secondaryEngineRange != null) ? secondaryEngineRange : Integer.MAX_VALUE;

        Integer adblueRange = getIntegerValueForId(data, "0x02040C0001");
        // AdBlue range and text id come from the same field id: the range from its value and the
        // text id from its text id.
        status.getAdBlueInfo().adBlueRange = (adblueRange != null) ? adblueRange : Integer.MAX_VALUE;

        String adblueTextId = getTextIdForId(data, "0x02040C0001");
        status.getAdBlueInfo().adBlueTextId = adblueTextId;

        return status;
    }


    /**
     * Maps the raw code: 0 gives NOT_SUPPORTED, 2 gives OPEN and 3 gives CLOSED. A missing or
     * unparsable field is treated as code 1 and, like every other code, ends up INVALID.
     */
    private static VehicleComponentStatus createDoorOrWindowStatusById(List<Data> data, String id) {
        Integer component = getIntegerValueForId(data, id);
        if (component == null) {
            component = 1;
        }
        switch (component) {
        case 0:
            return VehicleComponentStatus.NOT_SUPPORTED;
        case 2:
            return VehicleComponentStatus.OPEN;
        case 3:
            return VehicleComponentStatus.CLOSED;
        default:
            return VehicleComponentStatus.INVALID;
        }
    }

    /**
     * Scans every field of every set and keeps the largest millisecond time. Fields whose
     * tsCarSentUtc fails to parse are skipped, and 0 is returned for an empty list or when no time
     * parses.
     */
    private static long getNewestTimeStamp(final List<Data> data) {
        long returnValue = 0;
        for (Data set : data) {
            for (Field field : set.getFields()) {
                Date utcDateStringAsDate = FormatUtils.getUTCDateStringAsDate(field.getTsCarSentUtc());
                if (utcDateStringAsDate != null) {
                    long time = utcDateStringAsDate.getTime();
                    if (time > returnValue) // get newest timestamp
                    {
                        returnValue = time;
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * Returns Integer.MAX_VALUE when the id is null, no field matches, the value is null, or
     * Integer.valueOf throws (the exception is logged). For example, the value "abc" yields
     * MAX_VALUE.
     */
    private static int getIntValueForId(final List<Data> data, final String id) {
        if (id != null) {
            Field field = getFieldForId(data, id);
            if (field != null && field.getValue() != null) {
                try {
                    String returnValue = field.getValue();
                    return (returnValue != null) ? Integer.valueOf(returnValue) : Integer.MAX_VALUE;
                } catch (Exception e) {
                    L.e(e);
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Uses the same lookup as getIntValueForId, but reports every failure as null so callers can
     * pick their own default.
     */
    private static Integer getIntegerValueForId(final List<Data> data, final String id) {
        if (id != null) {
            Field field = getFieldForId(data, id);
            if (field != null && field.getValue() != null) {
                try {
                    String returnValue = field.getValue();
                    return (returnValue != null) ? Integer.valueOf(returnValue) : null;
                } catch (Exception e) {
                    L.e(e);
                }
            }
        }
        return null;
    }

    /**
     * Returns the matched field's text id, or null when no field matches or the getter throws.
     */
    private static String getTextIdForId(final List<Data> data, final String id) {
        Field field = getFieldForId(data, id);
        if (field != null) {
            try {
                return field.getTextId();
            } catch (Exception e) {
                L.e(e);
            }
        }
        return null;
    }

    /**
     * Linear search in list order, where the first field whose id equals the given one ignoring
     * case wins, so a later duplicate id is never seen. Returns null when nothing matches,
     * including for an empty list.
     */
    private static Field getFieldForId(final List<Data> data, final String id) {
        for (Data set : data) {
            for (Field field : set.getFields()) {
                if (field.getId().equalsIgnoreCase(id))
                    return field;
            }
        }
        return null;
    }

    /**
     * Builds the component list in a fixed order. Alongside it, a map links each lockable
     * component's central-lock field id to that component. The bonnet, sunroof, convertible top,
     * lights and windows are left out of that map.
     */
    private BodyStatus getBodyStatus(final List<Data> data) {
        BodyStatus bodyStatus = new BodyStatus();
        Map<String, VehicleComponent> centralLockComponents = new HashMap<>();
        List<VehicleComponent> vehicleComponents = new ArrayList<>();
        VehicleComponent driverDoor = new VehicleComponent(VehicleComponentType.DOOR, VehicleComponentPosition.FRONTLEFT,
                createDoorOrWindowStatusById(data, DOOR_STATUS_DRIVER_FIELD_ID));
        vehicleComponents.add(driverDoor);
        // The key is the lock field id; the value is the component whose status must be CLOSED or
        // NOT_SUPPORTED for the result to be LOCKED.
        centralLockComponents.put("0x0301040001", driverDoor); //CENTRALLOCKING_STATUS_DRIVERDOOR_FIELD_ID
        VehicleComponent passengerDoor = new VehicleComponent(VehicleComponentType.DOOR, VehicleComponentPosition.FRONTRIGHT,
                createDoorOrWindowStatusById(data, DOOR_STATUS_PASSENGER_FIELD_ID));
        vehicleComponents.add(passengerDoor);
        centralLockComponents.put("0x0301040007", passengerDoor); //CENTRALLOCKING_STATUS_PASSENGERDOOR_FIELD_ID

        VehicleComponent bonnet = new VehicleComponent(VehicleComponentType.BONNET, VehicleComponentPosition.NONE,
                createDoorOrWindowStatusById(data, HOOD_STATUS_FIELD_ID));
        vehicleComponents.add(bonnet);

        // Reading the door layout here requires a current vehicle in sessionContext.
        RemoteVehicleStatusFeature featureVehicleStatus = sessionContext.getCurrentVehicle().getMetadata().getFeatureVehicleStatus();
        RemoteVehicleStatusFeature.DoorLayout doorLayout = featureVehicleStatus.doorLayout;
        // A rear left door exists for the four-door layouts and for the slide-door layouts with a
        // left slide door; the next check mirrors this for the right side. Any other layout gets
        // front doors only.
        if (doorLayout == RemoteVehicleStatusFeature.DoorLayout.FOUR_DOORS
                || doorLayout == RemoteVehicleStatusFeature.DoorLayout.FOUR_DOORS_NO_TRUNK
                || doorLayout == RemoteVehicleStatusFeature.DoorLayout.TWO_DOORS_TWO_SLIDE_DOORS
                || doorLayout == RemoteVehicleStatusFeature.DoorLayout.TWO_DOORS_ONE_SLIDE_DOOR_LEFT) {
            VehicleComponent rearLeftDoor = new VehicleComponent(VehicleComponentType.DOOR, VehicleComponentPosition.REARLEFT,
                    createDoorOrWindowStatusById(data, DOOR_STATUS_REAR_LEFT_FIELD_ID));
            vehicleComponents.add(rearLeftDoor);
            centralLockComponents.put("0x0301040004", rearLeftDoor); //CENTRALLOCKING_STATUS_REAR_LEFTDOOR_FIELD_ID
        }
        if (doorLayout == RemoteVehicleStatusFeature.DoorLayout.FOUR_DOORS
                || doorLayout == RemoteVehicleStatusFeature.DoorLayout.FOUR_DOORS_NO_TRUNK
                || doorLayout == RemoteVehicleStatusFeature.DoorLayout.TWO_DOORS_TWO_SLIDE_DOORS
                || doorLayout == RemoteVehicleStatusFeature.DoorLayout.TWO_DOORS_ONE_SLIDE_DOOR_RIGHT) {
            VehicleComponent rearRightDoor = new VehicleComponent(VehicleComponentType.DOOR, VehicleComponentPosition.REARRIGHT,
                    createDoorOrWindowStatusById(data, DOOR_STATUS_REAR_RIGHT_FIELD_ID));
            vehicleComponents.add(rearRightDoor);
            centralLockComponents.put("0x030104000A", rearRightDoor); //CENTRALLOCKING_STATUS_REAR_RIGHTDOOR_FIELD_ID
        }

        // The trunk is added for every door layout, including FOUR_DOORS_NO_TRUNK, and is always
        // part of the lock check.
        VehicleComponent trunk = new VehicleComponent(VehicleComponentType.TRUNK, VehicleComponentPosition.NONE,
                createDoorOrWindowStatusById(data, TRUNK_STATUS_FIELD_ID));
        vehicleComponents.add(trunk);
        centralLockComponents.put("0x030104000D", trunk); //CENTRALLOCKING_STATUS_TRUNK_FIELD_ID

        // Sunroof and convertible top are listed only when their code is not 0. A missing field
        // becomes INVALID and is still listed.
        VehicleComponentStatus sunroofStatus = createDoorOrWindowStatusById(data, SUNROOF_STATUS_FIELD_ID);
        if (sunroofStatus != VehicleComponentStatus.NOT_SUPPORTED)
            vehicleComponents.add(new VehicleComponent(VehicleComponentType.SUNROOF, VehicleComponentPosition.NONE, sunroofStatus));

        VehicleComponentStatus convertibletopStatus = createDoorOrWindowStatusById(data, CONVERTIBLETOP_STATUS_FIELD_ID);
        if (convertibletopStatus != VehicleComponentStatus.NOT_SUPPORTED)
            vehicleComponents.add(new VehicleComponent(VehicleComponentType.CONVERTIBLETOP, VehicleComponentPosition.NONE, convertibletopStatus));

        // Code 3 lights the left side, 4 the right and 5 both. Any other value, including the
        // MAX_VALUE sentinel, adds no parking light component, and only lit sides get a component,
        // always with status ON.
        int parkingLightStatus = getIntValueForId(data, PARKING_LIGHT_STATUS_FIELD_ID);
        boolean parkingLightLeft = false;
        boolean parkingLightRight = false;
        switch (parkingLightStatus) {
        case 3:
            parkingLightLeft = true;
            parkingLightRight = false;
            break;
        case 4:
            parkingLightLeft = false;
            parkingLightRight = true;
            break;
        case 5:
            parkingLightLeft = true;
            parkingLightRight = true;
            break;
        default:
            break;
        }
        if (parkingLightLeft) {
            VehicleComponent parkingLightLeftComp = new VehicleComponent(VehicleComponentType.PARKING_LIGHTS, VehicleComponentPosition.LEFT,
                    VehicleComponentStatus.ON);
            vehicleComponents.add(parkingLightLeftComp);
        }
        if (parkingLightRight) {
            VehicleComponent parkingLightRightComp = new VehicleComponent(VehicleComponentType.PARKING_LIGHTS, VehicleComponentPosition.RIGHT,
                    VehicleComponentStatus.ON);
            vehicleComponents.add(parkingLightRightComp);
        }

        VehicleComponent windowFrontLeft = new VehicleComponent(VehicleComponentType.WINDOW, VehicleComponentPosition.FRONTLEFT,
                createDoorOrWindowStatusById(data, WINDOW_STATUS_DRIVER_FIELD_ID));
        vehicleComponents.add(windowFrontLeft);
        VehicleComponent windowFrontRight = new VehicleComponent(VehicleComponentType.WINDOW, VehicleComponentPosition.FRONTRIGHT,
                createDoorOrWindowStatusById(data, WINDOW_STATUS_PASSENGER_FIELD_ID));
        vehicleComponents.add(windowFrontRight);
        VehicleComponent windowRearLeft = new VehicleComponent(VehicleComponentType.WINDOW, VehicleComponentPosition.REARLEFT,
                createDoorOrWindowStatusById(data, WINDOW_STATUS_REAR_LEFT_FIELD_ID));
        vehicleComponents.add(windowRearLeft);
        VehicleComponent windowRearRight = new VehicleComponent(VehicleComponentType.WINDOW, VehicleComponentPosition.REARRIGHT,
                createDoorOrWindowStatusById(data, WINDOW_STATUS_REAR_RIGHT_FIELD_ID));
        vehicleComponents.add(windowRearRight);

        bodyStatus.vehicleComponents = vehicleComponents;
        // The driver, passenger and trunk entries are always in the map, so the lock check here
        // never yields UNDEFINED.
        bodyStatus.centralLockStatus = getCentralLockStatus(data, centralLockComponents, featureVehicleStatus.areDoorsModified);
        return bodyStatus;
    }

    /**
     * Returns UNLOCKED at the first component that is open or invalid, or whose lock code is
     * neither 0 nor 2; otherwise every component passed and the result is LOCKED. UNDEFINED comes
     * only from an empty map. HashMap iteration order is unspecified, but the outcome does not
     * depend on it.
     */
    private static CentralLockStatus getCentralLockStatus(final List<Data> data, Map<String, VehicleComponent> components, boolean areDoorsModified) {
        CentralLockStatus status = CentralLockStatus.UNDEFINED;
        for (String fieldId : components.keySet()) {
            VehicleComponent vehicleComponent = components.get(fieldId);
            VehicleComponentStatus vehicleComponentStatus = vehicleComponent.status;
            VehicleComponentType vehicleComponentType = vehicleComponent.type;
            int locked = getIntValueForId(data, fieldId);
            if (vehicleComponentStatus == VehicleComponentStatus.CLOSED || vehicleComponentStatus == VehicleComponentStatus.NOT_SUPPORTED) {
                if (locked == 2 || locked == 0)
                {
                    status = CentralLockStatus.LOCKED;
                } else if (areDoorsModified && vehicleComponentType == VehicleComponentType.TRUNK) {
                    status = CentralLockStatus.LOCKED;
                } else {
                    return CentralLockStatus.UNLOCKED;
                }
            } else {
                return CentralLockStatus.UNLOCKED;
            }
        }
        return status;
    }

}
