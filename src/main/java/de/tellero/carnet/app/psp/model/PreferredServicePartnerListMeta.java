/*
 * Read-only Jackson model of response metadata, with one field per JSON key and no setters.
 * Missing string and object keys stay null. Missing numeric keys stay 0.
 */
package de.tellero.carnet.app.psp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PreferredServicePartnerListMeta {

    @JsonProperty("version")
    private String version;

    @JsonProperty("search")
    private PreferredServicePartnerListMetaSearch search;

    @JsonProperty("importTimestamp")
    private String importTimestamp;

    @JsonProperty("timestamp")
    private String timestamp;

    /**
     * Primitive fields default to 0 when their key is absent, so an absent key cannot be told
     * apart from a real 0.
     */
    @JsonProperty("countResults")
    private long countResults;

    @JsonProperty("duration")
    private long duration;

    @JsonProperty("status")
    private int status;

    @JsonProperty("returnCode")
    private String returnCode;

    public String getVersion() {
        return version;
    }

    public PreferredServicePartnerListMetaSearch getSearch() {
        return search;
    }

    public String getImportTimestamp() {
        return importTimestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public long getCountResults() {
        return countResults;
    }

    public long getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }

    public String getReturnCode() {
        return returnCode;
    }
}
