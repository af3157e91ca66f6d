/*
 * Holds a TEE task that Jackson binds from "taskInformation" and "teeId" under the root name
 * "teeTask", plus a no-content flag that callers set.
 */
package de.tellero.carnet.app.evreza.model.tee;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import de.tellero.carnet.app.evreza.model.se.EvreZaTaskInformation;

@JsonRootName("teeTask")
public class EvreZaTeeTask {

    @JsonProperty("taskInformation")
    private EvreZaTaskInformation information;

    @JsonProperty("teeId")
    private String teeId;

    /**
     * Creates the task information on first access and then keeps returning the same instance, so
     * callers may fill it in directly.
     */
    public EvreZaTaskInformation getInformation() {
        if (information == null) {
            information = new EvreZaTaskInformation();
        }
        return information;
    }

    private boolean hasNoContent;

    /**
     * Sets the flag and returns this, so the call can be chained.
     */
    public EvreZaTeeTask markNoContent() {
        this.hasNoContent = true;
        return this;
    }

    public boolean hasNoContent() {
        return hasNoContent;
    }

}
