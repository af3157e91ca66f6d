package de.tellero.carnet.app.fod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.pref.AppPreferences_;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shop's dialogs on the main screen after login: the promotion, a licence of the car that
 * has run out or ends soon; removing the account drops what was stored about the car's licence
 * dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class FodDialogsTest {

    private static final String VIN = "WVWZZZ5FZLW000001";

    private CoreApp app;

    @Before
    public void setUp() throws Exception {
        app = new CoreApp().returningUser();
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
        app.stop();
    }

    @Test
    public void thePromotionShowsAfterLoginAndNotAgainWhenNotWanted() throws Exception {
        app.launch();
        app.webLogin("demo@example.com", "demo123", VIN);
        assertNotNull(MainScreen.dialog().findViewById(R.id.tvPromotionTitle));
        MainScreen.tapInDialog(R.id.doNotShowAgainCheckbox);
        MainScreen.tapInDialog(R.id.btnDialogCancel);
        assertNull(MainScreen.dialog());

        // a month later (when a promotion only closed would come once more) a screen on top is closed
        DateTimeUtils.setCurrentMillisOffset(32L * 24 * 3600 * 1000);
        EventBus.getDefault().post(new Main.PopFragmentEvent());
        app.settle();
        assertTrue(MainScreen.dialog() == null || MainScreen.dialog().findViewById(R.id.tvPromotionTitle) == null);
    }

    @Test
    public void anExpiredLicenceShowsItsDialogAfterLoginAndItsDataGoesWithTheAccount() throws Exception {
        // only a test gives the car a licence: one that ran out yesterday
        app.stub.state().findVehicle(VIN).licences.add(new String[] {"MOD", "NET.800.150.C12", "Connect, one year",
                DateTime.now(DateTimeZone.UTC).minusDays(1).toString("yyyy-MM-dd'T'HH:mm:ss'Z'")});
        app.launch();
        app.webLogin("demo@example.com", "demo123", VIN);
        // the sync after the login loaded the car's licences: the expired one comes before the promotion
        assertEquals(app.string(R.string.License_Popup_CN_Expired_Title), headline());
        MainScreen.tapInDialog(R.id.btnDialogCancel);
        AppPreferences_ preferences = new AppPreferences_(app.app);
        assertTrue(preferences.licenceDialogData().get().contains(VIN));

        FodManager_.getInstance_(app.app).removeDataForUser(AccountManagerFactory.getAccountManager(app.app).getPersistentUsers().get(0));
        assertFalse(preferences.licenceDialogData().get().contains(VIN));
    }

    @Test
    public void aFeatureLicenceEndingSoonShowsItsDialogAfterLogin() throws Exception {
        // only a test gives the car a valid licence: a function on demand that ends in two days
        app.stub.state().findVehicle(VIN).licences.add(new String[] {"FOD", "FOD.NAVI.PLUS", "Navigation plus",
                DateTime.now(DateTimeZone.UTC).plusDays(2).toString("yyyy-MM-dd'T'HH:mm:ss'Z'")});
        app.launch();
        app.webLogin("demo@example.com", "demo123", VIN);
        String endingSoon = app.string(R.string.FOD_License_Popup_ExpiresSoon_Title);
        // the dialogs of licences that have run out come first, each is closed
        while (MainScreen.dialog() != null && MainScreen.dialog().findViewById(R.id.tvDialogHeadline) != null
                && !endingSoon.equals(headline())) {
            MainScreen.tapInDialog(R.id.btnDialogCancel);
        }
        assertEquals(endingSoon, headline());
    }

    private static String headline() {
        return ((TextView) MainScreen.dialog().findViewById(R.id.tvDialogHeadline)).getText().toString();
    }
}
