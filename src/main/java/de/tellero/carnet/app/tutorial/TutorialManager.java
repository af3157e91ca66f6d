/*
 * Holds tutorial state kept in preferences. TutorialManager_ sets the preference object and keys,
 * then calls init, which fixes the app version and caches the stored version name.
 * shouldShowAnyTutorial is true only for the EU or JP variant when that cached name equals 1.0.0.
 */
package de.tellero.carnet.app.tutorial;

import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.utils.AppVersionProvider;
import de.tellero.carnet.app.utils.Variant;

/**
 * Manager managing different aspects related to tutorial
 */
public class TutorialManager {
    public AppPreferences_ preferences;
    /* preskeys */
    String versionCodeKey;
    String versionNameKey;

    String wasUpdateTutorialFor2520Shown;

    String wasCompabilityShowKey;

    // app info
    AppVersionProvider appVersionProvider;
    String storedVersionName;

    /**
     * preferences must be set before this runs; the stored name is read once here and later kept
     * current by whoever writes it.
     */
    final void init() {
        appVersionProvider = new AppVersionProvider("1.11.2", (byte) 0);
        storedVersionName = preferences.storedVersionName().get();
    }

    public final boolean shouldShowAnyTutorial() {
        // True only when the variant is EU or JP and the cached name is exactly 1.0.0; a null
        // cached name gives false.
        return isNewInstallationOrResetTutorialEU() || isNewInstallationOrResetTutorialJP();
    }

    public final void saveCompatibilityAccess() {
        preferences.isCompatibilityShowed().put(Boolean.TRUE);
    }

    private boolean isNewInstallationOrResetTutorialEU() {
        return Variant.isEu() &&
                ("1.0.0".equals(storedVersionName));
    }

    private boolean isNewInstallationOrResetTutorialJP() {
        return Variant.isJp() &&
                ("1.0.0".equals(storedVersionName));
    }
}
