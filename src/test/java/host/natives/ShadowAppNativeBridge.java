package host.natives;

import app.nativebridge.NativeBridge;

import codepoints.StandInLetter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's native code-point decoder behind NativeBridge.Nykjr, served by the hidden-string stand-in:
 * it decodes nothing. Registered for every run in robolectric.properties.
 */
@Implements(NativeBridge.class)
public class ShadowAppNativeBridge {

	@Implementation
	protected static int Nykjr(int a, int b, int c, int d) {
		return StandInLetter.letter(a, b, c, d);
	}
}
