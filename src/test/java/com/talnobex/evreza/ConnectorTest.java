/*
 * Robolectric tests of the digital-key connector on a simulated TEE and secure element. Before
 * each test both simulators are reset, a local provisioning stub deploys the trustlet through a
 * hardware-TEE agent, and the SE agent is registered; after each test it is unregistered. One test
 * reads the trustlet's version and device id, sends the UI assets and forwards two APDUs to an
 * installed key applet. The other forwards an APDU with no applet installed and expects the TEE
 * error code.
 */
package com.talnobex.evreza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.talnobex.components.se.SEAgent;
import com.talnobex.tsdk.TeeException;
import com.welrotec.tsh.provisioningclient.Client;
import com.welrotec.tsh.provisioningclient.agent.Action;
import com.welrotec.tsh.provisioningclient.agent.Agent;
import com.welrotec.tsh.provisioningclient.agent.AgentType;
import com.welrotec.tsh.provisioningclient.agent.ServiceParameters;

import de.tellero.carnet.app.evreza.manager.internal.TeeConstants;

import devicestub.SecureElementSimulator;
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
public class ConnectorTest {

	private static final byte[] PUT_DATA = { (byte) 0x80, (byte) 0xDA, 0x01, 0x02, 0x02, 0x11, 0x22 };
	private static final byte[] GET_DATA = { (byte) 0x80, (byte) 0xCA, 0x01, 0x02, 0x00 };

	private final Application app = RuntimeEnvironment.getApplication();
	private final Connector connector = Connector.getInstance();

	@Before
	public void trustletDeployedFromTheProvisioningServer() throws Exception {
		TeeSimulator.reset();
		SecureElementSimulator.reset();
		TshServer tsh = new TshServer().start(0);
		// The notification listener puts each end code here, and the blocking queue hands it to
		// the waiting loop below.
		final LinkedBlockingQueue<Integer> ends = new LinkedBlockingQueue<>();
		Agent agent = Client.getAgent(AgentType.HWTEE, app);
		agent.setNotificationListener(ends::add, null);
		ServiceParameters parameters = new ServiceParameters();
		parameters.setURL(tsh.baseUrl());
		parameters.setSPID(TeeConstants.getProviderPrefix());
		parameters.setServiceID(TeeConstants.getProviderId());
		parameters.setAction(Action.DEPLOYMENT);
		agent.launch(parameters);
		Integer end = null;
		// Up to 3000 rounds of main-looper work plus a 20 ms poll, about a minute, until the
		// deployment reports an end code.
		for (int i = 0; i < 3000 && end == null; i++) {
			ShadowLooper.idleMainLooper();
			end = ends.poll(20, TimeUnit.MILLISECONDS);
		}
		// The stub is stopped once the deployment has ended, before the assertion, so a failed
		// check does not leave it running.
		tsh.stop();
		// A null here means no end code arrived in time; the test requires 0.
		assertEquals(Integer.valueOf(0), end);
		// The SE agent gets the application context before it is registered, and only after the
		// deployment.
		SEAgent.initContext(app);
		SEAgent.register();
	}

	@After
	public void unregister() {
		SEAgent.unregister();
	}

	@Test
	public void trustletAnswersItsInfoAndForwardsApdusToTheKeyApplet() throws Exception {
		// the server deploys version 1.0 of the digital-key trustlet
		assertEquals("1.0", connector.getTAVersion());
		assertEquals(TeeSimulator.getDeviceIdHex(), connector.getDeviceID());
		// setUISetting returns asset ids, and each one is sent the same three bytes.
		for (int asset : connector.setUISetting(BrandId.VW, LangId.GERMAN, 1)) {
			connector.sendAssetFile(asset, new byte[] { 1, 2, 3 });
		}
		// The applet is installed after the UI setup, right before the APDUs that reach it.
		SecureElementSimulator.get("eSE1").installApplet(TeeSimulator.KEY_APPLET_AID);

		assertArrayEquals(new byte[] { (byte) 0x90, 0x00 }, connector.apduForwardFromBackend(PUT_DATA));
		// The bytes 0x11 0x22 that end PUT_DATA come back ahead of the same two-byte trailer that
		// the first APDU got on its own.
		assertArrayEquals(new byte[] { 0x11, 0x22, (byte) 0x90, 0x00 }, connector.apduForwardFromBackend(GET_DATA));
	}

	@Test
	public void apduWithoutTheKeyAppletFailsOnItsChannel() throws Exception {
		// This is the same setup as the first test without installing the applet, so only the
		// missing applet differs.
		for (int asset : connector.setUISetting(BrandId.VW, LangId.GERMAN, 1)) {
			connector.sendAssetFile(asset, new byte[] { 1, 2, 3 });
		}
		try {
			connector.apduForwardFromBackend(GET_DATA);
			fail("no key applet, no channel");
		} catch (TeeException e) {
			// SEAgent opens the session but no basic channel to the missing applet
			assertEquals(TeeSimulator.SEC_ERROR_AID_NOT_FOUND, e.getReturnCode());
		}
	}
}
