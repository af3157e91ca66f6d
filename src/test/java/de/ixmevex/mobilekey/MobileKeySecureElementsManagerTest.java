/*
 * Tests MobileKeySecureElementsManager against the SecureElementSimulator on a phone set up with
 * NFC present and on and the smartcard permission granted. load turns the callback-based listing
 * into a single value, either the element list or the reported exception. onlyElement checks that
 * the embedded element eSE1 is the only eligible one. The APDU test chains the session, connection
 * and transmission callbacks into one future. The simulator is reset before each test and the
 * service released after it, so installed applets do not carry over.
 */
package de.ixmevex.mobilekey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import de.ixmevex.mobilekey.exceptions.MobileKeyException;
import de.ixmevex.mobilekey.exceptions.NFCDisabledException;
import de.ixmevex.mobilekey.exceptions.SmartcardPermissionsMissingException;
import de.ixmevex.mobilekey.util.MobileKeyHelper;

import devicestub.SecureElementSimulator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MobileKeySecureElementsManagerTest {

	/**
	 * Its last two bytes, 0x11 0x22, are what the second response must give back ahead of the
	 * status bytes.
	 */
	private static final byte[] PUT_DATA = { (byte) 0x80, (byte) 0xDA, 0x01, 0x02, 0x02, 0x11, 0x22 };
	private static final byte[] GET_DATA = { (byte) 0x80, (byte) 0xCA, 0x01, 0x02, 0x00 };

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void phoneWithNfcAndSecureElements() {
		SecureElementSimulator.reset();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
		shadowOf(app).grantPermissions(MobileKeyHelper.SMARTCARD_PERMISSION);
	}

	@After
	public void releaseService() {
		MobileKeySecureElementsManager.releaseService();
	}

	/** The elements the manager lists, or the error it reports. */
	private Object load() throws Exception {
		// Whichever callback fires completes it. An error is stored as a value, not as an
		// exceptional completion, so the error tests can check its type.
		final CompletableFuture<Object> result = new CompletableFuture<>();
		// kept until @After: released on its own, the service goes down on the eligibility thread after the callback
		new MobileKeySecureElementsManager().loadSecureElements(app, false, new SecureElementsFetchedCallback() {
			@Override
			public void onSecureElementsFetched(Collection<MobileKeySecureElement> secureElements) {
				result.complete(new ArrayList<>(secureElements));
			}

			@Override
			public void onError(MobileKeyException exception) {
				result.complete(exception);
			}
		});
		// If no callback fires, get throws a TimeoutException after 10 s and the test fails.
		return result.get(10, TimeUnit.SECONDS);
	}

	@SuppressWarnings("unchecked")
	private MobileKeySecureElement onlyElement() throws Exception {
		// Unchecked cast: if the manager reported an error instead, this line throws a
		// ClassCastException.
		List<MobileKeySecureElement> elements = (List<MobileKeySecureElement>) load();
		// the SIM is reported without a service id, so only the embedded element is eligible
		assertEquals(1, elements.size());
		MobileKeySecureElement element = elements.get(0);
		assertEquals(MobileKeySecureElement.SecureElementType.TYPE_EMBEDDED, element.getType());
		assertEquals("eSE1", element.getReaderName());
		// The unique id must equal the element's CPLC in hex as the simulator reports it.
		assertEquals(SecureElementSimulator.get("eSE1").getCplcHex(), element.getUniqueId());
		return element;
	}

	@Test
	public void listsTheEmbeddedElementAndExchangesApdusWithItsCardlet() throws Exception {
		// The applet is installed before listing, so the listed element reports the cardlet as
		// present.
		SecureElementSimulator.get("eSE1").installApplet(MobileKeySecureElementsManager.CARDLET_AID);
		final MobileKeySecureElement element = onlyElement();
		assertTrue(element.isCardletPresent());

		// Every failure path completes this future exceptionally, so get rethrows the failure
		// wrapped in an ExecutionException.
		final CompletableFuture<byte[][]> responses = new CompletableFuture<>();
		final TransmitCommandsCallback transmit = new TransmitCommandsCallback() {
			@Override
			public void onCommandsTransmissionResult(byte[][] received) {
				responses.complete(received);
			}

			@Override
			public void onCommandsTransmissionFailed(int failureReason) {
				responses.completeExceptionally(new AssertionError("failure " + failureReason));
			}

			@Override
			public void onError(MobileKeyException exception, byte[][] receivedResponses) {
				responses.completeExceptionally(exception);
			}
		};
		// The steps must run in this order (session, connection, transmission), each started from
		// the previous step's success callback.
		element.acquireSecureElementSession(app, new SessionAcquiringCallback() {
			@Override
			public void onSessionAcquiringSuccessful() {
				element.openConnection(new OpenConnectionCallback() {
					@Override
					public void onConnectionOpenedSuccess() {
						element.transmitCommands(new byte[][] { PUT_DATA, GET_DATA }, transmit);
					}

					@Override
					public void onConnectionOpeningFailed(int failure) {
						responses.completeExceptionally(new AssertionError("opening failed " + failure));
					}

					@Override
					public void onError(MobileKeyException e) {
						responses.completeExceptionally(e);
					}
				});
			}

			@Override
			public void onSessionAcquiringFailed() {
				responses.completeExceptionally(new AssertionError("no session"));
			}

			@Override
			public void onError(MobileKeyException e) {
				responses.completeExceptionally(e);
			}
		});

		byte[][] received = responses.get(10, TimeUnit.SECONDS);
		// The first response holds only the two status bytes; the second holds the data PUT_DATA
		// stored, followed by the same status bytes.
		assertArrayEquals(new byte[] { (byte) 0x90, 0x00 }, received[0]);
		assertArrayEquals(new byte[] { 0x11, 0x22, (byte) 0x90, 0x00 }, received[1]);
	}

	@Test
	public void elementWithoutTheCardletRefusesCommands() throws Exception {
		MobileKeySecureElement element = onlyElement();
		assertFalse(element.isCardletPresent());

		// An array so the anonymous callback can write to it; 0 means no failure was reported.
		final int[] failure = { 0 };
		element.transmitCommands(new byte[][] { GET_DATA }, new TransmitCommandsCallback() {
			@Override
			public void onCommandsTransmissionResult(byte[][] received) {
			}

			@Override
			public void onCommandsTransmissionFailed(int failureReason) {
				failure[0] = failureReason;
			}

			@Override
			public void onError(MobileKeyException exception, byte[][] receivedResponses) {
			}
		});
		// Read right after the call, so the failure has to be reported synchronously; 1 is the
		// reason expected when the cardlet is absent.
		assertEquals(1, failure[0]);
	}

	@Test
	public void cardletInstalledLaterIsFoundOnUpdate() throws Exception {
		MobileKeySecureElement element = onlyElement();
		// The applet is installed after listing, so the element object still says absent until the
		// update runs.
		SecureElementSimulator.get("eSE1").installApplet(MobileKeySecureElementsManager.CARDLET_AID);

		final CompletableFuture<Boolean> present = new CompletableFuture<>();
		new MobileKeySecureElementsManager().updateCardletPresentState(app, element, new SecureElementCardletPresentUpdateCallback() {
			@Override
			public void onSecureElementCardletPresentUpdated(MobileKeySecureElement updated) {
				present.complete(updated.isCardletPresent());
			}

			@Override
			public void onError(MobileKeyException exception) {
				present.completeExceptionally(exception);
			}
		});
		assertTrue(present.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void nfcSwitchedOffIsReported() throws Exception {
		// Turning NFC off after setup enabled it makes listing give NFCDisabledException as its
		// value.
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);

		assertTrue(load() instanceof NFCDisabledException);
	}

	@Test
	public void missingSmartcardPermissionIsReported() throws Exception {
		// Denying the permission that setup granted makes listing give
		// SmartcardPermissionsMissingException.
		shadowOf(app).denyPermissions(MobileKeyHelper.SMARTCARD_PERMISSION);

		assertTrue(load() instanceof SmartcardPermissionsMissingException);
	}
}
