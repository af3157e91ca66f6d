/*
 * Wraps a task information object under "taskInformation" for JSON output. It is built only
 * through the constructor.
 */
package de.tellero.carnet.app.evreza.model.se;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EvreZaTaskResponse {

    @JsonProperty("taskInformation")
    private EvreZaTaskInformation taskInformation;

    public EvreZaTaskResponse(EvreZaTaskInformation taskInformation) {
        this.taskInformation = taskInformation;
    }

}
