/*
 * Jackson-bound article entry of an allocation response, exposed through EnrollmentArticle.
 * Snake_case JSON keys map onto the fields, and each getter returns its field unchanged except
 * needsRuntimeHint.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod3;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.account.enrollment.model.EnrollmentArticle;

public class Mod3EnrollmentArticle implements EnrollmentArticle {
    private String name;
    @JsonProperty("expires_in")
    private String expiresDate;
    @JsonProperty("expires_in_formatted")
    private String expiresInFormattedDate;
    private String price;
    private String currency;
    @JsonProperty("bundle_id")
    private String bundleId;
    @JsonProperty("outdated")
    private boolean outdated;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getExpiresDate() {
        return expiresDate;
    }

    @Override
    public String getExpiresInFormattedDate() {
        return expiresInFormattedDate;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public String getBundleId() {
        return bundleId;
    }

    @Override
    public boolean needsRuntimeHint(){
        // True for a null or empty formatted expiry, so both a missing "expires_in_formatted" key
        // and "" give true; the raw expiresDate is not consulted.
        return expiresInFormattedDate == null || expiresInFormattedDate.isEmpty();
    }

    public boolean isOutdated() {
        return outdated;
    }
}
