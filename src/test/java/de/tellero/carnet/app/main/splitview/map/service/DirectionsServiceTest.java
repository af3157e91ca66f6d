/*
 * Calls DirectionsService built on the API from BackendModule's factory for one pair of points.
 * Driving and walking must cover the same distance, with walking taking over five times longer.
 * With the base URL pointed at an unreachable address, the result must be marked invalid. The URL
 * is changed only around building the service and restored at once, so the call itself runs
 * against the unreachable address.
 */
package de.tellero.carnet.app.main.splitview.map.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.dagger.BackendModule;
import de.tellero.carnet.app.dagger.BackendModule_ProvideDirectionsRestApiFactory;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.splitview.map.model.CalculateRouteResponse;
import de.tellero.carnet.app.main.splitview.map.model.TravelType;
import de.tellero.carnet.app.utils.Configuration_;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectionsServiceTest {

    private static final LatLng FROM = new LatLng(48.137154, 11.576124);
    private static final LatLng TO = new LatLng(48.170010, 11.585020);

    @Test
    public void walkingIsAskedForOnFootAndAFailedRequestGivesNoRoute() throws Exception {
        MainScreen screen = new MainScreen();
        DirectionsService service = new DirectionsService(BackendModule_ProvideDirectionsRestApiFactory.create(new BackendModule()).get());
        CalculateRouteResponse driving = service.calculateRoute(FROM, TO, TravelType.CAR);
        CalculateRouteResponse walking = service.calculateRoute(FROM, TO, TravelType.PEDESTRIAN);
        assertFalse(walking.isInvalid());
        // Equal distances leave duration as the only difference; e.g. 300 s by car requires more
        // than 1500 s on foot.
        assertEquals(driving.getOverallDistanceInMeters(), walking.getOverallDistanceInMeters());
        assertTrue(walking.getOverallDurationInSeconds() > 5 * driving.getOverallDurationInSeconds());

        Properties settings = Configuration_.getInstance_(screen.context).properties;
        // Port 1 on loopback, where the request cannot connect, is used only while the next
        // service is built.
        settings.setProperty("google.apis.url", "http://127.0.0.1:1");
        DirectionsService unreachable = new DirectionsService(BackendModule_ProvideDirectionsRestApiFactory.create(new BackendModule()).get());
        settings.setProperty("google.apis.url", screen.stub.baseUrl());
        // A request that cannot connect gives a response marked invalid, which the test reads
        // without catching any exception.
        assertTrue(unreachable.calculateRoute(FROM, TO, TravelType.CAR).isInvalid());
    }
}
