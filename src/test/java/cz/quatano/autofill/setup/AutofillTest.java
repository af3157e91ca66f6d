/*
 * Checks both ends of the autofill hand-off without a server. The Builder packs the URL, token and
 * response class into the intent that starts AutofillActivity for a result, and
 * AutofillResult.extract reads the picked model back out of a result intent. Both travel as
 * Parcelables, so each test round-trips them through a Parcel as Android would.
 */
package cz.quatano.autofill.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import cz.quatano.autofill.ui.AutofillActivity;

import de.tellero.carnet.app.account.autofill.UserAutofillModel;
import de.tellero.carnet.app.account.autofill.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AutofillTest {

	/**
	 * Builds the model through its CREATOR rather than a constructor. The strings are written in
	 * the order the assertions below rely on (stage, name, password), and the position is reset to
	 * 0 before reading.
	 */
	private static UserAutofillModel user(String stage, String name, String password) {
		Parcel parcel = Parcel.obtain();
		parcel.writeString(stage);
		parcel.writeString(name);
		parcel.writeString(password);
		parcel.setDataPosition(0);
		UserAutofillModel model = UserAutofillModel.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return model;
	}

	@Test
	public void builderStartsTheAutofillActivityForAResult() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		new Autofill.Builder<>(UserAutofillModel.class)
				.url("http://127.0.0.1:8080/vault/autofill")
				.token("vault-token")
				.start(activity, Utils.REQUEST_AUTOFILL);

		// Robolectric records the start instead of launching anything; the next recorded
		// start-for-result must be the one the builder made.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Utils.REQUEST_AUTOFILL, started.requestCode);
		assertEquals(AutofillActivity.class.getName(), started.intent.getComponent().getClassName());

		Autofill<?> request = started.intent.getParcelableExtra("autofill_object");
		// Writing the extra out and reading it back checks that all three fields survive
		// parceling, not only that the same object sits in the intent.
		Parcel parcel = Parcel.obtain();
		request.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Autofill<?> copy = Autofill.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals("http://127.0.0.1:8080/vault/autofill", copy.mUrl);
		assertEquals("vault-token", copy.mToken);
		assertEquals(UserAutofillModel.class, copy.mResponseClass);
	}

	@Test
	public void resultCarriesThePickedCredentials() {
		Intent data = new Intent().putExtra("autofill_result", user("approval", "test@example.com", "secret"));

		UserAutofillModel picked = (UserAutofillModel) AutofillResult.extract(data);
		assertEquals("test@example.com", picked.getAutofillTitle());
		assertEquals("approval", picked.getAutofillSubtitle());
		assertEquals("secret", picked.mPassword);

		// Both a null intent and an intent without the result extra give null rather than
		// throwing.
		assertNull(AutofillResult.extract(null));
		assertNull(AutofillResult.extract(new Intent()));
	}
}
