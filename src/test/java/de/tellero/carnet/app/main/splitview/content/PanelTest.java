/*
 * Opens the panel for one place tapped on the map and checks its name, address and opening hours.
 * It then taps each action button and reads the intent that each one starts. The expected phone
 * number and website come from the place the map data manager reloaded. The share, address and
 * directions values are compared against literals. Finally the place is saved as a favourite
 * through a confirmation dialog.
 */
package de.tellero.carnet.app.main.splitview.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.PointOfInterest;

import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;
import de.tellero.carnet.app.main.splitview.map.MapManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The panel of a place chosen on the map: its name, address and opening hours, and its "more" actions.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    private MainScreen screen;

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void aPlacesPanelShowsItAndItsActionsWork() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        screen.devicePosition(48.14, 11.57);
        screen.tab(R.id.navigation_map);
        MapManager map = screen.fragment(GoogleMapFragment.class).mapManager;
        LatLng position = new LatLng(48.139100, 11.566000);
        map.onPoiClick(new PointOfInterest(position, "stub-place-apo-muc", "Apotheke"));
        View panel = screen.activity.findViewById(R.id.splitViewContentContainer);
        MainScreen.await(() -> MainScreen.texts(panel).contains("Apotheke am Stachus"));
        String texts = MainScreen.texts(panel);
        // The newline after name and address means each must end where the next text starts, so a
        // longer name or address would not match.
        assertTrue(texts, texts.contains("Apotheke am Stachus\n") && texts.contains("Karlsplatz 5, 80335 Muenchen, Germany\n")
                && texts.contains("8:00 AM - 8:00 PM"));
        // The reloaded place supplies the expected phone number and website, so these need not be
        // repeated as literals.
        GooglePlaceGeoModel place = de.tellero.carnet.app.main.splitview.map.MapDataManager_.getInstance_(screen.context).reloadedGooglePlace;

        assertEquals("tel:" + place.getPhoneNumber(), started(panel, R.id.btnCallGooglePlace).getDataString());
        assertEquals(place.getWebsite(), started(panel, R.id.btnOpenWebsite).getDataString());
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, and the
        // text to share is read from the inner one.
        Intent share = started(panel, R.id.btnShare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Karlsplatz 5, 80335 Muenchen"));
        // Coordinates appear without trailing zeros (48.139100 becomes 48.1391, 11.566000 becomes
        // 11.566) and dirflg=w asks for walking directions.
        assertEquals("http://maps.google.com/maps?&daddr=48.1391,11.566&dirflg=w", started(panel, R.id.btnNavigateToStop).getDataString());

        MainScreen.tap(panel.findViewById(R.id.btnSetAsFavorite).findViewById(R.id.btnContainer));
        MainScreen.tapInDialog(R.id.btnDialogOk);
        MainScreen.await(() -> screen.favourite("Apotheke am Stachus") != null);
    }

    /**
     * Taps the button, then takes the activity it started; if none was started the result is null
     * and the caller's dereference fails.
     */
    private Intent started(View panel, int button) {
        MainScreen.tap(panel.findViewById(button));
        return shadowOf(screen.activity).getNextStartedActivity();
    }
}
