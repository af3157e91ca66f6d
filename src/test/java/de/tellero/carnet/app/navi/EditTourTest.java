package de.tellero.carnet.app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.PointOfInterest;

import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;
import de.tellero.carnet.app.main.splitview.map.MapManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Editing the route: a stopover added and then cancelled leaves the route as it was; added and saved,
 * the route is calculated again through it and its panel lists the new leg with its time; deleted, the route leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTourTest {

    private MainScreen screen;
    private MapManager map;

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void anAddedStopoverIsKeptOnlyWhenSaved() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        screen.devicePosition(48.14, 11.57);
        screen.tab(R.id.navigation_map);
        map = screen.fragment(GoogleMapFragment.class).mapManager;
        map.onPoiClick(new PointOfInterest(new LatLng(48.170010, 11.585020), "stub-place-tank-muc", "Tankstelle"));
        View panel = screen.activity.findViewById(R.id.splitViewContentContainer);
        MainScreen.await(() -> MainScreen.texts(panel).contains("Leopoldstrasse 200"));
        MainScreen.tap(panel.findViewById(R.id.btnRouteToHere));
        MainScreen.await(() -> map.googleMap.getPolylines().size() == 2);

        addStopoverAtTheMapCenter();
        toolbar(R.id.toolbarTwoButtonLeft);
        assertEquals(0, map.routeManager.routeObject.getStopOversCount());

        addStopoverAtTheMapCenter();
        toolbar(R.id.toolbarTwoButtonRight);
        MainScreen.await(() -> map.googleMap.getPolylines().size() == 3);
        assertEquals(1, map.routeManager.routeObject.getStopOversCount());
        assertEquals(new LatLng(48.170010, 11.585020), map.routeManager.routeObject.getDestinationLatLng());
        // The route's panel lists the new leg too, not only the map, and each leg with its time.
        String stopover = screen.activity.getString(R.string.Splitview_Title_Stopover);
        String loading = screen.activity.getString(R.string.TM_Label_Loading);
        MainScreen.await(() -> MainScreen.texts(panel).contains(stopover) && !MainScreen.texts(panel).contains(loading));

        // deleted in the editor (the icon column's last row is the first leg's), the route goes straight there again
        MainScreen.tap(panel.findViewById(R.id.btnEditTour));
        RecyclerView icons = screen.activity.getSupportFragmentManager().findFragmentByTag(EditTourFragment.TAG).getView().findViewById(R.id.rvTourIcons);
        View delete = icons.getChildAt(icons.getChildCount() - 1).findViewById(R.id.ivDelete);
        assertTrue(delete.isShown() && delete.getWidth() > 0);
        MainScreen.tap(delete);
        toolbar(R.id.toolbarTwoButtonRight);
        MainScreen.await(() -> map.routeManager.routeObject.getStopOversCount() == 0);
        assertEquals(new LatLng(48.170010, 11.585020), map.routeManager.routeObject.getDestinationLatLng());
    }

    /** Opens the tour editor from the route's panel and adds the stopover the add screen offers (the map's centre). */
    private void addStopoverAtTheMapCenter() {
        View panel = screen.activity.findViewById(R.id.splitViewContentContainer);
        MainScreen.tap(panel.findViewById(R.id.btnEditTour));
        FragmentManager fragments = screen.activity.getSupportFragmentManager();
        View edit = fragments.findFragmentByTag(EditTourFragment.TAG).getView();
        MainScreen.tap(edit.findViewById(R.id.btnAddNewStopover).findViewById(R.id.ivStickyAddButtonRight));
        toolbar(R.id.toolbarTwoButtonRight);
    }

    private void toolbar(int button) {
        MainScreen.tap(screen.activity.findViewById(R.id.toolbar).findViewById(button));
    }
}
