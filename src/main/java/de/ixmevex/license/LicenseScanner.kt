package de.ixmevex.license

import android.content.Context
import android.util.Log
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.io.InputStream
import java.util.Scanner

/**
 * Scans the licenses from Info.plist and LICENSE.txt files of OSS dependencies
 *
 * The licenses are read from the folder licenses within the app's assets.
 */
object LicenseScanner {
    /**
     * Scan all given licenses and return a list that contains the corresponding [License] objects
     *
     * These License objects then can be manually styled or by using the predefined [LicenseStyle] to an HTML string
     *
     * @param context The context the app is using, from which the assets are fetched
     * @return A list of [License] objects from scanning the assets of the given [Context]
     */
    fun scanLicenses(context: Context): List<License> {
        // An exception in any single folder, such as a missing Info.plist or LICENSE.txt, discards
        // all licenses and yields an empty list.
        return try {
            context.assets.list("licenses")?.map {
                val properties = context.assets.open("licenses/$it/Info.plist").use { propFile -> parsePropertiesFile(propFile) }
                val licenseText = context.assets.open("licenses/$it/LICENSE.txt").use { licFile -> parseLicenseFile(licFile) }
                // A key absent from Info.plist leaves the matching field null.
                License(licenseText, properties["CFBundleName"], properties["CFBundleVersion"], properties["LicenseStatus"])
            } ?: listOf()
        } catch (e: Exception) {
            Log.e("LicenseKit", "scanLicenses(): Failed to read licenses from assets.", e)
            listOf()
        }
    }

    /**
     * Parse a properties file from an inputStream stream
     *
     * @param inputStream The inputStream stream to be parsed
     * @return A dictionary containing the data from the properties file
     */
    @SuppressWarnings("NestedBlockDepth")
    @Throws(IOException::class, XmlPullParserException::class)
    internal fun parsePropertiesFile(inputStream: InputStream): Map<String, String> {
        val result = mutableMapOf<String, String>()
        val parser: XmlPullParser = Xml.newPullParser()

        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(inputStream, null)
        // The first nextTag reaches the root plist element, the second its dict child. Any other
        // layout makes require throw XmlPullParserException.
        parser.nextTag()
        parser.nextTag()
        parser.require(XmlPullParser.START_TAG, null, "dict")
        // Each key/string pair consumes its own end tags, so the loop stops at the closing dict
        // tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                if (parser.name == "key") {
                    parser.require(XmlPullParser.START_TAG, null, "key")
                    val key = parser.nextText()
                    parser.require(XmlPullParser.END_TAG, null, "key")
                    // This skips whitespace between the key and its value. A value that is not a
                    // string element makes the following require throw.
                    parser.nextTag()
                    parser.require(XmlPullParser.START_TAG, null, "string")
                    val value = parser.nextText()
                    parser.require(XmlPullParser.END_TAG, null, "string")
                    // If a key appears twice, the later value wins.
                    result[key] = value
                }
            }
        }
        return result
    }

    /**
     * Parse the content of a LICENSE file and return it as String
     * @param inputStream The inputStream stream to be parsed
     * @return Content of the file as String
     */
    internal fun parseLicenseFile(inputStream: InputStream): String =
        Scanner(inputStream, Charsets.UTF_8.name()).useDelimiter("\\Z").next()
}
