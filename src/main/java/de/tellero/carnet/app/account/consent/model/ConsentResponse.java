/*
 * Jackson-mapped stored consent record: collector, accepted-or-declined decision, id, update time,
 * user id and the id of the consent text version it refers to. Callers can only read it.
 */
package de.tellero.carnet.app.account.consent.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConsentResponse {

    @JsonProperty("collector")
    private String collector;

    /**
     * False when the JSON omits it, the default for a primitive boolean.
     */
    @JsonProperty("decision")
    private boolean decision;

    @JsonProperty("id")
    private String id;

    @JsonProperty("updatedAt")
    private String updatedAt;

    @JsonProperty("userId")
    private String userId;

    @JsonProperty("versionDetailsId")
    private String versionDetailsId;


    public String getCollector() {
        return collector;
    }

    public boolean isDecision() {
        return decision;
    }

    public String getId() {
        return id;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersionDetailsId() {
        return versionDetailsId;
    }
}
