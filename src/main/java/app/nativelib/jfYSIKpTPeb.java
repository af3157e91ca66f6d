// The name under which callers reach NativeBridge.ziIqHaoI (a stand-in that decodes nothing); it adds nothing.
package app.nativelib;

import protect.runtime.natives.strings.bridge.jni.NativeBridge;

public class jfYSIKpTPeb extends NativeBridge {
}
