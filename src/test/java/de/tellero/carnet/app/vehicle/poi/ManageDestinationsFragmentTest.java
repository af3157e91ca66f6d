/*
 * Fills the destination history through DestinationManager, opens My Destinations from the main
 * screen's menu and works the history's edit mode with taps. One test marks one of two places and
 * confirms. It then checks the header's count and that only the unmarked place is left. The other
 * test marks every place and cancels, and expects the edit button, hidden while editing, to come
 * back. Each test logs in to a different car type and closes the screen in tearDown.
 */
package de.tellero.carnet.app.vehicle.poi;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemMyDestinations;
import de.tellero.carnet.app.main.search.model.Address;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.vehicle.poi.model.Destination;
import de.tellero.carnet.app.vehicle.poi.ui.DestinationItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The history of places sent to the car, in My Destinations: edit mode, one place marked for
 * removal (the header counts it) and the removal synced.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageDestinationsFragmentTest {

    private MainScreen screen;

    @After
    public void tearDown() {
        screen.close();
    }

    /**
     * Each place gets its name as street prefix, place id and display name, so a row can be found
     * by its name.
     */
    private void send(DestinationManager_ manager, String name, double latitude, double longitude) {
        Address address = new Address("1", "80331", name + " street", "Munich", "Germany", "DE", null, null, null, null, null, null,
                new LatLng(latitude, longitude), name + " street 1, 80331 Munich", name);
        // The count is taken before the send, so the wait also holds when the history already has
        // entries.
        int before = manager.getDestinations().size();
        manager.sendGeoModelAsDestination(new GooglePlaceGeoModel(address, name, name, 4.5, null, null, null));
        // The test also waits for no delete action to be running, so the list is not changing when
        // the UI reads it.
        MainScreen.await(() -> manager.getDestinations().size() == before + 1 && !manager.isDeletePoiActionRunning);
    }

    /** Opens the main screen and its My Destinations entry, whose first tab is the history. */
    private void openTheDestinationHistory() throws Exception {
        screen.open();
        ViewGroup menu = screen.activity.findViewById(R.id.menuItemContainer);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The menu entries are found by type; tapping the entry's click container opens My
            // Destinations.
            if (menu.getChildAt(i) instanceof MenuItemMyDestinations) {
                MainScreen.tap(menu.getChildAt(i).findViewById(R.id.menuBadgeItemClickContainer));
            }
        }
    }

    @Test
    public void aPlaceMarkedInEditModeIsRemovedFromTheHistory() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        DestinationManager_ manager = DestinationManager_.getInstance_(screen.context);
        send(manager, "Town hall", 48.1374, 11.5755);
        send(manager, "Station", 48.1402, 11.5600);
        openTheDestinationHistory();
        // the history is the first tab
        MainScreen.tap(screen.activity.findViewById(R.id.btnRemoveAll));
        RecyclerView list = screen.activity.findViewById(R.id.list);
        DestinationItemView station = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by the name shown, because the list's order is not checked here.
            if (row instanceof DestinationItemView && "Station".equals(((TextView) row.findViewById(R.id.tvDestinationName)).getText().toString())) {
                station = (DestinationItemView) row;
            }
        }
        // Tapping the remove button marks the row; nothing is deleted until editing is confirmed.
        MainScreen.tap(station.findViewById(R.id.btnDestinationRemove));
        // The header text is filled with the place count and the marked count: 2 places, 1 marked.
        assertEquals(screen.activity.getString(R.string.Properties_POIHistory_Desc_Removal, 2, 1),
                ((TextView) screen.activity.findViewById(R.id.tvHeaderText)).getText().toString());

        // The toolbar's right button confirms the edit and starts the removal.
        MainScreen.tap(screen.activity.findViewById(R.id.toolbar).findViewById(R.id.toolbarTwoButtonRight));
        MainScreen.await(() -> manager.getDestinations().size() == 1 && !manager.isDeletePoiActionRunning);
        Destination left = manager.getDestinations().get(0);
        assertEquals("Town hall", left.getDestinationName());
    }

    @Test
    public void theEditButtonIsShownAgainWhenEditingIsCancelledWithEveryPlaceMarked() throws Exception {
        screen = MainScreen.login(MainScreen.ELECTRIC);
        DestinationManager_ manager = DestinationManager_.getInstance_(screen.context);
        send(manager, "Town hall", 48.1374, 11.5755);
        openTheDestinationHistory();
        // The reference is kept so its visibility can be read again after the cancel.
        View edit = screen.activity.findViewById(R.id.btnRemoveAll);
        MainScreen.tap(edit);
        RecyclerView list = screen.activity.findViewById(R.id.list);
        // The history holds a single place, so this loop marks every place.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof DestinationItemView) {
                MainScreen.tap(list.getChildAt(i).findViewById(R.id.btnDestinationRemove));
            }
        }
        // While editing, the edit button is gone.
        assertEquals(View.GONE, edit.getVisibility());
        // The toolbar's left button cancels editing.
        MainScreen.tap(screen.activity.findViewById(R.id.toolbar).findViewById(R.id.toolbarTwoButtonLeft));
        assertEquals(View.VISIBLE, edit.getVisibility());
    }
}
