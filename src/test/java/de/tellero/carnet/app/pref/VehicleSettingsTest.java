/*
 * Runs the whole app through CoreApp for a returning user and opens the vehicle settings from the
 * Vehicle tab before each test. One test renames the car, refuses an empty alias, deletes the trip
 * data and finds the deletion in the server log. The other deletes the car after confirming.
 * Results are checked on the UI, on the app's managers, in the debug log and in the backend state.
 */
package de.tellero.carnet.app.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObject;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The vehicle settings of a user of the stand-in, opened from the Vehicle tab: the role, deleting trip data, deleting the car. */
@RunWith(RobolectricTestRunner.class)
public class VehicleSettingsTest {

    private static final String VIN = "WVWZZZ5FZLW000001";

    /**
     * A new app is launched in setUp and stopped in tearDown, so each test starts from the vehicle
     * settings.
     */
    private CoreApp app;

    @Before
    public void setUp() throws Exception {
        app = new CoreApp().returningUser();
        app.launch();
        app.webLogin("demo@example.com", "demo123", VIN);
        app.waitFor("openVehicleSettings");
        app.tap("openVehicleSettings");
        // The user-role row is the view this setup waits for before the settings count as shown.
        app.waitFor("infoUserRole");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * ShadowDialog.getLatestDialog can return a dialog that has already been dismissed, so this
     * helper also requires the dialog to be showing. It fails the test otherwise.
     */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is shown", dialog != null && dialog.isShowing());
        return dialog;
    }

    @Test
    public void theOwnerRenamesTheCarDeletesItsTripDataAndTheActionIsLogged() throws Exception {
        // A logged-in owner's role reads as the primary-user label.
        assertEquals(app.string(R.string.Properties_Label_Primary), ((TextView) app.find("infoUserRole")).getText().toString());

        app.tap("carAliasEditContainer");
        Dialog rename = dialog();
        EditText alias = rename.findViewById(R.id.textInput);
        alias.setText("");
        rename.findViewById(R.id.btnDialogOk).performClick();
        // settle lets the OK click's work run, so the dialog is checked after the empty alias was
        // handled and not before.
        app.settle();
        assertTrue("an empty alias is refused", rename.isShowing());
        alias.setText("Family car");
        rename.findViewById(R.id.btnDialogOk).performClick();
        // until polls the condition, and its text names what was awaited. Both a closed dialog and
        // the new nickname on screen are required.
        app.until("the new alias, saved and loaded again", () -> !rename.isShowing()
                && "Family car".equals(((TextView) app.find("infoVehicleNickname")).getText().toString()));

        TripStatisticsManager trips = TripStatisticsManager_.getInstance_(app.app);
        // The trips must be loaded first, so that the later empty result can only mean they were
        // deleted.
        app.until("the car's trips", () -> !trips.isEmpty());
        app.tap("itemDeleteTripData");
        dialog().findViewById(R.id.btnDelete).performClick();
        // Waiting for isDeleteActionRunning to be false as well ensures that the delete and reload
        // have finished.
        app.until("the trips deleted and reloaded", () -> trips.isEmpty() && !trips.isDeleteActionRunning);

        List<String> logged = new ArrayList<>();
        for (LogObject log : new DebugLogManager(null).getFilteredLogs(Collections.singletonList(LogObjectData.Interface.SERVER))) {
            // Each server log entry becomes its title plus task state, so the deletion is expected
            // as "DELETE_ALL_TRIPS SUCCESS".
            logged.add(log.getTitle() + " " + log.getTaskState());
        }
        // The message lists every logged entry, so a failure shows what was logged instead.
        assertTrue(logged.toString(), logged.contains("DELETE_ALL_TRIPS SUCCESS"));
    }

    @Test
    public void theCarIsRemovedFromTheAccountAfterTheConfirmation() throws Exception {
        app.tap("btnDeleteVehicle");
        // The confirm button is found by its label text within the dialog's decor view.
        MainScreen.tapText(dialog().getWindow().getDecorView(), app.string(R.string.SEATconnect_PO_Vehicle_Settings_Delete_Vehicle_button_OK));
        // Removal is awaited in this order: first on the backend, then in the account manager's
        // current user, then by the settings screen closing.
        app.until("the car gone from the server", () -> app.stub.state().findUser("demo@example.com").vehicle(VIN) == null);
        app.until("and from the app", () -> AccountManagerFactory.getAccountManager(app.app).getCurrentUser().getVehicleMetadataForVin(VIN) == null);
        app.until("the settings closed", () -> app.find("infoUserRole") == null);
    }
}
