/*
 * Checks how GooglePlacesService reports the outcome of a place lookup. The service is built on
 * the API that BackendModule's factory creates. A known id gives OK, an unknown one
 * PLACE_ID_DOES_NOT_EXIST, an unreachable host FAILED, and a provider answer of ZERO_RESULTS also
 * PLACE_ID_DOES_NOT_EXIST. Each test changes the configured base URL, builds its service, and
 * restores the URL before making any call. That order relies on the URL being taken when the API
 * is built.
 */
package de.tellero.carnet.app.main.search.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import de.tellero.carnet.app.dagger.BackendModule;
import de.tellero.carnet.app.dagger.BackendModule_ProvideGooglePlacesRestApiFactory;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.utils.Configuration_;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlacesServiceTest {

    /** A stored place that the provider no longer knows is told apart from a request that failed (the app drops only the former). */
    @Test
    public void aMissingPlaceIsToldFromAFailedRequest() throws Exception {
        // Gives the tests a context for the configuration and the base URL held by screen.stub.
        MainScreen screen = new MainScreen();
        GooglePlacesService service = new GooglePlacesService(BackendModule_ProvideGooglePlacesRestApiFactory.create(new BackendModule()).get());
        assertEquals(GooglePlacesService.ResultCode.OK, service.getGooglePlaceByIdWithResult("stub-place-augsburg").getResultCode());
        assertEquals(GooglePlacesService.ResultCode.PLACE_ID_DOES_NOT_EXIST, service.getGooglePlaceByIdWithResult("gone").getResultCode());
        // The plain lookup yields null for the missing id, so only the result-code variant tells a
        // missing place from a failed request.
        assertNull(service.getGooglePlaceById("gone"));

        Properties settings = Configuration_.getInstance_(screen.context).properties;
        // Points the API at a loopback address on port 1, where the request cannot connect, so the
        // next service built sees only failures.
        settings.setProperty("google.apis.url", "http://127.0.0.1:1");
        GooglePlacesService unreachable = new GooglePlacesService(BackendModule_ProvideGooglePlacesRestApiFactory.create(new BackendModule()).get());
        // Restored right after building, so the shared configuration points at the usual base URL
        // again for anything that follows.
        settings.setProperty("google.apis.url", screen.stub.baseUrl());
        assertEquals(GooglePlacesService.ResultCode.FAILED, unreachable.getGooglePlaceByIdWithResult("stub-place-augsburg").getResultCode());
    }

    /** The provider answers ZERO_RESULTS for an id that was valid but whose place is gone: that place no longer exists too. */
    @Test
    public void aPlaceThatIsGoneDoesNotExist() throws Exception {
        MainScreen screen = new MainScreen();
        // Port 0 lets the system pick a free port, read back below when the URL is built; backlog
        // 0 takes the default.
        HttpServer provider = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only the place-details path is answered, so the test exercises just the details lookup.
        provider.createContext("/maps/api/place/details/json", exchange -> {
            byte[] body = "{\"status\":\"ZERO_RESULTS\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // HTTP 200 with a fixed body length: the status field in the JSON, not the HTTP code,
            // is what must lead to PLACE_ID_DOES_NOT_EXIST.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        provider.start();
        try {
            Properties settings = Configuration_.getInstance_(screen.context).properties;
            settings.setProperty("google.apis.url", "http://127.0.0.1:" + provider.getAddress().getPort());
            GooglePlacesService service = new GooglePlacesService(BackendModule_ProvideGooglePlacesRestApiFactory.create(new BackendModule()).get());
            settings.setProperty("google.apis.url", screen.stub.baseUrl());
            assertEquals(GooglePlacesService.ResultCode.PLACE_ID_DOES_NOT_EXIST, service.getGooglePlaceByIdWithResult("stub-place-augsburg").getResultCode());
        } finally {
            provider.stop(0);
        }
    }
}
