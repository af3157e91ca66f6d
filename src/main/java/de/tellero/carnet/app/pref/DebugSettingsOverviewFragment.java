/*
 * Debug menu screen: it configures the toolbar with a back arrow and the debug title, and reports
 * AccountDebugScreen as its analytics state. The static helpers each build a debug sub-screen
 * fragment through its builder and post a Main.ShowFragmentEvent on the default EventBus, leaving
 * the display to the event's subscribers. forceCrashTest calls App Center's
 * Crashes.generateTestCrash.
 */
package de.tellero.carnet.app.pref;

import com.cupra.connectedcar.mod2connectapp.R;
import com.microsoft.appcenter.crashes.Crashes;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.debug.AccountDebugInfoFragment;
import de.tellero.carnet.app.debug.AccountDebugInfoFragment_;
import de.tellero.carnet.app.debug.GenericUIElementsFragment;
import de.tellero.carnet.app.debug.GenericUIElementsFragment_;
import de.tellero.carnet.app.debug.VehicleDebugInfoFragment;
import de.tellero.carnet.app.debug.VehicleDebugInfoFragment_;
import de.tellero.carnet.app.log.DebugLogFragment;
import de.tellero.carnet.app.log.DebugLogFragment_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.pref.ui.SimpleListItem;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

public class DebugSettingsOverviewFragment extends BaseFragment {
    /**
     * Fully qualified class name, usable as the tag for fragment events.
     */
    public static final String TAG = DebugSettingsOverviewFragment.class.getName();

    /**
     * These package-private items and accountManager have no initializer in this class.
     */
    SimpleListItem btnVehicleInfo;

    SimpleListItem btnAccountInfo;

    SimpleListItem btnUiElements;

    SimpleListItem btnViewLogs;

    SimpleListItem btnCrashTest;

    SimpleListItem btnDeveloperSettings;

    AccountManager accountManager;

    @Override
    public void updateToolbar() {
        // The builder chain collects the toolbar settings into a single event.
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.debug));

        // Posting on the default bus means the toolbar changes only through the event's
        // subscribers.
        EventBus.getDefault().post(event);
    }

    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        // The analytics name reported for this screen.
        return AnalyticsManager.AnalyticsEventName.AccountDebugScreen;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // utils ========================================================================================
    ////////////////////////////////////////////////////////////////////////////////////////////////

    static void showLogs() {
        // Each helper pairs the built fragment with that fragment class's TAG, so subscribers can
        // tell the debug screens apart.
        DebugLogFragment f_ = DebugLogFragment_.builder().build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(f_, DebugLogFragment.TAG));
    }

    static void showAccountInfo() {
        AccountDebugInfoFragment f_ = AccountDebugInfoFragment_.builder().build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(f_, AccountDebugInfoFragment.TAG));
    }

    static void showVehicleInfo() {
        VehicleDebugInfoFragment f_ = VehicleDebugInfoFragment_.builder().build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(f_, VehicleDebugInfoFragment.TAG));
    }

    static void showUiElements() {
        GenericUIElementsFragment f_ = GenericUIElementsFragment_.builder().build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(f_, GenericUIElementsFragment.TAG));
    }

    static void forceCrashTest() {
        // App Center's test crash, which can be used to check that crash reporting works.
        Crashes.generateTestCrash();
    }
}
