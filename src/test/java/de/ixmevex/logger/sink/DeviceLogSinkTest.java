/*
 * Checks how DeviceLogSink writes a long message to logcat, read back through Robolectric's
 * ShadowLog. A 5000-character warning under a module name too long for a tag is shortened to a
 * fitting tag and split into two entries. The first entry starts with the prefix built from the
 * caller, line and thread given; the continuation entry starts with a space and a newline.
 */
package de.ixmevex.logger.sink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixmevex.logger.L;
import de.ixmevex.logger.LogLevel;
import de.ixmevex.logger.LogMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceLogSinkTest {

	@Test
	public void longLineIsSplitIntoLogcatEntriesUnderAShortTag() {
		char[] text = new char[5000];
		Arrays.fill(text, 'x');
		String message = new String(text);

		new DeviceLogSink().print(new LogMessage(new L.ModuleName("MobileKeySecureElements"), LogLevel.WARN, null, 0,
				() -> message, "Caller", 7, "main", 0L));

		// "[MobileKeySecureElements]" is longer than logcat's 23 characters
		List<ShadowLog.LogItem> entries = ShadowLog.getLogsForTag("[MobileKeySecureEl...]");
		// 5000 characters plus the prefix do not fit one entry, so exactly two entries come out.
		assertEquals(2, entries.size());
		assertEquals(android.util.Log.WARN, entries.get(0).type);
		assertTrue(entries.get(0).msg.startsWith("[0] Caller:7 (main) > xxx"));
		assertTrue(entries.get(1).msg.startsWith(" \nxxx"));
		// 4000 bytes per entry, tag included
		assertEquals(5000 + "[0] Caller:7 (main) > ".length(),
				entries.get(0).msg.length() + entries.get(1).msg.length() - 2);
	}
}
