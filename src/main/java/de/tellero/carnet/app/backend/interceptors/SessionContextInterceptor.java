/*
 * Rewrites each request URL in two steps inside intercept. fillVehicleParameters swaps the brand
 * and country segments, looking up vehicle metadata through the session context. rewrite then
 * moves the resulting path under the endpoint's base URL. The endpoint's URL is read on every
 * request, and without one the request fails with an IOException before it is sent.
 */
package de.tellero.carnet.app.backend.interceptors;

import java.io.IOException;

import de.tellero.carnet.app.backend.BackendEndpoints;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The REST APIs are built against a placeholder host: this interceptor sends each request to the
 * configured base URL of its endpoint (scheme, host, port and path prefix), and fills the path
 * placeholders {brand} and {country} that the REST APIs leave open with those of the vehicle the
 * request is about (the VIN in its path, else the current vehicle).
 */
public class SessionContextInterceptor implements Interceptor {

    /**
     * The decoded path segments are compared, so a segment in braces matches whether or not it was
     * percent-encoded in the URL; a placeholder must form a whole segment.
     */
    static final String BRAND_PLACEHOLDER = "{brand}";
    static final String COUNTRY_PLACEHOLDER = "{country}";
    /**
     * These are used when no metadata is found, or when its brand or country is null or empty.
     */
    static final String DEFAULT_BRAND = "VW";
    static final String DEFAULT_COUNTRY = "DE";

    private final SessionContext sessionContext;
    private final BackendEndpoints endpoint;

    public SessionContextInterceptor(SessionContext sessionContext, BackendEndpoints endpoint) {
        this.sessionContext = sessionContext;
        this.endpoint = endpoint;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final HttpUrl baseUrl = endpoint.getHttpUrl();
        if (baseUrl == null) {
            throw new IOException("No base URL configured for " + endpoint + " (" + endpoint.getConfigurationKey() + ")");
        }
        // The placeholders are filled before the rewrite, so the indexes given to setPathSegment
        // refer to the request's own segments and not to the base path that rewrite puts in front.
        return chain.proceed(request.newBuilder().url(rewrite(fillVehicleParameters(request.url()), baseUrl)).build());
    }

    private HttpUrl fillVehicleParameters(HttpUrl url) {
        final java.util.List<String> segments = url.pathSegments();
        // Without placeholders the URL comes back unchanged and the session context is not
        // consulted.
        if (!segments.contains(BRAND_PLACEHOLDER) && !segments.contains(COUNTRY_PLACEHOLDER)) {
            return url;
        }
        // Brand and country are chosen independently: metadata with brand AB and an empty country
        // gives the segments AB and DE.
        final VehicleMetadata metadata = findVehicleMetadata(segments);
        final String brand = metadata != null && metadata.getBrand() != null && !metadata.getBrand().isEmpty()
                ? metadata.getBrand() : DEFAULT_BRAND;
        final String country = metadata != null && metadata.getCountry() != null && !metadata.getCountry().isEmpty()
                ? metadata.getCountry() : DEFAULT_COUNTRY;
        final HttpUrl.Builder builder = url.newBuilder();
        // Every occurrence is replaced, so a path that holds the brand placeholder twice gets the
        // brand in both places.
        for (int i = 0; i < segments.size(); i++) {
            if (BRAND_PLACEHOLDER.equals(segments.get(i))) {
                builder.setPathSegment(i, brand);
            } else if (COUNTRY_PLACEHOLDER.equals(segments.get(i))) {
                builder.setPathSegment(i, country);
            }
        }
        return builder.build();
    }

    private VehicleMetadata findVehicleMetadata(java.util.List<String> segments) {
        if (sessionContext == null) {
            return null;
        }
        final Vehicle currentVehicle = sessionContext.getCurrentVehicle();
        final VehicleMetadata current = currentVehicle != null ? currentVehicle.getMetadata() : null;
        // The current vehicle wins when its VIN is a whole path segment. Otherwise each segment is
        // tried, in path order, as a VIN of the user's vehicles, and the first hit is used.
        if (current != null && current.getVin() != null && segments.contains(current.getVin())) {
            return current;
        }
        final User user = sessionContext.getCurrentUser();
        if (user != null) {
            for (String segment : segments) {
                final VehicleMetadata metadata = user.getVehicleMetadataForVin(segment);
                if (metadata != null) {
                    return metadata;
                }
            }
        }
        // With no VIN in the path, the current vehicle's metadata is used; it may be null, which
        // leads to the defaults.
        return current;
    }

    /**
     * Empty base segments are dropped, so a base path /api/ with request path /users/1 gives
     * /api/users/1. The request's encoded segments are appended unchanged, keeping their
     * percent-encoding, and the request's query is kept.
     */
    static HttpUrl rewrite(HttpUrl url, HttpUrl baseUrl) {
        final StringBuilder path = new StringBuilder();
        for (String segment : baseUrl.encodedPathSegments()) {
            if (!segment.isEmpty()) {
                path.append('/').append(segment);
            }
        }
        for (String segment : url.encodedPathSegments()) {
            path.append('/').append(segment);
        }
        return url.newBuilder()
                .scheme(baseUrl.scheme())
                .host(baseUrl.host())
                .port(baseUrl.port())
                .encodedPath(path.length() == 0 ? "/" : path.toString())
                .build();
    }
}
