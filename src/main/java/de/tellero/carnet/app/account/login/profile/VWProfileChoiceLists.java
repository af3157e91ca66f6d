/*
 * Defines the fixed choice lists for a user profile as nested enums: countries, languages,
 * salutations and legal partners. Each Country constant bundles a display string resource, the
 * languages and salutations offered there, one legal partner and a dialing prefix, so choosing a
 * country fixes the other lists. Every enum carries a string key, and Country, Language and
 * Salutation turn a stored key back into a constant with a linear forKey scan that returns null
 * when nothing matches. Language can also be found by its leading language code, and Country
 * resolves its own display text through an Android Context.
 */
package de.tellero.carnet.app.account.login.profile;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * CarNet profile choice lists
 */
public final class VWProfileChoiceLists {

    /**
     * Per-country profile settings. Values repeat across countries: Estonia, Latvia and Lithuania
     * share one legal partner constant, as do Spain and Andorra. So only key identifies a country,
     * not its partner, prefix or languages.
     */
    public enum Country {
        /**
         * Constructor arguments run key, display string resource, languages, salutations, legal
         * partner, dialing prefix.
         */
        ALBANIA("AL", R.string.COUNTRY_AL, Collections.singletonList(Language.sq_AL),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.PORSCHE_ALBANIA, "+355"),
        AUSTRIA("AT", R.string.COUNTRY_AU, Collections.singletonList(Language.de_AT),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.PORSCHE_AUSTRIA, "+43"),
        BELGIUM("BE", R.string.COUNTRY_BE, Arrays.asList(Language.nl_BE, Language.fr_BE),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.SAD_DLETEREN, "+32"),
        BOSNIA("BA", R.string.COUNTRY_BA, Collections.singletonList(Language.bs_BA),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.PORSCHE_BH_SARAJEVO, "+387"),
        BULGARIA("BG", R.string.COUNTRY_BG, Collections.singletonList(Language.bg_BG),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.PORSCHE_BG_EOOD, "+359"),
        CROATIA("HR", R.string.COUNTRY_HR, Collections.singletonList(Language.hr_HR),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.PORSCHE_CROATIA, "+385"),
        CZECH_REPUBLIC("CZ", R.string.COUNTRY_CZ, Collections.singletonList(Language.cs_CZ),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.PORSCHE_CESKA_REPUBLIKA, "+420"),
        CYPRUS("CY", R.string.COUNTRY_CY, Collections.singletonList(Language.en_CY),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.UNICARS, "+357"),
        DENMARK("DK", R.string.COUNTRY_DK, Collections.singletonList(Language.da_DK),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.SKANDINAVISK_MOTOR, "+45"),
        ESTONIA("EE", R.string.COUNTRY_EE, Arrays.asList(Language.et_EE, Language.ru_EE),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.MOLLER_BALTIC, "+372"),
        FINLAND("FI", R.string.COUNTRY_FI, Collections.singletonList(Language.fi_FI),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.VW_AUTO_GROUP_OY, "+358"),
        FRANCE("FR", R.string.COUNTRY_FR, Collections.singletonList(Language.fr_FR),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.VOLKSWAGEN_GROUP_FRANCE, "+33"),
        GERMANY("DE", R.string.COUNTRY_DE, Collections.singletonList(Language.de_DE),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.VOLKSWAGEN_AG, "+49"),
        GREECE("GR", R.string.COUNTRY_GR, Collections.singletonList(Language.el_GR),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.KOSMOCAR, "+30"),
        HUNGARY("HU", R.string.COUNTRY_HU, Collections.singletonList(Language.hu_HU),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.PORSCHE_HUNGARIA, "+36"),
        ICELAND("IS", R.string.COUNTRY_IS, Collections.singletonList(Language.is_IS),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.HEKLA, "+354"),
        IRELAND("IE", R.string.COUNTRY_IE, Collections.singletonList(Language.en_IE),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.VOLKSWAGEN_GROUP_IRELAND, "+353"),
        ITALY("IT", R.string.COUNTRY_IT, Collections.singletonList(Language.it_IT),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.VOLKSWAGEN_GROUP_ITALIA, "+39"),
        JAPAN("JP", R.string.COUNTRY_JP, Collections.singletonList(Language.ja_JP),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.VOLKSWAGEN_GROUP_JAPAN, "+81"),
        /**
         * Shares the "+34" prefix with SPAIN, and es_IC also appears in SPAIN's language list, so
         * neither value maps back to a single country.
         */
        CANARY_ISLAND("IC", R.string.COUNTRY_IC, Collections.singletonList(Language.es_IC),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.DOMINGO_ALONSO, "+34"),
        LATVIA("LV", R.string.COUNTRY_LV, Arrays.asList(Language.lv_LV, Language.ru_LV),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.MOLLER_BALTIC, "+371"),
        LITHUANIA("LT", R.string.COUNTRY_LT, Arrays.asList(Language.lt_LT, Language.ru_LT),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.MOLLER_BALTIC, "+370"),
        LUXEMBOURG("LU", R.string.COUNTRY_LU, Arrays.asList(Language.de_LU, Language.fr_LU),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.AUTODISTRIBUTION_LOSCH, "+352"),
        MACEDONIA("MK", R.string.COUNTRY_MK, Arrays.asList(Language.mk_MK, Language.sq_MK),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.PORSCHE_MACEDONIA, "+389"),
        /**
         * MS is offered only here, for UNITED_KINGDOM and for UK_GIBRALTAR; every other country
         * stops at MR, MRS and, in some cases, MISS.
         */
        MALTA("MT", R.string.COUNTRY_MT, Collections.singletonList(Language.en_MT),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS, Salutation.MS), LegalPartner.CONTINENTAL_CARS, "+356"),
        NETHERLANDS("NL", R.string.COUNTRY_NL, Collections.singletonList(Language.nl_NL),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.PONS_AUTOMOBIELHANDEL, "+31"),
        NORWAY("NO", R.string.COUNTRY_NO, Collections.singletonList(Language.no_NO),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.HARALD_A_MOELLER, "+47"),
        POLAND("PL", R.string.COUNTRY_PL, Collections.singletonList(Language.pl_PL),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.VOLKSWAGEN_GROUP_POLSKA, "+48"),
        PORTUGAL("PT", R.string.COUNTRY_PT, Collections.singletonList(Language.pt_PT),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.SIVA, "+351"),
        REUNION("RE", R.string.COUNTRY_RE, Collections.singletonList(Language.fr_RE),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.COTRANS_AUTOMOBILES, "+262"),
        ROMANIA("RO", R.string.COUNTRY_RO, Collections.singletonList(Language.ro_RO),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.PORSCHE_ROMANIA, "+40"),
        SERBIA("RS", R.string.COUNTRY_RS, Collections.singletonList(Language.sr_RS),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.PORSCHE_SCG, "+381"),
        SLOVAKIA("SK", R.string.COUNTRY_SK, Collections.singletonList(Language.sk_SK),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.PORSCHE_SLOVAKIA, "+421"),
        SLOVENIA("SI", R.string.COUNTRY_SI, Collections.singletonList(Language.sl_SI),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.PORSCHE_SLOVENIJA, "+386"),
        SPAIN("ES", R.string.COUNTRY_ES, Arrays.asList(Language.es_ES, Language.es_IC),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.VOLKSWAGEN_AUDI_ESPANA, "+34"),
        SWEDEN("SE", R.string.COUNTRY_SE, Collections.singletonList(Language.sv_SE),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.VOLKSWAGEN_GROUP_SVERIGE, "+46"),
        /**
         * The only country with three languages; the list order is the order the languages are
         * held in.
         */
        SWITZERLAND("CH", R.string.COUNTRY_CH, Arrays.asList(Language.de_CH, Language.fr_CH, Language.it_CH),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.AMAG, "+41"),
        UNITED_KINGDOM("GB", R.string.COUNTRY_GB, Collections.singletonList(Language.en_GB),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS, Salutation.MS), LegalPartner.VOLKSWAGEN_GROUP_UK, "+44"),
        UK_GIBRALTAR("GI", R.string.COUNTRY_GI, Collections.singletonList(Language.en_GI),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS, Salutation.MS), LegalPartner.DOMINGO_ALONSO, "+350"),
        UKRAINE("UA", R.string.COUNTRY_UA, Collections.singletonList(Language.uk_UA),
                Arrays.asList(Salutation.MR, Salutation.MRS), LegalPartner.PORSCHE_UKRAINE, "+380"),
        /**
         * Declared after UKRAINE rather than alphabetically, and values() returns constants in
         * declaration order, so forKey reaches it last.
         */
        ANDORRA("AD", R.string.COUNTRY_AD, Arrays.asList(Language.es_AD, Language.es_ES),
                Arrays.asList(Salutation.MR, Salutation.MRS, Salutation.MISS), LegalPartner.VOLKSWAGEN_AUDI_ESPANA, "+376");

        /**
         * Exact key that forKey compares against, e.g. "DE" for GERMANY; the comparison is
         * case-sensitive.
         */
        public final String key;
        /**
         * String resource id that getText resolves into the country's display name.
         */
        private final int textId;
        /**
         * Held by reference as passed to the constructor, so every reader shares the same list.
         * Lists from Collections.singletonList are immutable, while those from Arrays.asList are
         * fixed-size but allow set(), which would change the value for all later readers.
         */
        private final List<Salutation> salutations;
        /**
         * Same sharing as salutations; the first entry is not marked as a default anywhere in this
         * enum.
         */
        private final List<VWProfileChoiceLists.Language> languages;
        public final LegalPartner legalPartner;
        /**
         * International dialing prefix including the leading "+", e.g. "+49". It is not unique per
         * country.
         */
        private final String countryCode;

        /**
         * Parameter order puts languages before salutations, the reverse of the field
         * declarations, so swapping the two arguments in a constant would still compile only if
         * the types matched, which they do not.
         */
        Country(String key, int textId, List<Language> languages, List<Salutation> salutations, LegalPartner legalPartner, String countryCode) {
            this.key = key;
            this.textId = textId;
            this.languages = languages;
            this.salutations = salutations;
            this.legalPartner = legalPartner;
            this.countryCode = countryCode;
        }


        /**
         * Linear scan in declaration order, returning the first constant whose key equals the
         * argument. A null key returns null because equals(null) is false, and "de" does not find
         * GERMANY because the match is case-sensitive.
         */
        public static Country forKey(String key) {
            for (Country country : Country.values()) {
                if (country.key.equals(key)) {
                    return country;
                }
            }
            // Reached for unknown, wrongly cased or null keys; callers must handle null.
            return null;
        }

        /**
         * A null context yields "" instead of a NullPointerException; otherwise getString resolves
         * textId in the context's current resource configuration.
         */
        public final String getText(Context context) {
            final String text;
            if (context == null) {
                text = "";
            } else {
                text = context.getString(textId);
            }
            return text;
        }
    }

    /**
     * Partner behind a country, with keys of the form "LEGAL_PARTNER:" plus the constant name. One
     * partner can serve several countries. This enum has no forKey, so turning a stored key back
     * into a constant needs a scan over values().
     */
    public enum LegalPartner {
        UNICARS("LEGAL_PARTNER:UNICARS", R.string.Importer_CyprusSouth),
        PORSCHE_CESKA_REPUBLIKA("LEGAL_PARTNER:PORSCHE_CESKA_REPUBLIKA", R.string.Importer_CzechRepublic),
        VOLKSWAGEN_GROUP_SVERIGE("LEGAL_PARTNER:VOLKSWAGEN_GROUP_SVERIGE", R.string.Importer_Sweden),
        PORSCHE_ALBANIA("LEGAL_PARTNER:PORSCHE_ALBANIA", R.string.Importer_Albania),
        PORSCHE_AUSTRIA("LEGAL_PARTNER:PORSCHE_AUSTRIA", R.string.Importer_Austria),
        SAD_DLETEREN("LEGAL_PARTNER:SAD_DLETEREN", R.string.Importer_Belgium),
        PORSCHE_BH_SARAJEVO("LEGAL_PARTNER:PORSCHE_BH_SARAJEVO", R.string.Importer_Bosnia),
        PORSCHE_BG_EOOD("LEGAL_PARTNER:PORSCHE_BG_EOOD", R.string.Importer_Bulgaria),
        PORSCHE_CROATIA("LEGAL_PARTNER:PORSCHE_CROATIA", R.string.Importer_Croatia),
        SKANDINAVISK_MOTOR("LEGAL_PARTNER:SKANDINAVISK_MOTOR", R.string.Importer_Denmark),
        MOLLER_BALTIC("LEGAL_PARTNER:MOLLER_BALTIC", R.string.Importer_Estonia),
        VW_AUTO_GROUP_OY("LEGAL_PARTNER:VW_AUTO_GROUP_OY", R.string.Importer_Finland),
        VOLKSWAGEN_GROUP_FRANCE("LEGAL_PARTNER:VOLKSWAGEN_GROUP_FRANCE", R.string.Importer_France),
        /**
         * Unlike the other constants, this one carries -1 in place of a string resource id; it is
         * the partner of GERMANY.
         */
        VOLKSWAGEN_AG("LEGAL_PARTNER:VOLKSWAGEN_AG", -1),
        VOLKSWAGEN_GROUP_IRELAND("LEGAL_PARTNER:VOLKSWAGEN_GROUP_IRELAND", R.string.Importer_Ireland),
        KOSMOCAR("LEGAL_PARTNER:KOSMOCAR", R.string.Importer_Greece),
        VOLKSWAGEN_GROUP_ITALIA("LEGAL_PARTNER:VOLKSWAGEN_GROUP_ITALIA", R.string.Importer_Italy),
        HEKLA("LEGAL_PARTNER:HEKLA", R.string.Importer_Iceland),
        PORSCHE_HUNGARIA("LEGAL_PARTNER:PORSCHE_HUNGARIA", R.string.Importer_Hungary),
        VOLKSWAGEN_GROUP_JAPAN("LEGAL_PARTNER:VOLKSWAGEN_GROUP_JAPAN", R.string.Importer_Japan),
        DOMINGO_ALONSO("LEGAL_PARTNER:DOMINGO_ALONSO", R.string.Importer_SpainCanaryIslands),
        AUTODISTRIBUTION_LOSCH("LEGAL_PARTNER:AUTODISTRIBUTION_LOSCH", R.string.Importer_Luxembourg),
        PORSCHE_MACEDONIA("LEGAL_PARTNER:PORSCHE_MACEDONIA", R.string.Importer_Macedonia),
        CONTINENTAL_CARS("LEGAL_PARTNER:CONTINENTAL_CARS", R.string.Importer_Malta),
        PONS_AUTOMOBIELHANDEL("LEGAL_PARTNER:PONS_AUTOMOBIELHANDEL", R.string.Importer_Netherlands),
        HARALD_A_MOELLER("LEGAL_PARTNER:HARALD_A_MOELLER", R.string.Importer_Norway),
        VOLKSWAGEN_GROUP_POLSKA("LEGAL_PARTNER:VOLKSWAGEN_GROUP_POLSKA", R.string.Importer_Poland),
        SIVA("LEGAL_PARTNER:SIVA", R.string.Importer_Portugal),
        COTRANS_AUTOMOBILES("LEGAL_PARTNER:COTRANS_AUTOMOBILES", R.string.Importer_Reunion),
        PORSCHE_ROMANIA("LEGAL_PARTNER:PORSCHE_ROMANIA", R.string.Importer_Romania),
        PORSCHE_SCG("LEGAL_PARTNER:PORSCHE_SCG", R.string.Importer_Serbia),
        PORSCHE_SLOVAKIA("LEGAL_PARTNER:PORSCHE_SLOVAKIA", R.string.Importer_Slovakia),
        PORSCHE_SLOVENIJA("LEGAL_PARTNER:PORSCHE_SLOVENIJA", R.string.Importer_Slovenia),
        VOLKSWAGEN_AUDI_ESPANA("LEGAL_PARTNER:VOLKSWAGEN_AUDI_ESPANA", R.string.Importer_Spain),
        AMAG("LEGAL_PARTNER:AMAG", R.string.Importer_Switzerland),
        VOLKSWAGEN_GROUP_UK("LEGAL_PARTNER:VOLKSWAGEN_GROUP_UK", R.string.Importer_UnitedKingdom),
        PORSCHE_UKRAINE("LEGAL_PARTNER:PORSCHE_UKRAINE", R.string.Importer_Ukraine);

        /**
         * Stored form of the partner; it repeats the constant name after the "LEGAL_PARTNER:"
         * prefix.
         */
        public final String key;
        /**
         * Resource id of the partner's display text, or -1 for the one constant noted above;
         * nothing in this enum reads it.
         */
        private final int textId;

        LegalPartner(String key, int textId) {
            this.key = key;
            this.textId = textId;
        }
    }


    /**
     * Keys combine a language code and a region, joined by one underscore. Several constants share
     * one display string, e.g. de_AT, de_DE, de_LU and de_CH all use LANGUAGE_de, and ru_EE, ru_LV
     * and ru_LT all use LANGUAGE_ru. The shown text alone therefore cannot tell them apart; the
     * key can.
     */
    public enum Language {
        sq_AL("sq_AL", R.string.LANGUAGE_sq), de_AT("de_AT", R.string.LANGUAGE_de), nl_BE("nl_BE", R.string.LANGUAGE_nl), fr_BE("fr_BE", R.string.LANGUAGE_fr), bs_BA("bs_BA", R.string.LANGUAGE_bs), bg_BG("bg_BG", R.string.LANGUAGE_bg), hr_HR("hr_HR", R.string.LANGUAGE_hr), cs_CZ("cs_CZ", R.string.LANGUAGE_cs), da_DK("da_DK", R.string.LANGUAGE_da), et_EE("et_EE", R.string.LANGUAGE_et), ru_EE("ru_EE", R.string.LANGUAGE_ru), fi_FI("fi_FI", R.string.LANGUAGE_fi), fr_FR("fr_FR", R.string.LANGUAGE_fr), de_DE("de_DE", R.string.LANGUAGE_de), el_GR("el_GR", R.string.LANGUAGE_el), hu_HU("hu_HU", R.string.LANGUAGE_hu), is_IS("is_IS", R.string.LANGUAGE_is), en_IE("en_IE", R.string.LANGUAGE_en), it_IT("it_IT", R.string.LANGUAGE_it), ja_JP("ja_JP", R.string.LANGUAGE_ja), lv_LV("lv_LV", R.string.LANGUAGE_lv), ru_LV("ru_LV", R.string.LANGUAGE_ru), lt_LT("lt_LT", R.string.LANGUAGE_lt), ru_LT("ru_LT", R.string.LANGUAGE_ru), fr_LU("fr_LU", R.string.LANGUAGE_fr), de_LU("de_LU", R.string.LANGUAGE_de), mk_MK("mk_MK", R.string.LANGUAGE_mk), sq_MK("sq_MK", R.string.LANGUAGE_sq), en_MT("en_MT", R.string.LANGUAGE_en), nl_NL("nl_NL", R.string.LANGUAGE_nl), no_NO("no_NO", R.string.LANGUAGE_no), pl_PL("pl_PL", R.string.LANGUAGE_pl), pt_PT("pt_PT", R.string.LANGUAGE_pt), fr_RE("fr_RE", R.string.LANGUAGE_fr), ro_RO("ro_RO", R.string.LANGUAGE_ro), sr_RS("sr_RS", R.string.LANGUAGE_sr), sk_SK("sk_SK", R.string.LANGUAGE_sk), sl_SI("sl_SI", R.string.LANGUAGE_sl), es_ES("es_ES", R.string.LANGUAGE_es), es_IC("es_IC", R.string.LANGUAGE_es), sv_SE("sv_SE", R.string.LANGUAGE_sv), de_CH("de_CH", R.string.LANGUAGE_de), fr_CH("fr_CH", R.string.LANGUAGE_fr), it_CH("it_CH", R.string.LANGUAGE_it), en_GB("en_GB", R.string.LANGUAGE_en), en_GI("en_GI", R.string.LANGUAGE_en), en_CY("en_CY", R.string.LANGUAGE_en), uk_UA("uk_UA", R.string.LANGUAGE_uk), es_AD("es_AD", R.string.LANGUAGE_es);
        /**
         * Full locale-style key such as "fr_BE"; getTwoLetterCode and forTwoLetterCode split it on
         * the underscore.
         */
        public final String key;
        private final int textId;

        Language(String key, int textId) {
            this.key = key;
            this.textId = textId;
        }

        /**
         * Matches the full key exactly and case-sensitively, so "fr_BE" finds fr_BE while "fr"
         * returns null; use forTwoLetterCode for a bare language code.
         */
        public static Language forKey(String key) {
            for (final Language language : Language.values()) {
                if (language.key.equals(key)) {
                    return language;
                }
            }
            return null;
        }


        /**
         * @return something like "de" without the country code
         */
        public final String getTwoLetterCode() {
            // just convert something like "de_AT" to "de"
            return this.key.split("_")[0];
        }


        /**
         * @return the first language whose language part matches the given code, ignoring case
         * E.g. get "de_AT" for input "de".
         */
        public static Language forTwoLetterCode(String twoLetterCode) {
            // Short-circuits null input; the loop would also end with null, because
            // equalsIgnoreCase(null) is false.
            if (twoLetterCode == null) {
                return null;
            }

            // Declaration order decides which regional variant wins when several share a language.
            // "fr" returns fr_BE, because it is declared before fr_FR. "en" returns en_IE, "es"
            // returns es_ES and "ru" returns ru_EE. Reordering the constants changes these
            // results.
            for (final Language language : Language.values()) {
                // split takes a regex, but "_" has no special meaning in one, so it splits on the
                // literal underscore.
                final String[] split = language.key.split("_");

                // Skips any key without exactly one underscore; every key declared here has one.
                if (split.length == 2) {
                    // Case-insensitive, so "DE" and "de" give the same result.
                    if (split[0].equalsIgnoreCase(twoLetterCode)) {
                        return language;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Salutation choices, with keys of the form "SALUTATION:" plus the constant name. Unlike the
     * other enums, textId is public here, so callers resolve the display text themselves.
     */
    public enum Salutation {
        MR("SALUTATION:MR", R.string.SALUTATION_MR), MRS("SALUTATION:MRS", R.string.SALUTATION_MRS), MISS("SALUTATION:MISS", R.string.SALUTATION_MISS), MS("SALUTATION:MS", R.string.SALUTATION_MS);
        public final String key;
        /**
         * String resource id for the salutation's label; there is no getText helper in this enum.
         */
        public final int textId;

        Salutation(String key, int salutationTextId) {
            this.key = key;
            this.textId = salutationTextId;
        }

        /**
         * Same contract as Country.forKey: exact, case-sensitive match in declaration order, and
         * null for an unknown or null key. A key like "MR" without the "SALUTATION:" prefix finds
         * nothing.
         */
        public static Salutation forKey(String key) {
            for (final Salutation salutation : Salutation.values()) {
                if (salutation.key.equals(key)) {
                    return salutation;
                }
            }
            return null;
        }
    }
}
