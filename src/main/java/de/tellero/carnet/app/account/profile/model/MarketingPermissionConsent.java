package de.tellero.carnet.app.account.profile.model;

/**
 * Flags and phone fields are plain values; nothing here validates them, and the area code and
 * number are kept as separate strings.
 */
public final class MarketingPermissionConsent {

    /**
     * User consent on mail contact permission
     */
    public boolean allowContactViaMail;
    public boolean allowContactViaMobilePhone;

    /**
     * User consent on marketing permission
     */
    public boolean acceptMarketingPermission;

    /**
     * Consent date for user marketing permission
     */
    public String dateOfConsent;

    public String mobilePhoneNumberAreaCode;
    public String mobilePhoneNumber;
}
