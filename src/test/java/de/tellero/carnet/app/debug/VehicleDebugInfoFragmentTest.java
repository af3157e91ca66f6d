/*
 * Shows the vehicle debug info fragment in a bare FragmentActivity on a demo session, and checks
 * that its list holds more than fifteen items. The first service item is then clicked through an
 * event posted on the default EventBus, with the test registered only for that post. That click
 * must lead to a ShowFragmentEvent carrying a service debug fragment whose serviceInfo argument
 * has that service's id.
 */
package de.tellero.carnet.app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.debug.events.OnServiceDebugInfoClickedEvent;
import de.tellero.carnet.app.debug.model.ServiceDebugInfoItem;
import de.tellero.carnet.app.demo.DemoSession;
import de.tellero.carnet.app.main.events.Main;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VehicleDebugInfoFragmentTest {

    /**
     * Set by onEvent during the post; it stays null if no show event arrives, which fails the
     * instanceof check.
     */
    private Fragment shown;

    @Subscribe
    public void onEvent(Main.ShowFragmentEvent event) {
        shown = event.getFragment();
    }

    @Test
    public void vehicleDataAndServicesAreListedAndAServiceOpensItsDetails() throws Exception {
        DemoSession.start(RuntimeEnvironment.getApplication(), "CD*");

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        // The app theme is set before setup so the fragment's views inflate with it.
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        FrameLayout container = new FrameLayout(activity);
        // The add transaction below finds its host view by this id.
        container.setId(R.id.container);
        activity.setContentView(container);
        VehicleDebugInfoFragment fragment = VehicleDebugInfoFragment_.builder().build();
        // commitNow runs the transaction at once, so the fragment and its adapter exist when the
        // list is read.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();

        assertTrue(fragment.adapter.getCount() > 15);
        // Stays null if the list has no service item, and the post below then throws a
        // NullPointerException.
        ServiceDebugInfoItem service = null;
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            if (fragment.adapter.itemList.get(i) instanceof ServiceDebugInfoItem) {
                service = (ServiceDebugInfoItem) fragment.adapter.itemList.get(i);
                break;
            }
        }
        EventBus.getDefault().register(this);
        // The @Subscribe default thread mode delivers on the posting thread, so shown is set by
        // the time post returns; the finally unregisters even if the post throws.
        try {
            EventBus.getDefault().post(new OnServiceDebugInfoClickedEvent(service.service));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(shown instanceof ServiceDebugInfoFragment);
        assertEquals(service.service.getServiceId(), ((de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo) shown.getArguments().getParcelable("serviceInfo")).getServiceId());
    }
}
