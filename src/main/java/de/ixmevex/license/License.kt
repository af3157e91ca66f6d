package de.ixmevex.license

/**
 * Data class containing information on one license
 *
 * @param licenseText The license text without very license header or footer,
 * just the string as found in every license
 * @param name The name of the OSS component this license applies to
 * @param version The version of the OSS module this license is for
 * @param licenseStatus The status of the license, e.g. which requirements must be fulfilled
 */
data class License(
    val licenseText: String,
    val name: String?,
    val version: String?,
    val licenseStatus: String?
)
