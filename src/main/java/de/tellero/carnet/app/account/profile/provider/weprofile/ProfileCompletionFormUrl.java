/*
 * Holds the completion form URL returned by the prepare call.
 */
package de.tellero.carnet.app.account.profile.provider.weprofile;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ProfileCompletionFormUrl {
    @JsonProperty("url")
    String urlValue;
}
