/*
 * Maps country codes to the year their mobile network shuts down, and turns that year into a
 * localized hint. A caller first resolves a code with fromValue, then passes the non-null result
 * to getHint, which picks one of two localized strings depending on whether the year is known.
 */
package de.tellero.carnet.app.account.enrollment.ui;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.StringLocalizer;

/**
 * Enum giving the mobile network deactivation year per country code.
 * If the deactivation date is not known, a negative year is used.
 */
public enum MobileNetworkDeactivation
{
    ALBANIA("AL", 2025),
    AUSTRIA("AT", 2025),
    BELGIUM("BE", -1),
    BOSNIA("BA", -1),
    BULGARIA("BG", 2025),
    CROATIA("HR", 2025),
    CZECH_REPUBLIC("CZ", 2025),
    CYPRUS("CY", -1),
    DENMARK("DK", 2021),
    ESTONIA("EE", -1),
    FINLAND("FI", -1),
    FRANCE("FR", -1),
    GERMANY("DE", 2025),
    GREECE("GR", 2025),
    HUNGARY("HU", 2025),
    ICELAND("IS", -1),
    IRELAND("IE", 2025),
    ITALY("IT", 2025),
    JAPAN("JP", -1),
    CANARY_ISLAND("IC", -1),
    LATVIA("LV", -1),
    LITHUANIA("LT", -1),
    LUXEMBOURG("LU", 2025),
    MACEDONIA("MK", -1),
    MALTA("MT", 2025),
    NETHERLANDS("NL", 2025),
    NORWAY("NO", 2025),
    POLAND("PL", -1),
    PORTUGAL("PT", 2025),
    REUNION("RE", -1),
    ROMANIA("RO", 2025),
    SERBIA("RS", 2025),
    SLOVAKIA("SK", -1),
    SLOVENIA("SI", 2025),
    SPAIN("ES", 2025),
    SWEDEN("SE", 2025),
    SWITZERLAND("CH", -1),
    UNITED_KINGDOM("GB", 2025),
    UK_GIBRALTAR("GI", -1),
    ANDORRA("AD", -1),
    UKRAINE("UA", -1);

    /**
     * Code matched against the caller's input, ignoring case.
     */
    private final String countryCode;
    /**
     * Shutdown year, or -1 when unknown; any negative value selects the default hint.
     */
    private final int year;
    
    MobileNetworkDeactivation(String countryCode, int year)
    {
        this.countryCode = countryCode;
        this.year = year;
    }
    
    /**
     * Scans all constants in declaration order and returns the first match, or null for null,
     * empty or unmatched codes; for example "de" gives GERMANY and "XX" gives null.
     */
    public static MobileNetworkDeactivation fromValue(String countryCode)
    {
        if (countryCode != null && !countryCode.isEmpty())
        {
            for (MobileNetworkDeactivation network : values())
            {
                if (network.countryCode.equalsIgnoreCase(countryCode))
                    return network;
            }
        }
        return null;
    }

    /**
     * Requires a non-null constant, so a null from fromValue must be checked first. GERMANY yields
     * the runtime disclaimer formatted with "2025", while BELGIUM, with -1, yields the default
     * disclaimer without a year.
     */
    public static String getHint(StringLocalizer stringLocalizer, MobileNetworkDeactivation mobileNetworkDeactivation)
    {
        if (mobileNetworkDeactivation.year < 0)
        {
            return stringLocalizer.getLocalizedString(R.string.EM_Package_Label_RuntimeDisclaimerDefault);
        }
        return StringFormatter.format(stringLocalizer.getLocalizedString(R.string.EM_Package_Label_RuntimeDisclaimer), String.valueOf(mobileNetworkDeactivation.year));
    }
}
