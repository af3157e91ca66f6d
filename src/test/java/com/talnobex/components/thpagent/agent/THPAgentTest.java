/*
 * Robolectric tests of the THP agent against a simulated TEE that is reset before each test. The
 * agent reports results through callbacks that the task runs on the main looper. Each test
 * collects them in a future and waits with await, which keeps pumping that looper. The tests cover
 * device info read from the TEE, the error when no TEE is present, an install that fails for lack
 * of the TA file, and the refusal of an install with no server URL.
 */
package com.talnobex.components.thpagent.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talnobex.components.thpagent.api.DeviceInfo;
import com.talnobex.components.thpagent.event.EventType;
import com.talnobex.components.thpagent.event.Outcome;

import devicestub.TeeSimulator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOError;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class THPAgentTest {

	private static final String DK_TA = "ta_" + TeeSimulator.DK_TA_UUID;

	/**
	 * JUnit builds a new test instance for each test, so the base URL set in one test never
	 * reaches another.
	 */
	private final THPAgent agent = new THPAgent(RuntimeEnvironment.getApplication());

	@Before
	public void freshTee() {
		TeeSimulator.reset();
	}

	/** Waits for the listener, which the task calls on the main looper. */
	private static <T> T await(CompletableFuture<T> result) {
		// Up to 1000 rounds of about 10 ms, roughly 10 seconds. Each round runs the posted
		// main-looper work so the callback can fire.
		for (int i = 0; i < 1000 && !result.isDone(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		// Returns null instead of throwing when nothing arrived, so a timeout surfaces in the
		// assertions that follow.
		return result.getNow(null);
	}

	@Test
	public void deviceInfoComesFromTheTee() {
		final CompletableFuture<DeviceInfo> info = new CompletableFuture<>();
		// The error is kept in an array because the lambda can only write to an effectively final
		// variable.
		final Throwable[] error = new Throwable[1];
		agent.getDeviceInfo((deviceInfo, e) -> {
			error[0] = e;
			info.complete(deviceInfo);
		});

		DeviceInfo deviceInfo = await(info);
		assertNull(error[0]);
		// HexUtils writes upper-case digits
		assertEquals(TeeSimulator.getDeviceIdHex(), deviceInfo.getDeviceId().toLowerCase());
	}

	@Test
	public void deviceInfoOnAPhoneWithoutATeeReportsTheError() {
		TeeSimulator.setTeePresent(false);
		final CompletableFuture<Throwable> error = new CompletableFuture<>();
		final DeviceInfo[] info = new DeviceInfo[1];
		agent.getDeviceInfo((deviceInfo, e) -> {
			info[0] = deviceInfo;
			error.complete(e);
		});

		assertNotNull(await(error));
		assertNull(info[0]);
	}

	@Test
	public void installWithoutTheBundledTaFailsWithAnIoError() {
		final CompletableFuture<Outcome> outcome = new CompletableFuture<>();
		// A URL is set so the install is not refused up front, as it is in the last test, and gets
		// as far as looking for the TA file.
		agent.setServerBaseUrl("http://127.0.0.1:9");
		agent.installOrUpdateTA(DK_TA, outcome::complete, TEEMode.TEE, true);

		// the app bundles no raw resource named after the TA, and no other TA manager is set
		Outcome result = await(outcome);
		assertEquals(EventType.ERROR, result.getEventType());
		assertTrue(result.getException() instanceof IOError);
	}

	@Test
	public void installWithoutATamUrlIsRefused() {
		try {
			// Throws at once, before any callback, because this fresh agent has no server URL.
			agent.installOrUpdateTA(DK_TA, outcome -> { }, TEEMode.TEE, true);
			fail("a TEE install needs a TAM url or a TA manager");
		} catch (IllegalArgumentException expected) {
			// validateConfiguration
		}
	}
}
