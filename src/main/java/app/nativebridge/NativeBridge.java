/*
 * Exposes one native int function; the static block runs NativeLoader.initOnce before any native
 * call.
 */
package app.nativebridge;

import androidx.annotation.Keep;

import app.core.NativeLoader;

@Keep
public class NativeBridge {

  static {
    NativeLoader.initOnce();
  }

  // Implemented in native code
  public static native int Nykjr(int first, int second, int third, int fourth);

}
