/*
 * Holds a version name and gives it back through getCurrentVersion, which trims a "_" suffix only
 * in debug mode.
 */
package de.tellero.carnet.app.utils;

public final class AppVersionProvider {

    private String versionString;

    private boolean isDebug = false;

    public int versionCode;

    public AppVersionProvider(final String versionName) {
        this.versionString = versionName;
    }

    public AppVersionProvider(final String versionName, byte arg) {
        versionString = versionName;
        // The byte argument is ignored; this constructor only also sets versionCode.
        versionCode = 2023072816;
    }

    public final String getCurrentVersion() {
        // isDebug starts false and no code in this class sets it, so the full string is returned;
        // with debug on, "1.2_x" would give "1.2".
        if (!isDebug || !versionString.contains("_")) {
            return versionString;
        }		else {
            return versionString.substring(0, versionString.indexOf('_'));
        }
    }
}
