/*
 * Jackson-annotated payload for one end-to-end event. Setters fill it in, and it is serialized
 * under JSON keys that often differ from the Java field names. The constructor fixes the component
 * id and the value written under "sensorId". The enum setters store only the constant's name, and
 * modifyTrackingId can extend an existing tracking id.
 */
package de.tellero.carnet.app.e2e.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class E2eData {

    /**
     * Written under the JSON key "sensorId". Its value is always the fixed string set in the
     * constructor.
     */
    @JsonProperty(value = "sensorId", required = false)
    private final String appVersion;

    @JsonProperty(value = "componentId", required = true)
    private final String componentId;

    @JsonProperty(value = "eventTime", required = true)
    private String eventTime;

    @JsonProperty(value = "brand", required = true)
    private List<String> brand;

    @JsonProperty(value = "vin", required = false)
    private String vin;

    @JsonProperty(value = "userId", required = false)
    private String userId;

    @JsonProperty(value = "userIdType", required = false)
    private String userIdType;

    /**
     * The service field goes out as "modId", and it holds an enum constant's name such as "PSO".
     */
    @JsonProperty(value = "modId", required = true)
    private String service;

    @JsonProperty(value = "traceId", required = true)
    private String traceId;

    /**
     * The tracking id goes out as "precedingTraceId".
     */
    @JsonProperty(value = "precedingTraceId", required = false)
    private String trackingId;

    @JsonProperty(value = "actionName", required = false)
    private String actionName;

    @JsonProperty(value = "stateCode", required = true)
    private String stateCode;

    @JsonProperty(value = "useCase", required = false)
    private String useCase;

    public E2eData() {
        appVersion = "1.11.2";
        componentId = "XID_APP_ANDROID";
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setBrand(List<String> brand) {
        this.brand = brand;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Stores the constant's name; for example, UserIdType.MBB_UserID becomes "MBB_UserID". A null
     * argument throws NullPointerException.
     */
    public void setUserIdType(UserIdType userIdType) {
        this.userIdType = userIdType.name();
    }

    public void setService(Service service) {
        this.service = service.name();
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Appends "_" and teeId only when a tracking id is already set and teeId is neither null nor
     * empty. For example, "t42" with teeId "x9" becomes "t42_x9". Repeated calls keep appending
     * suffixes.
     */
    public void modifyTrackingId(String teeId) {
        if (this.trackingId != null && !TextUtils.isEmpty(teeId)) {
            this.trackingId = this.trackingId + "_" + teeId;
        }
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setUseCase(String useCase) {
        this.useCase = useCase;
    }

    public enum Service {
        PSO,
        DKY
    }

    public enum Brand {
        V,
        N,
        A
    }

    public enum UserIdType {
        VW_ID,
        VW_Profile,
        MBB_UserID
    }

}
