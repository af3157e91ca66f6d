package com.calnelio.tsm.agentlibrary.util;

/**
 * Centralized methods with static to get info of the library.
 */
public class LibraryInfo {

    /**
     * Gets the version of the library.
     *
     * @return version.
     */
    public static String getVersion() {
        // These literals are joined at compile time into 7.6.2L-RELEASE.
        return "7.6.2" + "L" + "-" + "RELEASE";
    }

    /**
     * Gets the minimum version of the SKMS Agent that the library supports
     *
     * @return version.
     */
    public static String getMinSKMSAgentVersion() {
        return "1.0.7";
    }

}
