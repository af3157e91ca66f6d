/*
 * Robolectric tests of the SKMS agent connection from getInstance. One binds to a stub agent
 * service and runs a job through it. The other binds while Robolectric checks receiver export
 * flags. After every test the connection is unbound.
 */
package com.calnelio.tsm.agentlibrary.skms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.quavotix.android.agent.SKMSAgent;
import com.quavotix.android.agent.SKMSData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SkmsServiceConnectionTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SkmsServiceConnection connection = SkmsServiceConnection.getInstance();

	@After
	public void unbind() {
		// Unbinding after each test keeps one test's binding from carrying over into the next.
		connection.unbind();
	}

	@Test
	public void agentBoundFromTheMainThreadRunsTheJob() throws Exception {
		// Robolectric hands this stub binder to any bind for that component, so the connection
		// talks to it instead of a real agent.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.quavotix.android.agent", "SKMSAgentService"),
				new SKMSAgent.Stub() {
					@Override
					public String jobExecutorManager(SKMSData data) {
						return "10500001";
					}
				});
		connection.bind(app);
		// Robolectric delivers the service connection on the main looper, so the looper is idled
		// before execute, while the agent is still unbound.
		shadowOf(Looper.getMainLooper()).idle();

		final CompletableFuture<String> result = new CompletableFuture<>();
		connection.execute(new SKMSData(), new ProgressListener() {
			@Override
			public void onProgress(String message) {
			}

			@Override
			public void onResult(String code, String message) {
				// The first result completes the future; onProgress is ignored.
				result.complete(code);
			}
		});
		// The code returned by the stub must reach onResult. The 10-second limit fails the test
		// instead of letting it hang.
		assertEquals("10500001", result.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void bindOnAndroid14RegistersTheProgressReceiver() throws Exception {
		// As on a device, a receiver for another app's broadcasts must say it is exported.
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		try {
			assertTrue(connection.bind(app));
		} finally {
			// Cleared in finally so the check does not stay on for later tests, even if bind
			// throws.
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
	}
}
