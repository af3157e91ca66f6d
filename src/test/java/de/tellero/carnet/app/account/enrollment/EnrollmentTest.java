package de.tellero.carnet.app.account.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.AccountApp;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The garage's add button enrolls a vehicle by its VIN: the app shows the code, the owner types it into the car; or the owner gives its mileage. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentTest {

	private static final String NEW_VIN = "WVWZZZ5FZLW000003";
	/** A car the owner proves by its mileage. */
	private static final String MILEAGE_VIN = "WVWZZZ5FZLW000004";

	private AccountApp app;

	@Before
	public void setUp() throws Exception {
		app = new AccountApp();
		app.login("demo@example.com", "demo123", "WVWZZZ5FZLW000001");
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private void enterVin(String vin) {
		app.tap("openVehicleGarage");
		// the round add button without text takes taps on its plus icon
		app.tap(AccountApp.find(app.waitFor("btnAddNewVehicle"), "ivStickyAddButtonRight"));
		app.tap(app.waitFor("btnNext"));
		((Textfield) app.waitFor("tfVinInput")).setTextInput(vin);
		app.settle();
		app.tap("btnCheckVin");
	}

	/** The owner types the code into the car (the car's side of the stand-in); the car's answer. */
	private int typeIntoCar(String vin, String code) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(app.stub.baseUrl() + "/stub/v1/car/code?vin=" + vin + "&value=" + code).openConnection();
		connection.setRequestMethod("POST");
		int status = connection.getResponseCode();
		connection.disconnect();
		return status;
	}

	private boolean hasVehicle(String vin) {
		return app.accountManager().getCurrentUser().getVehicleMetadataForVin(vin) != null;
	}

	/** The car is in the user's list and its services may be used (not only allocated, awaiting the proof of ownership). */
	private boolean isEnrolled(String vin) {
		VehicleMetadata metadata = app.accountManager().getCurrentUser().getVehicleMetadataForVin(vin);
		return metadata != null && metadata.getFeatureVehicleStatus().isEnabledAndAvailable();
	}

	@Test
	public void vehicleIsEnrolledWithTheCodeTheCarIsGiven() throws Exception {
		enterVin(NEW_VIN);
		app.tap(app.waitFor("btnConfirmContract"));
		String code = ((TextView) app.waitFor("etReceivedCode")).getText().toString();
		assertEquals(6, code.length());

		// a wrong code is refused by the car: the app stays on the code after asking again
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals(400, typeIntoCar(NEW_VIN, wrong));
		app.tap("btnUpdateStatus");
		assertEquals(code, ((TextView) app.waitFor("etReceivedCode")).getText().toString());
		assertFalse(isEnrolled(NEW_VIN));

		assertEquals(200, typeIntoCar(NEW_VIN, code));
		app.tap("btnUpdateStatus");
		app.tap(app.waitFor("btnFinish"));
		// the enrolled car becomes the active one, and its main screen takes the place of the enrollment's
		AccountApp.await(() -> {
			app.settle();
			return isEnrolled(NEW_VIN) && app.accountManager().getCurrentUser().isVehicleActive(NEW_VIN) && app.find("progressView") == null;
		});
	}

	@Test
	public void ownedOrUnknownVinIsRefusedWithItsOwnMessage() throws Exception {
		// another user has enrolled the car already
		app.stub.state().enroll(app.stub.state().findUser("second@example.com"), app.stub.state().findVehicle(NEW_VIN), backendstub.BackendState.PRIMARY_USER);
		enterVin(NEW_VIN);
		assertEquals(app.context.getString(R.string.MSG_Long_BEAuthenticationRejected),
				((TextView) app.waitFor("tvContent")).getText().toString());
		assertFalse(hasVehicle(NEW_VIN));
	}

	@Test
	public void vehicleIsEnrolledWithTheMileageItShows() throws Exception {
		enterVin(MILEAGE_VIN);
		// allocated, the car is listed for the user until the contract with its mileage proves the ownership
		app.waitFor("contractContainer");
		((Textfield) app.find("mileageInput")).setTextInput("2500");
		assertFalse(isEnrolled(MILEAGE_VIN));
		// no unit chosen: the contract confirms with the one offered first
		app.tap("acceptTermsCheckBox");
		app.tap("privacyText");
		app.tap("btnConfirm");
		app.tap(app.waitFor("btnConfirmContract"));
		app.tap(app.waitFor("btnFinish"));
		AccountApp.await(() -> {
			app.settle();
			return isEnrolled(MILEAGE_VIN);
		});
	}
}
