/*
 * Taps the gas-station tile at a phone position where no place of that kind is found. It then
 * waits until the panel shows the localized no-results title.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The panel of a search that found nothing: a category tile with no place of its kind nearby.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchStateViewContentTest {

    private MainScreen screen;

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void aTileWithNoPlaceNearbySaysThereIsNoResult() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        screen.devicePosition(48.14, 11.57);
        screen.tab(R.id.navigation_map);
        View panel = screen.activity.findViewById(R.id.splitViewContentContainer);
        MainScreen.tap(panel.findViewById(R.id.hwGooglePoiGasStation).findViewById(R.id.llGooglePoiBtn));
        // The expected text comes from the string resource, so the check follows whatever
        // translation the test resources supply.
        MainScreen.await(() -> MainScreen.texts(panel).contains(screen.activity.getString(R.string.PSP_Map_Title_NoResults)));
    }
}
