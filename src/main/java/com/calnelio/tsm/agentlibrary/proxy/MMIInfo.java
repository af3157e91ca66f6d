/*
 * Holds an MMI id and version pair, which Configuration copies on every set and get.
 */
package com.calnelio.tsm.agentlibrary.proxy;

public class MMIInfo {
    private String mmiId;
    private String mmiVersion;

    public MMIInfo() {

    }

    public MMIInfo(String mmiId, String mmiVersion) {
        this.mmiId = mmiId;
        this.mmiVersion = mmiVersion;
    }

    /**
     * A null source leaves both fields null instead of throwing, so copying an unset value works.
     */
    public MMIInfo(MMIInfo mmiInfo) {
        if (mmiInfo != null) {
            this.mmiId = mmiInfo.getMmiId();
            this.mmiVersion = mmiInfo.getMmiVersion();
        }
    }

    public String getMmiId() {
        return mmiId;
    }

    public void setMmiId(String mmiId) {
        this.mmiId = mmiId;
    }

    public String getMmiVersion() {
        return mmiVersion;
    }

    public void setMmiVersion(String mmiVersion) {
        this.mmiVersion = mmiVersion;
    }
}
