/*
 * Drives the map tab after login, with the phone placed at PHONE. One test checks the markers for
 * the car and a saved favourite, the opening camera, and the my-location and parking buttons with
 * the addresses they show. Another taps a place and routes to it: leg 0 walks from the phone to
 * the car and leg 1 drives to the place, drawn as two polylines. Others check that imperial units
 * still plan the walk and that a parking-position sync leaves search markers unchanged. openMap
 * fills the screen and map fields that the helpers read.
 */
package de.tellero.carnet.app.main.splitview.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.PointOfInterest;
import com.google.android.m4b.maps.model.Polyline;

import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteLeg;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;
import de.tellero.carnet.app.main.splitview.map.model.TravelType;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Map tab: the car's last parking position, favourites and the phone's position on the map, a place
 * tapped on the map with its panel, and a route to it (walk to the car, then drive).
 */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {

    /**
     * The phone's position, set before the map tab opens; the walking leg must start here.
     */
    private static final LatLng PHONE = new LatLng(48.1400, 11.5700);
    /**
     * The parking position the logged-in account reports; the walking leg must end here and the
     * driving leg start here.
     */
    private static final LatLng CAR = new LatLng(48.137154, 11.576124);
    private static final LatLng OFFICE = new LatLng(48.15, 11.55);

    private MainScreen screen;
    private MapManager map;

    private void openMap() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        screen.devicePosition(PHONE.latitude, PHONE.longitude);
        screen.tab(R.id.navigation_map);
        map = screen.fragment(GoogleMapFragment.class).mapManager;
    }

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void theMapShowsTheCarFavouritesAndThePhone() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        // Saved before the screen opens, so the favourite is among the markers when the map tab
        // first draws.
        screen.saveFavourite("Office", OFFICE.latitude, OFFICE.longitude);
        screen.open();
        screen.devicePosition(PHONE.latitude, PHONE.longitude);
        screen.tab(R.id.navigation_map);
        map = screen.fragment(GoogleMapFragment.class).mapManager;

        assertTrue(markers().contains(CAR));
        assertTrue(markers().contains(OFFICE));
        LatLng camera = map.googleMap.getCameraPosition().target;
        // The first camera lies between the car and the phone (48.137154 < latitude < 48.14), so
        // the opening view frames both.
        assertTrue(camera.toString(), camera.latitude < PHONE.latitude && camera.latitude > CAR.latitude);

        MainScreen.tap(screen.activity.findViewById(R.id.btnMapMyLocation));
        assertEquals(PHONE, map.googleMap.getCameraPosition().target);
        // After centring on the phone, the panel shows the address found for its position.
        assertTrue(panel(), panel().contains("Karlsplatz 5, 80335 Muenchen"));

        MainScreen.tap(screen.activity.findViewById(R.id.btnMapLastParkingPosition));
        assertEquals(CAR, map.googleMap.getCameraPosition().target);
        assertTrue(panel(), panel().contains("Marienplatz 1, 80331 Muenchen"));
    }

    @Test
    public void aPlaceTappedOnTheMapIsShownAndRoutedTo() throws Exception {
        openMap();
        LatLng station = new LatLng(48.170010, 11.585020);
        map.onPoiClick(new PointOfInterest(station, "stub-place-tank-muc", "Tankstelle"));
        MainScreen.await(() -> markers().contains(station));
        assertTrue(panel(), panel().contains("Tankstelle Leopoldstrasse\n") && panel().contains("Leopoldstrasse 200, 80804 Muenchen"));

        MainScreen.tap(screen.activity.findViewById(R.id.btnRouteToHere));
        MainScreen.await(() -> map.googleMap.getPolylines().size() == 2);
        assertEquals(Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL, map.currentInteractionMode);
        List<RouteLeg> legs = map.routeManager.routeObject.getLegs();
        assertEquals(TravelType.PEDESTRIAN, legs.get(0).getTravelType());
        assertEquals(TravelType.CAR, legs.get(1).getTravelType());
        List<Polyline> lines = map.googleMap.getPolylines();
        // Leg 0's line runs from the phone to the car and leg 1's ends at the place; the drive's
        // start is not checked.
        assertNear(PHONE, lines.get(0).getPoints().get(0));
        assertNear(CAR, last(lines.get(0).getPoints()));
        assertNear(station, last(lines.get(1).getPoints()));
    }

    @Test
    public void inMilesTheWalkToTheCarIsStillOnFoot() throws Exception {
        openMap();
        // miles and no walking distance chosen: the default of 0.5 mi (800 m) covers the 554 m to the car
        new AppPreferences_(screen.context).distance().put(screen.context.getResources().getInteger(R.integer.pref_distance_imperial));
        map.onPoiClick(new PointOfInterest(new LatLng(48.170010, 11.585020), "stub-place-tank-muc", "Tankstelle"));
        MainScreen.await(() -> panel().contains("Leopoldstrasse 200"));
        MainScreen.tap(screen.activity.findViewById(R.id.btnRouteToHere));
        MainScreen.await(() -> map.googleMap.getPolylines().size() == 2);
        assertEquals(TravelType.PEDESTRIAN, map.routeManager.routeObject.getLegs().get(0).getTravelType());
    }

    @Test
    public void searchResultsStayOnTheMapWhenTheParkingPositionIsSynced() throws Exception {
        openMap();
        View search = screen.activity.findViewById(R.id.mainSearchView);
        MainScreen.tap(search.findViewById(R.id.searchViewLeftButton));
        EditText input = search.findViewById(R.id.searchTextInput);
        input.setText("Muenchen");
        // The editor action stands in for the keyboard's search key and starts the text search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MainScreen.await(() -> map.currentInteractionMode == Main.InteractionMode.SEARCH_MULTI_RESULT);
        List<LatLng> shown = markers();

        // the car's parking position comes in from a sync while the results are shown
        EventBus.getDefault().post(DataChangedEvent.forService(Service.LAST_PARKING_POSITION));
        // Comparing the lists checks the same visible markers, in the same order, as before the
        // sync event.
        MainScreen.settle();
        assertEquals(shown, markers());
    }

    private static LatLng last(List<LatLng> points) {
        // Throws on an empty list, so a polyline without points fails the test.
        return points.get(points.size() - 1);
    }

    /** The route's line is encoded with five decimals. */
    private static void assertNear(LatLng expected, LatLng actual) {
        // A tolerance of 1e-5 degrees matches the five decimals the line keeps.
        assertEquals(expected.latitude, actual.latitude, 1e-5);
        assertEquals(expected.longitude, actual.longitude, 1e-5);
    }

    private List<LatLng> markers() {
        List<LatLng> positions = new ArrayList<>();
        for (Marker marker : map.googleMap.getMarkers()) {
            // Only visible markers count, so a hidden marker at the expected spot cannot make a
            // check pass.
            if (marker.isVisible()) {
                positions.add(marker.getPosition());
            }
        }
        return positions;
    }

    private String panel() {
        return MainScreen.texts(screen.activity.findViewById(R.id.splitViewContentContainer));
    }
}
