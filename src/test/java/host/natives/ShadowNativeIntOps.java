package host.natives;

import torrerio.bridge.jni.support.integer.compute.NativeIntOps;

import codepoints.StandInLetter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's native code-point decoder behind NativeIntOps.hbLgO, served by the hidden-string stand-in:
 * it decodes nothing. Registered for every run in robolectric.properties.
 */
@Implements(NativeIntOps.class)
public class ShadowNativeIntOps {

	@Implementation
	protected static int hbLgO(int a, int b, int c, int d) {
		return StandInLetter.letter(a, b, c, d);
	}
}
