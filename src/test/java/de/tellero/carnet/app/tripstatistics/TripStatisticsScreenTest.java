/*
 * Drives the trip statistics screen through MainScreen after a combustion-vehicle login. It opens
 * the screen from the vehicle menu entry, changes the settings by tapping radio buttons and going
 * back, and reads the stored choice through AppPreferences_. A long press is simulated by reading
 * the graph's private bar list through reflection, pressing the first bar's centre for one second
 * of looper time and then confirming the dialog. Each delete is awaited on both the trip count and
 * the manager's running flag before the next step starts.
 */
package de.tellero.carnet.app.tripstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.tripstatistics.model.TripType;
import de.tellero.carnet.app.tripstatistics.ui.GraphView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The trip statistics screen opened from the vehicle tab's menu: the unit button leads to the
 * settings, whose choice of trip type and unit is stored and shown by the graph; a bar held down
 * asks before its trip is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class TripStatisticsScreenTest {

    private MainScreen screen;

    @After
    public void tearDown() {
        screen.close();
    }

    private int trips(TripType type) {
        return DataSyncManager_.getInstance_(screen.context).getCurrentVehicle().getTripDataFor(type).getTripData().size();
    }

    /**
     * The field is looked up on the bar's runtime class, so the test needs only the names left and
     * right and not the bar's type.
     */
    private static float edge(Object bar, String name) throws Exception {
        Field field = bar.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(bar);
    }

    @Test
    public void theSettingsChooseTypeAndUnitAndABarHeldDownIsDeleted() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        // The menu entry is found by its label and tapped on its click container.
        MainScreen.tap(screen.menuEntry(R.string.RTS_Menuitem).findViewById(R.id.menuBadgeItemClickContainer));
        TripStatisticsManager_ manager = TripStatisticsManager_.getInstance_(screen.context);

        MainScreen.tap(screen.activity.findViewById(R.id.unitButton));
        MainScreen.tap(screen.activity.findViewById(R.id.rbLongTerm));
        MainScreen.tap(screen.activity.findViewById(R.id.rbDistance));
        // Going back leaves the settings for the graph, whose unit button must then show the short
        // long-term label.
        screen.activity.onBackPressed();
        MainScreen.settle();
        assertEquals(screen.activity.getString(R.string.RTS_Label_LongTerm_Short),
                ((Button) screen.activity.findViewById(R.id.unitButton)).getText().toString());
        AppPreferences_ preferences = new AppPreferences_(screen.context);
        // Both choices are checked as stored values, not only by what the screen shows.
        assertEquals(GraphUnit.DISTANCE.value, preferences.graphUnit().get());
        assertEquals(TripType.LONG_TERM.value(), preferences.tripType().get());

        // the first bar of the long-term trips held down, then the question answered
        int longTerm = trips(TripType.LONG_TERM);
        assertTrue(longTerm > 0);
        GraphView graph = screen.activity.findViewById(R.id.graphView);
        Field bars = GraphView.class.getDeclaredField("barList");
        bars.setAccessible(true);
        Object first = ((List<?>) bars.get(graph)).get(0);
        // x is halfway between the bar's edges, so edges at 40 and 60 give 50; y is half the
        // graph's height.
        float x = (edge(first, "left") + edge(first, "right")) / 2;
        long time = SystemClock.uptimeMillis();
        graph.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, graph.getHeight() / 2f, 0));
        // One second of looper time between down and up lets the long-press delay pass, and the up
        // event's time is one second later to match.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        graph.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, graph.getHeight() / 2f, 0));
        // The dialog's okay button is found by its text in the dialog's own window, and tapping it
        // starts the single delete.
        MainScreen.tapText(MainScreen.dialog().getWindow().getDecorView(), screen.activity.getString(R.string.Overall_BTN_Okay));
        MainScreen.await(() -> trips(TripType.LONG_TERM) == longTerm - 1 && !manager.isSingleDeleteActionRunning);

        // with no long-term trips left, the chosen type shows its empty graph
        manager.deleteTripStatisticForTypes(Collections.singletonList(TripType.LONG_TERM));
        MainScreen.await(() -> trips(TripType.LONG_TERM) == 0 && !manager.isDeleteActionRunning);
        // Choosing long-term again makes the screen load the type that is now empty.
        MainScreen.tap(screen.activity.findViewById(R.id.unitButton));
        MainScreen.tap(screen.activity.findViewById(R.id.rbLongTerm));
        screen.activity.onBackPressed();
        MainScreen.settle();
        // The extra second of looper time lets delayed view updates run before the empty layout's
        // visibility is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.emptyCombinationLayout).getVisibility());
    }
}
