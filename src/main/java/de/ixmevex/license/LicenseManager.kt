package de.ixmevex.license

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import java.io.File
import java.io.IOException

/**
 * Creates an HTML file containing the licenses from all libs, for later use eg. in a WebView
 *
 * To enable license use for the user, simply call [generateHtml]
 * For that [LicenseScanner] is used within, to extract the license as [License] objects, which are then styled using a selected [LicenseStyle],
 * and finally written to a HTML file internally (which [generateHtml] returns)
 */
object LicenseManager {
    /**
     * Generates a new licenses File or provides the Reference to the old one
     * @param context Context to access the assets and filesystem from
     * @param licenseStyle The HTML styling used for the license file
     * @return The URI of the generated HTML file containing all the licenses as a String or null if unsuccessful
     */
    fun generateHtml(context: Context, licenseStyle: LicenseStyle): String? {
        // The version code is part of the file name, so each new app version regenerates the file.
        // If the lookup fails, every version shares licenses-0.html and never regenerates.
        val versionCode = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // longVersionCode exists only from API 28. Older devices read the Int versionCode.
                context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("LicenseKit", "generateHtml(): Failed to get the versionCode. -> Fallback to 0.")
            0L
        }
        val filesPath = context.applicationContext.filesDir.absolutePath
        // For example, versionCode 42 gives "<filesDir>/licenses-42.html".
        val filePath = "$filesPath/licenses-$versionCode.html"
        // Only the file's existence is checked. A file already written for this version is reused
        // even if a different licenseStyle is passed later.
        if (!File(filePath).exists()) {
            Log.d("LicenseKit", "generateHtml(): Correct licenses file version not found. -> Generate the new one at $filePath")
            // This removes every file in filesDir whose name starts with "licenses-", including
            // those of older versions.
            deleteOldLicenses(context)
            try {
                // scanLicenses returns an empty list on failure. A file with no licenses can
                // therefore be written and then reused for this whole version.
                writeHtmlFile(licenseStyle, LicenseScanner.scanLicenses(context), filePath)
            } catch (e: IOException) {
                Log.e("LicenseKit", "generateHtml(): Failed to create html file", e)
                return null
            }
            return "file://$filePath"
        } else {
            Log.d("LicenseKit", "generateHtml(): Reuse existing license file $filePath")
            return "file://$filePath"
        }
    }

    /**
     * Deletes all old licenses files.
     * @param context Context from which the app files path is taken and the deletion happens
     */
    internal fun deleteOldLicenses(context: Context) {
        try {
            val targetDir = File(context.applicationContext.filesDir.absolutePath)
            val oldFiles = targetDir.list { _, name ->
                name.startsWith("licenses-")
            }!!
            oldFiles.forEach {
                // A failed delete is only logged, and generation of the new file still continues.
                if (!File("$targetDir/$it").delete()) {
                    Log.e("LicenseKit", "deleteOldLicenses(): Failed to delete old license for unknown reason")
                }
            }
        } catch (e: SecurityException) {
            Log.e("LicenseKit", "deleteOldLicenses(): Failed to delete old license - insuffusient permissions ", e)
        }
    }

    /**
     * Creates an HTML file to be later used by a WebView.
     * The HTML file is saved to the location given in the fileName parameter
     * Add new information to html file if and only if old html file does not exist.
     * Throws an [IOException] if the file already exists.
     * @param licenseStyle The HTML-styled display of the [License] objects
     * @param licenseList The list of licenses which get input into LicenseStyle
     * @param fileName The name of the target html file, with path
     */
    @Throws(IOException::class)
    internal fun writeHtmlFile(licenseStyle: LicenseStyle, licenseList: List<License>, fileName: String) {
        val file = File(fileName)
        // createNewFile returns false when the file exists, so an existing file is never
        // overwritten.
        if (!file.createNewFile()) {
            Log.e("LicenseKit", "writeHtmlFile(): Failed to create licenses html file. -> Already existing")
            throw IOException("Failed to create the license file, already existing")
        }
        // writeText encodes as UTF-8 by default.
        file.writeText(licenseStyle.htmlString(licenseList))
    }
}
