package com.calnelio.tsm.secureElementLayer.protocol;

/**
 * Settings of a secure element connection: the SE type (1 SIM, 2 eSE, -1 unknown), its unique id
 * and whether a successful SELECT is cached.
 */
public class SEConfiguration {
    private int type = -1;
    private String uniqueID;
    private boolean cacheSelectedAid = false;

    public SEConfiguration() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public boolean shouldCacheSelectedAid() {
        return cacheSelectedAid;
    }

    public void setCacheSelectedAid(boolean cacheSelectedAid) {
        this.cacheSelectedAid = cacheSelectedAid;
    }
}
