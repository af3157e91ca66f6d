/*
 * Robolectric tests of the secure element connection manager against a simulated device. Before
 * each test the simulator is reset and the service is requested, and setup waits until the
 * listener reports the ready reader types. After each test the service is released. The tests read
 * an embedded reader's CPLC, check the status word of a select for an absent applet, check that a
 * session locked by another owner is refused, and check that a reader added twice is refused.
 */
package com.calnelio.tsm.secureElementLayer.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.calnelio.tsm.secureElementLayer.protocol.ISEServiceListener;
import com.calnelio.tsm.secureElementLayer.protocol.SEConcurrentException;
import com.calnelio.tsm.secureElementLayer.protocol.SEConfiguration;
import com.calnelio.tsm.secureElementLayer.protocol.SEException;

import devicestub.SecureElementSimulator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SEConnectionManagerTest {

	private static final String KEY_APPLET = "A00000070200000000000001000001";

	private final SEConnectionManager manager = SEConnectionManager.getInstance();
	private int[] readyTypes;

	@Before
	public void serviceReady() throws Exception {
		SecureElementSimulator.reset();
		final CompletableFuture<int[]> ready = new CompletableFuture<>();
		manager.requestService(RuntimeEnvironment.getApplication(), new ISEServiceListener() {
			@Override
			public void notifyServiceReady(int[] types) {
				ready.complete(types);
			}
		});
		// Waits at most 10 seconds, so a listener that never fires fails setup with a timeout
		// instead of hanging.
		readyTypes = ready.get(10, TimeUnit.SECONDS);
	}

	@After
	public void release() {
		manager.releaseService();
	}

	private static SEConfiguration embedded() {
		SEConfiguration configuration = new SEConfiguration();
		// Type 2 is the second of the two types the ready listener reports.
		configuration.setType(2);
		return configuration;
	}

	@Test
	public void sessionOnTheEmbeddedReaderReadsItsCplc() throws Exception {
		assertArrayEquals(new int[] { 1, 2 }, readyTypes);
		String reader = manager.addSEConnection(embedded());
		// The returned reader name also keys the simulator, so the same name finds the simulated
		// element below.
		assertEquals("eSE1", reader);

		// The session's unique id is the element's CPLC in hex, as the simulator renders it.
		assertEquals(SecureElementSimulator.get("eSE1").getCplcHex(), manager.getSESession(reader).getUniqueId());
	}

	@Test
	public void missingAppletAnswersItsStatusWord() throws Exception {
		// KEY_APPLET is not installed in this test, since reset cleared the simulator in @Before.
		byte[] response = manager.getSESession(manager.addSEConnection(embedded())).select(KEY_APPLET);

		assertEquals(0x6A82, SEUtils.getStatusWord(response));
		// isSuccess agrees with the status word, so this response counts as a failure.
		assertFalse(SEUtils.isSuccess(response));
	}

	@Test
	public void sessionLockedByAnotherOwnerIsRefused() throws Exception {
		// Installing the applet first lets the select succeed in principle, so the refusal can
		// only come from the lock.
		SecureElementSimulator.get("eSE1").installApplet(KEY_APPLET);
		String reader = manager.addSEConnection(embedded());
		// Sessions are looked up per reader and owner, and this owner takes the lock.
		manager.getSESession(reader, "Wallet").acquireLock();
		try {
			manager.getSESession(reader, "Other").select(KEY_APPLET);
			fail("a locked reader must refuse other owners");
		} catch (SEConcurrentException expected) {
			// the lock owner is the one to use it
		} finally {
			// Released in finally so the reader is not left locked for the owner, even if the
			// check fails.
			manager.getSESession(reader, "Wallet").releaseLock();
		}
	}

	@Test
	public void readerAddedTwiceIsRefused() throws Exception {
		manager.addSEConnection(embedded());
		try {
			manager.addSEConnection(embedded());
			fail("the same reader must not get a second connection");
		} catch (SEException e) {
			// 18 is the code the manager gives when a reader already has a connection.
			assertEquals(18, e.getCode());
		}
	}
}
