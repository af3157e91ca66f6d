// The name under which callers reach NativeIntOps.hbLgO (a stand-in that decodes nothing); it adds nothing.
package torrerio.bridge.jni.support.integer.compute;

public class PQpOEXEsfE extends NativeIntOps {
}
