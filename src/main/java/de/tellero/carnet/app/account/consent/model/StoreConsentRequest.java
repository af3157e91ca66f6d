/*
 * Request body that stores a new consent decision. Jackson writes it under the keys userId,
 * versionDetailsId and decision.
 */
package de.tellero.carnet.app.account.consent.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StoreConsentRequest {
    @JsonProperty("userId")
    private String userId;

    @JsonProperty("versionDetailsId")
    private String versionDetailsId;

    @JsonProperty("decision")
    private boolean decision;

    /**
     * All three values are fixed at construction. There are no setters.
     */
    public StoreConsentRequest(String userId, String versionDetailsId, boolean decision) {
        this.userId = userId;
        this.versionDetailsId = versionDetailsId;
        this.decision = decision;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersionDetailsId() {
        return versionDetailsId;
    }

    public boolean isDecision() {
        return decision;
    }
}
