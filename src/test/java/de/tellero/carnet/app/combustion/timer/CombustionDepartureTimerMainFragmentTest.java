package de.tellero.carnet.app.combustion.timer;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.MainScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The aux heating timers opened from the vehicle tab's menu: one line per valid timer of the car,
 * the ones switched on marked.
 */
@RunWith(RobolectricTestRunner.class)
public class CombustionDepartureTimerMainFragmentTest {

    private MainScreen screen;

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void theCarsTimersAreListedWithTheActiveOnesMarked() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        ViewGroup menu = screen.activity.findViewById(R.id.menuItemContainer);
        MainScreen.tap(menu.getChildAt(0).findViewById(R.id.menuBadgeItemClickContainer));
        CombustionDepartureTimerMainFragment timers = (CombustionDepartureTimerMainFragment) screen.activity.getSupportFragmentManager()
                .findFragmentByTag(CombustionDepartureTimerMainFragment.TAG);

        // the stand-in's car: daily at 06:30 (on), once tomorrow (off), daily at 17:00 (off)
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < timers.timerList.getChildCount(); i++) {
            TextView line = (TextView) timers.timerList.getChildAt(i);
            shown.add(line.getText().toString().startsWith(screen.activity.getString(R.string.Overall_TimeSetup_Daily)) + " " + line.isActivated());
        }
        assertEquals(Arrays.asList("true true", "false false", "true false"), shown);
    }
}
