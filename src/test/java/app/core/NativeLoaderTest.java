/*
 * Robolectric tests of the native loader. One checks that a decoder works with no library present;
 * the other checks that a failed load is remembered per library name while the context is still
 * stored.
 */
package app.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.jni.NativeMath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeLoaderTest {

	@Test
	public void decoderInitialisesThroughTheLoaderWithoutALibrary() {
		// NativeMath's class initialisation runs the loader; no native library ships with the app
		assertTrue(Character.isLetter(NativeMath.decodeCodePoint(3, 1, 4, 1)));
	}

	@Test
	public void failedLoadIsMarkedAndNotTriedAgain() {
		// This load fails and marks the name; the third argument is null.
		NativeLoader.loadAndRegister(RuntimeEnvironment.getApplication(), "absentKeyLib", null);

		// Returns quietly because this name was marked after its failed load.
		NativeLoader.loadLibrary("absentKeyLib");
		try {
			NativeLoader.loadLibrary("otherAbsentLib");
			fail("a library never marked is loaded for real");
		} catch (UnsatisfiedLinkError expected) {
			// no such library on this host
		}
		// The context was stored even though the library never loaded.
		assertSame(RuntimeEnvironment.getApplication(), KeyProviderBase.getContext());
	}
}
