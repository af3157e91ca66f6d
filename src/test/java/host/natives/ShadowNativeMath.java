package host.natives;

import app.jni.NativeMath;

import codepoints.StandInLetter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's native code-point decoder behind NativeMath.tQumA, served by the hidden-string stand-in:
 * it decodes nothing. Registered for every run in robolectric.properties.
 */
@Implements(NativeMath.class)
public class ShadowNativeMath {

	@Implementation
	protected static int tQumA(int a, int b, int c, int d) {
		return StandInLetter.letter(a, b, c, d);
	}
}
