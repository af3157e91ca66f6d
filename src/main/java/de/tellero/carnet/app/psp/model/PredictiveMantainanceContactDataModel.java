package de.tellero.carnet.app.psp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Contact data of a service partner as read from JSON; absent keys stay null.
 */
public class PredictiveMantainanceContactDataModel {

    @JsonProperty("phoneNumber")
    private String phoneNumber;

    @JsonProperty("email")
    private String email;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "PredictiveMantainanceContactDataModel{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
