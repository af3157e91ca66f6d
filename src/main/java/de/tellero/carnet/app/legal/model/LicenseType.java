/*
 * Maps license types to bundled text files and reads them. LicenseTypeEnum pairs each constant
 * with a display name. loadLicenseTypeText picks an asset path under licenseType/ with a switch,
 * opens it through the AssetManager and returns the whole file decoded as UTF-8. It returns a
 * fixed message instead for UNKNOWN or when reading fails.
 */
package de.tellero.carnet.app.legal.model;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import de.tellero.carnet.app.utils.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class LicenseType {

    public enum LicenseTypeEnum {

        APACHE_V_2("The Apache Software License, Version 2.0"),
        BSD("Simplified BSD License"),
        ECLIPSE("Eclipse Public License - v 1.0"),
        ISC("ISC License"),
        /**
         * JSON and MIT_SLF4J have empty display names but still map to asset files in
         * loadLicenseTypeText.
         */
        JSON(""),
        MIT("The MIT License"),
        MIT_BOUNCING_CASTLE("Bouncy Castle Licence"),
        MIT_SLF4J(""),
        ANDROID_DEV_KIT("Android Software Development Kit License"),
        GNU("GNU Lesser General Public License"),
        BSD3("3-Clause BSD License"),
        /**
         * Has no asset, so loadLicenseTypeText returns a fixed message for it.
         */
        UNKNOWN("unknown"),
        ;

        private String LicenseType;

        LicenseTypeEnum(String licenseType) {
            this.LicenseType = licenseType;
        }

        /**
         * Returns the display name, for example MIT gives "The MIT License".
         */
        public final String getLicenseTypeEnumAsString() {
            return LicenseType;
        }
    }

    public static String loadLicenseTypeText(LicenseTypeEnum licenseType, Context context) {
        AssetManager assetManager = context.getAssets();

        String text;
        InputStream stream;
        Reader streamReader;
        try {
            // A null licenseType makes this switch throw NullPointerException, which the
            // IOException catch does not handle.
            switch (licenseType) {
                case APACHE_V_2:
                    text = "licenseType/apache.txt";
                    break;
                case BSD:
                    text = "licenseType/bsd.txt";
                    break;
                case ECLIPSE:
                    text = "licenseType/eclipse.txt";
                    break;
                case ISC:
                    text = "licenseType/iscLicense.txt";
                    break;
                case JSON:
                    text = "licenseType/json.txt";
                    break;
                case MIT:
                    text = "licenseType/mit.txt";
                    break;
                case MIT_BOUNCING_CASTLE:
                    text = "licenseType/mit_bouncing_castle.txt";
                    break;
                case MIT_SLF4J:
                    text = "licenseType/mit_slf4j.txt";
                    break;
                case ANDROID_DEV_KIT:
                    text = "licenseType/android_dev_kit.txt";
                    break;
                case GNU:
                    text = "licenseType/GNU.txt";
                    break;
                case BSD3:
                    text = "licenseType/bsd3.txt";
                    break;
                // Among the current constants only UNKNOWN lands here; a new constant added
                // without a case would also return this message.
                default:
                    return "Can not show unknown license type.";
            }

            stream = assetManager.open(text);
            // The finally block closes the asset stream whether reading succeeds or throws.
            try {
                streamReader = new InputStreamReader(stream, Charsets.UTF_8);
                return CharStreams.toString(streamReader);
            } finally {
                stream.close();
            }

        } catch (IOException e) {
            // An IOException from opening or reading is logged here and then falls through to the
            // fallback message.
            L.e("Failed to read the License File: " + e.getMessage());
        }
        // Reached only after an IOException, since every successful path returns earlier.
        return "Could not load license type file.";
    }

}
