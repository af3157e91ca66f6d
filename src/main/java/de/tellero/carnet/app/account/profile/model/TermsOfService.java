package de.tellero.carnet.app.account.profile.model;

/**
 * Plain holder; dateOfConsent is kept as a string and is not parsed here.
 */
public final class TermsOfService {

    /**
     * ToS User-consent
     */
    public boolean termsOfServiceAccepted;

    /**
     * ToS Consent date
     */
    public String dateOfConsent;

}
