// Stand-in for the trip statistics service (replaces the car maker's remote trip statistics service): the trips a car has reported, per type.
package backendstub;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import backendstub.BackendStub.Response;

/**
 * Per car of the caller (MBB access token), tripType shortTerm, longTerm or cyclic:
 * GET /bs/tripstatistics/v1/{brand}/{country}/vehicles/{vin}/tripdata/{tripType}?type=list (the
 * car's trips of that type, oldest first, ending at its current mileage), DELETE
 * .../tripdata/{tripType} (all of them), DELETE .../tripdata/{tripType}?tripid= (one). The trips
 * are drawn once per car from a generator seeded with the VIN: distance, duration, speed and
 * consumption (fuel in 1/10 l/100 km, electric in 1/10 kWh/100 km).
 */
final class TripStatisticsHandlers extends AreaHandlers {

    private static final String[] TYPES = {"shortTerm", "longTerm", "cyclic"};

    private static final class Trip {
        final long id;
        final String xml;

        Trip(long id, String xml) {
            this.id = id;
            this.xml = xml;
        }
    }

    private final Map<String, List<Trip>> trips = new ConcurrentHashMap<>();

    TripStatisticsHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        final String base = "/bs/tripstatistics/v1/[^/]+/[^/]+/vehicles/([^/]+)/tripdata/([^/]+)";
        stub.route("GET", base, r -> withVehicle(r, 0, (u, v) -> {
            final List<Trip> list = trips(v, r.param(1));
            if (list == null) {
                return Response.xmlError(400, "bs.tripstatistics.invalidType", "Unknown trip type " + r.param(1));
            }
            final StringBuilder xml = new StringBuilder();
            for (Trip trip : list) {
                xml.append(trip.xml);
            }
            return Response.xml(200, Xml.node("tripDataList", xml.toString()));
        }));
        stub.route("DELETE", base, r -> withVehicle(r, 0, (u, v) -> {
            final List<Trip> list = trips(v, r.param(1));
            if (list == null) {
                return Response.xmlError(400, "bs.tripstatistics.invalidType", "Unknown trip type " + r.param(1));
            }
            final String tripId = r.query.get("tripid");
            if (tripId == null) {
                list.clear();
                return Response.empty(204);
            }
            final long id = intOr(tripId, -1);
            return list.removeIf(trip -> trip.id == id) ? Response.empty(204)
                    : Response.xmlError(404, "bs.tripstatistics.tripNotFound", "Unknown trip " + tripId);
        }));
    }

    /**
     * The trips of the type, null for an unknown type.
     */
    private List<Trip> trips(BackendState.Vehicle vehicle, String type) {
        int typeIndex = -1;
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                typeIndex = i;
            }
        }
        if (typeIndex < 0) {
            return null;
        }
        final int index = typeIndex;
        return trips.computeIfAbsent(vehicle.vin + "/" + type, k -> generate(vehicle, index));
    }

    private static List<Trip> generate(BackendState.Vehicle vehicle, int typeIndex) {
        final Random random = new Random(vehicle.vin.hashCode() * 31L + typeIndex);
        final int count = typeIndex == 0 ? 12 : typeIndex == 1 ? 4 : 3;
        final List<int[]> drawn = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < count; i++) {
            final int mileage = typeIndex == 0 ? 3 + random.nextInt(40) : 150 + random.nextInt(600);
            final int speed = 25 + random.nextInt(70);
            drawn.add(new int[]{mileage, speed});
            total += mileage;
        }
        final List<Trip> list = new CopyOnWriteArrayList<>();
        int start = Math.max(0, vehicle.mileage - total);
        final long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            final int mileage = drawn.get(i)[0];
            final int speed = drawn.get(i)[1];
            final int travelTime = Math.max(1, mileage * 60 / speed);
            final long id = 1000L * (typeIndex + 1) + i + 1;
            final long endedAt = now - (long) (count - i) * (typeIndex == 0 ? 6 : 72) * 3600 * 1000;
            final StringBuilder xml = new StringBuilder();
            xml.append(Xml.el("tripID", id)).append(Xml.el("tripType", TYPES[typeIndex]));
            if (vehicle.isElectric()) {
                xml.append(Xml.el("averageElectricEngineConsumption", 140 + random.nextInt(80)))
                        .append(Xml.el("averageAuxConsumerConsumption", 5 + random.nextInt(20)))
                        .append(Xml.el("averageRecuperation", 10 + random.nextInt(30)))
                        .append(Xml.el("zeroEmissionDistance", mileage));
            } else {
                xml.append(Xml.el("averageFuelConsumption", 50 + random.nextInt(40)))
                        .append(Xml.el("averageRecuperation", 0))
                        .append(Xml.el("zeroEmissionDistance", 0));
            }
            xml.append(Xml.el("averageSpeed", speed)).append(Xml.el("mileage", mileage)).append(Xml.el("rangeGainDistance", 0))
                    .append(Xml.el("startMileage", start)).append(Xml.el("traveltime", travelTime))
                    .append(Xml.el("timestamp", utc(new Date(endedAt))))
                    .append(Xml.el("reportReason", typeIndex == 0 ? "clamp15off" : "userReset"))
                    .append(Xml.el("overallMileage", start + mileage));
            list.add(new Trip(id, Xml.node("tripData", xml.toString())));
            start += mileage;
        }
        return list;
    }
}
