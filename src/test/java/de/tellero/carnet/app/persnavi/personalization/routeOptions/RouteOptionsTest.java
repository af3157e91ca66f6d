/*
 * Logs in, goes from the account tab through settings to the route options, then taps toggles and
 * polls the personalization for each stored value. Toll and ferries both start off, and each is
 * switched on in turn. Switching toll off again leaves ferries on, both in storage and in its
 * checkbox, and highways, never tapped, stay off.
 */
package de.tellero.carnet.app.persnavi.personalization.routeOptions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.main.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Route options (Account, settings): each toggle is stored in the user's personalization at once.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteOptionsTest {

    private MainScreen screen;

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void eachToggleIsStoredAtOnce() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        screen.tab(R.id.navigation_account);
        MainScreen.tap(screen.activity.findViewById(R.id.btnSettings));
        MainScreen.tap(screen.activity.findViewById(R.id.btnRouteOptions));
        // The options screen is shown only once its toll checkbox can be found, so the views are
        // read after this.
        MainScreen.await(() -> screen.activity.findViewById(R.id.avoidTollCheckbox) != null);
        // The window's root view, so the toggles are found whatever container hosts the options.
        View options = screen.activity.getWindow().getDecorView();
        assertFalse(screen.personalization().isAvoidTollRoads() || screen.personalization().isAvoidFerries());

        toggle(options, R.id.avoidTollCheckbox);
        // The stored value is polled, since the tap is the only thing that should change it.
        MainScreen.await(() -> screen.personalization().isAvoidTollRoads());
        toggle(options, R.id.avoidFerriesCheckbox);
        MainScreen.await(() -> screen.personalization().isAvoidFerries());
        assertFalse(screen.personalization().isAvoidHighways());

        toggle(options, R.id.avoidTollCheckbox);
        MainScreen.await(() -> !screen.personalization().isAvoidTollRoads());
        assertTrue(screen.personalization().isAvoidFerries());
        assertTrue(((CheckableTextView) options.findViewById(R.id.avoidFerriesCheckbox)).isChecked());
    }

    private static void toggle(View options, int option) {
        // One tap flips the option once; tapping again turns it back.
        MainScreen.tap(options.findViewById(option));
    }
}
