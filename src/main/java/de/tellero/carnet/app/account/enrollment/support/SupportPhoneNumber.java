/*
 * Maps each enrollment country to up to two support phone number strings and picks the one to
 * show. Callers look up a constant with forCountry, then read getPhoneNumber, which prefers the
 * first number and falls back to the second. Either step can yield null or an empty string, so
 * check the result before displaying it.
 */
package de.tellero.carnet.app.account.enrollment.support;

import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists.Country;

public enum SupportPhoneNumber {

    /**
     * Both numbers are empty here, so getPhoneNumber returns the empty second string rather than
     * null.
     */
    ALBANIA(Country.ALBANIA, "", ""),
    AUSTRIA(Country.AUSTRIA, "00800 0000 00 01", ""),
    BELGIUM(Country.BELGIUM, "00800 0000 00 01", ""),
    BOSNIA(Country.BOSNIA, "", ""),
    BULGARIA(Country.BULGARIA, "+00000000002", ""),
    CANARY_ISLAND(Country.CANARY_ISLAND, "00800 0000 00 01", ""),
    CROATIA(Country.CROATIA, "00 000 0 00 00 003", ""),
    CYPRUS(Country.CYPRUS, "00800 0000 00 01", ""),
    CZECH_REPUBLIC(Country.CZECH_REPUBLIC, "00800 0000 00 01", ""),
    DENMARK(Country.DENMARK, "00800 0000 00 01", ""),
    ESTONIA(Country.ESTONIA, "0000000004","00000000000005"),
    FINLAND(Country.FINLAND, "000 0000 00 06", ""),
    FRANCE(Country.FRANCE, "00800 0000 00 01", ""),
    GERMANY(Country.GERMANY, "00800 0000 00 01", ""),
    GREECE(Country.GREECE, "+000000- 00000-07", ""),
    HUNGARY(Country.HUNGARY, "000 0000 00 08", ""),
    ICELAND(Country.ICELAND, "", ""),
    IRELAND(Country.IRELAND, "00800 0000 00 01", ""),
    ITALY(Country.ITALY, "00800 0000 00 01", ""),
    LATVIA(Country.LATVIA, "0000000004", "00000000000005"),
    LITHUANIA(Country.LITHUANIA, "00000009","0000000000010"),
    LUXEMBOURG(Country.LUXEMBOURG, "+000000- 00000-07", ""),
    MACEDONIA(Country.MACEDONIA, "00 00 00 011", "000000000012"),
    MALTA(Country.MALTA, "+000000- 00000-07", ""),
    NETHERLANDS(Country.NETHERLANDS, "000-0000013", ""),
    NORWAY(Country.NORWAY, "000000000014", ""),
    POLAND(Country.POLAND, "00800 0000 00 01", ""),
    PORTUGAL(Country.PORTUGAL, "00800 0000 00 01", ""),
    ROMANIA(Country.ROMANIA, "+000000- 00000-07", ""),
    SERBIA(Country.SERBIA, "000000015", "00000000000016"),
    SLOVAKIA(Country.SLOVAKIA, "00800 0000 00 01", ""),
    SLOVENIA(Country.SLOVENIA, "00800 0000 00 01", ""),
    SPAIN(Country.SPAIN, "00800 0000 00 01", ""),
    SWEDEN(Country.SWEDEN, "00800 0000 00 01", ""),
    SWITZERLAND(Country.SWITZERLAND, "00800 0000 00 01", ""),
    UKRAINE(Country.UKRAINE, "", ""),
    UNITED_KINGDOM(Country.UNITED_KINGDOM, "00800 0000 00 01", ""),
    ANDORRA(Country.ANDORRA,"000000017","0000000000018");

    /**
     * Stores the numbers as given; the getter treats a null or empty first number as absent.
     */
    SupportPhoneNumber(final Country enrollmentCountry,final String seatPhoneNumber1, final String seatPhoneNumber2) {
        this.enrollmentCountry = enrollmentCountry;
        this.phoneNumber1 = seatPhoneNumber1;
        this.phoneNumber2 = seatPhoneNumber2;
    }

    /**
     * Returns null both for a null country and for a country that no constant lists, so callers
     * must handle null.
     */
    public static SupportPhoneNumber forCountry(final Country enrollmentCountry) {
        if (enrollmentCountry == null) {
            return null;
        }
        // Scans in declaration order and compares by reference, so the first constant holding the
        // country wins; each country appears once in the table.
        for (final SupportPhoneNumber support : values()) {
            if (support.enrollmentCountry == enrollmentCountry) {
                return support;
            }
        }
        return null;
    }

    private final Country enrollmentCountry;
    private final String phoneNumber1;
    private final String phoneNumber2;

    /**
     * Example: ESTONIA has a non-empty first number, so that number is returned and the second is
     * ignored. Only an entry whose first number is null or empty, such as ALBANIA, reaches
     * phoneNumber2.
     */
    public final String getPhoneNumber() {
        if (phoneNumber1 == null || phoneNumber1.isEmpty()) {
            return phoneNumber2;
        } else {
            return phoneNumber1;
        }
    }
}
