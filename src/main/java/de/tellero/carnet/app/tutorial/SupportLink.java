/*
 * Picks the compatibility support page for the device's default locale. In the Japan variant a
 * fixed page is returned. Otherwise the table is scanned in order for an entry whose language and
 * country both equal the locale's, ignoring case, and the first hit wins. When nothing matches,
 * the miss is logged and the British English page is returned. The table is built once at class
 * load, so the method needs no setup.
 */
package de.tellero.carnet.app.tutorial;

import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Variant;

import java.util.Locale;

public final class SupportLink {

    /**
     * Fallback for every locale without an exact entry; it points to the same page as the gb/en
     * table entry.
     */
    private static final LinkHolder DEFAULT_LINK = new LinkHolder("gb", "en", "https://compatibility.vehicle-portal.example/gb/en/index.html");
    /**
     * Only the link of this holder is read; its country and language take no part in the lookup.
     */
    private static final LinkHolder DEFAULT_LINK_JP = new LinkHolder("jp", "en", "https://compatibility.vehicle-portal.example");

    /**
     * Several countries appear more than once with different languages, so an entry is chosen only
     * when both fields match: fr_CH, de_CH and it_CH each get their own Swiss page.
     */
    private static final LinkHolder[] TUTORIAL_SUPPORT_LINKS = new LinkHolder[]{

            // English
            new LinkHolder("int", "en", "https://compatibility.vehicle-portal.example/int/en/index.html"),
            new LinkHolder("gb",  "en", "https://compatibility.vehicle-portal.example/gb/en/index.html"),
            new LinkHolder("ie",  "en", "https://compatibility.vehicle-portal.example/ie/en/index.html"),
            new LinkHolder("mt",  "en", "https://compatibility.vehicle-portal.example/mt/en/index.html"),
            new LinkHolder("cy",  "en", "https://compatibility.vehicle-portal.example/cy/en/index.html"),

            // Spanish
            new LinkHolder("es", "es", "https://compatibility.vehicle-portal.example/es/es/index.html"),
            new LinkHolder("ic", "es", "https://compatibility.vehicle-portal.example/ic/es/index.html"),

            // German
            new LinkHolder("de", "de", "https://compatibility.vehicle-portal.example/de/de/index.html"),
            new LinkHolder("at", "de", "https://compatibility.vehicle-portal.example/at/de/index.html"),
            new LinkHolder("lu", "de", "https://compatibility.vehicle-portal.example/lu/de/index.html"),
            new LinkHolder("ch", "de", "https://compatibility.vehicle-portal.example/ch/de/index.html"),

            // Italian
            new LinkHolder("it", "it", "https://compatibility.vehicle-portal.example/it/it/index.html"),
            new LinkHolder("ch", "it", "https://compatibility.vehicle-portal.example/ch/it/index.html"),

            // French
            new LinkHolder("fr", "fr", "https://compatibility.vehicle-portal.example/fr/fr/index.html"),
            new LinkHolder("ch", "fr", "https://compatibility.vehicle-portal.example/ch/fr/index.html"),
            new LinkHolder("lu", "fr", "https://compatibility.vehicle-portal.example/lu/fr/index.html"),
            new LinkHolder("be", "fr", "https://compatibility.vehicle-portal.example/be/fr/index.html"),

            // Dutch
            new LinkHolder("nl", "nl", "https://compatibility.vehicle-portal.example/nl/nl/index.html"),
            new LinkHolder("be", "nl", "https://compatibility.vehicle-portal.example/be/nl/index.html"),

            // Albanian
            new LinkHolder("al", "sq", "https://compatibility.vehicle-portal.example/al/sq/index.html"),
            new LinkHolder("mk", "sq", "https://compatibility.vehicle-portal.example/mk/sq/index.html"),

            // Russian
            new LinkHolder("ee", "ru", "https://compatibility.vehicle-portal.example/ee/ru/index.html"),
            new LinkHolder("lt", "ru", "https://compatibility.vehicle-portal.example/lt/ru/index.html"),
            new LinkHolder("lv", "ru", "https://compatibility.vehicle-portal.example/lv/ru/index.html"),

            // Estonian
            new LinkHolder("ee", "et", "https://compatibility.vehicle-portal.example/ee/et/index.html"),

            // Lithuanian
            new LinkHolder("lt", "lt", "https://compatibility.vehicle-portal.example/lt/lt/index.html"),

            // Latvian
            new LinkHolder("lv", "lv", "https://compatibility.vehicle-portal.example/lv/lv/index.html"),

            // Swedish
            new LinkHolder("se", "sv", "https://compatibility.vehicle-portal.example/se/sv/index.html"),

            // Portuguese
            new LinkHolder("pt", "pt", "https://compatibility.vehicle-portal.example/pt/pt/index.html"),

            // Greek
            new LinkHolder("gr", "el", "https://compatibility.vehicle-portal.example/gr/el/index.html"),

            // Norwegian
            new LinkHolder("no", "nb", "https://compatibility.vehicle-portal.example/no/no/index.html"),

            // Czech
            new LinkHolder("cz", "cs", "https://compatibility.vehicle-portal.example/cz/cs/index.html"),

            // Polish
            new LinkHolder("pl", "pl", "https://compatibility.vehicle-portal.example/pl/pl/index.html"),

            // Slovakian
            new LinkHolder("sk", "sk", "https://compatibility.vehicle-portal.example/sk/sk/index.html"),

            // Bosnian
            new LinkHolder("ba", "bs", "https://compatibility.vehicle-portal.example/ba/bs/index.html"),

            // Bulgarian
            new LinkHolder("bg", "bg", "https://compatibility.vehicle-portal.example/bg/bg/index.html"),

            // Croatian
            new LinkHolder("hr", "hr", "https://compatibility.vehicle-portal.example/hr/hr/index.html"),

            // Danish
            new LinkHolder("dk", "da", "https://compatibility.vehicle-portal.example/dk/da/index.html"),

            // Finnish
            new LinkHolder("fi", "fi", "https://compatibility.vehicle-portal.example/fi/fi/index.html"),

            // Hungarian
            new LinkHolder("hu", "hu", "https://compatibility.vehicle-portal.example/hu/hu/index.html"),

            // Romanian
            new LinkHolder("ro", "ro", "https://compatibility.vehicle-portal.example/ro/ro/index.html"),

            // Icelandic
            new LinkHolder("is", "is", "https://compatibility.vehicle-portal.example/is/is/index.html"),

            // Slovenian
            new LinkHolder("si", "sl", "https://compatibility.vehicle-portal.example/si/sl/index.html"),

            // Ukrainian
            new LinkHolder("ua", "uk", "https://compatibility.vehicle-portal.example/ua/uk/index.html"),

            // Serbian
            new LinkHolder("rs", "sr", "https://compatibility.vehicle-portal.example/rs/sr/index.html"),

            // Macedonian
            new LinkHolder("mk", "mk", "https://compatibility.vehicle-portal.example/mk/mk/index.html")

    };

    public static String getTutorialSupportLink() {
        // The Japan check comes first, so that variant never consults the locale or the table.
        if(Variant.isJp()) {
            return DEFAULT_LINK_JP.link;
        }
        // The locale is read on each call, so a change of the default locale takes effect on the
        // next call.
        Locale locale = Locale.getDefault();
        for (LinkHolder linkHolder : TUTORIAL_SUPPORT_LINKS) {
            // Example: de_AT gives language de and country AT, which equalsIgnoreCase matches to
            // the at/de entry. A locale with no country, such as plain de, reports an empty
            // country, matches nothing and falls back to English.
            boolean shouldUse = linkHolder.language.equalsIgnoreCase(locale.getLanguage())
                    && linkHolder.country.equalsIgnoreCase(locale.getCountry());
            if (shouldUse) {
                return linkHolder.link;
            }
        }

        // Example: en_US has no entry, so it is logged here and gets the gb/en page.
        L.i("Can not find link for locale %s, use Fallback", locale);
        return SupportLink.DEFAULT_LINK.link;
    }

    /**
     * Immutable triple of a lowercase country code, a language code and a page address; country
     * and language are compared case-insensitively against the locale.
     */
    static final class LinkHolder {
        final String country;
        final String language;
        final String link;

        LinkHolder(String country, String language, String link) {
            this.country = country;
            this.language = language;
            this.link = link;
        }
    }


}
