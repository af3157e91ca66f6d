/*
 * Request body carrying only the decision flag, written as JSON under the key decision.
 */
package de.tellero.carnet.app.account.consent.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateConsentRequest {

    @JsonProperty("decision")
    private boolean decision;

    public UpdateConsentRequest(boolean decision) {
        this.decision = decision;
    }

    public boolean isDecision() {
        return decision;
    }
}
