/*
 * Value holder for one row of a link table: language code, country code and link. The no-argument
 * form leaves all three null and is used as an empty fallback.
 */
package de.tellero.carnet.app.account.enrollment.support;

public final class MoreInformationLinkData {
    String languageIdentifier;
    String countryIdentifier;
    String link;

    public MoreInformationLinkData() {

    }

    public MoreInformationLinkData(String languageIdentifier, String countryIdentifier, String link) {
        this.languageIdentifier = languageIdentifier;
        this.countryIdentifier = countryIdentifier;
        this.link = link;
    }
}
