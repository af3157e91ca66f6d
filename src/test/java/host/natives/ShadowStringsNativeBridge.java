package host.natives;

import protect.runtime.natives.strings.bridge.jni.NativeBridge;

import codepoints.StandInLetter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's native code-point decoder behind NativeBridge.ziIqHaoI, served by the hidden-string stand-in:
 * it decodes nothing. Registered for every run in robolectric.properties.
 */
@Implements(NativeBridge.class)
public class ShadowStringsNativeBridge {

	@Implementation
	protected static int ziIqHaoI(int a, int b, int c, int d) {
		return StandInLetter.letter(a, b, c, d);
	}
}
