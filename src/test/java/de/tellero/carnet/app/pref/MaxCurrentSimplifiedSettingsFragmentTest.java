/*
 * Drives the whole app through MainScreen for one car. It logs in, opens the vehicle settings and
 * then the max-current item, picks the reduced current and confirms with the toolbar's right
 * button. The result is judged on the backend, not on the screen: the car's charger resource is
 * fetched over HTTP before and after the change.
 */
package de.tellero.carnet.app.pref;

import static org.junit.Assert.assertTrue;

import com.cupra.connectedcar.mod2connectapp.R;

import backendstub.BackendState;

import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.main.MainScreen;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The max-current setting of a car whose charging offers the reduced current: maximum or reduced. */
@RunWith(RobolectricTestRunner.class)
public class MaxCurrentSimplifiedSettingsFragmentTest {

    /** The stand-in's electric car with the reduced maximum current. */
    private static final String VIN = "WVWZZZ5FZLW000007";

    /**
     * Created inside the test and closed in tearDown, so the screen is closed even when an
     * assertion fails.
     */
    private MainScreen screen;

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void theReducedCurrentIsChosenAndSentToTheCar() throws Exception {
        screen = MainScreen.login(VIN);
        screen.open();
        MainScreen.tap(screen.activity.findViewById(R.id.openVehicleSettings));
        // Each tap can load the next screen asynchronously, so await polls until the next view
        // exists before it is tapped.
        MainScreen.await(() -> screen.activity.findViewById(R.id.itemEvMaxCurrent) != null);
        MainScreen.tap(screen.activity.findViewById(R.id.itemEvMaxCurrent));
        MainScreen.await(() -> screen.activity.findViewById(R.id.evSettingsCurrentReduced) != null);
        // This checks the value the backend reports before any change, so the check after saving
        // proves that the value changed.
        assertTrue(charger().contains("<maxChargeCurrent>254</maxChargeCurrent>"));

        MainScreen.tap(screen.activity.findViewById(R.id.evSettingsCurrentReduced));
        MainScreen.tap(screen.activity.findViewById(R.id.toolbarTwoButtonRight));
        ElectricVehicleManager_ manager = ElectricVehicleManager_.getInstance_(screen.context);
        // chargingSettingsActionRunning is read on the manager's singleton. Once it is false, the
        // save request has finished and the backend can be queried.
        MainScreen.await(() -> !manager.chargingSettingsActionRunning);
        assertTrue(charger().contains("<maxChargeCurrent>252</maxChargeCurrent>"));
    }

    /** The car's charger as the backend reports it (XML). */
    private String charger() throws Exception {
        // Issues an access token for the test user directly on the backend state, so the request
        // is authorised without the app's login flow.
        BackendState state = screen.stub.state();
        BackendState.User user = state.findUser("demo@example.com");
        // The charger resource is addressed by the VIN under the backend's base URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(screen.stub.baseUrl() + "/bs/batterycharge/v1/VW/DE/vehicles/"
                + VIN + "/charger").openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + state.issueToken(user, "mbb-access", 60).value);
        try (InputStream in = connection.getInputStream()) {
            // The whole response body is read and decoded as UTF-8 for the substring checks.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
