/*
 * Holds the phone list read from the JSON key "phones". The getter never returns null.
 */
package de.tellero.carnet.app.psp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

public class PreferredServicePartnerDepartmentContactDetails {

    @JsonProperty("phones")
    private List<String> phoneNumbers;

    public List<String> getPhoneNumbers() {
        // Collections.emptyList() is immutable, so callers can iterate safely but cannot add to
        // it.
        return phoneNumbers == null ? Collections.emptyList() : phoneNumbers;
    }
}
