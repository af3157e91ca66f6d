/*
 * Taps every entry of the Vehicle tab's menu container in layout order and records what each
 * opened: the name of the fragment back-stack entry it pushed or, when none was pushed, the action
 * of the intent the activity started. The list is compared as a whole, so adding, removing or
 * reordering an entry changes the expected result.
 */
package de.tellero.carnet.app.main.overview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.MainScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The menu entries of the Vehicle tab open their screens; the shop entry opens the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuEntriesTest {

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        MainScreen screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        FragmentManager fragments = screen.activity.getSupportFragmentManager();
        ViewGroup menu = screen.activity.findViewById(R.id.menuItemContainer);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The count before the tap tells a fragment entry from a started activity and gives
            // the index of the new entry.
            int before = fragments.getBackStackEntryCount();
            MainScreen.tap(menu.getChildAt(i).findViewById(R.id.menuBadgeItemClickContainer));
            if (fragments.getBackStackEntryCount() > before) {
                opened.add(fragments.getBackStackEntryAt(before).getName());
                // Popping and settling returns to the main screen with the old stack size before
                // the next entry is tapped.
                fragments.popBackStack();
                MainScreen.settle();
            } else {
                // No entry was pushed, so the tap must have started an activity; otherwise the
                // intent is null and getAction throws.
                Intent intent = shadowOf(screen.activity).getNextStartedActivity();
                opened.add(intent.getAction());
            }
        }
        screen.close();
        // The last entry, the shop, is expected to open a view intent rather than a fragment.
        assertEquals(Arrays.asList("CombustionDepartureTimerMainFragment", "PreferredServicePartnerMainFragment", "TripStatisticMainFragment",
                "PermissionMainFragment", "MyDestinationsTabFragment", "AlertsTabFragment",
                "de.tellero.carnet.app.vehicle.healthReport.VehicleHealthReportFragment", Intent.ACTION_VIEW), opened);
    }
}
