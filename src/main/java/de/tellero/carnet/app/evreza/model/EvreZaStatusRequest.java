package de.tellero.carnet.app.evreza.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * A request the backend runs asynchronously (eligibility check, cardlet installation); it is
 * polled by its id.
 */
@JsonRootName("statusRequest")
public class EvreZaStatusRequest {

    @JsonProperty("id")
    private String id;

    public EvreZaStatusRequest() {
    }

    public EvreZaStatusRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
