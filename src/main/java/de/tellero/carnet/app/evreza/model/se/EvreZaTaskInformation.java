package de.tellero.carnet.app.evreza.model.se;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One step of a secure element or TEE task: its id, type, step number and payloads.
 */
public class EvreZaTaskInformation {

    @JsonProperty("id")
    private String id;

    @JsonProperty("type")
    private String type;

    @JsonProperty("sequenceStep")
    private int sequenceStep;

    @JsonProperty("dataList")
    private EvreZaTaskDataList dataList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSequenceStep() {
        return sequenceStep;
    }

    public void setSequenceStep(int sequenceStep) {
        this.sequenceStep = sequenceStep;
    }

    /**
     * Never null: a step read without payloads has an empty list.
     */
    public EvreZaTaskDataList getDataList() {
        if (dataList == null) {
            dataList = new EvreZaTaskDataList();
        }
        return dataList;
    }

    public void setDataList(EvreZaTaskDataList dataList) {
        this.dataList = dataList;
    }
}
