// Stand-in for the shop's feature licences and the mobile data plans (replaces the remote shop and retail-data services): it sells nothing, so what is unpaid stays unpaid.
package backendstub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Element;

import backendstub.BackendStub.Response;

/**
 * GET /vw/de/v3/checkout/{profileId}/article-information (identity provider access token): per
 * car of the user the licensable features, each offered in the shop (available) but never
 * activated, so unpaid: its expiration date is the moment of the request; and the car's licences
 * (BackendState.Vehicle.licences: an expired one of the seed, or one a test gives). Every article
 * has its expiration date.
 * POST /hmi/vehicle/v1/{brand}/{country}/{vin}/queryRetailData (QueryRetailData with VIN): the
 * car's data packages: none, as nothing is bought (a test may give the car one, partly used).
 */
final class LicenceHandlers extends AreaHandlers {

    /**
     * category, sales part number, name.
     */
    private static final String[][] ARTICLES = {
            {"CONNECT", "LIC-CONNECT-1Y", "Remote access, one year"},
            {"NAVIGATION", "LIC-NAVI-MAP", "Online map update"},
            {"INFOTAINMENT", "LIC-STREAM-1Y", "Streaming and internet, one year"},
    };

    LicenceHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        stub.route("GET", "/vw/de/v3/checkout/([^/]+)/article-information", r -> withUser(r, u -> {
            if (!u.profileId.equals(r.param(0))) {
                return Response.jsonError(403, "forbidden", "Not your customer id");
            }
            final List<Object> vehicles = new ArrayList<>();
            final String now = utc(new Date());
            for (BackendState.Vehicle vehicle : u.vehicles()) {
                final List<Object> articles = new ArrayList<>();
                for (String[] article : ARTICLES) {
                    articles.add(Json.raw(Json.obj("category", article[0], "salesPartNumber", article[1], "name", article[2],
                            "description", article[2] + " for " + vehicle.modelName, "available", true,
                            "activationDate", null, "expirationDate", now)));
                }
                for (String[] licence : vehicle.licences) {
                    articles.add(Json.raw(Json.obj("category", licence[0], "salesPartNumber", licence[1], "name", licence[2],
                            "available", true, "expirationDate", licence[3])));
                }
                vehicles.add(Json.raw(Json.obj("vin", vehicle.vin, "articles", Json.raw(Json.arr(articles)))));
            }
            return Response.json(200, Json.obj("vehicles", Json.raw(Json.arr(vehicles))));
        }));
        stub.route("POST", "/hmi/vehicle/v1/[^/]+/[^/]+/([^/]+)/queryRetailData", r -> {
            final Element query = Xml.parse(r.body);
            final String vin = Xml.text(query, "VIN") != null ? Xml.text(query, "VIN") : r.param(0);
            final BackendState.Vehicle vehicle = state().findVehicle(vin);
            if (vehicle == null || !vin.equals(r.param(0))) {
                return Response.xml(200, Xml.node("QueryRetailDataResult", Xml.node("Result", Xml.el("MajorStatusCode", "1")
                        + Xml.el("MinorStatusCode", "404") + Xml.el("StatusMessage", "Unknown vehicle"))));
            }
            final long day = 24L * 3600 * 1000;
            final long now = System.currentTimeMillis();
            final long initial = 1024L * 1024;
            final long used = Math.min(initial, (Math.abs((long) vin.hashCode()) % 300 + 100) * 1024L);
            final String packages = !vehicle.dataPackage ? "" : Xml.node("PackageGroup", Xml.el("PackageGroupCode", "DATA")
                    + Xml.el("PackageGroupDescription", "Mobile data in the car")
                    + Xml.node("Countries", Xml.el("Country", vehicle.country) + Xml.el("Country", "AT") + Xml.el("Country", "ES"))
                    + Xml.node("PackageStatusDetails", Xml.el("PackageCode", "INCLUDED-1GB") + Xml.el("PackageSizeNumber", 1)
                    + Xml.el("PackageSizeUnits", "GB") + Xml.el("PackageValidityNumber", 12) + Xml.el("PackageValidityUnits", "MONTHS")
                    + Xml.el("InitialBalance", initial) + Xml.el("CurrentBalance", initial - used)
                    + Xml.el("AddedDate", local(new Date(now - 60 * day))) + Xml.el("InUse", true)
                    + Xml.el("ActivatedDate", local(new Date(now - 60 * day))) + Xml.el("ValidityDate", local(new Date(now + 305 * day)))));
            return Response.xml(200, Xml.node("QueryRetailDataResult", Xml.node("Result", Xml.el("MajorStatusCode", "0")
                    + Xml.el("MinorStatusCode", "0") + Xml.el("StatusMessage", "OK"))
                    + Xml.el("HomeCountry", vehicle.country) + Xml.el("Language", "de") + Xml.node("Packages", packages)));
        });
    }

    private static String local(Date date) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
