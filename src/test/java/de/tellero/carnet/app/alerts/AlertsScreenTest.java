/*
 * Drives the alerts screen of the main activity through MainScreen, logged in with the combustion
 * car; each test logs in itself and tearDown closes the screen. One test walks the message center:
 * it counts the listed alerts, saves a geofence that yields a third alert, checks that the menu
 * badge counts one new alert, then deletes all and expects the empty label. Another creates a zone
 * through the geofence tab's editor and checks that it is synced, listed and laid out beside its
 * switch. The third collects subscriber exceptions on the default EventBus to assert that a speed
 * alert save event arriving as the editor closes makes nothing throw.
 */
package de.tellero.carnet.app.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.alerts.geofence.GeofenceListFragment;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;
import de.tellero.carnet.app.alerts.speedalert.events.SpeedAlertDefinitionsSavedEvent;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The alerts screen opened from the vehicle tab's menu: a tab per alert feature of the car, the
 * message center listing the car's alerts, the menu's badge counting alerts newer than the ones
 * seen there, and delete all from the message center's header.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsScreenTest {

    private MainScreen screen;

    @After
    public void tearDown() {
        screen.close();
    }

    private void openAlerts() {
        // Opens the alerts screen by tapping the click container of the Alerts entry in the
        // vehicle tab's menu.
        MainScreen.tap(screen.menuEntry(R.string.WOB_Menuitem_Alerts).findViewById(R.id.menuBadgeItemClickContainer));
    }

    private int listed() {
        ListView list = screen.activity.findViewById(R.id.lvViolations);
        // Counts alert rows only. ListView.getCount includes header and footer views, so those are
        // subtracted: 1 header and 3 alerts give a count of 4 and a result of 3.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theMessageCenterListsAlertsTheBadgeCountsNewOnesAndDeleteAllEmptiesIt() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        openAlerts();
        // The tab fragment is found by its TAG so that its adapter's page count can be checked.
        AlertsTabFragment tabs = (AlertsTabFragment) screen.activity.getSupportFragmentManager().findFragmentByTag(AlertsTabFragment.TAG);
        // message center, geofences and speed alerts
        assertEquals(3, tabs.basicViewPagerAdapter.getCount());
        // the car's speed alert and anti-theft alarm of yesterday, now seen
        assertEquals(2, listed());
        // Going back closes the screen after the two alerts were shown. The badge later counts
        // only the alert that comes after this.
        screen.activity.onBackPressed();
        MainScreen.settle();

        // a red zone around the car gives a new alert
        AlertsManager_ manager = AlertsManager_.getInstance_(screen.context);
        // The zone is added to the manager's loaded list and marked dirty before the background
        // save, which sends that list.
        manager.loadGeofenceDefinitions();
        GeofencingDefinition zone = new GeofencingDefinition();
        zone.setName("Home");
        zone.setCircleBoundary(new LatLng(48.137154, 11.576124), 500);
        zone.setActive(true);
        manager.geofenceDefinitionList.getDefinitionList().add(zone);
        manager.markGeofenceDefinitionsDirty();
        manager.saveGeofenceDefinitionsInBackground();
        // The wait needs both three violations on the current vehicle and no sync running, so the
        // badge is read only after the manager has finished.
        MainScreen.await(() -> AlertsManager.getAllViolations(DataSyncManager_.getInstance_(screen.context).getCurrentVehicle()).size() == 3
                && !manager.isAnySyncingActionRunning());
        MainScreen.settle();
        View entry = screen.menuEntry(R.string.WOB_Menuitem_Alerts);
        // Three alerts now exist, but two were already seen, so the badge reads 1.
        assertEquals("1", ((TextView) entry.findViewById(R.id.tvBadge)).getText().toString());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.tvBadge).getVisibility());

        openAlerts();
        assertEquals(3, listed());
        // Edit in the message center's header and then Delete in the dialog remove all alerts. The
        // wait also needs the message center sync to end.
        MainScreen.tap(screen.activity.findViewById(R.id.btnEdit));
        MainScreen.tapInDialog(R.id.btnDelete);
        MainScreen.await(() -> AlertsManager.getAllViolations(DataSyncManager_.getInstance_(screen.context).getCurrentVehicle()).isEmpty()
                && !manager.isMessageCenterSyncing());
        MainScreen.settle();
        // The empty label is searched among all texts inside the pager.
        assertTrue(MainScreen.texts(screen.activity.findViewById(R.id.vehicleAlertsViewPager)).contains(screen.activity.getString(R.string.MC_Label_Empty)));
    }

    @Test
    public void theAddButtonOpensTheGeofenceEditorWhoseZoneIsNamedSyncedAndListed() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        openAlerts();
        ViewPager pager = screen.activity.findViewById(R.id.vehicleAlertsViewPager);
        // Page 1 of the pager is the geofence tab.
        pager.setCurrentItem(1);
        MainScreen.settle();
        View toolbar = screen.activity.findViewById(R.id.toolbar);

        // the map editor (the add button shows its label while no zone is listed, else its icon
        // alone), then the schedule with the zone's name
        AlertsTabFragment tabs = (AlertsTabFragment) screen.activity.getSupportFragmentManager().findFragmentByTag(AlertsTabFragment.TAG);
        // The add button sits in the GeofenceListFragment, a child fragment of the pager's second
        // page.
        View add = tabs.basicViewPagerAdapter.getItem(1).getChildFragmentManager()
                .findFragmentByTag(GeofenceListFragment.TAG).getView().findViewById(R.id.addNewElementButton);
        View icon = add.findViewById(R.id.ivStickyAddButtonRight);
        // Tapping whichever form is visible lets the test run whatever zones the backend already
        // holds.
        if (icon.getVisibility() == View.VISIBLE) {
            MainScreen.tap(icon);
        } else {
            MainScreen.tapText(add, screen.activity.getString(R.string.GEO_BTN_AddAnAlert));
        }
        // The right toolbar button reads Next on the map step. One tap moves to the schedule,
        // where the name is typed, and a second tap adds the zone.
        assertEquals(screen.activity.getString(R.string.Splitview_BTN_Next), ((TextView) toolbar.findViewById(R.id.toolbarTwoButtonRight)).getText().toString());
        MainScreen.tap(toolbar.findViewById(R.id.toolbarTwoButtonRight));
        ((Textfield) screen.activity.findViewById(R.id.etBoundaryName)).textInput.setText("Garage");
        MainScreen.tap(toolbar.findViewById(R.id.toolbarTwoButtonRight));

        // the list offers to sync the new zone to the car
        AlertsManager_ manager = AlertsManager_.getInstance_(screen.context);
        // Until it is synced, the new zone exists only locally, so the manager must report the
        // list as dirty.
        assertTrue(manager.isGeofenceDirty());
        // On the list the same toolbar button starts the sync. The wait ends when nothing is dirty
        // or syncing.
        MainScreen.tap(toolbar.findViewById(R.id.toolbarTwoButtonRight));
        MainScreen.await(() -> !manager.isGeofenceDirty() && !manager.isGeofenceSynching());
        MainScreen.settle();
        assertTrue(manager.getGeofenceDefinitionList().getDefinitionList().stream().anyMatch(zone -> "Garage".equals(zone.getName())));
        assertTrue(MainScreen.texts(pager).contains("Garage"));
        // the row's switch lies beside the zone's name, not over it
        View name = headline(pager, "Garage");
        // The switch is looked up from the name's parent and must start no further left than the
        // name ends.
        assertTrue(((View) name.getParent()).findViewById(R.id.switchToggle).getLeft() >= name.getRight());
    }

    /** What subscribers threw while handling an event. */
    public static final class Thrown {
        /**
         * Filled by EventBus, which posts a SubscriberExceptionEvent when a subscriber throws
         * instead of letting the exception reach the poster.
         */
        final List<Throwable> list = new ArrayList<>();

        @Subscribe
        public void onEvent(SubscriberExceptionEvent event) {
            list.add(event.throwable);
        }
    }

    @Test
    public void aSpeedAlertSaveEndingAsTheNewAlertsEditorClosesLeavesTheEditorAlone() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        openAlerts();
        ViewPager pager = screen.activity.findViewById(R.id.vehicleAlertsViewPager);
        // Page 2 is the speed alerts tab, whose add button is in the page fragment's own view.
        pager.setCurrentItem(2);
        MainScreen.settle();
        AlertsTabFragment tabs = (AlertsTabFragment) screen.activity.getSupportFragmentManager().findFragmentByTag(AlertsTabFragment.TAG);
        View add = tabs.basicViewPagerAdapter.getItem(2).getView().findViewById(R.id.addNewElementButton);
        View icon = add.findViewById(R.id.ivStickyAddButtonRight);
        // Taps the icon if it is shown, otherwise the button's container.
        MainScreen.tap(icon.getVisibility() == View.VISIBLE ? icon : add.findViewById(R.id.btnContainer));
        Thrown thrown = new Thrown();
        // The default bus is a static singleton, so the collector is unregistered in finally to
        // keep it out of later tests.
        EventBus.getDefault().register(thrown);
        try {
            // Next stores the new alert and clears the selection; the save's end comes before the
            // editor has left
            screen.activity.findViewById(R.id.toolbar).findViewById(R.id.toolbarTwoButtonRight).performClick();
            // The event is posted by hand right after the click, which fixes the order instead of
            // waiting for a real save.
            EventBus.getDefault().post(new SpeedAlertDefinitionsSavedEvent());
            MainScreen.settle();
        } finally {
            EventBus.getDefault().unregister(thrown);
        }
        // The list's text is the failure message, so any collected throwable shows up in the
        // report.
        assertTrue(thrown.list.toString(), thrown.list.isEmpty());
    }

    /** The shown row headline (a switch row's name) with the text. */
    private static View headline(View view, String text) {
        // Depth-first search that skips invisible views together with their children. It returns
        // the first view with id headline whose text equals the given text, or null if none
        // matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == R.id.headline && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition also tests instanceof, so a plain view ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = headline(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
