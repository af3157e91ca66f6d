/*
 * Gathers the loaded consent items, the HTML texts for terms of use and data privacy, and
 * load-status flags. From the items it picks document URLs and the newest terms-of-use versions.
 * URL selection walks the list once. It prefers a location for the given country in the profile
 * language, then one in the device language, then the first item of that kind. Version selection
 * keeps the highest major/minor pair among the items that match.
 */
package de.tellero.carnet.app.account.consent.model;

import android.util.Pair;

import de.tellero.carnet.app.account.consent.service.TermsAndConditionsService;
import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;

import java.util.List;
import java.util.Locale;

public class ConsentData {
    /**
     * Every lookup iterates first, so it must be non-null. The second element, the load state, is
     * not read in this class.
     */
    private final Pair<List<ConsentItem>, TermsAndConditionsService.LoadConsentListState> consentItemPair;
    /**
     * When non-empty, getConsentTextUrls skips searching terms items and returns this URL as it
     * is.
     */
    private final String termsOfUseUrl;
    private String termsOfUseHTML;
    private String dkyTermsOfUseHTML;
    private String dataPrivacyHTML;

    private boolean isInvalid = false;
    private boolean isInterrupted = false;
    private boolean isNotLoaded = false;

    public ConsentData(Pair<List<ConsentItem>, TermsAndConditionsService.LoadConsentListState> pConsentItemList, String termsOfUseUrl) {
        this.consentItemPair = pConsentItemList;
        this.termsOfUseUrl = termsOfUseUrl;
    }

    public ConsentData(Pair<List<ConsentItem>, TermsAndConditionsService.LoadConsentListState> pConsentItemList) {
        this(pConsentItemList, null);
    }

    /**
     * Terms-of-use and data-privacy HTML must both be set and non-empty. The DKY text is not
     * required.
     */
    public boolean isRequiredContentMissing() {
        return getTermsOfUseHTML() == null || getTermsOfUseHTML().isEmpty() ||
                getDataPrivacyHTML()  == null || getDataPrivacyHTML().isEmpty();
    }

    /**
     * Invalid when no items were loaded, setInvalid was called, or required HTML is missing. The
     * interrupted and not-loaded flags play no part.
     */
    public boolean isInvalid() {
        return consentItemPair.first.isEmpty()
                || (isInvalid
                    || isRequiredContentMissing());
    }

    public void setInvalid() {
        isInvalid = true;
    }

    public void setNotLoaded() {
        isNotLoaded = true;
    }

    public boolean isNotLoaded() {
        return isNotLoaded;
    }

    public boolean isInterrupted() {
        return isInterrupted;
    }

    public void setInterrupted() {
        this.isInterrupted = true;
    }

    public void setTermsOfUseHTML(String termsOfUseHTML) {
        this.termsOfUseHTML = termsOfUseHTML;
    }

    public void setDkyTermsOfUseHTML(String dkyTermsOfUseHTML) {
        this.dkyTermsOfUseHTML = dkyTermsOfUseHTML;
    }

    public String getTermsOfUseHTML() {
        return termsOfUseHTML;
    }

    public String getDkyTermsOfUseHTML() {
        return dkyTermsOfUseHTML;
    }

    public void setDataPrivacyHTML(String dataPrivacyHTML) {
        this.dataPrivacyHTML = dataPrivacyHTML;
    }

    public String getDataPrivacyHTML() {
        return dataPrivacyHTML;
    }

    private String getDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private String getDefaultCountry() {
        return Locale.getDefault().getCountry().toLowerCase();
    }

    /**
     * c is read as soon as a privacy or terms item is checked, so it must be non-null. l may be
     * null: then the profile-language checks never match and only the fallbacks apply.
     */
    public ConsentTextUrlsHolder getConsentTextUrls(VWProfileChoiceLists.Country c, VWProfileChoiceLists.Language l) {
        final String language = getDefaultLanguage();
        final String twoLetterLanguageCode = (l != null ? l.getTwoLetterCode() : null);

        String privacyTextUrl = null;
        String privacyTextUrlBase = null;
        String termsOfUseTextUrl = termsOfUseUrl;
        String termsOfUseTextUrlBase = null;

        for (ConsentItem item : consentItemPair.first) {
            // Once a profile-language privacy URL is found, later privacy items are skipped. The
            // base starts as the first privacy item, and each later item matching the country in
            // the device language replaces it, so the last such match wins.
            if (!privacyTextUrl(privacyTextUrl) && item.isPrivacyConsentItem()) {
                if (privacyTextUrlBase == null) {
                    privacyTextUrlBase = item.getLocation();
                }
                if (item.matchesCountryAndLanguage(c.key, language)) {
                    privacyTextUrlBase = item.getLocation();
                }
                if (item.matchesCountryAndLanguage(c.key, twoLetterLanguageCode)) {
                    privacyTextUrl = item.getLocation();
                }
            }
            // Same search for terms items. It is skipped entirely when a preset URL was given.
            if (!termsOfUseTextUrl(termsOfUseTextUrl) && item.isTermsOfUseConsentItem()) {
                if (termsOfUseTextUrlBase == null) {
                    termsOfUseTextUrlBase = item.getLocation();
                }
                if (item.matchesCountryAndLanguage(c.key, language)) {
                    termsOfUseTextUrlBase = item.getLocation();
                }
                if (item.matchesCountryAndLanguage(c.key, twoLetterLanguageCode)) {
                    termsOfUseTextUrl = item.getLocation();
                }
            }
            // Stops early only when both profile-language URLs are known.
            if (privacyTextUrl(privacyTextUrl) && termsOfUseTextUrl(termsOfUseTextUrl)) {
                break;
            }
        }

        // Fall back to the default-language or first found location when no preferred-language match exists
        ConsentTextUrlsHolder result = new ConsentTextUrlsHolder();
        // Example: country de, device language en, profile language fr. With items in both de/en
        // and de/fr, the fr location is chosen. Without the fr item, the en one is used. With
        // neither, the first privacy item is used, or null if there is none.
        result.setPrivacyTextUrl(privacyTextUrl(privacyTextUrl) ? privacyTextUrl : privacyTextUrlBase);
        result.setTermsOfUseTextUrl(termsOfUseTextUrl(termsOfUseTextUrl) ? termsOfUseTextUrl : termsOfUseTextUrlBase);

        return result;
    }

    /**
     * Returns the highest-versioned terms item for the country in the device language. It returns
     * null when nothing matches or countryKey is null. Only a strictly greater version replaces
     * the current pick, so among equal versions the first one found stays.
     */
    ConsentItem getLatestVersionForTermsOfUse(String countryKey) {
        final String language = getDefaultLanguage();

        ConsentItem latestVersion = null;
        for (ConsentItem t : consentItemPair.first) {
            if (t.isTermsOfUseConsentItem()) {
                if (t.matchesCountryAndLanguage(countryKey, language)) {
                    if (latestVersion == null || latestVersion.compareTo(t) < 0) {
                        latestVersion = t;
                    }
                }
            }
        }
        return latestVersion;
    }

    /**
     * Same selection for DKY terms items, using the device's own country, lowercased, and its
     * language.
     */
    ConsentItem getLatestVersionForDkyTermsOfUse() {
        final String country = getDefaultCountry();
        final String language = getDefaultLanguage();

        ConsentItem latestVersion = null;
        for (ConsentItem t : consentItemPair.first) {
            if (t.isDkyTermsOfUseConsentItem()) {
                if (t.matchesCountryAndLanguage(country, language)) {
                    if (latestVersion == null || latestVersion.compareTo(t) < 0) {
                        latestVersion = t;
                    }
                }
            }
        }
        return latestVersion;
    }

    /**
     * True only for a non-null, non-empty string.
     */
    private boolean termsOfUseTextUrl(String pTermsOfUseTextUrl) {
        return pTermsOfUseTextUrl != null && !pTermsOfUseTextUrl.isEmpty();
    }


    private boolean privacyTextUrl(String pPrivacyTextUrl) {
        return pPrivacyTextUrl != null && !pPrivacyTextUrl.isEmpty();
    }

    /**
     * Result of getConsentTextUrls. Its setters are private, so only the enclosing ConsentData
     * fills it.
     */
    public static class ConsentTextUrlsHolder {
        private String privacyTextUrl;
        private String termsOfUseTextUrl;
        private String dkyTermsOfUseTextUrl;

        public String getTermsOfUseTextUrl() {
            return termsOfUseTextUrl;
        }
        public String getDkyTermsOfUseTextUrl() {
            return dkyTermsOfUseTextUrl;
        }

        private void setTermsOfUseTextUrl(String myTermsOfUseTextUrl) {
            this.termsOfUseTextUrl = myTermsOfUseTextUrl;
        }

        private void setDkyTermsOfUseTextUrl(String myDkyTermsOfUseTextUrl) {
            this.dkyTermsOfUseTextUrl = myDkyTermsOfUseTextUrl;
        }

        public String getPrivacyTextUrl() {
            return privacyTextUrl;
        }

        private void setPrivacyTextUrl(String myPrivacyTextUrl) {
            this.privacyTextUrl = myPrivacyTextUrl;
        }

        private boolean hasPrivacyTextUrl() {
            return privacyTextUrl != null && !privacyTextUrl.isEmpty();
        }

        private boolean hasTermsOfUseTextUrl() {
            return termsOfUseTextUrl != null && !termsOfUseTextUrl.isEmpty();
        }

        private boolean hasDkyTermsOfUseTextUrl() {
            return dkyTermsOfUseTextUrl != null && !dkyTermsOfUseTextUrl.isEmpty();
        }

        /**
         * Needs non-empty privacy and terms URLs. The DKY URL is not checked.
         */
        public boolean isComplete() {
            return hasPrivacyTextUrl() && hasTermsOfUseTextUrl();
        }
    }
}
