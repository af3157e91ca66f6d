package de.ixmevex.license

/**
 * Placeholder logos (one solid shape each) for the document headers, as data URIs.
 */
internal val aevDarkBase64Image = "data:image/svg+xml;base64,PHN2ZyB4bWxucz0iaHR0cDovL3d3dy53My5vcmcvMjAwMC9zdmciIHdpZHRoPSIxMjAiIGhlaWdodD0iNDAiPjxyZWN0IHdpZHRoPSIxMjAiIGhlaWdodD0iNDAiIGZpbGw9IiMyMDIwMjAiLz48L3N2Zz4="
internal val aevLightBase64Image = "data:image/svg+xml;base64,PHN2ZyB4bWxucz0iaHR0cDovL3d3dy53My5vcmcvMjAwMC9zdmciIHdpZHRoPSIxMjAiIGhlaWdodD0iNDAiPjxyZWN0IHdpZHRoPSIxMjAiIGhlaWdodD0iNDAiIGZpbGw9IiNFMEUwRTAiLz48L3N2Zz4="
internal val qmBase64Image = "data:image/svg+xml;base64,PHN2ZyB4bWxucz0iaHR0cDovL3d3dy53My5vcmcvMjAwMC9zdmciIHdpZHRoPSIxMjAiIGhlaWdodD0iNDAiPjxyZWN0IHdpZHRoPSIxMjAiIGhlaWdodD0iNDAiIGZpbGw9IiMxRTVBQTgiLz48L3N2Zz4="

/**
 * The license list of the document: a title naming the app, then per license its name, version,
 * status and text. All values are HTML-escaped.
 */
internal fun html(licenses: List<License>, appName: String): String {
    val builder = StringBuilder()
    builder.append("<h1>").append(escape(appName)).append("</h1>\n")
    for (license in licenses) {
        builder.append("<div class=\"license\">\n")
        builder.append("<h2>").append(escape(license.name ?: "")).append("</h2>\n")
        license.version?.let { builder.append("<p class=\"version\">").append(escape(it)).append("</p>\n") }
        license.licenseStatus?.let { builder.append("<p class=\"status\">").append(escape(it)).append("</p>\n") }
        builder.append("<pre>").append(escape(license.licenseText)).append("</pre>\n")
        builder.append("</div>\n")
    }
    return builder.toString()
}

private fun escape(text: String): String =
    text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
