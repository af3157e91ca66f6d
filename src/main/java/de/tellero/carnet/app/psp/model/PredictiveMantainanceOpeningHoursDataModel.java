/*
 * Jackson model of opening times, keyed by the lowercase weekday names monday through sunday. Each
 * day holds a list of time entries, so a day can have several entries. A day whose key is absent
 * from the JSON stays null rather than becoming an empty list. The getters return the field as it
 * is, so callers must check for null. Each setter replaces the whole list reference, and nothing
 * is copied.
 */
package de.tellero.carnet.app.psp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PredictiveMantainanceOpeningHoursDataModel {

    /**
     * The key must match the JSON exactly. A key spelled differently leaves this field null.
     */
    @JsonProperty("monday")
    private List<PredictveMaintenanceOpenTimeDataModel> monday;

    @JsonProperty("tuesday")
    private List<PredictveMaintenanceOpenTimeDataModel> tuesday;

    @JsonProperty("wednesday")
    private List<PredictveMaintenanceOpenTimeDataModel> wednesday;

    @JsonProperty("thursday")
    private List<PredictveMaintenanceOpenTimeDataModel> thursday;

    @JsonProperty("friday")
    private List<PredictveMaintenanceOpenTimeDataModel> friday;

    @JsonProperty("saturday")
    private List<PredictveMaintenanceOpenTimeDataModel> saturday;

    @JsonProperty("sunday")
    private List<PredictveMaintenanceOpenTimeDataModel> sunday;

    /**
     * Returns null when the JSON had no "monday" key or set it to null. The same holds for each of
     * the other day getters.
     */
    public List<PredictveMaintenanceOpenTimeDataModel> getMonday() {
        return monday;
    }

    public void setMonday(List<PredictveMaintenanceOpenTimeDataModel> monday) {
        this.monday = monday;
    }

    public List<PredictveMaintenanceOpenTimeDataModel> getTuesday() {
        return tuesday;
    }

    public void setTuesday(List<PredictveMaintenanceOpenTimeDataModel> tuesday) {
        this.tuesday = tuesday;
    }

    public List<PredictveMaintenanceOpenTimeDataModel> getWednesday() {
        return wednesday;
    }

    public void setWednesday(List<PredictveMaintenanceOpenTimeDataModel> wednesday) {
        this.wednesday = wednesday;
    }

    public List<PredictveMaintenanceOpenTimeDataModel> getThursday() {
        return thursday;
    }

    public void setThursday(List<PredictveMaintenanceOpenTimeDataModel> thursday) {
        this.thursday = thursday;
    }

    public List<PredictveMaintenanceOpenTimeDataModel> getFriday() {
        return friday;
    }

    public void setFriday(List<PredictveMaintenanceOpenTimeDataModel> friday) {
        this.friday = friday;
    }

    public List<PredictveMaintenanceOpenTimeDataModel> getSaturday() {
        return saturday;
    }

    public void setSaturday(List<PredictveMaintenanceOpenTimeDataModel> saturday) {
        this.saturday = saturday;
    }

    public List<PredictveMaintenanceOpenTimeDataModel> getSunday() {
        return sunday;
    }

    public void setSunday(List<PredictveMaintenanceOpenTimeDataModel> sunday) {
        this.sunday = sunday;
    }
}
