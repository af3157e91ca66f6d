package host.natives;

import fenrolix.channel.calls.aux.NativeFenroLix;

import codepoints.StandInLetter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's native code-point decoder behind NativeFenroLix.JfBINujhE, served by the hidden-string stand-in:
 * it decodes nothing. Registered for every run in robolectric.properties.
 */
@Implements(NativeFenroLix.class)
public class ShadowNativeFenroLix {

	@Implementation
	protected static int JfBINujhE(int a, int b, int c, int d) {
		return StandInLetter.letter(a, b, c, d);
	}
}
