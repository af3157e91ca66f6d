/*
 * Body of the allocation POST, carrying only the channel client name the provider passes in.
 */
package de.tellero.carnet.app.account.enrollment.provider.mod3;

public class Mod3VehicleAllocationRequest {
    private String channelClient;

    public Mod3VehicleAllocationRequest(String channelClient) {
        this.channelClient = channelClient;
    }

    public String getChannelClient() {
        return channelClient;
    }
}
