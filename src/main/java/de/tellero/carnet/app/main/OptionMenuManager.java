/*
 * Reads the installed app's version name and returns the part before the first underscore, or an
 * empty string when the lookup fails.
 */
package de.tellero.carnet.app.main;

import android.content.Context;
import android.content.pm.PackageInfo;

import de.tellero.carnet.app.utils.L;

public class OptionMenuManager {

    static String getVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For "4.2.0_release" this yields "4.2.0"; a name with no underscore is returned
            // whole, and a null versionName throws and is caught below.
            return pInfo.versionName.split("_")[0];
        } catch (Exception e) {
            L.e(e);
        }
        return "";
    }
}
