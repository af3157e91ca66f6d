/*
 * Checks that a TSM push reaches WelrotecPushNotificationManager and starts a remote
 * administration session on the simulated embedded element. Setup registers the manager for pushes
 * and adds a log sink that queues every message's text. Tests hand Bundles of context and payload
 * strings to the PushNotificationManager singleton, and endOfAgentSession finds the agent's
 * notifyEnd line among the queued messages. Teardown unregisters the manager, removes the sink and
 * waits for open SE connections to close, so one test's session does not overlap the next.
 */
package de.ixmevex.mobilekey.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import com.calnelio.tsm.secureElementLayer.manager.SEConnectionManager;

import de.ixmevex.logger.L;
import de.ixmevex.logger.LogMessage;
import de.ixmevex.logger.sink.SystemOutLogSink;
import de.ixmevex.mobilekey.util.MobileKeyHelper;
import de.ixmevex.push.PushNotificationManager;

import devicestub.SecureElementSimulator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WelrotecPushNotificationManagerTest {

	/**
	 * The context that marks a push as coming from the TSM sender for the provisioning library;
	 * the last test checks that another sender and non-JSON text are rejected.
	 */
	private static final String TSM_CONTEXT = "{\"sender\":\"WelrotecTSM\",\"target\":\"ProvisioningLibrary\"}";

	private final Application app = RuntimeEnvironment.getApplication();
	private final WelrotecPushNotificationManager manager = new WelrotecPushNotificationManager();
	/**
	 * Holds the text of every log message, from every module, in arrival order.
	 */
	private final LinkedBlockingQueue<String> logLines = new LinkedBlockingQueue<>();
	private final SystemOutLogSink sink = new SystemOutLogSink() {
		@Override
		public void print(LogMessage logMessage) {
			logLines.add(logMessage.getLogMessage());
		}
	};

	@Before
	public void registeredOnAPhoneWithAnEmbeddedElement() {
		SecureElementSimulator.reset();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
		shadowOf(app).grantPermissions(MobileKeyHelper.SMARTCARD_PERMISSION);
		L.addSink(sink);
		manager.registerForPushNotifications();
	}

	@After
	public void unregister() throws InterruptedException {
		manager.unregisterForPushNotifications();
		L.removeSink(sink);
		// a session's end shuts its manager down on the agent's thread; let that finish first
		for (int i = 0; i < 500 && SEConnectionManager.getInstance().getAllConnections().length > 0; i++) {
			Thread.sleep(10);
		}
	}

	private static Bundle push(String context, String payload) {
		Bundle bundle = new Bundle();
		bundle.putString("context", context);
		bundle.putString("payload", payload);
		return bundle;
	}

	/**
	 * Payload JSON naming the purpose, the embedded element eSE1 and the TLV hex string.
	 */
	private static String adminSession(String tlvHex) {
		return "{\"purpose\":\"RemoteAdministrationSessionTriggering\",\"seid\":\"eSE1\",\"tlv\":\"" + tlvHex + "\"}";
	}

	/** The end code the agent reports to the manager's session listener. */
	private String endOfAgentSession() throws InterruptedException {
		String line;
		// Skips other log lines until the notifyEnd line; once no line arrives for 10 s, polling
		// stops and "none" is returned.
		while ((line = logLines.poll(10, TimeUnit.SECONDS)) != null) {
			if (line.startsWith("notifyEnd(): Code = ")) {
				// Takes the text between the prefix and the first dot, e.g. "notifyEnd(): Code =
				// 0." gives "0".
				return line.substring("notifyEnd(): Code = ".length(), line.indexOf('.'));
			}
		}
		return "none";
	}

	@Test
	public void adminSessionPushRunsAnAgentJobOnTheEmbeddedElement() throws Exception {
		// 81 03 | 8C 01 'A': the session frame with the TSM url text "A"
		assertTrue(PushNotificationManager.getInstance().onPushNotificationReceived(app, push(TSM_CONTEXT, adminSession("8103" + "8C0141"))));

		assertEquals("0", endOfAgentSession());
	}

	@Test
	public void malformedTlvEndsWithoutSession() throws Exception {
		// the 81 frame claims 3 bytes but only 2 follow
		PushNotificationManager.getInstance().onPushNotificationReceived(app, push(TSM_CONTEXT, adminSession("8103" + "8C00")));

		// A malformed frame must still produce an end notification, with code 5 rather than 0.
		assertEquals("5", endOfAgentSession());
	}

	@Test
	public void pushWithoutPayloadIsNotClaimed() {
		// A push with no payload is declined, so onPushNotificationReceived returns false.
		assertFalse(PushNotificationManager.getInstance().onPushNotificationReceived(app, push(TSM_CONTEXT, null)));
	}

	@Test
	public void onlyTheTsmSenderForTheLibraryStartsASession() {
		assertTrue(WelrotecPushNotificationManager.PushNotificationListener.isAdminSessionPushNotification2(TSM_CONTEXT));
		assertFalse(WelrotecPushNotificationManager.PushNotificationListener.isAdminSessionPushNotification2(
				"{\"sender\":\"OtherTSM\",\"target\":\"ProvisioningLibrary\"}"));
		assertFalse(WelrotecPushNotificationManager.PushNotificationListener.isAdminSessionPushNotification2("not json"));
	}
}
