package com.welrotec.tsh.provisioningclient.payload;

import com.talnobex.components.thpagent.api.tamanager.TAManager;

import java.util.List;
import java.util.Map;

/**
 * Every getPayload call returns null. primaryCounter is only ever read here, so it stays 0.
 */
public final class NoOpTAManager implements TAManager {
    // Shared state for the branch arithmetic below.
    private static int secondaryCounter = 1;
    private static int primaryCounter = 0;

    @Override // com.talnobex.components.thpagent.api.tamanager.TAManager
    public final List<byte[]> getPayload(String str, Map<String, String> map) throws Exception {
        int state = primaryCounter;
        int masked = state & 1;
        int next = masked + (state | 1);
        // next equals state + 1, because AND plus OR of two values is their sum. With state 0 this
        // gives 1, so the odd branch returns null.
        secondaryCounter = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 1) {
            return null;
        }
        ((NoOpTAManager) null).superHashCode();
        return null;
    }

    // Invoked on a null reference, so it throws a NullPointerException.
    private int superHashCode() {
        return super.hashCode();
    }
}
