/*
 * Opens the map tab for the combustion car, with a device position near Munich, and keeps the map
 * manager and the split-view panel for the tests. A favourite's editor is EditFavoritePoiFragment:
 * pick() waits for it, searches by text and clicks the result with the given name, and toolbar()
 * taps one of the activity's toolbar buttons. As the assertions expect, the right button keeps the
 * edit and the left one drops it. Outcomes are read back from the personalization, either the home
 * address or a favourite's coordinates.
 */
package de.tellero.carnet.app.persnavi.personalization.favorites;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;
import de.tellero.carnet.app.main.splitview.map.MapManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Creating and editing a favourite on the map: a new home put where a search finds it; a favourite
 * moved by a search keeps its place when the edit is cancelled and moves when it is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class EditFavoriteTest {

    private static final LatLng OFFICE = new LatLng(48.15, 11.55);
    /**
     * The coordinates that picking "Restaurant am Viktualienmarkt" is expected to give the
     * favourite.
     */
    private static final LatLng MARKET = new LatLng(48.135125, 11.576150);

    private MainScreen screen;
    private View panel;
    private MapManager map;

    /**
     * Must run after screen is assigned; it sets map and panel, which the tests and helpers then
     * use.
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
    public void aNewHomeIsSavedWhereTheSearchPutsIt() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        // The home is deleted and its absence awaited, so the home button creates a new home
        // rather than editing one.
        PersonalizationManager_.getInstance_(screen.context).deleteHome();
        MainScreen.await(() -> screen.personalization().getHomeAddress() == null);
        openMap();

        MainScreen.tap(panel.findViewById(R.id.dragPanelHomeButton).findViewById(R.id.favoriteContainer));
        pick("Rathaus", "Rathausplatz Augsburg");
        toolbar(R.id.toolbarTwoButtonRight);
        MainScreen.await(() -> screen.personalization().getHomeAddress() != null);
        // The coordinates the search result "Rathausplatz Augsburg" is expected to carry.
        assertEquals(new LatLng(48.368900, 10.898500), screen.personalization().getHomeAddress().getAddress().getLatLng());
    }

    @Test
    public void aMovedFavouriteIsKeptOnlyWhenSaved() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.saveFavourite("Office", OFFICE.latitude, OFFICE.longitude);
        openMap();
        for (Marker marker : map.googleMap.getMarkers()) {
            // LatLng equality is exact, so this clicks only the marker placed at the saved office
            // position.
            if (OFFICE.equals(marker.getPosition())) {
                map.onMarkerClick(marker);
            }
        }
        MainScreen.await(() -> MainScreen.texts(panel).contains("Office\n"));

        MainScreen.tap(panel.findViewById(R.id.btnEditFavorite).findViewById(R.id.btnContainer));
        pick("Viktu", "Restaurant am Viktualienmarkt");
        toolbar(R.id.toolbarTwoButtonLeft);
        // The editor has closed after the cancel before the unchanged position is checked.
        MainScreen.await(() -> editor() == null);
        assertEquals(OFFICE, position("Office"));

        MainScreen.tap(panel.findViewById(R.id.btnEditFavorite).findViewById(R.id.btnContainer));
        pick("Viktu", "Restaurant am Viktualienmarkt");
        toolbar(R.id.toolbarTwoButtonRight);
        // Saving is asynchronous, so the new position is polled rather than asserted once.
        MainScreen.await(() -> MARKET.equals(position("Office")));
    }

    private LatLng position(String name) {
        return screen.favourite(name).getAddress().getLatLng();
    }

    private View editor() {
        androidx.fragment.app.Fragment editor = screen.activity.getSupportFragmentManager().findFragmentByTag(EditFavoritePoiFragment.TAG);
        // Null while the editor is not added, or before it has a view; pick() waits on this.
        return editor != null ? editor.getView() : null;
    }

    /** Types the text into the editor's search and chooses the place with the name from the list it offers. */
    private void pick(String text, String name) {
        MainScreen.await(() -> editor() != null);
        MainScreen.tap(editor().findViewById(R.id.searchViewLeftButton));
        ((EditText) editor().findViewById(R.id.searchTextInput)).setText(text);
        ListView list = editor().findViewById(R.id.searchResultsListView);
        // index() gives -1 until the results list holds the named place, so this waits for the
        // search to answer.
        MainScreen.await(() -> index(list.getAdapter(), name) >= 0);
        // Calls the list's item click handling for that position directly, with no row view and id
        // 0.
        list.performItemClick(null, index(list.getAdapter(), name), 0);
        MainScreen.settle();
    }

    private static int index(ListAdapter adapter, String name) {
        // A missing adapter counts as no results; the first entry with the name wins.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof GeoModel && name.equals(((GeoModel) adapter.getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    private void toolbar(int button) {
        MainScreen.tap(screen.activity.findViewById(R.id.toolbar).findViewById(button));
    }
}
