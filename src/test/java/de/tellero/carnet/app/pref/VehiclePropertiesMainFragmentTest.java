/*
 * Checks that VehiclePropertiesMainFragment shows the overview child first and swaps in the
 * deletion progress child on request. A sticky success event then makes it post
 * Main.PopFragmentEvent and remove that sticky event.
 */
package de.tellero.carnet.app.pref;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.demo.DemoSession;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.pref.event.VehiclePermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VehiclePropertiesMainFragmentTest {

    /**
     * Holds the pop event caught by onEvent. It is null until the fragment posts one.
     */
    private Main.PopFragmentEvent popped;

    @Subscribe
    public void onEvent(Main.PopFragmentEvent event) {
        popped = event;
    }

    @Test
    public void deletionShowsProgressThenLeavesOnSuccess() throws Exception {
        DemoSession.start(RuntimeEnvironment.getApplication(), "CD*");
        VehiclePropertiesMainFragment fragment = VehiclePropertiesMainFragment_.builder().build();
        FragmentHost.show(fragment);
        // Child fragment transactions may run later on the main looper, so it is idled before the
        // overview is looked up by tag.
        ShadowLooper.idleMainLooper();
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag(VehiclePropertiesOverviewFragment.TAG));

        // The delete button asks for the progress screen ...
        EventBus.getDefault().post(new VehiclePermissions.ShowVehiclePropertiesFragmentEvent());
        ShadowLooper.idleMainLooper();
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag(DeleteVehicleLoadingFragment.TAG));

        // ... and the manager's result (sticky) leaves the screen.
        EventBus.getDefault().register(this);
        try {
            // The event is sticky, so it would still be delivered to a subscriber that registers
            // late.
            EventBus.getDefault().postSticky(new VehiclePermissions.DeleteUserVehicleSuccessEvent());
            ShadowLooper.idleMainLooper();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertNotNull(popped);
        // The fragment must remove the sticky event after handling it. Otherwise EventBus would
        // deliver it again to every later subscriber of that type.
        assertTrue(EventBus.getDefault().getStickyEvent(VehiclePermissions.DeleteUserVehicleSuccessEvent.class) == null);
    }
}
