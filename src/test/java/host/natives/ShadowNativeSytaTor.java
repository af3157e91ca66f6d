package host.natives;

import sytator.hook.extra.NativeSytaTor;

import codepoints.StandInLetter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's native code-point decoder behind NativeSytaTor.JLCVJf, served by the hidden-string stand-in:
 * it decodes nothing. Registered for every run in robolectric.properties.
 */
@Implements(NativeSytaTor.class)
public class ShadowNativeSytaTor {

	@Implementation
	protected static int JLCVJf(int a, int b, int c, int d) {
		return StandInLetter.letter(a, b, c, d);
	}
}
