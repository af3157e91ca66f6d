/*
 * Plain record of a remote endpoint: its id, the owning app id and the link it is fetched from.
 * The update process requests a text list from the link and skips any endpoint whose link is null
 * or empty. equals compares all three strings by content.
 */
package com.example.ltl.objects;

public class Endpoint {
    private String endpointId;
    private String appId;
    private String endpointLink;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEndpointLink() {
        return endpointLink;
    }

    public void setEndpointLink(String endpointLink) {
        this.endpointLink = endpointLink;
    }

    public String getEndpointId() {
        return endpointId;
    }

    public void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Endpoint tempEndpoint = (Endpoint) obj;

        return this.endpointId.equals(tempEndpoint.endpointId) && this.appId.equals(tempEndpoint.appId) && this.endpointLink.equals(tempEndpoint.endpointLink);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
