/*
 * Holds a device task that Jackson binds from "taskInformation" under the root name "deviceTask",
 * along with a flag that callers set to mark a reply that has no content.
 */
package de.tellero.carnet.app.evreza.model.se;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("deviceTask")
public class EvreZaDeviceTask {

    @JsonProperty("taskInformation")
    private EvreZaTaskInformation information;

    /**
     * The first call creates an empty EvreZaTaskInformation, so callers never get null, and every
     * later call returns that same instance.
     */
    public EvreZaTaskInformation getInformation() {
        if (information == null) {
            information = new EvreZaTaskInformation();
        }
        return information;
    }

    private boolean hasNoContent;

    /**
     * Returns this, so callers can mark a new task and hand it on in one expression.
     */
    public EvreZaDeviceTask markNoContent() {
        this.hasNoContent = true;
        return this;
    }

    public boolean hasNoContent() {
        return hasNoContent;
    }

}
