package host.natives;

import garrolio.link.natives.helper.checks.relay.NativeBypassOps;

import codepoints.StandInLetter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's native code-point decoder behind NativeBypassOps.lKzQpNDKR, served by the hidden-string stand-in:
 * it decodes nothing. Registered for every run in robolectric.properties.
 */
@Implements(NativeBypassOps.class)
public class ShadowNativeBypassOps {

	@Implementation
	protected static int lKzQpNDKR(int a, int b, int c, int d) {
		return StandInLetter.letter(a, b, c, d);
	}
}
