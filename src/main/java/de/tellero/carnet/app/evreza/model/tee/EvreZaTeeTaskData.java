/*
 * Request body with the root name "processTeeTask" that pairs task information with a TEE id.
 */
package de.tellero.carnet.app.evreza.model.tee;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import de.tellero.carnet.app.evreza.model.se.EvreZaTaskInformation;

@JsonRootName("processTeeTask")
public class EvreZaTeeTaskData {

    @JsonProperty("taskInformation")
    private EvreZaTaskInformation information;

    @JsonProperty("teeId")
    private String teeId;

    /**
     * The empty constructor lets Jackson create an instance before binding fields.
     */
    public EvreZaTeeTaskData() {
    }

    public EvreZaTeeTaskData(EvreZaTaskInformation information, String teeId) {
        this.information = information;
        this.teeId = teeId;
    }

    public String getTeeId() {
        return teeId;
    }
}
