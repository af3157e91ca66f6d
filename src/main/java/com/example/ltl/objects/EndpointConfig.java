/*
 * Configuration entry for one endpoint: its address, its id and the set of texts it serves. The
 * texts are copied into a LinkedHashSet when set, constructed or read, so the order is kept and
 * the caller's set is never shared. equals checks the address, the id and that both text sets have
 * the same members.
 */
package com.example.ltl.objects;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public class EndpointConfig {
    private String endpointId;
    private Set<TextIds> textIds;
    private String endpoint;

    public EndpointConfig() {
    }

    /**
     * The argument order is endpoint address, then endpointId, then textIds, which differs from
     * the order the fields are declared.
     */
    public EndpointConfig(String endpoint, String endpointId,Set<TextIds> textIds) {
        this.endpoint = endpoint;
        this.endpointId = endpointId;
        this.textIds = new LinkedHashSet<>(textIds);
    }

    public String getEndpointId() {
        return endpointId;
    }

    public void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public Set<TextIds> getTextIds() {
        return new LinkedHashSet<>(this.textIds);
    }

    public void setTextIds(Set<TextIds> textIds) {
        this.textIds = new LinkedHashSet<>(textIds);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        EndpointConfig tempEndpointConfig = (EndpointConfig) obj;
        // getTextIds on the other object returns a new copy on each call, so this line and the
        // next each allocate a set.
        boolean booleanReturn = this.endpoint.equals(tempEndpointConfig.getEndpoint()) && this.endpointId.equals(tempEndpointConfig.getEndpointId()) && this.textIds.size() == tempEndpointConfig.getTextIds().size();

        return booleanReturn && this.textIds.containsAll(tempEndpointConfig.getTextIds());
    }

    @Override
    public int hashCode() {
        // Set.hashCode sums its element hashes, so two configs whose text sets hold the same
        // members in a different order still hash alike, matching equals.
        return Objects.hash(endpoint, endpointId, textIds);
    }
}
