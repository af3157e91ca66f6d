/*
 * Plans routes from the split view and inspects the resulting route object. The helper logs in,
 * places the phone, opens the map tab, taps a place and asks for a route to it; in that route, leg
 * 1 is the driving leg. One test switches that leg to walking through its time view and a choice
 * dialog. Another checks that clearing a cloned route leaves the original's waypoints. A third
 * builds a route directly with three stopovers and reorders them. Every test assigns the shared
 * screen field, which the after-hook closes.
 */
package de.tellero.carnet.app.main.route;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.PointOfInterest;

import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.WrapperGeoModel;
import de.tellero.carnet.app.main.splitview.GoogleMapFragment;
import de.tellero.carnet.app.main.splitview.content.ui.TimeAndDistanceToDestinationTextView;
import de.tellero.carnet.app.main.splitview.map.MapManager;
import de.tellero.carnet.app.main.splitview.map.model.TravelType;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A route from the split view: the leg the app plans by car is switched to walking in its panel and
 * calculated again on foot.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    private MainScreen screen;

    @After
    public void tearDown() {
        // Runs after each test, so every test must have assigned the screen field before it ends.
        screen.close();
    }

    /** Logs in, opens the map at the phone's position and asks for a route to the filling station's place. */
    private MapManager routeToTheFillingStation() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        screen.devicePosition(48.14, 11.57);
        screen.tab(R.id.navigation_map);
        MapManager map = screen.fragment(GoogleMapFragment.class).mapManager;
        // Clicking the place starts loading its details; the wait on the street text makes sure
        // the panel is filled before the route button is tapped.
        map.onPoiClick(new PointOfInterest(new LatLng(48.170010, 11.585020), "stub-place-tank-muc", "Tankstelle"));
        View panel = screen.activity.findViewById(R.id.splitViewContentContainer);
        MainScreen.await(() -> MainScreen.texts(panel).contains("Leopoldstrasse 200"));
        MainScreen.tap(panel.findViewById(R.id.btnRouteToHere));
        return map;
    }

    @Test
    public void aLegSwitchedToWalkingIsCalculatedOnFoot() throws Exception {
        MapManager map = routeToTheFillingStation();
        View panel = screen.activity.findViewById(R.id.splitViewContentContainer);
        // Two polylines, one per leg, plus a calculated leg 1 mean both the walk and the drive are
        // ready before anything is read from them.
        MainScreen.await(() -> map.googleMap.getPolylines().size() == 2 && map.routeManager.routeObject.getLegs().get(1).hasCalculatedRoute());
        RouteLeg drive = map.routeManager.routeObject.getLegs().get(1);
        assertEquals(TravelType.CAR, drive.getTravelType());
        // Kept to compare with the walking time, e.g. 4 minutes by car requires more than 20
        // minutes on foot below.
        int byCar = drive.getTravelTimeInMinutes();

        List<TimeAndDistanceToDestinationTextView> times = new ArrayList<>();
        // Visible time views are gathered in layout order; the first one belongs to the driving
        // leg here and opens the travel-type choice when tapped.
        collect(panel, times);
        MainScreen.tap(times.get(0));
        ListView options = MainScreen.dialog().findViewById(R.id.listOfElements);
        // Position 0 is chosen with no view and id 0; the wait below requires that choice to turn
        // leg 1 into a pedestrian leg.
        options.performItemClick(null, 0, 0);
        MainScreen.tapInDialog(R.id.btnDialogOk);
        MainScreen.await(() -> {
            RouteLeg leg = map.routeManager.routeObject.getLegs().get(1);
            return leg.getTravelType() == TravelType.PEDESTRIAN && leg.hasCalculatedRoute() && leg.getTravelTimeInMinutes() > 5 * byCar;
        });
    }

    @Test
    public void aCopyOfTheRouteClearedLeavesTheRouteItsWaypoints() throws Exception {
        MapManager map = routeToTheFillingStation();
        MainScreen.await(() -> map.routeManager.routeObject.getLegs().get(1).hasCalculatedRoute());
        RouteLeg drive = map.routeManager.routeObject.getLegs().get(1);
        // Counted before the clone is cleared, to show afterwards that the original leg's waypoint
        // list is unaffected.
        int points = drive.getWaypoints().size();

        // the tour editor works on a copy; a stopover deleted there clears the copy's route
        map.routeManager.routeObject.clone().clearRoute();
        // Equal counts show the clone does not share this leg's waypoint list with the route still
        // on the map.
        assertEquals(points, drive.getWaypoints().size());
    }

    @Test
    public void stopoversSwappedTwoApartKeepEachLegStartingWhereTheOneBeforeEnds() throws Exception {
        // The route is built directly without login; the screen exists so that the after-hook has
        // something to close.
        screen = new MainScreen();
        RouteMapObject route = new RouteMapObject.Builder(place("start", 48.14, 11.57), place("end", 48.17, 11.59))
                .automaticTravelType(1000).build();
        route.addStopOver(place("first", 48.15, 11.58), 1000, false);
        route.addStopOver(place("second", 48.16, 11.58), 1000, false);
        route.addStopOver(place("third", 48.16, 11.59), 1000, false);

        // Stopovers first, second, third become third, second, first, so the first leg must now
        // end at the third stopover's position.
        route.changeStopoverOrder(0, 2);

        List<RouteLeg> legs = route.getLegs();
        assertEquals(new LatLng(48.16, 11.59), legs.get(0).getDestinationLatLng());
        // Each join is checked: with three stopovers there are four legs and three joins between
        // them.
        for (int i = 1; i < legs.size(); i++) {
            assertEquals(legs.get(i - 1).getDestinationLatLng(), legs.get(i).getOriginLatLng());
        }
    }

    private static GeoModel place(String name, double lat, double lng) {
        // Wraps a bare name and position as a dropped pin, giving the route builder a place
        // without any lookup.
        return new WrapperGeoModel(GeoModel.GeoModelType.USER_DROPPED_PIN, name, new LatLng(lat, lng));
    }

    /**
     * Depth-first search; only a visible matching view is taken and its children are not searched,
     * while a hidden matching view is still descended into if it is a group.
     */
    private static void collect(View view, List<TimeAndDistanceToDestinationTextView> found) {
        if (view instanceof TimeAndDistanceToDestinationTextView && view.getVisibility() == View.VISIBLE) {
            found.add((TimeAndDistanceToDestinationTextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
