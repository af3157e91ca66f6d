package com.talnobex.components.thpagent.agent;

import android.content.Context;

import devicestub.TeeSimulator;

/**
 * Java side of the OTA native library: registers the platform context and initializes the TEE
 * client with the LTA, SDTA and mwgetat binaries. The native part is served by the TEE stand-in
 * (devicestub.TeeSimulator); no native library is loaded.
 */
final class NativeWrapper {

    /**
     * Context of the most recently constructed THPAgent.
     */
    static Context context;

    private NativeWrapper() {
    }

    static void registerPlatformContext(Context platformContext) {
        TeeSimulator.registerPlatformContext(platformContext);
    }

    /**
     * @param teeMode the TEEMode value asked for (TEE, SWP or FALLBACK)
     * @return the return code (1 on success) and the TEEClients value of the client in use
     */
    static InitializationResult otainit(int teeMode, String nativeLibDir, String filesDir,
                                        byte[] lta, byte[] sdta, byte[] mwgetat) {
        int[] result = TeeSimulator.otainit(teeMode, lta, sdta, mwgetat);
        return new InitializationResult(result[0], result[1]);
    }
}
