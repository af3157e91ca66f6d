/*
 * Read-only Jackson model of a department: name, contact details and opening hours. There are no
 * setters, so Jackson fills the annotated private fields directly. Any missing key leaves its
 * getter returning null.
 */
package de.tellero.carnet.app.psp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PreferredServicePartnerDepartment {

    @JsonProperty("name")
    private String name;

    @JsonProperty("contactDetails")
    private PreferredServicePartnerDepartmentContactDetails contactDetails;

    /**
     * The JSON key is "openingHours" although the field is openingHour. The annotation, not the
     * field name, decides the mapping.
     */
    @JsonProperty("openingHours")
    private PreferredServicePartnerOpeningHour openingHour;

    public String getName() {
        return name;
    }

    public PreferredServicePartnerDepartmentContactDetails getContactDetails() {
        return contactDetails;
    }

    public PreferredServicePartnerOpeningHour getOpeningHour() {
        return openingHour;
    }
}
