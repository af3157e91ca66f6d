// The name under which callers reach NativeMath.tQumA (a stand-in that decodes nothing); it adds nothing.
package app.jni;

public class cDfwjfYre extends NativeMath {
}
