// Stand-in for the agent library's encrypted module loader (packed payload, not obtainable): maps each opaque key to a plain agent class.
package com.calnelio.tsm.agentlibrary.loader;

/**
 * Nothing is decoded: each key the agent factory passes maps to one plain agent class.
 */
public final class ModuleLoader {

    private ModuleLoader() {
    }

    public static Object fetchEntry(int a, char b, int c) {
        if (c == 28 && a == 142 && b == 0) {
            return LoopbackAgentCore.class;
        }
        if (c == 28 && a == 547 && b == (char) 63438) {
            return LoopbackAgentCore.ServiceAgent.class;
        }
        if (c == 28 && a == 403 && b == 0) {
            return LoopbackAgentCore.TsmAgent.class;
        }
        if (c == 28 && a == 170 && b == 0) {
            return LoopbackAgentCore.HardwareAgent.class;
        }
        throw new IllegalArgumentException("unknown module key");
    }
}
