/*
 * Logs a user in with the combustion car through MainScreen, opens the Map tab, and drops pins
 * with long clicks on the map manager. The first pin is resolved by the backend to a street
 * address shown in the split-view panel. The geocoder service is then rebuilt while the
 * configuration points at an unreachable address, so the second pin shows its coordinates instead.
 */
package de.tellero.carnet.app.main;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;

import android.view.View;

import de.tellero.carnet.app.dagger.BackendModule;
import de.tellero.carnet.app.dagger.BackendModule_ProvideGoogleGeocoderRestApiFactory;
import de.tellero.carnet.app.main.geocoder.service.GoogleGeocoderService;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;
import de.tellero.carnet.app.main.splitview.map.MapManager;
import de.tellero.carnet.app.utils.Configuration_;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The address of a pin dropped on the map: the street address there, or its coordinates when the
 * map provider cannot be asked.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoCoderTest {

    private MainScreen screen;

    @After
    public void tearDown() {
        // Closing ends the main activity so it leaves the event bus before the next test.
        screen.close();
    }

    @Test
    public void aDroppedPinShowsItsAddressOrElseItsCoordinates() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        // The device position is reported before the Map tab opens.
        screen.devicePosition(48.14, 11.57);
        screen.tab(R.id.navigation_map);
        MapManager map = screen.fragment(GoogleMapFragment.class).mapManager;
        View panel = screen.activity.findViewById(R.id.splitViewContentContainer);

        map.onMapLongClick(new LatLng(48.134150, 11.570500));
        MainScreen.await(() -> MainScreen.texts(panel).contains("Oberanger 27, 80331 Muenchen"));

        Properties settings = Configuration_.getInstance_(screen.context).properties;
        // Connections to port 1 on loopback are expected to fail, so the rebuilt service cannot
        // reach the geocoder.
        settings.setProperty("google.apis.url", "http://127.0.0.1:1");
        // The new service takes the failing address while it is set; restoring the property
        // afterwards leaves other clients on the backend and this service on the failing address.
        GeoCoderManager_.getInstance_(screen.context).geocoderService = new GoogleGeocoderService(
                BackendModule_ProvideGoogleGeocoderRestApiFactory.create(new BackendModule()).get());
        settings.setProperty("google.apis.url", screen.stub.baseUrl());
        map.onMapLongClick(new LatLng(48.15, 11.56));
        // The fallback text is the pin's latitude and longitude as given, separated by a comma.
        MainScreen.await(() -> MainScreen.texts(panel).contains("48.15, 11.56"));
    }
}
