/*
 * Wrapper for a TEE definition payload whose content type, encoding and charset are fixed
 * constants; only the value comes from the caller.
 */
package de.tellero.carnet.app.evreza.model.eligibility;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("teeDefinition")
public class EvreZaTeeDefinition {

    @JsonProperty(value = "value")
    private String value;

    @JsonProperty("mimeCode")
    private final String mimeCode = "text/json";

    @JsonProperty("encodingCode")
    private final String encodingCode = "base64";

    @JsonProperty("charsetCode")
    private final String charsetCode = "UTF-8";

    /**
     * Nothing here checks that the value really is base64 JSON text; it is serialized as given.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
