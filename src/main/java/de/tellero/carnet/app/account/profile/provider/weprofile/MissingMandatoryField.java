/*
 * Holds the name of one missing mandatory field from the integrity check reply.
 */
package de.tellero.carnet.app.account.profile.provider.weprofile;

import com.fasterxml.jackson.annotation.JsonProperty;

final class MissingMandatoryField {
    @JsonProperty("name")
    String fieldName;
}
