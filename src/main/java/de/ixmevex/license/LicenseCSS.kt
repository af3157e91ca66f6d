package de.ixmevex.license

import android.graphics.Color

/**
 * Returns the color as a six digit hex string without the alpha channel
 */
fun getAlphaFilteredHex(color: Int) = Integer.toString(color and 0xFFFFFF, 16).padStart(6, '0')

/**
 * An instance of this class describes the appearance of the license screen
 */
sealed class LicenseCSS {
    internal abstract val html: String

    /**
     * Describes the appearance by colors and an optional font, from which the CSS is generated.
     *
     * @param backgroundColor The background color of the page
     * @param textColor The color of the text and links
     * @param fontFace An optional font to be used for the text
     */
    data class Values(
        val backgroundColor: Int = Color.BLACK,
        val textColor: Int = Color.WHITE,
        val fontFace: FontFace? = null
    ) : LicenseCSS() {

        override val html: String
            get() {
                // Shadows the Int property with its CSS form, e.g. Color.WHITE (0xFFFFFFFF)
                // becomes "#ffffff". The alpha byte is dropped, so translucent colors render
                // opaque.
                val textColor = "#${getAlphaFilteredHex(this.textColor)}"
                return StringBuilder().apply {
                    // The @font-face rule is emitted only when a font is set. Without one, the CSS
                    // starts directly with the body rule.
                    append(fontFace?.let {
                        """|@font-face { font-family:${it.name}; src: url("${it.assetPath}") }
                            |""".trimMargin()
                    } ?: "")
                    append("body { ")
                    append("""|   background-color:#${getAlphaFilteredHex(backgroundColor)};
                        |   text-align: center;
                        |   color: $textColor;
                        |   word-break: break-word;
                        |""".trimMargin())
                    // This must stay the last declaration in the body rule, because it has no
                    // trailing semicolon before the closing brace.
                    append(fontFace?.let { "   font-family: ${it.name}\n" } ?: "")
                    // The leading brace closes the body rule opened above. It sits on the first
                    // line, so trimMargin needs no '|' prefix for it.
                    append("""}
                        |div.license_title { text-align: center; }
                        |div.license_body { text-align: left; }
                        |a:link, a:visited, a:focus, a:hover {
                        |    color: $textColor;
                        |    text-decoration: none;
                        |}
                        |a:active { color: $textColor; text-decoration: underline; }
                        |img.logo { width: 178pt; }
                        |""".trimMargin())
                }.toString()
            }

        /**
         * @property name The name of the font as it is called inside the LICENSE files
         * @property assetPath The relative path of the asset within the app's assets folder, e.g. licensefont/myfont.ttf would mean the font is located at "assets/licensefont/myfont.ttf"
         */
        data class FontFace(val name: String, val assetPath: String)
    }

    /**
     * CSS code to be used inside the HTML file, to define the style "manually"
     * @param html HTML source or CSS class
     */
    data class Html(override val html: String) : LicenseCSS()
}
