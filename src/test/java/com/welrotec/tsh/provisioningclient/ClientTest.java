/*
 * Drives the hardware-TEE provisioning agent end to end against a local TshServer and the
 * TeeSimulator. Setup resets the simulated TEE, starts the server on a free port and points the
 * shared ServiceParameters at it, so each test starts with no trustlet installed. Each test
 * launches one or more actions through run, which waits for the end code that the notification
 * listener queues. Deployment has to come first for update, redeployment and termination to
 * succeed. The tests check the agent's result codes and then the state left in the simulator and
 * on the server.
 */
package com.welrotec.tsh.provisioningclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrotec.tsh.provisioningclient.agent.Action;
import com.welrotec.tsh.provisioningclient.agent.Agent;
import com.welrotec.tsh.provisioningclient.agent.AgentResultCodes;
import com.welrotec.tsh.provisioningclient.agent.AgentType;
import com.welrotec.tsh.provisioningclient.agent.ServiceParameters;

import de.tellero.carnet.app.evreza.manager.internal.TeeConstants;

import devicestub.TeeSimulator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tshstub.TshServer;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

	/** Trustlet versions as the TA image encodes them: major << 16 | minor. */
	private static final int VERSION_1_0 = 1 << 16;
	/**
	 * 1.1 encodes to 65537, one above VERSION_1_0's 65536; the update test expects this value
	 * after the server publishes "1.1".
	 */
	private static final int VERSION_1_1 = (1 << 16) | 1;

	/**
	 * The notification listener adds each launch's end code here and run drains it; the queue is
	 * unbounded, so the listener's add never blocks.
	 */
	private final LinkedBlockingQueue<Integer> ends = new LinkedBlockingQueue<>();
	/**
	 * One instance is reused across the launches of a test; run changes only the action, so the
	 * URL and provider ids set in setup stay in place.
	 */
	private final ServiceParameters parameters = new ServiceParameters();
	private TshServer tsh;
	private Agent agent;

	@Before
	public void agentOfTheDigitalKeyService() throws Exception {
		TeeSimulator.reset();
		// Port 0 lets the server pick a free port; baseUrl then carries that port into the
		// parameters.
		tsh = new TshServer().start(0);
		parameters.setURL(tsh.baseUrl());
		parameters.setSPID(TeeConstants.getProviderPrefix());
		parameters.setServiceID(TeeConstants.getProviderId());
		agent = Client.getAgent(AgentType.HWTEE, RuntimeEnvironment.getApplication());
		// Only the end callback is wired; the second listener argument is left null.
		agent.setNotificationListener(ends::add, null);
	}

	@After
	public void stopServer() {
		tsh.stop();
	}

	/** Launches the action and waits for its end code; the listeners are called on the main looper. */
	private int run(Action action) throws InterruptedException {
		parameters.setAction(action);
		assertTrue(agent.launch(parameters));
		// Up to 3000 rounds of 20 ms polling, about a minute in all; each round first idles the
		// main looper, so listener calls posted there run and can queue their code.
		for (int i = 0; i < 3000; i++) {
			ShadowLooper.idleMainLooper();
			Integer code = ends.poll(20, TimeUnit.MILLISECONDS);
			if (code != null) {
				return code;
			}
		}
		throw new AssertionError(action + " did not end");
	}

	@Test
	public void deploymentInstallsAndPersonalizesTheTrustlet() throws Exception {
		assertEquals(AgentResultCodes.SUCCESS, run(Action.DEPLOYMENT));

		assertEquals(VERSION_1_0, TeeSimulator.getTrustlet(TeeSimulator.DK_TA_UUID).getVersion());
		assertTrue(tsh.getTee(TeeSimulator.getDeviceIdHex()).isPersonalized());
	}

	@Test
	public void deployingAnInstalledTrustletAgainIsRefused() throws Exception {
		// The first deployment's result is not checked here; the deployment test covers the
		// success path.
		run(Action.DEPLOYMENT);

		// ProvisioningSession: 1051 is ERROR_TA_ALREADY_INSTALLED
		assertEquals(1051, run(Action.DEPLOYMENT));
	}

	@Test
	public void newServerVersionIsFoundAndInstalled() throws Exception {
		run(Action.DEPLOYMENT);
		assertEquals(AgentResultCodes.SUCCESS, run(Action.VERIFY_UPDATE_AVAIL));

		// Publishing a newer version is what turns the second check from SUCCESS into
		// TA_UPDATE_AVAIL.
		tsh.publishTaVersion(TeeConstants.getProviderPrefix(), TeeConstants.getProviderId(), "1.1");
		assertEquals(AgentResultCodes.TA_UPDATE_AVAIL, run(Action.VERIFY_UPDATE_AVAIL));
		assertEquals(AgentResultCodes.SUCCESS, run(Action.UPDATE));

		assertEquals(VERSION_1_1, TeeSimulator.getTrustlet(TeeSimulator.DK_TA_UUID).getVersion());
	}

	@Test
	public void updateOfATrustletNotYetInstalledIsRefused() throws Exception {
		// ProvisioningSession: 1052 is ERROR_TA_NOT_YET_INSTALLED
		assertEquals(1052, run(Action.UPDATE));
		// The refused update must leave the simulator without the trustlet.
		assertNull(TeeSimulator.getTrustlet(TeeSimulator.DK_TA_UUID));
	}

	@Test
	public void terminationRemovesTheTrustlet() throws Exception {
		run(Action.DEPLOYMENT);

		assertEquals(AgentResultCodes.SUCCESS, run(Action.TERMINATION));
		assertNull(TeeSimulator.getTrustlet(TeeSimulator.DK_TA_UUID));
	}
}
