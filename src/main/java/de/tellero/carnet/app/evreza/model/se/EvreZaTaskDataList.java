package de.tellero.carnet.app.evreza.model.se;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The Base64 payloads of one task step: APDUs from the backend, or their responses going back.
 */
public class EvreZaTaskDataList {

    @JsonProperty("data")
    private List<String> data;

    public EvreZaTaskDataList() {
    }

    public EvreZaTaskDataList(List<String> data) {
        this.data = data;
    }

    /**
     * Never null: a list read without "data" is empty.
     */
    public List<String> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }
}
