/*
 * Logs in with the combustion demo car, opens the Account tab and checks it through the text of
 * its views and the fragment back stack. The settings button is checked by the name of the
 * back-stack entry it pushes; logout is tried twice through its confirmation dialog, where Cancel
 * leaves the account manager logged in and Okay logs out and restarts the app at the splash
 * activity.
 */
package de.tellero.carnet.app.main.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.pref.MainSettingsFragment;
import de.tellero.carnet.app.splash.SplashScreenActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Account tab: the user's name and e-mail, the settings entry, and logging out after confirming.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

    @Test
    public void theTabShowsTheUserOpensSettingsAndLogsOut() throws Exception {
        MainScreen screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        screen.tab(R.id.navigation_account);
        View account = screen.fragment(AccountFragment.class).getView();
        String texts = MainScreen.texts(account);
        // The collected texts are the failure message, so a failing run shows what the tab did
        // display.
        assertTrue(texts, texts.contains("demo@example.com") && texts.contains("Demo"));

        FragmentManager fragments = screen.activity.getSupportFragmentManager();
        // Taken before the tap, so the entry the tap pushes is at index before, whatever was
        // already on the stack.
        int before = fragments.getBackStackEntryCount();
        MainScreen.tap(account.findViewById(R.id.btnSettings));
        assertEquals(MainSettingsFragment.TAG, fragments.getBackStackEntryAt(before).getName());
        // Going back pops settings again, so the account view's buttons are reachable for the
        // logout steps.
        screen.activity.onBackPressed();
        MainScreen.settle();

        MainScreen.tap(account.findViewById(R.id.btnLogout));
        MainScreen.tap(MainScreen.withText(MainScreen.dialog().getWindow().getDecorView(), "Cancel"));
        assertTrue(AccountManagerFactory.getAccountManager(screen.context).isUserLoggedIn());
        MainScreen.tap(account.findViewById(R.id.btnLogout));
        MainScreen.tap(MainScreen.withText(MainScreen.dialog().getWindow().getDecorView(), "Okay"));
        // Logging out may finish later, so the test polls instead of asserting at once.
        MainScreen.await(() -> !AccountManagerFactory.getAccountManager(screen.context).isUserLoggedIn());
        // The next activity started on the application must be the splash screen; if none was
        // started, restart is null and the next line throws.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashScreenActivity_.class.getName(), restart.getComponent().getClassName());
        screen.close();
    }
}
