/*
 * Exercises the L logger through a single sink that keeps only lines of the default module and
 * queues them, so tests read what reached the sink in order. Setup replaces all sinks with this
 * one. Teardown turns debug logging back on, clears the sensitivity flags and removes every sink,
 * because L's settings are static and would otherwise carry into the next test.
 */
package de.ixmevex.logger;

import static org.junit.Assert.assertEquals;

import de.ixmevex.logger.sink.SystemOutLogSink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LTest {

	private final LinkedBlockingQueue<LogMessage> printed = new LinkedBlockingQueue<>();

	@Before
	public void oneSink() {
		L.setup(Collections.singletonList(new SystemOutLogSink() {
			@Override
			public void print(LogMessage logMessage) {
				// the logger's own lines (module "Logger") are not the subject here
				if (logMessage.getModuleName().equals(L.getDEFAULT_MODULE())) {
					printed.add(logMessage);
				}
			}
		}));
	}

	@After
	public void noSinks() {
		L.setDebugLoggingEnabled(true);
		L.setSensitivityLogFlag(L.SENSITIVITY_FLAG_NONE);
		L.setup(Collections.emptyList());
	}

	private String next() throws InterruptedException {
		// Waits up to 10 s for a line and gives null if none arrives; otherwise it formats the
		// line as level and text, e.g. "INFO kept".
		LogMessage message = printed.poll(10, TimeUnit.SECONDS);
		return message == null ? null : message.getLogLevel() + " " + message.getLogMessage();
	}

	@Test
	public void lineReachesTheSinkFormattedWithItsLevelAndCaller() throws Exception {
		L.d("unlocked %s after %d s", "door", 3);

		LogMessage message = printed.poll(10, TimeUnit.SECONDS);
		assertEquals(LogLevel.DEBUG, message.getLogLevel());
		assertEquals("unlocked door after 3 s", message.getLogMessage());
		// The class name comes from the caller of L.d, here the test class itself.
		assertEquals("LTest", message.getClassName());
	}

	@Test
	public void switchedOffLevelIsDropped() throws Exception {
		L.setDebugLoggingEnabled(false);
		// With debug off this line must never reach the sink, so the first line next returns is
		// the info one.
		L.d("dropped");
		L.i("kept");

		assertEquals("INFO kept", next());
	}

	@Test
	public void sensitiveLineNeedsItsFlagSet() throws Exception {
		// Logged before the location flag is set, so it is dropped; only the second line may come
		// through.
		L.d(L.SENSITIVITY_FLAG_LOCATION, "position hidden");
		L.setSensitivityLogFlag(L.SENSITIVITY_FLAG_LOCATION);
		L.d(L.SENSITIVITY_FLAG_LOCATION, "position shown");

		assertEquals("DEBUG position shown", next());
	}
}
