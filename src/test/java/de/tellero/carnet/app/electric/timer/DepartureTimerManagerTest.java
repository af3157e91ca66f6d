package de.tellero.carnet.app.electric.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import de.tellero.carnet.app.electric.timer.events.TimerProfileToolbar;
import de.tellero.carnet.app.electric.timer.model.TimerBasicSetting;
import de.tellero.carnet.app.vehicle.StubSession;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DepartureTimerManagerTest {

    private StubSession session;
    private DepartureTimerManager_ manager;

    @Before
    public void setUp() throws Exception {
        session = StubSession.login("WVWZZZ5FZLW000002");
        manager = DepartureTimerManager_.getInstance_(session.context);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void aTimerSwitchedOnAndTheMinimumBatteryLevelAreStored() throws Exception {
        manager.loadDepartureTimers();
        assertFalse(manager.departureTimers.getTimerWithId(2).isActive());
        manager.departureTimers.getTimerWithId(2).setActive(true);
        manager.markDepartureTimersDirty(2);
        manager.saveDepartureTimers(null, true);
        StubSession.await(() -> !manager.timersAndProfilesSyncInProgress);
        assertTrue(manager.getDepartureTimerAndProfiles().getTimerWithId(2).isActive());

        TimerBasicSetting basicSetting = manager.getDepartureTimerAndProfiles().getBasicSetting().clone();
        basicSetting.setChargeMinLimit(40);
        manager.saveDepartureTimerBasicSettings(basicSetting);
        StubSession.await(() -> manager.getDepartureTimerAndProfiles().getMinChargingLevel() == 40);
        assertTrue(manager.getDepartureTimerAndProfiles().getTimerWithId(2).isActive());
    }

    @Test
    public void anEmptyProfileNameIsRefusedAndAValidOneSaved() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DepartureTimerMainFragment main = DepartureTimerMainFragment_.builder().build();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        manager.selectedProfile = manager.departureTimers.getProfileWithId(2);
        main.showFragment(2);
        ShadowLooper.idleMainLooper();
        LocationProfileFragment profile = (LocationProfileFragment) main.getChildFragmentManager().findFragmentByTag(LocationProfileFragment.TAG);

        profile.profileNameInput.textInput.setText("");
        EventBus.getDefault().post(new TimerProfileToolbar.PerformSynchronizeEvent());
        assertFalse(manager.timersAndProfilesSyncInProgress);
        assertEquals("Work", manager.departureTimers.getProfileWithId(2).getProfileName());

        profile.profileNameInput.textInput.setText("Office");
        EventBus.getDefault().post(new TimerProfileToolbar.PerformSynchronizeEvent());
        StubSession.await(() -> "Office".equals(manager.getDepartureTimerAndProfiles().getProfileWithId(2).getProfileName()));
    }
}
