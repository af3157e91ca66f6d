/*
 * Maps a language code plus a market country code to one supported link language, falling back to
 * UNKNOWN when no constant pairs both. Each constant holds its lowercase code and the uppercase
 * country codes where it is offered, and one country can appear under several languages. Lookup
 * scans cwpLanguages and needs both halves to match.
 */
package de.tellero.carnet.app.help;

import java.util.Arrays;
import java.util.List;

public enum LinkLanguage {

    ALBANIAN("sq", new String[]{"AL", "MK"}),
    BOSNIAN("bs", new String[]{"BA"}),
    BULGARIAN("bg", new String[]{"BG"}),
    CROATIAN("hr", new String[]{"HR"}),
    CZECH("cs", new String[]{"CZ"}),
    DANISH("da", new String[]{"DK"}),
    DUTCH("nl", new String[]{"NL", "BE"}),
    /**
     * A constant may list several markets and a market may belong to several constants, so BE
     * resolves to DUTCH or FRENCH depending only on the language passed in.
     */
    ENGLISH("en", new String[]{"GB", "IE", "CY", "MT", "GI"}),
    ESTONIAN("et", new String[]{"EE"}),
    FINNISH("fi", new String[]{"FI"}),
    FRENCH("fr", new String[]{"FR", "BE", "LU", "CH", "RE"}),
    GERMAN("de", new String[]{"DE", "AT", "LU", "CH"}),
    GREEK("el", new String[]{"GR"}),
    HUNGARIAN("hu", new String[]{"HU"}),
    ICELANDIC("is", new String[]{"IS"}),
    ITALIAN("it", new String[]{"IT", "CH"}),
    JAPANESE("ja", new String[]{"JP"}),
    LATVIAN("lv", new String[]{"LV"}),
    LITHUANIAN("lt", new String[]{"LT"}),
    MACEDONIAN("mk", new String[]{"MK"}),
    NORWEGIAN("nb", new String[]{"NO"}),
    POLISH("pl", new String[]{"PL"}),
    PORTUGUESE("pt", new String[]{"PT"}),
    ROMANIAN("ro", new String[]{"RO"}),
    RUSSIAN("ru", new String[]{"EE", "LV", "LT"}),
    SERBIAN("sr", new String[]{"RS"}),
    SLOVAK("sk", new String[]{"SK"}),
    SLOVANIAN("sl", new String[]{"SI"}),
    SPANISH("es", new String[]{"ES", "IC"}),
    SWEDISH("sv", new String[]{"SE"}),
    UKRANIAN("uk", new String[]{"UA"}),

    /**
     * Holds no countries and is left out of cwpLanguages, so the lookup only returns it through
     * the final fallback.
     */
    UNKNOWN("", new String[]{});

    /**
     * Lists every constant except UNKNOWN, in declaration order; since all language codes differ,
     * at most one entry can match a given pair, so this order does not change the result.
     */
    private static LinkLanguage[] cwpLanguages = new LinkLanguage[]{LinkLanguage.ALBANIAN, LinkLanguage.BOSNIAN, LinkLanguage.BULGARIAN,
            LinkLanguage.CROATIAN, LinkLanguage.CZECH, LinkLanguage.DANISH, LinkLanguage.DUTCH, LinkLanguage.ENGLISH,
            LinkLanguage.ESTONIAN, LinkLanguage.FINNISH, LinkLanguage.FRENCH, LinkLanguage.GERMAN, LinkLanguage.GREEK,
            LinkLanguage.HUNGARIAN, LinkLanguage.ICELANDIC, LinkLanguage.ITALIAN, LinkLanguage.JAPANESE,
            LinkLanguage.LATVIAN, LinkLanguage.LITHUANIAN, LinkLanguage.MACEDONIAN, LinkLanguage.NORWEGIAN,
            LinkLanguage.POLISH, LinkLanguage.PORTUGUESE, LinkLanguage.ROMANIAN, LinkLanguage.RUSSIAN,
            LinkLanguage.SERBIAN, LinkLanguage.SLOVAK, LinkLanguage.SLOVANIAN, LinkLanguage.SPANISH,
            LinkLanguage.SWEDISH, LinkLanguage.UKRANIAN};

    String languageCode;
    String[] cwpCountryCodes;

    LinkLanguage(String languageCode, String[] cwpCountryCodes) {
        this.languageCode = languageCode;
        this.cwpCountryCodes = cwpCountryCodes;
    }

    /**
     * Example: ("fr", "be") uppercases the market to BE; DUTCH lists BE but "nl" differs, while
     * FRENCH lists BE and "fr" matches, so FRENCH is returned. ("de", "US") finds no country list
     * with US and yields UNKNOWN.
     */
    public static LinkLanguage getLinkLanguageForCwpContext(String language, String market) {
        for (LinkLanguage curLang : cwpLanguages) {
            // A null market stays null and no list contains null, so it never matches; only the
            // market is uppercased.
            boolean languageMatchesCountryCodes = Arrays.asList(curLang.cwpCountryCodes).contains(market != null ? market.toUpperCase() : market);
            // The language is compared exactly, so "DE" does not match "de".
            boolean languageCodesMatch = language != null && language.equals(curLang.languageCode);
            if (languageMatchesCountryCodes && languageCodesMatch) {
                return curLang;
            }
        }
        return UNKNOWN;
    }
}
