package torrerio.bridge.jni.support.integer.compute;

import bootstrap.natives.init.NativeBootstrap;

import support.meta.rules.annotation.Keep;

/**
 * Class initialization runs the bootstrap before the native method is first called.
 */
@Keep
public class NativeIntOps {

    static {
        NativeBootstrap.initOnce();
    }

    public static native int hbLgO(int a, int b, int c, int d);
}
