package garrolio.link.natives.helper.checks.relay;

import bootstrap.natives.init.NativeBootstrap;

import support.meta.rules.annotation.Keep;

@Keep
public class NativeBypassOps {

    static {
        NativeBootstrap.initOnce();
    }

    public static native int lKzQpNDKR(int a, int b, int c, int d);
}
