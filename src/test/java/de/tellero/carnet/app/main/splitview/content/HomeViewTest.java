/*
 * Exercises the split-view panel's home view, where nothing is chosen. One test deletes the stored
 * home, taps the restaurant tile and expects nearby results only. It then goes back and expects
 * the home button to open the favourite editor. Another taps the gas-station tile, which finds
 * nothing here, and checks that no device-settings hint is shown. The last stores a home and
 * expects the home button to plan a route to it. openMap needs the screen already logged in; it
 * fills the map and panel fields that the tests and the markers helper read.
 */
package de.tellero.carnet.app.main.splitview.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;
import de.tellero.carnet.app.main.splitview.map.MapManager;
import de.tellero.carnet.app.persnavi.personalization.favorites.EditFavoritePoiFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The panel with nothing chosen (home view): a category tile searches places of its kind nearby; the
 * home button routes home, or asks for the home address when none is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {

    /**
     * Stored as home in one test; the panel shows it as its coordinates, and the route destination
     * must equal it exactly.
     */
    private static final LatLng HOME = new LatLng(48.3689, 10.8985);

    private MainScreen screen;
    private MapManager map;
    private View panel;

    /**
     * Expects screen to be assigned by a login first; it places the phone before opening the tab
     * and fills the fields the tests read.
     */
    private void openMap() {
        screen.open();
        screen.devicePosition(48.14, 11.57);
        screen.tab(R.id.navigation_map);
        map = screen.fragment(GoogleMapFragment.class).mapManager;
        panel = screen.activity.findViewById(R.id.splitViewContentContainer);
    }

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void aTileSearchesNearbyAndHomeWithoutAnAddressAsksForIt() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        // The home is deleted before the map opens, and the wait makes sure the personalization no
        // longer reports one, so the panel builds its no-home state.
        PersonalizationManager_.getInstance_(screen.context).deleteHome();
        MainScreen.await(() -> screen.personalization().getHomeAddress() == null);
        openMap();

        MainScreen.tap(panel.findViewById(R.id.hwGooglePoiRestaurant).findViewById(R.id.llGooglePoiBtn));
        MainScreen.await(() -> map.currentInteractionMode == Main.InteractionMode.SEARCH_MULTI_RESULT
                && markers().contains(new LatLng(48.135125, 11.576150)));
        // A position far from the phone must not be among the markers, so the tile's search is
        // limited to places nearby.
        assertTrue(!markers().contains(new LatLng(52.517300, 13.387000)));

        // Back leaves the search results; the wait for the home-button text shows the panel
        // returned to its empty state.
        screen.activity.onBackPressed();
        MainScreen.await(() -> MainScreen.texts(panel).contains("Overlay Set Fav1"));
        MainScreen.tap(panel.findViewById(R.id.dragPanelHomeButton).findViewById(R.id.favoriteContainer));
        // The favourite editor, found by its tag, is how the app asks for a home address when none
        // is stored.
        MainScreen.await(() -> screen.activity.getSupportFragmentManager().findFragmentByTag(EditFavoritePoiFragment.TAG) != null);
    }

    @Test
    public void aTileThatFindsNothingShowsNoPermissionBoxWhenEveryPermissionIsGranted() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        openMap();

        MainScreen.tap(panel.findViewById(R.id.hwGooglePoiGasStation).findViewById(R.id.llGooglePoiBtn));
        View window = screen.activity.getWindow().getDecorView();
        MainScreen.await(() -> MainScreen.texts(window).contains("Map Title No Results"));
        // The whole window is searched, not only the panel, so a hint shown anywhere on screen
        // would fail the check.
        assertFalse(MainScreen.texts(window).contains("Device Settings"));
    }

    @Test
    public void aStoredHomeIsShownAndRoutedTo() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        PersonalizationManager_.getInstance_(screen.context).saveHome(Poi.create("Home", HOME));
        MainScreen.await(() -> screen.personalization().getHomeAddress() != null);
        openMap();
        MainScreen.await(() -> MainScreen.texts(panel).contains("48.3689, 10.8985"));

        MainScreen.tap(panel.findViewById(R.id.dragPanelHomeButton).findViewById(R.id.favoriteContainer));
        // Two polylines mean both legs are drawn before the mode and the destination are checked.
        MainScreen.await(() -> map.googleMap.getPolylines().size() == 2);
        assertEquals(Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL, map.currentInteractionMode);
        assertEquals(HOME, map.routeManager.routeObject.getDestinationLatLng());
    }

    /**
     * Unlike the map tab test's helper, this one also counts hidden markers.
     */
    private List<LatLng> markers() {
        List<LatLng> markers = new ArrayList<>();
        for (Marker marker : map.googleMap.getMarkers()) {
            markers.add(marker.getPosition());
        }
        return markers;
    }
}
