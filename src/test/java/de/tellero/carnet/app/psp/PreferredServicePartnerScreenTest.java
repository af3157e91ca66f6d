package de.tellero.carnet.app.psp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import backendstub.BackendState;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.state.SessionContext;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The service partner screens as a user without a partner meets them: the overview showing none,
 * then the partner found at a place searched by name and saved; the "set partner?" question shown on the main screen, the map with the partners near the phone where the nearest is saved,
 * the contact channel offered from the overview, and, with the car's dealer scheduling off, the
 * question to switch it on.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferredServicePartnerScreenTest {

    private MainScreen screen;

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void theQuestionsLeadToAPartnerSavedAndDealerSchedulingOn() throws Exception {
        screen = MainScreen.login(MainScreen.COMBUSTION);
        screen.open();
        PreferredServicePartnerManager_ manager = PreferredServicePartnerManager_.getInstance_(screen.context);
        SessionContext session = manager.sessionContext;
        screen.devicePosition(48.137, 11.576);

        // the question comes a while after the main screen is shown, here while the partner screen is open
        openPartnerScreen();
        ShadowLooper.idleMainLooper(91, TimeUnit.SECONDS);
        MainScreen.tapInDialog(R.id.btnDialogSetPsp);
        EditPreferredServicePartnerFragment edit = (EditPreferredServicePartnerFragment) screen.activity.getSupportFragmentManager()
                .findFragmentByTag(PreferredServicePartnerMainFragment.TAG).getChildFragmentManager()
                .findFragmentByTag(EditPreferredServicePartnerFragment.TAG);
        // the partners around the phone are searched; the nearest is shown, ready to be saved
        MainScreen.await(() -> "Autohaus Stand-in Muenchen".equals(edit.tvServicePartnerTitle.getText().toString()));
        String name = edit.tvServicePartnerTitle.getText().toString();
        MainScreen.tap(screen.activity.findViewById(R.id.toolbar).findViewById(R.id.toolbarTwoButtonRight));
        // the profile is saved first, then the partner is taken as the car's
        MainScreen.await(() -> manager.getSelectedServicePartnerGeoModel() != null && !manager.isUpdateServicePartnerInProgress());
        assertTrue(session.getCurrentUser().getUserProfile().isPreferredServicePartnerSet(MainScreen.COMBUSTION));
        assertEquals(name, manager.getSelectedServicePartnerGeoModel().getName());
        MainScreen.await(() -> MainScreen.texts(screen.activity.findViewById(R.id.itemPreferredServicePartner)).contains(name));

        // the stand-in's user has given no phone number: e-mail is the channel and phone cannot be chosen
        MainScreen.tap(screen.activity.findViewById(R.id.itemContactChannel));
        ContactChannelFragment contact = (ContactChannelFragment) screen.activity.getSupportFragmentManager()
                .findFragmentByTag(PreferredServicePartnerMainFragment.TAG).getChildFragmentManager()
                .findFragmentByTag(ContactChannelFragment.TAG);
        assertTrue(contact.eMail.isChecked() && contact.eMail.isEnabled());
        assertFalse(contact.phone.isChecked() || contact.phone.isEnabled());
        screen.close();

        // with the car's dealer scheduling switched off, the next login offers to switch it on
        BackendState.ServiceSpec dealer = screen.stub.state().findVehicle(MainScreen.COMBUSTION).service("dealerappoint_v1");
        dealer.status = "Disabled";
        screen.login("demo@example.com", "demo123", MainScreen.COMBUSTION);
        screen.open();
        MainScreen.await(() -> MainScreen.dialog() != null && MainScreen.dialog().findViewById(R.id.btnDialogActivateDealerSchedule) != null);
        MainScreen.tapInDialog(R.id.btnDialogActivateDealerSchedule);
        MainScreen.await(() -> "Enabled".equals(dealer.status) && !manager.isDealerScheduleInProgress());
        assertTrue(session.getCurrentVehicle().getMetadata().isServiceScheduleActive());
    }

    @Test
    public void theOverviewShowsNoPartnerThenTheOneSaved() throws Exception {
        // the stand-in stores no partner for the electric car (the other test saves one for the
        // combustion car): its profile names none, so the app asks for none
        screen = MainScreen.login(MainScreen.ELECTRIC);
        screen.open();
        screen.devicePosition(48.137, 11.576);
        openPartnerScreen();
        View item = screen.activity.findViewById(R.id.itemPreferredServicePartner);
        assertTrue(MainScreen.texts(item).contains("Menuitem Set PSP"));

        MainScreen.tap(item);
        EditPreferredServicePartnerFragment edit = (EditPreferredServicePartnerFragment) screen.activity.getSupportFragmentManager()
                .findFragmentByTag(PreferredServicePartnerMainFragment.TAG).getChildFragmentManager()
                .findFragmentByTag(EditPreferredServicePartnerFragment.TAG);
        MainScreen.await(() -> "Autohaus Stand-in Muenchen".equals(edit.tvServicePartnerTitle.getText().toString()));
        // a place searched by name moves the map there, which offers the search in that area
        EditText search = edit.searchView.findViewById(R.id.searchTextInput);
        search.setText("Augsburg");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MainScreen.await(() -> edit.searchView.allResultsButton.getVisibility() == View.VISIBLE);
        MainScreen.tap(edit.searchView.allResultsButton);
        MainScreen.await(() -> "Stand-in Autozentrum Augsburg".equals(edit.tvServicePartnerTitle.getText().toString()));
        MainScreen.tap(screen.activity.findViewById(R.id.toolbar).findViewById(R.id.toolbarTwoButtonRight));
        MainScreen.await(() -> MainScreen.texts(screen.activity.findViewById(R.id.itemPreferredServicePartner))
                .contains("Stand-in Autozentrum Augsburg"));
    }

    private void openPartnerScreen() {
        ViewGroup menu = screen.activity.findViewById(R.id.menuItemContainer);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (MainScreen.texts(menu.getChildAt(i)).contains("Menu PSP")) {
                MainScreen.tap(menu.getChildAt(i).findViewById(R.id.menuBadgeItemClickContainer));
            }
        }
    }
}
