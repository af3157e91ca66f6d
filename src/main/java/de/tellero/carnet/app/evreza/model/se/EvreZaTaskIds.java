package de.tellero.carnet.app.evreza.model.se;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the personalization tasks the backend has for a secure element.
 */
@JsonRootName("taskIds")
public class EvreZaTaskIds {

    @JsonProperty("taskId")
    private List<String> taskIds;

    /**
     * Never null: no tasks read as an empty list.
     */
    public List<String> getTaskIds() {
        if (taskIds == null) {
            taskIds = new ArrayList<>();
        }
        return taskIds;
    }
}
