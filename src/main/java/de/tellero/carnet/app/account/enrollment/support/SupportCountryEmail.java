/*
 * Maps each profile country to the support contact string shown for enrollment help; an empty
 * string marks a country with no contact. forCountry turns a VWProfileChoiceLists.Country into its
 * constant by a linear scan over all 38 constants. Each country appears in exactly one constant,
 * so the scan can only find one match. hasCountryEmail tells callers whether the matched constant
 * has a usable address before they read countryEmail directly. Nine constants carry an empty
 * string: Albania, Bosnia, Estonia, Iceland, Latvia, Lithuania, Macedonia, Serbia and Ukraine. For
 * these, hasCountryEmail is false even though forCountry finds them. Adding a country means adding
 * a constant here, otherwise forCountry returns null for it.
 */
package de.tellero.carnet.app.account.enrollment.support;

import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;

public enum SupportCountryEmail {

    /**
     * An empty second argument means no support contact; hasCountryEmail returns false for such
     * constants.
     */
    ALBANIA(VWProfileChoiceLists.Country.ALBANIA, ""),
    AUSTRIA(VWProfileChoiceLists.Country.AUSTRIA, "support@brand.example"),
    BELGIUM(VWProfileChoiceLists.Country.BELGIUM, "support@brand.example"),
    BOSNIA(VWProfileChoiceLists.Country.BOSNIA, ""),
    BULGARIA(VWProfileChoiceLists.Country.BULGARIA, "service@importer-bg.example"),
    CANARY_ISLAND(VWProfileChoiceLists.Country.CANARY_ISLAND, "support@brand.example"),
    CROATIA(VWProfileChoiceLists.Country.CROATIA, "contact@importer-hr.example"),
    CYPRUS(VWProfileChoiceLists.Country.CYPRUS, "support@brand.example"),
    CZECH_REPUBLIC(VWProfileChoiceLists.Country.CZECH_REPUBLIC, "support@brand.example"),
    DENMARK(VWProfileChoiceLists.Country.DENMARK, "support@brand.example"),
    ESTONIA(VWProfileChoiceLists.Country.ESTONIA, ""),
    FINLAND(VWProfileChoiceLists.Country.FINLAND, "support@brand.example"),
    FRANCE(VWProfileChoiceLists.Country.FRANCE, "support@brand.example"),
    GERMANY(VWProfileChoiceLists.Country.GERMANY, "support@brand.example"),
    GREECE(VWProfileChoiceLists.Country.GREECE, "support@brand.example"),
    HUNGARY(VWProfileChoiceLists.Country.HUNGARY, "support@brand.example"),
    ICELAND(VWProfileChoiceLists.Country.ICELAND, ""),
    IRELAND(VWProfileChoiceLists.Country.IRELAND, "support@brand.example"),
    ITALY(VWProfileChoiceLists.Country.ITALY, "support@brand.example"),
    LATVIA(VWProfileChoiceLists.Country.LATVIA, ""),
    LITHUANIA(VWProfileChoiceLists.Country.LITHUANIA, ""),
    LUXEMBOURG(VWProfileChoiceLists.Country.LUXEMBOURG, "support@brand.example"),
    MACEDONIA(VWProfileChoiceLists.Country.MACEDONIA, ""),
    MALTA(VWProfileChoiceLists.Country.MALTA, "support@brand.example"),
    NETHERLANDS(VWProfileChoiceLists.Country.NETHERLANDS, "info@importer-nl.example"),
    NORWAY(VWProfileChoiceLists.Country.NORWAY, "contact@importer-no.example"),
    POLAND(VWProfileChoiceLists.Country.POLAND, "support@brand.example"),
    PORTUGAL(VWProfileChoiceLists.Country.PORTUGAL, "support@brand.example"),
    ROMANIA(VWProfileChoiceLists.Country.ROMANIA, "support@brand.example"),
    SERBIA(VWProfileChoiceLists.Country.SERBIA, ""),
    SLOVAKIA(VWProfileChoiceLists.Country.SLOVAKIA, "support@brand.example"),
    SLOVENIA(VWProfileChoiceLists.Country.SLOVENIA, "support@brand.example"),
    SPAIN(VWProfileChoiceLists.Country.SPAIN, "support@brand.example"),
    SWEDEN(VWProfileChoiceLists.Country.SWEDEN, "support@brand.example"),
    SWITZERLAND(VWProfileChoiceLists.Country.SWITZERLAND, "support@brand.example"),
    UKRAINE(VWProfileChoiceLists.Country.UKRAINE, ""),
    UNITED_KINGDOM(VWProfileChoiceLists.Country.UNITED_KINGDOM, "support@brand.example"),
    /**
     * The position of a constant only affects values() order; since each country appears once, it
     * never changes which constant forCountry returns.
     */
    ANDORRA(VWProfileChoiceLists.Country.ANDORRA, "help@importer-ad.example");

    /**
     * Private and read only by forCountry, which compares it by identity; that works because
     * Country is an enum.
     */
    private final VWProfileChoiceLists.Country enrollmentCountry;

    /**
     * Public and read directly, so callers should check hasCountryEmail first, as some constants
     * hold an empty string.
     */
    public final String countryEmail;

    SupportCountryEmail(VWProfileChoiceLists.Country enrollmentCountry, String supportCountryEmail) {
        this.enrollmentCountry = enrollmentCountry;
        this.countryEmail = supportCountryEmail;
    }

    /**
     * Returns null for null input and for any Country value with no constant here. A found
     * constant may still have an empty contact.
     */
    public static SupportCountryEmail forCountry(VWProfileChoiceLists.Country enrollmentCountry) {
        if (enrollmentCountry == null) {
            return null;
        }

        for (SupportCountryEmail countryEmail : values()) {
            if (countryEmail.enrollmentCountry == enrollmentCountry) {
                return countryEmail;
            }
        }

        return null;
    }

    /**
     * False for null or empty; for example, LATVIA holds an empty string and gives false, while
     * GERMANY gives true.
     */
    public final boolean hasCountryEmail() {
        return this.countryEmail != null && this.countryEmail.isEmpty() == false;
    }
}
