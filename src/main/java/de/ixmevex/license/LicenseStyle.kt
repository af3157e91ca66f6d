package de.ixmevex.license

/**
 * The LicenseStyle class represents the styling of the license.
 *
 * @param:   appName - The name of your application.
 * @param:   versionString - (Optional) The version string of your app. Defaults to null.
 * @param:   ixmeVexInformationHidden - If this is true, the header with the vendor information
 * is left out. Defaults to false.
 * @param:   aevHeaderHeaderStyle - Defines the style of the header on top of the document with the customer details.
 * @param:   css - The CSS used for the document.
 * @param:   headerHtml - (Optional) Additional html code to be added to the header.
 * @param:   footerHtml - (Optional) Additional html code to be added to the footer.
 */
class LicenseStyle(
    val appName: String,
    val versionString: String? = null,
    val ixmeVexInformationHidden: Boolean = false,
    val aevHeaderHeaderStyle: AEVHeaderStyle = AEVHeaderStyle.HIDDEN,
    val css: LicenseCSS = LicenseCSS.Values(),
    val headerHtml: String? = null,
    val footerHtml: String? = null
) {

    /**
     * Chooses which customer logo, if any, heads the document; HIDDEN leaves the customer header
     * out entirely.
     */
    enum class AEVHeaderStyle {
        HIDDEN,
        WITH_DARK_LOGO,
        WITH_LIGHT_LOGO
    }

    internal val aevHeaderString: String
        get() {
            // HIDDEN maps to null, and the elvis return turns that into an empty header, so
            // nothing is emitted.
            val logoString = when (aevHeaderHeaderStyle) {
                AEVHeaderStyle.HIDDEN -> null
                AEVHeaderStyle.WITH_DARK_LOGO -> aevDarkBase64Image
                AEVHeaderStyle.WITH_LIGHT_LOGO -> aevLightBase64Image
            } ?: return ""

            // The logo string goes into the img src as is. The block ends with a newline so the
            // next header starts on its own line.
            return "<img class=\"logo\" src='${logoString}'/><br/><br/>\n" +
                    "<strong>Example Partner Company</strong><br>\n" +
                    "Sample Road 1<br/>\n" +
                    "00000 Sampletown<br/>\n" +
                    "<hr>\n"
        }

    internal val qmHeaderString: String
        get() = when {
            // When the flag is set the whole vendor block, logo and link included, is dropped.
            ixmeVexInformationHidden -> ""
            else -> {
                "<img class=\"logo\" src='${qmBase64Image}'/><br/><br/>\n" +
                        "<strong>Sample Vendor Company</strong><br>\n" +
                        "Example Street 2<br/>\n" +
                        "11111 Exampleville<br/>\n" +
                        "<a href=\"http://www.vendor.example\">www.vendor.example</a>\n" +
                        "<hr>\n"
            }
        }

    /**
     * Body order is fixed: custom header, customer header, vendor header, license list, custom
     * footer. Null custom HTML becomes empty and is inserted without escaping.
     */
    internal fun htmlString(licenses: List<License>) =
        "<!DOCTYPE HTML>\n" +
                "   <html>\n" +
                "       <head>\n" +
                "           <style type=\"text/css\">${css.html}</style>\n" +
                "           <meta charset=\"utf-8\">\n" +
                "           <meta content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' name='viewport' />\n" +
                "       </head>\n" +
                "       <body>\n" +
                "           <div>\n" +
                "               ${headerHtml ?: ""}" +
                "               $aevHeaderString" +
                "               $qmHeaderString" +
                "               ${
                    html(
                        licenses,
                        appName
                    )
                }" +
                "               ${footerHtml ?: ""}" +
                "           </div>\n" +
                "       </body>\n" +
                "   </html>"
}
