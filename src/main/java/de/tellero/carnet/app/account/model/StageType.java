/*
 * Enumerates backend stages, each pairing a display name with production, demo and mock flags
 * fixed at construction; forName maps a name back to a constant without regard to case.
 */
package de.tellero.carnet.app.account.model;

public enum StageType {
    PRODUCTION_WE_ID("MBB-PROD (We-ID)", true, false, false),
    DEMO("DEMO",false,true,false);

    private final String stageName;
    private final boolean production;
    private final boolean demo;
    private final boolean mock;

    StageType(String stageName, boolean production, boolean demo, boolean mock) {
        this.stageName = stageName;
        this.production = production;
        this.demo = demo;
        this.mock = mock;
    }

    /**
     * Returns true for every constant, whatever its fields hold.
     */
    public final boolean isMod3Stage() {
        return true;
    }

    public final String getStageName() {
        return this.stageName;
    }

    public final boolean isProduction() {
        return this.production;
    }

    public final boolean isDemo() {
        return this.demo;
    }

    public final boolean isMock() {
        return this.mock;
    }

    /**
     * Unmatched or null names fall back to PRODUCTION_WE_ID, so this never returns null; e.g.
     * "demo" yields DEMO.
     */
    public static StageType forName(String stageName) {
        for (StageType stageType : StageType.values()) {
            if (stageType.getStageName().equalsIgnoreCase(stageName)) {
                return stageType;
            }
        }
        return PRODUCTION_WE_ID;
    }
}
