/*
 * A container fragment for the vehicle settings screens: it maps integer ids to child fragments
 * and pushes them onto its own stack, starting with the overview (id 0). It listens on the default
 * EventBus only between onResume and onPause, for three sticky events such as the deletion results
 * posted by VehiclePropertiesManager. Each handler first removes its sticky event so it is not
 * delivered again on the next registration. A successful deletion posts events that pop this
 * container and show the main menu. A failed deletion returns to the overview, and a show event
 * opens the fragment whose id it carries.
 */
package de.tellero.carnet.app.pref;

import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.electric.ElectricVehicleManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.pref.event.VehiclePermissions;
import de.tellero.carnet.app.push.PushSettingsFragment;
import de.tellero.carnet.app.push.PushSettingsFragment_;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VehiclePropertiesMainFragment extends ChildContainerFragment {

    public static final String TAG = "VehiclePropertiesMainFragment";


    /**
     * Filled from the argument of the same name in VehiclePropertiesMainFragment_.onCreate.
     */
    boolean redirectToDestinationManager;

    /**
     * Assigned in the subclass's onCreate. showFragment(2) dereferences it, so it must be set
     * before that id is requested.
     */
    ElectricVehicleManager evManager;

    @Override
    public void createFragment() {
        showFragment(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the handlers are sticky, results posted while this fragment was paused, for
        // example by a deletion on a background thread, are delivered as soon as it registers
        // again here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(VehiclePermissions.DeleteUserVehicleSuccessEvent myEvent) {
        // Removed before acting so the same deletion result cannot trigger a second pop the next
        // time the fragment resumes.
        EventBus.getDefault().removeStickyEvent(myEvent);
        EventBus.getDefault().post(new Main.PopFragmentEvent());
        EventBus.getDefault().post(new Main.ShowMainMenuEvent());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(VehiclePermissions.DeleteUserVehicleFailedEvent myEvent) {
        EventBus.getDefault().removeStickyEvent(myEvent);

        // Going back to id 0 pops to the existing overview if it is in the back stack, so a failed
        // deletion lands on the overview without stacking a second copy.
        showFragment(0);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(VehiclePermissions.ShowVehiclePropertiesFragmentEvent myEvent) {
        EventBus.getDefault().removeStickyEvent(myEvent);

        showFragment(myEvent.fragmentId);
    }

    /**
     * Ids used: 0 overview, 1 climatisation, 2 max current, 3 minimum battery level, 4 push
     * settings, 6 delete-vehicle loading, 7 vehicle features. Id 5 and any other value only log
     * and leave the stack unchanged.
     */
    public final void showFragment(int id) {
        switch (id) {
            case 0:
                // Popping back to an overview already on the stack drops every screen above it, so
                // repeated requests for id 0 never stack duplicate overviews.
                if (isFragmentInBackStack(VehiclePropertiesOverviewFragment.TAG)) {
                    L.i("Overview Fragment found in backstack -> pop stack.");
                    popStackToFragment(VehiclePropertiesOverviewFragment.TAG);
                } else {
                    addFragmentToStack(VehiclePropertiesOverviewFragment_.builder().build(), VehiclePropertiesOverviewFragment.TAG);
                }
                break;

            case 1:
                addFragmentToStack(ClimatisationSettingsFragment_.builder().build(), ClimatisationSettingsFragment.TAG);
                break;

            case 2:
                // The choice between the simplified and the full max-current screen is made each
                // time id 2 is requested, from the electric vehicle manager's state at that
                // moment.
                if (evManager.isMaxCurrentSimplified()) {
                    addFragmentToStack(MaxCurrentSimplifiedSettingsFragment_.builder().build(),
                            MaxCurrentSimplifiedSettingsFragment.TAG);
                } else {
                    addFragmentToStack(MaxCurrentSettingsFragment_.builder().build(),
                            MaxCurrentSettingsFragment.TAG);
                }

                break;

            case 4:
                addFragmentToStack(PushSettingsFragment_.builder().build(),
                        PushSettingsFragment.TAG);

                break;

            case 3:
                addFragmentToStack(MinBatteryLevelFragment_.builder().build(),
                        MinBatteryLevelFragment.TAG);
                break;

            case 6:
                addFragmentToStack(DeleteVehicleLoadingFragment_.builder().build(), DeleteVehicleLoadingFragment.TAG);
                break;

            case 7:
                addFragmentToStack(VehicleFeatureFragment_.builder().build(), VehicleFeatureFragment.TAG);
                break;

            default:
                L.i("Fragment ID not defined in VehiclePropertiesMainFragment");
                break;

        }
    }
}
