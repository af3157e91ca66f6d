/*
 * Runs AutofillActivity for real against a JDK HttpServer bound to the loopback address. open
 * builds the launch intent with the same Builder the app uses and starts the activity from it.
 * waitForLoad then pumps the main looper until the loading view goes away. The server's answer
 * depends only on the X-Vault-Token header, so the token a test passes decides between the list
 * and the error view. One test adds a second context that answers with no body.
 */
package cz.quatano.autofill.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import cz.quatano.autofill.R;
import cz.quatano.autofill.setup.Autofill;
import cz.quatano.autofill.setup.AutofillResult;

import de.tellero.carnet.app.account.autofill.UserAutofillModel;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The vault list: items come from a loopback server that checks the vault token; a picked item is
 * handed back as the activity result, a refused token shows the error view.
 */
@RunWith(RobolectricTestRunner.class)
public class AutofillActivityTest {

	private HttpServer server;

	@Before
	public void startVault() throws Exception {
		// Port 0 picks a free port and backlog 0 takes the system default; open reads the port
		// back through getAddress.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/vault/autofill", exchange -> {
			// Any header value other than exactly "vault-token", including a missing header, gets
			// the 403 error body.
			boolean tokenOk = "vault-token".equals(exchange.getRequestHeaders().getFirst("X-Vault-Token"));
			byte[] body = (tokenOk
					? "{\"data\":{\"items\":[{\"stage\":\"approval\",\"user\":\"test@example.com\",\"password\":\"secret\"},"
					+ "{\"stage\":\"production\",\"user\":\"other@example.com\",\"password\":\"other\"}]}}"
					: "{\"errors\":[\"permission denied\"]}").getBytes(StandardCharsets.UTF_8);
			// The declared length must match body.length, because the whole body is written in one
			// piece right after.
			exchange.sendResponseHeaders(tokenOk ? 200 : 403, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopVault() {
		server.stop(0);
	}

	private Activity open(String token) {
		return open("/vault/autofill", token);
	}

	/**
	 * The caller activity only captures the intent the Builder sends; 943 is the request code that
	 * intent is recorded under.
	 */
	private Activity open(String path, String token) {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		new Autofill.Builder<>(UserAutofillModel.class).url(url).token(token).start(caller, 943);
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		// setup takes the activity through create, start and resume before the test looks at its
		// views.
		ActivityController<AutofillActivity> controller = Robolectric.buildActivity(AutofillActivity.class, intent).setup();
		return controller.get();
	}

	/**
	 * Sleeps 20 ms, then runs what the background load posted to the main looper, and repeats
	 * while the loading view is visible, for at most 10 s. It returns either way, so a timeout
	 * shows up as the caller's own assertion failing.
	 */
	private static void waitForLoad(Activity activity) {
		View loading = activity.findViewById(R.id.loading);
		long end = System.currentTimeMillis() + 10000;
		do {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (loading.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end);
	}

	@Test
	public void pickedCredentialsAreTheResult() {
		Activity activity = open("vault-token");
		waitForLoad(activity);

		RecyclerView list = activity.findViewById(R.id.recyclerView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.data).getVisibility());
		assertEquals(2, list.getAdapter().getItemCount());

		// A RecyclerView creates no child views until it is measured and laid out; without this,
		// getChildAt(0) would be null.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		// The click goes to the first row's layout view; the activity should then finish with
		// RESULT_OK and the first item, the approval user.
		list.getChildAt(0).findViewById(R.id.layout).performClick();

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		UserAutofillModel picked = (UserAutofillModel) AutofillResult.extract(shadow.getResultIntent());
		assertNotNull(picked);
		assertEquals("test@example.com", picked.mUser);
		assertEquals("secret", picked.mPassword);
	}

	@Test
	public void refusedTokenShowsTheError() {
		Activity activity = open("wrong-token");
		waitForLoad(activity);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.error).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.data).getVisibility());
	}

	@Test
	public void emptyAnswerShowsTheError() {
		server.createContext("/vault/empty", exchange -> {
			// Length -1 sends the headers with no body at all, so the client gets a 200 with
			// nothing to parse.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		Activity activity = open("/vault/empty", "vault-token");
		waitForLoad(activity);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.error).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.data).getVisibility());
	}
}
