/*
 * Describes one feature's availability, with optional extra flags. isAvailable is a primitive and
 * always present. The Boolean flags stay null unless a constructor sets them, so Gson, which skips
 * nulls by default, leaves them out of the JSON.
 */
package de.tellero.carnet.app.smartwatch.model;

public final class Feature {
    private FeatureType featureType;
    private boolean isAvailable;
    /**
     * The constructors taking a primitive boolean always set this; the Boolean-typed ones may pass
     * null.
     */
    private Boolean isSecurityLevelReached;
    /**
     * Set only by the last constructor, together with isNoStartMode.
     */
    private String timercount;
    private Boolean isNoStartMode;
    private Boolean isAllowClimaSourceSelectionByVehicle;
    private Boolean isHideOffgridClima;
    /**
     * No constructor sets this, so callers assign it directly after construction; it is the only
     * public field.
     */
    public Boolean isHideCruisingRangeElectric;

    public Feature() {
    }

    public Feature(FeatureType featureType, boolean isAvailable) {
        this.featureType = featureType;
        this.isAvailable = isAvailable;
    }

    public Feature(FeatureType featureType, boolean isAvailable, boolean isSecurityLevelReached) {
        this.featureType = featureType;
        this.isAvailable = isAvailable;
        this.isSecurityLevelReached = isSecurityLevelReached;
    }

    public Feature(FeatureType featureType, boolean isAvailable, Boolean isSecurityLevelReached, Boolean isAllowClimaSourceSelectionByVehicle) {
        this.featureType = featureType;
        this.isAvailable = isAvailable;
        this.isSecurityLevelReached = isSecurityLevelReached;
        this.isAllowClimaSourceSelectionByVehicle = isAllowClimaSourceSelectionByVehicle;
    }

    public Feature(FeatureType featureType, boolean isAvailable, Boolean isSecurityLevelReached, Boolean isAllowClimaSourceSelectionByVehicle, Boolean isHideOffgridClima) {
        this.featureType = featureType;
        this.isAvailable = isAvailable;
        this.isSecurityLevelReached = isSecurityLevelReached;
        this.isAllowClimaSourceSelectionByVehicle = isAllowClimaSourceSelectionByVehicle;
        this.isHideOffgridClima = isHideOffgridClima;
    }

    public Feature(FeatureType featureType, boolean isAvailable, boolean isSecurityLevelReached, String timercount, Boolean isNoStartMode) {
        this.featureType = featureType;
        this.isAvailable = isAvailable;
        this.isSecurityLevelReached = isSecurityLevelReached;
        this.timercount = timercount;
        this.isNoStartMode = isNoStartMode;
    }
}
