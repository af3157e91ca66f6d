// Stand-in for the destination feed service (replaces the remote "my destinations" and tour import services): destinations and tours kept per user and car.
package backendstub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Element;

import backendstub.BackendStub.Request;
import backendstub.BackendStub.Response;

/**
 * Under /destinationfeedservice/mydestinations/v1/{brand}/{country}/vehicles/{vin}/users/{mbbUserId}:
 * <ul>
 * <li>GET, POST .../destinations, DELETE .../destinations/{id}: a posted destination is stored
 * as sent with a new id and change time; one sent to the car (sendToVehicle="true") is
 * fetchPending until the car has fetched it (after the job duration), then fetchSucceeded;</li>
 * <li>GET, POST .../tours, GET, PATCH, DELETE .../tours/{id}: a tour is made of stored
 * destinations (tourDef with destinationRef ids and positions); its fetch state follows the same
 * rule.</li>
 * </ul>
 */
final class DestinationHandlers extends AreaHandlers {

    private static final class Stored {
        final String id;
        volatile String xml;
        volatile long changedAt = System.currentTimeMillis();
        volatile boolean toVehicle;

        Stored(String id, String xml, boolean toVehicle) {
            this.id = id;
            this.xml = xml;
            this.toVehicle = toVehicle;
        }
    }

    private final AtomicLong ids = new AtomicLong(1000);
    /**
     * Per vin/mbbUserId: destinations and tours by id, in the order they were stored.
     */
    private final Map<String, Map<String, Stored>> destinations = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Stored>> tours = new ConcurrentHashMap<>();

    DestinationHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        final String base = "/destinationfeedservice/mydestinations/v1/[^/]+/[^/]+/vehicles/([^/]+)/users/([^/]+)";
        stub.route("GET", base + "/destinations", r -> withUserVehicle(r, (u, v) -> {
            final StringBuilder list = new StringBuilder();
            for (Stored stored : store(destinations, v, u).values()) {
                list.append(withFetchStatus(stored, "fetchStatus"));
            }
            return Response.xml(200, Xml.node("destinations", list.toString()));
        }));
        stub.route("POST", base + "/destinations", r -> withUserVehicle(r, (u, v) -> {
            final Element destination = Xml.parse(r.body);
            if (destination == null || !"destination".equals(Xml.name(destination))) {
                return Response.xmlError(400, "dfs.error.invalidDestination", "No destination");
            }
            final String id = String.valueOf(ids.incrementAndGet());
            destination.setAttribute("id", id);
            destination.setAttribute("lastChange", lastChange(new Date()));
            final boolean toVehicle = Boolean.parseBoolean(destination.getAttribute("sendToVehicle"));
            if (toVehicle) {
                Xml.set(destination, "fetchStatus", "fetchPending");
            }
            final Stored stored = new Stored(id, Xml.write(destination), toVehicle);
            store(destinations, v, u).put(id, stored);
            return Response.xml(201, withFetchStatus(stored, "fetchStatus"));
        }));
        stub.route("DELETE", base + "/destinations/([^/]+)", r -> withUserVehicle(r, (u, v) ->
                store(destinations, v, u).remove(r.param(2)) != null ? Response.empty(204)
                        : Response.xmlError(404, "dfs.error.notFound", "Unknown destination")));

        stub.route("GET", base + "/tours", r -> withUserVehicle(r, (u, v) -> {
            final StringBuilder list = new StringBuilder();
            for (Stored tour : store(tours, v, u).values()) {
                final Element element = Xml.parse(tour.xml);
                list.append("<tourRef id=\"").append(tour.id).append("\" lastModified=\"").append(element.getAttribute("lastModified")).append("\">")
                        .append(Xml.el("name", Xml.text(element, "name")))
                        .append(Xml.el("destinationCount", Xml.children(Xml.child(element, "waypoints"), "waypoint").size()))
                        .append("</tourRef>");
            }
            return Response.xml(200, Xml.node("tourReferences", list.toString()));
        }));
        stub.route("POST", base + "/tours", r -> withUserVehicle(r, (u, v) -> {
            final Element definition = Xml.parse(r.body);
            final Element refs = Xml.child(definition, "destinations");
            if (definition == null || refs == null) {
                return Response.xmlError(400, "dfs.error.invalidTour", "No tour definition");
            }
            final Map<String, Stored> stored = store(destinations, v, u);
            final StringBuilder waypoints = new StringBuilder();
            for (Element ref : Xml.children(refs, "destinationRef")) {
                final Stored destination = stored.get(ref.getAttribute("id"));
                if (destination == null) {
                    return Response.xmlError(400, "dfs.error.unknownDestination", "Unknown destination " + ref.getAttribute("id"));
                }
                waypoints.append(waypoint(destination, Xml.text(ref, "pos")));
            }
            final String id = String.valueOf(ids.incrementAndGet());
            final String name = Xml.text(definition, "name");
            final Stored tour = new Stored(id, "<tour id=\"" + id + "\" lastModified=\"" + lastChange(new Date()) + "\">"
                    + Xml.el("name", name != null ? name : "Tour " + id) + Xml.node("waypoints", waypoints.toString()) + "</tour>", true);
            store(tours, v, u).put(id, tour);
            return Response.xml(201, withFetchStatus(tour, null));
        }));
        stub.route("GET", base + "/tours/([^/]+)", r -> withUserVehicle(r, (u, v) -> {
            final Stored tour = store(tours, v, u).get(r.param(2));
            return tour == null ? Response.xmlError(404, "dfs.error.notFound", "Unknown tour") : Response.xml(200, withFetchStatus(tour, null));
        }));
        stub.route("PATCH", base + "/tours/([^/]+)", r -> withUserVehicle(r, (u, v) -> {
            final Stored tour = store(tours, v, u).get(r.param(2));
            if (tour == null) {
                return Response.xmlError(404, "dfs.error.notFound", "Unknown tour");
            }
            final String fetchState = Xml.text(Xml.parse(r.body), "fetchState");
            if (fetchState == null) {
                return Response.xmlError(400, "dfs.error.invalidFetchState", "No fetch state");
            }
            final Element element = Xml.parse(tour.xml);
            element.setAttribute("lastModified", lastChange(new Date()));
            element.setAttribute("fetchStatus", fetchState);
            tour.xml = Xml.write(element);
            tour.toVehicle = "fetchPending".equals(fetchState);
            tour.changedAt = System.currentTimeMillis();
            return Response.xml(200, withFetchStatus(tour, null));
        }));
        stub.route("DELETE", base + "/tours/([^/]+)", r -> withUserVehicle(r, (u, v) ->
                store(tours, v, u).remove(r.param(2)) != null ? Response.empty(204)
                        : Response.xmlError(404, "dfs.error.notFound", "Unknown tour")));
    }

    /**
     * The car and the user of the path, who must be the caller.
     */
    private Response withUserVehicle(Request request, VehicleAnswer answer) throws Exception {
        return withVehicle(request, 0, (user, vehicle) -> {
            if (!user.mbbUserId.equals(request.param(1))) {
                return Response.xmlError(403, "gw.error.authorization", "Not your user");
            }
            return answer.answer(user, vehicle);
        });
    }

    private static Map<String, Stored> store(Map<String, Map<String, Stored>> stores, BackendState.Vehicle vehicle, BackendState.User user) {
        return stores.computeIfAbsent(vehicle.vin + "/" + user.mbbUserId, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<String, Stored>()));
    }

    /**
     * The stored XML with its fetch state now: pending until the car has fetched it, after the
     * job duration. The state goes into the element of the given name, or the attribute
     * "fetchStatus" of the root for null.
     */
    private String withFetchStatus(Stored stored, String elementName) {
        final Element element = Xml.parse(stored.xml);
        if (stored.toVehicle) {
            final boolean fetched = System.currentTimeMillis() - stored.changedAt >= state().getJobDurationMillis();
            final String status = fetched ? "fetchSucceeded" : "fetchPending";
            if (elementName == null) {
                element.setAttribute("fetchStatus", status);
            } else {
                Xml.set(element, elementName, status);
            }
        }
        return Xml.write(element);
    }

    private static String waypoint(Stored destination, String position) {
        final Element source = Xml.parse(destination.xml);
        final StringBuilder waypoint = new StringBuilder("<waypoint id=\"").append(destination.id).append("\" destinationName=\"")
                .append(Xml.esc(source.getAttribute("destinationName"))).append("\">");
        for (String name : new String[]{"address", "destinationSource", "geoCoordinate", "POIContact"}) {
            final Element child = Xml.child(source, name);
            if (child != null) {
                waypoint.append(Xml.write(child));
            }
        }
        waypoint.append(Xml.el("pos", position != null ? position : "0")).append("</waypoint>");
        return waypoint.toString();
    }

    /**
     * A change time as the destination feed writes it (2020-01-01T10:00:00.000+0000).
     */
    static String lastChange(Date date) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
