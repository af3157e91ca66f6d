/*
 * Container screen for the preferred service partner flow. It starts with the overview fragment
 * and pushes the overview, edit or contact channel fragment onto its child stack by position.
 * While resumed, it listens on the default EventBus for a sticky
 * ShowEditServicePartnerFragmentEvent and opens the edit screen with flags derived from the
 * event's context value.
 */
package de.tellero.carnet.app.psp;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreferredServicePartnerMainFragment extends ChildContainerFragment {

    public static final String TAG = "PreferredServicePartnerMainFragment";

    @Override
    public void createFragment() {
        showFragment(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits event handling to the
        // resumed state; a sticky event posted while paused is delivered on the next registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        return AnalyticsManager.AnalyticsEventName.PreferredServicePartnerScreen;
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final PreferredServicePartnerEvents.ShowEditServicePartnerFragmentEvent event) {
        // Removing the sticky event keeps it from opening the edit screen again on the next
        // resume; context 1 sets isFromPspEdit, 2 sets isFromDialogContext, and any other value
        // leaves both false.
        EventBus.getDefault().removeStickyEvent(event);
        showEditPreferredServicePartnerFragment(event.pspContext == 1, event.pspContext == 2);

    }

    public final void showFragment(int pos) {
        switch (pos) {
            case 0:
                addFragmentToStack(PreferredServicePartnerOverviewFragment_.builder().build(), ContactChannelFragment.TAG);
                break;
            case 1:
                showEditPreferredServicePartnerFragment(false, false);
                break;
            case 2:
                addFragmentToStack(ContactChannelFragment_.builder().build(), ContactChannelFragment.TAG);
                break;
            // Unknown positions only log and add no fragment.
            default:
                L.i("Fragment ID not defined in VehiclePropertiesMainFragment");
        }

    }

    private void showEditPreferredServicePartnerFragment(boolean isFromPspEdit, boolean isFromDialogContext) {
        addFragmentToStack(EditPreferredServicePartnerFragment_.builder().isFromPspEdit(isFromPspEdit).isFromDialogContext(isFromDialogContext).build(), EditPreferredServicePartnerFragment.TAG);
    }
}
