/*
 * Tests the departure timers and charging profiles of an electric test car against a stubbed
 * backend. One test saves a timer switch and the minimum charge level straight through
 * DepartureTimerManager. The others host the timer screens in a bare FragmentActivity, where
 * posting PerformSynchronizeEvent on the EventBus saves the edits. Screen tests select a timer or
 * profile on the manager first, then call showFragment with index 0 for the overview, 1 for a
 * timer or 2 for a profile. They idle the main looper so the child fragment is attached before it
 * is looked up by tag.
 */
package de.tellero.carnet.app.electric.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.electric.timer.events.TimerProfileToolbar;
import de.tellero.carnet.app.electric.timer.model.TimerBasicSetting;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.utils.Weekday;
import de.tellero.carnet.app.vehicle.StubSession;
import host.Finger;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DepartureTimerManagerTest {

    private StubSession session;
    private DepartureTimerManager_ manager;
    /**
     * Only the screen tests build this host; tearDown closes it when present and then stops the
     * session.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        session = StubSession.login("WVWZZZ5FZLW000002");
        manager = DepartureTimerManager_.getInstance_(session.context);
    }

    @After
    public void tearDown() {
        // the screen is closed, so its fragments leave the event bus before the next test
        if (host != null) {
            host.pause().stop().destroy();
        }
        session.stop();
    }

    @Test
    public void aTimerSwitchedOnAndTheMinimumBatteryLevelAreStored() throws Exception {
        // The timers are loaded before they are read, and timer 2 starts out inactive.
        manager.loadDepartureTimers();
        assertFalse(manager.departureTimers.getTimerWithId(2).isActive());
        manager.departureTimers.getTimerWithId(2).setActive(true);
        // The change is made on departureTimers and flagged dirty with timer id 2 before the save
        // is sent.
        manager.markDepartureTimersDirty(2);
        manager.saveDepartureTimers(null, true);
        StubSession.await(() -> !manager.timersAndProfilesSyncInProgress);
        // The saved state is read back through getDepartureTimerAndProfiles once the sync flag
        // drops.
        assertTrue(manager.getDepartureTimerAndProfiles().getTimerWithId(2).isActive());

        // A clone of the basic settings gets a minimum charge level of 40 and is then saved.
        TimerBasicSetting basicSetting = manager.getDepartureTimerAndProfiles().getBasicSetting().clone();
        basicSetting.setChargeMinLimit(40);
        manager.saveDepartureTimerBasicSettings(basicSetting);
        StubSession.await(() -> manager.getDepartureTimerAndProfiles().getMinChargingLevel() == 40);
        // Timer 2 is still active after the basic settings save, so saving one part does not reset
        // the other.
        assertTrue(manager.getDepartureTimerAndProfiles().getTimerWithId(2).isActive());
    }

    @Test
    public void anEmptyProfileNameIsRefusedAndAValidOneSaved() throws Exception {
        // setup drives the activity to resumed, so the fragment can be added and shown straight
        // away.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        DepartureTimerMainFragment main = DepartureTimerMainFragment_.builder().build();
        // commitNow attaches the main fragment at once, before showFragment is called on it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        // The profile is selected before showFragment, so the profile screen opens on profile 2.
        manager.selectedProfile = manager.departureTimers.getProfileWithId(2);
        main.showFragment(2);
        ShadowLooper.idleMainLooper();
        LocationProfileFragment profile = (LocationProfileFragment) main.getChildFragmentManager().findFragmentByTag(LocationProfileFragment.TAG);

        profile.profileNameInput.textInput.setText("");
        EventBus.getDefault().post(new TimerProfileToolbar.PerformSynchronizeEvent());
        // The checks follow the post directly. A refused empty name starts no sync, and profile 2
        // keeps its name Work.
        assertFalse(manager.timersAndProfilesSyncInProgress);
        assertEquals("Work", manager.departureTimers.getProfileWithId(2).getProfileName());

        profile.profileNameInput.textInput.setText("Office");
        EventBus.getDefault().post(new TimerProfileToolbar.PerformSynchronizeEvent());
        // A valid name is saved and read back through the stored profiles.
        StubSession.await(() -> "Office".equals(manager.getDepartureTimerAndProfiles().getProfileWithId(2).getProfileName()));
    }

    @Test
    public void aNewProfileIsAddedFromTheOverviewAndSaved() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        DepartureTimerMainFragment main = DepartureTimerMainFragment_.builder().build();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        main.showFragment(0);
        ShadowLooper.idleMainLooper();
        // The click goes to the add button's container, which opens a new profile screen under the
        // LocationProfileFragment tag.
        main.getChildFragmentManager().findFragmentByTag("DepartureTimerOverviewFragment").getView()
                .findViewById(R.id.addNewTimerProfileButton).findViewById(R.id.btnContainer).performClick();
        ShadowLooper.idleMainLooper();
        LocationProfileFragment profile = (LocationProfileFragment) main.getChildFragmentManager().findFragmentByTag(LocationProfileFragment.TAG);

        // the car's three profiles are 1..3: the new one gets id 4
        profile.profileNameInput.textInput.setText("Gym");
        EventBus.getDefault().post(new TimerProfileToolbar.PerformSynchronizeEvent());
        StubSession.await(() -> "Gym".equals(manager.getDepartureTimerAndProfiles().getProfileWithId(4).getProfileName()));
        // Four profiles in total shows that the new one was added and none was replaced.
        assertEquals(4, manager.getDepartureTimerAndProfiles().getProfiles().size());
    }

    @Test
    public void aTimeSetOnTheWheelsShowsInTheTimerAndIsSaved() throws Exception {
        DepartureTimerFragment timer = openTimer1();

        // the wheels open at the timer's 7:00 AM
        Finger.touch(timer.departureTimePicker, 0);
        // The touch opened the time picker, which is the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        // The wheels read through the wheel helper show the timer's stored time before anything is
        // turned.
        assertEquals("07 00 AM", wheel(picker, R.id.hour) + " " + wheel(picker, R.id.minute) + " " + wheel(picker, R.id.am_pm));
        Finger.wheel(picker.findViewById(R.id.hour), "08");
        Finger.wheel(picker.findViewById(R.id.minute), "35");
        Finger.wheel(picker.findViewById(R.id.am_pm), "PM");
        picker.findViewById(R.id.btn_ok).performClick();
        // 8:35 PM becomes 20:35 in the 24-hour LocalTime the picker returns.
        assertEquals(new LocalTime(20, 35), timer.departureTimePicker.getTime());

        EventBus.getDefault().post(new TimerProfileToolbar.PerformSynchronizeEvent());
        StubSession.await(() -> new LocalTime(20, 35).equals(manager.getDepartureTimerAndProfiles().getTimerWithId(1).getDepartureTimeOfDay()));
    }

    @Test
    public void aDayCannotBeAddedWhileTheTimersAreSyncing() throws Exception {
        DepartureTimerFragment timer = openTimer1();
        // the screen comes back while the timers are being saved
        manager.timersAndProfilesSyncInProgress = true;
        // The pause and resume run while the flag is already set.
        host.pause().resume();
        Weekday[] before = timer.weekdayPicker.getSelectedWeekdays();
        // a tap on a day the timer does not run on
        for (Weekday day : Weekday.values()) {
            if (!Arrays.asList(before).contains(day)) {
                timer.weekdayPicker.findViewById(DAY_IDS[day.ordinal()]).performClick();
                break;
            }
        }
        // The flag is cleared again after the tap. The selection must still equal what it was
        // before.
        manager.timersAndProfilesSyncInProgress = false;
        assertEquals(Arrays.asList(before), Arrays.asList(timer.weekdayPicker.getSelectedWeekdays()));
    }

    /**
     * Checkbox ids in Monday-to-Sunday order, matched to Weekday ordinals.
     */
    private static final int[] DAY_IDS = {R.id.mondayCheckbox, R.id.tuesdayCheckbox, R.id.wednesdayCheckbox,
            R.id.thursdayCheckbox, R.id.fridayCheckbox, R.id.saturdayCheckbox, R.id.sundayCheckbox};

    /**
     * Builds the host, selects timer 1 on the manager and shows screen index 1, returning the
     * timer fragment found by its tag.
     */
    private DepartureTimerFragment openTimer1() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DepartureTimerMainFragment main = DepartureTimerMainFragment_.builder().build();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        manager.selectedDepartureTimer = manager.departureTimers.getTimerWithId(1);
        main.showFragment(1);
        ShadowLooper.idleMainLooper();
        return (DepartureTimerFragment) main.getChildFragmentManager().findFragmentByTag("DepartureTimerFragment");
    }

    @Test
    public void aTimeSetOnTheWheelsSurvivesADataRefreshBeforeItIsSaved() throws Exception {
        DepartureTimerFragment timer = openTimer1();

        Finger.touch(timer.departureTimePicker, 0);
        Dialog picker = ShadowDialog.getLatestDialog();
        Finger.wheel(picker.findViewById(R.id.hour), "08");
        Finger.wheel(picker.findViewById(R.id.minute), "35");
        Finger.wheel(picker.findViewById(R.id.am_pm), "PM");
        picker.findViewById(R.id.btn_ok).performClick();

        // the car's timers are refreshed while the edit is not yet saved
        DataSyncManager_.getInstance_(session.context).synchronizeData(DataSyncRequest.forVehicleAndServices(Service.REMOTE_DEPARTURE_TIMER));
        ShadowLooper.idleMainLooper();
        assertEquals(new LocalTime(20, 35), timer.departureTimePicker.getTime());

        EventBus.getDefault().post(new TimerProfileToolbar.PerformSynchronizeEvent());
        // After the refresh the unsaved edit is still what gets saved.
        StubSession.await(() -> new LocalTime(20, 35).equals(manager.getDepartureTimerAndProfiles().getTimerWithId(1).getDepartureTimeOfDay()));
    }

    /** The entry in the middle of a time picker's wheel. */
    private static String wheel(Dialog dialog, int id) {
        // The row after the first visible one is the wheel's middle. With row 6 at the top, the
        // entry at 7 is read and trimmed of padding.
        ListView list = dialog.findViewById(id).findViewById(R.id.item_picker_list);
        return String.valueOf(list.getItemAtPosition(list.getFirstVisiblePosition() + 1)).trim();
    }

    @Test
    public void theNightRateTimesShowOnlyWhileTheNightRateIsOn() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DepartureTimerMainFragment main = DepartureTimerMainFragment_.builder().build();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        manager.selectedProfile = manager.departureTimers.getProfileWithId(2);
        main.showFragment(2);
        ShadowLooper.idleMainLooper();
        View nightRate = main.getChildFragmentManager().findFragmentByTag(LocationProfileFragment.TAG).getView().findViewById(R.id.nightRateView);
        CheckableTextView toggle = nightRate.findViewById(R.id.nightRateToggle);
        View start = nightRate.findViewById(R.id.nightRateStartInput);

        // Whichever state the toggle starts in, the start time input must be shown exactly when
        // the night rate is on, both before and after one click.
        boolean on = toggle.isChecked();
        assertEquals(on, start.isShown());
        toggle.performClick();
        assertEquals(!on, start.isShown());
    }
}
