/*
 * Logs in through MainScreen, either as the combustion car or as a specific VIN, and opens My
 * Destinations from the vehicle menu. select() switches the tab layout by index, and page() finds
 * the tab's child fragment by type to read its view. The indexes used are 0 for managed
 * destinations, 1 for imported tours, 2 for favourites, 3 for last destinations and 4 for
 * appointments. row() builds a row through the list's adapter, and options() taps that row's
 * options icon to open the bottom sheet for rename or delete. Results are checked in the UI and in
 * the stores behind it: the saved favourites, the current vehicle's destination history and tours,
 * and the map's route manager.
 */
package de.tellero.carnet.app.persnavi.personalization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.PointOfInterest;

import de.tellero.carnet.app.commuter.TestCalendarProvider;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemMyDestinations;
import de.tellero.carnet.app.main.route.RouteLeg;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.model.Address;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;
import de.tellero.carnet.app.persnavi.personalization.destinations.LastDestinationListFragment;
import de.tellero.carnet.app.persnavi.personalization.favorites.FavoriteListFragment;
import de.tellero.carnet.app.persnavi.personalization.tourimport.TourImportListFragment;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.poi.ManageDestinationsFragment;
import de.tellero.carnet.app.vehicle.poi.model.Destination;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager_;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My Destinations: favourites listed, renamed and deleted; a place sent to the car in the destination
 * history, which the map's search finds; the empty last-destinations list; the calendar's coming
 * appointments; an imported tour listed and routed to.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDestinationsTest {

    /**
     * Each test assigns this first; tearDown closes it after every test.
     */
    private MainScreen screen;

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void favouritesAreListedRenamedAndDeleted() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.saveFavourite("Office", 48.15, 11.55);
        screen.open();
        MyDestinationsTabFragment tabs = openMyDestinations();
        select(tabs, 2);
        // the list shows home, work and the favourite as rows, with neither the loading nor the empty state
        View favourites = page(tabs, FavoriteListFragment.class);
        assertEquals(3, ((ListView) favourites.findViewById(R.id.listView)).getChildCount());
        assertFalse(favourites.findViewById(R.id.tvLoadingText).isShown() || favourites.findViewById(R.id.tvEmptyOrErrorContent).isShown());

        // Opens the row's bottom sheet, where the rename and delete actions are tapped by their
        // text.
        options(page(tabs, FavoriteListFragment.class), "Office");
        MainScreen.tapText(screen.activity.findViewById(R.id.bottomSheetContainer), screen.context.getString(R.string.PSO_Favorites_BTN_Rename));
        ((EditText) MainScreen.dialog().findViewById(R.id.etInput).findViewById(R.id.textInput)).setText("Office North");
        MainScreen.tapInDialog(R.id.btnDialogOk);
        // Renaming is asynchronous, so the new name is awaited before checking that the old one is
        // gone.
        MainScreen.await(() -> screen.favourite("Office North") != null);
        assertNull(screen.favourite("Office"));

        // The list rebuilds after the rename, and row() returns null until the renamed entry is in
        // its adapter.
        MainScreen.await(() -> row(page(tabs, FavoriteListFragment.class), "Office North") != null);
        options(page(tabs, FavoriteListFragment.class), "Office North");
        MainScreen.tapText(screen.activity.findViewById(R.id.bottomSheetContainer), screen.context.getString(R.string.PSO_Options_BTN_DeleteFav));
        // The delete asks for confirmation; its Okay button is found by text in the dialog's decor
        // view.
        MainScreen.tapText(MainScreen.dialog().getWindow().getDecorView(), screen.context.getString(R.string.Overall_BTN_Okay));
        MainScreen.await(() -> screen.favourite("Office North") == null);
    }

    @Test
    public void aPlaceSentToTheCarIsInTheHistoryAndFoundByItsSearch() throws Exception {
        // the car whose destinations go to the car itself (no send-to-cloud)
        screen = MainScreen.login("WVWZZZ5FZLW000007");
        screen.open();
        screen.devicePosition(48.14, 11.57);
        screen.tab(R.id.navigation_map);
        // Calls the map manager's POI click handler directly, as a tap on that place on the map
        // would.
        screen.fragment(GoogleMapFragment.class).mapManager.onPoiClick(
                new PointOfInterest(new LatLng(48.368900, 10.898500), "stub-place-augsburg", "Rathausplatz"));
        View panel = screen.activity.findViewById(R.id.splitViewContentContainer);
        // The panel has loaded the place's details once its full name appears.
        MainScreen.await(() -> MainScreen.texts(panel).contains("Rathausplatz Augsburg"));
        // Send-to-car asks for a name in a dialog before the destination is stored.
        MainScreen.tap(panel.findViewById(R.id.sendToXButtonView).findViewById(R.id.actionButtonBackground));
        ((EditText) MainScreen.dialog().findViewById(R.id.textInput)).setText("Town hall Augsburg");
        MainScreen.tapInDialog(R.id.btnDialogOk);
        // Polls the current vehicle's destination history until the named destination has been
        // stored.
        MainScreen.await(() -> {
            // the car's destination history, which the search reads
            for (Destination destination : DataSyncManager_.getInstance_(screen.context).getCurrentVehicle().getDestinationsHistory().getDestinations()) {
                if ("Town hall Augsburg".equals(destination.getNameOrAddress())) {
                    return true;
                }
            }
            return false;
        });

        View search = screen.activity.findViewById(R.id.mainSearchView);
        // The left button opens the search. The same button is tapped again after the check,
        // before switching to the vehicle tab.
        MainScreen.tap(search.findViewById(R.id.searchViewLeftButton));
        ((EditText) search.findViewById(R.id.searchTextInput)).setText("town hall");
        // The adapter is read once, so the poll relies on the list keeping this adapter while
        // results arrive.
        ListAdapter results = ((ListView) search.findViewById(R.id.searchResultsListView)).getAdapter();
        MainScreen.await(() -> {
            for (int i = 0; i < results.getCount(); i++) {
                Object result = results.getItem(i);
                // Only entries of type DESTINATION count, so a place of the same name from another
                // source would not satisfy the check.
                if (result instanceof GeoModel && ((GeoModel) result).getType() == GeoModel.GeoModelType.DESTINATION
                        && "Town hall Augsburg".equals(((GeoModel) result).getName())) {
                    return true;
                }
            }
            return false;
        });
        MainScreen.tap(search.findViewById(R.id.searchViewLeftButton));

        screen.tab(R.id.navigation_vehicle);
        MyDestinationsTabFragment tabs = openMyDestinations();
        select(tabs, 0);
        assertTrue(MainScreen.texts(page(tabs, ManageDestinationsFragment.class)).contains("Town hall Augsburg"));
        // Sending to the car does not add to the last-destinations tab; it still shows its empty
        // label.
        select(tabs, 3);
        assertTrue(MainScreen.texts(page(tabs, LastDestinationListFragment.class)).contains(
                screen.context.getString(R.string.PSO_LastDestinations_Label_Empty)));
    }

    @Test
    public void comingAppointmentsAreListed() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        // Granted before the screen opens so the appointments tab is allowed to read the calendar.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Registers the test provider under the calendar authority, so calendar queries made
        // through the content resolver reach it.
        TestCalendarProvider calendar = Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
        // The event starts two hours from now (2 × 3,600,000 ms = 7,200,000 ms), so it counts as
        // coming rather than past.
        calendar.addEvent(7, "Concert", "Elbphilharmonie Hamburg", System.currentTimeMillis() + 2 * 3600000L);
        screen.open();
        MyDestinationsTabFragment tabs = openMyDestinations();
        select(tabs, 4);
        MainScreen.await(() -> MainScreen.texts(page(tabs, AppointmentListFragment.class)).contains("Concert"));
    }

    @Test
    public void anImportedTourIsListedAndRoutedTo() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        RouteMapObject route = new RouteMapObject.Builder(place("Home", 48.10, 11.50), place("Lake", 47.90, 11.30)).build();
        route.setName("Lake trip");
        route.addStopOver(place("Bakery", 48.05, 11.45), 500, true);
        TourImportManager_.getInstance_(screen.context).saveTour(route);
        // Saving the tour is asynchronous; the test waits until it is the current vehicle's only
        // tour before opening the screen.
        MainScreen.await(() -> DataSyncManager_.getInstance_(screen.context).getCurrentVehicle().getTours().getTours().size() == 1);
        screen.open();
        screen.devicePosition(48.14, 11.57);

        MyDestinationsTabFragment tabs = openMyDestinations();
        select(tabs, 1);
        MainScreen.tapText(page(tabs, TourImportListFragment.class), "Lake trip");
        RouteManager routes = screen.fragment(GoogleMapFragment.class).mapManager.routeManager;
        // Tapping the tour starts routing asynchronously, and routeObject stays null until a route
        // has been built.
        MainScreen.await(() -> routes.routeObject != null);
        RouteMapObject routed = routes.routeObject;
        // Coordinates are compared within 1e-5 degrees, since the route may not carry the exact
        // doubles it was given.
        assertEquals(47.90, routed.getDestinationLatLng().latitude, 1e-5);
        assertEquals(11.30, routed.getDestinationLatLng().longitude, 1e-5);
        List<LatLng> stops = new ArrayList<>();
        // Each leg ends at a stop or the destination, so the stop-over must be among the legs' end
        // points.
        for (RouteLeg leg : routed.getLegs()) {
            stops.add(leg.getDestinationLatLng());
        }
        // The collected stops are the failure message, so a miss shows which points the route has.
        assertTrue(stops.toString(), stops.contains(new LatLng(48.05, 11.45)));
    }

    /**
     * Builds a place with fixed Munich address fields. The name is used for the street, the
     * formatted address and the place name, so lists show and match the entry by that name.
     */
    private static GeoModel place(String name, double latitude, double longitude) {
        Address address = new Address("1", "80331", name + " street", "Munich", "Germany", "DE", null, null, null, null, null, null,
                new LatLng(latitude, longitude), name + " street 1, 80331 Munich", name);
        return new GooglePlaceGeoModel(address, name, name, 4, null, null, null);
    }

    /**
     * Taps the My Destinations menu item and returns the fragment found by its tag. If no such
     * item is in the menu, nothing is tapped and the result is null.
     */
    private MyDestinationsTabFragment openMyDestinations() {
        ViewGroup menu = screen.activity.findViewById(R.id.menuItemContainer);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof MenuItemMyDestinations) {
                MainScreen.tap(menu.getChildAt(i).findViewById(R.id.menuBadgeItemClickContainer));
            }
        }
        return (MyDestinationsTabFragment) screen.activity.getSupportFragmentManager().findFragmentByTag(MyDestinationsTabFragment.TAG);
    }

    private static void select(MyDestinationsTabFragment tabs, int index) {
        tabs.tabContainer.getTabAt(index).select();
        // Settles after the switch so the selected page's fragment has been created and laid out
        // before it is read.
        MainScreen.settle();
    }

    /** The view of the tab page of the type. */
    private static View page(MyDestinationsTabFragment tabs, Class<?> type) {
        // Returns the first child fragment of the type. It fails with an AssertionError if the tab
        // layout has not created that page.
        for (androidx.fragment.app.Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list row (as the list builds it) of the entry with the name, else null. */
    private static View row(View tab, String name) {
        ListView list = tab.findViewById(R.id.listView);
        // Walks the adapter rather than the list's children, so entries that are not laid out are
        // found too. getView with a null convertView builds a fresh row whose click handlers act
        // on that entry.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof GeoModel && name.equals(((GeoModel) item).getName())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    private static void options(View tab, String name) {
        // Precondition: an entry with the name is in the list's adapter, since a null row cannot
        // be tapped.
        MainScreen.tap(row(tab, name).findViewById(R.id.ivOptions));
    }
}
