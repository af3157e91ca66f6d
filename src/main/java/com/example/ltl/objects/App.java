/*
 * Mutable holder for one app's settings: its id, the default master country and language, the time
 * endpoints were last updated, and a content check interval. equals compares all five fields by
 * value. The update process reads this object, sets the last update time and writes it back only
 * when a full endpoint update ends with no failed remote calls.
 */
package com.example.ltl.objects;

public class App {
    /**
     * Starts as an empty string rather than null, so equals can call appId.equals on an App built
     * without setAppId.
     */
    private String appId = "";
    private String defaultMasterCountry;
    private String defaultMasterLanguage;
    /**
     * Boxed Long, so it stays null on a new App until setLastEndpointsUpdate is called.
     */
    private Long lastEndpointsUpdate;
    private int checkContentInterval;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDefaultMasterCountry() {
        return defaultMasterCountry;
    }

    public void setDefaultMasterCountry(String defaultMasterCountry) {
        this.defaultMasterCountry = defaultMasterCountry;
    }

    public String getDefaultMasterLanguage() {
        return defaultMasterLanguage;
    }

    public void setDefaultMasterLanguage(String defaultMasterLanguage) {
        this.defaultMasterLanguage = defaultMasterLanguage;
    }

    public Long getLastEndpointsUpdate() {
        return lastEndpointsUpdate;
    }

    public void setLastEndpointsUpdate(Long lastEndpointsUpdate) {
        this.lastEndpointsUpdate = lastEndpointsUpdate;
    }

    public int getCheckContentInterval() {
        return checkContentInterval;
    }

    public void setCheckContentInterval(int checkContentInterval) {
        this.checkContentInterval = checkContentInterval;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        App tempApp = (App) obj;

        boolean booleanReturn = this.appId.equals(tempApp.appId)
                && this.defaultMasterCountry.equals(tempApp.defaultMasterCountry)
                && this.defaultMasterLanguage.equals(tempApp.defaultMasterLanguage);

        // The Long is compared with equals, so two distinct boxed values holding the same number
        // count as equal, where == would compare references.
        return booleanReturn && this.checkContentInterval == tempApp.checkContentInterval && this.lastEndpointsUpdate.equals(tempApp.lastEndpointsUpdate);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
