/*
 * Exercises the Map tab's search view against the stub backend. setUp logs in, saves one
 * favourite, opens the main screen at a fixed phone position, switches to the map tab and taps the
 * left search button. One test types a prefix and expects map predictions and favourites in one
 * adapter, then picks a prediction and waits for its marker, the selection and its address. The
 * other checks three searches: a blank one leaves the interaction mode unchanged, an unknown term
 * gives the no-result mode, and a city name gives several markers and a result list sorted by
 * distance from the phone.
 */
package de.tellero.carnet.app.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.GoogleResultListFragment;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;
import de.tellero.carnet.app.main.splitview.map.MapManager;
import de.tellero.carnet.app.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search bar of the Map tab: typing gives one list from the map provider's predictions and the
 * favourites; a blank search starts nothing; a search puts its places on the map and in the result
 * list, nearest first.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The phone's position; the list test measures distances from it, so it must match the
     * position given to devicePosition.
     */
    private static final LatLng PHONE = new LatLng(48.1400, 11.5700);

    private MainScreen screen;
    private MainSearchView search;
    private MapManager map;

    @Before
    public void setUp() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        // A favourite whose name shares the prefix typed later, so it is listed beside the
        // predictions.
        screen.saveFavourite("Viktoria", 48.15, 11.55);
        screen.open();
        screen.devicePosition(PHONE.latitude, PHONE.longitude);
        screen.tab(R.id.navigation_map);
        map = screen.fragment(GoogleMapFragment.class).mapManager;
        search = screen.activity.findViewById(R.id.mainSearchView);
        // The tests tap this button again before each new search to get back to text entry.
        MainScreen.tap(search.searchViewLeftButton);
    }

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void typingListsPlacesAndFavouritesAndAChosenPlaceIsShown() {
        // Empty text shows the empty layout and no rows.
        search.searchTextInput.setText("");
        assertEquals(View.VISIBLE, search.searchResultsEmptyLayout.getVisibility());
        assertEquals(0, search.searchListAdapter.getCount());

        search.searchTextInput.setText("Vikt");
        // Predictions arrive asynchronously, so the test waits until both kinds of row are
        // present.
        MainScreen.await(() -> names(search.searchListAdapter).contains("GOOGLE_PLACE_AUTOCOMPLETE_PREDICTION Restaurant am Viktualienmarkt")
                && names(search.searchListAdapter).contains("FAVORITE_POI Viktoria"));
        List<String> names = names(search.searchListAdapter);

        // The row is clicked by its index in the adapter, which is its position in the list view.
        int prediction = names.indexOf("GOOGLE_PLACE_AUTOCOMPLETE_PREDICTION Restaurant am Viktualienmarkt");
        search.searchResultsListView.performItemClick(null, prediction, 0);
        // The place the stub gives for this prediction; the test waits for a marker there and
        // expects it to be the selected location.
        LatLng place = new LatLng(48.135125, 11.576150);
        MainScreen.await(() -> markers().contains(place));
        assertEquals(place, map.currentSelectedLocation);
        assertTrue(MainScreen.texts(screen.activity.findViewById(R.id.splitViewContentContainer)).contains("Viktualienmarkt 3, 80331 Muenchen"));
    }

    @Test
    public void aSearchPutsItsPlacesOnTheMapAndInTheListNearestFirst() {
        Main.InteractionMode before = map.currentInteractionMode;
        // Whitespace only counts as blank: after settle() runs the pending work, the mode must be
        // unchanged.
        search.searchTextInput.setText("  ");
        search.searchTextInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MainScreen.settle();
        assertEquals(before, map.currentInteractionMode);

        MainScreen.tap(search.searchViewLeftButton);
        // A term the stub finds nothing for.
        search.searchTextInput.setText("Zzzz");
        search.searchTextInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MainScreen.await(() -> map.currentInteractionMode == Main.InteractionMode.SEARCH_NO_RESULT);

        MainScreen.tap(search.searchViewLeftButton);
        search.searchTextInput.setText("Muenchen");
        search.searchTextInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MainScreen.await(() -> map.currentInteractionMode == Main.InteractionMode.SEARCH_MULTI_RESULT);
        // Two known places for the city must each have a marker.
        assertTrue(markers().contains(new LatLng(48.140228, 11.558338)));
        assertTrue(markers().contains(new LatLng(48.133800, 11.566900)));

        // The all-results button opens the list fragment that is looked up by its tag next.
        MainScreen.tap(search.allResultsButton);
        GoogleResultListFragment list = (GoogleResultListFragment) screen.activity.getSupportFragmentManager()
                .findFragmentByTag(GoogleResultListFragment.TAG);
        ListAdapter rows = ((android.widget.ListView) list.getView().findViewById(R.id.listView)).getAdapter();
        List<Double> distances = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Only GeoModel rows are measured; rows of any other kind are skipped.
            if (rows.getItem(i) instanceof GeoModel) {
                distances.add(MapUtils.getDistanceBetweenTwoPointsInMeter(PHONE, ((GeoModel) rows.getItem(i)).getAddress().getLatLng()));
            }
        }
        // More than three places, so a sorted result is not trivially true.
        assertTrue(distances.toString(), distances.size() > 3);
        List<Double> sorted = new ArrayList<>(distances);
        java.util.Collections.sort(sorted);
        // Equal to a sorted copy means ascending distance, nearest first; equal distances may
        // appear in either order.
        assertEquals(sorted, distances);
    }

    /**
     * Turns each row into its type and name joined by a space, e.g. "FAVORITE_POI Viktoria". Every
     * item is cast to GeoModel, so a row of another kind would fail the cast.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            GeoModel item = (GeoModel) adapter.getItem(i);
            names.add(item.getType() + " " + item.getName());
        }
        return names;
    }

    /**
     * Positions of every marker now on the map, used to look for an expected place.
     */
    private List<LatLng> markers() {
        List<LatLng> positions = new ArrayList<>();
        for (Marker marker : map.googleMap.getMarkers()) {
            positions.add(marker.getPosition());
        }
        return positions;
    }
}
