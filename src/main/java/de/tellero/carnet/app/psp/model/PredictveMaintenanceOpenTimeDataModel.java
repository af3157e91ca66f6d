package de.tellero.carnet.app.psp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One opening time slot of a weekday, e.g. from "08:00" until "12:00".
 */
public class PredictveMaintenanceOpenTimeDataModel {

    @JsonProperty("from")
    private String from;

    @JsonProperty("until")
    private String until;

    public String getFrom() {
        return from;
    }

    public String getUntil() {
        return until;
    }

    @Override
    public String toString() {
        return from + "-" + until;
    }
}
