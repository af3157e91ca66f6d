/*
 * Builds DebugPreferencesActivity_ with Robolectric after starting a "CD*" demo session. The first
 * test checks the mock server discovery port: with no stored value its summary is 5005. A numeric
 * change through the preference's listener is stored and shown, and a non-numeric one leaves the
 * stored number. The second test stores a user and waits for the database to run a queued
 * transaction. It then clicks the clear-database preference and reloads users through a new
 * UserDAO, expecting none.
 */
package de.tellero.carnet.app.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;

import com.raizlabs.android.dbflow.config.FlowManager;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.model.StageType;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.demo.DemoSession;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.persistence.PersistenceConfiguration;
import de.tellero.carnet.app.state.persistence.UserDAO;
import de.tellero.carnet.app.utils.Configuration;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DebugPreferencesActivityTest {

    @Test
    public void mockServerPortIsShownAndOnlyNumbersAreStored() throws Exception {
        DemoSession.start(RuntimeEnvironment.getApplication(), "CD*");
        DebugPreferences_ debugPreferences = new DebugPreferences_(RuntimeEnvironment.getApplication());
        // Removed so the summary shows the default and not a value left by an earlier run.
        debugPreferences.mockserverDiscoveryPort().remove();

        ActivityController<DebugPreferencesActivity_> controller = Robolectric.buildActivity(DebugPreferencesActivity_.class);
        // The activity runs on AppCompat (its toolbar), so it needs an AppCompat theme.
        controller.get().setTheme(R.style.AppTheme);
        DebugPreferencesActivity activity = controller.setup().get();
        assertEquals("5005", activity.mockserverDiscoveryPort.getSummary().toString());

        // Calls the change listener directly, the same entry the preference screen uses when the
        // user enters a value.
        activity.mockserverDiscoveryPort.getOnPreferenceChangeListener().onPreferenceChange(activity.mockserverDiscoveryPort, "6000");
        assertEquals(6000, (int) debugPreferences.mockserverDiscoveryPort().get());
        assertEquals("6000", activity.mockserverDiscoveryPort.getSummary().toString());

        // A non-numeric value is not stored, so the earlier 6000 stays.
        activity.mockserverDiscoveryPort.getOnPreferenceChangeListener().onPreferenceChange(activity.mockserverDiscoveryPort, "port");
        assertEquals(6000, (int) debugPreferences.mockserverDiscoveryPort().get());
    }

    @Test
    public void clearDatabaseForgetsTheStoredUsers() throws Exception {
        DemoSession.start(RuntimeEnvironment.getApplication(), "CD*");
        User user = new User();
        user.setEmail("anna@example.com");
        user.setStage(new Stage(StageType.DEMO));
        user.login();
        Injector.INSTANCE.getAppComponent().getUserDAO().storeOrUpdateUser(user);
        CountDownLatch stored = new CountDownLatch(1);
        // An empty async transaction used as a barrier. Once it has run, writes queued before it
        // on the database's transaction queue have run too.
        FlowManager.getDatabase(PersistenceConfiguration.class).beginTransactionAsync(wrapper -> stored.countDown()).build().execute();
        // The 10-second limit makes a stuck queue fail the test rather than hang it.
        assertTrue(stored.await(10, TimeUnit.SECONDS));

        ActivityController<DebugPreferencesActivity_> controller = Robolectric.buildActivity(DebugPreferencesActivity_.class);
        controller.get().setTheme(R.style.AppTheme);
        DebugPreferencesActivity activity = controller.setup().get();
        Preference clear = activity.findPreference(activity.getString(R.string.pref_debug_clear_database));
        // Clicks the preference through its listener, as a tap on the entry would.
        clear.getOnPreferenceClickListener().onPreferenceClick(clear);

        // A fresh DAO loading from storage stands for a restart, so users held in the injected DAO
        // do not count.
        UserDAO afterRestart = new UserDAO();
        afterRestart.loadPersistentUsers(new Configuration());
        assertEquals(0, afterRestart.getUsers().size());
    }
}
