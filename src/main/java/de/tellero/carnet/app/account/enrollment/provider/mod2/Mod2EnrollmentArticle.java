/*
 * Holds one bookable article from the enrollment backend, filled by Jackson from JSON. Snake_case
 * keys are mapped to camel-case fields, and it is exposed read-only through the EnrollmentArticle
 * interface.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod2;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.account.enrollment.model.EnrollmentArticle;

public class Mod2EnrollmentArticle implements EnrollmentArticle {

    private String name;

    /**
     * Filled from the JSON key expires_in, so it holds the raw expiry value as a string.
     */
    @JsonProperty("expires_in")
    private String expiresDate;

    @JsonProperty("expires_in_formatted")
    private String expiresInFormattedDate;

    private String price;
    private String currency;

    @JsonProperty("bundle_id")
    private String bundleId;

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
    public boolean needsRuntimeHint() {
        // Returns true when the backend sent no formatted expiry, whether it is absent (null) or
        // "". In that case a hint is needed in place of that text.
        return expiresInFormattedDate == null || expiresInFormattedDate.isEmpty();
    }
}
