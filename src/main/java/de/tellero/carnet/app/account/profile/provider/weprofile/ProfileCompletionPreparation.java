/*
 * Request body for preparing profile completion: success and failure redirect URLs plus the form
 * language, under snake_case keys.
 */
package de.tellero.carnet.app.account.profile.provider.weprofile;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ProfileCompletionPreparation {
    @JsonProperty("url_success")
    String successUrl;
    @JsonProperty("url_failure")
    String errorUrl;
    @JsonProperty("language")
    String language;
}
