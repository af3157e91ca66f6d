/*
 * Carries a profile-completed flag and an enrollment country, which Jackson maps to JSON keys of
 * the same names.
 */
package de.tellero.carnet.app.account.profile.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class UpdateMbbStatusDataModel {

    @JsonProperty("profileCompleted")
    public boolean profileCompleted;

    @JsonProperty("carnetEnrollmentCountry")
    public String carnetEnrollmentCountry;
}
