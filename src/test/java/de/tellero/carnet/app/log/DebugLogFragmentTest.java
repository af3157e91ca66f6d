package de.tellero.carnet.app.log;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.log.model.LogObject;
import de.tellero.carnet.app.log.model.LogObjectData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DebugLogFragmentTest {

    @Test
    public void listShowsTheStoredActionsNewestFirstAndFilters() {
        DebugLogManager manager = new DebugLogManager(null);
        manager.clearAll();
        manager.logNewAction("GET_STATUS", LogObjectData.Interface.SERVER);
        manager.updateLogStatus(LogObjectData.State.SUCCESS);
        manager.logNewAction("WATCH_LOCK", LogObjectData.Interface.WATCH);

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container);
        activity.setContentView(container);

        DebugLogFragment fragment = DebugLogFragment_.builder().build();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();

        assertEquals(2, fragment.listView.getAdapter().getCount());
        assertEquals("WATCH_LOCK", ((LogObject) fragment.listView.getAdapter().getItem(0)).getTitle());

        fragment.filterInterfaces.clear();
        fragment.filterInterfaces.addAll(Collections.singletonList(LogObjectData.Interface.SERVER));
        fragment.updateListView();
        assertEquals(1, fragment.listView.getAdapter().getCount());
        assertEquals("GET_STATUS", ((LogObject) fragment.listView.getAdapter().getItem(0)).getTitle());
    }
}
